package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/**
 * Backend stand-in: identity and goddess verification (fa/pre, fa/after, fa/goddessApply,
 * fa/goddessApply/status). fa/pre opens a face session for the caller (opType 1 with the photo's
 * imgUrl, 2 for the face scan) and hands out its verifyToken, bizId and faceAuthId; fa/after takes
 * only a session that fa/pre gave the same caller and marks the user face-verified. A goddess
 * application needs face verification and at least one photo or video; it then waits (status 1)
 * until {@link #review} passes it (2, the user becomes a goddess) or refuses it (3, with a reason).
 */
public class IdentityRoutes {

    /** A face-verification session handed out by fa/pre. */
    public static class FaceSession {
        public int userId;
        public int opType;
        public String imgUrl;
        public String verifyToken;
        public String bizId;
        public long faceAuthId;
    }

    /** A user's goddess application: status 1 pending, 2 passed, 3 refused. */
    public static class GoddessApp {
        public int status;
        public String reason;
        public List<String> imgUrls = new ArrayList<>();
        public List<String> videoUrls = new ArrayList<>();
    }

    static void register(BackendServer s) {
        s.post("aqs/uapi/fa/pre", req -> {
            User u = req.user();
            int opType = req.integer("opType", 0);
            if (opType != 1 && opType != 2) throw new ApiError(4000001, "缺少参数 opType");
            FaceSession f = new FaceSession();
            f.userId = u.id;
            f.opType = opType;
            if (opType == 1) f.imgUrl = req.required("imgUrl");
            f.verifyToken = UUID.randomUUID().toString().replace("-", "");
            f.bizId = UUID.randomUUID().toString().replace("-", "");
            f.faceAuthId = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
            req.state().faceSessions.put(f.bizId, f);
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("verifyToken", f.verifyToken);
            rsp.put("bizId", f.bizId);
            rsp.put("faceAuthId", f.faceAuthId);
            return rsp;
        });
        s.post("aqs/uapi/fa/after", req -> {
            User u = req.user();
            FaceSession f = req.state().faceSessions.get(req.str("bizId"));
            if (f == null || f.userId != u.id || !String.valueOf(f.faceAuthId).equals(req.str("faceAuthId"))) {
                throw new ApiError(4000601, "认证信息无效，请重新认证");
            }
            req.state().faceSessions.remove(f.bizId);
            u.faceAuth = 1;
            return null;
        });
        s.post("aqs/uapi/fa/goddessApply", req -> {
            User u = req.user();
            if (u.faceAuth != 1) throw new ApiError(4000602, "请先完成真人认证");
            GoddessApp app = req.state().goddessApps.get(u.id);
            if (u.goddess || app != null && app.status == 2) throw new ApiError(4000604, "你已通过女神认证");
            if (app != null && app.status == 1) throw new ApiError(4000603, "女神认证审核中");
            GoddessApp next = req.body(GoddessApp.class);
            if (next.imgUrls == null) next.imgUrls = new ArrayList<>();
            if (next.videoUrls == null) next.videoUrls = new ArrayList<>();
            if (next.imgUrls.isEmpty() && next.videoUrls.isEmpty()) throw new ApiError(4000001, "请上传照片或视频");
            next.status = 1;
            next.reason = null;
            req.state().goddessApps.put(u.id, next);
            return null;
        });
        s.post("aqs/uapi/fa/goddessApply/status", req -> {
            User u = req.user();
            GoddessApp app = req.state().goddessApps.get(u.id);
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("status", app != null ? app.status : u.goddess ? 2 : 0);
            rsp.put("reason", app != null ? app.reason : null);
            return rsp;
        });
    }

    /** The review of a pending goddess application (no reviewer screen exists in the app). */
    public static void review(State state, int userId, boolean pass, String reason) {
        GoddessApp app = state.goddessApps.get(userId);
        if (app == null || app.status != 1) return;
        app.status = pass ? 2 : 3;
        app.reason = reason;
        if (pass) state.users.get(userId).goddess = true;
    }

    private IdentityRoutes() {
    }
}
