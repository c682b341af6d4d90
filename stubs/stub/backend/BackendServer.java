package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend (the real one can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver with in-memory state ({@link State}), started on a free 127.0.0.1 port by the
 * tests and the start example. Every call is a POST with a JSON body; answers are {code, message, data},
 * success is code 200. Calls under /aqs/uapi/ need a live `aqsToken` header (unknown 4000302, replaced 4000353).
 *
 * Adding endpoints: write `stubs/stub/backend/<Area>Routes.java` with `static void register(BackendServer s)`
 * that calls `s.post("aqs/uapi/...", req -> data)` (a `{name}` segment is a path parameter, read by
 * req.path("name")); a handler returns the data or throws `new ApiError(code, message)`. Then add one
 * line `<Area>Routes.register(this);` in the constructor below. Area state goes into {@link State} as fields.
 */
public class BackendServer {

    /** A route's handler: returns the envelope's data, or throws ApiError. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** An answer with a code other than 200. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int OK = 200;
    public static final int TOKEN_INVALID = 4000302;
    public static final int TOKEN_REPLACED = 4000353;
    public static final Gson GSON = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public State state = new State();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    public BackendServer() {
        AuthRoutes.register(this);
        ProfileRoutes.register(this);
        FileRoutes.register(this);
        ChatRoutes.register(this);
        AlbumRoutes.register(this);
        IdentityRoutes.register(this);
        WalletRoutes.register(this);
        ParkRoutes.register(this);
        FeedRoutes.register(this);
        NoticeRoutes.register(this);
        MainRoutes.register(this);
    }

    /** Registers POST /path (leading slash optional, `{name}` segments are parameters). */
    public void post(String path, Handler handler) {
        routes.put(normalise(path), handler);
    }

    /** Starts on a free 127.0.0.1 port (or the given one when > 0). */
    public synchronized BackendServer start(int wantedPort) throws IOException {
        if (http != null) return this;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        http.createContext("/", this::serve);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
        System.out.println("[backend] listening on " + baseUrl());
        return this;
    }

    public BackendServer start() throws IOException {
        return start(port);
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdown();
        http = null;
    }

    public boolean isRunning() {
        return http != null;
    }

    /** http://127.0.0.1:port/ (root path, trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Forgets all state (users, tokens, ...). */
    public synchronized void reset() {
        state = new State();
    }

    static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        Request req = new Request(this, ex, normalise(raw), body);
        if (FileRoutes.serveRaw(this, req, ex)) return;
        JsonObject out = new JsonObject();
        try {
            Object data;
            synchronized (this) {
                Handler h = req.match(routes);
                if (h == null) throw new ApiError(404, "no such endpoint: " + req.path);
                if (req.path.startsWith("aqs/uapi/")) req.user();
                data = h.handle(req);
            }
            out.addProperty("code", OK);
            out.addProperty("message", "ok");
            out.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
            out.add("data", JsonNull.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
            out.addProperty("code", 500);
            out.addProperty("message", String.valueOf(e));
            out.add("data", JsonNull.INSTANCE);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Page pn (1-based) of size ps; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int pn, int ps) {
        if (pn < 1) pn = 1;
        if (ps < 1) ps = 20;
        int from = Math.min(all.size(), (pn - 1) * ps);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + ps)));
    }

    /** One call: its path, JSON body, header token and path parameters. */
    public static class Request {
        public final BackendServer server;
        public final HttpExchange exchange;
        public final String path;
        public final byte[] bytes;
        public final String token;
        private final Map<String, String> params = new HashMap<>();
        private JsonElement json;
        private State.User user;

        Request(BackendServer server, HttpExchange ex, String path, byte[] bytes) {
            this.server = server;
            this.exchange = ex;
            this.path = path;
            this.bytes = bytes;
            this.token = ex.getRequestHeaders().getFirst("aqsToken");
        }

        Handler match(Map<String, Handler> routes) {
            Handler exact = routes.get(path);
            if (exact != null) return exact;
            String[] got = path.split("/");
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String[] want = e.getKey().split("/");
                if (want.length != got.length) continue;
                Map<String, String> found = new HashMap<>();
                boolean ok = true;
                for (int i = 0; i < want.length && ok; i++) {
                    if (want[i].startsWith("{")) found.put(want[i].substring(1, want[i].length() - 1), got[i]);
                    else ok = want[i].equals(got[i]);
                }
                if (ok) {
                    params.putAll(found);
                    return e.getValue();
                }
            }
            return null;
        }

        public State state() {
            return server.state;
        }

        /** The signed-in caller; 4000302 for a missing or unknown token, 4000353 for a replaced one. */
        public State.User user() {
            if (user != null) return user;
            State st = server.state;
            Integer id = token == null ? null : st.tokens.get(token);
            if (id == null) {
                if (token != null && st.replacedTokens.contains(token)) throw new ApiError(TOKEN_REPLACED, "账号已在其他设备登录");
                throw new ApiError(TOKEN_INVALID, "请重新登录");
            }
            return user = st.users.get(id);
        }

        public String path(String name) {
            return params.get(name);
        }

        public String query(String name) {
            String q = exchange.getRequestURI().getRawQuery();
            if (q == null) return null;
            for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                if (p[0].equals(name)) return p.length > 1 ? p[1] : "";
            }
            return null;
        }

        /** The body as JSON (an empty object when there is none). */
        public JsonElement json() {
            if (json == null) {
                String s = new String(bytes, StandardCharsets.UTF_8).trim();
                json = s.isEmpty() ? new JsonObject() : new JsonParser().parse(s);
            }
            return json;
        }

        /** The body read as a class (Gson field names). */
        public <T> T body(Class<T> type) {
            return GSON.fromJson(json(), type);
        }

        private JsonElement field(String name) {
            JsonElement j = json();
            if (!j.isJsonObject()) return null;
            JsonElement v = j.getAsJsonObject().get(name);
            return v == null || v.isJsonNull() ? null : v;
        }

        public String str(String name) {
            JsonElement v = field(name);
            return v == null ? null : v.getAsString();
        }

        public int integer(String name, int fallback) {
            JsonElement v = field(name);
            return v == null ? fallback : v.getAsInt();
        }

        public boolean bool(String name) {
            JsonElement v = field(name);
            return v != null && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : v.getAsInt() != 0);
        }

        /** A field that must be given; 4000001 when missing or empty. */
        public String required(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) throw new ApiError(4000001, "缺少参数 " + name);
            return v;
        }

        /** Page pn (1-based, body `pn`) of size `ps` (default 20). */
        public <T> List<T> page(List<T> all) {
            return BackendServer.page(all, integer("pn", 1), integer("ps", 20));
        }
    }
}
