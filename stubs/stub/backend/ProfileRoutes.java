package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/** Backend stand-in: own profile, account and settings (auth/updateBaseInfo ... auth/invitecode). */
class ProfileRoutes {

    static final String[] NOTIFY_KEYS = {"chat", "lookOwnPage", "lookOwnRedPhoto", "toOwnWechat", "lookOwnWechat",
            "newPraise", "newComment", "newRadio", "passedOwnRequest", "radioEnroll", "voice", "shock"};

    static void register(BackendServer s) {
        s.post("aqs/uapi/auth/updateBaseInfo", req -> {
            User u = req.user();
            JsonObject b = req.json().getAsJsonObject();
            if (u.gender == 2 && b.has("wechatId") && (req.str("wechatId") == null || req.str("wechatId").length() < 6)) {
                throw new ApiError(4000201, "请填写正确的微信号");
            }
            if (b.has("headImg") && req.str("headImg") != null) u.headImg = u.thumHeadImg = req.str("headImg");
            if (req.str("nickName") != null) u.nickName = req.str("nickName");
            if (req.str("birthday") != null) u.birthday = req.str("birthday");
            if (req.str("wechatId") != null) u.wechatId = req.str("wechatId");
            if (req.str("introduction") != null) u.introduction = req.str("introduction");
            if (b.has("professionType")) u.professionType = req.integer("professionType", u.professionType);
            if (b.has("height")) u.height = req.integer("height", u.height);
            if (b.has("weight")) u.weight = req.integer("weight", u.weight);
            if (b.has("showWechat")) u.showWechat = req.bool("showWechat");
            if (b.has("cityIds")) u.cityIds = ints(b.get("cityIds"));
            if (b.has("programmeTypes")) u.programmeTypes = ints(b.get("programmeTypes"));
            if (b.has("expectTypes")) u.expectTypes = ints(b.get("expectTypes"));
            if (!u.cityIds.isEmpty()) u.cityId = u.cityIds.get(0);
            return u;
        });
        s.post("aqs/uapi/auth/updateHeadImg", req -> {
            User u = req.user();
            u.headImg = u.thumHeadImg = req.required("headImg");
            return null;
        });
        s.post("aqs/uapi/auth/updatePw", req -> {
            User u = req.user();
            if (u.password != null && !u.password.equals(req.str("oldPassword"))) throw new ApiError(4000202, "原密码错误");
            String pw = req.required("newPassword");
            if (pw.length() < 6) throw new ApiError(4000203, "密码至少6位");
            u.password = pw;
            return null;
        });
        s.post("aqs/uapi/auth/tel", req -> {
            User u = req.user();
            State st = req.state();
            String tel = req.required("tel");
            if (u.password != null && !u.password.equals(req.str("password"))) throw new ApiError(4000202, "密码错误");
            if (!st.checkSms(tel, req.str("code"), req.str("smsToken"))) throw new ApiError(4000107, "验证码错误");
            if (st.findByTel(tel) != null) throw new ApiError(4000102, "该手机号已注册");
            u.tel = tel;
            return null;
        });
        s.post("aqs/uapi/auth/setting", req -> {
            User u = req.user();
            int status = req.integer("albumStatus", u.albumStatus);
            if (status < 1 || status > 6) throw new ApiError(4000204, "相册设置有误");
            u.albumStatus = status;
            if (req.integer("albumGoldPrice", 0) > 0) u.albumGoldPrice = req.integer("albumGoldPrice", 0);
            return null;
        });
        s.post("aqs/uapi/auth/msg/select", req -> {
            User u = req.user();
            Map<String, Object> rsp = new LinkedHashMap<>();
            for (String k : NOTIFY_KEYS) rsp.put(k, u.notify.getOrDefault(k, 1) != 0);
            return rsp;
        });
        s.post("aqs/uapi/auth/msg/setting", req -> {
            User u = req.user();
            JsonObject b = req.json().getAsJsonObject();
            for (String k : NOTIFY_KEYS) if (b.has(k) && !b.get(k).isJsonNull()) u.notify.put(k, b.get(k).getAsInt());
            return null;
        });
        s.post("aqs/uapi/auth/feedback", req -> {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("userId", req.user().id);
            entry.put("content", req.required("content"));
            entry.put("imgUrls", req.json().getAsJsonObject().get("imgUrls"));
            req.state().feedback.add(entry);
            return null;
        });
        s.post("aqs/uapi/auth/history/clean", req -> {
            int me = req.user().id;
            for (java.util.Set<Integer> visitors : req.state().visits.values()) visitors.remove(me);
            for (User u : req.state().users.values()) {
                u.hisVisitorCount = req.state().visits.getOrDefault(u.id, Collections.emptySet()).size();
            }
            return null;
        });
        s.post("aqs/uapi/auth/share", req -> {
            User u = req.user();
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("title", "邀请你加入");
            rsp.put("content", "我的邀请码 " + u.inviteCode);
            rsp.put("linkUrl", req.server.baseUrl() + "share/" + u.inviteCode);
            rsp.put("thumImageurl", u.thumHeadImg);
            return rsp;
        });
        s.post("aqs/uapi/auth/invitecode/{code}", req -> {
            User u = req.user();
            User inviter = req.state().findByInviteCode(req.path("code"));
            if (inviter == null || inviter.id == u.id) throw new ApiError(4000205, "邀请码无效");
            if (u.invitedBy != null) throw new ApiError(4000206, "已填写过邀请码");
            u.invitedBy = inviter.id;
            return null;
        });
    }

    /** Records a visit of visitor to owner's page (hisVisitorCount); for the user-detail routes. */
    static void visit(State st, User owner, User visitor) {
        if (owner.id == visitor.id) return;
        java.util.Set<Integer> set = st.visits.computeIfAbsent(owner.id, k -> new HashSet<>());
        set.add(visitor.id);
        owner.hisVisitorCount = set.size();
    }

    static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) out.add(x.getAsInt());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(Integer.parseInt(x.trim()));
        }
        return out;
    }

    private ProfileRoutes() {
    }
}
