// Stand-in for the app's backend, which can't be had: an in-memory HTTP server written from the
// app's callers. It serves /3699Mall, /3699MallLogin and /3699Coupon on one port, seeded from
// /backend-data.json. Start: BackendServer.start(port) in a test, or main [port] (0 = a free port).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();      // phone -> last SMS code
    private final Set<String> verified = new HashSet<>();           // phones that passed /mobile/check
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<JSONObject> goods = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();    // path -> uploaded head image
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<String> wins = new ArrayList<>();            // winners ticker, newest first
    private final byte[] apk;
    private int seq = 1000;

    /** A user and everything kept for them. */
    private static class User {
        String id, nickname, phone, headImgUrl, payPassword;
        int integral;
        final Set<String> favs = new LinkedHashSet<>();
        final List<JSONObject> orders = new ArrayList<>(), bills = new ArrayList<>(), cards = new ArrayList<>();
        JSONObject ticket;

        JSONObject json() {
            return obj("id", id, "nickname", nickname, "phone", phone, "headImgUrl", headImgUrl,
                    "integral", String.valueOf(integral), "isPayPwd", payPassword == null ? 0 : 1);
        }
    }

    /** A business refusal: answered with code 500 and the message the app shows. */
    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
        for (Object g : data.getJSONArray("goods")) goods.add(prepare((JSONObject) g));
        JSONObject t = data.getJSONObject("goodsTemplate");
        for (int i = 0; i < t.getIntValue("count"); i++) {
            JSONObject g = t.clone();
            g.remove("firstId");
            g.remove("count");
            g.put("goodsId", String.valueOf(t.getIntValue("firstId") + i));
            g.put("goodsName", String.format(t.getString("goodsName"), i + 1));
            goods.add(prepare(g));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write(("stand-in update, version " + data.getJSONObject("version").getString("versionName")).getBytes(UTF_8));
        }
        apk = out.toByteArray();
        server.createContext("/", this::handle);
        server.start();
        System.out.println(base);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code made for a phone (what the console printed), or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private JSONObject prepare(JSONObject g) {
        String id = g.getString("goodsId");
        g.putIfAbsent("tags", new JSONArray());
        g.putIfAbsent("skus", new JSONArray());
        g.putIfAbsent("freight", "0");
        g.put("originalImg", img("goods" + id));
        g.put("goodsIntro", g.getString("goodsName") + "，" + g.getString("goodsSource") + "正品");
        g.put("goodsContent", "<p>" + g.getString("goodsIntro") + "，积分兑换。</p><img src=\"" + g.getString("originalImg") + "\"/>");
        g.put("createTime", data.getString("time"));
        g.put("lastUpdate", data.getString("time"));
        g.put("onTime", data.getString("time"));
        g.put("isOnSale", 1);
        g.put("liveId", "");
        g.put("otherId", "OG" + id);
        return g;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/3699Mall/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (uploads.containsKey(path)) {
            send(ex, 200, "application/octet-stream", uploads.get(path));
        } else if (path.equals("/3699Mall/download/app.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/3699Mall/share.html")) {
            send(ex, 200, "text/html;charset=utf-8", ("<html><body><h3>积分商城</h3><p>绑卡赚积分，积分兑好礼。</p>"
                    + "<a href=\"" + base + "/3699Mall/download/app.apk\">下载App</a></body></html>").getBytes(UTF_8));
        } else {
            int code = 200;
            String msg = "success";
            Object out;
            try {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String text = new String(body, UTF_8).trim();
                JSONObject p = type != null && type.startsWith("multipart/") ? multipart(type, body)
                        : text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                out = api(path, p);
                if (out == null) {
                    send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
                    return;
                }
            } catch (Refusal r) {
                code = 500;
                msg = r.getMessage();
                out = null;
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                msg = "服务器错误：" + e;
                out = null;
            }
            String json = JSON.toJSONString(obj("code", code, "msg", msg, "data", out), SerializerFeature.WriteMapNullValue);
            send(ex, 200, "application/json;charset=utf-8", json.getBytes(UTF_8));
        }
    }

    /** Answers one endpoint from the request params and the state; null for an unknown path. */
    private Object api(String path, JSONObject p) {
        switch (path) {
            case "/3699Mall/player/getNewVersion": {
                JSONObject v = data.getJSONObject("version").clone();
                v.put("url", base + "/3699Mall/download/app.apk");
                v.put("goldMallUrl", base + "/3699Mall/share.html?muserid=");
                return obj("android", v);
            }
            case "/3699MallLogin/auth/getMobile":
                throw new Refusal("本机号码无法验证，请使用验证码登录");
            case "/3699MallLogin/mobilePhone/send":
            case "/3699MallLogin/mobile/send": {
                String phone = str(p, "phone"), code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // This stub never sends a text message: the code is only printed and kept in
                // codes, where smsCode hands it to tests, whereas an SMS send endpoint delivers
                // the code to the phone.
                System.out.println("SMS code for " + phone + ": " + code);
                return "验证码已发送";
            }
            case "/3699MallLogin/mobilePhone/login": {
                String phone = checkCode(p);
                for (User u : users.values()) if (u.phone.equals(phone)) return u.json();
                User u = new User();
                u.id = String.valueOf(++seq);
                u.phone = phone;
                u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                u.headImgUrl = img("head");
                users.put(u.id, u);
                return u.json();
            }
            case "/3699MallLogin/mobile/check":
                verified.add(checkCode(p));
                return "验证成功";
            case "/3699MallLogin/mobile/addUserVerificationCode": {
                User u = user(p);
                if (!verified.remove(u.phone)) throw new Refusal("请先验证手机号");
                u.payPassword = str(p, "payPassword");
                return "支付密码设置成功";
            }
            case "/3699MallLogin/user/userDetails":
                return user(p).json();
            case "/3699MallLogin/user/logout":
                users.remove(user(p).id);
                return "账号已注销";
            case "/3699Mall/query/updateName":
                user(p).nickname = str(p, "name");
                return "修改成功";
            case "/3699Mall/query/updateHeadPortrait": {
                User u = user(p);
                if (!(p.get("file") instanceof byte[])) throw new Refusal("请选择图片");
                String url = "/3699Mall/upload/head" + u.id + "_" + ++seq;
                uploads.put(url, (byte[]) p.get("file"));
                return u.headImgUrl = base + url;
            }
            case "/3699Mall/shopQuery/category":
                return children(str(p, "parentId"));
            case "/3699Mall/shopQuery/goods": {
                // tag picks a featured list; else belongCategory is a first-level (ctype 1) or a
                // sub-category (ctype 2) id, and its sub-categories come back in "list".
                String tag = str(p, "tag"), cat = str(p, "belongCategory");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : goods) {
                    if (tag.isEmpty() ? inCategory(g, cat) : g.getJSONArray("tags").contains(tag)) found.add(g);
                }
                return obj("list", tag.isEmpty() ? children(cat) : new JSONArray(), "cGoodsList", page(found, p));
            }
            case "/3699Mall/shopQuery/querySearch": {
                String name = str(p, "goodsName").trim().toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : goods) if (g.getString("goodsName").toLowerCase().contains(name)) found.add(g);
                return page(found, p);
            }
            case "/3699Mall/shopQuery/goodsDetails":
                return goodsJson(goodsById(str(p, "goodId")), str(p, "memId"));
            case "/3699Mall/shopQuery/addUserCollect":
                user(p).favs.add(goodsById(str(p, "goodId")).getString("goodsId"));
                return "收藏成功";
            case "/3699Mall/shopQuery/cancelcollection":
                user(p).favs.remove(str(p, "goodId"));
                return "已取消收藏";
            case "/3699Mall/shopQuery/userCollectList": {
                User u = user(p);
                JSONArray a = new JSONArray();
                for (String id : u.favs) a.add(goodsJson(goodsById(id), u.id));
                return a;
            }
            case "/3699Mall/get/cMallExplosioGetById": {
                JSONArray a = new JSONArray();
                for (Object o : data.getJSONArray("twoTypes")) {
                    JSONObject t = ((JSONObject) o).clone();
                    t.put("backgroundImg", img(t.getString("backgroundImg")));
                    t.put("url", img(t.getString("url")));
                    a.add(t);
                }
                return a;
            }
            case "/3699Mall/get/benner": {
                JSONArray a = new JSONArray();
                for (Object o : data.getJSONArray("banners")) {
                    JSONObject b = (JSONObject) o;
                    a.add(obj("imgurl", img(b.getString("imgurl")), "type", b.getIntValue("type")));
                }
                return a;
            }
            case "/3699Mall/cIntegralMallSku/load": {
                JSONObject g = goodsById(str(p, "goodsId"));
                JSONArray a = new JSONArray();
                JSONArray skus = g.getJSONArray("skus");
                for (int i = 0; i < skus.size(); i++) {
                    JSONArray attrs = new JSONArray();
                    for (Object v : skus.getJSONArray(i)) attrs.add(obj("attributeValue", v));
                    a.add(obj("attributeValue", attrs.toJSONString(), "otherSkuId", g.getString("goodsId") + "-" + (i + 1),
                            "otherGoodId", g.getString("otherId")));
                }
                return a;
            }
            case "/3699Mall/shopUser/addUserOrder":
                return order(p);
            case "/3699Mall/shopQuery/integralRecord":
                return paged(user(p).orders, p);
            case "/3699Mall/redPacket/getUserIntegralBills":
                return paged(user(p).bills, p);
            case "/3699Coupon/add/addUserIntegral":
                return bindCard(p);
            case "/3699Coupon/user/getRecords": {
                User u = user(p);
                JSONObject a = data.getJSONObject("activity").clone();
                a.remove("gift");
                a.put("activityUrl", img(a.getString("activityUrl")));
                JSONArray draw = new JSONArray(), redeem = new JSONArray();
                for (int s = 1; s <= 8; s++) {
                    redeem.add(obj("sort", s, "pictureUrl", img("card" + s)));
                    int n = 0;
                    for (JSONObject c : u.cards) if (c.getIntValue("sort") == s) n++;
                    if (n > 0) draw.add(obj("sort", s, "pictureUrl", img("card" + s), "num", n));
                }
                a.put("drawRecor", draw);
                a.put("redeemField", redeem);
                a.put("isRealize", u.ticket != null);
                a.put("ticketRecord", u.ticket);
                return a;
            }
            case "/3699Coupon/query/getShufflingInformation": {
                JSONArray a = new JSONArray();
                for (String w : wins) a.add(obj("joint", w));
                return a;
            }
            case "/3699Mall/add/feedback":
                feedback.add(obj("memId", str(p, "memId"), "tel", str(p, "tel"), "msg", str(p, "msg"), "createTime", now()));
                return "提交成功";
            case "/3699Mall/myShare/pageList": {
                JSONArray a = new JSONArray();
                a.add(obj("url", base + "/3699Mall/share.html"));
                return obj("pageList", a);
            }
            default:
                return null;
        }
    }

    private Object order(JSONObject p) {
        User u = user(p);
        JSONObject g = goodsById(str(p, "goodsId"));
        int num = Math.max(1, p.getIntValue("num")), cost = g.getIntValue("ptbPrice") * num;
        if (u.payPassword == null) throw new Refusal("请先设置支付密码");
        if (!u.payPassword.equals(str(p, "payPassword"))) throw new Refusal("支付密码错误");
        if (g.getIntValue("remainCount") < num) throw new Refusal("库存不足");
        if (u.integral < cost) throw new Refusal("积分不足");
        u.integral -= cost;
        g.put("remainCount", String.valueOf(g.getIntValue("remainCount") - num));
        g.put("numberPurchased", String.valueOf(g.getIntValue("numberPurchased") + num));
        String name = g.getString("goodsName"), sku = "";
        JSONArray skus = g.getJSONArray("skus");
        for (int i = 0; i < skus.size(); i++) {
            if ((g.getString("goodsId") + "-" + (i + 1)).equals(str(p, "otherSkuId"))) sku = " " + String.join(" ", skus.getJSONArray(i).toJavaList(String.class));
        }
        String orderId = "DH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ++seq;
        u.orders.add(0, obj("orderId", orderId, "province", str(p, "province"), "city", str(p, "city"),
                "address", str(p, "district") + str(p, "street") + str(p, "address"), "productName", name + sku,
                "num", num, "consignee", str(p, "consignee"), "mobile", str(p, "mobile"), "user_note", str(p, "remark"),
                "integral", String.valueOf(cost), "createTime", now(), "status", g.getIntValue("isReal") == 2 ? 2 : 3,
                "shippingName", "", "invoiceNo", ""));
        bill(u, -cost, "兑换" + name, orderId);
        wins.add(0, mask(u.phone) + " 兑换了 " + name);
        return "兑换成功";
    }

    private Object bindCard(JSONObject p) {
        User u = user(p);
        JSONObject card = null;
        for (Object o : data.getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("cardKey").equals(str(p, "cardKey")) && c.getString("cardSecret").equals(str(p, "cardSecret"))) card = c;
        }
        if (card == null) throw new Refusal("卡号或卡密错误");
        if (card.containsKey("memId")) throw new Refusal("该卡已被绑定");
        card.put("memId", u.id);
        int points = card.getIntValue("points");
        u.integral += points;
        u.cards.add(card);
        bill(u, points, "绑定卡券", card.getString("cardKey"));
        Set<Integer> sorts = new HashSet<>();
        for (JSONObject c : u.cards) sorts.add(c.getIntValue("sort"));
        if (u.ticket == null && sorts.size() == 8) {
            String gift = data.getJSONObject("activity").getString("gift");
            u.ticket = obj("orderId", "JK" + u.id + ++seq, "gift", gift, "status", 1);
            wins.add(0, mask(u.phone) + " 集齐8张卡 获得" + gift);
        }
        return obj("pice", String.valueOf(points), "pictureUrl", img("card" + card.getIntValue("sort")));
    }

    private String checkCode(JSONObject p) {
        String phone = str(p, "phone");
        if (!str(p, "code").equals(codes.get(phone))) throw new Refusal("验证码错误");
        codes.remove(phone);
        return phone;
    }

    private User user(JSONObject p) {
        User u = users.get(str(p, "memId"));
        if (u == null) throw new Refusal("用户不存在，请重新登录");
        return u;
    }

    private void bill(User u, int points, String title, String remark) {
        u.bills.add(0, obj("id", String.valueOf(++seq), "title", title, "remark", remark,
                "integral", (points >= 0 ? "+" : "") + points, "createTime", now()));
    }

    private JSONObject goodsById(String id) {
        for (JSONObject g : goods) if (g.getString("goodsId").equals(id)) return g;
        throw new Refusal("商品不存在");
    }

    private JSONObject goodsJson(JSONObject g, String memId) {
        JSONObject o = g.clone();
        o.remove("tags");
        o.remove("skus");
        User u = users.get(memId);
        o.put("isCollection", u != null && u.favs.contains(g.getString("goodsId")));
        return o;
    }

    private String parentOf(String cat) {
        for (Object o : data.getJSONArray("categories")) {
            if (((JSONObject) o).getString("id").equals(cat)) return ((JSONObject) o).getString("parentId");
        }
        return null;
    }

    private boolean inCategory(JSONObject g, String cat) {
        String c = g.getString("belongCategory");
        return c.equals(cat) || Objects.equals(parentOf(c), cat);
    }

    private JSONArray children(String parentId) {
        JSONArray a = new JSONArray();
        for (Object o : data.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("parentId").equals(parentId)) continue;
            int n = 0;
            for (JSONObject g : goods) if (inCategory(g, c.getString("id"))) n++;
            a.add(obj("id", c.getString("id"), "cateName", c.getString("cateName"), "cateIcon", img(c.getString("cateIcon")),
                    "cateUnicon", img(c.getString("cateIcon")), "cateSort", String.valueOf(a.size() + 1),
                    "goodCounts", String.valueOf(n), "cateStatus", "1"));
        }
        return a;
    }

    /** Page (0-based, 20 each) of goods, with isCollection for the caller. */
    private JSONArray page(List<JSONObject> list, JSONObject p) {
        JSONArray a = new JSONArray();
        int from = p.getIntValue("page") * PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) a.add(goodsJson(list.get(i), str(p, "memId")));
        return a;
    }

    /** {count, list} of one page (1-based, 20 each). */
    private static JSONObject paged(List<JSONObject> list, JSONObject p) {
        int from = (Math.max(1, p.getIntValue("page")) - 1) * PAGE_SIZE;
        List<JSONObject> part = from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
        return obj("count", list.size(), "list", new JSONArray(new ArrayList<Object>(part)));
    }

    private String img(String name) {
        return base + "/3699Mall/img/" + name + ".png";
    }

    private static String str(JSONObject p, String key) {
        String s = p.getString(key);
        return s == null ? "" : s;
    }

    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Fields of a multipart/form-data body: text parts as String, file parts as byte[]. */
    private static JSONObject multipart(String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        JSONObject p = new JSONObject();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            p.put(m.group(1), part.substring(0, h).contains("filename=") ? value : new String(value, UTF_8));
        }
        return p;
    }

    /** A small one-colour PNG, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
