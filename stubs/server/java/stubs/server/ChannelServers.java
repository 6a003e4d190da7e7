/*
 * Answers calls for several unrelated hosts through one synchronized entry point. It picks a
 * handler by host; each handler matches method and path and returns null for anything it does not
 * serve. The Xsjy, rank and age answers are rebuilt from the channels data on every call. Idaddy
 * tokens and Kaola openids live only in this object's maps, so a client must get a token or openid
 * here before the calls that check it, and they are gone when the object is rebuilt.
 */
package stubs.server;

// Stand-in for the hosts of the app's channels that the other stand-ins don't serve, as the
// app's request code builds the calls: the Xsjy channel's lists
// (api.audio-service.example/contents/xsjy/, XsjyApi: the index, a category's children, a list's
// voices), the rank and age JSON (contents.rankhost.example/rank/json/, contents.kidsaudio.example/
// age/json/), the Idaddy story API (api.idaddy.cn, EngineerFatherApi: app token, category lists by
// offset/limit, plays that need the token), the Kaola FM open API (open.kaola.example/v1/, KaolaClient:
// openid, categories, a category's content and a list's items by pagenum/pagesize) and the platform's
// NLU text query (api.ximalaya.com/ximalayaos-skill/api/query/text, NluRequest: the intent of the text,
// an album whose title shares a word with it to play). Answers come from the data file
// stubs/server/channels.json (the NLU's albums from content.json) and the request; state in memory.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChannelServers implements StandInServer.Service {

    private static final String XSJY = "http://api.audio-service.example/contents/xsjy/";

    private final Content content;
    private final Content channels;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> idaddyTokens = new LinkedHashMap<String, Long>();
    private final Set<String> kaolaOpenIds = new LinkedHashSet<String>();

    ChannelServers(Content content, Content channels) {
        this.content = content;
        this.channels = channels;
    }

    @Override
    public synchronized Answer answer(Call c) {
        if (!"GET".equals(c.method) && !"POST".equals(c.method)) return null;
        switch (c.host) {
            case "api.audio-service.example":
                return xsjy(c);
            case "contents.rankhost.example":
                return rank(c);
            case "contents.kidsaudio.example":
                return age(c);
            case "api.idaddy.cn":
                return idaddy(c);
            case "open.kaola.example":
                return kaola(c);
            case "api.ximalaya.com":
                return c.path.equals("/ximalayaos-skill/api/query/text") ? nlu(c) : null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- Xsjy

    /** The index (0/class), a category's children ({id}/class) or a list's voices ({id}/list). */
    private Answer xsjy(Call c) {
        JsonObject root = channels.obj("xsjy");
        if (c.is("GET", "/contents/xsjy/{id}/class")) {
            JsonObject node = node(root, c.p("id"));
            if (node == null || node.has("voices")) return null;
            if (node == root) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Content.str(root, "id"));
                o.addProperty("title", Content.str(root, "title"));
                o.addProperty("url", XSJY + Content.str(root, "id") + "/class");
                o.addProperty("channel", "xsjy");
                o.addProperty("is_leaf", "0");
                o.add("style", Content.obj(root, "style").deepCopy());
                JsonArray sub = new JsonArray();
                for (JsonElement e : Content.arr(root, "children")) sub.add(xsjyItem(e.getAsJsonObject()));
                o.add("subclass", sub);
                return Answer.json(o);
            }
            JsonArray children = Content.arr(node, "children");
            boolean leaves = children.size() > 0;
            JsonArray items = new JsonArray();
            for (JsonElement e : children) {
                leaves &= e.getAsJsonObject().has("voices");
                items.add(xsjyItem(e.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", Content.str(node, "title"));
            o.addProperty("total", children.size());
            o.addProperty("is_leaf", leaves ? "1" : "0");
            o.add("class", items);
            return Answer.json(o);
        }
        if (c.is("GET", "/contents/xsjy/{id}/list")) {
            JsonObject node = node(root, c.p("id"));
            if (node == null || !node.has("voices")) return null;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"content_weight", "content_type", "content_nfc_make"}) o.addProperty(k, Content.str(node, k));
            JsonArray list = new JsonArray();
            for (JsonElement e : Content.arr(node, "voices")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.addProperty("url", XSJY + "audio/" + Content.str(v, "id") + ".mp3");
                v.addProperty("artist", "口语训练");
                list.add(v);
            }
            o.add("list", list);
            return Answer.json(o);
        }
        return null;
    }

    /** A node as its parent lists it: a category (url .../class) or a list of voices (url .../list). */
    private static JsonObject xsjyItem(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "description", "img", "thumb_img", "status", "content_weight", "content_type", "content_nfc_make"}) {
            if (n.has(k)) o.add(k, n.get(k));
        }
        boolean list = n.has("voices");
        o.addProperty("url", XSJY + Content.str(n, "id") + (list ? "/list" : "/class"));
        o.addProperty("channel", "xsjy");
        int count = 0, duration = 0;
        for (JsonElement v : Content.arr(n, "voices")) {
            count++;
            duration += OwnServers.parse(Content.str(v.getAsJsonObject(), "duration"), 0);
        }
        o.addProperty("total", list ? count : Content.arr(n, "children").size());
        o.addProperty("song_count", String.valueOf(count));
        o.addProperty("all_duration", duration);
        return o;
    }

    private static JsonObject node(JsonObject n, String id) {
        if (Content.str(n, "id").equals(id)) return n;
        for (JsonElement e : Content.arr(n, "children")) {
            JsonObject found = node(e.getAsJsonObject(), id);
            if (found != null) return found;
        }
        return null;
    }

    // ---------------------------------------------------------------- rank and age JSON

    private static final Pattern RANK = Pattern.compile("/rank/json/(.+)_rank_(today|week|month)\\.json");
    private static final Pattern AGE = Pattern.compile("/age/json/age_(\\d+)_(\\d+)\\.json");

    /** {type}_rank_{time}.json: the song lists of the type, most played in that time first. */
    private Answer rank(Call c) {
        Matcher m = RANK.matcher(c.path);
        if (!m.matches() || !channels.obj("ranks").has(m.group(1))) return null;
        final String time = m.group(2);
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : Content.arr(channels.obj("ranks"), m.group(1))) all.add(e.getAsJsonObject());
        all.sort((a, b) -> Long.compare(plays(b, time), plays(a, time)));
        JsonArray infos = new JsonArray();
        for (JsonObject a : all) {
            JsonObject o = a.deepCopy();
            o.addProperty("plays", String.valueOf(plays(a, time)));
            infos.add(o);
        }
        JsonObject o = Answer.ok();
        o.add("infos", infos);
        return Answer.json(o);
    }

    private static long plays(JsonObject list, String time) {
        JsonElement e = Content.obj(list, "plays").get(time);
        return e == null ? 0 : e.getAsLong();
    }

    /** age_{age}_{number}.json: the first `number` song lists for that age, and how many there are. */
    private Answer age(Call c) {
        Matcher m = AGE.matcher(c.path);
        if (!m.matches() || !channels.obj("ages").has(m.group(1))) return null;
        JsonArray all = Content.arr(channels.obj("ages"), m.group(1));
        JsonObject o = Answer.ok();
        o.addProperty("total", String.valueOf(all.size()));
        o.add("infos", Content.slice(all, 0, Integer.parseInt(m.group(2))));
        return Answer.json(o);
    }

    // ---------------------------------------------------------------- Idaddy

    private Answer idaddy(Call c) {
        if (c.is("GET", "/oauth/token")) {
            if (c.param("appid") == null || c.param("appid").isEmpty()) return idaddyAnswer(10001, "appid为空", null);
            String token = token();
            long expiresIn = 7200;
            idaddyTokens.put(token, System.currentTimeMillis() + expiresIn * 1000);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("expires_in", expiresIn);
            return idaddyAnswer(0, "ok", data);
        }
        if (c.is("GET", "/category/list")) {
            // cat_id -1: the top categories; a category: its sub categories, or its stories.
            JsonArray top = Content.arr(channels.obj("idaddy"), "categories");
            String id = c.param("cat_id");
            JsonObject cat = "-1".equals(id) ? null : idaddyCategory(top, id);
            if (!"-1".equals(id) && cat == null) return idaddyAnswer(20001, "分类不存在", null);
            JsonArray all = new JsonArray();
            for (JsonElement e : cat == null ? top : cat.has("stories") ? Content.arr(cat, "stories") : Content.arr(cat, "children")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("children");
                o.remove("stories");
                if (o.has("id")) o.addProperty("play_url", "https://api.idaddy.cn/audio/" + Content.str(o, "id") + ".mp3");
                all.add(o);
            }
            int limit = c.intParam("limit", 30);
            return idaddyAnswer(0, "ok", Content.slice(all, c.intParam("offset", 0), limit > 0 ? limit : 30));
        }
        if (c.is("GET", "/audio/{file}")) {
            // A story plays with a token that this server issued and that has not expired.
            Long until = idaddyTokens.get(c.param("token"));
            if (until == null || until < System.currentTimeMillis()) return Answer.text(403, "token无效");
            // The body is a short text naming the request, sent as audio/mpeg, where the real
            // service sends playable audio.
            return new Answer(200, "audio/mpeg", ("stand-in audio " + c.host + c.path).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static JsonObject idaddyCategory(JsonArray cats, String id) {
        for (JsonElement e : cats) {
            JsonObject cat = e.getAsJsonObject();
            if (Content.str(cat, "cat_id").equals(id)) return cat;
            JsonObject found = idaddyCategory(Content.arr(cat, "children"), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The idaddy answers: {retcode, retmsg} and the data, where there is any. */
    private static Answer idaddyAnswer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", code);
        o.addProperty("retmsg", msg);
        if (data != null) o.add("data", data);
        return Answer.json(o);
    }

    // ---------------------------------------------------------------- Kaola FM

    private Answer kaola(Call c) {
        String p = c.path.startsWith("/v1/") ? c.path.substring(4) : null;
        if (p == null) return null;
        if (p.equals("app/init") || p.equals("app/active")) {
            if (!"POST".equals(c.method)) return null;
            if (c.param("appid") == null || c.param("appid").isEmpty()) return coded(40001, "appid为空", null, null);
            String openId = "kl" + token();
            kaolaOpenIds.add(openId);
            JsonObject result = new JsonObject();
            result.addProperty("openid", openId);
            return coded(10000, "success", "result", result);
        }
        if (!"GET".equals(c.method)) return null;
        if (!kaolaOpenIds.contains(c.param("openid"))) return coded(40002, "openid无效", null, null);
        JsonArray cats = Content.arr(channels.obj("kaola"), "categories");
        int pageNum = c.intParam("pagenum", 1), pageSize = c.intParam("pagesize", 30);
        switch (p) {
            case "category/sublist": {
                JsonArray out = new JsonArray();
                for (JsonElement e : cats) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("content");
                    out.add(o);
                }
                return coded(10000, "success", "result", out);
            }
            case "category/content": {
                JsonObject cat = Content.find(cats, "cid", c.param("cid"));
                if (cat == null) return coded(40004, "分类不存在", null, null);
                JsonArray all = new JsonArray();
                for (JsonElement e : Content.arr(cat, "content")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("items");
                    o.addProperty("categoryId", Content.str(cat, "cid"));
                    o.addProperty("categoryName", Content.str(cat, "name"));
                    all.add(o);
                }
                JsonObject result = new JsonObject();
                result.addProperty("total", String.valueOf(all.size()));
                result.add("list", Content.page(all, pageNum, pageSize));
                return coded(10000, "success", "result", result);
            }
            case "content/list": {
                // An album (type 0) comes as {total, list}; the other types as the bare array.
                JsonObject cat = null, list = null;
                for (JsonElement e : cats) {
                    JsonObject x = Content.find(Content.arr(e.getAsJsonObject(), "content"), "cid", c.param("id"));
                    if (x != null && Content.str(x, "type").equals(c.param("type"))) {
                        cat = e.getAsJsonObject();
                        list = x;
                    }
                }
                if (list == null) return coded(40004, "内容不存在", null, null);
                JsonArray all = new JsonArray();
                for (JsonElement e : Content.arr(list, "items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("aid", Content.str(item, "id"));
                    o.addProperty("albumId", Content.str(list, "cid"));
                    o.addProperty("albumName", Content.str(list, "name"));
                    o.addProperty("albumDescription", Content.str(list, "description"));
                    o.addProperty("categoryId", Content.str(cat, "cid"));
                    o.addProperty("clockId", "");
                    o.addProperty("cover", Content.str(list, "img"));
                    o.addProperty("description", Content.str(list, "description"));
                    o.addProperty("duration", Content.str(item, "duration"));
                    o.addProperty("hostList", "");
                    o.addProperty("intercutTime", "0");
                    o.addProperty("playurl", "http://open.kaola.example/audio/" + Content.str(item, "id") + ".mp3");
                    o.addProperty("title", Content.str(item, "title"));
                    all.add(o);
                }
                JsonArray page = Content.page(all, pageNum, pageSize);
                if (!"0".equals(c.param("type"))) return coded(10000, "success", "result", page);
                JsonObject result = new JsonObject();
                result.addProperty("total", String.valueOf(all.size()));
                result.add("list", page);
                return coded(10000, "success", "result", result);
            }
            default:
                return null;
        }
    }

    /** The Kaola and NLU answers: {code, message} and the data under dataKey, where there is any. */
    private static Answer coded(int code, String msg, String dataKey, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg);
        if (data != null) o.add(dataKey, data);
        return Answer.json(o);
    }

    // ---------------------------------------------------------------- the platform's NLU

    /**
     * The intent of the text: playback commands by their words, a volume with its number, "play" with
     * the album that shares the longest word with the text (its first track), else a plain answer.
     */
    private Answer nlu(Call c) {
        for (String k : new String[]{"app_key", "device_id", "timestamp", "nonce", "sig"}) {
            if (c.param(k) == null || c.param(k).isEmpty()) return coded(401, "缺少参数" + k, null, null);
        }
        // Only the form of sig is checked here (32 lowercase hex digits), so any such string
        // passes; its value is never compared with one computed from the request, while the real
        // platform verifies the signature. The timestamp and nonce are only checked for being
        // present, not for freshness.
        if (!c.param("sig").matches("[0-9a-f]{32}")) return coded(401, "签名错误", null, null);
        String text = c.param("text");
        if (text == null || text.trim().isEmpty()) return coded(400, "text为空", null, null);
        JsonObject intent = new JsonObject();
        JsonObject result = new JsonObject();
        // Intents come from fixed words and one regex rather than language understanding, and the
        // checks run in this order. "音量调到30" gives set_volume with value 30. A text holding both
        // 暂停 and 下一 is a pause, because the pause test comes first.
        Matcher volume = Pattern.compile("音量.*?(\\d+)").matcher(text);
        if (volume.find()) {
            intent.addProperty("name", "set_volume");
            JsonObject slots = new JsonObject();
            JsonArray values = new JsonArray();
            JsonObject v = new JsonObject();
            v.addProperty("value", Integer.parseInt(volume.group(1)));
            values.add(v);
            slots.add("volume", values);
            intent.add("slots", slots);
        } else if (text.contains("暂停") || text.contains("停止")) {
            intent.addProperty("name", text.contains("暂停") ? "pause" : "stop");
        } else if (text.contains("下一")) {
            intent.addProperty("name", "next");
        } else if (text.contains("上一")) {
            intent.addProperty("name", "previous");
        } else if (text.contains("继续")) {
            intent.addProperty("name", "resume");
        } else {
            // The album is chosen by plain substring overlap with titles, not by the platform's
            // search. The inner loop in nluAlbum only tries runs longer than the best so far, so a
            // later album wins only with a strictly longer shared run, and one-character matches
            // never count.
            JsonObject album = nluAlbum(text);
            JsonArray tracks = album == null ? new JsonArray() : Content.arr(album, "tracks");
            if (text.contains("播放") || text.contains("听")) {
                if (album != null && tracks.size() > 0) {
                    intent.addProperty("name", "play");
                    JsonObject media = new JsonObject();
                    media.addProperty("firstId", Content.str(album, "id"));
                    media.addProperty("secondId", Content.str(tracks.get(0).getAsJsonObject(), "id"));
                    media.addProperty("name", Content.str(album, "album_title"));
                    JsonObject data = new JsonObject();
                    data.add("mediaInfo", media);
                    JsonObject item = new JsonObject();
                    item.add("intent", intent.deepCopy());
                    item.add("data", data);
                    JsonArray items = new JsonArray();
                    items.add(item);
                    result.add("items", items);
                    result.add("speech", nluEntity("好的，为你播放" + Content.str(album, "album_title"), "PlainText"));
                    result.add("slot", nluEntity(Content.str(album, "album_title"), "album"));
                }
            }
            if (!intent.has("name")) {
                intent.addProperty("name", "single_other");
                result.add("entity", nluEntity("抱歉，我还没学会：" + text, "PlainText"));
            }
        }
        if (!intent.has("slots")) intent.add("slots", new JsonObject());
        JsonArray intents = new JsonArray();
        intents.add(intent);
        JsonObject data = new JsonObject();
        data.add("intents", intents);
        data.add("result", result);
        return coded(0, "success", "data", data);
    }

    /** The platform album whose title shares the longest run of characters (at least 2) with the text. */
    private JsonObject nluAlbum(String text) {
        JsonObject best = null;
        int bestLen = 1;
        for (JsonElement e : Content.arr(content.obj("platform"), "albums")) {
            String title = Content.str(e.getAsJsonObject(), "album_title");
            for (int i = 0; i < title.length(); i++) {
                for (int j = title.length(); j > i + bestLen; j--) {
                    if (text.contains(title.substring(i, j))) {
                        best = e.getAsJsonObject();
                        bestLen = j - i;
                        break;
                    }
                }
            }
        }
        return best;
    }

    private static JsonObject nluEntity(String text, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("type", type);
        return o;
    }

    private String token() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
