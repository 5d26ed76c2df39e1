// Backend stand-in for the app (not the real service): serves the client API on 127.0.0.1 from its
// own data file (stubs/backend/data.json), keeping accounts, tokens, devices and OTP codes in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final long MIN = 60_000L;
    private static final String NOT_AUTHENTICATED = "NOT_AUTHENTICATED";
    private static final String INVALID_INPUT = "INVALID_INPUT";
    private static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27e1d5d21ed5");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, List<Programme>> programmes = new HashMap<>();
    private final Map<String, JsonObject> films = new LinkedHashMap<>();
    private final Map<String, JsonObject> series = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> episodes = new HashMap<>();
    private final Map<String, JsonObject> episodeSeries = new HashMap<>();
    private final Map<String, Long> streams = new HashMap<>();
    /** Streams of the channels on the Zenmetor CDN, whose redirector sends players on to a session URL. */
    private final Set<String> zenmetorStreams = new HashSet<>();
    private final List<String> streamRequests = new ArrayList<>();
    /** The licence tickets handed out in playback info, by ticket. */
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final List<String> licenseRequests = new ArrayList<>();

    static class Account {
        String username, password;
        Set<String> vouchers, msisdns, ispAddresses, notEntitled;
        int deviceLimit, removalsLeft;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    static class Session {
        Account account;
        String deviceId, access, refresh;
        long accessExpires, refreshExpires;
    }

    static class Otp {
        String msisdn, code;
        long expires;
        int tries;
    }

    static class Ticket {
        String contentId, deviceId;
        long licenseExpires;
    }

    static class Programme {
        String id, title, channelId;
        long start, stop;
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start();
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
    }

    /** Starts on the port of the system property backend.port (default 8090, 0 = any free port). */
    public static BackendServer start() throws IOException {
        return start(Integer.getInteger("backend.port", 8090));
    }

    /** The data file is the system property backend.data, else stubs/backend/data.json. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    private BackendServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        load();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app's base URL, e.g. http://127.0.0.1:8090/client/ */
    public String baseUrl() {
        return base + "/client/";
    }

    /** Replaces a top-level entry of the data (e.g. checkVersion, allowedLogins) for later answers. */
    public synchronized void setData(String key, String json) {
        data.add(key, JsonParser.parseString(json));
    }

    /** The last OTP code generated for this msisdn, or null. */
    /** The stream URLs (path and query) requested so far: manifests, keepalives, teardowns. */
    public synchronized List<String> streamRequests() {
        return new ArrayList<>(streamRequests);
    }

    /** The licence tickets handed out in playback info so far, as "contentId ticket". */
    public synchronized List<String> issuedTickets() {
        List<String> list = new ArrayList<>();
        tickets.forEach((ticket, t) -> list.add(t.contentId + " " + ticket));
        return list;
    }

    /** The licence requests answered or refused so far, as "contentId ticket" (ticket "null" when missing). */
    public synchronized List<String> licenseRequests() {
        return new ArrayList<>(licenseRequests);
    }

    /** Lets every access token run out now, as its expiry does; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        accessTokens.values().forEach(s -> s.accessExpires = 0);
    }

    public synchronized String lastOtpCode(String msisdn) {
        return lastOtp.get(msisdn);
    }

    // ---- data

    private void load() {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.username = str(o, "username");
            a.password = str(o, "password");
            a.vouchers = new HashSet<>(strings(o, "vouchers"));
            a.msisdns = new HashSet<>(strings(o, "msisdns"));
            a.ispAddresses = new HashSet<>(strings(o, "ispAddresses"));
            a.notEntitled = new HashSet<>(strings(o, "notEntitled"));
            a.deviceLimit = (int) num(o, "deviceLimit", 3);
            a.removalsLeft = (int) num(o, "deviceRemovals", 5);
            for (JsonElement d : o.getAsJsonArray("devices")) {
                a.devices.put(str(d.getAsJsonObject(), "deviceId"), d.getAsJsonObject());
            }
            accounts.put(a.username, a);
        }
        long now = System.currentTimeMillis();
        long from = (now - 6 * 60 * MIN) / (30 * MIN) * (30 * MIN);
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            String id = str(c, "id");
            channels.put(id, c);
            streams.put(id, 3600L);
            if ("Zenmetor".equals(str(c, "cdn"))) zenmetorStreams.add(id);
            List<String> titles = strings(c, "titles");
            Random r = new Random(id.hashCode());
            List<Programme> list = new ArrayList<>();
            for (long t = from; t < now + 12 * 60 * MIN; ) {
                Programme p = new Programme();
                p.channelId = id;
                p.start = t;
                t += (30 + 15 * r.nextInt(3)) * MIN;
                p.stop = t;
                p.title = titles.get(list.size() % titles.size());
                p.id = id + "-" + p.start / MIN;
                list.add(p);
                streams.put(p.id, (p.stop - p.start) / 1000);
                if ("Zenmetor".equals(str(c, "cdn"))) zenmetorStreams.add(p.id);
            }
            programmes.put(id, list);
        }
        for (JsonElement e : data.getAsJsonArray("films")) {
            JsonObject f = e.getAsJsonObject();
            films.put(str(f, "id"), f);
            streams.put(str(f, "id"), num(f, "runtime", 5400));
            streams.put(str(f, "id") + "-trailer", 120L);
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "id");
            series.put(id, s);
            for (JsonElement se : s.getAsJsonArray("seasons")) {
                String season = str(se.getAsJsonObject(), "number");
                List<Map<String, Object>> list = new ArrayList<>();
                for (String title : strings(se.getAsJsonObject(), "episodes")) {
                    int n = list.size() + 1;
                    String episodeId = id + "-s" + season + "e" + n;
                    list.add(map("id", episodeId, "title", title, "episodeNumber", n,
                            "description", "Season " + season + ", episode " + n + " of " + str(s, "title") + ".",
                            "runtime", num(s, "episodeRuntime", 1800), "covers", covers("episodes/" + episodeId)));
                    episodeSeries.put(episodeId, s);
                    streams.put(episodeId, num(s, "episodeRuntime", 1800));
                }
                episodes.put(id + "/" + season, list);
            }
        }
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (Fail f) {
            reply = json(f.status, map("status", f.status, "code", f.code, "message", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, map("status", 500, "code", "SYSTEM_ERROR", "message", String.valueOf(e)));
        }
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        if (method.equals("GET") && path.startsWith("/images/") && path.endsWith(".png")) {
            return png(path);
        }
        if (method.equals("GET") && path.startsWith("/streams/")) {
            streamRequests.add(ex.getRequestURI().toString());
            return stream(path, ex.getRequestURI().getRawQuery());
        }
        if (!path.startsWith("/client/")) {
            throw notFound();
        }
        String[] s = path.substring("/client/".length()).split("/");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");

        if (post && at(s, "oauth/token")) return json(token(ex, form(body)));
        if (post && at(s, "login/isp")) return json(loginIsp(ex, obj(body)));
        if (post && at(s, "login/otp/generate")) return json(requestOtp(obj(body)));
        if (post && at(s, "login/otp/validate")) return json(loginOtp(obj(body)));
        if (post && at(s, "login/voucher")) return json(loginVoucher(obj(body)));
        if (post && at(s, "api/notification/checkversion")) return json(checkVersion(obj(body)));
        if (post && at(s, "drm/license")) return license(ex.getRequestHeaders().getFirst("X-License-Ticket"), query, raw);

        Session session = session(ex);
        Account a = session.account;
        String version = ex.getRequestHeaders().getFirst("Accept-Version");
        if (version != null && !version.equals("1.0")) {
            throw new Fail(400, INVALID_INPUT, "Unsupported Accept-Version " + version);
        }
        if (get && at(s, "api/branding/*")) return json(branding());
        if (post && at(s, "oauth/change/password")) return changePassword(a, form(body));
        if (get && at(s, "api/features")) return json(map("enabledFeatures", data.get("features")));
        if (get && at(s, "api/notification/topics")) return json(data.get("topics"));
        if (get && at(s, "api/devices")) return json(devices(a));
        if (post && at(s, "api/devices")) return json(addDevice(session, obj(body)));
        if (method.equals("DELETE") && at(s, "api/devices/*")) return removeDevice(a, s[2]);
        if (get && at(s, "api/devices/channels")) return json(channels(a));
        if (get && at(s, "api/devices/channels/notEntitled")) return json(notEntitled(a));
        if (post && at(s, "api/epg/grid")) return json(epgGrid(a, obj(body)));
        if (get && at(s, "api/epg/grid/*/*")) return json(epgEvent(a, s[3], s[4]));
        if (get && at(s, "api/channels/*/images/*")) return json(images(a, s[2], s[4], query));
        if (post && at(s, "api/devices/playbackinfo")) return json(playbackInfo(session, obj(body)));
        if (get && at(s, "api/devices/categories")) return json(vodCategories(query));
        if (get && at(s, "api/devices/categories/*")) return json(vodCategory(s[3], query));
        if (get && at(s, "api/devices/vod/*")) return json(vodDetails(s[3]));
        if (get && at(s, "api/devices/seriescategories")) return json(seriesCategories(query));
        if (get && at(s, "api/devices/seriescategories/*")) return json(seriesCategory(s[3], query));
        if (get && at(s, "api/devices/series/*")) return json(seriesDetails(s[3]));
        if (get && at(s, "api/devices/series/*/seasons/*/episodes")) return json(seasonEpisodes(s[3], s[5], query));
        if (post && at(s, "api/v2/search")) return json(search(a, obj(body)));
        throw notFound();
    }

    private static boolean at(String[] s, String pattern) {
        String[] p = pattern.split("/");
        if (p.length != s.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("*") && !p[i].equals(s[i])) return false;
        }
        return true;
    }

    // ---- logins and tokens

    private Map<String, Object> token(HttpExchange ex, Map<String, String> form) {
        if (!"client".equals(form.get("scope"))) throw invalid("scope must be client");
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("password")) {
            String deviceId = basicDeviceId(ex);
            Account a = accounts.get(form.get("username"));
            if (a == null || !a.password.equals(form.get("password"))) {
                throw new Fail(401, NOT_AUTHENTICATED, NOT_AUTHENTICATED);
            }
            return issue(a, deviceId);
        }
        if (grant.equals("refresh_token")) {
            Session old = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (old == null || old.refreshExpires < System.currentTimeMillis()) {
                throw new Fail(401, NOT_AUTHENTICATED, NOT_AUTHENTICATED);
            }
            accessTokens.remove(old.access);
            return issue(old.account, old.deviceId);
        }
        throw invalid("unknown grant_type " + grant);
    }

    private String basicDeviceId(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) throw invalid("missing Basic device header");
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw invalid("bad Basic header");
        }
        int colon = decoded.indexOf(':');
        String deviceId = colon < 0 ? decoded : decoded.substring(0, colon);
        if (deviceId.isEmpty()) throw invalid("empty device id");
        return deviceId;
    }

    private Map<String, Object> issue(Account a, String deviceId) {
        long now = System.currentTimeMillis();
        long seconds = num(data, "tokenSeconds", 3600);
        Session s = new Session();
        s.account = a;
        s.deviceId = deviceId;
        s.access = randomToken();
        s.refresh = randomToken();
        s.accessExpires = now + seconds * 1000;
        s.refreshExpires = now + num(data, "refreshTokenSeconds", 604800) * 1000;
        accessTokens.put(s.access, s);
        refreshTokens.put(s.refresh, s);
        return map("access_token", s.access, "token_type", "bearer", "refresh_token", s.refresh, "expires_in", seconds);
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private Session session(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Session s = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7).trim()) : null;
        if (s != null && s.accessExpires < System.currentTimeMillis()) {
            accessTokens.remove(s.access);
            s = null;
        }
        if (s == null) throw new Fail(401, NOT_AUTHENTICATED, NOT_AUTHENTICATED);
        return s;
    }

    private Map<String, Object> loginIsp(HttpExchange ex, JsonObject body) {
        String deviceId = required(body, "device_id");
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        for (Account a : accounts.values()) {
            if (a.ispAddresses.contains(address)) return issue(a, deviceId);
        }
        throw new Fail(401, NOT_AUTHENTICATED, NOT_AUTHENTICATED);
    }

    private Map<String, Object> requestOtp(JsonObject body) {
        String msisdn = required(body, "msisdn");
        if (accountByMsisdn(msisdn) == null) throw new Fail(400, INVALID_INPUT, "Unknown phone number.");
        Otp otp = new Otp();
        otp.msisdn = msisdn;
        otp.code = String.format("%06d", random.nextInt(1_000_000));
        otp.expires = System.currentTimeMillis() + num(data, "otpSeconds", 300) * 1000;
        String transactionId = UUID.randomUUID().toString();
        otps.put(transactionId, otp);
        lastOtp.put(msisdn, otp.code);
        System.out.println("OTP code for " + msisdn + ": " + otp.code + " (transaction " + transactionId + ")");
        return map("transaction_id", transactionId, "expires_in", num(data, "otpSeconds", 300));
    }

    private Map<String, Object> loginOtp(JsonObject body) {
        String msisdn = required(body, "msisdn");
        String code = required(body, "otp");
        String deviceId = required(body, "device_id");
        String transactionId = required(body, "transaction_id");
        Otp otp = otps.get(transactionId);
        if (otp == null || otp.expires < System.currentTimeMillis() || !otp.msisdn.equals(msisdn)) {
            otps.remove(transactionId);
            throw new Fail(401, NOT_AUTHENTICATED, "The code has expired, please request a new one.");
        }
        if (!otp.code.equals(code)) {
            if (++otp.tries >= 3) otps.remove(transactionId);
            throw new Fail(401, NOT_AUTHENTICATED, "Wrong code.");
        }
        otps.remove(transactionId);
        return issue(accountByMsisdn(msisdn), deviceId);
    }

    private Account accountByMsisdn(String msisdn) {
        for (Account a : accounts.values()) {
            if (a.msisdns.contains(msisdn)) return a;
        }
        return null;
    }

    private Map<String, Object> loginVoucher(JsonObject body) {
        String voucher = required(body, "voucher_id");
        String deviceId = required(body, "device_id");
        for (Account a : accounts.values()) {
            if (a.vouchers.contains(voucher)) return issue(a, deviceId);
        }
        throw new Fail(401, NOT_AUTHENTICATED, "Unknown voucher.");
    }

    private Reply changePassword(Account a, Map<String, String> form) {
        if (!a.password.equals(form.get("oldpassword"))) throw new Fail(400, "WRONG_PASSWORD", "WRONG_PASSWORD");
        String password = form.get("newpassword");
        if (password == null || password.isEmpty()) throw invalid("empty new password");
        a.password = password;
        return empty();
    }

    private Map<String, Object> checkVersion(JsonObject body) {
        String version = required(body, "version");
        JsonObject rules = data.getAsJsonObject("checkVersion");
        String status = str(rules, "default");
        for (String s : new String[] {"VERSION_OK", "RECOMMENDED_UPGRADE", "FORCE_UPGRADE"}) {
            if (strings(rules, s).contains(version)) status = s;
        }
        List<Object> logins = null;
        if (data.get("allowedLogins") != null && data.get("allowedLogins").isJsonArray()) {
            logins = new ArrayList<>();
            String login = base + "/client/login/";
            for (JsonElement e : data.getAsJsonArray("allowedLogins")) {
                String type = str(e.getAsJsonObject(), "type");
                Map<String, Object> m = map("name", str(e.getAsJsonObject(), "name"), "type", type);
                if (type.equals("Credentials")) m.put("loginAddress", base + "/client/oauth/token");
                if (type.equals("ISP")) m.put("loginAddress", login + "isp");
                if (type.equals("VOUCHER")) m.put("loginAddress", login + "voucher");
                if (type.equals("OTP")) {
                    m.put("generationAddress", login + "otp/generate");
                    m.put("validationAddress", login + "otp/validate");
                }
                logins.add(m);
            }
        }
        return map("status", status, "appStoreUrl", str(rules, "appStoreUrl"), "allowedLogins", logins);
    }

    private JsonObject branding() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("branding").entrySet()) {
            String v = e.getValue().getAsString();
            out.addProperty(e.getKey(), v.startsWith("/images/") ? base + v : v);
        }
        return out;
    }

    // ---- devices

    private Map<String, Object> devices(Account a) {
        return map("deviceList", new ArrayList<>(a.devices.values()), "deviceLimit", a.deviceLimit);
    }

    private Map<String, Object> addDevice(Session session, JsonObject body) {
        Account a = session.account;
        String id = first(body, "deviceId", "id", "cxDeviceId");
        if (id == null || id.isEmpty()) id = session.deviceId;
        JsonObject old = a.devices.get(id);
        if (old == null && a.devices.size() >= a.deviceLimit) {
            throw new Fail(400, "DEVICE_LIMIT_EXCEEDED", "The account already has " + a.deviceLimit + " devices.");
        }
        String name = first(body, "friendlyName", "name");
        String type = first(body, "deviceType", "type");
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", id);
        d.addProperty("friendlyName", name != null ? name : old != null ? str(old, "friendlyName") : "Unknown Device");
        d.addProperty("operatorControlled", old != null && old.get("operatorControlled").getAsBoolean());
        d.addProperty("deviceType", type != null ? type : old != null ? str(old, "deviceType") : "Android");
        a.devices.put(id, d);
        return devices(a);
    }

    private Reply removeDevice(Account a, String deviceId) {
        if (!a.devices.containsKey(deviceId)) throw notFound();
        if (a.removalsLeft <= 0) throw new Fail(400, "DEVICE_REMOVAL_EXCEEDED", "No device removals left.");
        a.removalsLeft--;
        a.devices.remove(deviceId);
        accessTokens.values().removeIf(s -> s.account == a && s.deviceId.equals(deviceId));
        refreshTokens.values().removeIf(s -> s.account == a && s.deviceId.equals(deviceId));
        return empty();
    }

    // ---- channels and EPG

    private JsonObject entitled(Account a, String channelId) {
        JsonObject c = channels.get(channelId);
        if (c == null) throw notFound();
        if (a.notEntitled.contains(channelId)) {
            throw new Fail(400, "MISSING_ENTITLEMENT", str(c, "name") + " is not part of your subscription.");
        }
        return c;
    }

    private Map<String, Object> channels(Account a) {
        List<Object> list = new ArrayList<>();
        for (JsonObject c : channels.values()) {
            String id = str(c, "id");
            if (a.notEntitled.contains(id)) continue;
            List<Object> programs = new ArrayList<>();
            for (Programme p : programmes.get(id)) {
                programs.add(map("id", p.id, "title", p.title, "description", describe(p), "dash", streamUrl(p.id),
                        "start", iso(p.start), "stop", iso(p.stop)));
            }
            list.add(map("id", id, "name", str(c, "name"), "description", str(c, "description"),
                    "logo", image("logos/" + id), "dash", streamUrl(id), "cdn", str(c, "cdn"),
                    "live_mode", str(c, "liveMode"), "startover_behavior", str(c, "startover"), "programs", programs));
        }
        return map("channels", list);
    }

    private List<Object> notEntitled(Account a) {
        List<Object> list = new ArrayList<>();
        for (String id : channels.keySet()) {
            if (a.notEntitled.contains(id)) list.add(map("id", id, "logoUrl", image("logos/" + id)));
        }
        return list;
    }

    /** How long a programme stays in catch-up after its end: the data file's "catchupDays". */
    private long catchupMs() {
        return num(data, "catchupDays", 7) * 24 * 60 * MIN;
    }

    private String describe(Programme p) {
        return p.title + " on " + str(channels.get(p.channelId), "name") + ".";
    }

    private Map<String, Object> epgGrid(Account a, JsonObject body) {
        List<Object> list = new ArrayList<>();
        if (body.get("channelsIds") == null || !body.get("channelsIds").isJsonArray()) throw invalid("channelsIds");
        long keep = catchupMs();
        for (String id : strings(body, "channelsIds")) {
            if (!channels.containsKey(id) || a.notEntitled.contains(id)) continue;
            List<Object> programs = new ArrayList<>();
            for (Programme p : programmes.get(id)) {
                programs.add(map("id", p.id, "title", p.title, "start", iso(p.start), "expiration", iso(p.stop + keep)));
            }
            list.add(map("id", id, "programs", programs));
        }
        return map("epgGridCacheTimeMins", 30, "channels", list);
    }

    /** A programme's catch-up is available from its start, or "catchupDelayMin" minutes after it on a channel that sets them. */
    private static long available(JsonObject channel, Programme p) {
        return p.start + num(channel, "catchupDelayMin", 0) * MIN;
    }

    private Programme programme(String channelId, String programId) {
        for (Programme p : programmes.get(channelId)) {
            if (p.id.equals(programId)) return p;
        }
        throw notFound();
    }

    private Map<String, Object> epgEvent(Account a, String channelId, String programId) {
        JsonObject c = entitled(a, channelId);
        Programme p = programme(channelId, programId);
        return map("id", p.id, "description", describe(p), "previewUrl", image("preview/" + p.id),
                "dash", streamUrl(p.id), "cdn", str(c, "cdn"), "availabilityTime", iso(available(c, p)));
    }

    private Object images(Account a, String channelId, String kind, Map<String, String> query) {
        entitled(a, channelId);
        long now = System.currentTimeMillis() / MIN * MIN;
        if (kind.equals("preview") || kind.equals("thumb")) {
            return map("time", iso(now), "url", image("thumbs/" + channelId + "/" + now / 1000));
        }
        if (!kind.equals("thumbs")) throw notFound();
        int count = intParam(query, "count", 1);
        long start = parseTime(query.get("startTime"));
        long end = parseTime(query.get("endTime"));
        if (count < 1 || count > 500 || end < start) throw invalid("count or time range");
        long step = count == 1 ? 0 : (end - start) / (count - 1);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long t = start + i * step;
            list.add(map("time", iso(t), "url", image("thumbs/" + channelId + "/" + t / 1000)));
        }
        return list;
    }

    // ---- playback

    private Map<String, Object> playbackInfo(Session session, JsonObject body) {
        String contentId = required(body, "contentId");
        String programId = str(body, "programId");
        boolean offline = "OFFLINE".equals(str(body, "licenseType"));
        String stream;
        if (films.containsKey(contentId) || episodeSeries.containsKey(contentId)) {
            JsonObject item = films.containsKey(contentId) ? films.get(contentId) : episodeSeries.get(contentId);
            if (offline && !bool(item, "offline")) throw invalid("offline playback not allowed for " + contentId);
            stream = streamUrl(contentId);
        } else {
            entitled(session.account, contentId);
            if (offline) throw invalid("offline playback not allowed for channels");
            stream = streamUrl(programId != null && !programId.isEmpty() ? programme(contentId, programId).id : contentId);
        }
        long now = System.currentTimeMillis();
        Ticket ticket = new Ticket();
        ticket.contentId = contentId;
        ticket.deviceId = session.deviceId;
        ticket.licenseExpires = Instant.ofEpochMilli(now + (offline ? num(data, "offlineLicenseDays", 30) * 24 * 60 : 24 * 60) * MIN)
                .truncatedTo(ChronoUnit.SECONDS).toEpochMilli();
        String id = randomToken();
        tickets.put(id, ticket);
        return map("drm", map("licenseServerUrl", base + "/client/drm/license",
                        "licenseRequest", map("headers", map("X-License-Ticket", id),
                                "queryParams", map("contentId", contentId, "deviceId", session.deviceId)),
                        "licenseExpiration", iso(ticket.licenseExpires)),
                "playback", map("video", stream),
                "metadata", map("validUntil", iso(now + 6 * 60 * MIN)));
    }

    /**
     * The licence server: a key request with a ticket handed out for this content and device gets the
     * licence of the content's key, lasting until the licence expiry that came with the ticket (none
     * left when that has passed). The request is the stream's PSSH box, as the player's DRM sends it.
     */
    private Reply license(String ticketId, Map<String, String> query, byte[] request) {
        String contentId = query.get("contentId");
        licenseRequests.add(contentId + " " + ticketId);
        Ticket ticket = ticketId == null ? null : tickets.get(ticketId);
        if (ticket == null || !ticket.contentId.equals(contentId) || !ticket.deviceId.equals(query.get("deviceId"))) {
            throw new Fail(403, "LICENSE_DENIED", "No licence ticket for " + contentId + " on this device");
        }
        if (!protectedStream(contentId) || !Arrays.equals(request, pssh(contentId))) {
            throw invalid("the key request is not for " + contentId);
        }
        long seconds = Math.max(0, (ticket.licenseExpires - System.currentTimeMillis()) / 1000);
        // This licence server answers with plain text lines naming the content, its key id and the
        // seconds left, unlike a Widevine licence server, which answers with a signed binary
        // licence message.
        String licence = "contentId=" + contentId + "\nkeyId=" + keyId(contentId) + "\ndurationSeconds=" + seconds + "\n";
        return new Reply(200, "application/octet-stream", licence.getBytes(StandardCharsets.UTF_8));
    }

    // ---- VOD and series

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject byId(String key, String id) {
        for (JsonObject o : objects(data, key)) {
            if (id.equals(str(o, "id"))) return o;
        }
        throw notFound();
    }

    private Map<String, Object> shortcut(JsonObject item, String kind) {
        return map("id", str(item, "id"), "title", str(item, "title"), "covers", covers(kind + "/" + str(item, "id")));
    }

    private Map<String, Object> vodCategory(JsonObject category, List<String> ids) {
        List<Object> vods = new ArrayList<>();
        for (String id : ids) vods.add(shortcut(films.get(id), "vod"));
        return map("id", str(category, "id"), "name", str(category, "name"), "vodCount", strings(category, "films").size(), "vods", vods);
    }

    private List<Object> vodCategories(Map<String, String> query) {
        boolean hide = "true".equals(query.get("hideVod"));
        List<Object> list = new ArrayList<>();
        for (JsonObject c : page(objects(data, "vodCategories"), query)) {
            list.add(vodCategory(c, hide ? new ArrayList<>() : strings(c, "films")));
        }
        return list;
    }

    private Map<String, Object> vodCategory(String id, Map<String, String> query) {
        JsonObject c = byId("vodCategories", id);
        return vodCategory(c, page(strings(c, "films"), query));
    }

    private Map<String, Object> video(String id) {
        return map("id", id, "outputs", List.of(map("id", id + "-dash", "type", "DASH", "url", streamUrl(id))),
                "language", List.of("en"), "subtitle", List.of("en"));
    }

    private Map<String, Object> vodDetails(String id) {
        JsonObject f = films.get(id);
        if (f == null) throw notFound();
        List<String> categories = new ArrayList<>();
        for (JsonObject c : objects(data, "vodCategories")) {
            if (strings(c, "films").contains(id)) categories.add(str(c, "name"));
        }
        return map("id", id, "contegoId", "cg-" + id, "title", str(f, "title"),
                "description", str(f, "title") + " (" + str(f, "year") + "), directed by " + str(f, "director") + ".",
                "cast", str(f, "cast"), "director", str(f, "director"), "producer", str(f, "director"),
                "rating", str(f, "rating"), "adultOnly", bool(f, "adultOnly"), "runtime", num(f, "runtime", 0),
                "releaseDate", str(f, "year"), "country", str(f, "country"), "writer", str(f, "director"),
                "covers", covers("vod/" + id), "categories", categories, "genres", strings(f, "genres"),
                "offlineConsumption", bool(f, "offline"), "movie", video(id), "trailers", List.of(video(id + "-trailer")));
    }

    private Map<String, Object> seriesCategory(JsonObject category, List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) list.add(shortcut(series.get(id), "series"));
        return map("id", str(category, "id"), "name", str(category, "name"), "seriesCount", strings(category, "series").size(), "series", list);
    }

    private List<Object> seriesCategories(Map<String, String> query) {
        boolean hide = "true".equals(query.get("hideSeries"));
        List<Object> list = new ArrayList<>();
        for (JsonObject c : page(objects(data, "seriesCategories"), query)) {
            list.add(seriesCategory(c, hide ? new ArrayList<>() : strings(c, "series")));
        }
        return list;
    }

    private Map<String, Object> seriesCategory(String id, Map<String, String> query) {
        JsonObject c = byId("seriesCategories", id);
        return seriesCategory(c, page(strings(c, "series"), query));
    }

    private Map<String, Object> seriesDetails(String id) {
        JsonObject s = series.get(id);
        if (s == null) throw notFound();
        List<String> categories = new ArrayList<>();
        for (JsonObject c : objects(data, "seriesCategories")) {
            if (strings(c, "series").contains(id)) categories.add(str(c, "name"));
        }
        List<Object> seasons = new ArrayList<>();
        for (JsonObject se : objects(s, "seasons")) {
            String n = str(se, "number");
            seasons.add(map("seriesTitle", str(s, "title"), "seasonNumber", n, "title", "Season " + n,
                    "description", str(s, "title") + ", season " + n + " (" + str(se, "year") + ").",
                    "cast", str(s, "cast"), "director", str(s, "director"), "producer", str(s, "director"),
                    "releaseDate", str(se, "year"), "writer", str(s, "director"), "country", str(s, "country"),
                    "covers", covers("series/" + id + "-s" + n), "totalEpisodes", episodes.get(id + "/" + n).size()));
        }
        return map("id", id, "title", str(s, "title"), "rating", str(s, "rating"), "adultOnly", bool(s, "adultOnly"),
                "categories", categories, "genres", strings(s, "genres"), "offlineConsumption", bool(s, "offline"),
                "seasons", seasons);
    }

    private Map<String, Object> seasonEpisodes(String seriesId, String season, Map<String, String> query) {
        List<Map<String, Object>> list = episodes.get(seriesId + "/" + season);
        if (list == null) throw notFound();
        return map("episodes", page(list, query));
    }

    // ---- search

    private Map<String, Object> search(Account a, JsonObject body) {
        String text = required(body, "search").toLowerCase(Locale.ROOT);
        String type = required(body, "type");
        int limit = (int) num(body, "limitSearchHitsTo", 20);
        int pageNum = (int) num(body, "pageNum", 0);
        List<Map<String, Object>> hits = new ArrayList<>();
        if (type.equals("VOD")) {
            for (JsonObject f : films.values()) {
                if (!str(f, "title").toLowerCase(Locale.ROOT).contains(text)) continue;
                String id = str(f, "id");
                hits.add(map("id", id, "type", "vod-type", "title", str(f, "title"), "description", str(f, "title") + " (" + str(f, "year") + ").",
                        "logo", image("vod/" + id + "-v"), "thumb", image("vod/" + id + "-h"), "rating", str(f, "rating"), "liveMode", "MOVIE"));
            }
        } else if (type.equals("SERIES")) {
            for (JsonObject s : series.values()) {
                if (!str(s, "title").toLowerCase(Locale.ROOT).contains(text)) continue;
                String id = str(s, "id");
                hits.add(map("id", id, "type", "series-type", "title", str(s, "title"), "description", str(s, "title") + ".",
                        "logo", image("series/" + id + "-v"), "thumb", image("series/" + id + "-h"), "rating", str(s, "rating"),
                        "liveMode", "SERIES", "seriesId", id, "seriesName", str(s, "title")));
            }
        } else if (type.equals("EPG")) {
            long keep = catchupMs();
            for (JsonObject c : channels.values()) {
                String cid = str(c, "id");
                if (a.notEntitled.contains(cid)) continue;
                for (Programme p : programmes.get(cid)) {
                    if (!p.title.toLowerCase(Locale.ROOT).contains(text)) continue;
                    hits.add(map("id", p.id, "type", "epg-type", "title", p.title, "description", describe(p),
                            "dash", streamUrl(p.id), "cdn", str(c, "cdn"), "channelId", cid, "channelDisplayName", str(c, "name"),
                            "logo", image("logos/" + cid), "thumb", image("preview/" + p.id), "liveMode", str(c, "liveMode"),
                            "availabilityTime", iso(available(c, p)), "expiration", iso(p.stop + keep), "start", iso(p.start), "stop", iso(p.stop)));
                }
            }
        } else {
            throw invalid("unknown search type " + type);
        }
        return map("totalHits", hits.size(), "results", page(hits, pageNum, limit));
    }

    // ---- streams and images

    private String streamUrl(String id) {
        return base + "/streams/" + id + "/manifest.mpd";
    }

    private String image(String key) {
        return base + "/images/" + key + ".png";
    }

    private List<Object> covers(String key) {
        String id = key.replace('/', '-');
        return List.of(
                map("id", id + "-v", "uri", image(key + "-v"), "resolution", map("width", 1280, "height", 1920), "selected", true),
                map("id", id + "-h", "uri", image(key + "-h"), "resolution", map("width", 1920, "height", 1080), "selected", false));
    }

    /** Films and episodes are Widevine-protected; trailers, channels and catch-up are clear. */
    private boolean protectedStream(String id) {
        return films.containsKey(id) || episodeSeries.containsKey(id);
    }

    private static UUID keyId(String contentId) {
        return UUID.nameUUIDFromBytes(("key:" + contentId).getBytes(StandardCharsets.UTF_8));
    }

    /** The Widevine PSSH box of a content: its key id and content id in the Widevine header. */
    private static byte[] pssh(String contentId) {
        UUID kid = keyId(contentId);
        byte[] content = contentId.getBytes(StandardCharsets.UTF_8);
        ByteBuffer header = ByteBuffer.allocate(2 + 16 + 2 + content.length);
        header.put((byte) 0x12).put((byte) 16).putLong(kid.getMostSignificantBits()).putLong(kid.getLeastSignificantBits());
        header.put((byte) 0x22).put((byte) content.length).put(content);
        ByteBuffer box = ByteBuffer.allocate(32 + header.capacity());
        box.putInt(box.capacity()).put("pssh".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        box.putLong(WIDEVINE.getMostSignificantBits()).putLong(WIDEVINE.getLeastSignificantBits());
        box.putInt(header.capacity()).put(header.array());
        return box.array();
    }

    private static String contentProtection(String id) {
        return "   <ContentProtection xmlns:cenc=\"urn:mpeg:cenc:2013\" schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                + " cenc:default_KID=\"" + keyId(id) + "\"/>\n"
                + "   <ContentProtection xmlns:cenc=\"urn:mpeg:cenc:2013\" schemeIdUri=\"urn:uuid:" + WIDEVINE + "\">"
                + "<cenc:pssh>" + Base64.getEncoder().encodeToString(pssh(id)) + "</cenc:pssh></ContentProtection>\n";
    }

    private Reply stream(String path, String query) {
        String[] s = path.split("/");
        // The media files that the manifest's BaseURLs name (downloads fetch them): bytes that decode to nothing.
        if (s.length == 4 && streams.containsKey(s[2])
                && List.of(s[2] + ".mp4", s[2] + "-low.mp4", s[2] + "-en.m4a", s[2] + "-fr.vtt").contains(s[3])) {
            return new Reply(200, "video/mp4", new byte[64 * 1024]);
        }
        if (s.length < 4 || !streams.containsKey(s[2]) || !s[3].equals("manifest.mpd")) throw notFound();
        if (s.length == 5 && s[4].equals("keepalive") || s.length == 6 && s[4].equals("teardown")) return empty();
        if (s.length != 4) throw notFound();
        if (query == null && zenmetorStreams.contains(s[2])) {
            // The CDN's redirector: on to the same manifest in a session of its own.
            Reply redirect = new Reply(302, null, new byte[0]);
            redirect.location = base + path + "?bk-session_id=" + UUID.randomUUID() + "&bk-teardown=1";
            return redirect;
        }
        // A channel's stream is live; programmes (catch-up), films, trailers and episodes are files.
        String presentation = channels.containsKey(s[2]) ? live(channels.get(s[2]))
                : "profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\" type=\"static\" minBufferTime=\"PT2S\""
                + " mediaPresentationDuration=\"PT" + streams.get(s[2]) + "S\"";
        String drm = protectedStream(s[2]) ? contentProtection(s[2]) : "";
        String mpd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" " + presentation + ">\n"
                + " <Period id=\"" + s[2] + "\" start=\"PT0S\">\n"
                + "  <AdaptationSet mimeType=\"video/mp4\" contentType=\"video\">\n" + drm
                + "   <Representation id=\"video-1\" bandwidth=\"700000\" width=\"640\" height=\"360\" codecs=\"avc1.4d401e\">"
                + "<BaseURL>" + s[2] + ".mp4</BaseURL></Representation>\n"
                + "   <Representation id=\"video-0\" bandwidth=\"96000\" width=\"256\" height=\"144\" codecs=\"avc1.4d400c\">"
                + "<BaseURL>" + s[2] + "-low.mp4</BaseURL></Representation>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet mimeType=\"audio/mp4\" contentType=\"audio\" lang=\"en\">\n"
                + "   <Representation id=\"audio-en\" bandwidth=\"128000\" codecs=\"mp4a.40.2\">"
                + "<BaseURL>" + s[2] + "-en.m4a</BaseURL></Representation>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet mimeType=\"text/vtt\" contentType=\"text\" lang=\"fr\">\n"
                + "   <Representation id=\"text-fr\" bandwidth=\"1000\">"
                + "<BaseURL>" + s[2] + "-fr.vtt</BaseURL></Representation>\n"
                + "  </AdaptationSet>\n </Period>\n</MPD>\n";
        return new Reply(200, "application/dash+xml", mpd.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The MPD attributes of a channel's live stream: it runs from the channel's first programme on,
     * and its time-shift window reaches back over the catch-up days (CATCHUP), the current
     * programme from its start (increasing start-over) or two hours (constant start-over, and
     * BASIC, which pauses and resumes in it).
     */
    private String live(JsonObject c) {
        List<Programme> list = programmes.get(str(c, "id"));
        long now = System.currentTimeMillis();
        long depth = 2 * 60 * MIN;
        if ("CATCHUP".equals(str(c, "liveMode"))) {
            depth = catchupMs();
        } else if ("STARTOVER".equals(str(c, "liveMode")) && "increasing".equals(str(c, "startover"))) {
            for (Programme p : list) {
                if (p.start <= now && now < p.stop) depth = now - p.start;
            }
        }
        return "profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" type=\"dynamic\" availabilityStartTime=\"" + iso(list.get(0).start)
                + "\" publishTime=\"" + iso(now) + "\" minimumUpdatePeriod=\"PT10S\" timeShiftBufferDepth=\"PT" + depth / 1000
                + "S\" minBufferTime=\"PT2S\"";
    }

    private static Reply png(String path) throws IOException {
        int color = path.hashCode() & 0xFFFFFF;
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) img.setRGB(x, y, (x + y) % 2 == 0 ? color : color ^ 0x303030);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- helpers

    private Reply json(Object o) {
        return json(200, o);
    }

    private Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply empty() {
        return new Reply(200, null, new byte[0]);
    }

    private static Fail notFound() {
        return new Fail(404, "NOT_FOUND", "NOT_FOUND");
    }

    private static Fail invalid(String why) {
        return new Fail(400, INVALID_INPUT, INVALID_INPUT + ": " + why);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String iso(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static long parseTime(String value) {
        if (value == null) throw invalid("missing time");
        try {
            return Instant.parse(value).toEpochMilli();
        } catch (RuntimeException ignored) {
            // try the other forms
        }
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(value, pos);
            if (date != null && pos.getIndex() == value.length()) return date.getTime();
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw invalid("bad time " + value);
        }
    }

    private static <T> List<T> page(List<T> list, Map<String, String> query) {
        return page(list, intParam(query, "pageNum", 0), intParam(query, "pageSize", 20));
    }

    private static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        if (pageNum < 0 || pageSize < 1) throw invalid("pageNum or pageSize");
        int from = (int) Math.min(list.size(), (long) pageNum * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    private static int intParam(Map<String, String> query, String key, int fallback) {
        String v = query.get(key);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw invalid(key);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject obj(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw invalid("body must be a JSON object");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.isEmpty()) throw invalid("missing " + key);
        return v;
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (str(o, k) != null) return str(o, k);
        }
        return null;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static long num(JsonObject o, String key, long fallback) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsLong();
        } catch (RuntimeException ex) {
            throw invalid(key);
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) list.add(s.getAsString());
        }
        return list;
    }
}
