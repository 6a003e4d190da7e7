package stubs.server;

// Stand-in servers (test code): the answer to one request (status, type, body).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Answer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final int status;
    public final String type;
    public final byte[] body;
    /** Extra response headers (the OSS stand-in's ETag). */
    public final Map<String, String> headers = new LinkedHashMap<String, String>();

    public Answer(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Answer json(JsonElement e) {
        return json(200, e);
    }

    public static Answer json(int status, JsonElement e) {
        return new Answer(status, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    public static Answer text(int status, String text) {
        return new Answer(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Answer notFound(Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 404);
        o.addProperty("msg", "no such path: " + call.method + " " + call.path);
        return json(404, o);
    }

    /** The own servers' answers: {"code":10000,...} on success. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 10000);
        o.addProperty("msg", "success");
        return o;
    }

    /** The own servers' error answers: HTTP 200 with the code the app handles, in "msg" and "error". */
    public static Answer fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        o.addProperty("error", message);
        return json(o);
    }
}
