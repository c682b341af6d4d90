/*
 * Registers the feed and station routes over State.feed. Dynamics and programmes are both Radio
 * records in one list, with ids from one nextId counter that comments also draw on, and deletion
 * only sets a flag. visible lists the undeleted, paid records of one kind, newest first, and item,
 * info and programme shape them for the viewer, counting praises by their "radioId:" key prefix. A
 * programme ends one day after the midnight of its date. A non-VIP man's programme is saved unpaid
 * with a publishRadioPricing offer and stays hidden until pay/gold reaches payPublish, which marks
 * his newest unpaid programme as paid. Once a programme is live, each user whose favourite key
 * ends in ":ownerId" gets a notice.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.backend.BackendServer.ApiError;
import stub.backend.BackendServer.Request;
import stub.backend.State.User;

/**
 * Backend stand-in: the feed (dynamics) and the station (programmes) with banners, praises,
 * comments, burn-after-reading image reads and sign-ups. Dynamics and programmes share one id
 * space (radio/del and comments key on radioId). A man without VIP pays {@link Data#publishGold}
 * coins (pay/gold) for each programme; until then it is not shown. Once live, the owner's
 * followers get a programme notice.
 */
public class FeedRoutes {

    public static final int TRADE_PUBLISH = 40;
    public static final int PUBLISH_PRICING_ID = 401;
    public static final int PROGRAM_ENDED = 4000400;

    public static class Image {
        public int imageType;
        public String imageUrl;
        public String videoUrl;
        public boolean fire;
    }

    public static class Radio {
        public long id;
        public int userId;
        public boolean program;
        public String content;
        public List<Image> images = new ArrayList<>();
        public boolean remarked;
        public int cityId;
        public String createTime = State.now();
        public int programmeId;
        public String date;
        public int time;
        public long endsAt;
        public boolean deleted;
        public boolean paid = true;
    }

    public static class Comment {
        public long id;
        public long radioId;
        public int userId;
        public String content;
        public boolean isAnswer;
        public String createTime = State.now();
    }

    /** The feed part of {@link State}. */
    public static class Data {
        public final List<Radio> radios = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Map<String, Object>> banners = new ArrayList<>();
        /** "radioId:uid" praises; "radioId:imageIndex:uid" burned images. */
        public final Set<String> praises = new HashSet<>();
        public final Set<String> imageReads = new HashSet<>();
        /** radioId -> (uid -> sign-up photo). */
        public final Map<Long, Map<Integer, String>> enrolls = new LinkedHashMap<>();
        public long nextId = 1;
        public int publishGold = 30;

        public Data() {
            banner("http://127.0.0.1/banner/1.png", "https://www.sample-app.example/activity.html");
            banner("http://127.0.0.1/banner/2.png", "");
        }

        private void banner(String img, String href) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("imgUrl", img);
            b.put("imageUrl", img);
            b.put("hrefUrl", href);
            banners.add(b);
        }

        public Radio radio(long id) {
            for (Radio r : radios) if (r.id == id && !r.deleted) return r;
            return null;
        }
    }

    static void register(BackendServer s) {
        s.post("aqs/uapi/sys/banner", req -> req.state().feed.banners);
        s.post("aqs/uapi/radio/dynamic/search", req -> {
            User me = req.user();
            int type = req.integer("queryType", 1);
            List<Object> out = new ArrayList<>();
            for (Radio r : visible(req.state(), false)) {
                if (type == 2 && (me.cityId == -1 || r.cityId != me.cityId)) continue;
                if (type == 3 && !req.state().favorites.contains(me.id + ":" + r.userId)) continue;
                out.add(item(req.state(), r, me.id));
            }
            return req.page(out);
        });
        s.post("aqs/uapi/radio/dynamic/other", req -> {
            int me = req.user().id;
            int userId = req.integer("userId", 0);
            List<Object> out = new ArrayList<>();
            for (Radio r : visible(req.state(), false)) if (r.userId == userId) out.add(item(req.state(), r, me));
            return req.page(out);
        });
        s.post("aqs/uapi/radio/dynamic/owner", req -> {
            int me = req.user().id;
            List<Object> out = new ArrayList<>();
            for (Radio r : visible(req.state(), false)) if (r.userId == me) out.add(info(req.state(), r, me));
            return req.page(out);
        });
        s.post("aqs/uapi/radio/dynamic/{dynamicId}", req -> info(req.state(), find(req, req.path("dynamicId")), req.user().id));
        s.post("aqs/uapi/radio/dynamic/add", req -> publish(req, false));
        s.post("aqs/uapi/radio/program/add", req -> publish(req, true));
        s.post("aqs/uapi/radio/program/{userId}", req -> {
            req.user();
            Radio last = null;
            for (Radio r : visible(req.state(), true)) if (last == null && String.valueOf(r.userId).equals(req.path("userId"))) last = r;
            if (last == null || ended(last)) throw new ApiError(PROGRAM_ENDED, "节目已结束");
            return programme(req.state(), last, req.user().id);
        });
        s.post("aqs/uapi/radio/user/program/{programId}", req -> programme(req.state(), find(req, req.path("programId")), req.user().id));
        s.post("aqs/uapi/radio/radio/del/{radioId}", req -> {
            Radio r = find(req, req.path("radioId"));
            if (r.userId != req.user().id) throw new ApiError(4000405, "只能删除自己发布的内容");
            r.deleted = true;
            return null;
        });
        s.post("aqs/uapi/radio/comment/search", req -> {
            Data d = req.state().feed;
            List<Object> out = new ArrayList<>();
            for (Comment c : d.comments) if (c.radioId == req.integer("radioId", 0)) out.add(comment(req.state(), c));
            return req.page(out);
        });
        s.post("aqs/uapi/radio/comment/add", req -> {
            User me = req.user();
            Data d = req.state().feed;
            Radio r = d.radio(req.integer("radioId", 0));
            if (r == null) throw new ApiError(4000404, "该动态已被删除");
            if (!r.remarked) throw new ApiError(4000501, "该动态不允许评论");
            boolean answer = req.bool("answer");
            if (answer && r.userId != me.id) throw new ApiError(4000405, "只有发布者可以回复");
            Comment c = new Comment();
            c.id = d.nextId++;
            c.radioId = r.id;
            c.userId = answer ? req.integer("userId", 0) : me.id;
            c.content = req.required("content");
            c.isAnswer = answer;
            d.comments.add(c);
            if (!answer && r.userId != me.id) req.state().notice(r.userId, 800, r.program ? 802 : 801, me.id, r.id, "${nickName}评论了你：" + c.content);
            return null;
        });
        s.post("aqs/uapi/radio/praise/add", req -> {
            int me = req.user().id;
            Radio r = req.state().feed.radio(req.integer("radioId", 0));
            if (r == null) throw new ApiError(4000404, "该动态已被删除");
            if (!req.state().feed.praises.add(r.id + ":" + me)) throw new ApiError(4000502, "已经赞过了");
            if (r.userId != me) req.state().notice(r.userId, 600, r.program ? 604 : 601, me, r.id, r.program ? "${nickName}赞了你的节目" : "${nickName}赞了你的动态");
            return null;
        });
        s.post("aqs/uapi/radio/comment/read", req -> {
            int me = req.user().id;
            Radio r = req.state().feed.radio(req.integer("radioId", 0));
            int index = req.integer("imageIndex", 0);
            if (r == null) throw new ApiError(4000404, "该动态已被删除");
            if (index < 1 || index > r.images.size() || !r.images.get(index - 1).fire) throw new ApiError(4000001, "参数错误");
            if (!req.state().feed.imageReads.add(r.id + ":" + index + ":" + me)) throw new ApiError(4000503, "照片已焚毁");
            return null;
        });
        s.post("aqs/uapi/radio/enroll/add", req -> {
            User me = req.user();
            Radio r = req.state().feed.radio(req.integer("radioId", 0));
            if (r == null || !r.program || !r.paid || ended(r)) throw new ApiError(PROGRAM_ENDED, "节目已结束");
            if (r.userId == me.id) throw new ApiError(4000601, "不能报名自己的节目");
            String photo = req.required("imageUrl");
            Map<Integer, String> list = enrolls(req.state(), r.id);
            if (list.containsKey(me.id)) throw new ApiError(4000602, "你已经报名过了");
            list.put(me.id, photo);
            req.state().notice(r.userId, 900, 901, me.id, r.id, "${nickName}报名了你的节目");
            return null;
        });
        s.post("aqs/uapi/radio/enroll/search", req -> {
            Radio r = req.state().feed.radio(req.integer("radioId", 0));
            if (r == null || r.userId != req.user().id) throw new ApiError(4000404, "节目不存在");
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, String> e : enrolls(req.state(), r.id).entrySet()) {
                User u = req.state().users.get(e.getKey());
                Map<String, Object> p = author(u);
                p.put("userId", u.id);
                p.put("radioId", r.id);
                p.put("remarkName", u.nickName);
                p.put("cityId", u.cityId);
                p.put("nimAccid", u.nimAccid);
                p.put("oriImageUrl", e.getValue());
                p.put("thumImageUrl", e.getValue());
                out.add(p);
            }
            return req.page(out);
        });
    }

    /** pay/gold for a publish price: the caller's newest unpaid programme goes live. */
    static Object payPublish(Request req) {
        State st = req.state();
        User me = req.user();
        Radio unpaid = null;
        for (Radio r : st.feed.radios) if (r.userId == me.id && !r.paid && !r.deleted) unpaid = r;
        if (unpaid == null || req.integer("amount", 0) != st.feed.publishGold) throw new ApiError(4000001, "参数错误");
        WalletRoutes.change(st, me.id, 2, -st.feed.publishGold, "发布节目", null);
        unpaid.paid = true;
        announce(st, unpaid);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", "true");
        return result;
    }

    private static Map<String, Object> publish(Request req, boolean program) throws Exception {
        User me = req.user();
        State st = req.state();
        if (me.mute) throw new ApiError(4000504, "你已被系统禁言");
        Radio r = new Radio();
        r.userId = me.id;
        r.program = program;
        r.cityId = me.cityId;
        r.content = req.str("content");
        r.remarked = req.bool("remarked");
        for (Image i : req.body(Body.class).images(program)) r.images.add(i);
        if ((r.content == null || r.content.trim().isEmpty()) && r.images.isEmpty()) throw new ApiError(4000001, "请填写内容或添加照片");
        Map<String, Object> out = new LinkedHashMap<>();
        if (program) {
            r.programmeId = req.integer("programmeId", 0);
            r.date = req.str("date");
            r.time = req.integer("time", 0);
            if (r.programmeId < 1 || r.programmeId > 8) throw new ApiError(4000001, "请选择节目类型");
            try {
                r.endsAt = new SimpleDateFormat("yyyy-MM-dd").parse(r.date).getTime() + 24L * 3600 * 1000;
            } catch (Exception e) {
                throw new ApiError(4000001, "日期格式错误");
            }
            if (ended(r)) throw new ApiError(4000001, "节目日期已过");
            if (me.gender == 1 && !me.vip) {
                r.paid = false;
                Map<String, Object> pricing = new LinkedHashMap<>();
                pricing.put("id", PUBLISH_PRICING_ID);
                pricing.put("tradeType", TRADE_PUBLISH);
                pricing.put("gold", st.feed.publishGold);
                pricing.put("t1", "发布节目");
                out.put("publishRadioPricing", pricing);
            }
        }
        r.id = st.feed.nextId++;
        st.feed.radios.add(r);
        if (program && r.paid) announce(st, r);
        out.put("id", r.id);
        return out;
    }

    /** A live programme: each follower of its owner gets a programme notice (100/101). */
    private static void announce(State st, Radio r) {
        String followed = ":" + r.userId;
        for (String key : st.favorites) {
            if (key.endsWith(followed)) {
                int follower = Integer.parseInt(key.substring(0, key.length() - followed.length()));
                st.notice(follower, 100, 101, r.userId, r.id, "${nickName}发布了新节目");
            }
        }
    }

    /** The image lists of DynamicAddParm / ProgramAddParm. */
    static class Body {
        List<Image> dynamicImageAddDtos;
        List<Image> programImageAddDtos;

        List<Image> images(boolean program) {
            List<Image> l = program ? programImageAddDtos : dynamicImageAddDtos;
            return l == null ? new ArrayList<Image>() : l;
        }
    }

    static boolean ended(Radio r) {
        return r.program && r.endsAt <= System.currentTimeMillis();
    }

    /** Live radios of one kind, newest first. */
    static List<Radio> visible(State st, boolean program) {
        List<Radio> out = new ArrayList<>();
        for (Radio r : st.feed.radios) if (!r.deleted && r.paid && r.program == program) out.add(0, r);
        return out;
    }

    static Radio find(Request req, String id) {
        Radio r = req.state().feed.radio(Long.parseLong(id));
        if (r == null) throw new ApiError(4000404, "该内容已被删除");
        return r;
    }

    static Map<Integer, String> enrolls(State st, long radioId) {
        Map<Integer, String> m = st.feed.enrolls.get(radioId);
        if (m == null) st.feed.enrolls.put(radioId, m = new LinkedHashMap<>());
        return m;
    }

    private static Map<String, Object> author(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickName", u.nickName);
        m.put("thumHeadImg", u.thumHeadImg);
        m.put("gender", u.gender);
        m.put("goddess", u.goddess);
        m.put("faceAuth", u.faceAuth == 1);
        m.put("vip", u.vip);
        m.put("birthday", u.birthday);
        return m;
    }

    private static Map<String, Object> common(State st, Radio r, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("userId", r.userId);
        m.put("cityId", r.cityId);
        m.put("content", r.content);
        m.put("createTime", r.createTime);
        int praises = 0;
        for (String p : st.feed.praises) if (p.startsWith(r.id + ":")) praises++;
        m.put("praiseCount", praises);
        m.put("remarked", r.remarked);
        return m;
    }

    /** A dynamic as the feed's DynamicItem: author, and images a viewer burned without their address. */
    static Map<String, Object> item(State st, Radio r, int viewer) {
        Map<String, Object> m = common(st, r, viewer);
        m.put("ownPraiseCount", st.feed.praises.contains(r.id + ":" + viewer));
        m.putAll(author(st.users.get(r.userId)));
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < r.images.size(); i++) {
            Image img = r.images.get(i);
            boolean fired = img.fire && st.feed.imageReads.contains(r.id + ":" + (i + 1) + ":" + viewer);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("imageType", img.imageType);
            v.put("imageUrl", fired ? null : img.imageUrl);
            v.put("thumImageUrl", fired ? null : img.imageUrl);
            v.put("videoUrl", fired ? null : img.videoUrl);
            v.put("fire", img.fire);
            v.put("fired", fired);
            images.add(v);
        }
        m.put("dynamicImageVos", images);
        return m;
    }

    private static List<Object> imageInfos(Radio r) {
        List<Object> out = new ArrayList<>();
        for (Image img : r.images) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("thumImageUrl", img.imageUrl);
            v.put("oriImageUrl", img.imageUrl);
            v.put("imageStatus", img.fire ? 1 : 0);
            v.put("imageType", img.imageType);
            v.put("videoUrl", img.videoUrl);
            out.add(v);
        }
        return out;
    }

    /** A dynamic as DynamicInfo (the owner's list and detail). */
    static Map<String, Object> info(State st, Radio r, int viewer) {
        Map<String, Object> m = common(st, r, viewer);
        m.put("ownPraiseCount", st.feed.praises.contains(r.id + ":" + viewer));
        m.put("dynamicOwnImageVos", imageInfos(r));
        return m;
    }

    /** A programme as ProgrammeInfo / RadioProgram. */
    static Map<String, Object> programme(State st, Radio r, int viewer) {
        Map<String, Object> m = common(st, r, viewer);
        m.put("ownPraiseCount", st.feed.praises.contains(r.id + ":" + viewer) ? 1 : 0);
        m.put("programmeId", r.programmeId);
        m.put("enrollCount", enrolls(st, r.id).size());
        m.put("remainderMinutes", Math.max(0, (r.endsAt - System.currentTimeMillis()) / 60000));
        m.put("programImageVos", imageInfos(r));
        m.put("date", r.date);
        m.put("time", r.time);
        return m;
    }

    private static Map<String, Object> comment(State st, Comment c) {
        User u = st.users.get(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("userId", c.userId);
        m.put("nickName", u == null ? null : u.nickName);
        m.put("thumHeadImg", u == null ? null : u.thumHeadImg);
        m.put("gender", u == null ? 0 : u.gender);
        m.put("content", c.content);
        m.put("createTime", c.createTime);
        m.put("isAnswer", c.isAnswer);
        return m;
    }

    private FeedRoutes() {
    }
}
