package stubs.server;

// Stand-in for the app's own servers, as the app's request classes call them:
// member and login (api.appservice.example: captchas, tokens, user and baby infos, favourites, VIP
// orders, search), devices, binding, remote control and NFC cards (api.service.example), versions,
// songs and box lookups (api.musicbox.example), device-token favourites (api.musiclist.example), content
// trees, device keys and tokens (api.toyapp.example, contents.toyapp.example), the static JSON and log
// hosts. Bodies and queries carry one `data=<json>` field; member calls carry `AUTHORIZATION: Bearer
// <member token>`, device-scoped calls a `bearer: <box token>` header. Every answer is computed from the
// request and the state kept here: a captcha this server issued (printed, as a text-message gateway
// would send it) is what the login checks; a login makes the tokens for that phone; a refresh renews
// them; a bound box is listed, an unbound one is not; a control call is checked against its MD5
// signature and changes the box's cloud state; a recording to publish gets an upload task whose file goes to
// the OSS object store (oss.appservice.example, the served OSS SDK's multipart upload), and the upload's callback
// adds it to the member's album. Billing (VIP orders, WeChat prepay) answers unpaid: only
// a test's own call of markOrderPaid() pays an order. The error answers carry the codes the app handles.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OwnServers implements StandInServer.Service {

    // The codes the app's handlers tell apart (ErrorHandler, MemberAccessDataHandler, RemoteControlService).
    public static final int OK = 10000;
    public static final int TOKEN_UNKNOWN = 42003;
    public static final int TOKEN_EXPIRED = 42004;
    public static final int DEVICE_UNBOUND = 42005;
    public static final int REFRESH_TOKEN_BAD = 42108;
    public static final int DEVICE_OFFLINE = 43011;
    public static final int ORDER_PENDING = 43040;
    public static final int SONG_ALREADY_IN_LIST = 41002;
    // Codes of this stand-in for errors the app shows as they come.
    public static final int CAPTCHA_WRONG = 42101;
    public static final int PASSWORD_WRONG = 42102;
    public static final int SIGNATURE_WRONG = 42110;
    public static final int NOT_FOUND = 40004;
    public static final int NOT_ELIGIBLE = 43041;

    private final Content content;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new LinkedHashMap<String, String>();
    private final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final Map<String, String> deviceTokens = new LinkedHashMap<String, String>();
    private final Map<String, Favourites> favourites = new LinkedHashMap<String, Favourites>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> cards = new LinkedHashMap<String, JsonObject>();
    /** Recording uploads by task id: the initiate request, the OSS place and credentials ("info"), and once stored its size. */
    private final Map<String, JsonObject> uploads = new LinkedHashMap<String, JsonObject>();
    /** OSS multipart uploads in progress: their parts by number. */
    private final Map<String, Map<Integer, byte[]>> ossParts = new LinkedHashMap<String, Map<Integer, byte[]>>();
    static final String OSS_HOST = "oss.appservice.example";
    private int nextId = 100;
    Media media;

    OwnServers(Content content) {
        this.content = content;
    }

    static final class Member {
        final String phone;
        String accessToken, refreshToken, password;
        long expiresAt;
        final JsonObject info = new JsonObject();
        final Map<String, JsonObject> babies = new LinkedHashMap<String, JsonObject>();
        final Map<String, JsonObject> albums = new LinkedHashMap<String, JsonObject>();

        Member(String phone) {
            this.phone = phone;
        }
    }

    static final class Device {
        final JsonObject info;
        final Set<String> users = new LinkedHashSet<String>();
        String state = "Stop", url = "", playmode = "0";
        int volume = 50, index = 0;
        /** When the box last reported to the cloud (its device login, or a test's setDeviceOnline), epoch seconds; 0: never. */
        long lastReport;
        final List<String> queue = new ArrayList<String>();

        Device(JsonObject info) {
            this.info = info;
        }

        String id() {
            return Content.str(info, "id");
        }
    }

    // ---------------------------------------------------------------- for tests

    /** The code last sent to the phone by text message, or null. */
    public synchronized String captchaFor(String phone) {
        return captchas.get(phone);
    }

    /** Lets the member's access token run out, as it does after expires_in seconds. */
    public synchronized void expireAccessToken(String phone) {
        Member m = members.get(phone);
        if (m != null) m.expiresAt = 0;
    }

    /** A test's own call: marks the order paid, as the payment provider's notice would. */
    public synchronized void markOrderPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.addProperty("status", "20");
    }

    /** The box token the cloud issued to the device (as tokens/device does), for the stand-in box. */
    public synchronized String deviceToken(String deviceId) {
        for (Map.Entry<String, String> e : deviceTokens.entrySet()) if (e.getValue().equals(deviceId)) return e.getKey();
        String t = token();
        deviceTokens.put(t, deviceId);
        return t;
    }

    /** Sets whether the cloud sees the box online; a box that comes online has reported now. */
    public synchronized void setDeviceOnline(String deviceId, boolean online) {
        device(deviceId).info.addProperty("is_online", online);
        if (online) device(deviceId).lastReport = System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public synchronized Answer answer(Call c) throws Exception {
        switch (c.host) {
            case "api.appservice.example":
            case "api2.appservice.example":
                return appService(c);
            case "api.service.example":
                return service(c);
            case "api.musicbox.example":
                return musicBox(c);
            case "api.brilaro.cn":
                if (c.is("GET", "/nfcContents/v2/{name}/audio")) {
                    // SearchFragment asks by the book's name (Uri-encoded; Call decodes the path).
                    JsonObject book = Content.find(content.arr("books"), "book_name", c.p("name"));
                    if (book == null) return Answer.fail(NOT_FOUND, "没有这张卡的内容");
                    JsonObject r = Answer.ok();
                    r.add("data", Content.arr(book, "audio").deepCopy());
                    return Answer.json(r);
                }
                return null;
            case "api.musiclist.example":
                return musicList(c);
            case "api.toyapp.example":
                return toyApp(c);
            case "contents.toyapp.example":
            case "static.musicapp.example":
            case "static.service.example":
            case "content-server.example":
            case "contents.rankhost.example":
            case "contents.kidsaudio.example":
            case "media.example":
            case "contents.vendor.example":
            case "contents.example":
            case "cdn-app.example":
            case "toyapp.example":
                return staticJson(c);
            case "log.example":
                return Answer.json(Answer.ok());
            case OSS_HOST:
                return oss(c);
            case "api.speaker.example":
            case "api.songlist.example":
                return m3u(c);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- api.appservice.example

    private Answer appService(Call c) throws Exception {
        if (c.is("POST", "/captchas/{p}")) {
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.put(c.p("p"), code);
            System.out.println("[stand-in SMS gateway] to " + c.p("p") + ": your code is " + code);
            return Answer.json(Answer.ok());
        }
        if (c.is("GET", "/captchas/{p}/captcha/{c}/check")) {
            String want = captchas.get(c.p("p"));
            return want != null && want.equals(c.p("c")) ? Answer.json(Answer.ok()) : Answer.fail(CAPTCHA_WRONG, "验证码错误");
        }
        if (c.is("POST", "/users/{p}/tokens")) return login(c.p("p"), c.data());
        if (c.is("DELETE", "/users/{p}/tokens")) {
            Member m = members.get(c.p("p"));
            if (m != null && c.memberToken() != null && c.memberToken().equals(m.accessToken)) {
                m.accessToken = null;
                m.refreshToken = null;
            }
            return Answer.json(Answer.ok());
        }
        if (c.is("PUT", "/users/{p}/password")) return password(c);
        if (c.path.startsWith("/userwechat/")) return Answer.fail(43007, "微信登录不可用");
        if (c.is("GET", "/search/keyword")) return searchKeyword(c.data());

        // Everything below is the member's own and needs the member token.
        String phone = memberPath(c);
        if (phone == null) return null;
        Answer auth = checkMember(c, phone);
        if (auth != null) return auth;
        Member m = members.get(phone);

        if (c.is("GET", "/users/{p}/infos/basic")) {
            JsonObject r = Answer.ok();
            JsonObject info = m.info.deepCopy();
            info.addProperty("nickname", URLEncoder.encode(Content.str(m.info, "nickname"), "UTF-8"));
            r.add("info", info);
            return Answer.json(r);
        }
        if (c.is("PUT", "/users/{p}/infos/basic")) {
            merge(m.info, c.data(), "sex", "nickname", "birthyear", "birthday", "province", "city", "add_address");
            return Answer.json(Answer.ok());
        }
        if (c.is("POST", "/users/{p}/infos/portrait")) {
            String file = "portrait_" + (nextId++) + ".png";
            m.info.addProperty("portrait", file);
            media.keep("contents.appservice.example/api/user/" + phone + "/infos/portrait/" + file, image(c));
            JsonObject r = Answer.ok();
            r.addProperty("portrait", file);
            return Answer.json(r);
        }
        if (c.is("PUT", "/users/{p}/infos/device_token") || c.is("POST", "/users/{p}/infos/device_token")) {
            return Answer.json(Answer.ok());
        }
        if (c.is("POST", "/users/{p}/babys")) {
            String id = String.valueOf(nextId++);
            JsonObject b = new JsonObject();
            b.addProperty("baby_id", id);
            for (String k : new String[]{"babyname", "sex", "birthyear", "birthday", "province", "city", "add_address", "relation"}) {
                b.addProperty(k, Content.str(c.data(), k));
            }
            b.addProperty("level", 1);
            b.addProperty("portrait", "");
            m.babies.put(id, b);
            JsonObject r = Answer.ok();
            r.addProperty("baby_id", id);
            return Answer.json(r);
        }
        if (c.is("GET", "/users/{p}/my_babys")) {
            JsonObject r = Answer.ok();
            JsonArray infos = new JsonArray();
            for (JsonObject b : m.babies.values()) infos.add(b.deepCopy());
            r.addProperty("total", infos.size());
            r.add("infos", infos);
            return Answer.json(r);
        }
        if (c.path.matches("/users/[^/]+/babys/[^/]+(/.*)?")) {
            String babyId = c.path.split("/")[4];
            JsonObject b = m.babies.get(babyId);
            if (b == null) return Answer.fail(NOT_FOUND, "没有这个宝宝");
            if (c.is("GET", "/users/{p}/babys/{b}/infos/basic")) {
                JsonObject r = Answer.ok();
                r.add("info", b.deepCopy());
                return Answer.json(r);
            }
            if (c.is("PUT", "/users/{p}/babys/{b}/infos/basic")) {
                merge(b, c.data(), "babyname", "sex", "birthyear", "birthday", "province", "city", "add_address", "relation");
                return Answer.json(Answer.ok());
            }
            if (c.is("POST", "/users/{p}/babys/{b}/infos/portrait")) {
                String file = "baby_" + babyId + "_" + (nextId++) + ".png";
                b.addProperty("portrait", file);
                media.keep("contents.appservice.example/api/baby/" + babyId + "/infos/portrait/" + file, image(c));
                JsonObject r = Answer.ok();
                r.addProperty("portrait", file);
                return Answer.json(r);
            }
            if (c.is("DELETE", "/users/{p}/babys/{b}")) {
                m.babies.remove(babyId);
                return Answer.json(Answer.ok());
            }
            return Answer.json(Answer.ok()); // invite/attention, capacitypush: accepted
        }
        if (c.is("POST", "/users/{p}/record/v2/initiate")) return initiate(c, m);
        if (c.is("POST", "/users/{p}/record/V2/uploadCallback/{t}")) {
            JsonObject t = uploads.get(c.p("t"));
            if (t == null || !phone.equals(Content.str(t, "phone"))) return Answer.fail(NOT_FOUND, "没有这个上传任务");
            return recordUploaded(c.p("t"));
        }
        if (c.is("POST", "/users/{p}/record/{r}/infos/coverimg")) return recordCover(c, m);
        if (c.path.matches("/users/[^/]+/album(/.*)?")) return albums(c, m);
        if (c.path.startsWith("/userPlaylists/") || c.path.startsWith("/userFavors/")) {
            return favourites("member:" + phone).answer(c, "/userPlaylists", "/userFavors");
        }
        if (c.path.startsWith("/viporder/")) return vip(c, m);
        return null;
    }

    private Answer login(String phone, JsonObject data) {
        String grant = Content.str(data, "grant_type");
        Member m = members.get(phone);
        if ("refresh_token".equals(grant)) {
            if (m == null || m.refreshToken == null || !m.refreshToken.equals(Content.str(data, "refresh_token"))) {
                return Answer.fail(REFRESH_TOKEN_BAD, "refresh_token无效");
            }
            m.accessToken = token();
            m.expiresAt = System.currentTimeMillis() + 7200 * 1000L;
            return Answer.json(tokens(m));
        }
        if ("captcha".equals(grant)) {
            String want = captchas.get(phone);
            if (want == null || !want.equals(Content.str(data, "captcha"))) return Answer.fail(CAPTCHA_WRONG, "验证码错误");
            captchas.remove(phone);
        } else if ("password".equals(grant)) {
            if (m == null || m.password == null || !m.password.equals(Content.str(data, "password"))) {
                return Answer.fail(PASSWORD_WRONG, "帐号或密码错误");
            }
        } else {
            return Answer.fail(PASSWORD_WRONG, "不支持的登录方式: " + grant);
        }
        if (m == null) {
            m = new Member(phone);
            m.info.addProperty("nickname", phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone);
            for (String k : new String[]{"sex", "birthday", "province", "city", "add_address", "portrait"}) m.info.addProperty(k, "");
            m.info.addProperty("birthyear", 0);
            m.info.addProperty("wechat_bind", "0");
            members.put(phone, m);
        }
        m.accessToken = token();
        m.refreshToken = token();
        m.expiresAt = System.currentTimeMillis() + 7200 * 1000L;
        return Answer.json(tokens(m));
    }

    private JsonObject tokens(Member m) {
        JsonObject r = Answer.ok();
        r.addProperty("access_token", m.accessToken);
        r.addProperty("refresh_token", m.refreshToken);
        r.addProperty("expires_in", String.valueOf(Math.max(0, (m.expiresAt - System.currentTimeMillis()) / 1000)));
        r.addProperty("need_bind", false);
        return r;
    }

    private Answer password(Call c) {
        String phone = c.path.split("/")[2];
        Member m = members.get(phone);
        JsonObject d = c.data();
        if ("captcha".equals(Content.str(d, "put_type"))) {
            String want = captchas.get(phone);
            if (want == null || !want.equals(Content.str(d, "captcha"))) return Answer.fail(CAPTCHA_WRONG, "验证码错误");
            if (m == null) return Answer.fail(NOT_FOUND, "用户不存在");
            m.password = Content.str(d, "new_password");
            return Answer.json(Answer.ok());
        }
        if (m == null || (m.password != null && !m.password.equals(Content.str(d, "password")))) {
            return Answer.fail(PASSWORD_WRONG, "原密码错误");
        }
        m.password = Content.str(d, "new_password");
        return Answer.json(Answer.ok());
    }

    /** The phone a member path names: users/{p}/..., userPlaylists/{p}, userFavors/{p}, viporder/{p}/... */
    private static String memberPath(Call c) {
        String[] s = c.path.split("/");
        if (s.length < 3) return null;
        switch (s[1]) {
            case "users":
            case "viporder":
                return s[2];
            case "userPlaylists":
            case "userFavors":
                return s.length >= 4 && ("exist".equals(s[2]) || "edit".equals(s[2])) ? s[3] : s[2];
            default:
                return null;
        }
    }

    /** Null when the member token is that phone's and still valid; else the error the app handles. */
    private Answer checkMember(Call c, String phone) {
        String t = c.memberToken();
        Member m = members.get(phone);
        if (t == null || m == null || m.accessToken == null) return Answer.fail(TOKEN_UNKNOWN, "access_token无效");
        if (!t.equals(m.accessToken)) {
            return Answer.fail(TOKEN_UNKNOWN, "access_token无效");
        }
        if (System.currentTimeMillis() >= m.expiresAt) return Answer.fail(TOKEN_EXPIRED, "access_token已过期");
        return null;
    }

    private Answer searchKeyword(JsonObject d) {
        String word = Content.str(d, "keyword");
        try {
            word = java.net.URLDecoder.decode(word, "UTF-8");
        } catch (Exception ignored) {
        }
        int limit = parse(Content.str(d, "limit"), 20), offset = parse(Content.str(d, "offset"), 0);
        boolean lists = "list".equals(Content.str(d, "type"));
        JsonArray hits = lists
                ? Content.search(content.arr("albums"), "title", word)
                : Content.search(content.arr("songs"), "title", word);
        JsonArray infos = Content.slice(hits, offset, limit);
        // A hit names its song or list by song_id / list_id (BeebaSearchContentBean).
        for (JsonElement e : infos) e.getAsJsonObject().addProperty(lists ? "list_id" : "song_id", Content.str(e.getAsJsonObject(), "id"));
        JsonObject r = Answer.ok();
        r.addProperty("total", hits.size());
        r.addProperty("curr_page", limit > 0 ? offset / limit + 1 : 1);
        r.add("infos", infos);
        return Answer.json(r);
    }

    private Answer vip(Call c, Member m) {
        if (c.is("GET", "/viporder/{p}/device/{d}/vipinfo")) {
            String deviceId = c.p("d");
            JsonObject r = Answer.ok();
            JsonArray vipData = new JsonArray();
            JsonArray paylist = new JsonArray();
            for (JsonObject o : orders.values()) {
                if (!deviceId.equals(Content.str(o, "device_id")) || !paid(o)) continue;
                JsonObject goods = Content.find(content.arr("goods"), "id", Content.str(o, "goods_id"));
                if (goods != null && !"paylist".equals(Content.str(goods, "type"))) {
                    JsonObject v = new JsonObject();
                    v.addProperty("id", deviceId);
                    v.addProperty("vip_type", Content.str(goods, "type"));
                    v.addProperty("pay_type", "wxpay");
                    v.addProperty("add_user", m.phone);
                    v.addProperty("add_date", Content.str(o, "add_date"));
                    v.addProperty("last_update", Content.str(o, "add_date"));
                    v.addProperty("last_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000L)));
                    vipData.add(v);
                } else if (goods != null) {
                    JsonObject album = Content.find(content.arr("albums"), "id", Content.str(goods, "list_id"));
                    JsonObject p = new JsonObject();
                    p.addProperty("id", Content.str(o, "order_id"));
                    p.addProperty("list_id", Content.str(goods, "list_id"));
                    p.addProperty("name", album == null ? "" : Content.str(album, "title"));
                    p.addProperty("title", album == null ? "" : Content.str(album, "subtitle"));
                    p.addProperty("img", album == null ? "" : Content.str(album, "img"));
                    p.addProperty("url", album == null ? "" : Content.str(album, "url"));
                    p.addProperty("sort", "0");
                    p.addProperty("is_show", "1");
                    p.addProperty("add_date", Content.str(o, "add_date"));
                    paylist.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("vip_data", vipData);
            data.add("paylist_data", paylist);
            r.add("data", data);
            r.addProperty("is_bibavip", Content.find(vipData, "vip_type", "bibavip") != null ? 1 : 0);
            r.addProperty("is_xmly", Content.find(vipData, "vip_type", "xmly") != null ? 1 : 0);
            r.addProperty("is_xmly_free_show", 0);
            r.addProperty("is_xmly_old_data", 0);
            return Answer.json(r);
        }
        if (c.is("GET", "/viporder/{p}/device/{d}/dealxmlyfree")) return Answer.fail(NOT_ELIGIBLE, "不符合领取条件");
        if (c.is("GET", "/viporder/{p}/goodslist")) {
            String type = c.query.get("type"), listId = c.query.get("list_id");
            JsonArray out = new JsonArray();
            for (JsonElement e : content.arr("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (type != null && !type.isEmpty() && !type.equals(Content.str(g, "type"))) continue;
                if (listId != null && !listId.isEmpty() && !listId.equals(Content.str(g, "list_id"))) continue;
                out.add(g.deepCopy());
            }
            JsonObject r = Answer.ok();
            r.add("data", out);
            return Answer.json(r);
        }
        if (c.is("POST", "/viporder/{p}/addorder")) {
            JsonObject d = c.data();
            String goodsId = Content.str(d, "goods_id"), deviceId = Content.str(d, "device_id");
            JsonObject goods = Content.find(content.arr("goods"), "id", goodsId);
            if (goods == null) return Answer.fail(NOT_FOUND, "没有这个商品");
            for (JsonObject o : orders.values()) {
                if (!deviceId.equals(Content.str(o, "device_id")) || !goodsId.equals(Content.str(o, "goods_id"))) continue;
                if (paid(o) && !"paylist".equals(Content.str(goods, "type")) && !"1".equals(Content.str(d, "pass"))) {
                    return Answer.fail(40041, "已经是会员");
                }
                if ("10".equals(Content.str(o, "status"))) {
                    JsonObject r = Answer.ok();
                    r.addProperty("code", ORDER_PENDING);
                    r.addProperty("msg", "该商品已有未支付的订单");
                    JsonObject data = new JsonObject();
                    data.addProperty("order_id", Content.str(o, "order_id"));
                    data.addProperty("goods_id", goodsId);
                    r.add("data", data);
                    return Answer.json(r);
                }
            }
            String id = String.valueOf(nextId++);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("order_sn", "SN" + System.currentTimeMillis() + id);
            o.addProperty("status", "10");
            o.addProperty("goods_id", goodsId);
            o.addProperty("device_id", deviceId);
            o.addProperty("mobile", m.phone);
            o.addProperty("price", Content.str(goods, "price"));
            o.addProperty("add_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            orders.put(id, o);
            JsonObject r = Answer.ok();
            JsonObject data = new JsonObject();
            data.addProperty("order_id", id);
            data.addProperty("order_sn", Content.str(o, "order_sn"));
            r.add("data", data);
            return Answer.json(r);
        }
        if (c.is("POST", "/viporder/{p}/wxpayPrepay") || c.is("POST", "/viporder/{p}/orderlist")) {
            JsonObject o = orders.get(Content.str(c.data(), "order_id"));
            if (o == null || !m.phone.equals(Content.str(o, "mobile"))) return Answer.fail(NOT_FOUND, "订单不存在");
            JsonObject data = new JsonObject();
            if (c.path.endsWith("/orderlist")) {
                data.addProperty("order_id", Content.str(o, "order_id"));
                data.addProperty("order_sn", Content.str(o, "order_sn"));
                data.addProperty("status", Content.str(o, "status"));
            } else {
                // The prepay order the payment app would take; paying happens outside, so nothing is paid here.
                String nonce = token().substring(0, 16);
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                data.addProperty("appid", "YOUR_WECHAT_APP_ID");
                data.addProperty("partnerid", "stand-in");
                data.addProperty("prepayid", "wx" + Content.str(o, "order_sn"));
                data.addProperty("noncestr", nonce);
                data.addProperty("timestamp", ts);
                data.addProperty("package", "Sign=WXPay");
                data.addProperty("sign", md5(Content.str(o, "order_sn") + nonce + ts).toUpperCase());
            }
            JsonObject r = Answer.ok();
            r.add("data", data);
            return Answer.json(r);
        }
        return null;
    }

    private static boolean paid(JsonObject order) {
        String s = Content.str(order, "status");
        return "20".equals(s) || "30".equals(s) || "40".equals(s);
    }

    // ---------------------------------------------------------------- api.service.example

    private Answer service(Call c) throws Exception {
        if (c.path.startsWith("/nfcContents")) return nfcBooks(c);
        if (c.is(null, "/nfcs/prewrite/{d}") || c.is(null, "/nfcs/writecard/{d}")) {
            // A card code gets the content written before it; writecard takes what was pre-written.
            String code = c.p("d");
            JsonObject r = Answer.ok();
            if (c.path.startsWith("/nfcs/prewrite/")) {
                JsonObject data = c.data();
                if (Content.str(data, "type").isEmpty()) return Answer.fail(NOT_FOUND, "type为空");
                cards.put(code, data);
            } else if (!cards.containsKey(code)) {
                r = Answer.ok();
                r.addProperty("code", NOT_FOUND);
                r.addProperty("msg", "没有预写入的内容");
                r.addProperty("status", false);
                return Answer.json(r);
            }
            r.addProperty("status", true);
            r.add("data", cards.get(code).deepCopy());
            return Answer.json(r);
        }
        String phone = c.path.startsWith("/users/v2/") ? c.path.split("/")[3] : c.path.startsWith("/users/") ? c.path.split("/")[2] : null;
        if (phone == null) return null;
        Answer auth = checkMember(c, phone);
        if (auth != null) return auth;

        if (c.is("GET", "/users/{p}/binddevice")) {
            JsonArray list = new JsonArray();
            for (Device d : devices.values()) if (d.users.contains(phone)) list.add(d.info.deepCopy());
            JsonObject r = Answer.ok();
            r.add("data", list);
            return Answer.json(r);
        }
        if (c.is("POST", "/users/v2/{p}/binddevice")) {
            String id = Content.str(c.data(), "device_id");
            if (id.isEmpty()) return Answer.fail(NOT_FOUND, "device_id为空");
            Device d = device(id);
            d.users.add(phone);
            JsonObject r = Answer.ok();
            r.add("data", d.info.deepCopy());
            return Answer.json(r);
        }
        if (c.is("DELETE", "/users/v2/{p}/unbinddevice")) {
            JsonObject data = c.data();
            Device d = devices.get(Content.str(data, "device_id"));
            String user = Content.str(data, "user_id");
            if (d == null || !d.users.contains(phone) || !d.users.contains(user.isEmpty() ? phone : user)) {
                return Answer.fail(DEVICE_UNBOUND, "设备未绑定");
            }
            d.users.remove(user.isEmpty() ? phone : user);
            return Answer.json(Answer.ok());
        }
        if (c.is("PUT", "/users/v2/{p}/invite")) {
            Device d = devices.get(Content.str(c.data(), "device_id"));
            if (d == null || !d.users.contains(phone)) return Answer.fail(DEVICE_UNBOUND, "设备未绑定");
            JsonObject r = Answer.ok();
            JsonObject data = new JsonObject();
            data.addProperty("device_id", d.id());
            data.addProperty("user_id", phone);
            data.addProperty("invite_code", md5(d.id() + phone).substring(0, 8));
            // The link the app shares: a page that takes the code, titled with the box's name.
            Member m = members.get(phone);
            data.addProperty("title", (m == null ? phone : Content.str(m.info, "nickname")) + "邀请你一起使用" + Content.str(d.info, "alias"));
            data.addProperty("url", "http://www.app.example/invite.html?invite_code=" + Content.str(data, "invite_code"));
            data.addProperty("picture", "http://www.app.example/img/" + Content.str(d.info, "product_id") + ".png");
            r.add("data", data);
            return Answer.json(r);
        }
        if (c.path.matches("/users/(v2/)?[^/]+/device/[^/]+/[a-z]+")) {
            String[] s = c.path.split("/");
            String deviceId = s[s.length - 2];
            Device d = devices.get(deviceId);
            if (d == null || !d.users.contains(phone)) return Answer.fail(DEVICE_UNBOUND, "设备未绑定");
            if (c.is("PUT", "/users/{p}/device/{d}/choose")) return Answer.json(Answer.ok());
            if (c.is("GET", "/users/v2/{p}/device/{d}/binduser")) {
                JsonArray list = new JsonArray();
                for (String u : d.users) {
                    Member m = members.get(u);
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", u);
                    o.addProperty("nickname", m == null ? u : Content.str(m.info, "nickname"));
                    o.addProperty("portrait", m == null ? "" : Content.str(m.info, "portrait"));
                    o.addProperty("weixin_unionid", "");
                    o.addProperty("is_self", u.equals(phone));
                    list.add(o);
                }
                JsonObject r = Answer.ok();
                r.add("data", list);
                return Answer.json(r);
            }
            if (!d.info.get("is_online").getAsBoolean()) return Answer.fail(DEVICE_OFFLINE, "设备不在线");
            if (c.is("GET", "/users/v2/{p}/device/{d}/playstatus")) {
                JsonObject data = new JsonObject();
                data.addProperty("state", d.state);
                data.addProperty("volume", String.valueOf(d.volume));
                data.addProperty("playmode", d.playmode);
                data.addProperty("url", d.url);
                data.addProperty("index", d.index + 1);
                data.addProperty("rssi", "-50");
                JsonObject r = Answer.ok();
                r.add("data", data);
                return Answer.json(r);
            }
            if (c.is("GET", "/users/v2/{p}/device/{d}/listqueue")) {
                JsonArray list = new JsonArray();
                for (int i = 0; i < d.queue.size(); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("index", i + 1);
                    o.addProperty("path", d.queue.get(i));
                    list.add(o);
                }
                JsonObject r = Answer.ok();
                r.add("data", list);
                return Answer.json(r);
            }
            if (c.is("POST", "/users/v2/{p}/device/{d}/control")) return control(d, c.data());
        }
        return null;
    }

    /**
     * A remote-control order: {action,t,md5,index,param}, md5 = MD5 of deviceId+action+t+index+param joined by "+".
     * The box counts queue positions from 1 (RemoteControlOrderHelper sends position + 1).
     */
    private Answer control(Device d, JsonObject data) throws Exception {
        String action = Content.str(data, "action"), t = Content.str(data, "t");
        String index = Content.str(data, "index"), param = Content.str(data, "param");
        String want = md5(d.id() + "+" + action + "+" + t + "+" + index + "+" + param);
        if (!want.equals(Content.str(data, "md5"))) return Answer.fail(SIGNATURE_WRONG, "签名错误");
        switch (action) {
            case "resume":
                if (d.url.isEmpty()) return Answer.fail(NOT_FOUND, "没有可播放的内容");
                d.state = "Playing";
                break;
            case "pause":
                d.state = "Paused";
                break;
            case "next":
            case "prev":
                if (d.queue.isEmpty()) return Answer.fail(NOT_FOUND, "播放列表为空");
                d.index = (d.index + ("next".equals(action) ? 1 : d.queue.size() - 1)) % d.queue.size();
                d.url = d.queue.get(d.index);
                d.state = "Playing";
                break;
            case "setvolume":
                d.volume = Math.max(0, Math.min(100, parse(param, d.volume)));
                break;
            case "playmode":
                d.playmode = param;
                break;
            case "play":
                d.queue.clear();
                d.queue.add(param);
                d.index = 0;
                d.url = param;
                d.state = "Playing";
                break;
            case "playlisturl": {
                // param: one url, the JSON text of a list ({"list":[{"url":..}..]} or [..]), or a platform page's list.
                List<String> urls = urls(param);
                d.queue.clear();
                d.queue.addAll(urls);
                d.index = Math.max(0, Math.min(parse(index, 1) - 1, Math.max(0, urls.size() - 1)));
                d.url = urls.isEmpty() ? "" : urls.get(d.index);
                d.state = urls.isEmpty() ? "Stop" : "Playing";
                break;
            }
            case "updatestatus":
                break;
            case "poweroff":
                d.state = "Stop";
                d.info.addProperty("is_online", false);
                break;
            default:
                if ("playlist_del".equals(action)) {
                    int i = parse(index, 0) - 1;
                    if (i < 0 || i >= d.queue.size()) return Answer.fail(NOT_FOUND, "没有这一首");
                    d.queue.remove(i);
                    if (i < d.index) d.index--;
                    break;
                }
                if ("playlist_play".equals(action) || action.startsWith("playindex") || "skip".equals(action)) {
                    int i = parse(index, 0) - 1;
                    if (i < 0 || i >= d.queue.size()) return Answer.fail(NOT_FOUND, "没有这一首");
                    d.index = i;
                    d.url = d.queue.get(i);
                    d.state = "Playing";
                    break;
                }
                return Answer.fail(NOT_FOUND, "不支持的命令: " + action);
        }
        return Answer.json(Answer.ok());
    }

    private List<String> urls(String param) {
        List<String> out = new ArrayList<String>();
        String p = param.trim();
        if (p.startsWith("{") || p.startsWith("[")) {
            try {
                JsonElement e = com.google.gson.JsonParser.parseString(p);
                if (e.isJsonObject() && e.getAsJsonObject().has("channel")) return platformList(e.getAsJsonObject());
                JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : null;
                if (a == null) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        if (en.getValue().isJsonArray()) a = en.getValue().getAsJsonArray();
                    }
                }
                if (a != null) {
                    for (JsonElement x : a) {
                        if (x.isJsonPrimitive()) out.add(x.getAsString());
                        else if (x.isJsonObject()) out.add(Content.str(x.getAsJsonObject(), "url"));
                    }
                }
            } catch (RuntimeException ignored) {
            }
        } else if (!p.isEmpty()) {
            out.add(p);
        }
        return out;
    }

    /**
     * A platform page's list {"channel","id","page","pagesize"} (RemoteControlOrderHelper.playlist): that page of the
     * album's tracks in the data file; xmly and idaddy send page as the offset, the others a page number from 1.
     */
    private List<String> platformList(JsonObject p) {
        List<String> out = new ArrayList<String>();
        JsonObject album = Content.find(Content.arr(content.obj("platform"), "albums"), "id", Content.str(p, "id"));
        if (album == null) return out;
        JsonArray tracks = Content.arr(album, "tracks");
        String channel = Content.str(p, "channel");
        int size = parse(Content.str(p, "pagesize"), 0), page = parse(Content.str(p, "page"), 0);
        if (size <= 0) size = tracks.size();
        int offset = "xmly".equals(channel) || "idaddy".equals(channel) ? page : (page - 1) * size;
        for (JsonElement t : Content.slice(tracks, offset, size)) out.add(Content.str(t.getAsJsonObject(), "play_url"));
        return out;
    }

    private Answer nfcBooks(Call c) {
        JsonObject d = c.data();
        JsonArray books = content.arr("books");
        String isbn = Content.str(d, "isbn");
        String word = Content.str(d, "keyword");
        try {
            word = java.net.URLDecoder.decode(word, "UTF-8");
        } catch (Exception ignored) {
        }
        JsonArray hits = !isbn.isEmpty() ? Content.search(books, "book_isbn", isbn) : Content.search(books, "book_name", word);
        int page = parse(Content.str(d, "page"), 1), limit = parse(Content.str(d, "limit"), 30);
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(hits.size()));
        data.add("data", Content.page(hits, page, limit));
        JsonObject r = Answer.ok();
        r.addProperty("status", hits.size() > 0);
        r.add("data", data);
        return Answer.json(r);
    }

    /** The cloud's record of a box: from the data file when it lists the id, else made on first sight. */
    private Device device(String id) {
        Device d = devices.get(id);
        if (d != null) return d;
        JsonObject known = Content.find(content.arr("devices"), "id", id);
        JsonObject info = known != null ? known.deepCopy() : new JsonObject();
        if (known == null) {
            info.addProperty("id", id);
            info.addProperty("alias", "比巴" + (id.length() > 4 ? id.substring(id.length() - 4) : id));
            info.addProperty("product_id", "C10");
            info.addProperty("product_sid", "");
            info.addProperty("sn", id);
            info.addProperty("lan_ip", "127.0.0.2");
            info.addProperty("ver", "1.0.0");
            info.addProperty("wifi", "stand-in");
        }
        if (!info.has("is_online")) info.addProperty("is_online", true);
        d = new Device(info);
        devices.put(id, d);
        return d;
    }

    // ---------------------------------------------------------------- api.musicbox.example

    private Answer musicBox(Call c) {
        JsonObject d = c.data();
        if (c.is("GET", "/versions/android") || c.is("GET", "/versions/firmware")) {
            JsonObject latest = content.obj("versions").getAsJsonObject(c.path.endsWith("android") ? "android" : "firmware");
            String have = Content.str(d, "version");
            boolean upgrade = latest != null && newer(Content.str(latest, "version"), have);
            JsonObject r = Answer.ok();
            r.addProperty("version", have);
            r.addProperty("upgrade", upgrade);
            if (upgrade) {
                JsonObject n = latest.deepCopy();
                // The app checks the download against this MD5: the one of the file served at the url.
                java.net.URI url = java.net.URI.create(Content.str(latest, "url"));
                if (url.getPath().endsWith(".apk")) n.addProperty("checksum", md5(Media.apk(url.getHost() + url.getPath())));
                r.add("new", n);
            }
            return Answer.json(r);
        }
        if (c.is("GET", "/onlines/{id}/status")) {
            Device dev = devices.get(c.p("id"));
            JsonObject data = new JsonObject();
            data.addProperty("isOnline", dev != null && dev.info.get("is_online").getAsBoolean());
            data.addProperty("last", dev == null ? 0 : dev.lastReport);
            JsonObject r = Answer.ok();
            r.add("data", data);
            return Answer.json(r);
        }
        if (c.is("GET", "/binds/{d}/count")) {
            Device dev = devices.get(c.p("d"));
            JsonObject r = Answer.ok();
            r.addProperty("count", dev == null ? 0 : dev.users.size());
            return Answer.json(r);
        }
        if (c.is("POST", "/musics/sf_smart_search/device_id/{d}")) {
            // The spoken text comes as data={...}; any of its text values is the keyword.
            String word = "";
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                if (e.getValue().isJsonPrimitive() && word.isEmpty()) word = e.getValue().getAsString();
            }
            JsonArray hits = songSearch(word);
            JsonObject r = new JsonObject();
            r.addProperty("status", "200");
            r.addProperty("type", "songs");
            r.addProperty("total", hits.size());
            JsonObject data = new JsonObject();
            data.addProperty("total", hits.size());
            StringBuilder urls = new StringBuilder(), titles = new StringBuilder();
            for (JsonElement e : hits) {
                if (urls.length() > 0) {
                    urls.append("##");
                    titles.append("##");
                }
                urls.append(Content.str(e.getAsJsonObject(), "url"));
                titles.append(Content.str(e.getAsJsonObject(), "title"));
            }
            data.addProperty("url", urls.toString());
            data.addProperty("title", titles.toString());
            r.add("data", data);
            return Answer.json(r);
        }
        if (c.is("POST", "/musics/{kw}/device_id/{d}")) {
            JsonArray hits = songSearch(c.p("kw"));
            int page = parse(Content.str(d, "page"), 1), limit = parse(Content.str(d, "limit"), 20);
            JsonObject r = new JsonObject();
            r.addProperty("status", "200");
            r.addProperty("total", String.valueOf(hits.size()));
            r.add("data", Content.page(hits, page, limit));
            return Answer.json(r);
        }
        if (c.is("POST", "/song/download")) {
            JsonObject r = Answer.ok();
            r.addProperty("url", Content.str(d, "url"));
            return Answer.json(r);
        }
        if (c.is("GET", "/song/{id}")) {
            JsonObject s = Content.find(content.arr("songs"), "id", c.p("id"));
            if (s == null) return Answer.fail(NOT_FOUND, "没有这首歌");
            JsonObject r = Answer.ok();
            r.add("data", s.deepCopy());
            // A song of the data file may be shared unless it says otherwise.
            r.addProperty("is_share", s.has("is_share") ? Content.str(s, "is_share") : "1");
            if (s.has("is_share_type")) r.addProperty("is_share_type", Content.str(s, "is_share_type"));
            return Answer.json(r);
        }
        return null;
    }

    /** Songs whose title or artist holds the word. */
    private JsonArray songSearch(String word) {
        JsonArray hits = Content.search(content.arr("songs"), "title", word);
        for (JsonElement e : Content.search(content.arr("songs"), "artist", word)) if (!hits.contains(e)) hits.add(e);
        return hits;
    }

    // ---------------------------------------------------------------- api.musiclist.example (box token)

    private Answer musicList(Call c) {
        String t = c.boxToken();
        if (t == null || t.isEmpty() || "null".equals(t)) return Answer.fail(TOKEN_UNKNOWN, "token无效");
        String[] s = c.path.split("/");
        String id = s[s.length - 1];
        // A token this cloud issued belongs to one box.
        String owner = deviceTokens.get(t);
        if (owner != null && !owner.equals(id) && !c.path.startsWith("/playlists/desc")) return Answer.fail(TOKEN_UNKNOWN, "token与设备不符");
        if (c.path.startsWith("/playlists/desc")) {
            JsonObject album = Content.find(content.arr("albums"), "id", c.query.containsKey("id") ? c.query.get("id") : id);
            if (album == null) return Answer.fail(NOT_FOUND, "没有这个歌单");
            JsonObject r = Answer.ok();
            r.add("data", album.deepCopy());
            return Answer.json(r);
        }
        if (c.is("GET", "/Playlists/device/{id}")) {
            Favourites f = favourites("device:" + id);
            JsonObject r = Answer.ok();
            JsonObject data = new JsonObject();
            data.addProperty("device_fav", f.songCount() > 0 ? "1" : "0");
            r.add("data", data);
            return Answer.json(r);
        }
        return favourites("device:" + id).answer(c, "/playlists", "/favors");
    }

    // ---------------------------------------------------------------- api.toyapp.example

    private Answer toyApp(Call c) {
        JsonObject trees = content.obj("trees");
        if (c.is("GET", "/contents/trees/{t}/alltags")) {
            JsonObject r = Answer.ok();
            r.add("data", Content.arr(trees, "categories").deepCopy());
            return Answer.json(r);
        }
        if (c.is("GET", "/contents/trees/{t}/leaf/{l}/tags") || c.is("GET", "/contents/trees/{t}/leaf/{l}/taglist")) {
            JsonObject cat = Content.find(Content.arr(trees, "categories"), "id", c.p("t"));
            JsonArray groups = cat == null ? new JsonArray() : Content.arr(cat, "tag_groups");
            JsonObject r = Answer.ok();
            if (c.path.endsWith("/taglist")) {
                r.add("data", groups.deepCopy());
            } else {
                JsonObject data = new JsonObject();
                JsonArray child = new JsonArray();
                for (JsonElement g : groups) child.addAll(Content.arr(g.getAsJsonObject(), "child"));
                data.add("child", child);
                r.add("data", data);
            }
            return Answer.json(r);
        }
        if (c.is("GET", "/contents/trees/{l}/lists")) {
            JsonObject d = c.data();
            Set<String> tags = new LinkedHashSet<String>();
            for (JsonElement e : Content.arr(d, "tag_id")) tags.add(e.getAsString());
            JsonArray hits = new JsonArray();
            for (JsonElement e : content.arr("albums")) {
                JsonObject a = e.getAsJsonObject();
                if (!c.p("l").equals(Content.str(a, "tree_id"))) continue;
                boolean all = true;
                Set<String> have = new LinkedHashSet<String>();
                for (JsonElement x : Content.arr(a, "tag_ids")) have.add(x.getAsString());
                for (String tag : tags) all &= have.contains(tag);
                if (all) hits.add(a);
            }
            // The app counts pages from 0.
            int page = parse(Content.str(d, "page"), 0), limit = parse(Content.str(d, "limit"), 12);
            JsonObject r = Answer.ok();
            r.addProperty("total", hits.size());
            r.addProperty("is_leaf", "1"); // the hits are albums, i.e. song lists
            r.add("class", Content.page(hits, page + 1, limit));
            return Answer.json(r);
        }
        if (c.is("GET", "/contents/square/articles")) {
            return Answer.json(Content.page(content.arr("square_articles"), c.intParam("page", 1), c.intParam("limit", 10)));
        }
        if (c.is("GET", "/contents/search/searchkey")) {
            JsonArray words = content.arr("hot_words");
            JsonObject r = Answer.ok();
            r.addProperty("data", words.size() > 0 ? Content.str(words.get(0).getAsJsonObject(), "title") : "");
            return Answer.json(r);
        }
        if (c.is("GET", "/contents/search/searchkeylist")) {
            JsonObject r = Answer.ok();
            r.add("data", content.arr("hot_words").deepCopy());
            return Answer.json(r);
        }
        if (c.is("GET", "/search/list/ownsong")) {
            String song = Content.str(c.data(), "song_id");
            JsonArray hits = new JsonArray();
            for (JsonElement e : content.arr("albums")) {
                for (JsonElement s : Content.arr(e.getAsJsonObject(), "list")) {
                    if (song.equals(Content.str(s.getAsJsonObject(), "id"))) {
                        hits.add(e.deepCopy());
                        break;
                    }
                }
            }
            JsonObject r = Answer.ok();
            r.add("infos", hits);
            return Answer.json(r);
        }
        if (c.is("GET", "/products/{pid}/third")) {
            String type = Content.str(c.data(), "type");
            JsonObject data = new JsonObject();
            JsonObject perm = new JsonObject();
            JsonObject byType = content.obj("third_channels").getAsJsonObject(type);
            if (byType != null) perm = byType.deepCopy();
            data.add(type, perm);
            JsonObject r = Answer.ok();
            r.add("data", data);
            return Answer.json(r);
        }
        if (c.is("POST", "/devices/{id}")) {
            Device d = device(c.p("id"));
            JsonObject r = Answer.ok();
            r.addProperty("id", d.id());
            r.addProperty("factor", md5("factor" + d.id()).substring(0, 16));
            r.addProperty("product_secret", md5("secret" + Content.str(d.info, "product_id")).substring(0, 16));
            return Answer.json(r);
        }
        if (c.is("POST", "/tokens/device")) {
            JsonObject d = c.data();
            String id = Content.str(d, "username");
            if (!Content.str(d, "password").equals(md5("factor" + id).substring(0, 16))) return Answer.fail(PASSWORD_WRONG, "设备认证失败");
            device(id).lastReport = System.currentTimeMillis() / 1000;
            JsonObject r = Answer.ok();
            r.addProperty("access_token", deviceToken(id));
            r.addProperty("expires_in", "7200");
            return Answer.json(r);
        }
        if (c.is("GET", "/devices/{id}/system")) {
            JsonObject org = content.obj("organization");
            if (org.size() == 0) return Answer.fail(NOT_FOUND, "设备不属于任何机构");
            JsonObject r = Answer.ok();
            r.add("data", org.deepCopy());
            return Answer.json(r);
        }
        if (c.is("GET", "/devices/{id}/systemlist")) {
            JsonObject r = Answer.ok();
            r.add("data", Content.arr(content.obj("organization"), "albums").deepCopy());
            return Answer.json(r);
        }
        if (c.is("GET", "/devices/{id}/playtime")) {
            JsonObject r = Answer.ok();
            r.addProperty("playtime", 0);
            return Answer.json(r);
        }
        return null;
    }

    /** The static JSON hosts: the file named by host and path in the data file's "static" map. */
    private Answer staticJson(Call c) {
        if ("content-server.example".equals(c.host) && c.is("GET", "/contents/music/list/{f}")) return songListPage(c);
        JsonElement e = content.obj("static").get(c.host + c.path);
        if (e == null) return null;
        return e.isJsonPrimitive() ? Answer.text(200, e.getAsString()) : Answer.json(e);
    }

    /** A song list's page (list/{album}_{page}.json, page 0 first): the album with its songs of that page and their whole length. */
    private Answer songListPage(Call c) {
        String[] f = c.p("f").replace(".json", "").split("_");
        JsonObject album = Content.find(content.arr("albums"), "id", f[0]);
        if (album == null) return null;
        JsonObject r = album.deepCopy();
        int all = 0;
        for (JsonElement e : Content.arr(album, "list")) all += parse(Content.str(e.getAsJsonObject(), "duration"), 0);
        r.addProperty("all_duration", all);
        r.add("list", Content.page(Content.arr(album, "list"), parse(f[f.length - 1], 0) + 1, 20));
        return Answer.json(r);
    }

    /** The playlist files the box plays (m3us/favlist/{album}.m3u): the album's song URLs. */
    private Answer m3u(Call c) {
        String[] s = c.path.split("/");
        String name = s[s.length - 1].replace(".m3u", "");
        JsonObject album = Content.find(content.arr("albums"), "id", "album".equals(name) && s.length > 2 ? s[s.length - 2] : name);
        if (album == null || !c.path.endsWith(".m3u")) return null;
        StringBuilder m = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : Content.arr(album, "list")) {
            JsonObject song = e.getAsJsonObject();
            m.append("#EXTINF:").append(Content.str(song, "duration")).append(',').append(Content.str(song, "title")).append('\n');
            m.append(Content.str(song, "url")).append('\n');
        }
        return new Answer(200, "audio/x-mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- recording albums

    /** The member's recording albums (MyAlbumActivity, CreateAlbumActivity): list, create, edit, cover, delete. */
    private Answer albums(Call c, Member m) {
        if (c.is("GET", "/users/{p}/album")) {
            JsonObject d = c.data();
            int offset = num(d, "offset", 0), limit = num(d, "limit", 100);
            List<JsonObject> all = new ArrayList<JsonObject>(m.albums.values());
            JsonArray infos = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + limit; i++) infos.add(all.get(i).deepCopy());
            JsonObject r = Answer.ok();
            r.addProperty("total", String.valueOf(all.size()));
            if (infos.size() > 0) r.add("infos", infos);
            return Answer.json(r);
        }
        if (c.is("POST", "/users/{p}/album/")) {
            String name = formPart(c, "name");
            if (name == null || name.isEmpty()) return Answer.fail(NOT_FOUND, "专辑名为空");
            String id = String.valueOf(nextId++);
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("name", name);
            a.addProperty("is_open", formPart(c, "is_open"));
            a.addProperty("count", "0");
            a.addProperty("user_id", m.phone);
            a.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            a.addProperty("coverimg", "");
            a.add("records", new JsonArray());
            if (new String(c.raw, StandardCharsets.ISO_8859_1).contains("filename=")) keepCover(c, a);
            m.albums.put(id, a);
            JsonObject r = Answer.ok();
            r.addProperty("album_id", id);
            return Answer.json(r);
        }
        JsonObject a = m.albums.get(c.path.split("/")[4]);
        if (a == null) return Answer.fail(NOT_FOUND, "没有这个专辑");
        if (c.is("PUT", "/users/{p}/album/{a}")) {
            merge(a, c.data(), "name", "is_open");
            return Answer.json(Answer.ok());
        }
        if (c.is("DELETE", "/users/{p}/album/{a}")) {
            m.albums.remove(Content.str(a, "id"));
            return Answer.json(Answer.ok());
        }
        if (c.is("POST", "/users/{p}/album/{a}/infos/coverimg")) {
            keepCover(c, a);
            String open = formPart(c, "is_open");
            if (open != null) a.addProperty("is_open", open);
            return Answer.json(Answer.ok());
        }
        if (c.is("GET", "/users/{p}/album/{a}/records")) {
            JsonObject d = c.data();
            int offset = num(d, "offset", 0), limit = num(d, "limit", 100);
            JsonArray records = Content.arr(a, "records"), infos = new JsonArray();
            for (int i = offset; i < records.size() && i < offset + limit; i++) infos.add(records.get(i).deepCopy());
            JsonObject r = Answer.ok();
            r.addProperty("total", String.valueOf(records.size()));
            r.add("infos", infos);
            return Answer.json(r);
        }
        return null;
    }

    // ---------------------------------------------------------------- publishing a recording

    /** A recording to publish (UploadTaskManager.createUploadTask): the task, and where and with what the file goes to OSS. */
    private Answer initiate(Call c, Member m) {
        JsonObject d = c.data();
        if (!m.albums.containsKey(Content.str(d, "album_id"))) return Answer.fail(NOT_FOUND, "没有这个专辑");
        String task = token(), recordId = String.valueOf(nextId++);
        JsonObject info = new JsonObject();
        info.addProperty("record_id", recordId);
        info.addProperty("upload_id", task);
        info.addProperty("endpoint", "https://" + OSS_HOST);
        info.addProperty("bucket", "records");
        info.addProperty("object", m.phone + "/" + recordId + "." + Content.str(d, "extension"));
        info.addProperty("AccessKeyId", "STS." + token().substring(0, 16));
        info.addProperty("AccessKeySecret", token());
        info.addProperty("SecurityToken", token());
        // The app hands this to OSSFederationToken as the expiry time, in epoch seconds.
        info.addProperty("expires_in", System.currentTimeMillis() / 1000 + 3600);
        JsonObject callback = new JsonObject();
        callback.addProperty("callbackUrl", "https://api.appservice.example/users/" + m.phone + "/record/V2/uploadCallback/" + task);
        callback.addProperty("callbackBody", "upload_id=" + task + "&object=${object}&size=${size}");
        callback.addProperty("callbackBodyType", "application/x-www-form-urlencoded");
        info.add("callbackParam", callback);
        JsonObject t = new JsonObject();
        t.addProperty("phone", m.phone);
        t.add("request", d);
        t.add("info", info);
        uploads.put(task, t);
        JsonObject r = Answer.ok();
        r.add("info", info.deepCopy());
        return Answer.json(r);
    }

    /** The OSS object store: a multipart upload (begin, parts, complete) of the object a task named, with its credentials. */
    private Answer oss(Call c) throws Exception {
        if ("GET".equals(c.method) || "HEAD".equals(c.method)) return null; // a stored object is read from Media
        String key = c.path.substring(1);
        JsonObject task = null;
        for (JsonObject t : uploads.values()) if (key.equals(Content.str(Content.obj(t, "info"), "object"))) task = t;
        // Real OSS checks every request's Authorization signature, which is made with the
        // AccessKeySecret. This one only finds the task whose object is the path and compares the
        // x-oss-security-token header with that task's SecurityToken. AccessKeyId and
        // AccessKeySecret are never checked.
        if (task == null || !Content.str(Content.obj(task, "info"), "SecurityToken").equals(c.header("x-oss-security-token"))) {
            return ossAnswer(403, "<Error><Code>AccessDenied</Code><Message>no upload task for " + key + "</Message></Error>");
        }
        // OSS begins a multipart upload only on a POST with the uploads query. Here any method
        // other than GET and HEAD that carries that query begins one.
        if (c.query.containsKey("uploads")) {
            String id = token();
            ossParts.put(id, new java.util.TreeMap<Integer, byte[]>());
            return ossAnswer(200, "<InitiateMultipartUploadResult><Bucket>records</Bucket><Key>" + key + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>");
        }
        // OSS binds an upload id to the bucket and object it was begun for. Here the id is looked
        // up on its own, so an id begun for one task's object is also taken on another task's
        // path.
        String id = c.query.get("uploadId");
        Map<Integer, byte[]> parts = ossParts.get(id);
        if (parts == null) return ossAnswer(404, "<Error><Code>NoSuchUpload</Code></Error>");
        if ("PUT".equals(c.method)) {
            // OSS's UploadPart takes part numbers from 1 to 10000 only. Here a missing or
            // unreadable partNumber becomes 0, and any other number is kept. As in OSS, sending
            // the same number again replaces the part stored before it.
            parts.put(parse(c.query.get("partNumber"), 0), c.raw);
            Answer a = ossAnswer(200, "");
            a.headers.put("ETag", "\"" + md5(c.raw).toUpperCase() + "\"");
            return a;
        }
        ossParts.remove(id);
        if ("DELETE".equals(c.method)) return ossAnswer(204, "");
        // OSS's CompleteMultipartUpload reads the list of parts and their ETags from the XML body
        // and checks them. Here the body is ignored, and every part received is joined in
        // ascending part-number order, because the map is a TreeMap.
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts.values()) file.write(p);
        media.keep(c.host + c.path, file.toByteArray());
        task.addProperty("size", file.size());
        task.addProperty("url", (c.https ? "https://" : "http://") + c.host + c.path);
        // With a callback (the app sets one) OSS calls the app server and answers what it answered.
        if (c.header("x-oss-callback") != null) return recordUploaded(Content.str(Content.obj(task, "info"), "upload_id"));
        return ossAnswer(200, "<CompleteMultipartUploadResult><Bucket>records</Bucket><Key>" + key + "</Key><ETag>\""
                + md5(file.toByteArray()).toUpperCase() + "\"</ETag></CompleteMultipartUploadResult>");
    }

    private static Answer ossAnswer(int status, String xml) {
        return new Answer(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The upload's callback (OSS's, or the app's own when that failed): the stored recording joins its album, once. */
    private Answer recordUploaded(String task) {
        JsonObject t = uploads.get(task), info = Content.obj(t, "info"), d = Content.obj(t, "request");
        if (!t.has("size")) return Answer.fail(NOT_FOUND, "文件未上传");
        JsonObject album = members.get(Content.str(t, "phone")).albums.get(Content.str(d, "album_id"));
        if (album == null) return Answer.fail(NOT_FOUND, "没有这个专辑");
        JsonArray records = Content.arr(album, "records");
        String recordId = Content.str(info, "record_id");
        if (Content.find(records, "record_id", recordId) == null) {
            JsonObject rec = new JsonObject();
            rec.addProperty("id", recordId);
            rec.addProperty("record_id", recordId);
            rec.addProperty("upload_id", task);
            rec.addProperty("name", Content.str(d, "name"));
            rec.addProperty("url", Content.str(t, "url"));
            rec.addProperty("file_name", Content.str(info, "object").substring(Content.str(info, "object").lastIndexOf('/') + 1));
            rec.addProperty("size", Content.str(t, "size"));
            for (String k : new String[]{"duration", "is_open", "is_book", "book_isbn", "book_name", "book_publish"}) rec.addProperty(k, Content.str(d, k));
            rec.addProperty("user_id", Content.str(t, "phone"));
            rec.addProperty("coverimg", "");
            rec.addProperty("status", "1");
            rec.addProperty("create_time", now());
            records.add(rec);
            album.addProperty("count", String.valueOf(records.size()));
        }
        JsonObject r = Answer.ok();
        r.addProperty("record_id", recordId);
        return Answer.json(r);
    }

    /** A published recording's new cover (DraftsActivity, CoverUploader): kept where its list fetches it. */
    private Answer recordCover(Call c, Member m) {
        String id = c.p("r");
        for (JsonObject album : m.albums.values()) {
            JsonObject rec = Content.find(Content.arr(album, "records"), "record_id", id);
            if (rec == null) continue;
            String file = "record_" + id + "_" + (nextId++) + ".jpg";
            rec.addProperty("coverimg", file);
            media.keep("contents.appservice.example/api/record/" + id + "/infos/coverimg/" + file, image(c));
            return Answer.json(Answer.ok());
        }
        return Answer.fail(NOT_FOUND, "没有这个录音");
    }

    private void keepCover(Call c, JsonObject album) {
        String file = "album_" + Content.str(album, "id") + "_" + (nextId++) + ".jpg";
        album.addProperty("coverimg", file);
        media.keep("contents.appservice.example/api/album/" + Content.str(album, "id") + "/infos/coverimg/" + file, image(c));
    }

    private static int num(JsonObject d, String key, int dflt) {
        try {
            return Integer.parseInt(Content.str(d, key).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A text field of a multipart form (its value after the part's blank line), or null. */
    private static String formPart(Call c, String name) {
        String text = new String(c.raw, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"\r\n");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : text.indexOf("\r\n--", start + 4);
        if (end < 0) return null;
        return new String(text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The image part of a multipart upload (the bytes after the part's blank line), or the whole body. */
    private static byte[] image(Call c) {
        byte[] raw = c.raw;
        String type = c.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return raw;
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        if (start < 0 || end < 0) return raw;
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- favourite lists

    private Favourites favourites(String owner) {
        Favourites f = favourites.get(owner);
        if (f == null) {
            f = new Favourites();
            favourites.put(owner, f);
        }
        return f;
    }

    /** One owner's favourite lists (a member's, or a box's) and the songs in them. */
    final class Favourites {
        final Map<String, JsonObject> lists = new LinkedHashMap<String, JsonObject>();
        final Map<String, List<JsonObject>> songs = new LinkedHashMap<String, List<JsonObject>>();

        Favourites() {
            // Every owner starts with the two built-in lists: favourite channels and favourite songs.
            add("fm", "我的电台", "", "", 0);
            add("song", "我喜欢的", "", "", 0);
        }

        JsonObject add(String type, String title, String listFrom, String listUrl, int count) {
            String id = String.valueOf(nextId++);
            JsonObject l = new JsonObject();
            l.addProperty("id", id);
            l.addProperty("ref_card_id", "");
            l.addProperty("title", title);
            l.addProperty("type", type);
            l.addProperty("type_id", "0");
            l.addProperty("list_url", listUrl);
            l.addProperty("list_from", listFrom);
            l.addProperty("count", String.valueOf(count));
            l.addProperty("add_time", now());
            lists.put(id, l);
            songs.put(id, new ArrayList<JsonObject>());
            return l;
        }

        int songCount() {
            int n = 0;
            for (List<JsonObject> s : songs.values()) n += s.size();
            return n;
        }

        Answer answer(Call c, String listsPath, String songsPath) {
            JsonObject d = c.data();
            String[] s = c.path.split("/");
            String sub = s.length >= 4 ? s[2] : "";
            boolean onLists = c.path.startsWith(listsPath + "/") || c.path.startsWith("/" + listsPath.substring(1).toLowerCase() + "/");
            if (onLists && "exist".equals(sub)) {
                // Is a list with this list_url (an official list, the same ?id=) already a favourite? A member's check
                // reads 41002 (yes, with its id) or 41003 (no), a box's 40005 or 40006 (CollectionApi).
                String url = Content.str(d, "list_url").split("&data=")[0];
                boolean member = "/userPlaylists".equals(listsPath);
                for (JsonObject l : lists.values()) {
                    if (!url.isEmpty() && url.equals(Content.str(l, "list_url").split("&data=")[0])) {
                        JsonObject r = Answer.ok();
                        r.addProperty("code", member ? 41002 : 40005);
                        JsonObject data = new JsonObject();
                        data.addProperty("id", Content.str(l, "id"));
                        r.add("data", data);
                        return Answer.json(r);
                    }
                }
                return Answer.fail(member ? 41003 : 40006, "歌单未被收藏过");
            }
            if (onLists) {
                switch (c.method) {
                    case "GET": {
                        JsonArray out = new JsonArray();
                        for (JsonObject l : lists.values()) out.add(l.deepCopy());
                        JsonObject r = Answer.ok();
                        r.addProperty("total", out.size());
                        r.add("data", out);
                        return Answer.json(r);
                    }
                    case "POST": {
                        String title = Content.str(d, "title");
                        if (title.isEmpty()) return Answer.fail(NOT_FOUND, "title为空");
                        JsonObject l = add(Content.str(d, "type").isEmpty() ? "custom" : Content.str(d, "type"), title,
                                Content.str(d, "list_from"), Content.str(d, "list_url"), parse(Content.str(d, "count"), 0));
                        JsonObject r = Answer.ok();
                        JsonObject data = new JsonObject();
                        data.addProperty("id", Content.str(l, "id"));
                        r.add("data", data);
                        return Answer.json(r);
                    }
                    case "PUT": {
                        JsonObject l = lists.get(Content.str(d, "playlist_id"));
                        if (l == null) return Answer.fail(NOT_FOUND, "没有这个列表");
                        l.addProperty("title", Content.str(d, "title"));
                        return Answer.json(Answer.ok());
                    }
                    case "DELETE": {
                        String id = Content.str(d, "playlist_id");
                        if (lists.remove(id) == null) return Answer.fail(NOT_FOUND, "没有这个列表");
                        songs.remove(id);
                        return Answer.json(Answer.ok());
                    }
                    default:
                        return null;
                }
            }
            if (!c.path.startsWith(songsPath + "/")) return null;
            if ("exist".equals(sub)) {
                String url = Content.str(d, "url");
                JsonObject r = Answer.ok();
                boolean found = false;
                for (List<JsonObject> list : songs.values()) for (JsonObject x : list) found |= url.equals(Content.str(x, "url"));
                r.addProperty("exist", found);
                r.addProperty("status", found);
                return Answer.json(r);
            }
            if ("edit".equals(sub)) {
                List<JsonObject> list = songs.get(Content.str(d, "playlist_id"));
                if (list == null) return Answer.fail(NOT_FOUND, "没有这个列表");
                Set<String> gone = new LinkedHashSet<String>();
                // "delete": the song ids as org.json writes a List it was given, as text: "[12, 34]"
                for (String id : Content.str(d, "delete").replaceAll("[\\[\\]\\s]", "").split(",")) gone.add(id);
                list.removeIf(x -> gone.contains(Content.str(x, "id")));
                // "sort": {"<song id>": rank} (SortListFragment), higher rank first
                final Map<String, Integer> weight = new LinkedHashMap<String, Integer>();
                for (Map.Entry<String, JsonElement> e : Content.obj(d, "sort").entrySet()) weight.put(e.getKey(), parse(e.getValue().getAsString(), 0));
                if (!weight.isEmpty()) {
                    list.sort((a, b) -> Integer.compare(weight.getOrDefault(Content.str(b, "id"), 0), weight.getOrDefault(Content.str(a, "id"), 0)));
                }
                count(Content.str(d, "playlist_id"));
                return Answer.json(Answer.ok());
            }
            String listId = Content.str(d, "playlist_id");
            List<JsonObject> list = songs.get(listId);
            switch (c.method) {
                case "GET": {
                    JsonObject r = Answer.ok();
                    if (list == null) return Answer.fail(NOT_FOUND, "没有这个列表");
                    int page = parse(Content.str(d, "page"), 1), limit = parse(Content.str(d, "limit"), 30);
                    JsonArray all = new JsonArray();
                    for (JsonObject x : list) all.add(x);
                    JsonArray pg = Content.page(all, page, limit <= 0 ? Math.max(1, all.size()) : limit);
                    r.addProperty("total", all.size());
                    if (pg.size() == 0) r.add("data", com.google.gson.JsonNull.INSTANCE);
                    else r.add("data", pg);
                    return Answer.json(r);
                }
                case "POST": {
                    if (list == null) return Answer.fail(NOT_FOUND, "没有这个列表");
                    String url = Content.str(d, "url");
                    for (JsonObject x : list) if (url.equals(Content.str(x, "url"))) return Answer.fail(SONG_ALREADY_IN_LIST, "该单曲已经被收藏过");
                    JsonObject x = new JsonObject();
                    x.addProperty("id", String.valueOf(nextId++));
                    x.addProperty("did", listId);
                    x.addProperty("url", url);
                    x.addProperty("title", Content.str(d, "title"));
                    x.addProperty("type", Content.str(d, "type"));
                    x.addProperty("from", Content.str(d, "from"));
                    x.addProperty("param", Content.str(d, "param"));
                    x.addProperty("add_time", now());
                    x.addProperty("modify_time", now());
                    list.add(0, x);
                    count(listId);
                    return Answer.json(Answer.ok());
                }
                case "DELETE": {
                    if (list == null) return Answer.fail(NOT_FOUND, "没有这个列表");
                    final String songId = Content.str(d, "id");
                    boolean removed = list.removeIf(x -> songId.equals(Content.str(x, "id")));
                    count(listId);
                    JsonObject r = removed ? Answer.ok() : new JsonObject();
                    if (!removed) {
                        r.addProperty("code", NOT_FOUND);
                        r.addProperty("msg", "没有这首歌");
                    }
                    r.addProperty("status", removed);
                    return Answer.json(r);
                }
                default:
                    return null;
            }
        }

        private void count(String listId) {
            JsonObject l = lists.get(listId);
            if (l != null) l.addProperty("count", String.valueOf(songs.get(listId).size()));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void merge(JsonObject into, JsonObject from, String... keys) {
        for (String k : keys) {
            JsonElement v = from.get(k);
            if (v != null && !v.isJsonNull()) into.add(k, v.deepCopy());
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x & 0xff));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean newer(String latest, String have) {
        String[] a = latest.split("\\."), b = have.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i], 0) : 0, y = i < b.length ? parse(b[i], 0) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
