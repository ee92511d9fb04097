/*
 * Stands in for the shop's server (and the forum server, which the settings point at the same
 * place): the JSON API under /api/, the Qiniu upload token (qiniu/tunqutoken.php), the Qiniu form
 * upload at / with the uploaded files served back at /<key>, the pictures and download files at
 * /files/<name>, and the Alipay pay page (alipay/alipayapi.php) as a billing stand-in that always
 * answers unpaid. Runs on 127.0.0.1 only, for tests and the start example. The catalogue is seeded
 * from seed.json next to this class; users, tokens, collections, orders, feedback and uploads live
 * in memory. An order becomes paid only through setPaid, a Java call a test makes.
 */
package net.norvanor.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    /**
     * AK and SK are fixed strings, so an upload token from this server checks out only here; Qiniu
     * signs tokens with the account's own secret key.
     */
    private static final String AK = "stub-ak", SK = "stub-sk", SCOPE = "norvanor";
    private static final Map<String, String> FILES = Map.of("PPT", "sample.ppt", "Word", "sample.doc",
            "Excel", "sample.xls", "P", "sample.jpg");

    private final JSONObject seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
    private final List<JSONObject> users = list(seed.getJSONArray("users"));
    private final List<JSONObject> goods = list(seed.getJSONArray("goods"));
    private final List<JSONObject> recommends = list(seed.getJSONArray("recommends"));
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();            // token → user id
    private final Map<String, List<String>> collects = new HashMap<>();    // user id → keys, newest first
    private final Map<String, byte[]> uploads = new HashMap<>();           // Qiniu key → bytes
    private final Map<String, Integer> requests = new HashMap<>();         // API name → calls
    private HttpServer server;
    private int nextOrder = 1;

    public StubServer() {
        for (JSONObject u : users) u.put("appkey", appkey(u));
        for (JSONObject g : goods) counters(g);
        for (JSONObject r : recommends) counters(r);
    }

    // ---------------------------------------------------------------- lifecycle and test hooks

    public StubServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The only way an order becomes paid (status "1"); false when no such order. */
    public synchronized boolean setPaid(String ordernumber) {
        JSONObject o = find(orders, "ordernumber", ordernumber);
        if (o != null) o.put("status", "1");
        return o != null;
    }

    /** A token for the user (name or phone) as user/login gives it, or null for a wrong pair. */
    public synchronized String login(String name, String pwd) {
        JSONObject u = users.stream().filter(x -> (x.getString("name").equals(name) || x.getString("phone").equals(name))
                && x.getString("pwd").equals(pwd)).findFirst().orElse(null);
        if (u == null) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("id"));
        return token;
    }

    /** Copies of the orders, newest first (fields as user/myorder gives them plus user_id). */
    public synchronized List<JSONObject> orders() {
        return orders.stream().map(JSONObject::clone).collect(Collectors.toList());
    }

    /** Copies of the stored feedback (user_id, contact, content). */
    public synchronized List<JSONObject> feedbacks() {
        return feedbacks.stream().map(JSONObject::clone).collect(Collectors.toList());
    }

    /** How many times the app called an API name. */
    public synchronized int requests(String name) {
        return requests.getOrDefault(name, 0);
    }

    /** A copy of a catalogue item. */
    public synchronized JSONObject goods(String id) {
        return find(goods, "id", id).clone();
    }

    /** The bytes uploaded under a Qiniu key, or null. */
    public synchronized byte[] upload(String key) {
        return uploads.get(key);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    requests.merge(path.substring(5), 1, Integer::sum);
                    send(ex, 200, "application/json; charset=utf-8", json(api(path.substring(5), form(ex, body, ctype))));
                } else if (path.equals("/qiniu/tunqutoken.php")) {
                    JSONObject r = reply(1, "获取成功");
                    r.put("uptoken", uploadToken());
                    send(ex, 200, "application/json; charset=utf-8", json(r));
                } else if (path.equals("/alipay/alipayapi.php")) {
                    send(ex, 200, "text/html; charset=utf-8", payPage(form(ex, body, ctype)).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
                    qiniuUpload(ex, body, ctype);
                } else {
                    serveFile(ex, path.substring(1));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static byte[] json(JSONObject o) {
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** Query string and, for a urlencoded body, the form fields (UTF-8). */
    private static Map<String, String> form(HttpExchange ex, byte[] body, String ctype) {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if (ctype.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;   // a page URL built with raw text
        }
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String name, Map<String, String> p) {
        JSONObject user = userOf(p.get("token"));
        switch (name) {
            case "index":
                return user == null ? reply(0, "登录已失效，请重新登录") : userReply(8, "验证成功", user, p.get("token"));
            case "user/login": {
                String token = login(p.getOrDefault("name", ""), p.getOrDefault("pwd", ""));
                return token == null ? reply(0, "用户名或密码错误") : userReply(1, "登录成功", userOf(token), token);
            }
            case "user/register":
                return register(p);
            case "user/feedback": {
                if (empty(p.get("contact")) || empty(p.get("content"))) return reply(0, "请填写联系方式和反馈内容");
                JSONObject f = new JSONObject();
                f.put("user_id", user == null ? "" : user.getString("id"));
                f.put("contact", p.get("contact"));
                f.put("content", p.get("content"));
                feedbacks.add(f);
                return reply(1, "反馈成功");
            }
            case "select/dayselect":
                return goodsList(page(newest(where(goods, g -> g.getIntValue("select") == 1)), p, 20));
            case "category":
                return goodsList(page(newest(goods), p, 6));
            case "goods/search": {
                String type = p.get("type"), cat = p.get("category_id"), key = p.get("search");
                return goodsList(page(newest(where(goods, g -> g.getString("type").equals(type)
                        && (empty(cat) || cat.equals(g.getString("category_id")))
                        && (empty(key) || g.getString("title").toLowerCase().contains(key.toLowerCase())))), p, 20));
            }
            case "category/getcategory": {
                JSONArray cates = seed.getJSONObject("categories").getJSONArray(p.getOrDefault("type", ""));
                return cates == null ? reply(0, "分类不存在") : data(cates);
            }
            case "select/recommend": {
                JSONArray rows = new JSONArray();
                for (Object o : seed.getJSONArray("banners")) {
                    JSONObject b = (JSONObject) o, row = new JSONObject();
                    row.put("id", b.getString("id"));
                    row.put("type", b.getString("type"));
                    row.put("pic_address", abs(b.getString("pic")));
                    rows.add(row);
                }
                return data(rows);
            }
            case "goods/details":
                return goodsDetails(find(goods, "id", p.get("id")), user);
            case "select/recommenddetails":
                return recommendDetails(find(recommends, "id", p.get("id")), user);
            case "store": {
                JSONObject s = find(users, "id", p.get("user_id"));
                if (s == null) return reply(0, "店铺不存在");
                JSONObject d = seller(s);
                d.put("id", s.getString("id"));
                JSONObject r = data(d);
                r.put("goods", beans(newest(where(goods, g -> g.getString("seller").equals(s.getString("id"))))));
                return r;
            }
            case "version/uptotunqu": {
                JSONObject v = seed.getJSONObject("version").clone();
                v.put("address", abs(v.getString("address")));
                return data(v);
            }
            case "searchbbs": {
                List<JSONObject> posts = list(seed.getJSONArray("bbs"));
                posts.sort((a, b) -> b.getString("releasetime").compareTo(a.getString("releasetime")));
                JSONArray rows = new JSONArray();
                for (JSONObject b : page(posts, p, 20)) {
                    for (String f : new String[]{"useravatar", "image_url", "image_url_backup", "images_url_three"})
                        if (b.containsKey(f)) b.put(f, abs(b.getString(f)));
                    rows.add(b);
                }
                JSONObject r = new JSONObject();
                r.put("code", 0);
                r.put("msg", "ok");
                r.put("data", rows);
                return r;
            }
            default:
        }
        if (user == null) return reply(0, "请先登录");
        String uid = user.getString("id");
        switch (name) {
            case "user/modify":
                return modify(user, p);
            case "user/identification":
                if (empty(p.get("real_name")) || empty(p.get("id_card")) || empty(p.get("alipay_number")))
                    return reply(0, "请填写完整的认证信息");
                for (String f : new String[]{"real_name", "id_card", "alipay_number", "address"})
                    if (!empty(p.get(f))) user.put(f, p.get(f));
                user.put("user_type", empty(p.get("user_type")) ? "PERSON" : p.get("user_type"));
                return reply(1, "认证成功");
            case "goods/collect":
            case "select/collect": {
                boolean rec = name.startsWith("select");
                JSONObject item = find(rec ? recommends : goods, "id", p.get("id"));
                if (item == null) return reply(0, "商品不存在");
                List<String> mine = collects.computeIfAbsent(uid, k -> new ArrayList<>());
                String key = (rec ? "recommend:" : "") + item.getString("id");
                if (mine.contains(key)) return reply(0, "已收藏");
                mine.add(0, key);
                item.put("collect", item.getIntValue("collect") + 1);
                return reply(1, "收藏成功");
            }
            case "user/collect": {
                List<JSONObject> rows = new ArrayList<>();
                for (String key : collects.getOrDefault(uid, List.of())) {
                    JSONObject g = find(goods, "id", key);
                    if (g != null && g.getString("type").equals(p.get("type"))) rows.add(g);
                }
                return goodsList(page(rows, p, 20));
            }
            case "user/mygoods":
                return goodsList(page(newest(where(goods, g -> g.getString("seller").equals(uid)
                        && g.getString("type").equals(p.get("type")))), p, 20));
            case "user/myorder": {
                String status = p.get("status");
                List<JSONObject> rows = page(where(orders, o -> o.getString("user_id").equals(uid)
                        && (empty(status) || o.getString("status").equals(status))), p, 20);
                return data(new JSONArray(new ArrayList<>(rows)));
            }
            case "user/cannelorder": {
                JSONObject o = find(where(orders, x -> x.getString("user_id").equals(uid)), "id", p.get("id"));
                if (o == null) return reply(0, "订单不存在");
                if (!o.getString("status").equals("0")) return reply(0, "该订单不能取消");
                o.put("status", "-1");
                return reply(1, "取消订单成功");
            }
            case "order":
                return order(uid, p);
            case "goods/down":
                return down(uid, p);
            default:
                return reply(0, "接口不存在");
        }
    }

    private JSONObject register(Map<String, String> p) {
        String name = p.get("name"), phone = p.get("phone");
        if (empty(name) || empty(p.get("pwd")) || empty(phone)) return reply(0, "请填写完整的注册信息");
        if (find(users, "name", name) != null) return reply(0, "用户名已存在");
        if (find(users, "phone", phone) != null) return reply(0, "手机号已注册");
        JSONObject u = new JSONObject();
        u.put("id", String.valueOf(users.stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1));
        u.put("name", name);
        u.put("pwd", p.get("pwd"));
        u.put("phone", phone);
        u.put("email", p.getOrDefault("email", ""));
        u.put("sex", "M");
        u.put("brith", "");
        u.put("address", "");
        u.put("avatar", "");
        u.put("user_type", "COMMON");
        u.put("total", "0.00");
        u.put("source", p.getOrDefault("source", ""));
        u.put("appkey", appkey(u));
        users.add(u);
        return reply(6, "注册成功");
    }

    private JSONObject modify(JSONObject user, Map<String, String> p) {
        String phone = p.get("phone");
        if (!empty(phone) && users.stream().anyMatch(x -> x != user && phone.equals(x.getString("phone"))))
            return reply(0, "手机号已被使用");
        for (String f : new String[]{"phone", "email", "sex", "brith", "address", "avatar"})
            if (!empty(p.get(f))) user.put(f, p.get(f));
        if (!empty(p.get("pwd"))) {
            user.put("pwd", p.get("pwd"));
            tokens.values().removeIf(user.getString("id")::equals);   // a new password ends the sessions
        }
        JSONObject r = reply(1, "修改成功");
        r.put("data", userData(user));
        return r;
    }

    private JSONObject goodsDetails(JSONObject g, JSONObject user) {
        if (g == null) return reply(0, "商品不存在");
        g.put("browse", g.getIntValue("browse") + 1);
        JSONObject d = bean(g);
        d.putAll(seller(find(users, "id", g.getString("seller"))));
        for (String f : new String[]{"product_type", "pagenumber", "productsize", "product_scale", "product_color"})
            if (g.containsKey(f)) d.put(f, g.getString(f));
        d.put("product_describe", g.getString("describe"));
        if (g.containsKey("video")) d.put("video_address", abs(g.getString("video")));
        JSONArray images = g.getJSONArray("images");
        d.put("images", images(images == null ? List.of() : images.toJavaList(String.class)));
        d.put("recom", beans(newest(where(goods, x -> x != g && x.getString("type").equals(g.getString("type"))))
                .stream().limit(6).collect(Collectors.toList())));
        d.put("iscollect", collected(user, g.getString("id")));
        return data(d);
    }

    private JSONObject recommendDetails(JSONObject rec, JSONObject user) {
        if (rec == null) return reply(0, "商品不存在");
        rec.put("browse", rec.getIntValue("browse") + 1);
        JSONObject d = bean(rec);
        d.putAll(seller(find(users, "id", rec.getString("seller"))));
        d.put("product_describe", rec.getString("describe"));
        d.put("pic_address", d.getString("product_pic"));
        JSONArray videos = new JSONArray();
        for (Object o : rec.getJSONArray("videos")) {
            JSONObject v = (JSONObject) o, row = new JSONObject();
            row.put("video_address", abs(v.getString("video")));
            row.put("images_address", abs(v.getString("image")));
            videos.add(row);
        }
        d.put("videos", videos);
        d.put("images", images(rec.getJSONArray("images").toJavaList(String.class)));
        d.put("iscollect", collected(user, "recommend:" + rec.getString("id")));
        return data(d);
    }

    private JSONObject order(String uid, Map<String, String> p) {
        String number = p.get("ordernumber");
        boolean rec = "recommend".equals(p.get("type"));
        JSONObject item = find(rec ? recommends : goods, "id", p.get("product_id"));
        if (empty(number)) return reply(0, "缺少订单号");
        if (item == null) return reply(0, "商品不存在");
        if (find(orders, "ordernumber", number) != null) return reply(0, "订单已存在");
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(nextOrder++));
        o.put("ordernumber", number);
        o.put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.put("price", item.getString("price"));
        o.put("title", item.getString("title"));
        o.put("images_address", abs(item.getString("pic")));
        o.put("status", "0");
        o.put("product_id", item.getString("id"));
        o.put("type", rec ? "recommend" : item.getString("type"));
        o.put("seller_id", item.getString("seller"));
        o.put("user_id", uid);
        orders.add(0, o);
        JSONObject r = reply(1, "下单成功");
        r.put("data", o.clone());
        return r;
    }

    /** Free item, or a paid order of this user for the item (the given order number when sent). */
    private JSONObject down(String uid, Map<String, String> p) {
        boolean rec = "recommend".equals(p.get("type"));
        JSONObject item = find(rec ? recommends : goods, "id", p.get("id"));
        if (item == null) return reply(0, "商品不存在");
        String number = p.get("ordernumber");
        boolean paid = Double.parseDouble(item.getString("price")) <= 0 || orders.stream().anyMatch(o ->
                o.getString("user_id").equals(uid) && o.getString("product_id").equals(item.getString("id"))
                        && o.getString("status").equals("1") && (empty(number) || number.equals(o.getString("ordernumber"))));
        if (!paid) return reply(0, "订单未支付");
        item.put("down", item.getIntValue("down") + 1);
        JSONObject d = new JSONObject();
        d.put("down_address", abs(item.containsKey("file") ? item.getString("file") : FILES.get(item.getString("type"))));
        d.put("title", item.getString("title"));
        return data(d);
    }

    // ---------------------------------------------------------------- beans

    private JSONObject userReply(int status, String msg, JSONObject user, String token) {
        JSONObject r = reply(status, msg);
        r.put("token", token);
        r.put("data", userData(user));
        return r;
    }

    private JSONObject userData(JSONObject u) {
        JSONObject d = new JSONObject();
        for (String f : new String[]{"id", "name", "phone", "email", "sex", "brith", "address", "user_type", "total", "appkey"})
            d.put(f, u.getString(f));
        d.put("avatar", abs(u.getString("avatar")));
        return d;
    }

    /** The seller fields the detail and store screens read. */
    private JSONObject seller(JSONObject s) {
        JSONObject d = new JSONObject();
        if (s == null) return d;
        d.put("user_id", s.getString("id"));
        d.put("name", s.getString("name"));
        d.put("avatar", abs(s.getString("avatar")));
        d.put("user_type", s.getString("user_type"));
        d.put("address", s.getString("address"));
        d.put("total_amount", s.getString("total"));
        return d;
    }

    /** GoodsBean fields; counters and price as strings. */
    private JSONObject bean(JSONObject g) {
        JSONObject d = new JSONObject();
        d.put("id", g.getString("id"));
        d.put("type", g.getString("type"));
        d.put("title", g.getString("title"));
        d.put("product_pic", abs(g.getString("pic")));
        d.put("price", g.getString("price"));
        d.put("release_time", g.getString("time"));
        d.put("browse_number", g.getString("browse"));
        d.put("down_number", g.getString("down"));
        d.put("collect_number", g.getString("collect"));
        d.put("user_id", g.getString("seller"));
        return d;
    }

    private JSONArray beans(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject g : rows) a.add(bean(g));
        return a;
    }

    private JSONArray images(List<String> names) {
        JSONArray a = new JSONArray();
        for (String n : names) {
            JSONObject i = new JSONObject();
            i.put("images_address", abs(n));
            a.add(i);
        }
        return a;
    }

    private JSONObject goodsList(List<JSONObject> rows) {
        return data(beans(rows));
    }

    private static JSONObject reply(int status, String msg) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    private static JSONObject data(Object data) {
        JSONObject r = reply(1, "获取成功");
        r.put("data", data);
        return r;
    }

    // ---------------------------------------------------------------- Qiniu, pay page, files

    private static String uploadToken() {
        JSONObject policy = new JSONObject();
        policy.put("scope", SCOPE);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return AK + ":" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static boolean tokenValid(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(AK) || !t[1].equals(sign(t[2]))) return false;
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
        return SCOPE.equals(policy.getString("scope")) && policy.getLongValue("deadline") >= System.currentTimeMillis() / 1000;
    }

    /** Qiniu form upload: multipart token, key, file; answers key and hash (Qiniu's etag of a small file). */
    private void qiniuUpload(HttpExchange ex, byte[] body, String ctype) throws Exception {
        Map<String, byte[]> parts = multipart(body, ctype);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        JSONObject r = new JSONObject();
        if (!tokenValid(token) || file == null) {
            r.put("error", file == null ? "file is empty" : "bad token");
            send(ex, file == null ? 400 : 401, "application/json", json(r));
            return;
        }
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(file);
        byte[] etag = new byte[21];
        // Every file gets this single-block form. Qiniu uses it only up to 4 MB and hashes larger
        // files block by block under the prefix 0x96, so for those files this hash differs from
        // Qiniu's.
        etag[0] = 0x16;
        System.arraycopy(sha, 0, etag, 1, 20);
        String hash = b64(etag);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        // An existing key is overwritten here. Qiniu, for a token whose scope names only the
        // bucket, refuses a second upload of different content under that key.
        uploads.put(key, file);
        r.put("key", key);
        r.put("hash", hash);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        send(ex, 200, "application/json", json(r));
    }

    private static Map<String, byte[]> multipart(byte[] body, String ctype) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = ctype.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] sep = ("--" + ctype.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length, next = indexOf(body, sep, start);
            if (next < 0) break;
            int head = indexOf(body, blank, start);
            if (head > 0 && head < next) {
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int end = next - 2;   // CRLF before the boundary
                    parts.put(name, java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end)));
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Billing stand-in: shows the order and answers unpaid; it never takes a payment. */
    private String payPage(Map<String, String> p) {
        JSONObject o = find(orders, "ordernumber", p.get("WIDout_trade_no"));
        String body = o == null ? "<p>订单不存在：" + esc(p.get("WIDout_trade_no")) + "</p>"
                : "<p>订单号：" + esc(o.getString("ordernumber")) + "</p><p>商品：" + esc(o.getString("title"))
                + "</p><p>金额：￥" + esc(o.getString("price")) + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body><h3>订单支付</h3>"
                + body + "<p id=\"result\">支付结果：未支付</p><p>此处为支付服务的替身，不受理付款。</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GET /<key> for an upload, /files/<name> for the pictures and download files. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data == null && name.startsWith("files/") && !name.contains("..")) {
            InputStream in = StubServer.class.getResourceAsStream(name);
            if (in != null) try (in) {
                data = in.readAllBytes();
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4",
                "apk", "application/vnd.android.package-archive", "ppt", "application/vnd.ms-powerpoint",
                "doc", "application/msword", "xls", "application/vnd.ms-excel").getOrDefault(ext, "application/octet-stream"), data);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject userOf(String token) {
        return empty(token) ? null : find(users, "id", tokens.get(token));
    }

    private boolean collected(JSONObject user, String key) {
        return user != null && collects.getOrDefault(user.getString("id"), List.of()).contains(key);
    }

    /** Absolute URL of a seed file name under files/; URLs (uploads) stay as they are. */
    private String abs(String name) {
        return empty(name) ? "" : name.startsWith("http") ? name : url() + "files/" + name;
    }

    private static String appkey(JSONObject u) {
        return "nk" + u.getString("id") + Integer.toHexString(u.getString("name").hashCode());
    }

    private static void counters(JSONObject g) {
        JSONArray n = g.getJSONArray("n");
        g.put("browse", n.getIntValue(0));
        g.put("down", n.getIntValue(1));
        g.put("collect", n.getIntValue(2));
    }

    private static JSONObject find(List<JSONObject> rows, String field, String value) {
        return value == null ? null : rows.stream().filter(r -> value.equals(r.getString(field))).findFirst().orElse(null);
    }

    private static List<JSONObject> where(List<JSONObject> rows, Predicate<JSONObject> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> l = new ArrayList<>(rows);
        l.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return l;
    }

    /** Page p.page (from 1) of the rows, size a page. */
    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p, int size) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) l.add(((JSONObject) o).clone());
        return l;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
