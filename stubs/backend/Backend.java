/*
 * Replacement for the app's REST backend (the https hosts api.sample-host.example,
 * api.roadmate.example and api.service.example, all one service), which can't be had. A small
 * working server in its own process: every endpoint the app calls, answered from what the app sent
 * before (kept in memory) and from public data in data.json (cities, weather, oil prices,
 * traffic-limit rules, brands, insurers, announcements, violation records). Uploads are stored and
 * served back; verification codes are "sent" to an outbox that GET /_outbox/<phone> reads, the way
 * an SMS gateway's log would be read.
 *
 * Run: java backend.Backend <port> <keystore.p12> <storepass> <data.json> <camera database file>
 * It stops when the process that started it ends.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    static final String FILES = "https://api.service.example/files/";
    static final String[] LOG_TYPES = {"", "refuel", "charge", "maintenance", "brushup", "insurance", "accident"};
    static final String[] LOG_NAMES = {"", "加油", "记账", "维修保养", "美容改装", "购买保险", "汽车出险"};
    static final String[] DATE_FIELD = {"", "rdate", "cdate", "mdate", "bdate", "ibdate", "accidenttime"};

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final JsonObject data;
    final String cameraDb;
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();       // phone -> {code, type, method, uid}
    final Map<String, Map<String, Object>> cars = new LinkedHashMap<>();
    final List<Map<String, Object>> logs = new ArrayList<>();
    final Map<String, Map<String, Object>> edog = new HashMap<>(); // uid + sdate
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();
    final Set<String> issuedMoveCar = new HashSet<>();
    final List<Map<String, Object>> shareLogs = new ArrayList<>();
    final List<Map<String, Object>> rates = new ArrayList<>();
    int nextId = 1000;

    Backend(JsonObject data, String cameraDb) {
        this.data = data;
        this.cameraDb = cameraDb;
    }

    public static void main(String[] args) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, args[2].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, args[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8)).getAsJsonObject();
        final Backend backend = new Backend(data, args[4]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("READY");
        System.out.flush();
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
    }

    /** An error answer: HTTP 200 with this code and msg. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Req {
        String method, uid;
        List<String> seg;
        Map<String, String> p = new HashMap<>();
        byte[] body;

        String get(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw new ApiError(400, "缺少参数" + k);
            return v;
        }

        String opt(String k, String d) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? d : v;
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            r.seg = new ArrayList<>();
            for (String s : raw.split("/+")) {
                if (!s.isEmpty()) r.seg.add(URLDecoder.decode(s, "UTF-8"));
            }
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
            }
            if (!r.seg.isEmpty() && r.seg.get(0).equals("files")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(String.join("/", r.seg.subList(1, r.seg.size())));
                }
                String range = ex.getRequestHeaders().getFirst("Range");
                if (f != null && range != null && range.matches("bytes=\\d+-")) { // a download resumed from this byte
                    int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), f.length);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (f.length - 1) + "/" + f.length);
                    send(ex, 206, Arrays.copyOfRange(f, from, f.length), "application/octet-stream");
                    return;
                }
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
                return;
            }
            Object out;
            int code = 200;
            String msg = "";
            try {
                synchronized (this) {
                    out = route(r);
                }
            } catch (ApiError e) {
                out = null;
                code = e.code;
                msg = e.getMessage();
            }
            if (out instanceof Reply) {
                msg = ((Reply) out).msg;
                out = ((Reply) out).data;
            }
            if (out instanceof Page) {
                send(ex, 200, ((Page) out).html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", code);
            env.put("msg", msg);
            env.put("data", out);
            send(ex, 200, gson.toJson(env).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } catch (Exception ignored) {
            }
        }
    }

    static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(kv, "UTF-8"), "");
            else into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int status, byte[] body, String type) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A success whose msg says more than "ok". */
    static class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** Matches "GET user/car/*" against the request: * is one segment, ** the rest. */
    static boolean is(Req r, String method, String path) {
        if (!r.method.equals(method)) return false;
        String[] want = path.split("/");
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("**")) return r.seg.size() > i;
            if (i >= r.seg.size() || !(want[i].equals("*") || want[i].equals(r.seg.get(i)))) return false;
        }
        return want.length == r.seg.size();
    }

    static String s(Req r, int i) {
        return r.seg.get(i);
    }

    // ------------------------------------------------------------------ routing

    Object route(Req r) {
        // Before login: user/auth, user/verify-code, user/register. Otherwise the first segment is the token.
        if (r.seg.size() >= 2 && r.seg.get(0).equals("user") && Arrays.asList("auth", "verify-code", "register").contains(r.seg.get(1))) {
            return account(r);
        }
        if (is(r, "GET", "_outbox/*")) return outbox(s(r, 1));
        if (is(r, "GET", "page/precaution/*")) return new Page("<html><body><p>" + str(data.getAsJsonObject("precautions"), s(r, 2), "") + "</p></body></html>");
        if (is(r, "PUT", "upload/**")) return upload(r);
        if (r.seg.isEmpty()) throw new ApiError(404, "无此接口");
        r.uid = tokens.get(r.seg.remove(0));
        if (r.uid == null) throw new ApiError(401, "登录已失效，请重新登录");
        if (r.seg.isEmpty()) throw new ApiError(404, "无此接口");
        switch (r.seg.get(0)) {
            case "user":
                return r.seg.size() > 1 && r.seg.get(1).equals("car") ? car(r) : user(r);
            case "log":
                return log(r);
            case "public":
                return pub(r);
            case "other":
                if (is(r, "POST", "other/client/rate")) {
                    Map<String, Object> rate = new LinkedHashMap<>(r.p);
                    rate.put("uid", r.uid);
                    rates.add(rate);
                    return null;
                }
        }
        throw new ApiError(404, "无此接口");
    }

    // ------------------------------------------------------------------ account

    Object account(Req r) {
        if (is(r, "GET", "user/auth/classic/*/*")) {
            Map<String, Object> u = findUser(s(r, 3));
            if (u == null) throw new ApiError(400, "用户不存在");
            if (u.get("password") == null || !u.get("password").equals(s(r, 4))) throw new ApiError(400, "用户名或密码错误");
            return session(u);
        }
        if (is(r, "GET", "user/verify-code/*/*")) {
            String type = s(r, 2), phone = s(r, 3);
            if (phone.length() != 11) throw new ApiError(400, "手机号码格式不正确");
            Map<String, Object> u = findUser(phone);
            if (type.equals("2") && u == null) throw new ApiError(400, "用户不存在");
            if ((type.equals("3") || type.equals("5")) && u != null) throw new ApiError(400, "该手机号码已被注册");
            String code = String.valueOf(100000 + random.nextInt(900000));
            // Unlike a real verification-code service, which delivers the code to the phone by
            // SMS, this stub sends nothing: it only keeps the code against the phone number in
            // codes, where GET _outbox/<phone> reads it back.
            codes.put(phone, new String[] {code, type, r.opt("method", "0"), null});
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("cellphone", phone);
            return out;
        }
        if (is(r, "POST", "user/register/*/*")) {
            String phone = s(r, 2);
            checkCode(phone, s(r, 3), "3");
            Map<String, Object> u = newUser();
            u.put("cellphone", phone);
            return session(u);
        }
        if (is(r, "GET", "user/auth/phone/*/*")) {
            String phone = s(r, 3);
            checkCode(phone, s(r, 4), "2");
            return session(findUser(phone));
        }
        if (is(r, "GET", "user/auth/wechat/*")) {
            String openid = wechatUser(s(r, 3));
            Map<String, Object> u = null;
            for (Map<String, Object> x : users.values()) {
                if (openid.equals(x.get("wxopenid"))) u = x;
            }
            if (u == null) {
                u = newUser();
                u.put("wxopenid", openid);
                u.put("username", "微信用户" + openid.substring(0, Math.min(4, openid.length())));
            }
            return session(u);
        }
        throw new ApiError(404, "无此接口");
    }

    /** The WeChat sign-in code is "<user>-<nonce>": the user part is the WeChat identity. */
    static String wechatUser(String code) {
        // Unlike WeChat sign-in, where the server trades the authorisation code with WeChat for
        // the user's openid, this stub makes no call to WeChat and takes the openid straight from
        // the code's text.
        int i = code.indexOf('-');
        if (i <= 0) throw new ApiError(400, "无效的微信授权码");
        return code.substring(0, i);
    }

    Object outbox(String phone) {
        String[] c = codes.get(phone);
        if (c == null) throw new ApiError(404, "没有发往该号码的验证码");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", c[0]);
        out.put("type", c[1]);
        out.put("method", c[2]);
        return out;
    }

    void checkCode(String phone, String code, String type) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code) || !c[1].equals(type)) throw new ApiError(400, "验证码错误");
        codes.remove(phone);
    }

    Map<String, Object> findUser(String name) {
        for (Map<String, Object> u : users.values()) {
            if (name.equals(u.get("cellphone")) || name.equals(u.get("username")) || name.equals(u.get("membercode"))) return u;
        }
        return null;
    }

    Map<String, Object> newUser() {
        Map<String, Object> u = new LinkedHashMap<>();
        String uid = String.valueOf(nextId++);
        u.put("uid", uid);
        u.put("username", "");
        u.put("sex", 1);
        u.put("citycode", data.getAsJsonArray("cities").get(0).getAsJsonObject().get("code").getAsString());
        u.put("hxid", "hx" + uid);
        u.put("hxpwd", hex(8));
        u.put("pwdstatus", "0");
        u.put("newstatus", 1);
        u.put("notificationstatus", 1);
        u.put("shop", "");
        u.put("read", new HashSet<String>());
        users.put(uid, u);
        return u;
    }

    Map<String, Object> session(Map<String, Object> u) {
        String token = hex(16);
        tokens.put(token, (String) u.get("uid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", u.get("uid"));
        out.put("token", token);
        out.put("hxid", u.get("hxid"));
        out.put("hxpwd", u.get("hxpwd"));
        return out;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ------------------------------------------------------------------ user

    static final String[] USER_FIELDS = {"uid", "citycode", "email", "cellphone", "licensedate", "username", "avatar", "sex", "signature",
            "bgcolor", "membercode", "bgfilename", "hxid", "pwdstatus", "newstatus", "notificationstatus", "dndstart", "dndend"};

    Object user(Req r) {
        Map<String, Object> u = users.get(r.uid);
        if (is(r, "GET", "user/info")) return pick(u, USER_FIELDS);
        if (r.method.equals("PUT") && r.seg.size() == 2) {
            switch (s(r, 1)) {
                case "username":
                    String name = r.get("username");
                    Map<String, Object> other = findUser(name);
                    if (other != null && other != u) throw new ApiError(400, "该昵称已被使用");
                    u.put("username", name);
                    return null;
                case "sex":
                    int sex = Integer.parseInt(r.get("sex"));
                    if (sex != 0 && sex != 1) throw new ApiError(400, "性别不正确");
                    u.put("sex", sex);
                    return null;
                case "license":
                    u.put("licensedate", LocalDate.parse(r.get("license")).toString());
                    return null;
                case "signature":
                    String sign = r.opt("signature", "");
                    if (sign.length() > 20) throw new ApiError(400, "签名不能超过20个字");
                    u.put("signature", sign);
                    return null;
                case "email":
                    String mail = r.get("email");
                    if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "邮箱格式不正确");
                    u.put("email", mail);
                    return null;
                case "password":
                    if ("1".equals(u.get("pwdstatus")) && !r.opt("oldpassword", "").equals(u.get("password"))) throw new ApiError(400, "原密码错误");
                    String pwd = r.get("newpassword");
                    if (pwd.length() < 6) throw new ApiError(400, "密码至少6位");
                    u.put("password", pwd);
                    u.put("pwdstatus", "1");
                    return null;
                case "avatar":
                    String url = fileUrl(r.get("path"));
                    u.put("avatar", url);
                    return url;
                case "membercode":
                    String code = r.get("code");
                    for (Map<String, Object> x : users.values()) {
                        if (x != u && code.equals(x.get("membercode"))) throw new ApiError(400, "该兄弟码已被使用");
                    }
                    u.put("membercode", code);
                    return null;
                case "dnd":
                    u.put("dndstart", r.get("start"));
                    u.put("dndend", r.get("end"));
                    return null;
                case "news":
                    u.put("newstatus", Integer.parseInt(r.get("value")));
                    return null;
                case "notification":
                    u.put("notificationstatus", Integer.parseInt(r.get("status")));
                    return null;
            }
        }
        if (is(r, "PUT", "user/phone/*")) {
            String phone = null;
            for (Map.Entry<String, String[]> e : codes.entrySet()) {
                if (e.getValue()[0].equals(s(r, 2)) && e.getValue()[1].equals("5")) phone = e.getKey();
            }
            if (phone == null) throw new ApiError(400, "验证码错误");
            codes.remove(phone);
            u.put("cellphone", phone);
            return null;
        }
        if (is(r, "PUT", "user/citycode/*")) {
            city(s(r, 2));
            u.put("citycode", s(r, 2));
            return null;
        }
        if (is(r, "GET", "user/upload-token")) {
            String t = hex(12);
            uploadTokens.add(t);
            return t;
        }
        if (is(r, "GET", "user/membercode")) {
            List<String> free = new ArrayList<>();
            while (free.size() < 6) {
                String c = String.valueOf(10000 + random.nextInt(90000));
                if (findUser(c) == null && !free.contains(c)) free.add(c);
            }
            return free;
        }
        if (is(r, "POST", "user/bind/wechat")) {
            u.put("wxopenid", wechatUser(r.get("code")));
            Map<String, Object> out = pick(u, USER_FIELDS);
            out.put("wxstatus", "1");
            out.put("wxname", u.get("username"));
            return out;
        }
        if (is(r, "GET", "user/privacy/shop") || is(r, "PUT", "user/privacy/shop")) {
            if (r.method.equals("PUT") && !r.opt("value", "").matches("(\\d+(,\\d+)*)?")) throw new ApiError(400, "参数错误");
            if (r.method.equals("PUT")) u.put("shop", r.opt("value", ""));
            List<String> on = Arrays.asList(((String) u.get("shop")).split(","));
            List<Object> out = new ArrayList<>();
            String[][] types = {{"3", "加油站优惠"}, {"4", "保养优惠"}, {"5", "洗车美容优惠"}};
            for (String[] t : types) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("usbid", r.uid + t[0]);
                m.put("msgtype", t[0]);
                m.put("status", on.contains(t[0]) ? 1 : 0);
                m.put("typedesc", t[1]);
                m.put("usertype", "1");
                out.add(m);
            }
            return out;
        }
        if (is(r, "GET", "user/message/status")) return messageStatus(u);
        if (is(r, "GET", "user/message/city/status")) return cityStatus(u);
        if (is(r, "GET", "user/message/notification/status")) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("city", cityInfo(city((String) u.get("citycode"))));
            out.put("cars", carStats(r.uid));
            return out;
        }
        if (is(r, "GET", "user/message/tc-rule")) {
            JsonObject c = city((String) u.get("citycode"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("rule", c.has("tc") ? c.getAsJsonObject("tc").get("rule").getAsString() : "<p>本市暂无限行规则</p>");
            out.put("city", cityInfo(c));
            return out;
        }
        if (is(r, "GET", "user/message/tc-calendar")) {
            Map<String, Object> car = myCar(r, r.get("cid"));
            JsonObject c = city((String) u.get("citycode"));
            List<Object> out = new ArrayList<>();
            YearMonth ym = YearMonth.parse(r.get("month"));
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                Map<String, Object> limit = limit(c, (String) car.get("carnumber"), ym.atDay(d));
                limit.put("limit", String.valueOf(limit.get("limit")));
                limit.put("tcmode", String.valueOf(limit.get("tcmode")));
                out.add(limit);
            }
            return out;
        }
        if (r.seg.size() > 1 && r.seg.get(1).equals("edog")) return edog(r);
        throw new ApiError(404, "无此接口");
    }

    Object upload(Req r) {
        if (!uploadTokens.contains(r.opt("token", ""))) throw new ApiError(401, "上传凭证无效");
        String key = String.join("/", r.seg.subList(1, r.seg.size()));
        files.put(key, r.body);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", key);
        return out;
    }

    String fileUrl(String key) {
        if (!files.containsKey(key)) throw new ApiError(400, "图片未上传");
        return FILES + key;
    }

    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, m.get(k));
        return out;
    }

    // ------------------------------------------------------------------ cars

    Object car(Req r) {
        if (is(r, "GET", "user/car")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : cars.values()) {
                if (c.get("uid").equals(r.uid)) out.add(carView(c));
            }
            return out;
        }
        if (is(r, "POST", "user/car")) {
            String cid = r.opt("cid", null);
            Map<String, Object> c = cid == null ? new LinkedHashMap<>() : myCar(r, cid);
            JsonObject[] bsm = model(r.get("brand"), r.get("series"), r.get("model"));
            String number = r.get("number").toUpperCase();
            if (number.length() < 7) throw new ApiError(400, "车牌号不正确");
            for (Map<String, Object> o : cars.values()) {
                if (o != c && number.equals(o.get("carnumber"))) throw new ApiError(400, "该车牌已被添加");
            }
            int color = Integer.parseInt(r.get("color"));
            if (color < 1 || color > 5) throw new ApiError(400, "车牌颜色不正确");
            if (cid == null) {
                cid = String.valueOf(nextId++);
                c.put("carid", cid);
                c.put("uid", r.uid);
                c.put("avatar", r.p.containsKey("avatar") && !r.p.get("avatar").isEmpty() ? fileUrl(r.p.get("avatar")) : "");
                cars.put(cid, c);
            }
            c.put("brand", ref(bsm[0]));
            c.put("series", ref(bsm[1]));
            c.put("model", ref(bsm[2]));
            c.put("carname", bsm[2].get("name").getAsString());
            c.put("carnumbercolor", String.valueOf(color));
            c.put("carnumber", number);
            c.put("buydate", r.opt("date", ""));
            c.put("buymoney", r.opt("price", "0"));
            if (r.p.containsKey("move") && !r.p.get("move").isEmpty()) bindMoveCar(c, r.p.get("move"));
            c.put("engineno", r.opt("engno", ""));
            c.put("classno", r.opt("arcno", ""));
            c.put("registno", r.opt("registno", ""));
            return cid;
        }
        if (is(r, "GET", "user/car/*")) return carView(myCar(r, s(r, 2)));
        if (is(r, "DELETE", "user/car/*")) {
            myCar(r, s(r, 2));
            cars.remove(s(r, 2));
            logs.removeIf(l -> l.get("carid").equals(s(r, 2)));
            return s(r, 2);
        }
        if (is(r, "PUT", "user/car/*/avatar")) {
            String url = fileUrl(r.get("path"));
            myCar(r, s(r, 2)).put("avatar", url);
            return url;
        }
        if (is(r, "POST", "user/car/movecar/request")) {
            if (!r.get("cellphone").matches("1\\d{10}")) throw new ApiError(400, "手机号码格式不正确");
            r.get("name");
            r.get("address");
            String number;
            do {
                number = String.valueOf(100000000 + random.nextInt(900000000));
            } while (issuedMoveCar.contains(number));
            issuedMoveCar.add(number);
            return new Reply("申请已提交，挪车号" + number + "将寄往" + r.get("address"), number);
        }
        if (is(r, "PUT", "user/car/0/movecar") || is(r, "DELETE", "user/car/0/movecar")) {
            // A car not yet saved: the number is only checked here and bound when the car is saved.
            if (r.method.equals("PUT")) bindMoveCar(new HashMap<>(), r.get("number"));
            return r.opt("number", "");
        }
        if (is(r, "PUT", "user/car/*/movecar")) {
            Map<String, Object> c = myCar(r, s(r, 2));
            bindMoveCar(c, r.get("number"));
            return c.get("movecarcode");
        }
        if (is(r, "DELETE", "user/car/*/movecar")) {
            myCar(r, s(r, 2)).put("movecarcode", "");
            return null;
        }
        if (is(r, "GET", "user/car/*/oil-wear")) return oilWear(myCar(r, s(r, 2)), Integer.parseInt(r.opt("p", "1")));
        if (is(r, "GET", "user/car/violation/stat")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : cars.values()) {
                if (!c.get("uid").equals(r.uid)) continue;
                if (r.opt("force", "0").equals("1") || c.get("lastsynctime") == null) {
                    c.put("lastsynctime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                }
                Map<String, Object> m = pick(c, "carnumber", "carid", "lastsynctime", "avatar");
                String error = conditionError(c);
                int count = 0, money = 0, point = 0;
                if (error == null) {
                    for (JsonElement v : violations(c)) {
                        count++;
                        money += v.getAsJsonObject().get("money").getAsInt();
                        point += v.getAsJsonObject().get("fen").getAsInt();
                    }
                }
                m.put("error", error);
                m.put("count", String.valueOf(count));
                m.put("money", String.valueOf(money));
                m.put("point", String.valueOf(point));
                out.add(m);
            }
            return out;
        }
        if (is(r, "GET", "user/car/*/violations/*")) {
            Map<String, Object> c = myCar(r, s(r, 2));
            String error = conditionError(c);
            if (error != null) throw new ApiError(400, error);
            List<Object> out = new ArrayList<>();
            if (s(r, 4).equals("0")) {
                int i = 0;
                for (JsonElement e : violations(c)) {
                    JsonObject v = e.getAsJsonObject();
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c.get("carid") + "-" + i);
                    m.put("violationid", String.valueOf(i++));
                    for (String k : new String[] {"info", "fen", "money", "occurarea", "occurdate", "cityname"}) m.put(k, v.get(k).getAsString());
                    m.put("queryresult", "未处理");
                    m.put("querytime", c.get("lastsynctime"));
                    m.put("car", carView(c));
                    out.add(m);
                }
            }
            return out;
        }
        if (is(r, "POST", "user/car/*/violation/query-condition")) {
            Map<String, Object> c = myCar(r, s(r, 2));
            c.put("classno", r.opt("arcno", ""));
            c.put("engineno", r.opt("engno", ""));
            c.put("registno", r.opt("registno", ""));
            String error = conditionError(c);
            if (error != null) throw new ApiError(400, error);
            return c.get("carid");
        }
        throw new ApiError(404, "无此接口");
    }

    void bindMoveCar(Map<String, Object> c, String number) {
        if (number.length() != 9) throw new ApiError(400, "挪车号为9位");
        if (!issuedMoveCar.contains(number)) throw new ApiError(400, "挪车号不存在");
        for (Map<String, Object> o : cars.values()) {
            if (o != c && number.equals(o.get("movecarcode"))) throw new ApiError(400, "该挪车号已被绑定");
        }
        c.put("movecarcode", number);
    }

    Map<String, Object> myCar(Req r, String cid) {
        Map<String, Object> c = cars.get(cid);
        if (c == null || !c.get("uid").equals(r.uid)) throw new ApiError(400, "车辆不存在");
        return c;
    }

    static Map<String, Object> ref(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", o.get("code").getAsString());
        m.put("name", o.get("name").getAsString());
        m.put("avatar", o.has("avatar") ? o.get("avatar").getAsString() : "");
        return m;
    }

    JsonObject[] model(String brand, String series, String model) {
        for (JsonElement b : data.getAsJsonArray("brands")) {
            if (!b.getAsJsonObject().get("code").getAsString().equals(brand)) continue;
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
                if (!s.getAsJsonObject().get("code").getAsString().equals(series)) continue;
                for (JsonElement m : s.getAsJsonObject().getAsJsonArray("models")) {
                    if (m.getAsJsonObject().get("code").getAsString().equals(model)) {
                        return new JsonObject[] {b.getAsJsonObject(), s.getAsJsonObject(), m.getAsJsonObject()};
                    }
                }
            }
        }
        throw new ApiError(400, "请选择品牌、车系和车型");
    }

    /** A car as the app reads it, with its totals and due dates worked out from its logs. */
    Map<String, Object> carView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.remove("uid");
        double fee = 0;
        int miles = 0;
        Map<String, Object> lastMaint = null, lastIns = null;
        for (Map<String, Object> l : logs) {
            if (!l.get("carid").equals(c.get("carid"))) continue;
            fee += num(l.get("fee"));
            miles = Math.max(miles, (int) num(l.get("mileage")));
            if (l.get("logtype").equals(3) && (lastMaint == null || date(l).isAfter(date(lastMaint)))) lastMaint = l;
            if (l.get("logtype").equals(5) && (lastIns == null || date(l).isAfter(date(lastIns)))) lastIns = l;
        }
        v.put("totalfee", String.valueOf((long) fee));
        v.put("totalmileage", String.valueOf(miles));
        v.put("buydatedesc", c.get("buydate"));
        if (lastMaint != null) {
            v.put("nextmaintenancetime", date(lastMaint).plusMonths((long) num(lastMaint.get("nextmonth"))).toString());
            v.put("nextmaintenancemileage", String.valueOf((long) (num(lastMaint.get("mileage")) + num(lastMaint.get("nextmileage")))));
        }
        if (lastIns != null) {
            v.put("insurancetime", date(lastIns).plusYears(1).toString());
            v.put("insuranceCompany", lastIns.get("icObject"));
        }
        String buy = (String) c.get("buydate");
        if (buy != null && buy.length() >= 10) v.put("nextannualsurveytime", nextAnniversary(LocalDate.parse(buy.substring(0, 10))).toString());
        return v;
    }

    static LocalDate nextAnniversary(LocalDate d) {
        LocalDate today = LocalDate.now();
        LocalDate n = d.withYear(today.getYear());
        return n.isBefore(today) ? n.plusYears(1) : n;
    }

    static double num(Object o) {
        if (o == null || o.toString().isEmpty()) return 0;
        return Double.parseDouble(o.toString());
    }

    String conditionError(Map<String, Object> c) {
        JsonObject q = queryCondition((String) c.get("carnumber"));
        if (q == null) return "暂不支持该地区的违章查询";
        String[][] need = {{"needenginestatus", "enginenolength", "engineno", "发动机号"}, {"needclassstatus", "classnolength", "classno", "车架号"},
                {"needregisterstatus", "registernolength", "registno", "登记证书号"}};
        for (String[] n : need) {
            if (q.get(n[0]).getAsInt() == 1) {
                String have = c.get(n[2]) == null ? "" : (String) c.get(n[2]);
                int len = q.get(n[1]).getAsInt();
                if (have.length() < len) return "请补全" + n[3] + "后" + len + "位";
            }
        }
        return null;
    }

    JsonObject queryCondition(String plate) {
        for (JsonElement e : data.getAsJsonArray("queryConditions")) {
            if (plate != null && plate.startsWith(e.getAsJsonObject().get("prefix").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    List<JsonElement> violations(Map<String, Object> c) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("violations")) {
            if (e.getAsJsonObject().get("plate").getAsString().equals(c.get("carnumber"))) out.add(e);
        }
        return out;
    }

    // ------------------------------------------------------------------ diary

    static int logType(String name) {
        return Arrays.asList(LOG_TYPES).indexOf(name);
    }

    static LocalDate date(Map<String, Object> l) {
        return LocalDate.parse(((String) l.get(DATE_FIELD[(Integer) l.get("logtype")])).substring(0, 10));
    }

    Object log(Req r) {
        if (r.seg.size() == 2 && r.method.equals("POST") && logType(s(r, 1)) > 0) return saveLog(r, logType(s(r, 1)));
        if (is(r, "GET", "log/refuel/*/latest")) {
            myCar(r, s(r, 2));
            Map<String, Object> last = null;
            for (Map<String, Object> l : logs) {
                if (l.get("carid").equals(s(r, 2)) && l.get("logtype").equals(1) && (last == null || date(l).compareTo(date(last)) >= 0)) last = l;
            }
            if (last == null) throw new ApiError(400, "还没有加油记录");
            return logView(last);
        }
        if (r.seg.size() == 3 && r.method.equals("GET") && logType(s(r, 1)) > 0) return logView(myLog(r, s(r, 2)));
        if (is(r, "DELETE", "log/*")) {
            logs.remove(myLog(r, s(r, 1)));
            return null;
        }
        if (is(r, "GET", "log")) {
            Map<String, Object> car = myCar(r, r.get("cid"));
            int type = Integer.parseInt(r.opt("type", "0"));
            return details(car, YearMonth.parse(r.get("date")), type);
        }
        if (is(r, "GET", "log/*/stat")) return stat(myCar(r, s(r, 1)), YearMonth.parse(r.get("from")), YearMonth.parse(r.get("to")));
        if (is(r, "GET", "log/*/rank")) return rank(myCar(r, s(r, 1)), YearMonth.parse(r.get("month")));
        if (is(r, "GET", "log/*/month")) {
            Map<String, Object> car = myCar(r, s(r, 1));
            int type = Integer.parseInt(r.opt("t", "0")), page = Integer.parseInt(r.opt("p", "1"));
            Map<YearMonth, double[]> months = new java.util.TreeMap<>(Collections.reverseOrder());
            for (Map<String, Object> l : logs) {
                if (!l.get("carid").equals(car.get("carid")) || (type != 0 && !l.get("logtype").equals(type))) continue;
                double[] m = months.computeIfAbsent(YearMonth.from(date(l)), k -> new double[2]);
                m[0] += num(l.get("fee"));
                m[1]++;
            }
            List<Object> out = new ArrayList<>();
            int i = 0;
            for (Map.Entry<YearMonth, double[]> e : months.entrySet()) {
                if (i++ / 12 + 1 != page) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("month", e.getKey().getYear() + "年" + e.getKey().getMonthValue() + "月");
                m.put("money", money(e.getValue()[0]));
                m.put("lognum", String.valueOf((int) e.getValue()[1]));
                m.put("carid", Integer.parseInt((String) car.get("carid")));
                out.add(m);
            }
            return out;
        }
        if (is(r, "GET", "log/*/month/*")) {
            String[] ym = s(r, 3).split("-");
            return details(myCar(r, s(r, 1)), YearMonth.of(Integer.parseInt(ym[0]), Integer.parseInt(ym[1])), Integer.parseInt(r.opt("t", "0")));
        }
        throw new ApiError(404, "无此接口");
    }

    Map<String, Object> myLog(Req r, String logid) {
        for (Map<String, Object> l : logs) {
            if (l.get("logid").equals(logid) && l.get("uid").equals(r.uid)) return l;
        }
        throw new ApiError(400, "记录不存在");
    }

    /** Form names as sent, then the names the app reads them back under. */
    static final String[][] LOG_FIELDS = {{},
            {"date", "rdate", "money", "fee", "miles", "mileage", "oil", "oiltype", "full", "isrefuelfull", "low", "islighton", "price", "oilprice", "citycode", "citycode"},
            {"date", "cdate", "money", "fee", "type", "chargetype", "memo", "memo"},
            {"date", "mdate", "money", "fee", "title", "title", "hour", "workinghours", "detail", "content", "miles", "mileage", "rmiles", "nextmileage", "rmonths", "nextmonth"},
            {"date", "bdate", "money", "fee", "title", "title", "hour", "workinghours", "detail", "content"},
            {"date", "ibdate", "money", "fee", "detail", "content"},
            {"time", "accidenttime", "policereportno", "policereportno", "report", "reportno", "man", "surveyman", "phone", "surveymanphonenumber",
                    "process", "accidentprocess", "judge", "liabilityjudgment", "cpay", "compensationpayouts", "cdetail", "compensationdetail",
                    "ppay", "personaloutlays", "pdetail", "personaloutlaysdetail"}};

    /** The app's oil types 1-5 (R.array.oiltype) as data.json's price names. */
    static final String[] OIL_GRADES = {"92#", "95#", "89#", "0#", "天然气"};

    Object saveLog(Req r, int type) {
        Map<String, Object> car = myCar(r, r.get("cid"));
        String logid = r.opt("logid", null);
        Map<String, Object> l = logid == null ? new LinkedHashMap<>() : myLog(r, logid);
        String[] f = LOG_FIELDS[type];
        for (int i = 0; i < f.length; i += 2) l.put(f[i + 1], r.opt(f[i], ""));
        LocalDate day = LocalDate.parse(r.get(f[0]).substring(0, 10));
        if (day.isAfter(LocalDate.now())) throw new ApiError(400, "日期不能晚于今天");
        if (type == 6) {
            l.put("fee", String.valueOf(num(l.get("compensationpayouts")) + num(l.get("personaloutlays"))));
        } else if (num(r.get("money")) <= 0) {
            throw new ApiError(400, "金额必须大于0");
        }
        if (type == 1) {
            int oil = Integer.parseInt(r.get("oil"));
            if (oil < 1 || oil > OIL_GRADES.length) throw new ApiError(400, "请选择油品");
            l.put("cityname", r.opt("citycode", "").isEmpty() ? "" : city(r.get("citycode")).get("plname").getAsString());
            if (r.opt("price", "").isEmpty()) { // the day's price of that oil in the refuel's city, else the user's
                String code = r.opt("citycode", "").isEmpty() ? (String) users.get(r.uid).get("citycode") : r.get("citycode");
                JsonElement price = city(code).getAsJsonObject("oil").get(OIL_GRADES[oil - 1]);
                l.put("oilprice", price == null ? "" : price.getAsString());
            }
            l.put("oiltype", oil);
            l.put("isrefuelfull", Integer.parseInt(r.opt("full", "0")));
            l.put("islighton", Integer.parseInt(r.opt("low", "0")));
        }
        if (type == 2) l.put("chargetype", Integer.parseInt(r.get("type")));
        if (type == 5) {
            JsonObject ic = insurer(r.get("company"));
            Map<String, Object> icRef = new LinkedHashMap<>();
            icRef.put("icid", ic.get("icid").getAsString());
            icRef.put("name", ic.get("name").getAsString());
            l.put("ic", icRef);
            Map<String, Object> full = new LinkedHashMap<>();
            for (String k : new String[] {"icid", "name", "contactphone", "reportphone", "buyphone", "contactname"}) full.put(k, ic.get(k).getAsString());
            l.put("icObject", full);
            List<Object> ips = new ArrayList<>();
            for (String id : r.opt("items", "").split(",")) {
                if (id.isEmpty()) continue;
                for (JsonElement p : ic.getAsJsonArray("products")) {
                    if (p.getAsJsonObject().get("ipid").getAsString().equals(id)) {
                        Map<String, Object> ip = new LinkedHashMap<>();
                        ip.put("id", id);
                        ip.put("name", p.getAsJsonObject().get("name").getAsString());
                        ips.add(ip);
                    }
                }
            }
            l.put("ips", ips);
        }
        if (type == 6) {
            l.put("compensationpayouts", (float) num(l.get("compensationpayouts")));
            l.put("personaloutlays", (float) num(l.get("personaloutlays")));
        }
        if (logid == null) {
            logid = String.valueOf(nextId++);
            l.put("logid", logid);
            logs.add(l);
        }
        l.put("logtype", type);
        l.put("carid", car.get("carid"));
        l.put("uid", r.uid);
        l.put("submittime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return logid;
    }

    Map<String, Object> logView(Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        v.remove("icObject");
        v.put("car", pick(cars.get(l.get("carid")), "carnumber", "carnumbercolor", "carname"));
        return v;
    }

    List<Object> details(Map<String, Object> car, YearMonth month, int type) {
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (Map<String, Object> l : logs) {
            if (l.get("carid").equals(car.get("carid")) && YearMonth.from(date(l)).equals(month) && (type == 0 || l.get("logtype").equals(type))) sorted.add(l);
        }
        sorted.sort((a, b) -> date(b).compareTo(date(a)));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : sorted) {
            int t = (Integer) l.get("logtype");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("logtype", LOG_NAMES[t]);
            d.put("carnumber", car.get("carnumber"));
            d.put("chargetype", t == 2 ? String.valueOf(l.get("chargetype")) : "");
            d.put("time", l.get(DATE_FIELD[t]));
            d.put("fee", money(num(l.get("fee"))));
            d.put("logid", Integer.parseInt((String) l.get("logid")));
            d.put("carid", Integer.parseInt((String) car.get("carid")));
            d.put("uid", Integer.parseInt((String) l.get("uid")));
            d.put("occurdate", String.valueOf(date(l).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
            out.add(d);
        }
        return out;
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    Object stat(Map<String, Object> car, YearMonth from, YearMonth to) {
        List<Object> out = new ArrayList<>();
        String[] keys = {"", "refuel", "charge", "maintenance", "brushup", "insurance", "accident"};
        for (YearMonth m = from; !m.isAfter(to); m = m.plusMonths(1)) {
            double[] sum = new double[7];
            for (Map<String, Object> l : logs) {
                if (l.get("carid").equals(car.get("carid")) && YearMonth.from(date(l)).equals(m)) sum[(Integer) l.get("logtype")] += num(l.get("fee"));
            }
            double total = 0;
            for (double v : sum) total += v;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("month", m.toString());
            for (int t = 1; t <= 6; t++) {
                s.put(keys[t], String.format("%.2f", sum[t]));
                s.put(keys[t] + "percent", String.format("%.1f", total == 0 ? 0 : sum[t] * 100 / total));
            }
            out.add(s);
        }
        return out;
    }

    /** Litres per 100 km of each refuel after the first, from money / price over the mileage since the previous one. */
    List<double[]> consumption(Map<String, Object> car) {
        List<Map<String, Object>> fills = new ArrayList<>();
        for (Map<String, Object> l : logs) {
            if (l.get("carid").equals(car.get("carid")) && l.get("logtype").equals(1)) fills.add(l);
        }
        fills.sort((a, b) -> Double.compare(num(a.get("mileage")), num(b.get("mileage"))));
        List<double[]> out = new ArrayList<>();
        for (int i = 1; i < fills.size(); i++) {
            double km = num(fills.get(i).get("mileage")) - num(fills.get(i - 1).get("mileage"));
            double price = num(fills.get(i).get("oilprice"));
            if (km > 0 && price > 0) {
                LocalDate d = date(fills.get(i));
                out.add(new double[] {d.getYear() * 100 + d.getMonthValue(), num(fills.get(i).get("fee")) / price / km * 100});
            }
        }
        return out;
    }

    Object oilWear(Map<String, Object> car, int page) {
        Map<Integer, double[]> months = new java.util.TreeMap<>(Collections.reverseOrder());
        for (double[] c : consumption(car)) {
            double[] m = months.computeIfAbsent((int) c[0], k -> new double[2]);
            m[0] += c[1];
            m[1]++;
        }
        double max = 0;
        for (double[] m : months.values()) max = Math.max(max, m[0] / m[1]);
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Map.Entry<Integer, double[]> e : months.entrySet()) {
            if (i++ / 12 + 1 != page) continue;
            float value = (float) (Math.round(e.getValue()[0] / e.getValue()[1] * 100) / 100.0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("month", String.format("%d-%02d", e.getKey() / 100, e.getKey() % 100));
            m.put("value", value);
            m.put("carid", Integer.parseInt((String) car.get("carid")));
            m.put("percent", (float) (max == 0 ? 0 : value * 100 / max));
            out.add(m);
        }
        return out;
    }

    /**
     * This car's month ranked in three groups: cars of the same series, of the same price band
     * (per 100,000) and all cars. Each figure is the percentage of the group's other cars that
     * spent more (total fee, fuel, other costs) or used more fuel per 100 km that month; 100 when
     * the group has no other car.
     */
    Object rank(Map<String, Object> car, YearMonth month) {
        String[] groups = {"sameseries", "samegrade", "all"};
        String[] kinds = {"fee", "oil", "fuel", "other"};
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("month", month.toString());
        double[] mine = monthFigures(car, month);
        for (String g : groups) {
            int[] beaten = new int[4];
            int others = 0;
            for (Map<String, Object> c : cars.values()) {
                boolean in = c != car && (g.equals("all")
                        || g.equals("sameseries") && ((Map<?, ?>) c.get("series")).get("code").equals(((Map<?, ?>) car.get("series")).get("code"))
                        || g.equals("samegrade") && (long) (num(c.get("buymoney")) / 100000) == (long) (num(car.get("buymoney")) / 100000));
                if (!in) continue;
                others++;
                double[] theirs = monthFigures(c, month);
                for (int i = 0; i < 4; i++) if (theirs[i] > mine[i]) beaten[i]++;
            }
            for (int i = 0; i < 4; i++) out.put(g + kinds[i], String.valueOf(others == 0 ? 100 : beaten[i] * 100 / others));
        }
        return out;
    }

    /** A car's month: total fee, refuel money, average litres per 100 km, other costs. */
    double[] monthFigures(Map<String, Object> c, YearMonth month) {
        double[] f = new double[4];
        for (Map<String, Object> l : logs) {
            if (!l.get("carid").equals(c.get("carid")) || !YearMonth.from(date(l)).equals(month)) continue;
            f[0] += num(l.get("fee"));
            f[l.get("logtype").equals(1) ? 1 : 3] += num(l.get("fee"));
        }
        int k = 0;
        for (double[] x : consumption(c)) {
            if ((int) x[0] == month.getYear() * 100 + month.getMonthValue()) {
                f[2] += x[1];
                k++;
            }
        }
        if (k > 0) f[2] /= k;
        return f;
    }

    // ------------------------------------------------------------------ public data

    Object pub(Req r) {
        if (is(r, "GET", "public/car/brands")) return initialled(data.getAsJsonArray("brands"));
        if (is(r, "GET", "public/car/brand/*/serieses")) {
            for (JsonElement b : data.getAsJsonArray("brands")) {
                if (b.getAsJsonObject().get("code").getAsString().equals(s(r, 3))) return initialled(b.getAsJsonObject().getAsJsonArray("series"));
            }
            throw new ApiError(400, "品牌不存在");
        }
        if (is(r, "GET", "public/car/series/*/models")) {
            for (JsonElement b : data.getAsJsonArray("brands")) {
                for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
                    if (s.getAsJsonObject().get("code").getAsString().equals(s(r, 3))) return refs(s.getAsJsonObject().getAsJsonArray("models"));
                }
            }
            throw new ApiError(400, "车系不存在");
        }
        if (is(r, "GET", "public/insurances")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("insurers")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("products");
                out.add(o);
            }
            return out;
        }
        if (is(r, "GET", "public/insurance/*/products")) {
            JsonObject ic = insurer(s(r, 2));
            JsonArray out = new JsonArray();
            for (JsonElement p : ic.getAsJsonArray("products")) {
                JsonObject o = p.getAsJsonObject().deepCopy();
                o.add("icid", ic.get("icid"));
                out.add(o);
            }
            return out;
        }
        if (is(r, "GET", "public/precaution/*")) {
            if (!data.getAsJsonObject("precautions").has(s(r, 2))) throw new ApiError(400, "没有该说明");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", s(r, 2));
            out.put("type", s(r, 2));
            out.put("content", "https://api.service.example/page/precaution/" + s(r, 2));
            return out;
        }
        if (is(r, "GET", "public/kv/*")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("plateColours")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("key", e.getAsJsonArray().get(0).getAsString());
                m.put("value", e.getAsJsonArray().get(1).getAsString());
                m.put("type", s(r, 2));
                out.add(m);
            }
            return out;
        }
        Map<String, Object> u = users.get(r.uid);
        if (is(r, "GET", "public/city/hot")) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("current", cityInfo(city((String) u.get("citycode"))));
            List<Object> hots = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("hot").getAsBoolean()) hots.add(cityInfo(c.getAsJsonObject()));
            }
            out.put("hots", hots);
            return out;
        }
        if (is(r, "GET", "public/cities")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("cities")) out.add(cityInfo(c.getAsJsonObject()));
            return out;
        }
        if (is(r, "GET", "public/announcement/*")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("announcements")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(s(r, 2))) out.add(announcement(u, e.getAsJsonObject()));
            }
            return out;
        }
        if (is(r, "GET", "public/announcement/detail/*")) {
            for (JsonElement e : data.getAsJsonArray("announcements")) {
                if (e.getAsJsonObject().get("sysaid").getAsString().equals(s(r, 3))) {
                    read(u).add(s(r, 3));
                    return announcement(u, e.getAsJsonObject());
                }
            }
            throw new ApiError(400, "公告不存在");
        }
        if (is(r, "GET", "public/violation/querycondition/*")) {
            JsonObject q = queryCondition(s(r, 3));
            if (q == null) throw new ApiError(400, "暂不支持该地区的违章查询");
            return q;
        }
        if (is(r, "GET", "public/client/check")) {
            JsonObject c = data.getAsJsonObject("client");
            boolean newer = compareVersions(c.get("version").getAsString(), r.opt("v", "0")) > 0;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", 1);
            out.put("url", c.get("url").getAsString());
            out.put("version", c.get("version").getAsString());
            out.put("cvrstatus", newer ? 1 : 0);
            out.put("svrstatus", 1);
            out.put("desc", c.get("desc").getAsString());
            out.put("isneedupdate", newer ? 1 : 0);
            return out;
        }
        throw new ApiError(404, "无此接口");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Brands and series as listed for picking: each name after its pinyin initial, which the app drops. */
    static List<Object> initialled(JsonArray a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : a) {
            Map<String, Object> m = ref(e.getAsJsonObject());
            m.put("name", e.getAsJsonObject().get("initial").getAsString() + m.get("name"));
            out.add(m);
        }
        return out;
    }

    List<Object> refs(JsonArray a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : a) out.add(ref(e.getAsJsonObject()));
        return out;
    }

    JsonObject insurer(String icid) {
        for (JsonElement e : data.getAsJsonArray("insurers")) {
            if (e.getAsJsonObject().get("icid").getAsString().equals(icid)) return e.getAsJsonObject();
        }
        throw new ApiError(400, "保险公司不存在");
    }

    @SuppressWarnings("unchecked")
    static Set<String> read(Map<String, Object> u) {
        return (Set<String>) u.get("read");
    }

    Map<String, Object> announcement(Map<String, Object> u, JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"sysaid", "title", "brief", "context", "publishdate"}) m.put(k, a.get(k).getAsString());
        m.put("date", a.get("publishdate").getAsString());
        m.put("publishtousertype", a.get("type").getAsString());
        m.put("readstatus", read(u).contains(a.get("sysaid").getAsString()) ? 1 : 0);
        return m;
    }

    JsonObject city(String code) {
        for (JsonElement c : data.getAsJsonArray("cities")) {
            if (c.getAsJsonObject().get("code").getAsString().equals(code)) return c.getAsJsonObject();
        }
        throw new ApiError(400, "城市不存在");
    }

    static Map<String, Object> cityInfo(JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("plname", c.get("plname").getAsString());
        m.put("name", c.get("name").getAsString());
        m.put("code", c.get("code").getAsString());
        return m;
    }

    static String str(JsonObject o, String k, String d) {
        return o.has(k) ? o.get(k).getAsString() : d;
    }

    // ------------------------------------------------------------------ messages

    /** Whether the plate is restricted in the city that day: weekday rules by the plate's last digit (a letter counts as 0). */
    static Map<String, Object> limit(JsonObject city, String plate, LocalDate day) {
        Map<String, Object> m = new LinkedHashMap<>();
        int limit = 0, mode = 0;
        if (city.has("tc") && plate != null && !plate.isEmpty()) {
            JsonObject tc = city.getAsJsonObject("tc");
            mode = tc.get("mode").getAsInt();
            char last = plate.charAt(plate.length() - 1);
            int digit = Character.isDigit(last) ? last - '0' : 0;
            int dow = day.getDayOfWeek().getValue();
            if (dow <= 5) {
                for (JsonElement d : tc.getAsJsonArray("weekday").get(dow - 1).getAsJsonArray()) {
                    if (d.getAsInt() == digit) limit = 1;
                }
            }
        }
        m.put("date", day.toString());
        m.put("citycode", city.get("code").getAsString());
        m.put("limit", limit);
        m.put("tcmode", mode);
        return m;
    }

    List<Object> carStats(String uid) {
        Map<String, Object> u = users.get(uid);
        JsonObject city = city((String) u.get("citycode"));
        LocalDate today = LocalDate.now();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cars.values()) {
            if (!c.get("uid").equals(uid)) continue;
            Map<String, Object> v = carView(c);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.get("carid"));
            m.put("number", c.get("carnumber"));
            m.put("avatar", c.get("avatar"));
            m.put("mleftday", daysTo(v.get("nextmaintenancetime"), today));
            m.put("ileftday", daysTo(v.get("insurancetime"), today));
            m.put("aleftday", daysTo(v.get("nextannualsurveytime"), today));
            m.put("mleftmiles", v.get("nextmaintenancemileage") == null ? 0 : (int) (num(v.get("nextmaintenancemileage")) - num(v.get("totalmileage"))));
            int money = 0, point = 0;
            if (conditionError(c) == null) {
                for (JsonElement e : violations(c)) {
                    money += e.getAsJsonObject().get("money").getAsInt();
                    point += e.getAsJsonObject().get("fen").getAsInt();
                }
            }
            m.put("vmoney", money);
            m.put("vpoint", point);
            m.put("tctoday", limit(city, (String) c.get("carnumber"), today));
            m.put("tctomorrow", limit(city, (String) c.get("carnumber"), today.plusDays(1)));
            out.add(m);
        }
        return out;
    }

    static int daysTo(Object date, LocalDate today) {
        return date == null ? 0 : (int) ChronoUnit.DAYS.between(today, LocalDate.parse(date.toString()));
    }

    Object messageStatus(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>();
        String licence = (String) u.get("licensedate");
        out.put("licenseflushdate", licence == null ? null : String.valueOf(daysTo(nextAnniversary(LocalDate.parse(licence)), LocalDate.now())));
        out.put("carstats", carStats((String) u.get("uid")));
        int unread = 0;
        String title = null;
        for (JsonElement e : data.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("type").getAsString().equals("1")) continue;
            title = a.get("title").getAsString();
            if (!read(u).contains(a.get("sysaid").getAsString())) unread++;
        }
        Map<String, Object> lpa = new LinkedHashMap<>();
        lpa.put("urcount", unread);
        lpa.put("title", title);
        out.put("lpa", lpa);
        return out;
    }

    Object cityStatus(Map<String, Object> u) {
        JsonObject c = city((String) u.get("citycode"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("city", cityInfo(c));
        Map<String, Object> w = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("weather").entrySet()) w.put(e.getKey(), e.getValue().getAsString());
        w.put("sdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        w.put("citycode", c.get("code").getAsString());
        out.put("weather", w);
        List<Object> oil = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("oil").entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("type", e.getKey());
            o.put("money", e.getValue().getAsString());
            oil.add(o);
        }
        out.put("oilprices", oil);
        return out;
    }

    // ------------------------------------------------------------------ nav dog

    Object edog(Req r) {
        if (is(r, "POST", "user/edog/security-info")) {
            String day = LocalDate.parse(r.get("sdate")).toString();
            Map<String, Object> e = edog.computeIfAbsent(r.uid + day, k -> new LinkedHashMap<>());
            e.put("uid", r.uid);
            e.put("sdate", day);
            for (String k : new String[] {"drivetime", "eyenum", "osanum", "reducefine"}) {
                e.put(k, String.valueOf((long) (num(e.get(k)) + num(r.get(k)))));
            }
            return security(r.uid, day);
        }
        if (is(r, "GET", "user/edog/security-info")) return security(r.uid, LocalDate.parse(r.get("sdate")).toString());
        if (is(r, "GET", "user/edog/security-info/history")) { // every day of the range, grade "0" without driving
            List<Object> out = new ArrayList<>();
            LocalDate from = LocalDate.parse(r.get("from")), to = LocalDate.parse(r.get("to"));
            for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) out.add(security(r.uid, d.toString()));
            return out;
        }
        if (is(r, "POST", "user/edog/share-log")) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("sns", r.get("snstype"));
            log.put("item", r.get("itemtype"));
            log.put("uid", r.uid);
            log.put("usid", String.valueOf(nextId++));
            log.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            shareLogs.add(log);
            return log;
        }
        if (is(r, "GET", "user/edog/digital-eye/update")) {
            try {
                byte[] db = Files.readAllBytes(Paths.get(cameraDb));
                files.put("edog/chexd.db", db);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("version_time", String.valueOf(Files.getLastModifiedTime(Paths.get(cameraDb)).toMillis()));
                out.put("android_path", FILES + "edog/chexd.db");
                return out;
            } catch (java.io.IOException e) {
                throw new ApiError(500, "数据暂不可用");
            }
        }
        throw new ApiError(404, "无此接口");
    }

    /**
     * A day's grade: 0 without driving; else 5 less one for every over-speed warning per hour
     * driven (at least 1). point is grade * 20; order is the place among all users that day.
     */
    Map<String, Object> security(String uid, String day) {
        Map<String, Object> e = edog.get(uid + day);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sdate", day);
        for (String k : new String[] {"drivetime", "eyenum", "osanum", "reducefine"}) out.put(k, e == null ? "0" : e.get(k));
        int grade = grade(e);
        out.put("grade", String.valueOf(grade));
        out.put("point", String.valueOf(grade * 20));
        int order = 1;
        for (Map<String, Object> o : edog.values()) {
            if (o.get("sdate").equals(day) && grade(o) > grade) order++;
        }
        out.put("order", String.valueOf(order));
        return out;
    }

    static int grade(Map<String, Object> e) {
        if (e == null || num(e.get("drivetime")) <= 0) return 0;
        double perHour = num(e.get("osanum")) * 60 / num(e.get("drivetime"));
        return Math.max(1, 5 - (int) Math.floor(perHour));
    }
}
