/*
 * Loads one JSON data file and offers lookups that never give null for a missing or wrongly typed
 * field; they give an empty object, array or string instead. Paging deep-copies the entries it
 * returns, while search adds the original entries.
 */
package stubs.server;

// Stand-in servers (test code): the content the stand-ins serve, read from the small data file
// stubs/server/content.json (content trees and album lists of the app's own servers, songs, goods,
// firmware and app versions; the content platform's channels, categories, albums and tracks, hot
// words, radio and FM channels). Answers page and search over it.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class Content {

    public final JsonObject root;

    private Content(JsonObject root) {
        this.root = root;
    }

    static Content load() throws IOException {
        return load("stubs.server.content", "stubs/server/content.json");
    }

    /** The data file named by the system property, else the default path (from the working dir or basedir). */
    static Content load(String property, String dflt) throws IOException {
        String path = System.getProperty(property, dflt);
        File f = new File(path);
        if (!f.isFile()) f = new File(System.getProperty("basedir", "."), path);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return new Content(JsonParser.parseString(text).getAsJsonObject());
    }

    public JsonObject obj(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public JsonArray arr(String name) {
        return arr(root, name);
    }

    static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The entry of the array whose field `key` equals value (compared as text), or null. */
    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Entries whose field `key` contains the word (case ignored); an empty word matches none. */
    static JsonArray search(JsonArray a, String key, String word) {
        JsonArray out = new JsonArray();
        if (word == null || word.trim().isEmpty()) return out;
        String w = word.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : a) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).toLowerCase(Locale.ROOT).contains(w)) out.add(e);
        }
        return out;
    }

    /** One page (1-based page, count items per page) of the array. */
    static JsonArray page(JsonArray a, int page, int count) {
        if (page < 1) page = 1;
        if (count <= 0) count = 20;
        // A page below 1 counts as 1 and a count of 0 or less as 20, so page 3 with count 10 gives
        // items 20 to 29.
        return slice(a, (page - 1) * count, count);
    }

    /** limit items from offset. */
    static JsonArray slice(JsonArray a, int offset, int limit) {
        JsonArray out = new JsonArray();
        if (offset < 0) offset = 0;
        for (int i = offset; i < a.size() && out.size() < limit; i++) out.add(a.get(i).deepCopy());
        return out;
    }

    static int pages(int total, int count) {
        return count <= 0 ? 0 : (total + count - 1) / count;
    }
}
