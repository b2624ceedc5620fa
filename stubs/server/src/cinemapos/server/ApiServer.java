// Stand-in for the cinema API server (not available): a JDK HttpServer that answers every
// UrlConstant endpoint of the app from data held in memory (seed.json plus what clients post), and
// WeChat's OAuth calls (WeChatApi).
package cinemapos.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths are "/api/" + the lowercase UrlConstant name; callers that append to a constant (an id,
 * "/cinemas", "getAllVouchers") are matched by the longest endpoint prefix and get the rest in
 * {@link Req#rest}; WeChat's calls are under /sns/. Replies are always HTTP 200 with the code
 * inside the body, as the app's callbacks read it there. Also serves POST /api/upload, GET /img/&lt;name&gt; and GET /apk/&lt;name&gt;.
 */
public final class ApiServer {

    /** Handler of one endpoint; returns a JsonElement, a String (sent as is) or null (404). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Endpoints whose callers append to the constant (an id, "/cinemas", "getAllVouchers"). */
    private static final List<String> WITH_REST = Arrays.asList("moviesdetail", "mywantmovie", "cinemamovies",
            "moviecinemalist", "activitelist", "cancleactive", "voucher", "voucherdetail");

    private static volatile ApiServer current;

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final WeChatApi weChat;

    private ApiServer(int port, Store store) throws IOException {
        this.store = store;
        CatalogApi catalog = new CatalogApi(store);
        catalog.register(routes);
        UserApi users = new UserApi(store, catalog);
        users.register(routes);
        new OrderApi(store, users).register(routes);
        routes.put("upload", Images.upload(store));
        weChat = new WeChatApi(store);
        weChat.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the class path resource /seed.json. */
    public static ApiServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts with the seed read from seedPath, or from the class path when it is null. */
    public static ApiServer start(int port, String seedPath) throws IOException {
        ApiServer server = new ApiServer(port, new Store(loadSeed(seedPath)));
        current = server;
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (current == this) current = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS code last sent to this phone by the running server, or null. */
    public static String lastCode(String phone) {
        ApiServer s = current;
        if (s == null) return null;
        synchronized (s.store) {
            return s.store.codes.get(phone);
        }
    }

    /**
     * Test-only stand-in for the billing callback: marks an unpaid order as paid and issues its
     * tickets. Returns false when the order does not exist or is no longer unpaid.
     */
    public static boolean markPaid(String orderNo) {
        ApiServer s = current;
        if (s == null) return false;
        synchronized (s.store) {
            return OrderApi.markPaid(s.store, orderNo);
        }
    }

    /** Test hook, as the WeChat app when the user grants the login: a code for this WeChat account. */
    public static String weChatGrant(String nickname) {
        ApiServer s = current;
        synchronized (s.store) {
            return s.weChat.grant(nickname);
        }
    }

    /**
     * Test hook, as the operator's release console: publishes an app version for android
     * "reception" users, shown (is_show 1), forced or not, with its package under /apk/;
     * APP_UPDATE offers it from then on.
     */
    public static void publishVersion(int code, String name, boolean force) {
        ApiServer s = current;
        if (s == null) return;
        synchronized (s.store) {
            s.store.seed.getAsJsonArray("versions").add(Out.obj("id", code, "version_code", code, "version_name", name,
                    "system_type", "android", "user_type", "reception", "is_show", 1, "is_force", force ? 1 : 0,
                    "update_description", "新版本 " + name + "：修复已知问题",
                    "apk_download_url", "http://{host}/apk/cinemapos-" + name + ".apk"));
        }
    }

    /** java cinemapos.server.ApiServer [port=8089] [seed.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("[ApiServer] listening on http://127.0.0.1:" + s.port() + "/");
    }

    private static JsonObject loadSeed(String path) throws IOException {
        if (path != null) {
            try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        }
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    static void log(String msg) {
        System.out.println("[ApiServer] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                Images.serve(store, ex, path.substring(5));
                return;
            }
            if (path.startsWith("/apk/")) {
                Packages.serve(store, ex, path.substring(5));
                return;
            }
            Handler h = null;
            String best = null;
            if (path.startsWith("/api/") || path.startsWith("/sns/")) {
                String name = path.substring(path.startsWith("/api/") ? 5 : 1);
                for (String key : routes.keySet()) {
                    if (name.startsWith(key) && (best == null || key.length() > best.length())) best = key;
                }
                if (best != null) {
                    r.rest = name.substring(best.length()).replaceFirst("^/", "");
                    h = r.rest.isEmpty() || WITH_REST.contains(best) ? routes.get(best) : null;
                }
            }
            Object out;
            synchronized (store) {
                OrderApi.expire(store);
                out = h == null ? null : h.handle(r);
            }
            if (out == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = out instanceof JsonElement ? new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) out) : out.toString();
            text = text.replace("{host}", r.host);
            send(ex, 200, out instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                    text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * One request: query, form and JSON body parameters merged into p (body wins), the raw body,
     * the token header and the Host to build absolute image URLs.
     */
    static final class Req {
        final String method;
        final Map<String, String> p = new HashMap<>();
        final byte[] body;
        final String contentType;
        final String token;
        final String host;
        String rest = "";

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            String t = ex.getRequestHeaders().getFirst("token");
            token = t == null ? "" : t.trim();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null || h.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
            parseForm(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            body = bytes.toByteArray();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.contains("x-www-form-urlencoded")) {
                parseForm(text);
            } else if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** Integer parameter, or def when missing or not a number. */
        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Number in free text such as a path rest, or -1. */
        int num(String text) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        double d(String key, double def) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
