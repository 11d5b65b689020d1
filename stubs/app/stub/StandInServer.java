package app.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the anti-addiction server (paths under /anti-addiction/) and the open API (paths under /open/);
 * tests and the example start it. It computes every answer from what it is sent and what it holds.
 */
public class StandInServer {
    public long dailyAllowance = 3600;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>(); // account -> {macKey, name, idCard}
    private final Map<String, User> users = new HashMap<>();
    private HttpServer server;

    private static class User {
        String name, idCard; boolean verified, awaiting; int failures; Long start; long playedMs; LocalDate day = LocalDate.now();
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public StandInServer start() throws IOException {
        server = HttpServer.create(server == null ? new InetSocketAddress("127.0.0.1", 0) : server.getAddress(), 0); // a restart keeps the port
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() { server.stop(0); }
    public String serverUrl() { return base() + "anti-addiction/"; }
    public String openApiUrl() { return base() + "open/"; }
    private String base() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    public synchronized void registerApp(String appId, String clientId) { apps.put(appId, clientId); }

    public synchronized String issueToken(String account, String name, String idCard) {
        String key = UUID.randomUUID().toString();
        accounts.put(account, new String[] {key, name, idCard});
        return GSON.toJson(map("kid", account, "access_token", UUID.randomUUID().toString(), "mac_key", key));
    }

    public synchronized void registerUser(String userId, String name, String idCard, boolean awaitingConfirmation) {
        User u = user(userId);
        u.name = name; u.idCard = idCard; u.awaiting = awaitingConfirmation; u.verified = !awaitingConfirmation;
    }

    public static char checkChar(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        requests.add(m + " " + path);
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if (m.equals("POST")) parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        int status = 200;
        Object reply;
        try { reply = route(ex, m, path, p); } catch (Fail f) { reply = fail(status = f.code, f.getMessage()); }
        byte[] b = GSON.toJson(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private Object route(HttpExchange ex, String m, String path, Map<String, String> p) {
        boolean open = path.startsWith("/open/");
        String account = open ? checkMac(ex) : null;
        String key = m + (open ? " open " + path.substring(6) : path.startsWith("/anti-addiction/") ? " " + path.substring(16) : "");
        if (key.equals("GET open config")) {
            String c = apps.get(req(p, "app_id"));
            return c == null ? fail(404, "unknown app") : ok(map("client_id", c));
        } else if (key.equals("POST open real-name/authorize")) {
            req(p, "client_id");
            User u = user(req(p, "user_id"));
            String[] a = accounts.get(account);
            if (u.failures >= 3) return limited();
            if (a[1] != null && !a[1].isEmpty() && validId(a[2])) return verify(u, a[1], a[2]);
            return ok(map("code", 2, "msg", "该账号尚无已认证的身份"));
        } else if (key.equals("GET real-name/state")) {
            req(p, "app_id");
            User u = user(req(p, "user_id"));
            return ok(map("code", u.verified ? 0 : u.failures >= 3 ? 1 : 2, "need_verify", u.awaiting));
        } else if (key.equals("POST real-name")) {
            req(p, "app_id");
            User u = user(req(p, "user_id"));
            String n = p.getOrDefault("name", ""), id = p.getOrDefault("id_card", "");
            if (u.failures >= 3) return limited();
            if (u.awaiting && n.isEmpty() && id.isEmpty()) return verify(u, u.name, u.idCard);
            if (!n.isEmpty() && validId(id)) return verify(u, n, id);
            return ok(map("code", ++u.failures >= 3 ? 1 : 2, "msg", "身份信息有误"));
        } else if (key.equals("POST login")) {
            return login(user(req(p, "user_id")));
        } else if (key.equals("POST leave")) {
            User u = user(req(p, "user_id"));
            if (u.start != null) u.playedMs += System.currentTimeMillis() - u.start;
            u.start = null;
            return ok(map());
        }
        throw new Fail(404, "unknown path " + path);
    }

    private Object login(User u) {
        if (!u.verified) return ok(map("age_range", -1, "remaining_time", 0, "title", "未实名认证", "description", "请先完成实名认证"));
        int age = Period.between(birth(u.idCard), LocalDate.now()).getYears();
        u.start = System.currentTimeMillis();
        if (age >= 18) return ok(map("age_range", 18, "remaining_time", 0, "title", "", "description", ""));
        long left = Math.max(0, dailyAllowance * 1000 - u.playedMs) / 1000;
        Object range = age >= 16 ? 16 : age >= 8 ? 8 : 0;
        return ok(left > 0 ? map("age_range", range, "remaining_time", left, "title", "健康游戏提示", "description", "您今日还可游戏" + (left + 59) / 60 + "分钟")
                : map("age_range", range, "remaining_time", 0, "title", "今日游戏时间已用完", "description", "今日游戏时间已用完，请明天再来"));
    }

    private Object verify(User u, String name, String idCard) {
        u.name = name; u.idCard = idCard; u.verified = true; u.awaiting = false;
        return ok(map("code", 0, "msg", "认证成功"));
    }

    private Object limited() { return ok(map("code", 1, "msg", "实名认证提交次数过多，已被限制")); }

    private String checkMac(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization"), host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> f = new HashMap<>();
        if (h != null) for (Matcher mt = FIELD.matcher(h); mt.find(); ) f.put(mt.group(1), mt.group(2));
        String[] a = accounts.get(f.get("id"));
        if (a == null) throw new Fail(401, "invalid mac");
        URI uri = ex.getRequestURI();
        String text = f.get("ts") + "\n" + f.get("nonce") + "\n" + ex.getRequestMethod() + "\n" + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + "\n" + host.replace(':', '\n') + "\n\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(a[0].getBytes(UTF_8), "HmacSHA1"));
            if (Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(UTF_8))).equals(f.get("mac"))) return f.get("id");
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new Fail(401, "invalid mac");
    }

    private User user(String id) {
        User u = users.computeIfAbsent(id, k -> new User());
        if (!u.day.equals(LocalDate.now())) u.playedMs = 0;
        u.day = LocalDate.now();
        return u;
    }

    private static boolean validId(String id) {
        LocalDate b = id == null || !id.matches("\\d{17}[\\dXx]") ? null : birth(id);
        return b != null && !b.isAfter(LocalDate.now()) && Character.toUpperCase(id.charAt(17)) == checkChar(id);
    }

    private static LocalDate birth(String id) {
        try { return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE); } catch (RuntimeException e) { return null; }
    }

    private static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new Fail(400, "missing parameter " + k);
        return v;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object ok(Object data) { return map("success", true, "data", data); }
    private static Object fail(int code, String desc) { return map("success", false, "data", map("code", code, "error_description", desc)); }
}
