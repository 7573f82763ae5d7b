// Stand-in for the app's shop API server (api.shop.example), the Taobao search-suggest service
// (suggest.taobao.com) and WeChat's sign-in API (api.weixin.qq.com), which can't be had here.
// It answers from one JSON data file (system property stub.data, default
// stubs/server/shop-data.json), working out each answer from the data and the request, in the
// wire format the app parses, and draws product and banner pictures on the fly. The WeChat part is a plain stand-in, not a rebuild of the real service.
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ShopServer {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final List<JSONObject> products = new ArrayList<JSONObject>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<String, String>();

    private ShopServer(HttpServer server, ExecutorService executor, JSONObject data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.size(); i++) {
            products.add(list.getJSONObject(i));
        }
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ShopServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String path = System.getProperty("stub.data", "stubs/server/shop-data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JSONObject data = JSON.parseObject(text, Feature.OrderedField);
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        });
        final ShopServer shop = new ShopServer(hs, executor, data);
        hs.createContext("/", shop::handle);
        hs.setExecutor(executor);
        hs.start();
        return shop;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS code issued for the phone (and not yet used), or null. */
    public String codeFor(String phone) {
        return phone == null ? null : smsCodes.get(phone);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopServer listening on http://127.0.0.1:" + shop.port());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JSONObject body = "POST".equals(ex.getRequestMethod()) ? body(ex) : new JSONObject();
            Object answer = route(path, q, body, base);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        JSONObject parsed = text.isEmpty() ? null : JSON.parseObject(text);
        return parsed != null ? parsed : new JSONObject();
    }

    // ---- routes ----

    private Object route(String path, Map<String, String> q, JSONObject body, String base) {
        switch (path) {
            case "/home/categorySwitch":
                return ok(obj("categoryList", data.getJSONArray("categories")));
            case "/home/homeTop":
                return ok(obj("bannerList", pictures(data.getJSONArray("homeBanners"), base),
                        "blockList", pictures(data.getJSONArray("blocks"), base)));
            case "/banner/getbanner":
                return ok(obj("banners", pictures(data.getJSONObject("banners").getJSONArray(str(q, "type")), base)));
            case "/home/bottom": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject p : products) {
                    if (p.getString("categoryId").equals(str(q, "categoryId"))) {
                        found.add(p);
                    }
                }
                return ok(obj("goodsList", wire(page(found, num(q, "dailyPageNo", 1), 6), base)));
            }
            case "/goods/guesslike":
                return ok(wire(page(products, num(q, "pageNo", 1), 20), base));
            case "/goods/searchList":
                return ok(obj("list", wire(search(q), base)));
            case "/goods/getTaoBaoDetail":
                return detail(str(q, "itemId"), base);
            case "/goods/getTaobaoDetailDesc": {
                JSONObject p = product(str(q, "itemId"));
                if (p == null) {
                    return error(404, "商品不存在");
                }
                JSONArray pics = new JSONArray();
                for (int i = 1; i <= p.getIntValue("descPics"); i++) {
                    pics.add(base + "/img/" + p.getString("productId") + "-d" + i + ".png");
                }
                return ok(pics);
            }
            case "/home/tklwindow": {
                String text = str(q, "content");
                for (JSONObject p : products) {
                    if (!text.isEmpty() && (text.contains(p.getString("link")) || text.contains(p.getString("productId")))) {
                        return ok(obj("accurate", wire(p, base)));
                    }
                }
                return error(404, "未识别到商品");
            }
            case "/customer/send/sms":
                return sendSms(q);
            case "/customer/register":
                return register(body, base);
            case "/customer/registerThird": {
                String openId = body.getString("openId");
                if (openId == null || openId.isEmpty()) {
                    return error(400, "缺少openId");
                }
                return ok(obj("token", UUID.randomUUID().toString(), "userId", "wx" + openId,
                        "nickName", body.getString("nick"), "headImg", body.getString("userImage"), "phoneNumber", ""));
            }
            case "/sug":
                return suggest(str(q, "q"));
            // Only the code parameter is read, so appid, secret and grant_type may be missing. The
            // real WeChat endpoint requires them and refuses a code used before, while here the
            // same code can be exchanged again.
            case "/sns/oauth2/access_token": {
                String code = str(q, "code");
                if (code.isEmpty()) {
                    return obj("errcode", 40029, "errmsg", "invalid code");
                }
                String token = UUID.randomUUID().toString();
                // The openid is derived from the code, so each new code gives a different user.
                // The real service returns the same openid for one user and app whatever the code.
                String openId = "o" + md5(code).substring(0, 12);
                wxTokens.put(token, openId);
                // Unlike the real answer there is no refresh_token or scope, and the token held in
                // wxTokens never expires despite expires_in 7200.
                return obj("access_token", token, "expires_in", 7200, "openid", openId);
            }
            case "/sns/userinfo": {
                // Only access_token is checked here; the real /sns/userinfo also takes the openid
                // parameter.
                String openId = wxTokens.get(str(q, "access_token"));
                if (openId == null) {
                    return obj("errcode", 40001, "errmsg", "invalid credential");
                }
                // The nickname is built from the openid's last four characters and the picture URL
                // points at this server. The real answer carries the user's own profile plus
                // fields such as sex, country and privilege.
                return obj("openid", openId, "nickname", "微信用户" + openId.substring(openId.length() - 4),
                        "headimgurl", base + "/img/wx-" + openId + ".png");
            }
            default:
                return null;
        }
    }

    private List<JSONObject> search(Map<String, String> q) {
        String key = str(q, "keyWord");
        boolean couponOnly = "true".equals(str(q, "hasCoupon"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : products) {
            if (!key.isEmpty() && p.getString("itemName").contains(key) && (!couponOnly || hasCoupon(p))) {
                found.add(p);
            }
        }
        int type = num(q, "type", 0); // Collections.sort is stable, so ties keep data order
        if (type == 1) {
            Collections.sort(found, Collections.reverseOrder(byNumber("itemMonthSale")));
        } else if (type == 2) {
            Collections.sort(found, byNumber("couponPrice"));
        } else if (type == 3) {
            Collections.sort(found, Collections.reverseOrder(byNumber("couponPrice")));
        }
        return page(found, num(q, "pageNo", 1), num(q, "pageSize", 20));
    }

    private Object detail(String id, String base) {
        JSONObject p = product(id);
        if (p == null) {
            return error(404, "商品不存在");
        }
        String img = base + "/img/" + id;
        JSONArray covers = new JSONArray();
        covers.add(img + ".png");
        covers.add(img + "-2.png");
        covers.add(img + "-3.png");
        JSONObject coupon = obj("price", p.get("itemPrice"), "couponPrice", p.get("couponPrice"),
                "couponValueNum", p.get("couponValueNum"), "couponDisplay", p.get("couponDisplay"));
        return ok(obj("title", p.get("itemName"), "shopType", p.get("platformType"), "monthSales", p.get("itemMonthSale"),
                "postFree", p.get("postFree"), "place", p.get("place"), "coverPics", covers, "coupon", coupon));
    }

    private Object sendSms(Map<String, String> q) {
        TreeMap<String, String> signed = new TreeMap<String, String>(q);
        signed.remove("sign");
        signed.put("signKey", SIGN_KEY);
        StringBuilder plain = new StringBuilder();
        for (String value : signed.values()) {
            plain.append(value);
        }
        if (!md5(plain.toString()).equals(q.get("sign"))) {
            return error(401, "签名错误");
        }
        String phone = str(q, "phoneNumber");
        if (!PHONE.matcher(phone).matches()) {
            return error(400, "手机号格式错误");
        }
        String code = String.valueOf(1000 + ThreadLocalRandom.current().nextInt(9000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return obj("code", 200, "message", "验证码已发送");
    }

    private Object register(JSONObject body, String base) {
        String phone = body.getString("phoneNumber");
        String code = body.getString("code");
        // remove(key, value) only succeeds for the issued code, and uses it up
        if (phone == null || code == null || !smsCodes.remove(phone, code)) {
            return error(400, "验证码错误");
        }
        String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
        return ok(obj("token", UUID.randomUUID().toString(), "userId", "u" + phone, "nickName", "用户" + tail,
                "headImg", base + "/img/head-" + phone + ".png", "phoneNumber", phone));
    }

    private Object suggest(String key) {
        JSONArray result = new JSONArray();
        for (JSONObject p : products) {
            if (result.size() < 10 && !key.isEmpty() && p.getString("itemName").contains(key)) {
                JSONArray row = new JSONArray();
                row.add(p.getString("itemName"));
                row.add(p.getString("itemMonthSale"));
                result.add(row);
            }
        }
        return obj("result", result);
    }

    // ---- helpers ----

    private JSONObject product(String id) {
        for (JSONObject p : products) {
            if (p.getString("productId").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static boolean hasCoupon(JSONObject p) {
        return p.getIntValue("isZk") == 0 && Double.parseDouble(p.getString("couponValueNum")) > 0;
    }

    private static Comparator<JSONObject> byNumber(final String field) {
        return (a, b) -> Double.compare(Double.parseDouble(a.getString(field)), Double.parseDouble(b.getString(field)));
    }

    /** A product as sent to the app: its data fields plus the main image URL. */
    private static JSONObject wire(JSONObject p, String base) {
        JSONObject out = new JSONObject(true);
        out.putAll(p);
        out.put("itemMainImg", base + "/img/" + p.getString("productId") + ".png");
        return out;
    }

    private static JSONArray wire(List<JSONObject> list, String base) {
        JSONArray out = new JSONArray();
        for (JSONObject p : list) {
            out.add(wire(p, base));
        }
        return out;
    }

    /** Copies of the items with the image name in "pic" turned into a URL. */
    private static JSONArray pictures(JSONArray items, String base) {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = new JSONObject(true);
            item.putAll(items.getJSONObject(i));
            item.put("pic", base + "/img/" + item.getString("pic"));
            out.add(item);
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = (Math.max(pageNo, 1) - 1) * Math.max(size, 1);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(from + Math.max(size, 1), list.size())));
    }

    private static String str(Map<String, String> q, String key) {
        String value = q.get(key);
        return value == null ? "" : value;
    }

    private static int num(Map<String, String> q, String key, int fallback) {
        try {
            return Integer.parseInt(str(q, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object content) {
        return obj("code", 200, "message", "ok", "content", content);
    }

    private static JSONObject error(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 240x240 PNG in one mid-tone colour picked from the name's hash. */
    private static byte[] png(String name) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.80f);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
