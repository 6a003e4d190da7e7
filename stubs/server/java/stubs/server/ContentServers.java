/*
 * Routes each call by host. For api.ximalaya.com it then routes by path prefix, testing the
 * openapi-jaltalor prefix before the shorter ximalayaos-api one that it starts with. The handlers
 * build answers from the platform section of the data and from in-memory maps. Login codes, user
 * and app tokens, subscriptions, play history, baby profiles and bought albums are held only in
 * this object, with every entry point synchronized on it. A token or code must come from an
 * earlier call here for the calls that check it to pass.
 */
package stubs.server;

// Stand-in for the content servers that the app and its SDKs call: the
// content platform's API (api.ximalaya.com/ximalayaos-api/ and its openapi-jaltalor/ groups, as
// com.jaltalor.platform.api.ApiServices and the service interfaces build them: channels and cards,
// categories and album lists, album browse, track batches and play URLs, one track's audio, search and hot words,
// subscriptions and play history of a signed-in user, FM, the platform login), api.audio.example, the
// time server, the Qingting radio categories, the Douban FM channel search; the open API's app token and
// categories, tags, albums, tracks and play URLs (api.ximalaya.com/oauth2/secure_access_token, categories/list,
// v2/tags/list, v2/albums/list, albums/browse, tracks/get_batch: HimalayaApi). Answers come from the
// data file (stubs/server/content.json, section "platform") and the request: paging by page/count (or
// pageNo/pageSize, offset), search that matches the keyword, a subscription that is added is listed.
// Purchases (open_pay/*) are billing: nothing is bought and no order is paid, except by a test's own
// call of setBought(); a paid album's tracks marked is_listen still get their preview play URLs.
// The app-key check (api/sdk/validate) is a licence check and refuses.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentServers implements StandInServer.Service {

    private static final String BASE = "/ximalayaos-api/";
    private static final String OPEN = "/ximalayaos-api/openapi-jaltalor/";

    private final Content content;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new LinkedHashMap<String, String>();
    private final Map<String, String> uidByToken = new LinkedHashMap<String, String>();
    private final Set<String> appTokens = new LinkedHashSet<String>();
    private final Map<String, Set<String>> subscriptions = new LinkedHashMap<String, Set<String>>();
    private final Map<String, List<JsonObject>> history = new LinkedHashMap<String, List<JsonObject>>();
    private final Set<String> bought = new LinkedHashSet<String>();
    private final Map<String, JsonObject> babies = new LinkedHashMap<String, JsonObject>();

    ContentServers(Content content) {
        this.content = content;
    }

    // ---------------------------------------------------------------- for tests

    /** The code last sent to the phone by the platform's login, or null. */
    public synchronized String verifyCodeFor(String phone) {
        return codes.get(phone);
    }

    /** A test's own call: the album (and its tracks) counts as bought. */
    public synchronized void setBought(String albumId) {
        bought.add(albumId);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public synchronized Answer answer(Call c) {
        switch (c.host) {
            case "api.ximalaya.com":
                if (c.path.startsWith(OPEN)) return open(c, c.path.substring(OPEN.length()));
                if (c.path.startsWith(BASE)) return base(c, c.path.substring(BASE.length()));
                return openApi(c);
            case "api.audio.example":
                return audio(c);
            case "timeserver.example":
                if (c.path.equals("/config/ts/v1/currTime")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ret", 0);
                    o.addProperty("data", System.currentTimeMillis());
                    return Answer.json(o);
                }
                return null;
            case "api.open.qingting.fm":
            case "api.qingting.fm":
                return qingting(c);
            case "api.douban.com":
                return douban(c);
            default:
                return null;
        }
    }

    private JsonObject platform() {
        return content.obj("platform");
    }

    private JsonArray albums() {
        return Content.arr(platform(), "albums");
    }

    private JsonObject album(String id) {
        return Content.find(albums(), "id", id);
    }

    /** The tracks of an album, each with its album and its paid/preview state. */
    private JsonArray tracks(JsonObject album) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Content.arr(album, "tracks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean paid = album.get("is_paid") != null && album.get("is_paid").getAsBoolean();
            boolean owned = bought.contains(Content.str(album, "id"));
            boolean listen = t.get("is_listen") != null && t.get("is_listen").getAsBoolean();
            t.addProperty("is_paid", paid);
            t.addProperty("is_free", !paid || listen);
            t.addProperty("authorized", !paid || owned);
            t.addProperty("is_trailer", paid && !owned && listen);
            JsonObject sub = new JsonObject();
            sub.addProperty("album_id", Content.str(album, "id"));
            sub.addProperty("album_title", Content.str(album, "album_title"));
            sub.addProperty("cover_url_large", Content.str(album, "cover_url_large"));
            t.add("subordinated_album", sub);
            t.addProperty("category_id", Content.str(album, "category_id"));
            out.add(t);
        }
        return out;
    }

    private JsonObject track(String id) {
        for (JsonElement a : albums()) {
            for (JsonElement t : tracks(a.getAsJsonObject())) {
                if (Content.str(t.getAsJsonObject(), "id").equals(id)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** Play URLs a track may have now: all of a free or bought one; the preview of an is_listen one. */
    private JsonObject playUrls(JsonObject t) {
        boolean mayPlay = t.get("authorized").getAsBoolean() || t.get("is_listen") != null && t.get("is_listen").getAsBoolean();
        JsonObject u = new JsonObject();
        u.addProperty("id", Content.str(t, "id"));
        String url = mayPlay ? Content.str(t, "play_url") : "";
        u.addProperty("play_url_32", url);
        u.addProperty("play_url_64", url);
        u.addProperty("play_url_24_m4a", url);
        u.addProperty("play_url_64_m4a", url);
        u.addProperty("download_url", mayPlay && t.get("authorized").getAsBoolean() ? url : "");
        u.addProperty("is_trailer", t.get("is_trailer").getAsBoolean());
        return u;
    }

    private static JsonObject albumPage(JsonArray all, int page, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("total_count", all.size());
        o.addProperty("total_page", Content.pages(all.size(), count));
        o.addProperty("current_page", Math.max(1, page));
        o.add("albums", Content.page(all, page, count));
        return o;
    }

    private static JsonObject result(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 10000);
        o.addProperty("msg", "success");
        o.add("result", result);
        return o;
    }

    private JsonArray idsOf(Call c, String name) {
        JsonArray out = new JsonArray();
        String ids = c.param(name);
        if (ids == null) return out;
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    // ---------------------------------------------------------------- ximalayaos-api/

    private Answer base(Call c, String p) {
        JsonArray channels = Content.arr(platform(), "channels");
        switch (p) {
            case "api/sdk/validate": {
                JsonObject o = new JsonObject();
                o.addProperty("code", 40301);
                o.addProperty("msg", "appKey未授权");
                return Answer.json(o);
            }
            case "api/app/getChannelTop": {
                JsonObject ch = Content.find(channels, "id", c.param("id"));
                if (ch == null) return Answer.json(result(new JsonObject()));
                JsonObject top = new JsonObject();
                top.add("bannerList", Content.arr(ch, "banners").deepCopy());
                top.add("navigationList", Content.arr(ch, "navigations").deepCopy());
                JsonObject info = new JsonObject();
                info.addProperty("id", Content.str(ch, "id"));
                info.addProperty("name", Content.str(ch, "name"));
                top.add("channel", info);
                return Answer.json(result(top));
            }
            case "api/app/getChannelCardPage": {
                JsonObject ch = Content.find(channels, "id", c.param("id"));
                JsonArray cards = ch == null ? new JsonArray() : Content.arr(ch, "cards");
                int pageNo = c.intParam("pageNo", 1), pageSize = c.intParam("pageSize", 10);
                JsonObject page = new JsonObject();
                page.add("list", Content.page(cards, pageNo, pageSize));
                page.addProperty("pageNo", pageNo);
                page.addProperty("pageSize", pageSize);
                page.addProperty("totalCount", cards.size());
                JsonObject res = new JsonObject();
                res.add("page", page);
                return Answer.json(result(res));
            }
            case "api/app/getChannelList": {
                // The app's channel configuration: the data file's "config" with the channel list.
                JsonObject res = Content.obj(platform(), "config").deepCopy();
                JsonArray list = new JsonArray();
                for (JsonElement e : channels) {
                    JsonObject ch = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Content.str(ch, "id"));
                    o.addProperty("name", Content.str(ch, "name"));
                    o.addProperty("linkAlbumCategoryId", Content.str(ch, "category_id"));
                    o.addProperty("linkAlbumCategoryTitle", Content.str(ch, "name"));
                    o.addProperty("linkAlbumCategoryCalcDimension", 1);
                    o.addProperty("informationCardSort", 0);
                    o.addProperty("linkAlbumCategoryTag", "");
                    o.addProperty("isMain", list.size() == 0 ? 1 : 0);
                    o.addProperty("showModelList", Content.str(res, "showModelList"));
                    list.add(o);
                }
                res.add("list", list);
                return Answer.json(result(res));
            }
            case "api/app/getFmByAppKey": {
                JsonObject o = new JsonObject();
                o.addProperty("code", 1); // this endpoint's success code (ChannelListResponse)
                o.addProperty("msg", "success");
                o.add("data", Content.arr(platform(), "fm_channels").deepCopy());
                return Answer.json(o);
            }
            case "api/resource/getAlbumListByCategoryId": {
                JsonArray all = new JsonArray();
                for (JsonElement e : albums()) {
                    if (Content.str(e.getAsJsonObject(), "category_id").equals(c.param("originCategoryId"))) all.add(e);
                }
                int pageNo = c.intParam("pageNo", 1), pageSize = c.intParam("pageSize", 20);
                JsonObject res = new JsonObject();
                res.addProperty("totalCount", all.size());
                res.addProperty("pageNo", pageNo);
                res.add("list", Content.page(all, pageNo, pageSize));
                return Answer.json(result(res));
            }
            case "api/resource/getAlbumAudioList": {
                JsonObject a = album(c.param("id"));
                JsonArray all = a == null ? new JsonArray() : tracks(a);
                int pageNo = c.intParam("pageNo", 1);
                JsonObject res = new JsonObject();
                res.addProperty("totalCount", all.size());
                res.addProperty("pageNo", pageNo);
                res.add("list", Content.page(all, pageNo, 20));
                return Answer.json(result(res));
            }
            case "api/resource/getAudio": {
                // One track by its originId, as AudioLoader reads it (result.audio); its audio URL is a play URL it may have now.
                JsonObject t = track(c.param("originId"));
                if (t == null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", 40400);
                    o.addProperty("msg", "音频不存在");
                    return Answer.json(o);
                }
                JsonObject a = album(Content.str(Content.obj(t, "subordinated_album"), "album_id"));
                JsonObject audio = new JsonObject();
                audio.addProperty("id", Content.str(t, "id"));
                audio.addProperty("originId", Content.str(t, "id"));
                audio.addProperty("name", Content.str(t, "track_title"));
                audio.addProperty("imgUrl", Content.str(t, "cover_url_large"));
                audio.addProperty("audioUrl", Content.str(playUrls(t), "play_url_64"));
                audio.addProperty("artist", Content.str(Content.obj(a, "announcer"), "nickname"));
                audio.add("duration", t.get("duration"));
                audio.add("playsCount", t.get("play_count"));
                JsonObject res = new JsonObject();
                res.add("audio", audio);
                return Answer.json(result(res));
            }
            case "api/jaltalor/live/schedules":
                // Always an empty schedule list here, whatever the request.
                return Answer.json(result(new JsonArray()));
            case "api/xmlyBaby/insert":
            case "api/xmlyBaby/update": {
                String uid = c.param("xmlyUserId") != null ? c.param("xmlyUserId") : c.param("identityId");
                JsonObject b = babies.get(uid);
                if (b == null) b = new JsonObject();
                for (String k : new String[]{"babyName", "babySex", "babyBirth", "babyImgUrl", "babyParent", "babyLocation"}) {
                    if (c.param(k) != null) b.addProperty(k, c.param(k));
                }
                b.addProperty("identityId", uid);
                babies.put(uid, b);
                return Answer.json(result(b.deepCopy()));
            }
            case "api/xmlyBaby/get": {
                JsonObject b = babies.get(c.param("xmlyUserId"));
                return Answer.json(result(b == null ? new JsonObject() : b.deepCopy()));
            }
            default:
                // Any record call answers true and nothing is stored.
                if (p.startsWith("api/app/record")) return Answer.json(result(new JsonPrimitive(true)));
                return null;
        }
    }

    // ---------------------------------------------------------------- the open API (api.ximalaya.com/, HimalayaApi)

    /**
     * The app's token (client credentials; any client of the app gets one), then for that token the categories, a
     * category's tags, a tag's albums, an album's tracks and the tracks' play URLs.
     */
    private Answer openApi(Call c) {
        if (c.is("POST", "/oauth2/secure_access_token")) {
            String token = token();
            // App tokens are kept for the object's lifetime and never lapse here, though the
            // answer states expires_in 7200. An OAuth2 client of the real service sees the token
            // expire after that many seconds.
            appTokens.add(token);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            return Answer.json(o);
        }
        if (!"GET".equals(c.method) || !c.path.matches("/(categories/list|v2/tags/list|v2/albums/list|albums/browse|tracks/get_batch)")) return null;
        if (!appTokens.contains(c.param("access_token"))) return error(5003, "access_token无效");
        if (c.path.equals("/v2/tags/list")) {
            // The tags of a category: the words of its albums' tags.
            Set<String> names = new LinkedHashSet<String>();
            for (JsonElement e : albums()) {
                JsonObject a = e.getAsJsonObject();
                if (!Content.str(a, "category_id").equals(c.param("category_id"))) continue;
                for (String t : Content.str(a, "album_tags").split(",")) if (!t.trim().isEmpty()) names.add(t.trim());
            }
            JsonArray tags = new JsonArray();
            for (String n : names) {
                JsonObject t = new JsonObject();
                t.addProperty("tag_name", n);
                tags.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("tags", tags);
            return Answer.json(o);
        }
        if (c.path.equals("/v2/albums/list") || c.path.equals("/albums/browse")) return open(c, c.path.substring(1));
        if (c.path.equals("/tracks/get_batch")) {
            JsonArray out = new JsonArray();
            for (JsonElement id : idsOf(c, "ids")) {
                JsonObject t = track(id.getAsString());
                if (t != null) out.add(playUrls(t));
            }
            JsonObject o = new JsonObject();
            o.add("tracks", out);
            return Answer.json(o);
        }
        if (c.path.equals("/categories/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : Content.arr(platform(), "categories")) {
                JsonObject cat = new JsonObject();
                cat.addProperty("id", Content.str(e.getAsJsonObject(), "id"));
                cat.addProperty("title", Content.str(e.getAsJsonObject(), "category_name"));
                cat.addProperty("cover_url", Content.str(e.getAsJsonObject(), "cover_url_large"));
                list.add(cat);
            }
            JsonObject o = new JsonObject();
            o.add("categories", list);
            return Answer.json(o);
        }
        return null;
    }

    // ---------------------------------------------------------------- ximalayaos-api/openapi-jaltalor/

    private Answer open(Call c, String p) {
        int page = c.intParam("page", 1), count = c.intParam("count", 20);
        switch (p) {
            case "categories/list":
                return Answer.json(Content.arr(platform(), "categories").deepCopy());
            case "v2/albums/list":
            case "metadata/albums": {
                JsonArray all = new JsonArray();
                String tag = c.param("tag_name");
                for (JsonElement e : albums()) {
                    JsonObject a = e.getAsJsonObject();
                    if (!Content.str(a, "category_id").equals(c.param("category_id"))) continue;
                    if (tag != null && !tag.isEmpty() && !Content.str(a, "album_tags").contains(tag)) continue;
                    all.add(a);
                }
                return Answer.json(albumPage(all, page, count));
            }
            case "metadata/list":
                // Always an empty array here.
                return Answer.json(new JsonArray());
            case "v3/ranks/albums":
                // All albums in data order, not ranked; no rank parameter is read.
                return Answer.json(albumPage(albums(), page, count));
            case "v2/albums/guess_like":
                // The first like_count albums of the data file, the same for every caller, where
                // the real service suggests albums per user.
                return Answer.json(Content.slice(albums(), 0, c.intParam("like_count", 3)));
            case "v2/albums/relative_album":
            case "v2/tracks/relative_album": {
                JsonObject a = p.startsWith("v2/albums") ? album(c.param("album_id")) : null;
                if (a == null && c.param("track_id") != null) {
                    JsonObject t = track(c.param("track_id"));
                    if (t != null) a = album(Content.str(t.getAsJsonObject("subordinated_album"), "album_id"));
                }
                JsonArray rel = new JsonArray();
                for (JsonElement e : albums()) {
                    JsonObject x = e.getAsJsonObject();
                    if (a != null && x != a && Content.str(x, "category_id").equals(Content.str(a, "category_id"))) rel.add(x.deepCopy());
                }
                JsonObject o = new JsonObject();
                o.add("reviews", rel);
                o.add("albums", rel);
                return Answer.json(o);
            }
            case "albums/browse": {
                JsonObject a = album(c.param("album_id"));
                if (a == null) return error(604, "album not found");
                JsonArray all = tracks(a);
                if ("desc".equals(c.param("sort"))) {
                    JsonArray rev = new JsonArray();
                    for (int i = all.size() - 1; i >= 0; i--) rev.add(all.get(i));
                    all = rev;
                }
                JsonObject o = new JsonObject();
                o.addProperty("album_id", Content.str(a, "id"));
                o.addProperty("id", Content.str(a, "id"));
                for (String k : new String[]{"album_title", "album_intro", "album_tags", "cover_url", "cover_url_small", "cover_url_middle", "cover_url_large", "play_count", "updated_at"}) {
                    if (a.has(k)) o.add(k, a.get(k));
                }
                o.addProperty("title", Content.str(a, "album_title"));
                o.addProperty("intro", Content.str(a, "album_intro"));
                if (a.has("announcer")) o.add("announcer", a.get("announcer").deepCopy());
                o.addProperty("include_track_count", all.size());
                o.addProperty("total_count", all.size());
                o.addProperty("total_page", Content.pages(all.size(), count));
                o.addProperty("current_page", Math.max(1, page));
                o.add("tracks", Content.page(all, page, count));
                return Answer.json(o);
            }
            case "tracks/get_batch":
            case "open_pay/batch_get_paid_tracks": {
                JsonArray out = new JsonArray();
                for (JsonElement id : idsOf(c, "ids")) {
                    JsonObject t = track(id.getAsString());
                    if (t != null) out.add(t);
                }
                return Answer.json(out);
            }
            case "sdk/tracks/get_batch":
            case "sdk/open_pay/batch_get_paid_tracks": {
                JsonArray out = new JsonArray();
                for (JsonElement id : idsOf(c, "ids")) {
                    JsonObject t = track(id.getAsString());
                    if (t != null) out.add(playUrls(t));
                }
                return Answer.json(out);
            }
            case "open_pay/get_play_info":
            case "open_pay/batch_get_play_info": {
                JsonArray out = new JsonArray();
                JsonArray ids = p.endsWith("batch_get_play_info") ? idsOf(c, "track_ids") : idsOf(c, "track_id");
                for (JsonElement id : ids) {
                    JsonObject t = track(id.getAsString());
                    if (t != null) out.add(playUrls(t));
                }
                if (p.endsWith("batch_get_play_info")) return Answer.json(out);
                return out.size() == 0 ? error(604, "track not found") : Answer.json(out.get(0));
            }
            case "open_pay/track_bought_status":
            case "open_pay/album_bought_status": {
                JsonArray out = new JsonArray();
                for (JsonElement id : idsOf(c, "ids")) {
                    String albumId = id.getAsString();
                    if (p.startsWith("open_pay/track")) {
                        JsonObject t = track(albumId);
                        albumId = t == null ? "" : Content.str(t.getAsJsonObject("subordinated_album"), "album_id");
                    }
                    JsonObject s = new JsonObject();
                    s.addProperty("id", id.getAsString());
                    s.addProperty("is_bought", bought.contains(albumId));
                    out.add(s);
                }
                return Answer.json(out);
            }
            case "open_pay/batch_get_paid_albums": {
                JsonArray out = new JsonArray();
                for (JsonElement id : idsOf(c, "ids")) {
                    JsonObject a = album(id.getAsString());
                    if (a != null && a.get("is_paid").getAsBoolean()) out.add(a.deepCopy());
                }
                return Answer.json(out);
            }
            case "open_pay/get_bought_albums": {
                JsonArray out = new JsonArray();
                for (String id : bought) if (album(id) != null) out.add(album(id).deepCopy());
                return Answer.json(out);
            }
            case "open_pay/paid_albums_by_tag": {
                JsonArray all = new JsonArray();
                for (JsonElement e : albums()) if (e.getAsJsonObject().get("is_paid").getAsBoolean()) all.add(e);
                return Answer.json(albumPage(all, page, count));
            }
            case "open_pay/browse_paid_album_tracks_v2": {
                JsonObject a = album(c.param("album_id"));
                JsonArray all = a == null ? new JsonArray() : tracks(a);
                JsonObject o = new JsonObject();
                o.addProperty("total_count", all.size());
                o.addProperty("total_page", Content.pages(all.size(), count));
                o.addProperty("current_page", Math.max(1, page));
                o.add("tracks", Content.page(all, page, count));
                return Answer.json(o);
            }
            case "open_pay/v2/prepare_order": {
                // Billing: the H5 cashier would take the payment; the order stays unpaid here.
                JsonObject o = new JsonObject();
                o.addProperty("order_no", "stand-in-" + System.currentTimeMillis());
                o.addProperty("pay_url", "https://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay");
                o.addProperty("is_paid", false);
                return Answer.json(o);
            }
            case "search/hot_words":
                return Answer.json(Content.slice(Content.arr(platform(), "hot_words"), 0, c.intParam("top", 10)));
            case "v2/search/albums": {
                JsonArray hits = Content.search(albums(), "album_title", c.param("title"));
                return Answer.json(albumPage(hits, page, 20));
            }
            case "v2/search/tracks": {
                JsonArray all = new JsonArray();
                for (JsonElement a : albums()) all.addAll(tracks(a.getAsJsonObject()));
                JsonArray hits = Content.search(all, "track_title", c.param("title"));
                JsonObject o = new JsonObject();
                o.addProperty("total_count", hits.size());
                o.addProperty("total_page", Content.pages(hits.size(), 20));
                o.addProperty("current_page", Math.max(1, page));
                o.add("tracks", Content.page(hits, page, 20));
                return Answer.json(o);
            }
            case "one_click_listen/channels":
                return Answer.json(Content.arr(platform(), "one_click_channels").deepCopy());
            case "one_click_listen/get_next_track": {
                JsonArray all = new JsonArray();
                for (JsonElement a : albums()) {
                    if (!a.getAsJsonObject().get("is_paid").getAsBoolean()) all.addAll(tracks(a.getAsJsonObject()));
                }
                int at = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (Content.str(all.get(i).getAsJsonObject(), "id").equals(c.param("pre_track_id"))) at = i + 1;
                }
                JsonObject o = new JsonObject();
                // The next track is taken from all free tracks in data order, and no channel
                // parameter is read. After the last track it wraps around. With 3 free tracks and
                // pre_track_id naming the third, at is 3 and 3 % 3 picks the first. An unknown or
                // absent pre_track_id leaves at at 0.
                o.add("tracks", Content.slice(all, all.size() == 0 ? 0 : at % all.size(), 1));
                return Answer.json(o);
            }
            // ---- the platform's own sign-in
            case "mobile_login/get_verify_code": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(c.param("phone"), code);
                // The code is printed and can be read back through verifyCodeFor instead of being
                // sent by SMS.
                System.out.println("[stand-in SMS gateway] platform login code to " + c.param("phone") + ": " + code);
                JsonObject o = new JsonObject();
                o.addProperty("ret", 0);
                o.addProperty("msg", "sent");
                return Answer.json(o);
            }
            case "mobile_login/verify_code": {
                String want = codes.get(c.param("phone"));
                if (want == null || !want.equals(c.param("sms_code"))) return error(206, "验证码错误");
                codes.remove(c.param("phone"));
                // The user id is made from the phone number, for example "u" + "123" gives u123.
                // This user token never lapses here despite expires_in 7200, and the refresh token
                // is random but never recorded.
                String token = token(), uid = "u" + c.param("phone");
                uidByToken.put(token, uid);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("refresh_token", token());
                o.addProperty("expires_in", 7200);
                o.addProperty("uid", uid);
                return Answer.json(o);
            }
            case "profile/user_info": {
                String uid = uidByToken.get(c.param("access_token"));
                if (uid == null) return error(206, "access_token无效");
                JsonObject o = new JsonObject();
                o.addProperty("id", uid);
                o.addProperty("nickname", "听友" + uid.substring(Math.max(1, uid.length() - 4)));
                o.addProperty("avatar_url", "");
                o.addProperty("is_vip", false);
                return Answer.json(o);
            }
            case "oauth2/get_token_info": {
                String uid = uidByToken.get(c.param("access_token"));
                if (uid == null) return error(206, "access_token无效");
                JsonObject o = new JsonObject();
                o.addProperty("access_token", c.param("access_token"));
                o.addProperty("uid", uid);
                o.addProperty("expires_in", 7200);
                return Answer.json(o);
            }
            case "get_login_url": {
                JsonObject o = new JsonObject();
                o.addProperty("login_url", "https://pay.vendor.example/login?return=" + c.param("url"));
                return Answer.json(o);
            }
            // ---- a signed-in user's subscriptions and play history
            case "v2/subscribe/get_albums_by_uid":
            case "v2/subscribe/is_subscribed":
            case "subscribe/add_or_delete":
            case "play_history/get_by_uid":
            case "play_history/batch_upload":
            case "play_history/batch_delete":
                return user(c, p, page, count);
            case "openapi-collector-app/track_batch_records":
                // The uploaded records are ignored and a success status is returned.
                return Answer.json(status());
            default:
                return null;
        }
    }

    private Answer user(Call c, String p, int page, int count) {
        String uid = c.param("third_uid");
        String byToken = uidByToken.get(c.param("access_token"));
        if (byToken != null) uid = byToken;
        if (uid == null || uid.isEmpty()) return error(206, "access_token无效");
        Set<String> subs = subscriptions.get(uid);
        if (subs == null) subscriptions.put(uid, subs = new LinkedHashSet<String>());
        List<JsonObject> played = history.get(uid);
        if (played == null) history.put(uid, played = new ArrayList<JsonObject>());
        switch (p) {
            case "subscribe/add_or_delete": {
                String id = c.param("album_id");
                if (album(id) == null) return error(604, "album not found");
                if (c.intParam("operation_type", 1) == 1) subs.add(id);
                else subs.remove(id);
                return Answer.json(status());
            }
            case "v2/subscribe/is_subscribed": {
                JsonObject o = new JsonObject();
                for (JsonElement id : idsOf(c, "ids")) o.addProperty(id.getAsString(), subs.contains(id.getAsString()));
                return Answer.json(o);
            }
            case "v2/subscribe/get_albums_by_uid": {
                JsonArray all = new JsonArray();
                List<String> newestFirst = new ArrayList<String>(subs);
                for (int i = newestFirst.size() - 1; i >= 0; i--) all.add(album(newestFirst.get(i)).deepCopy());
                int offset = c.intParam("offset", 0);
                JsonObject o = new JsonObject();
                o.addProperty("total_count", all.size());
                o.add("subscribe_albums", Content.slice(all, offset, 20));
                return Answer.json(o);
            }
            case "play_history/batch_upload":
            case "play_history/batch_delete": {
                JsonElement records;
                try {
                    records = com.google.gson.JsonParser.parseString(c.param("play_history_records"));
                } catch (RuntimeException e) {
                    return error(400, "play_history_records不是JSON");
                }
                if (!records.isJsonArray()) return error(400, "play_history_records不是数组");
                for (JsonElement r : records.getAsJsonArray()) {
                    JsonObject rec = r.getAsJsonObject();
                    // One record per album: an upload replaces the album's older one, a delete removes it.
                    final String album = Content.str(rec, "album_id");
                    played.removeIf(x -> Content.str(x, "album_id").equals(album));
                    if (p.endsWith("upload")) played.add(0, rec.deepCopy());
                }
                return Answer.json(status());
            }
            case "play_history/get_by_uid": {
                JsonArray all = new JsonArray();
                for (JsonObject x : played) all.add(x);
                JsonObject o = new JsonObject();
                o.addProperty("total_count", all.size());
                o.addProperty("total_page", Content.pages(all.size(), count));
                o.addProperty("current_page", Math.max(1, page));
                o.add("play_histories", Content.page(all, page, count));
                return Answer.json(o);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- api.audio.example

    private Answer audio(Call c) {
        if (c.path.equals("/audio-os-api/api/xm/membership/list")) {
            // Billing: no membership is held.
            JsonObject res = new JsonObject();
            res.add("list", new JsonArray());
            res.addProperty("is_vip", false);
            return Answer.json(result(res));
        }
        if (c.path.equals("/audio-os-api/api/app/os/get_hot_word_list")) {
            // ResultsResponse reads the words as strings.
            JsonArray words = new JsonArray();
            for (JsonElement w : Content.arr(platform(), "hot_words")) words.add(Content.str(w.getAsJsonObject(), "search_word"));
            return Answer.json(result(words));
        }
        if (c.path.startsWith("/audio/")) {
            // The play URLs of the data file: a few bytes stand for the audio.
            return new Answer(200, "audio/mpeg", ("stand-in audio " + c.path).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return null;
    }

    // ---------------------------------------------------------------- Qingting, Douban FM

    private Answer qingting(Call c) {
        JsonObject radio = content.obj("radio");
        if (c.is("POST", "/access")) {
            // The open API's app token (client credentials); any client of the app gets one.
            JsonObject o = new JsonObject();
            // This token is not recorded. On api.open.qingting.fm any non-empty access_token
            // passes the check below, and api.qingting.fm asks for none, where the real open API
            // validates the token.
            o.addProperty("access_token", token());
            o.addProperty("expires_in", 7200);
            return Answer.json(o);
        }
        String token = c.param("access_token");
        if (c.host.equals("api.open.qingting.fm") && (token == null || token.isEmpty())) {
            JsonObject o = new JsonObject();
            o.addProperty("errorno", 401);
            o.addProperty("errormsg", "access_token无效");
            return Answer.json(o);
        }
        JsonArray data = null;
        if (c.path.equals("/v6/media/categories") || c.path.equals("/api/beeba/qtradiov2/categories")) {
            data = Content.arr(radio, "categories");
        } else if (c.is("GET", "/v6/media/categories/{id}")) {
            data = Content.arr(Content.obj(radio, "category_items"), c.p("id"));
        } else if (c.is("GET", "/v6/media/categories/{id}/channels/order/0/attr/{attr}/curpage/{page}/pagesize/{size}")) {
            JsonArray all = new JsonArray();
            for (JsonElement e : Content.arr(radio, "channels")) {
                JsonObject ch = e.getAsJsonObject();
                if (Content.str(ch, "category_id").equals(c.p("id")) && Content.str(ch, "attr_id").equals(c.p("attr"))) all.add(ch);
            }
            data = Content.page(all, OwnServers.parse(c.p("page"), 1), OwnServers.parse(c.p("size"), 30));
        } else if (c.is("GET", "/v6/media/channelondemands/{ch}/programs/curpage/{page}/pagesize/{size}")) {
            data = Content.page(Content.arr(Content.obj(radio, "programs"), c.p("ch")),
                    OwnServers.parse(c.p("page"), 1), OwnServers.parse(c.p("size"), 30));
        }
        if (data == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("errorno", 0);
        o.addProperty("errormsg", "");
        o.add("data", data.deepCopy());
        return Answer.json(o);
    }

    private Answer douban(Call c) {
        if (c.path.equals("/v2/fm/search_channel")) {
            JsonArray hits = Content.search(Content.arr(content.obj("radio"), "douban_channels"), "name", c.param("query"));
            int start = c.intParam("start", 0), limit = c.intParam("limit", 20);
            JsonObject o = new JsonObject();
            o.addProperty("total", hits.size());
            o.add("chls", Content.slice(hits, start, limit));
            return Answer.json(o);
        }
        if (c.path.equals("/v2/fm/user_info")) {
            String a = c.header("Authorization");
            // Any Authorization value other than these three counts as signed in, where Douban
            // checks the token. The name comes from the header's last four characters, so "Bearer
            // abcd1234" gives 豆瓣用户1234.
            if (a == null || a.equals("Bearer null") || a.equals("Bearer ")) return Answer.json(401, douError("invalid_token"));
            JsonObject o = new JsonObject();
            o.addProperty("name", "豆瓣用户" + a.substring(a.length() - Math.min(4, a.length())));
            o.addProperty("icon", "http://api.douban.com/img/user.png");
            o.addProperty("is_pro", false);
            return Answer.json(o);
        }
        if (c.path.equals("/v2/fm/lyric")) {
            JsonObject o = new JsonObject();
            o.addProperty("sid", c.param("sid"));
            // The lyric is always empty here, whatever the sid.
            o.addProperty("lyric", "");
            return Answer.json(o);
        }
        return null;
    }

    /** The open API's status answer: code 0 is success (StatusResult, StatusResponse). */
    private static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        return o;
    }

    private static JsonObject douError(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 103);
        o.addProperty("msg", msg);
        return o;
    }

    private static Answer error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_no", code);
        o.addProperty("error_code", String.valueOf(code));
        o.addProperty("error_desc", msg);
        return Answer.json(400, o);
    }

    private String token() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
