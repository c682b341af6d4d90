package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stub.backend.BackendServer.ApiError;

/**
 * Backend stand-in: file upload. `aqs/uapi/file/uploadInfo {uploadType, channel, ext}` hands out
 * {uploadUrl, headers, finalUrl, fileId}; the bytes then go to uploadUrl (POST or PUT, raw body);
 * GET finalUrl serves them.
 */
class FileRoutes {

    static void register(BackendServer s) {
        s.post("aqs/uapi/file/uploadInfo", req -> {
            int type = req.integer("uploadType", 1);
            if (type != 1 && type != 2) throw new ApiError(4000301, "不支持的文件类型");
            String ext = req.str("ext");
            if (ext == null || ext.isEmpty()) ext = type == 2 ? "mp4" : "jpg";
            String fileId = UUID.randomUUID().toString().replace("-", "") + "." + ext;
            State.Blob blob = new State.Blob();
            blob.userId = req.user().id;
            blob.contentType = req.str("mediaType") != null ? req.str("mediaType") : type == 2 ? "video/mp4" : "image/jpeg";
            req.state().blobs.put(fileId, blob);
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Content-Type", blob.contentType);
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("fileId", fileId);
            rsp.put("uploadUrl", req.server.baseUrl() + "files/upload/" + fileId);
            rsp.put("headers", headers);
            rsp.put("finalUrl", req.server.baseUrl() + "files/" + fileId);
            rsp.put("fire", false);
            return rsp;
        });
    }

    /** Answers files/upload/<id> (store) and files/<id> (serve); false for any other path. */
    static boolean serveRaw(BackendServer s, BackendServer.Request req, HttpExchange ex) throws IOException {
        if (!req.path.startsWith("files/")) return false;
        boolean upload = req.path.startsWith("files/upload/");
        String id = req.path.substring(upload ? "files/upload/".length() : "files/".length());
        State.Blob blob;
        synchronized (s) {
            blob = s.state.blobs.get(id);
            if (blob != null && upload) blob.bytes = req.bytes;
        }
        if (blob == null || blob.bytes == null) BackendServer.send(ex, 404, "text/plain", new byte[0]);
        else if (upload) BackendServer.send(ex, 200, "text/plain", new byte[0]);
        else BackendServer.send(ex, 200, blob.contentType, blob.bytes);
        return true;
    }

    private FileRoutes() {
    }
}
