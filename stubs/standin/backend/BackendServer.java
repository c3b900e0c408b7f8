// Stand-in for the publisher's backend, not the real service: an HTTP server on 127.0.0.1 and a
// free port that answers the SDK's JSON POSTs under /api/v1 with the envelope {success, errorCode,
// errorMessage, data}. It keeps users, tokens, orders, push messages, roles and uploads in memory
// and computes each answer from the request; it also serves the pages, the cover image, the upload
// target and the Twitter sign-in page that its answers point at. sign/signature are not checked.
// Error codes: E1104 wrong account or password, E1123 login queue (queueAhead), E1146 blacklisted,
// E2207 login type not offered, F10001 unknown token, E1510 no play time left, E1703 unknown order,
// DAILY_LIMIT fallback ad limit reached, E1122 game shut down (shutDown), E9999 any other refused
// request.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class BackendServer {

    /**
     * One received request. path is relative to /api/v1 for API calls, the full path otherwise;
     * body is the parsed JSON of an API POST (empty if it did not parse), else null; header names
     * are in lower case, first value only.
     */
    public static final class Request {
        public final String method, path;
        public final JsonObject body;
        public final Map<String, String> headers;

        Request(String method, String path, JsonObject body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** A user as the backend keeps it. */
    public static final class User {
        public final String uid;
        public final int type;
        public String nickName, account = "", password = "", openId = "", thirdAccessToken = "";
        public String realName = "", idCard = "";
        public boolean guest, deleted, douyinAgreed;
        public int ageRange = -1, age;
        public LocalDate created = LocalDate.now();

        User(String uid, int type) {
            this.uid = uid;
            this.type = type;
        }
    }

    private static final String PREFIX = "/api/v1";
    private static final String TWITTER_CALLBACK = "kptwitter://callback";
    private static final Set<String> NEEDS_USER = Set.of(
            "/user/account/login-token", "/user/account/delete", "/user/account/douyin-jump-game-auth-callback",
            "/user/account/douyin-auth-info", "/user/game-role/create", "/user/game-role/heartbeat",
            "/user/real-name", "/user/real-info/time-limit", "/user/real-info/pay-limit",
            "/pay/order/create", "/pay/order/verify-purchase", "/pay/order/verify", "/pay/order/query",
            "/pay/order/cancel", "/push/device/register", "/push/message/list", "/push/message/read",
            "/push/message/click", "/work/work-info/count", "/work/work-info/report-quick",
            "/infra/file/presigned-url", "/infra/file/add", "/game/event/create");
    private static final Map<String, String> PAGES = Map.of(
            "/pages/privacy", "Privacy policy",
            "/pages/agreement", "User agreement",
            "/pages/kefu", "Customer service",
            "/pages/user-center/nav", "User center",
            "/pages/user-center/security", "Account security",
            "/pages/promo", "Promotion",
            "/pages/download", "Download");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final AtomicLong seq = new AtomicLong();
    private final HttpServer server;
    private final int port;
    private final byte[] coverPng;

    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The game config that /game/info/get returns; tests may change it. */
    public final JsonObject config;
    /** Accounts that may log in with type 20: account -> password. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Blacklisted users: uid -> unblackTime in epoch seconds. */
    public final Map<String, Long> blacklist = new ConcurrentHashMap<>();
    /** Products that orders may name: {productId, name, purchaseType, price, feeType}. */
    public final JsonArray products = new JsonArray();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Issued tokens: token -> uid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Orders by orderId, with the fields sent at creation plus uid, status, cancelled, sent. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Push messages per uid, snake_case as the list answers them, plus is_clicked. */
    public final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** Push registrations: device_id -> {device_token, uid, role_id, server_id, role_name}. */
    public final Map<String, JsonObject> pushDevices = new ConcurrentHashMap<>();
    /** Game roles: "uid/serverId/roleId" -> role fields plus uid. */
    public final Map<String, JsonObject> roles = new ConcurrentHashMap<>();
    /** Seconds played per uid, counted from heartbeats. */
    public final Map<String, Integer> playedSeconds = new ConcurrentHashMap<>();
    /** Feedback replies waiting per uid (/work/work-info/count). */
    public final Map<String, Integer> replyCounts = new ConcurrentHashMap<>();
    public final List<String> sensitiveWords =
            new CopyOnWriteArrayList<>(List.of("fuck", "shit", "\u8d4c\u535a", "\u6bd2\u54c1"));
    /** Uploaded files: storage path -> bytes. */
    public final Map<String, byte[]> storage = new ConcurrentHashMap<>();
    /** /infra/file/add records. */
    public final List<JsonObject> files = new CopyOnWriteArrayList<>();
    /** /work/work-info/report-quick records. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** Codes sent by /user/account/send-code: phone -> code. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public volatile int latestVersionCode = 1;
    public volatile String latestVersionName = "1.0.0";
    /** Versions below this code must update. */
    public volatile int minVersionCode = 1;
    public volatile boolean heartbeatEnable = true;
    public volatile int heartbeatInterval = 60;
    /** Daily play time of a minor, in seconds. */
    public volatile int minorDailySeconds = 5400;
    /** isProduction of verified purchases (0 = sandbox). */
    public volatile int isProduction = 0;
    /**
     * Players ahead in the login queue: while positive, each login is turned away with E1123 and
     * the retry settings of config.loginRetry, and the queue moves up by one.
     */
    public volatile int queueAhead = 0;
    /** The game is shut down: while set, every API call is answered E1122. */
    public volatile boolean shutDown = false;

    private final Map<String, String> uploadTickets = new ConcurrentHashMap<>();
    private final Map<String, String[]> twitter = new ConcurrentHashMap<>();
    private final Map<String, Long> lastBeat = new ConcurrentHashMap<>();
    /** Fallback ad rewards recorded per "uid (or device id)/date", against fallback.ad.dailyLimit. */
    public final Map<String, Integer> adCounts = new ConcurrentHashMap<>();

    public BackendServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        coverPng = solidPng(320, 180, 0x3A7BD5);
        config = gameConfig();
        accounts.put("player01", "secret123");
        accounts.put("banned01", "secret123");
        blacklist.put(uidFor(20, "banned01"), 1893456000L);
        products.add(product("com.eltero.lili.gem60", "60 Gems", "6.00"));
        products.add(product("com.eltero.lili.gem300", "300 Gems", "30.00"));
        products.add(product("com.eltero.lili.monthcard", "Month Card", "30.00"));
        // The products the Play Billing stand-in sells, so that orders for them can be created.
        products.add(product("coins_100", "100 Coins", "0.99"));
        products.add(product("coins_550", "550 Coins", "4.99"));
        products.add(product("coins_1200", "1200 Coins", "9.99"));
        products.add(product("starter_pack", "Starter Pack", "5.00"));
    }

    /** Starts answering and returns the port. */
    public int start() {
        server.start();
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    public String origin() {
        return "http://127.0.0.1:" + port;
    }

    public String baseUrl() {
        return origin() + PREFIX;
    }

    /** The uid the backend gives the identity of a login type (4 device id, 20 account, 11/12/14 third-party id). */
    public static String uidFor(int type, String id) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((type + ":" + id).getBytes(StandardCharsets.UTF_8));
            return String.valueOf(1_000_000_000L + Math.floorMod(ByteBuffer.wrap(h).getLong(), 9_000_000_000L));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of that identity, created if new (e.g. to set ageRange before a login). */
    public User user(int type, String id) {
        return users.computeIfAbsent(uidFor(type, id), uid -> newUser(uid, type, id));
    }

    /** Adds an unread push message for uid and returns it; its fields may be changed. */
    public JsonObject addMessage(String uid, String title, String content) {
        JsonObject m = object("id", String.valueOf(seq.incrementAndGet()), "title", title, "content", content,
                "type", 1, "url", "", "path", "", "image_url", "",
                "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "is_read", false, "is_clicked", false, "extra_data", object());
        messages.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(m);
        return m;
    }

    /** The requests received on one path, in order. */
    public List<Request> requestsTo(String path) {
        return requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            boolean api = path.startsWith(PREFIX + "/") && "POST".equals(method);
            JsonObject body = api ? parse(raw) : null;
            Request r = new Request(method, api ? path.substring(PREFIX.length()) : path, body, headers);
            requests.add(r);
            try {
                if (api) {
                    JsonObject answer = api(r);
                    if (answer == null) {
                        text(ex, 404, "no such endpoint");
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    }
                } else if (path.startsWith("/storage/")) {
                    storage(ex, method, path.substring("/storage/".length()), raw);
                } else if ("GET".equals(method) && path.equals("/images/cover.png")) {
                    send(ex, 200, "image/png", coverPng);
                } else if ("GET".equals(method) && path.equals("/twitter/authorize")) {
                    twitterAuthorize(ex, query(ex.getRequestURI().getRawQuery()));
                } else if ("GET".equals(method) && PAGES.containsKey(path)) {
                    send(ex, 200, "text/html; charset=utf-8", page(PAGES.get(path), "<p>Stand-in page.</p>"));
                } else {
                    text(ex, 404, "not found");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                text(ex, 500, String.valueOf(e));
            }
        } finally {
            ex.close();
        }
    }

    private void storage(HttpExchange ex, String method, String path, byte[] raw) throws IOException {
        if ("PUT".equals(method)) {
            String ticket = query(ex.getRequestURI().getRawQuery()).get("ticket");
            if (ticket == null || !ticket.equals(uploadTickets.get(path))) {
                text(ex, 403, "upload not allowed");
                return;
            }
            uploadTickets.remove(path);
            storage.put(path, raw);
            send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && storage.containsKey(path)) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, storage.get(path));
        } else {
            text(ex, 404, "not found");
        }
    }

    /** Without screen_name it shows the sign-in form; with it, it redirects to the app's callback. */
    private void twitterAuthorize(HttpExchange ex, Map<String, String> q) throws IOException {
        String token = q.getOrDefault("oauth_token", "");
        String[] state = twitter.get(token);
        if (state == null) {
            send(ex, 400, "text/html; charset=utf-8", page("Twitter sign-in", "<p>Unknown request token.</p>"));
            return;
        }
        String name = q.getOrDefault("screen_name", "").trim();
        String location;
        if (q.containsKey("denied")) {
            twitter.remove(token);
            location = TWITTER_CALLBACK + "?denied=" + enc(token);
        } else if (!name.isEmpty()) {
            state[0] = hex();
            state[1] = name;
            location = TWITTER_CALLBACK + "?oauth_token=" + enc(token) + "&oauth_verifier=" + enc(state[0]);
        } else {
            send(ex, 200, "text/html; charset=utf-8", page("Twitter sign-in",
                    "<form method=\"get\" action=\"/twitter/authorize\">"
                            + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                            + "<input name=\"screen_name\" placeholder=\"screen name\">"
                            + "<button type=\"submit\">Authorize app</button></form>"
                            + "<p><a href=\"/twitter/authorize?oauth_token=" + enc(token) + "&denied=1\">Cancel</a></p>"));
            return;
        }
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void text(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- API ----

    private JsonObject api(Request r) {
        JsonObject b = r.body;
        User u = user(r);
        if (shutDown) {
            return fail("E1122", "game shut down");
        }
        if (NEEDS_USER.contains(r.path) && u == null) {
            return fail("F10001", "token invalid");
        }
        switch (r.path) {
            case "/user/account/login": return login(b);
            case "/user/account/login-token": return admit(u, bearer(r), false);
            case "/user/account/twitter-auth": return twitterAuth();
            case "/user/account/send-code": return sendCode(b);
            case "/user/account/delete": return deleteAccount(u);
            case "/user/account/douyin-jump-game-auth-callback":
                u.douyinAgreed = bool(b, "isAgree");
                return ok(object());
            case "/user/account/douyin-auth-info": return douyinAuthInfo(u);
            case "/user/account/douyin-get-auth-info-open": return douyinOpen(b);
            case "/user/game-role/create": return roleCreate(u, obj(b, "data"));
            case "/user/game-role/heartbeat": return heartbeat(u);
            case "/user/real-name": return realName(u, b);
            case "/user/real-info/time-limit": return timeLimit(u);
            case "/user/real-info/pay-limit": return ok(object());
            case "/game/info/get": return ok(config.deepCopy());
            case "/game/version/check": return versionCheck(b);
            case "/game/product/list": return ok(object("list", products.deepCopy()));
            case "/game/event/create": return ok(object());
            case "/pay/order/create": return orderCreate(u, b);
            case "/pay/order/verify-purchase": return verifyPurchase(u, b);
            case "/pay/order/verify":
            case "/pay/order/query": return orderState(u, b);
            case "/pay/order/cancel": return orderCancel(u, obj(b, "data"));
            case "/push/device/register": return pushRegister(u, b);
            case "/push/message/list": return messageList(u, b);
            case "/push/message/read": return messageMark(u, b, "is_read");
            case "/push/message/click": return messageMark(u, b, "is_clicked");
            case "/work/work-info/count": return ok(object("count", replyCounts.getOrDefault(u.uid, 0)));
            case "/work/work-info/report-quick": return reportQuick(u, b);
            case "/infra/sensitive-word/check": return sensitiveCheck(b);
            case "/infra/file/presigned-url": return presignedUrl(b);
            case "/infra/file/add": return fileAdd(u, b);
            case "/ad/record/add": return adRecord(u, b);
            case "/collect/track":
            case "/ext/record/create":
            case "/outlet/log-report": return ok(object());
            default: return null;
        }
    }

    private User user(Request r) {
        String uid = tokens.get(bearer(r));
        User u = uid == null ? null : users.get(uid);
        return u == null || u.deleted ? null : u;
    }

    private static String bearer(Request r) {
        String auth = r.header("authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private JsonObject login(JsonObject b) {
        if (!b.has("type")) {
            // The SDK's logout posts here without a type; there is nothing to log in.
            return fail("E9999", "no login type");
        }
        int type = integer(b, "type");
        if (!offered(type)) {
            return fail("E2207", "login type not offered");
        }
        if (queueAhead > 0) {
            queueAhead--;
            return fail("E1123", "login queue full", obj(config, "loginRetry").deepCopy());
        }
        JsonObject info = obj(b, "accessInfo");
        String id;
        String thirdToken = "";
        switch (type) {
            case 4:
                id = str(info, "guestId").isEmpty() ? str(b, "deviceId") : str(info, "guestId");
                break;
            case 20:
                id = str(info, "account");
                String password = accounts.get(id);
                if (id.isEmpty() || password == null || !password.equals(str(info, "password"))) {
                    return fail("E1104", "wrong account or password");
                }
                break;
            case 11:
            case 12:
                id = str(info, type == 11 ? "userId" : "id");
                thirdToken = str(info, "token");
                break;
            case 14:
                String[] state = twitter.get(str(info, "oauthToken"));
                if (state == null || state[0] == null || !state[0].equals(str(info, "oauthVerifier"))) {
                    return fail("E9999", "twitter authorization invalid");
                }
                twitter.remove(str(info, "oauthToken"));
                id = state[1];
                thirdToken = str(info, "oauthToken");
                break;
            default:
                return fail("E2207", "login type not offered");
        }
        if (id.isEmpty() || (type != 4 && type != 20 && thirdToken.isEmpty())) {
            return fail("E9999", "missing login identity");
        }
        boolean fresh = !users.containsKey(uidFor(type, id));
        User u = user(type, id);
        if (u.deleted) {
            return fail("E9999", "account deleted");
        }
        if (!thirdToken.isEmpty()) {
            u.thirdAccessToken = thirdToken;
        }
        String token = hex();
        tokens.put(token, u.uid);
        return admit(u, token, fresh);
    }

    private JsonObject admit(User u, String token, boolean fresh) {
        Long until = blacklist.get(u.uid);
        if (until != null && until > now()) {
            return fail("E1146", "account blacklisted", object("uid", u.uid, "token", token, "unblackTime", until));
        }
        return ok(object("uid", u.uid, "nickName", u.nickName, "account", u.account, "type", u.type,
                "token", token, "thirdAccessToken", u.thirdAccessToken, "password", u.password, "openId", u.openId,
                "isRetain", u.created.plusDays(1).equals(LocalDate.now()) ? 1 : 0, "isNewUserGame", fresh,
                "isGuest", u.guest, "realInfo", realInfo(u)));
    }

    private User newUser(String uid, int type, String id) {
        User u = new User(uid, type);
        String tail = uid.substring(uid.length() - 4);
        u.guest = type == 4;
        u.account = type == 20 ? id : "";
        u.password = type == 20 ? accounts.getOrDefault(id, "") : "";
        u.openId = type == 4 || type == 20 ? "" : id;
        u.nickName = type == 4 ? "Guest_" + tail : type == 11 ? "Facebook_" + tail : type == 12 ? "Google_" + tail : id;
        return u;
    }

    private boolean offered(int type) {
        JsonElement types = config.get("loginType");
        return types != null && types.isJsonArray() && types.getAsJsonArray().contains(new JsonPrimitive(type));
    }

    private JsonObject twitterAuth() {
        String token = hex();
        twitter.put(token, new String[2]);
        return ok(object("url", origin() + "/twitter/authorize?oauth_token=" + token));
    }

    private JsonObject sendCode(JsonObject b) {
        String phone = str(b, "phone");
        if (phone.isEmpty()) {
            return fail("E9999", "phone required");
        }
        smsCodes.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
        return ok(object());
    }

    private JsonObject deleteAccount(User u) {
        u.deleted = true;
        tokens.values().removeIf(u.uid::equals);
        return ok(object());
    }

    private JsonObject douyinAuthInfo(User u) {
        return ok(object("openId", u.openId.isEmpty() ? "dy_" + u.uid : u.openId, "thirdAccessToken", u.thirdAccessToken));
    }

    private JsonObject douyinOpen(JsonObject b) {
        String openId = str(b, "openId");
        boolean open = false;
        for (User u : users.values()) {
            open |= u.douyinAgreed && (openId.equals(u.openId) || openId.equals("dy_" + u.uid));
        }
        return ok(object("open", open));
    }

    private JsonObject roleCreate(User u, JsonObject role) {
        String roleId = str(role, "roleId");
        String serverId = str(role, "serverId");
        if (roleId.isEmpty() || serverId.isEmpty()) {
            return fail("E9999", "roleId and serverId required");
        }
        JsonObject kept = role.deepCopy();
        kept.addProperty("uid", u.uid);
        roles.put(u.uid + "/" + serverId + "/" + roleId, kept);
        return ok(object());
    }

    /** Each beat adds the time since the user's previous beat, at most one interval, to the played time. */
    private JsonObject heartbeat(User u) {
        long now = System.currentTimeMillis();
        Long prev = lastBeat.put(u.uid, now);
        if (prev != null) {
            playedSeconds.merge(u.uid, (int) Math.min(heartbeatInterval, (now - prev) / 1000), Integer::sum);
        }
        return ok(object("enable", heartbeatEnable, "heartbeatInterval", heartbeatInterval));
    }

    private JsonObject realName(User u, JsonObject b) {
        String name = str(b, "name");
        String idCard = str(b, "idCard");
        int age = ageFromIdCard(idCard);
        if (name.isEmpty() || age < 0) {
            return fail("E9999", "name or id card invalid");
        }
        u.realName = name;
        u.idCard = idCard;
        u.age = age;
        u.ageRange = age >= 18 ? 18 : age >= 16 ? 16 : age >= 8 ? 8 : 0;
        return ok(realInfo(u));
    }

    /** Age from a CN 18-digit id number (birth date yyyyMMdd at 6..14, check digit), -1 if invalid. */
    private static int ageFromIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private JsonObject timeLimit(User u) {
        JsonObject d = realInfo(u);
        if (u.ageRange >= 0 && u.ageRange < 18 && d.get("remainTime").getAsInt() <= 0) {
            return fail("E1510", "no play time left today", d);
        }
        return ok(d);
    }

    /** remainTime is -1 (no limit) for adults and unverified users. */
    private JsonObject realInfo(User u) {
        boolean minor = u.ageRange >= 0 && u.ageRange < 18;
        int remain = minor ? Math.max(0, minorDailySeconds - playedSeconds.getOrDefault(u.uid, 0)) : -1;
        return object("timestamp", now(), "remainTime", remain, "ageRange", u.ageRange, "age", u.age);
    }

    private JsonObject versionCheck(JsonObject b) {
        int code = integer(b, "gameVersionCode");
        boolean need = code < latestVersionCode;
        boolean force = code < minVersionCode;
        String[][] texts = {
                {"en-US", "New version", "Version %s is available. Please update.", "Update", "Later"},
                {"zh-CN", "\u53d1\u73b0\u65b0\u7248\u672c", "\u65b0\u7248\u672c %s \u5df2\u53d1\u5e03\uff0c\u8bf7\u66f4\u65b0\u3002", "\u66f4\u65b0", "\u7a0d\u540e"},
                {"zh-TW", "\u767c\u73fe\u65b0\u7248\u672c", "\u65b0\u7248\u672c %s \u5df2\u767c\u4f48\uff0c\u8acb\u66f4\u65b0\u3002", "\u66f4\u65b0", "\u7a0d\u5f8c"},
                {"ja-JP", "\u65b0\u3057\u3044\u30d0\u30fc\u30b8\u30e7\u30f3", "\u30d0\u30fc\u30b8\u30e7\u30f3 %s \u304c\u516c\u958b\u3055\u308c\u307e\u3057\u305f\u3002\u66f4\u65b0\u3057\u3066\u304f\u3060\u3055\u3044\u3002", "\u66f4\u65b0", "\u5f8c\u3067"}};
        JsonObject i18n = object();
        for (String[] t : texts) {
            i18n.add(t[0], object("title", t[1], "content", String.format(t[2], latestVersionName),
                    "confirmText", t[3], "cancelText", force ? "" : t[4]));
        }
        JsonObject d = i18n.getAsJsonObject("en-US").deepCopy();
        d.addProperty("msg", "");
        d.addProperty("needUpdate", need);
        d.addProperty("forceUpdate", force);
        d.addProperty("updateType", force ? 2 : need ? 1 : 0);
        d.addProperty("latestVersion", latestVersionName);
        d.addProperty("minSupportVersion", String.valueOf(minVersionCode));
        d.addProperty("downloadUrl", origin() + "/pages/download");
        d.add("i18n", i18n);
        return ok(d);
    }

    private JsonObject orderCreate(User u, JsonObject b) {
        String productId = str(b, "productId");
        boolean known = false;
        for (JsonElement p : products) {
            known |= productId.equals(str(p.getAsJsonObject(), "productId"));
        }
        if (!known) {
            return fail("E9999", "unknown product");
        }
        String orderId = "KP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", seq.incrementAndGet() % 10000);
        JsonObject order = copy(b, "serverId", "roleId", "productId", "quantity", "gameOrderId", "gameOrderExtra",
                "payType", "payRegion", "notifyUrl", "price", "localPrice", "currencyCode");
        order.addProperty("orderId", orderId);
        order.addProperty("uid", u.uid);
        order.addProperty("status", 0);
        order.addProperty("cancelled", false);
        order.addProperty("sent", false);
        orders.put(orderId, order);
        return ok(object("orderId", orderId));
    }

    private JsonObject ownOrder(User u, String orderId) {
        JsonObject order = orders.get(orderId);
        return order != null && u.uid.equals(str(order, "uid")) ? order : null;
    }

    /** Marks the order paid; isSend is true only on its first verification. */
    private JsonObject verifyPurchase(User u, JsonObject b) {
        JsonObject order = ownOrder(u, str(b, "orderId").isEmpty() ? str(b, "extra") : str(b, "orderId"));
        String market = str(b, "marketProductId");
        if (order == null || (!market.isEmpty() && !market.equals(str(order, "productId")))) {
            return fail("E1703", "order not found");
        }
        boolean send = !order.get("sent").getAsBoolean();
        order.addProperty("status", 1);
        order.addProperty("sent", true);
        order.addProperty("googleOrderId", str(b, "googleOrderId"));
        order.addProperty("purchaseToken", str(b, "purchaseToken"));
        return ok(orderData(order, send));
    }

    private JsonObject orderState(User u, JsonObject b) {
        JsonObject order = ownOrder(u, str(b, "orderId"));
        return order == null ? fail("E1703", "order not found") : ok(orderData(order, false));
    }

    private JsonObject orderData(JsonObject order, boolean send) {
        String extra = str(order, "gameOrderExtra");
        return object("status", order.get("status").getAsInt(), "orderId", str(order, "orderId"),
                "productId", str(order, "productId"), "gameOrderId", str(order, "gameOrderId"),
                "orderExtra", extra.isEmpty() ? str(order, "gameOrderId") : extra,
                "isProduction", isProduction, "isSend", send);
    }

    private JsonObject orderCancel(User u, JsonObject data) {
        JsonObject order = ownOrder(u, str(data, "orderId"));
        if (order == null) {
            return fail("E1703", "order not found");
        }
        order.addProperty("cancelled", true);
        order.addProperty("cancelReason", str(data, "reason"));
        order.addProperty("cancelCode", str(data, "code"));
        return ok(object());
    }

    private JsonObject pushRegister(User u, JsonObject b) {
        String device = str(b, "device_id");
        if (device.isEmpty() || str(b, "device_token").isEmpty()) {
            return fail("E9999", "device_id and device_token required");
        }
        JsonObject reg = copy(b, "device_token", "role_id", "server_id", "role_name");
        reg.addProperty("uid", u.uid);
        pushDevices.put(device, reg);
        return ok(object());
    }

    /** Messages newer than last_id, oldest first. */
    private JsonObject messageList(User u, JsonObject b) {
        List<JsonObject> all = messages.getOrDefault(u.uid, List.of());
        long lastId = str(b, "last_id").matches("\\d+") ? Long.parseLong(str(b, "last_id")) : -1;
        JsonArray list = new JsonArray();
        int unread = 0;
        for (JsonObject m : all) {
            unread += m.get("is_read").getAsBoolean() ? 0 : 1;
            if (Long.parseLong(str(m, "id")) > lastId) {
                list.add(m.deepCopy());
            }
        }
        return ok(object("total_count", all.size(), "unread_count", unread, "messages", list));
    }

    private JsonObject messageMark(User u, JsonObject b, String flag) {
        for (JsonObject m : messages.getOrDefault(u.uid, List.of())) {
            if (str(m, "id").equals(str(b, "message_id"))) {
                m.addProperty(flag, true);
                return ok(object());
            }
        }
        return fail("E9999", "message not found");
    }

    private JsonObject reportQuick(User u, JsonObject b) {
        if (str(b, "reportedRid").isEmpty()) {
            return fail("E9999", "reportedRid required");
        }
        String id = String.valueOf(seq.incrementAndGet());
        JsonObject report = copy(b, "reportedType", "reportedSid", "reportedRid", "reportedRoleName", "content",
                "serverId", "roleId", "url");
        report.addProperty("id", id);
        report.addProperty("uid", u.uid);
        reports.add(report);
        return ok(object("id", id, "url", str(b, "url")));
    }

    private JsonObject sensitiveCheck(JsonObject b) {
        String text = str(b, "text");
        char[] masked = text.toCharArray();
        JsonArray words = new JsonArray();
        for (String w : sensitiveWords) {
            boolean hit = false;
            for (int i = 0; !w.isEmpty() && i + w.length() <= text.length(); i++) {
                if (text.regionMatches(true, i, w, 0, w.length())) {
                    Arrays.fill(masked, i, i + w.length(), '*');
                    hit = true;
                }
            }
            if (hit) {
                words.add(w);
            }
        }
        return ok(object("hasSensitive", words.size() > 0, "text", new String(masked), "words", words));
    }

    private JsonObject presignedUrl(JsonObject b) {
        String path = str(b, "path");
        if (path.isEmpty() || path.startsWith("/") || path.contains("..")) {
            return fail("E9999", "invalid path");
        }
        String ticket = hex();
        uploadTickets.put(path, ticket);
        return ok(object("storage", 1, "uploadUrl", origin() + "/storage/" + path + "?ticket=" + ticket,
                "url", origin() + "/storage/" + path));
    }

    private JsonObject fileAdd(User u, JsonObject b) {
        byte[] bytes = storage.get(str(b, "path"));
        if (bytes == null || bytes.length != integer(b, "size")) {
            return fail("E9999", "file not uploaded");
        }
        String id = String.valueOf(seq.incrementAndGet());
        JsonObject file = copy(b, "storage", "name", "path", "url", "type", "size");
        file.addProperty("id", id);
        file.addProperty("uid", u.uid);
        files.add(file);
        return ok(object("id", id));
    }

    /** Fallback ad rewards count per user (or device) per day against fallback.ad.dailyLimit. */
    private JsonObject adRecord(User u, JsonObject b) {
        if ("fallback".equals(str(b, "source"))) {
            int limit = integer(obj(obj(config, "fallback"), "ad"), "dailyLimit");
            String key = (u != null ? u.uid : str(b, "deviceId")) + "/" + LocalDate.now();
            if (limit > 0 && adCounts.getOrDefault(key, 0) >= limit) {
                return fail("DAILY_LIMIT", "fallback ad daily limit reached");
            }
            adCounts.merge(key, 1, Integer::sum);
        }
        return ok(object());
    }

    // ---- data ----

    private JsonObject gameConfig() {
        JsonObject c = object("loginType", gson.toJsonTree(new int[]{4, 20, 12, 11, 14}),
                "kefuUrl", origin() + "/pages/kefu", "userCenterUrl", origin() + "/pages/user-center/nav");
        c.add("link", object("privacyPolicy", origin() + "/pages/privacy", "userAgreement", origin() + "/pages/agreement"));
        c.add("google", object("auth", object("clientId", "standin-google-client-id")));
        c.add("facebook", object("auth", object("facebookAppId", "100000000000001",
                "fbLoginProtocolScheme", "fb100000000000001", "facebookClientToken", "standin-facebook-client-token",
                "facebookPermission", "public_profile")));
        c.add("fallback", object("ad", object("contentType", "image", "coverUrl", origin() + "/images/cover.png",
                "title", "Stand-in ad", "description", "A stand-in fallback ad", "countdownSec", 5,
                "jumpUrl", origin() + "/pages/promo", "dailyLimit", 3, "forceUseFallbackAd", false)));
        c.add("ironsource", object("isUseAd", true, "appKey", "standin-ironsource-key",
                "placementName", "DefaultRewardedVideo", "rewardId", "standin-reward"));
        c.add("singular", object("isUseSingular", true, "isSendSandboxOrder", false,
                "singularKey", "standin-singular-key", "singularSecret", "standin-singular-secret"));
        c.add("firebase", object("isUseFirebase", true));
        c.add("sensitiveWord", object("checkType", 1));
        c.add("loginRetry", object("enable", false, "maxTime", 3, "time", gson.toJsonTree(new int[]{2, 4, 8})));
        return c;
    }

    private static JsonObject product(String id, String name, String price) {
        return object("productId", id, "name", name, "purchaseType", "consumable", "price", price, "feeType", "USD");
    }

    /** A JsonObject from key, value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], (String) v);
            }
        }
        return o;
    }

    private static byte[] solidPng(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private static JsonObject ok(JsonObject data) {
        return object("success", true, "errorCode", "", "errorMessage", "", "data", data);
    }

    private static JsonObject fail(String code, String message) {
        return object("success", false, "errorCode", code, "errorMessage", message);
    }

    private static JsonObject fail(String code, String message, JsonObject data) {
        return object("success", false, "errorCode", code, "errorMessage", message, "data", data);
    }

    private static JsonObject parse(byte[] raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key)) || "1".equals(str(o, key));
    }

    /** The given keys of o that are present. */
    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                c.add(key, o.get(key).deepCopy());
            }
        }
        return c;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
