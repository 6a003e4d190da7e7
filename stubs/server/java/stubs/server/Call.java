package stubs.server;

// Stand-in servers (test code): one HTTP request as the stand-ins see it (method, host, path, the query
// and form fields, the `data=<json>` field the app's own servers take, the member and box tokens) and
// the answer computed for it.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Call {

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final String body;
    public final byte[] raw;
    public final String target;
    public final boolean https;
    private final Map<String, String> headers;
    private Map<String, String> pathParams = new LinkedHashMap<String, String>();

    /** target: the request line's target as sent (the app sends raw JSON in some queries). */
    Call(String method, String target, Map<String, String> headers, byte[] raw, boolean https) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.target = target;
        this.https = https;
        this.headers = headers;
        String h = header("Host");
        if (h == null) h = "";
        int colon = h.indexOf(':');
        this.host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase(Locale.ROOT);
        String t = target;
        if (t.startsWith("http://") || t.startsWith("https://")) {
            int slash = t.indexOf('/', t.indexOf("//") + 2);
            t = slash >= 0 ? t.substring(slash) : "/";
        }
        int q = t.indexOf('?');
        this.path = decode(q >= 0 ? t.substring(0, q) : t, false);
        this.query = parse(q >= 0 ? t.substring(q + 1) : null);
        this.raw = raw;
        this.body = new String(raw, StandardCharsets.UTF_8);
        String type = header("Content-Type");
        this.form = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")
                ? parse(body) : new LinkedHashMap<String, String>();
    }

    /** A query or form field. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    public int intParam(String name, int dflt) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The `data=<json>` field (form or query) of the app's own servers, or an empty object. */
    public JsonObject data() {
        String d = param("data");
        if (d == null || d.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(d);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A request header, by name in any case. */
    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The member token of `AUTHORIZATION: Bearer <token>`, or null. */
    public String memberToken() {
        String a = header("AUTHORIZATION");
        if (a == null || !a.startsWith("Bearer ")) return null;
        return a.substring("Bearer ".length()).trim();
    }

    /** The box token of the `bearer: <token>` header, or null. */
    public String boxToken() {
        return header("bearer");
    }

    /** Matches the path against a pattern like "/users/{p}/tokens"; the {names} are read with {@link #p}. */
    public boolean is(String httpMethod, String pattern) {
        if (httpMethod != null && !httpMethod.equals(method)) return false;
        String[] want = pattern.split("/", -1);
        String[] got = path.split("/", -1);
        if (want.length != got.length) return false;
        Map<String, String> found = new LinkedHashMap<String, String>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].startsWith("{") && want[i].endsWith("}")) {
                if (got[i].isEmpty()) return false;
                found.put(want[i].substring(1, want[i].length() - 1), got[i]);
            } else if (!want[i].equals(got[i])) {
                return false;
            }
        }
        pathParams = found;
        return true;
    }

    public String p(String name) {
        return pathParams.get(name);
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            m.put(decode(k, true), decode(v, true));
        }
        return m;
    }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return method + " " + (https ? "https://" : "http://") + host + target + (body.isEmpty() ? "" : " body=" + body);
    }
}
