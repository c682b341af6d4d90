/*
 * Registers the chat routes. chatVo and the two dayCount routes look up the peer by NIM accid or
 * by toId, and reject a missing or deleted user. The blacklist and complaint calls write keyed
 * entries into State. pay/gold moves chatUnlockGold from the caller's wallet to the peer's and
 * records a "me:peer" unlock, which dayCount then honours. A pay/gold call with the publish trade
 * type goes to FeedRoutes.payPublish instead.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Chat endpoints of the backend stand-in: the peer's chat profile, the daily count of new chats
 * with its unlock gate and the coin payment that unlocks it, blacklist, complaints and the
 * customer-service account.
 */
class ChatRoutes {

    static void register(BackendServer s) {
        s.post("aqs/uapi/user/chatVo", req -> chatVo(req, peerByAccid(req.state(), req.required("nimAccid"))));
        s.post("aqs/uapi/userIm/dayCount", req -> dayCount(req, peer(req), false));
        s.post("aqs/uapi/userIm/addCount", req -> dayCount(req, peer(req), true));
        s.post("aqs/uapi/user/blacklist/update", req -> {
            String key = req.user().id + ":" + req.integer("otherUserId", 0);
            if (req.bool("blacklist")) req.state().blacklist.add(key);
            else req.state().blacklist.remove(key);
            return null;
        });
        s.post("aqs/uapi/user/complain", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userId", req.user().id);
            c.put("otherUserId", req.integer("otherUserId", 0));
            c.put("bizId", req.integer("bizId", 0));
            c.put("complainId", req.integer("complainId", 0));
            c.put("content", req.str("content"));
            req.state().complaints.add(c);
            return null;
        });
        s.post("aqs/uapi/pay/gold", req -> {
            if (req.integer("tradeType", 0) == FeedRoutes.TRADE_PUBLISH) return FeedRoutes.payPublish(req);
            State st = req.state();
            State.User me = req.user();
            int toId = req.integer("relationUserId", 0);
            if (req.integer("pricingId", 0) != State.CHAT_UNLOCK_PRICING_ID || req.integer("amount", 0) != st.chatUnlockGold
                    || !st.users.containsKey(toId)) {
                throw new BackendServer.ApiError(4000001, "参数错误");
            }
            WalletRoutes.change(st, me.id, 2, -st.chatUnlockGold, "解锁与${nickName}聊天", toId);
            WalletRoutes.change(st, toId, 2, st.chatUnlockGold, "${nickName}解锁了与你聊天", me.id);
            st.unlocks.add(me.id + ":" + toId);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("success", "true");
            return result;
        });
        s.post("aqs/uapi/sys/customerService", req -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nimAccid", customerService(req.state()).nimAccid);
            return info;
        });
    }

    /** The customer-service account, made on first use. */
    static State.User customerService(State st) {
        for (State.User u : st.users.values()) if (u.customer) return u;
        State.User u = st.addUser("10000");
        u.customer = true;
        u.status = 30;
        u.nickName = "客服";
        return u;
    }

    static State.User peerByAccid(State st, String accid) {
        State.User peer = st.findByAccid(accid);
        if (peer == null || peer.deleted) throw new BackendServer.ApiError(4000404, "用户不存在");
        return peer;
    }

    static State.User peer(BackendServer.Request req) {
        State.User peer = req.state().users.get(Integer.parseInt(req.required("toId")));
        if (peer == null || peer.deleted) throw new BackendServer.ApiError(4000404, "用户不存在");
        return peer;
    }

    static Map<String, Object> chatVo(BackendServer.Request req, State.User peer) {
        State.User me = req.user();
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", peer.id);
        vo.put("nickName", peer.nickName);
        vo.put("oriHeadImg", peer.headImg);
        vo.put("thumHeadImg", peer.thumHeadImg);
        vo.put("goddess", peer.goddess);
        vo.put("faceAuth", peer.faceAuth == 1);
        vo.put("blacklist", req.state().blacklist.contains(me.id + ":" + peer.id));
        vo.put("chatNotice", peer.notify.getOrDefault("chat", 1) != 0);
        vo.put("customer", peer.customer);
        vo.put("frozenStatus", peer.frozen);
        Map<String, Object> pricing = new LinkedHashMap<>();
        pricing.put("id", State.CHAT_UNLOCK_PRICING_ID);
        pricing.put("tradeType", State.CHAT_UNLOCK_TRADE_TYPE);
        pricing.put("gold", req.state().chatUnlockGold);
        pricing.put("price", 0);
        pricing.put("oriPrice", 0);
        vo.put("unbanChatPricing", pricing);
        return vo;
    }

    /**
     * A non-VIP man may start chats with imDailyLimit new peers a day; peers he chatted with today,
     * unlocked peers and customer service stay allowed. addCount records the peer when allowed.
     */
    static Map<String, Object> dayCount(BackendServer.Request req, State.User peer, boolean add) {
        State st = req.state();
        State.User me = req.user();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Set<Integer> today = st.imDaily.computeIfAbsent(me.id + ":" + day, k -> new HashSet<>());
        boolean allowed = me.gender != 1 || me.vip || peer.customer || today.contains(peer.id)
                || st.unlocks.contains(me.id + ":" + peer.id) || today.size() < st.imDailyLimit;
        if (add && allowed) today.add(peer.id);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isAllowed", String.valueOf(allowed));
        info.put("dayCount", String.valueOf(today.size()));
        return info;
    }
}
