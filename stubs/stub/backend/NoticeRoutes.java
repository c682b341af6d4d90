package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/**
 * Backend stand-in: system messages (notices). The other areas' events make them through
 * {@link State#notice}: a followed user's new programme 100/101, praise 600 (601 dynamic, 604
 * programme), comment 800 (801, 802), sign-up 900/901, follow and visit 1000/1001, album apply
 * 400/401 (dealStatus 1 pending), wallet credit 500 (504 coins, 506 money). Listing a type marks its page read; the summary groups them by
 * msgType (latest one and unread count); a deleted one stays gone.
 */
public class NoticeRoutes {

    public static class Notice {
        public int id;
        public int toUid;
        public int msgType;
        public int subMsgType;
        public int relationUid;
        public long detailId;
        public String extData;
        public String content;
        public String createTime = State.now();
        public boolean read;
        public int dealStatus;
        public boolean deleted;
    }

    static final Map<Integer, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put(100, "节目通知");
        TITLES.put(400, "相册申请");
        TITLES.put(500, "系统通知");
        TITLES.put(600, "点赞");
        TITLES.put(800, "评论");
        TITLES.put(900, "报名");
        TITLES.put(1000, "关注与访客");
    }

    static void register(BackendServer s) {
        s.post("aqs/uapi/sysMsg", req -> {
            State st = req.state();
            int msgType = req.integer("msgType", 0);
            List<Notice> mine = new ArrayList<>();
            for (Notice n : mine(st, req.user().id)) if (n.msgType == msgType) mine.add(n);
            List<Object> out = new ArrayList<>();
            for (Notice n : req.page(mine)) {
                out.add(message(st, n));
                n.read = true;
            }
            return out;
        });
        s.post("aqs/uapi/sysMsg/summary", req -> {
            State st = req.state();
            Map<Integer, Map<String, Object>> groups = new TreeMap<>();
            int total = 0;
            for (Notice n : mine(st, req.user().id)) {
                Map<String, Object> g = groups.get(n.msgType);
                if (g == null) {
                    User rel = st.users.get(n.relationUid);
                    g = new LinkedHashMap<>();
                    g.put("title", TITLES.getOrDefault(n.msgType, "消息"));
                    g.put("content", n.content.replace("${nickName}", rel == null || rel.nickName == null ? "" : rel.nickName));
                    g.put("createTime", n.createTime);
                    g.put("msgType", n.msgType);
                    g.put("nickName", rel == null ? null : rel.nickName);
                    g.put("relationUserId", n.relationUid);
                    g.put("unreadCount", 0);
                    groups.put(n.msgType, g);
                }
                if (!n.read) {
                    g.put("unreadCount", (Integer) g.get("unreadCount") + 1);
                    total++;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("items", new ArrayList<>(groups.values()));
            out.put("totalUnreadCount", total);
            return out;
        });
        s.post("aqs/uapi/sysMsg/{id}/del", req -> {
            for (Notice n : mine(req.state(), req.user().id)) {
                if (String.valueOf(n.id).equals(req.path("id"))) {
                    n.deleted = true;
                    return null;
                }
            }
            throw new ApiError(4000404, "消息不存在");
        });
        s.post("aqs/uapi/album/apply", req -> {
            State st = req.state();
            User me = req.user();
            User owner = st.users.get(req.integer("ownUserId", 0));
            if (owner == null || owner.id == me.id) throw new ApiError(4000404, "用户不存在");
            Notice n = st.notice(owner.id, 400, 401, me.id, 0, "${nickName}申请查看你的照片");
            n.dealStatus = 1;
            n.extData = extData(n.content, req.required("imageUrl"));
            return null;
        });
    }

    /** The user's notices, newest first. */
    static List<Notice> mine(State st, int uid) {
        List<Notice> out = new ArrayList<>();
        for (int i = st.notices.size() - 1; i >= 0; i--) {
            Notice n = st.notices.get(i);
            if (n.toUid == uid && !n.deleted) out.add(n);
        }
        return out;
    }

    static String extData(String content, String imgUrl) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("content", content);
        if (imgUrl != null) ext.put("imgUrl", imgUrl);
        return BackendServer.GSON.toJson(ext);
    }

    /** A notice as the app's NotifyMessage reads it, with the related user's name and avatar. */
    static Map<String, Object> message(State st, Notice n) {
        User rel = st.users.get(n.relationUid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("msgType", n.msgType);
        m.put("subMsgType", n.subMsgType);
        m.put("relationUserId", n.relationUid);
        m.put("detailId", n.detailId);
        m.put("nickName", rel == null ? null : rel.nickName);
        m.put("headImg", rel == null ? null : rel.headImg);
        m.put("thumHeadImg", rel == null ? null : rel.thumHeadImg);
        m.put("createTime", n.createTime);
        m.put("markRead", n.read);
        m.put("fired", false);
        m.put("dealStatus", n.dealStatus);
        m.put("extData", n.extData);
        return m;
    }
}
