/*
 * Stand-in for the app's own HTTP API server (the host behind ServerConfig's base URL, which the
 * production build reaches through ApiUrlHelper / HostUpdateManager's host config). It runs on
 * this machine only: it keeps what the app sends in memory and computes every answer from the
 * request and that store, in the envelope the app reads: {"dm_error": int, "error_msg": string,
 * "data": ...}. dm_error 0 is success; a request for an unknown path gets HTTP 404.
 *
 * Start it from a test with DevServer.start(0) (any free port; point the app at it with
 * ServerConfig.getInstance().setBaseUrl(server.baseUrl())), or from the command line with
 * main([port]) (default 18080, which is ServerConfig's local default). Endpoints are added with
 * route(); see register() for the ones served now.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class DevServer {
    public static final int DEFAULT_PORT = 18080;

    /** Answers one request with the envelope's data, or throws ApiError for an error envelope. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** An error envelope: dm_error = code, error_msg = message, data = null. */
    public static final class ApiError extends Exception {
        final int code;
        /** The envelope's data, for errors the app reads a model from (a ban names the user). */
        Object data;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and JSON or form body parameters merged (body wins), plus headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final JsonObject body;
        /** The body as it came, for uploads that are no JSON or form. */
        public byte[] raw = new byte[0];

        Request(String method, String path, JsonObject body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(499, "missing parameter " + name);
            }
            return v;
        }

        public int intParam(String name, int fallback) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(499, "parameter " + name + " is not a number: " + v);
            }
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Routes whose data goes at the envelope's top level instead of under "data". */
    private final java.util.Set<String> flatRoutes = ConcurrentHashMap.newKeySet();
    /** Everything the app stored, by kind ("users", ...) and then by id. */
    private final Map<String, Map<String, JsonObject>> store = new ConcurrentHashMap<>();
    /** Files served as they are to a GET of their path (downloads), by path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every request seen, "METHOD path", oldest first. */
    private final List<String> log = new ArrayList<>();

    private DevServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        register();
    }

    public static DevServer start(int port) throws IOException {
        DevServer s = new DevServer(port);
        ComponentRoutes.register(s);
        UpdateRoutes.register(s);
        LogUploadRoutes.register(s);
        CallsRoutes.register(s);
        MineRoutes.register(s);
        MessageRoutes.register(s);
        ProfileRoutes.register(s);
        InfraRoutes.register(s);
        LoginRoutes.register(s);
        GroupsRoutes.register(s);
        TimelineRoutes.register(s);
        VoiceCardRoutes.register(s);
        HomeRoutes.register(s);
        WebRoutes.register(s);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        DevServer s = start(port);
        System.out.println("DevServer on " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves method + path ("POST /api/user/update_info") with handler. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /**
     * Serves method + path with handler; the members of the data object go at the envelope's top
     * level, beside dm_error, for replies the app reads without a "data" wrapper.
     */
    public void routeFlat(String method, String path, Handler handler) {
        route(method, path, handler);
        flatRoutes.add(method + " " + path);
    }

    public Map<String, JsonObject> table(String kind) {
        return store.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
    }

    /** Serves bytes to a GET of path; the URL to download it is baseUrl() + path. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    private void register() {
        registerAppConfig();
        registerAppSwitches();
        // The caller's own profile: uid comes from the request (the app's common parameters);
        // every other field sent is stored over what the store had.
        route("POST", "/api/user/update_info", r -> {
            String uid = r.require("uid");
            JsonObject user = table("users").computeIfAbsent(uid, k -> {
                JsonObject u = new JsonObject();
                u.addProperty("id", Integer.parseInt(k));
                return u;
            });
            String nick = r.param("nick");
            if (nick != null) {
                checkNickFree(nick, uid);
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("uid")) {
                    user.add(e.getKey(), ProfileRoutes.typed(r, e.getKey(), e.getValue()));
                }
            }
            return user;
        });
        route("POST", "/api/user/nick_check", r -> {
            checkNickFree(r.require("nick"), r.param("uid"));
            return null;
        });
        // Users whose id or nick contains keyword, paged by start / count (read without "data").
        routeFlat("GET", "/api/user/search_uid", r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword");
            int start = r.intParam("start", 0);
            int count = r.intParam("count", 20);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject u : table("users").values()) {
                String nick = u.has("nick") ? u.get("nick").getAsString() : "";
                if (u.get("id").getAsString().contains(keyword) || nick.contains(keyword)) {
                    hits.add(u);
                }
            }
            return HomeRoutes.searchPage(hits, start, count);
        });
    }

    /**
     * The host config the app fetches at start (HostUpdateManager): GET /api/appconfig/get_raw with
     * key. The answer is the config stored under key; a key asked for the first time gets one whose
     * hosts are this server as the request reached it (its Host header), stored for later asks.
     */
    private void registerAppConfig() {
        route("GET", "/api/appconfig/get_raw", r -> {
            String key = r.require("key");
            String host = r.headers.get("host");
            JsonObject config = table("appconfig").computeIfAbsent(key, k -> hostConfig("http://" + host));
            return config;
        });
    }

    /** Every host the config names is origin; SLB lists the address part of it. */
    private static JsonObject hostConfig(String origin) {
        JsonObject c = new JsonObject();
        for (String name : new String[]{"App", "H5", "TestApp", "TestH5", "Main", "Upload", "Serviceik",
                "Img2ik", "ImageScale", "Uploadlog", "Financial", "TestFinancial"}) {
            c.addProperty(name, origin);
        }
        String address = origin.substring("http://".length());
        int colon = address.lastIndexOf(':');
        c.addProperty("SLB", colon < 0 ? address : address.substring(0, colon));
        return c;
    }

    /**
     * The app's switches and configs that the server side sets: each is what the "app_config"
     * table holds under its name, and an empty object while nothing is stored.
     */
    private void registerAppSwitches() {
        // The build's hidden entries and white-package switch (family_hide, add_white).
        route("GET", "/api/common/app_hide", r -> storedConfig("app_hide"));
        // The long-connection and HTTP-DNS config (httpdns_switch, httpdns_refresh_timeout,
        // httpdns_buffer, httpdns_hostnames), read by the app at the top level of the reply.
        routeFlat("GET", "/api/link/time_getconfig", r -> storedConfig("link_config"));
    }

    private JsonObject storedConfig(String name) {
        JsonObject stored = table("app_config").get(name);
        return stored != null ? stored.deepCopy() : new JsonObject();
    }

    private void checkNickFree(String nick, String uid) throws ApiError {
        for (Map.Entry<String, JsonObject> e : table("users").entrySet()) {
            JsonObject u = e.getValue();
            if (!e.getKey().equals(uid) && u.has("nick") && nick.equals(u.get("nick").getAsString())) {
                throw new ApiError(1001, "nick " + nick + " is taken");
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            log.add(method + " " + path);
        }
        Handler handler = routes.get(method + " " + path);
        byte[] file = files.get(path);
        if (handler == null && file != null && "GET".equals(method)) {
            ex.getResponseHeaders().set("Content-Type", path.startsWith("/h5/") ? "text/html; charset=utf-8" : "application/octet-stream");
            // "Range: bytes=N-" continues a download from byte N (206), as download servers do.
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            boolean partial = from > 0 && from < file.length;
            if (partial) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            }
            ex.sendResponseHeaders(partial ? 206 : 200, partial ? file.length - from : file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, partial ? from : 0, partial ? file.length - from : file.length);
            }
            return;
        }
        if (handler == null) {
            reply(ex, 404, "{\"dm_error\":404,\"error_msg\":\"no route " + method + " " + path + "\",\"data\":null}");
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            Request request = read(ex, method, path);
            Object data = handler.handle(request);
            envelope.addProperty("dm_error", 0);
            envelope.addProperty("error_msg", "");
            JsonElement tree = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
            if (flatRoutes.contains(method + " " + path) && tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                    envelope.add(e.getKey(), e.getValue());
                }
            } else {
                envelope.add("data", tree);
            }
        } catch (ApiError e) {
            envelope.addProperty("dm_error", e.code);
            envelope.addProperty("error_msg", e.getMessage());
            envelope.add("data", e.data == null ? null : GSON.toJsonTree(e.data));
        } catch (RuntimeException e) {
            reply(ex, 500, "{\"dm_error\":500,\"error_msg\":" + GSON.toJson(String.valueOf(e)) + ",\"data\":null}");
            return;
        }
        reply(ex, 200, GSON.toJson(envelope));
    }

    private static Request read(HttpExchange ex, String method, String path) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String text = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject body = null;
        if (!text.isEmpty() && type != null && type.contains("json")) {
            JsonElement parsed = JsonParser.parseString(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        }
        Request r = new Request(method, path, body);
        r.raw = raw;
        addPairs(r.params, ex.getRequestURI().getRawQuery());
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                JsonElement v = e.getValue();
                r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.isEmpty() && (type == null || type.contains("form"))) {
            try {
                Map<String, String> form = new LinkedHashMap<>();
                addPairs(form, text);
                r.params.putAll(form);
            } catch (IllegalArgumentException e) {
                // An untyped body that is no form (an upload's bytes): it stays in raw only.
                r.params.clear();
                addPairs(r.params, ex.getRequestURI().getRawQuery());
            }
        }
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        return r;
    }

    private static void addPairs(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // the first of a repeated name is the request's own: the app's common parameters (uid,
            // sid) are added after it
            into.putIfAbsent(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
