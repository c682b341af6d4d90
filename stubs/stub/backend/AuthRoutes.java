/*
 * Registers the sign-in, registration, password reset, session check, upgrade, log, logout and
 * account-cancel routes. Each route that signs a user in ends in signIn, which rejects a deleted
 * user and then a frozen one before calling State.login. register1 and forget/reset need the code
 * and smsToken from sys/sms. register1 can also take the openId that an unregistered wxLogin
 * stored under its registerToken, and it removes that entry when it does.
 */
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/** Backend stand-in: sign-in, registration, SMS codes, session check, upgrade/app settings, logs. */
class AuthRoutes {

    static void register(BackendServer s) {
        s.post("/aqs/api/auth/telLogin", req -> {
            User u = req.state().findByTel(req.required("tel"));
            if (u == null || u.password == null || !u.password.equals(req.str("password"))) {
                throw new ApiError(4000101, "手机号或密码错误");
            }
            return signIn(req.state(), u);
        });
        // one-tap login: the carrier's token stands for the phone the stand-in is configured with
        s.post("/aqs/api/auth/tokenLogin", req -> {
            req.required("loginToken");
            State st = req.state();
            User u = st.findByTel(st.oneTapPhone);
            if (u == null) u = st.addUser(st.oneTapPhone);
            return signIn(st, u);
        });
        s.post("/aqs/api/sys/sms", req -> {
            State.Sms sms = req.state().sendSms(req.required("tel"), req.integer("type", 0));
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("smsToken", sms.smsToken);
            return rsp;
        });
        s.post("/aqs/api/auth/register1", req -> {
            State st = req.state();
            String tel = req.required("tel");
            checkSms(st, tel, req);
            if (st.findByTel(tel) != null) throw new ApiError(4000102, "该手机号已注册");
            User u = st.addUser(tel);
            u.password = req.required("password");
            String registerToken = req.str("registerToken");
            if (registerToken != null) u.wxOpenId = st.wxRegister.remove(registerToken);
            User inviter = st.findByInviteCode(req.str("inviCode"));
            if (inviter != null) {
                u.invitedBy = inviter.id;
                u.status = 10;
            }
            return signIn(st, u);
        });
        s.post("/aqs/api/auth/forget/reset", req -> {
            State st = req.state();
            String tel = req.required("tel");
            checkSms(st, tel, req);
            User u = st.findByTel(tel);
            if (u == null) throw new ApiError(4000103, "该手机号未注册");
            u.password = req.required("password");
            return null;
        });
        // WeChat login: the OAuth code stands for the openId (no WeChat server here)
        s.post("/aqs/api/auth/wxLogin", req -> {
            State st = req.state();
            String openId = "wx-" + req.required("code");
            Map<String, Object> rsp = new LinkedHashMap<>();
            for (User u : st.users.values()) {
                if (!u.deleted && openId.equals(u.wxOpenId)) {
                    rsp.put("hadRegister", true);
                    rsp.put("userInfo", signIn(st, u));
                    return rsp;
                }
            }
            String registerToken = UUID.randomUUID().toString();
            st.wxRegister.put(registerToken, openId);
            rsp.put("hadRegister", false);
            rsp.put("registerToken", registerToken);
            rsp.put("thirdNickName", "");
            rsp.put("thirdHeadImg", "");
            return rsp;
        });
        s.post("/aqs/uapi/user/check", req -> {
            User u = req.user();
            if (u.frozen) throw new ApiError(4000334, "您的账号已被冻结");
            return u;
        });
        s.post("/aqs/uapi/auth/register2", req -> {
            User u = req.user();
            User inviter = req.state().findByInviteCode(req.str("inviCode"));
            boolean ok = inviter != null && inviter.id != u.id;
            if (ok) {
                u.invitedBy = inviter.id;
                if (u.status == 20) u.status = 10;
            }
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("status", ok);
            return rsp;
        });
        s.post("/aqs/uapi/auth/register3", req -> {
            User u = req.user();
            int gender = req.integer("gender", 0);
            if (gender != 1 && gender != 2) throw new ApiError(4000104, "请选择性别");
            if (gender == 2 && (req.str("wechatId") == null || req.str("wechatId").isEmpty())) {
                throw new ApiError(4000105, "请填写微信号");
            }
            u.gender = gender;
            u.nickName = req.required("nickName");
            u.birthday = req.str("birthday");
            u.headImg = u.thumHeadImg = req.str("headImg");
            u.wechatId = req.str("wechatId");
            u.status = 30;
            return u;
        });
        s.post("aqs/uapi/fa/loginFace", req -> {
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("verifyToken", UUID.randomUUID().toString());
            return rsp;
        });
        s.post("/aqs/api/upgrade", req -> {
            State st = req.state();
            if (st.forceUpgrade) throw new ApiError(4000008, "请升级到最新版本");
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("inviteEnable", st.inviteEnable);
            setting.put("fireEnable", st.fireEnable);
            setting.put("withdrawalEnable", st.withdrawalEnable);
            setting.put("radioEnable", st.radioEnable);
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("upgrade", st.upgrade);
            rsp.put("forceUpgrade", st.forceUpgrade);
            rsp.put("upgradeUrl", st.upgradeUrl);
            rsp.put("versionCode", st.versionCode);
            rsp.put("changeLog", st.changeLog);
            rsp.put("appSetting", setting);
            return rsp;
        });
        BackendServer.Handler log = req -> {
            Map<String, Object> entry = new LinkedHashMap<>();
            for (String k : new String[]{"type", "title", "content", "p1", "p2", "p3", "p4"}) entry.put(k, req.str(k));
            req.state().logs.add(entry);
            return null;
        };
        s.post("/aqs/api/report/log", log);
        s.post("/aqs/uapi/report/log", log);
        s.post("aqs/uapi/auth/logout", req -> {
            req.state().logout(req.user());
            return null;
        });
        s.post("aqs/uapi/auth/cancel", req -> {
            User u = req.user();
            if (u.password != null && !u.password.equals(req.str("password"))) throw new ApiError(4000106, "密码错误");
            u.deleted = true;
            req.state().logout(u);
            return null;
        });
    }

    private static void checkSms(State st, String tel, BackendServer.Request req) {
        if (!st.checkSms(tel, req.str("code"), req.str("smsToken"))) throw new ApiError(4000107, "验证码错误");
    }

    /** Signs in a user that may sign in: frozen 4000334, deleted 4000103. */
    static User signIn(State st, User u) {
        if (u.deleted) throw new ApiError(4000103, "账号已注销");
        if (u.frozen) throw new ApiError(4000334, "您的账号已被冻结");
        st.login(u);
        return u;
    }

    private AuthRoutes() {
    }
}
