// Stand-in backend for the app's servers (belsaRio config API, the school's login portal "login_url" and its common API
// "school_common", portal pages and files), on the JDK's HttpServer. Data: classpath resources under /data/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    private static final Gson GSON = new Gson();
    private static final String COOKIE = "iPlanetDirectoryPro";

    private record Token(String account, String device, long expires) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final JsonArray schools, cities, users;
    private final JsonObject versions;
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final long tokenLife;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> pushIds = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        schools = load("schools.json").getAsJsonArray("schools");
        cities = load("cities.json").getAsJsonArray("cities");
        JsonObject u = load("users.json");
        users = u.getAsJsonArray("users");
        tokenLife = Long.getLong("stubserver.tokenLifeSeconds", u.get("tokenLifeSeconds").getAsLong()) * 1000;
        versions = load("versions.json").getAsJsonObject("versions");
        for (JsonElement m : load("messages.json").getAsJsonArray("messages")) {
            messages.put(m.getAsJsonObject().get("id").getAsString(), m.getAsJsonObject());
        }
        // Binding to the loopback address means only clients on this machine can reach this
        // server, unlike the real hosts that the app calls over the network.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The server's own address: scheme, host and port. */
    public String baseUrl() {
        return base;
    }

    /** Devices recorded by api/collect/device (their form fields). */
    public List<Map<String, String>> devices() {
        return new ArrayList<>(devices);
    }

    /** Push ids (sjsbh) bound by api/zfMobile/saveIMEI, by account. */
    public Map<String, String> pushIds() {
        return new HashMap<>(pushIds);
    }

    public boolean isRead(String messageId) {
        synchronized (messages) {
            JsonObject m = messages.get(messageId);
            return m != null && m.get("read").getAsBoolean();
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Stand-in server on " + s.base);
    }

    private static JsonObject load(String name) throws IOException {
        try (InputStream in = resource(name)) {
            if (in == null) throw new IOException("missing resource /data/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static InputStream resource(String name) {
        return name.contains("..") ? null : StubServer.class.getResourceAsStream("/data/" + name);
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/api/")) config(ex, path.substring(5), p);
            else if (path.startsWith("/cas/")) portalLogin(ex, path.substring(5), p);
            else if (path.startsWith("/school/api/")) common(ex, path.substring(12), p);
            else if (path.startsWith("/portal/")) portalPage(ex, path.substring(8));
            else if (path.startsWith("/pages/")) send(ex, 200, "text/html;charset=UTF-8", page(path.substring(7), Map.of()));
            else if (path.startsWith("/files/app/")) apk(ex, path.substring(11).split("/"));
            else if (path.startsWith("/files/")) file(ex, path.substring(7));
            else throw new Fail(404, "no such path " + path);
        } catch (Fail f) {
            send(ex, f.status, "text/plain;charset=UTF-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // belsaRio: BaseResponse {code, msg, data}, code 0 on success.
    private void config(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String[] s = path.split("/");
        if (path.equals("collect/device")) {
            method(ex, "POST");
            JsonObject school = school(p.get("schoolId"));
            if (school == null) { json(ex, base(1, "unknown school " + p.get("schoolId"), null)); return; }
            Map<String, String> d = new HashMap<>(p);
            devices.removeIf(o -> o.get("schoolId").equals(d.get("schoolId")) && String.valueOf(o.get("deviceId")).equals(String.valueOf(d.get("deviceId"))));
            devices.add(d);
            json(ex, base(0, "device recorded", null));
            return;
        }
        method(ex, "GET");
        if (path.equals("cityList")) {
            int limit, offset;
            try {
                limit = Integer.parseInt(p.get("limit"));
                offset = Integer.parseInt(p.get("offset"));
            } catch (NumberFormatException e) {
                json(ex, base(1, "limit and offset must be numbers", null));
                return;
            }
            if (limit <= 0 || offset < 0) { json(ex, base(1, "limit must be > 0 and offset >= 0", null)); return; }
            JsonArray rows = new JsonArray();
            for (int i = offset; i < Math.min(cities.size(), offset + limit); i++) rows.add(cities.get(i));
            json(ex, base(0, "ok", obj("total", cities.size(), "rows", rows)));
        } else if (path.equals("schoolList")) {
            String city = p.get("cityName");
            if (city == null || city.isEmpty()) { json(ex, base(1, "cityName required", null)); return; }
            JsonArray list = new JsonArray();
            for (JsonElement e : schools) {
                if (city.equals(e.getAsJsonObject().get("city").getAsString())) list.add(filled(e.getAsJsonObject()));
            }
            json(ex, base(0, "ok", list));
        } else if (s.length == 2 && s[0].equals("appConfig")) {
            JsonObject school = school(s[1]);
            json(ex, school == null ? base(1, "unknown school " + s[1], null) : base(0, "ok", filled(school)));
        } else if (s.length == 3 && s[0].equals("currentVersion") || s.length == 4 && path.startsWith("version/history/")) {
            boolean history = s.length == 4;
            String id = s[s.length - 2];
            List<JsonObject> list = versions(id, s[s.length - 1]);
            if (school(id) == null) json(ex, base(1, "unknown school " + id, null));
            else if (history) json(ex, base(0, "ok", list.isEmpty() ? null : GSON.toJsonTree(list)));
            else if (list.isEmpty()) json(ex, base(1, "no version for " + s[2], null));
            else json(ex, base(0, "ok", list.get(0)));
        } else {
            throw new Fail(404, "no such api " + path);
        }
    }

    /** Versions of a school on a platform (any case), newest first, with their download URL. */
    private List<JsonObject> versions(String schoolId, String platform) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject bySystem = versions.getAsJsonObject(schoolId);
        if (bySystem == null) return list;
        for (String sys : bySystem.keySet()) {
            if (!sys.equalsIgnoreCase(platform)) continue;
            for (JsonElement e : bySystem.getAsJsonArray(sys)) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                if (sys.equalsIgnoreCase("android")) {
                    v.addProperty("downLoadUrl", base + "/files/app/" + schoolId + "/" + v.get("currentVersion").getAsString() + ".apk");
                }
                list.add(v);
            }
        }
        list.sort((a, b) -> compareVersions(b.get("currentVersion").getAsString(), a.get("currentVersion").getAsString()));
        return list;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    // login_url: token answers carry a string code, "200" on success.
    private void portalLogin(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.equals("login")) {
            loginPage(ex, p);
            return;
        }
        method(ex, "POST");
        String device = p.getOrDefault("mobileBT", "");
        if (path.equals("mobile/getAccessToken")) {
            JsonObject client = null;
            for (JsonElement e : schools) {
                if (e.getAsJsonObject().get("appKey").getAsString().equals(p.get("clientId"))) client = e.getAsJsonObject();
            }
            JsonObject user = user(p.get("username"), p.get("password"));
            if (client == null) {
                json(ex, obj("code", "40002", "message", "unknown clientId " + p.get("clientId")));
            } else if (user == null || !user.get("schoolId").equals(client.get("schoolId"))) {
                json(ex, obj("code", "40003", "message", "用户名或密码错误"));
            } else {
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, new Token(user.get("account").getAsString(), device, System.currentTimeMillis() + tokenLife));
                json(ex, obj("code", "200", "message", "ok", "access_token", t, "expires_in", tokenLife / 1000));
            }
        } else if (path.equals("v2/delTicket")) {
            String ticket = p.get(COOKIE);
            if (ticket == null) throw new Fail(400, COOKIE + " required");
            json(ex, obj("code", "200", "message", tickets.remove(ticket) != null ? "ticket deleted" : "no such ticket"));
        } else {
            String t = p.get("access_token");
            Token k = token(t, device);
            if (!path.equals("mobile/profileUser") && !path.equals("mobile/validate_token") && !path.equals("mobile/refresh_token")) {
                throw new Fail(404, "no such path " + path);
            } else if (k == null) {
                json(ex, obj("code", "40001", "message", "access_token invalid or expired"));
            } else if (path.equals("mobile/profileUser")) {
                JsonObject user = user(k.account(), null);
                json(ex, obj("code", "200", "message", "ok", "data", obj("account", k.account(), "name", user.get("name"), "schoolId", user.get("schoolId"))));
            } else {
                if (path.equals("mobile/refresh_token")) tokens.put(t, k = new Token(k.account(), k.device(), System.currentTimeMillis() + tokenLife));
                json(ex, obj("code", "200", "message", "ok", "access_token", t, "expires_in", (k.expires() - System.currentTimeMillis()) / 1000));
            }
        }
    }

    /** The portal sign-in page: a valid token, ticket cookie or posted password signs in and redirects to service. */
    private void loginPage(HttpExchange ex, Map<String, String> p) throws IOException {
        String service = p.get("service");
        if (service == null || service.isEmpty()) throw new Fail(400, "service required");
        Token k = token(p.get("access_token"), p.getOrDefault("mobileBT", ""));
        String account = k != null ? k.account() : tickets.get(String.valueOf(cookie(ex)));
        boolean posted = ex.getRequestMethod().equals("POST");
        if (account == null && posted) {
            JsonObject user = user(p.get("username"), p.get("password"));
            if (user != null) account = user.get("account").getAsString();
        }
        if (account == null) {
            String error = posted ? "用户名或密码错误" : "";
            send(ex, 200, "text/html;charset=UTF-8", page("login.html", Map.of("{service}", escape(service), "{error}", error)));
            return;
        }
        String ticket = cookie(ex);
        if (ticket == null || !account.equals(tickets.get(ticket))) {
            ticket = "TGT-" + UUID.randomUUID();
            tickets.put(ticket, account);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + ticket + "; Path=/");
        }
        ex.getResponseHeaders().set("Location", service);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private Token token(String t, String device) {
        Token k = t == null ? null : tokens.get(t);
        if (k != null && k.expires() < System.currentTimeMillis()) {
            tokens.remove(t);
            return null;
        }
        return k != null && !k.device().isEmpty() && !device.isEmpty() && !k.device().equals(device) ? null : k;
    }

    // school_common: MsgIdBean-style string code, "0" on success; xzgy answers MsgIdEntity with data.status.
    private void common(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        method(ex, "POST");
        String account = p.get("account");
        switch (path) {
            case "zfMobile/saveIMEI":
                if (user(account, null) == null) json(ex, obj("code", "1", "message", "unknown account " + account));
                else if (p.get("sjsbh") == null || p.get("sjsbh").isEmpty()) json(ex, obj("code", "1", "message", "sjsbh required"));
                else {
                    pushIds.put(account, p.get("sjsbh"));
                    json(ex, obj("code", "0", "message", "bound"));
                }
                break;
            case "zfMobile/unbindIMEI":
                boolean had = account != null && pushIds.remove(account) != null;
                json(ex, obj("code", had ? "0" : "1", "message", had ? "unbound" : "no device bound to " + account));
                break;
            case "mymessage/updateStatus":
                List<String> ids = new ArrayList<>();
                for (String id : p.getOrDefault("ids", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
                synchronized (messages) {
                    for (String id : ids) {
                        if (!isKind(id, "mymessage")) { json(ex, obj("code", "1", "msg", "unknown message " + id)); return; }
                    }
                    for (String id : ids) messages.get(id).addProperty("read", true);
                }
                json(ex, obj("code", ids.isEmpty() ? "1" : "0", "msg", ids.isEmpty() ? "ids required" : "ok", "data", ids.size()));
                break;
            case "xzgy/updateStatus":
                String id = p.get("id");
                boolean ok;
                synchronized (messages) {
                    ok = isKind(id, "xzgy");
                    if (ok) messages.get(id).addProperty("read", true);
                }
                String msg = ok ? "ok" : "unknown message " + id;
                // A refused id gets no data object, only the error code and message.
                json(ex, ok ? obj("data", obj("status", "success", "message", msg), "error_code", "0", "message", msg) : obj("error_code", "1", "message", msg));
                break;
            default:
                throw new Fail(404, "no such api " + path);
        }
    }

    private boolean isKind(String id, String kind) {
        return id != null && messages.containsKey(id) && messages.get(id).get("kind").getAsString().equals(kind);
    }

    /** A portal page for the signed-in user; without a valid ticket cookie it sends the browser to the sign-in page. */
    private void portalPage(HttpExchange ex, String name) throws IOException {
        String account = tickets.get(String.valueOf(cookie(ex)));
        if (account == null) {
            String self = base + ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
            ex.getResponseHeaders().set("Location", base + "/cas/login?service=" + URLEncoder.encode(self, StandardCharsets.UTF_8));
            send(ex, 302, "text/plain", new byte[0]);
            return;
        }
        JsonObject user = user(account, null);
        StringBuilder list = new StringBuilder();
        int unread = 0;
        synchronized (messages) {
            for (JsonObject m : messages.values()) {
                if (!m.get("account").getAsString().equals(account)) continue;
                boolean read = m.get("read").getAsBoolean();
                if (!read) unread++;
                list.append("<li id=\"").append(m.get("id").getAsString()).append("\">").append(escape(m.get("title").getAsString()))
                        .append(read ? "（已读）" : "（未读）").append("</li>");
            }
        }
        send(ex, 200, "text/html;charset=UTF-8", page(name, Map.of("{account}", account, "{name}", escape(user.get("name").getAsString()),
                "{school}", escape(school(user.get("schoolId").getAsString()).get("loginTitle").getAsString()),
                "{unread}", String.valueOf(unread), "{messages}", list.toString())));
    }

    private byte[] page(String name, Map<String, String> values) throws IOException {
        String html = new String(bytes("www/" + name), StandardCharsets.UTF_8).replace("{base}", base);
        for (Map.Entry<String, String> e : values.entrySet()) html = html.replace(e.getKey(), e.getValue());
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** An APK-named zip built from a released Android version of a school: its notes, for the download and install jobs. */
    private void apk(HttpExchange ex, String[] s) throws IOException {
        method(ex, "GET");
        String version = s.length == 2 && s[1].endsWith(".apk") ? s[1].substring(0, s[1].length() - 4) : "";
        JsonObject v = null;
        for (JsonObject o : versions(s[0], "Android")) if (o.get("currentVersion").getAsString().equals(version)) v = o;
        if (v == null) throw new Fail(404, "no such version");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The archive holds only assets/version.json, with no AndroidManifest.xml or signature, so
        // unlike a released APK it cannot be installed by Android and only carries the version
        // notes.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/version.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            JsonObject notes = v.deepCopy();
            notes.addProperty("schoolId", s[0]);
            zip.write(notes.toString().getBytes(StandardCharsets.UTF_8));
        }
        disposition(ex, s[0].substring(0, 8).toLowerCase() + "-" + version + ".apk");
        send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
    }

    /** A data file; images are shown inline, other files are sent as attachments. */
    private void file(HttpExchange ex, String name) throws IOException {
        method(ex, "GET");
        byte[] data = bytes("files/" + name);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = Map.of("png", "image/png", "pdf", "application/pdf", "txt", "text/plain;charset=UTF-8").getOrDefault(ext, "application/octet-stream");
        if (!type.startsWith("image/")) disposition(ex, name);
        send(ex, 200, type, data);
    }

    private static void disposition(HttpExchange ex, String name) {
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = resource(name)) {
            if (in == null) throw new Fail(404, "no such file " + name);
            return in.readAllBytes();
        }
    }

    private JsonObject school(String id) {
        for (JsonElement e : schools) if (e.getAsJsonObject().get("schoolId").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The user with this account, and this password unless password is null. */
    private JsonObject user(String account, String password) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("account").getAsString().equals(account) && (password == null || u.get("password").getAsString().equals(password))) return u;
        }
        return null;
    }

    /** A school's configuration with {base} filled in from this server's address. */
    private JsonObject filled(JsonObject school) {
        return JsonParser.parseString(school.toString().replace("{base}", base)).getAsJsonObject();
    }

    private static JsonObject base(int code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith(COOKIE + "=")) return c.trim().substring(COOKIE.length() + 1);
            }
        }
        return null;
    }

    private static void method(HttpExchange ex, String method) {
        if (!ex.getRequestMethod().equals(method)) throw new Fail(405, method + " only");
    }

    /** Query parameters, and the fields of a form-encoded POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestMethod().equals("POST") && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
