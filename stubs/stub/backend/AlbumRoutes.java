/*
 * Registers three POST routes over the shared album list in State. search copies each item
 * matching the user and file type for the viewer, then sets fired and payRed from the viewer's
 * "viewer:albumId" burn keys and "viewer:owner" unlock keys. batchAdd appends the items it numbers
 * from nextAlbumId, and modify deletes or edits one of the caller's own items. Both writing routes
 * end with sync, which rebuilds the caller's albums and albumCount from the list.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/**
 * Backend stand-in: albums (album/search, album/batchAdd, album/modify). Items live in
 * {@link State#albums}; the owner's UserInfo carries them as `albums` / `albumCount`.
 * Only a goddess may mark an item red (red-envelope), and only one item per file type is red.
 */
public class AlbumRoutes {

    /** One album item as the app's Album reads it; userId stays on the server. */
    public static class Album {
        public long id;
        public int fileType;
        public String imageUrl;
        public String thumImageUrl;
        public String videoUrl;
        public boolean fire;
        public boolean red;
        public boolean markOwner;
        public int auditStatus;
        /** For the viewer: a burn-after-reading item already read, a red item whose album was unlocked (ParkRoutes). */
        public boolean fired;
        public boolean payRed;
        public transient int userId;

        Album copyFor(int viewerId) {
            Album a = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(this), Album.class);
            a.userId = userId;
            a.markOwner = userId == viewerId;
            return a;
        }
    }

    static void register(BackendServer s) {
        s.post("aqs/uapi/album/search", req -> {
            int viewer = req.user().id;
            int userId = req.integer("userId", viewer);
            int fileType = req.integer("fileType", 0);
            List<Album> out = new ArrayList<>();
            for (Album a : req.state().albums) {
                if (a.userId == userId && (fileType == 0 || a.fileType == fileType)) {
                    Album c = a.copyFor(viewer);
                    c.fired = c.fire && req.state().albumBurns.contains(viewer + ":" + a.id);
                    c.payRed = c.red && req.state().albumUnlocks.contains(viewer + ":" + userId);
                    out.add(c);
                }
            }
            return out;
        });
        s.post("aqs/uapi/album/batchAdd", req -> {
            User u = req.user();
            JsonElement body = req.json();
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw new ApiError(4000401, "请选择要上传的文件");
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Album a = new Album();
                a.userId = u.id;
                a.id = req.state().nextAlbumId++;
                a.fileType = o.has("fileType") ? o.get("fileType").getAsInt() : 1;
                a.imageUrl = a.thumImageUrl = o.has("imageUrl") && !o.get("imageUrl").isJsonNull() ? o.get("imageUrl").getAsString() : null;
                a.videoUrl = o.has("videoUrl") && !o.get("videoUrl").isJsonNull() ? o.get("videoUrl").getAsString() : null;
                a.fire = o.has("fire") && !o.get("fire").isJsonNull() && o.get("fire").getAsBoolean();
                if (a.imageUrl == null || (a.fileType == 2 && a.videoUrl == null)) throw new ApiError(4000402, "文件地址缺失");
                req.state().albums.add(a);
            }
            sync(req.state(), u);
            return null;
        });
        s.post("aqs/uapi/album/modify", req -> {
            User u = req.user();
            long id = req.integer("id", -1);
            Album target = null;
            for (Album a : req.state().albums) if (a.id == id && a.userId == u.id) target = a;
            if (target == null) throw new ApiError(4000403, "相册不存在");
            JsonObject b = req.json().getAsJsonObject();
            if (b.has("delete") && req.bool("delete")) {
                req.state().albums.remove(target);
            } else {
                if (b.has("fire") && !b.get("fire").isJsonNull()) target.fire = req.bool("fire");
                if (b.has("red") && !b.get("red").isJsonNull()) {
                    boolean red = req.bool("red");
                    if (red && !u.goddess) throw new ApiError(4000404, "仅女神可设置红包照片/视频");
                    if (red) for (Album a : req.state().albums) if (a.userId == u.id && a.fileType == target.fileType) a.red = false;
                    target.red = red;
                }
            }
            sync(req.state(), u);
            return null;
        });
    }

    /** Puts the user's own items on the UserInfo the session check returns. */
    static void sync(State st, User u) {
        List<Object> own = new ArrayList<>();
        for (Album a : st.albums) if (a.userId == u.id) own.add(a.copyFor(u.id));
        u.albums = own;
        u.albumCount = own.size();
    }

    private AlbumRoutes() {
    }
}
