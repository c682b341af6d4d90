package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/**
 * Backend stand-in for the park and a user's detail: the user lists (aqs/uapi/user, by type,
 * gender, city and distance), the detail (records a visit), follow, the chat / social-id unlock
 * (free for a VIP with unlocks left today, otherwise only after the unlock was paid with pay/gold),
 * appraisals, sending one's WeChat id, and another user's album: unlock for coins (album/unban,
 * gives payRed) and burn-after-reading (album/read).
 */
class ParkRoutes {
    static final int LIST_NICKNAME = 1, LIST_VIP = 3, LIST_GODDESS = 5;
    static final long WEEK = 7L * 24 * 3600 * 1000;

    static void register(BackendServer s) {
        s.post("aqs/uapi/user", ParkRoutes::list);
        s.post("aqs/uapi/user/detail", ParkRoutes::detail);
        s.post("aqs/uapi/user/favorite", req -> {
            User other = target(req, "otherUserId");
            String key = req.user().id + ":" + other.id;
            if (!req.bool("favorite")) req.state().favorites.remove(key);
            else if (req.state().favorites.add(key)) req.state().notice(other.id, 1000, 1001, req.user().id, 0, "${nickName}关注了你");
            return null;
        });
        s.post("aqs/uapi/user/unbanChat", ParkRoutes::unbanChat);
        s.post("aqs/uapi/user/appraise/{userId}", req -> {
            req.user();
            Map<Integer, Integer> counts = new TreeMap<>();
            Map<Integer, List<Integer>> given = req.state().appraisals.getOrDefault(Integer.parseInt(req.path("userId")), Collections.emptyMap());
            for (List<Integer> types : given.values()) for (int t : types) counts.merge(t, 1, Integer::sum);
            List<Map<String, Object>> vos = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("typeId", e.getKey());
                vo.put("typeCount", e.getValue());
                vos.add(vo);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("unbanAppraise", true);
            out.put("appraiseVos", vos);
            return out;
        });
        s.post("aqs/uapi/user/appraise/add", req -> {
            User me = req.user();
            User other = target(req, "otherUserId");
            if (other.id == me.id) throw new ApiError(4000602, "不能评价自己");
            List<Integer> types = new ArrayList<>();
            JsonElement given = req.json().getAsJsonObject().get("appraiseaTypes");
            if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) types.add(e.getAsInt());
            if (types.isEmpty()) throw new ApiError(4000001, "请选择评价");
            req.state().appraisals.computeIfAbsent(other.id, k -> new HashMap<>()).put(me.id, types);
            return null;
        });
        s.post("aqs/uapi/user/sendWechatId", req -> {
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("userId", req.user().id);
            sent.put("targetUserId", target(req, "targetUserId").id);
            sent.put("wechatId", req.required("wechatId"));
            sent.put("createTime", State.now());
            req.state().wechatSends.add(sent);
            return null;
        });
        s.post("aqs/uapi/album/read", req -> {
            User me = req.user();
            long albumId = req.integer("albumId", 0);
            for (AlbumRoutes.Album a : req.state().albums) {
                if (a.id == albumId && a.fire && a.userId != me.id && req.integer("fired", 0) == 1) {
                    req.state().albumBurns.add(me.id + ":" + albumId);
                }
            }
            int burned = 0;
            for (String key : req.state().albumBurns) if (key.startsWith(me.id + ":")) burned++;
            me.firedAlbumCount = burned;
            return null;
        });
        s.post("aqs/uapi/album/unban", req -> {
            State st = req.state();
            User me = req.user();
            User owner = target(req, "userId");
            if (owner.id == me.id || !st.albumUnlocks.add(me.id + ":" + owner.id)) return null;
            int price = owner.albumGoldPrice > 0 ? owner.albumGoldPrice : st.albumUnlockGold;
            try {
                WalletRoutes.change(st, me.id, 2, -price, "解锁${nickName}的相册", owner.id);
            } catch (ApiError e) {
                st.albumUnlocks.remove(me.id + ":" + owner.id);
                throw e;
            }
            WalletRoutes.change(st, owner.id, 2, price, "${nickName}解锁了你的相册", me.id);
            return null;
        });
    }

    static User target(BackendServer.Request req, String field) {
        User u = req.state().users.get(req.integer(field, 0));
        if (u == null || u.deleted) throw new ApiError(4000404, "用户不存在");
        return u;
    }

    /** Users of the given gender (not me, not blocked either way, profile complete) for the list type, a page. */
    static Object list(BackendServer.Request req) {
        State st = req.state();
        User me = req.user();
        locate(req, me);
        int type = req.integer("type", 0);
        int gender = req.integer("gender", 0);
        int cityId = req.integer("cityId", 0);
        String keyword = req.str("keyword");
        List<User> found = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u.id == me.id || u.deleted || u.customer || u.status == 10 || u.status == 20) continue;
            if (st.blacklist.contains(me.id + ":" + u.id) || st.blacklist.contains(u.id + ":" + me.id)) continue;
            if ((gender != 0 && u.gender != gender) || (cityId > 0 && u.cityId != cityId)) continue;
            if (type == LIST_NICKNAME && (keyword == null || u.nickName == null || !u.nickName.contains(keyword))) continue;
            if ((type == LIST_VIP && !u.vip) || (type == LIST_GODDESS && !u.goddess)) continue;
            found.add(u);
        }
        if (req.integer("priorityType", 20) == 10) {
            found.sort(Comparator.comparingDouble(u -> distance(me, u) < 0 ? Double.MAX_VALUE : distance(me, u)));
        } else {
            found.sort((a, b) -> b.id - a.id);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : req.page(found)) out.add(item(st, me, u));
        return out;
    }

    static Map<String, Object> item(State st, User me, User u) {
        int albumCount = 0;
        for (AlbumRoutes.Album a : st.albums) if (a.userId == u.id) albumCount++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nickName", u.nickName);
        m.put("thumHeadImg", u.thumHeadImg);
        m.put("oriHeadImg", u.headImg);
        m.put("gender", u.gender);
        m.put("isNew", System.currentTimeMillis() - u.createdAt < WEEK);
        m.put("albumCount", albumCount);
        m.put("goddess", u.goddess);
        m.put("faceAuth", u.faceAuth == 1);
        m.put("vip", u.vip);
        m.put("cityId", u.cityId);
        m.put("birthday", u.birthday);
        m.put("professionType", u.professionType);
        m.put("distance", distance(me, u));
        m.put("online", u.aqsToken != null ? 1 : 0);
        m.put("offlineHours", 0);
        m.put("albumStatus", u.albumStatus == 2 ? (st.albumUnlocks.contains(me.id + ":" + u.id) ? 7 : 2) : u.albumStatus == 3 ? 3 : 1);
        m.put("favorite", st.favorites.contains(me.id + ":" + u.id));
        return m;
    }

    /** The social id and chat account show once unlocked (men's always); a VIP sees today's free unlocks left. */
    static Object detail(BackendServer.Request req) {
        State st = req.state();
        User me = req.user();
        locate(req, me);
        User u = target(req, "userId");
        if (u.id != me.id) {
            if (st.visits.computeIfAbsent(u.id, k -> new HashSet<>()).add(me.id)) st.notice(u.id, 1000, 1001, me.id, 0, "${nickName}看了你的主页");
            u.hisVisitorCount = st.visits.get(u.id).size();
        }
        boolean unlocked = u.id == me.id || st.unlocks.contains(me.id + ":" + u.id);
        boolean open = unlocked || u.gender == 1;
        Map<String, Object> d = item(st, me, u);
        d.put("height", u.height);
        d.put("weight", u.weight);
        d.put("cityIds", csv(u.cityIds));
        d.put("programmeTypes", csv(u.programmeTypes));
        d.put("expectTypes", csv(u.expectTypes));
        d.put("introduction", u.introduction);
        d.put("showWechat", u.showWechat);
        d.put("wechatId", open && u.showWechat ? u.wechatId : null);
        d.put("unbanChat", unlocked);
        d.put("nimAccid", open ? u.nimAccid : null);
        d.put("remainUnbanNum", remainFree(st, me));
        Map<String, Object> pricing = new LinkedHashMap<>();
        pricing.put("id", State.CHAT_UNLOCK_PRICING_ID);
        pricing.put("tradeType", State.CHAT_UNLOCK_TRADE_TYPE);
        pricing.put("gold", st.chatUnlockGold);
        d.put("unbanChatPricing", pricing);
        return d;
    }

    static Object unbanChat(BackendServer.Request req) {
        State st = req.state();
        User me = req.user();
        User u = target(req, "userId");
        String key = me.id + ":" + u.id;
        if (!st.unlocks.contains(key)) {
            if (remainFree(st, me) <= 0) throw new ApiError(4000601, "请先支付金币解锁");
            st.freeUnlocksUsed.merge(me.id + ":" + today(), 1, Integer::sum);
            st.unlocks.add(key);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("nimAccid", u.nimAccid);
        out.put("wechatId", u.showWechat ? u.wechatId : null);
        return out;
    }

    static int remainFree(State st, User me) {
        return me.vip ? Math.max(0, st.freeUnlocksPerDay - st.freeUnlocksUsed.getOrDefault(me.id + ":" + today(), 0)) : 0;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String csv(List<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (Integer id : ids) b.append(b.length() == 0 ? "" : ",").append(id);
        return b.toString();
    }

    /** Keeps the caller's position when the request carries a located locationInfo. */
    static void locate(BackendServer.Request req, User me) {
        JsonElement loc = req.json().isJsonObject() ? req.json().getAsJsonObject().get("locationInfo") : null;
        if (loc == null || !loc.isJsonObject()) return;
        JsonObject o = loc.getAsJsonObject();
        if (o.has("locate") && o.get("locate").getAsBoolean()) {
            me.latitude = o.get("latitude").getAsDouble();
            me.longitude = o.get("longitude").getAsDouble();
            me.located = true;
        }
    }

    /** Metres between two located users; else -2 in the same city, -1 otherwise. */
    static long distance(User a, User b) {
        if (!a.located || !b.located) return a.cityId > 0 && a.cityId == b.cityId ? -2 : -1;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
