package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.backend.State.User;

/**
 * Backend stand-in: the "me" tab's user lists (my blacklist, users I like (7) and users who like
 * me (6)) and clearing my burn-after-reading records.
 */
class MainRoutes {

    static void register(BackendServer s) {
        s.post("aqs/uapi/album/cleanFired", req -> {
            User me = req.user();
            req.state().albumBurns.removeIf(key -> key.startsWith(me.id + ":"));
            me.firedAlbumCount = 0;
            return null;
        });
        s.post("aqs/uapi/user/blacklist", req -> pairs(req.state(), req.state().blacklist, req.user().id, true));
        s.post("aqs/uapi/user/like/{type}", req -> {
            boolean mine = "7".equals(req.path("type"));
            return pairs(req.state(), req.state().favorites, req.user().id, mine);
        });
    }

    /** The users on the other side of "a:b" pairs where me is a (mine) or b. */
    private static List<Map<String, Object>> pairs(State st, Set<String> keys, int me, boolean mine) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String key : keys) {
            String[] ab = key.split(":");
            int self = Integer.parseInt(ab[mine ? 0 : 1]);
            User u = st.users.get(Integer.parseInt(ab[mine ? 1 : 0]));
            if (self != me || u == null || u.deleted) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", u.id);
            p.put("nickName", u.nickName);
            p.put("gender", u.gender);
            p.put("oriHeadImg", u.headImg);
            p.put("vip", u.vip);
            p.put("goddess", u.goddess);
            p.put("faceAuth", u.faceAuth == 1);
            p.put("nimAccid", u.nimAccid);
            out.add(p);
        }
        return out;
    }

    private MainRoutes() {
    }
}
