// Stand-in for the app's REST backend: an in-memory HTTP server seeded from stubs/server/data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList(
            "login/userinfo", "login/editPassword", "login/editPhone", "login/logout", "login/cancellation",
            "exhibition/joined", "exhibition.collection/index", "exhibition.collection/delete",
            "exhibition.invite/mineInvite", "exhibition.invite/find", "exhibition.invite/editInvite",
            "market.apply/myVoucher", "goods/mine", "goods/status", "cart/index", "cart/edit", "cart/delete",
            "user.address/index", "user.tickets/index", "user.tickets/find", "order/index", "order/delete",
            "attestation.company/submit"));

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private JSONObject db;
    /** While set, every request fails with HTTP 503, as when the network or the server is down (tests set it). */
    public volatile boolean down;

    private static class Req {
        String path, token;
        Map<String, String> q = new HashMap<>();
        JSONObject body = new JSONObject();
        Integer uid;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        reset();
    }

    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))),
                    StandardCharsets.UTF_8);
            db = JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        down = false;
        tokens.clear();
        captchas.clear();
        smsCodes.clear();
        lastSms.clear();
    }

    public synchronized String captchaCode(String key) {
        return captchas.get(key);
    }

    public synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    public synchronized JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10027;
        start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/");
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.length() > 5) {
                send(ex, 200, "image/png", image(path.substring(5)));
                return;
            }
            Req r = new Req();
            r.path = path.startsWith("/api/") ? path.substring(5) : "";
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        r.q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                    }
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            r.token = ex.getRequestHeaders().getFirst("token");
            r.uid = r.token == null ? null : tokens.get(r.token);
            JSONObject out;
            try {
                if (text.startsWith("{")) r.body = JSON.parseObject(text);
                out = USER_PATHS.contains(r.path) && r.uid == null ? reply(4001, "请先登录", null, 0) : route(r);
            } catch (JSONException | NumberFormatException | ClassCastException e) {
                out = fail("参数错误");
            }
            if (out == null) {
                send(ex, 404, "application/json; charset=utf-8", "{\"code\":0,\"msg\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- routes ----

    private JSONObject route(Req r) {
        JSONObject b = r.body;
        switch (r.path) {
            case "ajax/getcaptcha": return captcha();
            case "login/send": return sendSms(r.q.get("phone"), r.q.get("scene"));
            case "login/index": return passwordLogin(b);
            case "login/loginbyphone": return phoneLogin(b);
            case "login/add": return register(b);
            case "login/reset": return resetPassword(b);
            case "login/userinfo": return ok(one("userinfo", userinfo(user(r.uid))));
            case "login/editPassword": return editPassword(user(r.uid), b);
            case "login/editPhone": return editPhone(user(r.uid), b);
            case "login/logout":
                tokens.remove(r.token);
                return reply(1, "退出成功", null, 0);
            case "login/cancellation":
                // A request under review: the account stays usable, only the sessions end.
                user(r.uid).put("cancellation_time", System.currentTimeMillis() / 1000);
                tokens.values().removeIf(r.uid::equals);
                return reply(1, "注销成功", null, 0);
            case "exhibition/homeindex":
            case "exhibition/index": return list(rows("exhibition", x -> true), r, null);
            case "exhibition/joined": {
                Set<Object> ids = rows("exhibition_join", x -> eq(x.get("user_id"), r.uid)).stream()
                        .map(x -> x.get("exhibition_id")).collect(Collectors.toSet());
                return list(rows("exhibition", x -> ids.contains(x.get("id"))), r, null);
            }
            case "characteristic.exhibition/index": return list(rows("characteristic", x -> true), r, null);
            case "characteristic.exhibition/find": return found(byId("characteristic", r.q.get("id")), "展会不存在");
            case "characteristic.apply/index": return list(rows("characteristic_apply", x -> true), r, this::withUser);
            case "market/index": return list(rows("market", x -> true), r, null);
            case "market/find": return marketDetail(byId("market", r.q.get("id")), r.uid);
            case "market.apply/merchant":
                return list(rows("market_apply", x -> eq(x.get("market_id"), r.q.get("market_id"))), r, this::withUser);
            case "market.apply/myVoucher": {
                JSONObject v = first("market_apply", x -> eq(x.get("market_id"), r.q.get("market_id")) && eq(x.get("user_id"), r.uid));
                if (v == null) return fail("暂无凭证");
                JSONObject u = user(r.uid), out = copy(v);
                out.put("user", pick(u, "username", "phone"));
                return ok(out);
            }
            case "exhibition.collection/index": {
                String name = r.q.getOrDefault("name", "");
                List<JSONObject> mine = rows("collection", x -> eq(x.get("user_id"), r.uid) && like(exhibition(x).get("title"), name));
                r.q.putIfAbsent("order", "desc");
                return list(mine, r, this::collectRow);
            }
            case "exhibition.collection/delete": {
                if (!table("collection").removeIf(x -> eq(((JSONObject) x).get("user_id"), r.uid)
                        && eq(((JSONObject) x).get("exhibition_id"), r.q.get("exhibition_id")))) return fail("未收藏该展会");
                return reply(1, "已取消收藏", null, 0);
            }
            case "exhibition.invite/mineInvite":
                return list(rows("invite", x -> eq(x.get("user_id"), r.uid)), r, this::inviteRow);
            case "exhibition.invite/find": {
                JSONObject inv = mine("invite", r.q.get("id"), r.uid);
                if (inv == null) return fail("邀请函不存在");
                JSONObject row = inviteRow(inv), out = pick(row, "id", "image", "title", "start_time", "end_time", "host_address");
                out.put("identity_text", inv.getIntValue("identity") == 1 ? "特邀嘉宾" : "特邀展商");
                out.put("organizer_name", inv.get("organizer_name"));
                out.put("invite_status", inv.get("status"));
                return ok(out);
            }
            case "exhibition.invite/editInvite": {
                JSONObject inv = mine("invite", b.get("invite_id"), r.uid);
                if (inv == null) return fail("邀请函不存在");
                int status = b.getIntValue("status");
                if (status != 2 && status != 3) return fail("参数错误");
                if (inv.getIntValue("status") != 1) return fail("该邀请函已处理");
                inv.put("status", status);
                return reply(1, status == 2 ? "已接受邀请" : "已拒绝邀请", null, 0);
            }
            case "goods.banner/index": return list(rows("goods_banner", x -> true), r, null);
            case "category/index": return list(rows("category", x -> true), r, null);
            case "goods/index": return list(rows("goods", x -> eq(x.get("status"), 1)), r, null);
            case "goods/mine": return list(rows("goods", x -> eq(x.get("user_id"), r.uid)), r, null);
            case "goods/status": {
                JSONObject g = mine("goods", r.q.get("id"), r.uid);
                if (g == null) return fail("商品不存在");
                int status = Integer.parseInt(r.q.get("status"));
                if (status != 1 && status != 2) return fail("参数错误");
                g.put("status", status);
                return reply(1, status == 1 ? "上架成功" : "下架成功", null, 0);
            }
            case "cart/index": return list(rows("cart", x -> eq(x.get("user_id"), r.uid)), r, null);
            case "cart/edit": return cartEdit(r);
            case "cart/delete": {
                List<JSONObject> hit = cartRows(r);
                if (hit == null) return fail("购物车商品不存在");
                table("cart").removeAll(hit);
                return reply(1, "删除成功", null, 0);
            }
            case "user.address/index": return list(rows("address", x -> eq(x.get("user_id"), r.uid)), r, null);
            case "user.tickets/index": {
                String name = r.q.getOrDefault("name", "");
                return list(rows("user_ticket", x -> eq(x.get("user_id"), r.uid)), r, this::ticketRow,
                        x -> like(x.getJSONObject("tickets").get("name"), name) || like(x.getJSONObject("exhibition").get("title"), name));
            }
            case "user.tickets/find": {
                JSONObject t = mine("user_ticket", r.q.get("id"), r.uid);
                return t == null ? fail("门票不存在") : ok(ticketRow(t));
            }
            case "order/index":
                r.q.putIfAbsent("order", "desc");
                return list(rows("order", x -> eq(x.get("user_id"), r.uid)), r, null);
            case "order/delete": {
                JSONObject o = mine("order", r.q.get("id"), r.uid);
                if (o == null) return fail("订单不存在");
                table("order").remove(o);
                return reply(1, "删除成功", null, 0);
            }
            case "attestation.company/submit": return sponsor(r.uid, b);
            default: return null;
        }
    }

    // ---- users ----

    private JSONObject captcha() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 120, 40);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
            g.drawLine(random.nextInt(120), random.nextInt(40), random.nextInt(120), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(160)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 27, 28 + random.nextInt(7) - 3);
        }
        g.dispose();
        String key = UUID.randomUUID().toString().replace("-", "");
        captchas.put(key, code.toString());
        JSONObject d = one("content", Base64.getEncoder().encodeToString(png(img)));
        d.put("header", one("key", key));
        return ok(d);
    }

    private JSONObject sendSms(String phone, String scene) {
        if (phone == null || !PHONE.matcher(phone).matches()) return fail("手机号码格式错误");
        JSONObject u = first("user", x -> phone.equals(x.get("phone")));
        if ("login".equals(scene) || "reset".equals(scene)) {
            if (u == null) return fail("该手机号未注册");
        } else if ("register".equals(scene) || "editphone".equals(scene)) {
            if (u != null) return fail("该手机号已注册");
        } else {
            return fail("参数错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone + "|" + scene, code);
        lastSms.put(phone, code);
        // The code is only printed to standard output and kept for lastSms; no text message goes
        // out, which the real backend does for this step.
        System.out.println("[SMS] phone=" + phone + " scene=" + scene + " code=" + code);
        return reply(1, "发送成功", null, 0);
    }

    /** True when code is the one last sent to phone for scene; a match uses the code up. */
    private boolean smsOk(String phone, String scene, Object code) {
        String want = smsCodes.get(phone + "|" + scene);
        if (want == null || code == null || !want.equals(code.toString().trim())) return false;
        smsCodes.remove(phone + "|" + scene);
        return true;
    }

    private JSONObject passwordLogin(JSONObject b) {
        String want = captchas.remove(String.valueOf(b.get("key")));
        String code = b.getString("code");
        if (want == null || code == null || !want.equalsIgnoreCase(code.trim())) return fail("验证码错误");
        String name = b.getString("username");
        JSONObject u = first("user", x -> name != null && !name.isEmpty() && (name.equals(x.get("username")) || name.equals(x.get("phone"))));
        if (u == null || !u.getString("password").equals(b.getString("password"))) return fail("用户名或密码错误");
        return session(u);
    }

    private JSONObject phoneLogin(JSONObject b) {
        String phone = b.getString("phone");
        JSONObject u = first("user", x -> phone != null && phone.equals(x.get("phone")));
        if (u == null) return fail("该手机号未注册");
        if (!smsOk(phone, "login", b.get("code"))) return fail("验证码错误");
        return session(u);
    }

    private JSONObject session(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getInteger("id"));
        JSONObject d = one("token", token);
        d.put("userinfo", userinfo(u));
        return reply(1, "登录成功", d, 0);
    }

    private JSONObject register(JSONObject b) {
        String phone = b.getString("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) return fail("手机号码格式错误");
        if (first("user", x -> phone.equals(x.get("phone"))) != null) return fail("该手机号已注册");
        String err = passwordError(b);
        if (err != null) return fail(err);
        if (!smsOk(phone, "register", b.get("code"))) return fail("验证码错误");
        JSONObject u = new JSONObject(true);
        u.put("id", nextId("user"));
        u.put("username", "");
        u.put("password", b.getString("password"));
        u.put("phone", phone);
        u.put("head_image", "");
        table("user").add(u);
        return reply(1, "注册成功", null, 0);
    }

    private JSONObject resetPassword(JSONObject b) {
        String phone = b.getString("phone");
        JSONObject u = first("user", x -> phone != null && phone.equals(x.get("phone")));
        if (u == null) return fail("该手机号未注册");
        String err = passwordError(b);
        if (err != null) return fail(err);
        if (!smsOk(phone, "reset", b.get("code"))) return fail("验证码错误");
        u.put("password", b.getString("password"));
        return reply(1, "重置成功", null, 0);
    }

    private JSONObject editPassword(JSONObject u, JSONObject b) {
        if (!u.getString("password").equals(b.getString("old_password"))) return fail("原密码错误");
        String err = passwordError(b);
        if (err != null) return fail(err);
        u.put("password", b.getString("password"));
        return reply(1, "修改成功", null, 0);
    }

    private JSONObject editPhone(JSONObject u, JSONObject b) {
        String phone = b.getString("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) return fail("手机号码格式错误");
        if (first("user", x -> phone.equals(x.get("phone"))) != null) return fail("该手机号已注册");
        if (!smsOk(phone, "editphone", b.get("code"))) return fail("验证码错误");
        u.put("phone", phone);
        return reply(1, "修改成功", null, 0);
    }

    private static String passwordError(JSONObject b) {
        String p = b.getString("password");
        if (p == null || p.isEmpty()) return "请输入密码";
        if (p.length() < 6) return "密码长度不能少于6位";
        return p.equals(b.getString("confirm_password")) ? null : "两次输入的密码不一致";
    }

    private JSONObject user(Integer id) {
        return first("user", x -> eq(x.get("id"), id));
    }

    private static JSONObject userinfo(JSONObject u) {
        return pick(u, "id", "username", "phone", "head_image");
    }

    // ---- data ----

    private JSONObject marketDetail(JSONObject m, Integer uid) {
        if (m == null) return fail("市集不存在");
        JSONObject out = copy(m);
        LocalDate now = LocalDate.now(), start = LocalDate.parse(m.getString("start_time")), end = LocalDate.parse(m.getString("end_time"));
        if (now.isBefore(start)) {
            out.put("status_text", "未开始");
            out.put("day_text", "距开始还有" + ChronoUnit.DAYS.between(now, start) + "天");
        } else if (!now.isAfter(end)) {
            out.put("status_text", "进行中");
            out.put("day_text", "距结束还有" + ChronoUnit.DAYS.between(now, end) + "天");
        } else {
            out.put("status_text", "已结束");
            out.put("day_text", "已结束");
        }
        boolean applied = uid != null && first("market_apply", x -> eq(x.get("market_id"), m.get("id")) && eq(x.get("user_id"), uid)) != null;
        out.put("approve_apply", applied ? 0 : 1);
        return ok(out);
    }

    private JSONObject withUser(JSONObject row) {
        JSONObject out = copy(row), u = user(row.getInteger("user_id"));
        out.put("user", u == null ? one("username", "") : pick(u, "head_image", "username", "phone"));
        return out;
    }

    private JSONObject exhibition(JSONObject row) {
        JSONObject e = byId("exhibition", row.get("exhibition_id"));
        return e == null ? new JSONObject() : e;
    }

    private JSONObject collectRow(JSONObject c) {
        JSONObject e = exhibition(c), out = pick(c, "id", "exhibition_id");
        JSONObject ex = pick(e, "title", "host_address", "start_time", "end_time");
        JSONObject imgs = e.getJSONObject("images");
        ex.put("images", imgs == null ? "" : imgs.getString("0"));
        out.put("exhibition", ex);
        return out;
    }

    private JSONObject inviteRow(JSONObject inv) {
        JSONObject e = exhibition(inv), out = pick(inv, "id", "status", "identity");
        out.putAll(pick(e, "title", "host_address", "start_time", "end_time"));
        JSONObject imgs = e.getJSONObject("images");
        out.put("image", imgs == null ? "" : imgs.getString("0"));
        return out;
    }

    private JSONObject ticketRow(JSONObject ut) {
        JSONObject t = byId("ticket", ut.get("ticket_id"));
        JSONObject out = pick(ut, "id", "num", "ticket_id", "create_time");
        out.put("tickets", pick(t == null ? new JSONObject() : t, "name", "price", "image"));
        out.put("exhibition", pick(t == null ? new JSONObject() : exhibition(t), "title", "host_address", "start_time", "end_time"));
        return out;
    }

    /** The user's cart rows named by the csv query id (empty list for no ids), or null when one is missing. */
    private List<JSONObject> cartRows(Req r) {
        List<JSONObject> hit = new ArrayList<>();
        for (String id : r.q.getOrDefault("id", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject c = mine("cart", id.trim(), r.uid);
            if (c == null) return null;
            hit.add(c);
        }
        return hit;
    }

    private JSONObject cartEdit(Req r) {
        List<JSONObject> hit = cartRows(r);
        if (hit == null) return fail("购物车商品不存在");
        JSONObject b = r.body;
        if (!b.containsKey("goods_num") && !b.containsKey("checked")) return fail("参数错误");
        Integer num = b.getInteger("goods_num"), checked = b.getInteger("checked");
        if (num != null && (num < 1 || num > 99)) return fail("商品数量错误");
        if (checked != null && checked != 1 && checked != 2) return fail("参数错误");
        for (JSONObject c : hit) {
            if (num != null) c.put("goods_num", num);
            if (checked != null) c.put("checked", checked);
        }
        return reply(1, "修改成功", hit.stream().map(StubServer::copy).collect(Collectors.toList()), hit.size());
    }

    private JSONObject sponsor(Integer uid, JSONObject b) {
        if (b.getString("company") == null || b.getString("company").trim().isEmpty()) return fail("请输入组织名称");
        if (b.getString("institution") == null || b.getString("institution").trim().isEmpty()) return fail("请选择组织机构");
        if (b.getString("phone") == null || b.getString("phone").trim().isEmpty()) return fail("请输入联系人信息");
        JSONArray imgs = new JSONArray();
        JSONArray given = b.getJSONArray("aptitude_images");
        if (given != null) given.stream().filter(x -> x != null && !x.toString().trim().isEmpty()).forEach(imgs::add);
        if (imgs.isEmpty()) return fail("请上传资质证书");
        JSONObject c = new JSONObject(true);
        c.put("id", nextId("company"));
        c.put("user_id", uid);
        for (String k : new String[] {"company", "phone", "type", "target", "institution"}) c.put(k, b.getString(k));
        c.put("aptitude_images", imgs);
        c.put("status", 0);
        c.put("create_time", LocalDate.now().toString());
        table("company").add(c);
        return reply(1, "提交成功，请等待审核", null, 0);
    }

    // ---- generic query ----

    private JSONObject list(List<JSONObject> rows, Req r, Function<JSONObject, JSONObject> map) {
        return list(rows, r, map, x -> true);
    }

    /** Maps rows, keeps those passing extra, then applies filter/op, order/sort and page/limit from the query. */
    private JSONObject list(List<JSONObject> rows, Req r, Function<JSONObject, JSONObject> map, Predicate<JSONObject> extra) {
        JSONObject filter = parse(r.q.get("filter")), op = parse(r.q.get("op"));
        List<JSONObject> hit = rows.stream().map(map == null ? StubServer::copy : map)
                .filter(x -> extra.test(x) && matches(x, filter, op)).collect(Collectors.toList());
        String sort = r.q.getOrDefault("sort", "id");
        hit.sort((a, c) -> cmp(a.get(sort), c.get(sort)));
        if ("desc".equalsIgnoreCase(r.q.get("order"))) Collections.reverse(hit);
        int count = hit.size(), limit = Integer.parseInt(r.q.getOrDefault("limit", "0"));
        if (limit > 0) {
            int from = Math.max(0, Integer.parseInt(r.q.getOrDefault("page", "1")) - 1) * limit;
            hit = hit.subList(Math.min(from, count), Math.min(from + limit, count));
        }
        return reply(1, "请求成功", new ArrayList<>(hit), count);
    }

    private static JSONObject parse(String s) {
        return s == null || s.trim().isEmpty() ? new JSONObject() : JSON.parseObject(s);
    }

    private static boolean matches(JSONObject row, JSONObject filter, JSONObject op) {
        for (String k : filter.keySet()) {
            Object want = filter.get(k), have = row.get(k);
            String o = op.getString(k) == null ? "=" : op.getString(k).trim().toLowerCase();
            switch (o) {
                case "=": if (!eq(have, want)) return false; break;
                case "<>": if (eq(have, want)) return false; break;
                case ">": if (have == null || cmp(have, want) <= 0) return false; break;
                case "like": if (have == null || !like(have, want)) return false; break;
                case "range":
                    List<?> two = want instanceof List ? (List<?>) want : Arrays.asList(String.valueOf(want).split(","));
                    if (have == null || two.size() != 2 || cmp(have, two.get(0)) < 0 || cmp(have, two.get(1)) > 0) return false;
                    break;
                default: return false;
            }
        }
        return true;
    }

    private static boolean like(Object have, Object part) {
        return String.valueOf(have).toLowerCase().contains(String.valueOf(part).toLowerCase());
    }

    private static boolean eq(Object a, Object b) {
        return a != null && b != null && cmp(a, b) == 0;
    }

    /** Numbers and numeric strings compare as numbers, everything else as text; null sorts first. */
    private static int cmp(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String x = a.toString().trim(), y = b.toString().trim();
        if (NUMBER.matcher(x).matches() && NUMBER.matcher(y).matches()) {
            return new BigDecimal(x).compareTo(new BigDecimal(y));
        }
        return x.compareTo(y);
    }

    // ---- tables ----

    private List<JSONObject> rows(String table, Predicate<JSONObject> p) {
        return table(table).stream().map(x -> (JSONObject) x).filter(p).collect(Collectors.toList());
    }

    private JSONObject first(String table, Predicate<JSONObject> p) {
        return rows(table, p).stream().findFirst().orElse(null);
    }

    private JSONObject byId(String table, Object id) {
        return first(table, x -> eq(x.get("id"), id));
    }

    private JSONObject mine(String table, Object id, Integer uid) {
        return first(table, x -> eq(x.get("id"), id) && eq(x.get("user_id"), uid));
    }

    private int nextId(String table) {
        return rows(table, x -> true).stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1;
    }

    private static JSONObject copy(JSONObject row) {
        return JSON.parseObject(row.toJSONString(), Feature.OrderedField);
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) out.put(k, row.get(k));
        return out;
    }

    private static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    // ---- replies and images ----

    private static JSONObject reply(int code, String msg, Object data, int count) {
        JSONObject o = one("code", code);
        o.put("msg", msg);
        o.put("data", data);
        o.put("count", count);
        return o;
    }

    private static JSONObject ok(Object data) {
        return reply(1, "请求成功", data, 0);
    }

    private static JSONObject fail(String msg) {
        return reply(0, msg, null, 0);
    }

    private static JSONObject found(JSONObject row, String missing) {
        return row == null ? fail(missing) : ok(copy(row));
    }

    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((n.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.9f));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            return png(img);
        });
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
