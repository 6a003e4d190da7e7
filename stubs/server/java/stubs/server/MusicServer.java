package stubs.server;

// Stand-in for the music SDK's server (com.selvanix.sdk.XiamiSDK through api.client.HttpClient):
// GET http://spark.api.selvanix.com/sdk?method=...&v&api_key&call_id[&device_id]&api_sig&<params>,
// answered {"status":"ok","data":...} or {"status":"failed","err":...} (com.selvanix.core.api.ApiResponse).
// api_sig is checked as the SDK makes it (app.api.ApiSignProvider): md5 of the parameters sorted by
// name, each "name"+"value" (a list `k[i]=v` as "k"+"v1,v2"), without api_sig and access_token, then
// the app's secret; only the apps of the data file are known. Serves the calls whose results the app's
// music channel shows (adapters cn.brilaro.app.adapter.Xiami*, OnlineSongAdapter, OnlineArtistAdapter,
// AlbumSongAdapter): radio categories and a radio's songs, recommended collects and a collect's songs,
// an album's songs, the new and the week's hot albums, artists and their albums and songs, a song,
// and the searches of songs, albums, artists and collects. Answers come from stubs/server/music.json
// and the request: paging by page/limit with total_number, search that matches the keyword.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MusicServer implements StandInServer.Service {

    static final String HOST = "spark.api.selvanix.com";
    private static final Pattern LIST_KEY = Pattern.compile("(.+)\\[[^\\]]*\\]");

    private final JsonObject data;

    MusicServer() throws IOException {
        String path = System.getProperty("stubs.server.music", "stubs/server/music.json");
        File f = new File(path);
        if (!f.isFile()) f = new File(System.getProperty("basedir", "."), path);
        data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public Answer answer(Call c) throws Exception {
        if (!c.host.equals(HOST) || !c.path.equals("/sdk")) return null;
        JsonObject app = Content.find(Content.arr(data, "apps"), "api_key", c.param("api_key"));
        if (app == null) return failed("invalid api_key");
        if (!signature(c.query, Content.str(app, "secret")).equals(c.param("api_sig"))) return failed("invalid api_sig");
        int page = c.intParam("page", 1), limit = c.intParam("limit", 20);
        String method = c.param("method") == null ? "" : c.param("method");
        switch (method) {
            case "Radios.info": {
                JsonArray out = new JsonArray();
                for (JsonElement e : Content.arr(data, "radios")) {
                    JsonObject cat = new JsonObject();
                    cat.addProperty("type_name", Content.str(e.getAsJsonObject(), "type_name"));
                    JsonArray radios = new JsonArray();
                    for (JsonElement r : Content.arr(e.getAsJsonObject(), "radios")) radios.add(without(r.getAsJsonObject(), "song_ids"));
                    cat.add("radios", radios);
                    out.add(cat);
                }
                return ok(out);
            }
            case "Radios.detail": {
                JsonObject radio = null;
                for (JsonElement e : Content.arr(data, "radios")) {
                    for (JsonElement r : Content.arr(e.getAsJsonObject(), "radios")) {
                        JsonObject o = r.getAsJsonObject();
                        if (Content.str(o, "radio_id").equals(c.param("id")) && Content.str(o, "type").equals(c.param("type"))) radio = o;
                    }
                }
                if (radio == null) return failed("radio not found");
                JsonObject o = new JsonObject();
                o.add("songs", songs(Content.arr(radio, "song_ids")));
                return ok(o);
            }
            case "Collects.recommend":
                return ok(paged("collects", collects(Content.arr(data, "collects")), page, limit));
            case "Collects.detail": {
                JsonObject collect = Content.find(Content.arr(data, "collects"), "list_id", c.param("id"));
                if (collect == null) return failed("collect not found");
                JsonObject o = without(collect, "song_ids");
                o.add("songs", songs(Content.arr(collect, "song_ids")));
                return ok(o);
            }
            case "Albums.detail": {
                JsonObject album = Content.find(Content.arr(data, "albums"), "album_id", c.param("id"));
                if (album == null) return failed("album not found");
                JsonObject o = album(album);
                JsonArray ids = new JsonArray();
                for (JsonElement s : Content.arr(data, "songs")) {
                    if (Content.str(s.getAsJsonObject(), "album_id").equals(c.param("id"))) ids.add(s.getAsJsonObject().get("song_id"));
                }
                o.add("songs", songs(ids));
                return ok(o);
            }
            case "Rank.getNewAlbum":
                return ok(paged("albums", albums(Content.arr(data, "albums"), "release"), page, limit));
            case "Rank.getWeekHotAlbums":
                return ok(paged("albums", albums(Content.arr(data, "albums"), "week_plays"), page, limit));
            case "Artists.promotions": {
                List<JsonObject> promoted = new ArrayList<JsonObject>();
                for (JsonElement e : Content.arr(data, "artists")) {
                    if (e.getAsJsonObject().get("promoted").getAsInt() > 0) promoted.add(e.getAsJsonObject());
                }
                promoted.sort(Comparator.comparingInt(a -> a.get("promoted").getAsInt()));
                JsonArray out = new JsonArray();
                for (JsonObject a : promoted) out.add(artist(a));
                return ok(Content.page(out, page, limit));
            }
            case "Artists.albums": {
                JsonArray mine = new JsonArray();
                for (JsonElement e : Content.arr(data, "albums")) {
                    if (Content.str(e.getAsJsonObject(), "artist_id").equals(c.param("id"))) mine.add(e);
                }
                return ok(paged("albums", albums(mine, "release"), page, limit));
            }
            case "Artists.hotSongs": {
                JsonArray ids = new JsonArray();
                for (JsonElement s : Content.arr(data, "songs")) {
                    JsonObject album = albumOf(s.getAsJsonObject());
                    if (Content.str(album, "artist_id").equals(c.param("id"))) ids.add(s.getAsJsonObject().get("song_id"));
                }
                JsonObject o = new JsonObject();
                o.add("songs", songs(ids));
                return ok(o);
            }
            case "Songs.detailWithEncrypt": {
                JsonArray ids = new JsonArray();
                ids.add(c.param("id"));
                JsonArray found = songs(ids, c.param("type"));
                if (found.size() == 0) return failed("song not found");
                JsonObject o = new JsonObject();
                o.add("song", found.get(0));
                return ok(o);
            }
            case "Search.songs": {
                JsonArray all = new JsonArray();
                for (JsonElement s : Content.arr(data, "songs")) all.add(s.getAsJsonObject().get("song_id"));
                return ok(paged("songs", Content.search(songs(all), "song_name", c.param("key")), page, limit));
            }
            case "Search.albums":
                return ok(paged("albums", Content.search(albums(Content.arr(data, "albums"), "release"), "album_name", c.param("key")), page, limit));
            case "Search.artists": {
                JsonArray all = new JsonArray();
                for (JsonElement a : Content.arr(data, "artists")) all.add(artist(a.getAsJsonObject()));
                return ok(paged("artists", Content.search(all, "artist_name", c.param("key")), page, limit));
            }
            case "Search.collects":
                return ok(paged("collects", Content.search(collects(Content.arr(data, "collects")), "collect_name", c.param("key")), page, limit));
            default:
                return failed("unknown method " + method);
        }
    }

    /** The signature of the SDK (api.client.HttpClient.getApiSig with app.api.ApiSignProvider). */
    static String signature(Map<String, String> query, String secret) throws NoSuchAlgorithmException {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equals("api_sig") || e.getKey().equals("access_token")) continue;
            Matcher m = LIST_KEY.matcher(e.getKey());
            if (m.matches()) lists.computeIfAbsent(m.group(1), k -> new ArrayList<String>()).add(e.getValue());
            else sorted.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<String>> e : lists.entrySet()) sorted.put(e.getKey(), String.join(",", e.getValue()));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) s.append(e.getKey()).append(e.getValue());
        byte[] md5 = MessageDigest.getInstance("MD5").digest((s + secret).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private JsonObject albumOf(JsonObject song) {
        return Content.find(Content.arr(data, "albums"), "album_id", Content.str(song, "album_id"));
    }

    private JsonObject artistOf(JsonObject album) {
        return Content.find(Content.arr(data, "artists"), "artist_id", Content.str(album, "artist_id"));
    }

    private JsonArray songs(JsonArray ids) {
        return songs(ids, "L");
    }

    /** The songs of the ids, in their order, with album, artist, cover and the play URL of the quality. */
    private JsonArray songs(JsonArray ids, String quality) {
        if (quality == null || quality.isEmpty()) quality = "L";
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject s = Content.find(Content.arr(data, "songs"), "song_id", id.getAsString());
            if (s == null) continue;
            JsonObject album = albumOf(s), artist = artistOf(album);
            JsonObject o = s.deepCopy();
            o.addProperty("album_name", Content.str(album, "album_name"));
            o.add("artist_id", artist.get("artist_id"));
            o.addProperty("artist_name", Content.str(artist, "artist_name"));
            o.addProperty("singers", Content.str(artist, "artist_name"));
            o.addProperty("logo", Content.str(album, "logo"));
            o.addProperty("cd_serial", 1);
            o.addProperty("listen_file", "http://www.selvanix.com/audio/" + Content.str(s, "song_id") + "_" + quality + ".mp3");
            o.addProperty("lyric_file", "");
            out.add(o);
        }
        return out;
    }

    private JsonObject album(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("album_id", a.get("album_id"));
        o.addProperty("album_name", Content.str(a, "album_name"));
        o.add("artist_id", a.get("artist_id"));
        o.addProperty("artist_name", Content.str(artistOf(a), "artist_name"));
        o.addProperty("logo", Content.str(a, "logo"));
        return o;
    }

    /** The albums, the largest `order` field first (the newest release, the most plays). */
    private JsonArray albums(JsonArray from, String order) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : from) list.add(e.getAsJsonObject());
        if (order.equals("week_plays")) list.sort((a, b) -> Integer.compare(b.get(order).getAsInt(), a.get(order).getAsInt()));
        else list.sort((a, b) -> Content.str(b, order).compareTo(Content.str(a, order)));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) out.add(album(a));
        return out;
    }

    private static JsonObject artist(JsonObject a) {
        return without(a, "promoted");
    }

    private static JsonArray collects(JsonArray from) {
        JsonArray out = new JsonArray();
        for (JsonElement e : from) out.add(without(e.getAsJsonObject(), "song_ids"));
        return out;
    }

    private static JsonObject without(JsonObject o, String field) {
        JsonObject copy = o.deepCopy();
        copy.remove(field);
        return copy;
    }

    private static JsonObject paged(String name, JsonArray all, int page, int limit) {
        JsonObject o = new JsonObject();
        o.addProperty("total_number", all.size());
        o.add(name, Content.page(all, page, limit));
        return o;
    }

    private static Answer ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("data", data);
        return Answer.json(o);
    }

    private static Answer failed(String err) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failed");
        o.addProperty("err", err);
        return Answer.json(o);
    }
}
