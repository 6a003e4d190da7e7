package stubs.box;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The box's HTTP side on port 80: the LuCI CGI under /cgi-bin/luci/api/{config, wireless, down,
 * cache, plan, contents}/... and the UPnP description document. Requests carry their arguments as
 * query parameters and/or data=&lt;json&gt; (form or plain text); the query is taken as sent, raw
 * JSON included, as the box's web server does. Every answer is computed from BoxState.
 * config/wireless/cache/plan answer {"status":200,"msg":"ok",...}, down answers {"rc":0,...}.
 */
class BoxHttp {
    private final BoxState box;
    private final String address;
    private ServerSocket server;
    private Future<?> acceptor;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "box-http");
        t.setDaemon(true);
        return t;
    });

    BoxHttp(BoxState box, String address) {
        this.box = box;
        this.address = address;
    }

    void start(InetAddress bind, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(bind, port), 16);
        acceptor = pool.submit(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> handle(s));
                } catch (IOException | RuntimeException e) {
                    if (server.isClosed()) return;
                }
            }
        });
    }

    void stop() {
        try {
            if (server != null) server.close();
            // the port takes requests until the task blocked in accept() has left it
            if (acceptor != null) acceptor.get(5, TimeUnit.SECONDS);
        } catch (IOException | ExecutionException | TimeoutException e) {
            // closed already
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    /** One request a connection: request line, headers, a Content-Length body; answered with Connection: close. */
    private void handle(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            int a = line == null ? -1 : line.indexOf(' '), b = line == null ? -1 : line.lastIndexOf(" HTTP/");
            if (b <= a) return;
            String target = line.substring(a + 1, b);
            int length = 0;
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            byte[] raw = new byte[length];
            for (int n = 0, r; n < length; n += r) {
                if ((r = in.read(raw, n, length - n)) < 0) break;
            }
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(q >= 0 ? target.substring(q + 1) : null, params);
            String body = new String(raw, StandardCharsets.UTF_8);
            JsonObject data = new JsonObject();
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                data = parseObject(trimmed);
            } else if (!trimmed.isEmpty()) {
                parseForm(trimmed, params);
            }
            if (params.containsKey("data") && params.get("data").trim().startsWith("{")) {
                data = parseObject(params.get("data"));
            }
            String response;
            String type = "application/json";
            int code = 200;
            if (path.equals("/description.xml")) {
                response = description();
                type = "text/xml";
            } else if (path.startsWith("/cgi-bin/luci/api/")) {
                String[] parts = path.substring("/cgi-bin/luci/api/".length()).split("/");
                Object r = parts.length == 2 ? api(parts[0], parts[1], params, data, body) : null;
                if (r == null) {
                    code = 404;
                    r = error(404, "no such api");
                }
                if (r instanceof String) type = "text/plain";
                response = r.toString();
            } else {
                code = 404;
                response = "not found";
                type = "text/plain";
            }
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the app went away, or sent no request
        }
    }

    private static JsonObject parseObject(String s) {
        try {
            JsonElement e = new JsonParser().parse(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    /** A CRLF- (or LF-) ended line, its bytes read as UTF-8 (the app sends raw text in its URLs). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private String description() {
        synchronized (box) {
            String friendly = (box.recovery ? "beeba-recovery-" : "") + box.name;
            return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>" + friendly + "</friendlyName>"
                    + "<manufacturer>Beeba.cn</manufacturer>"
                    + "<modelName>" + box.productId + "</modelName>"
                    + "<UDN>uuid:" + (box.recovery ? "beeba-recovery-" : "") + box.uuid + "</UDN>"
                    + "</device></root>\n";
        }
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("msg", "ok");
        return r;
    }

    private static JsonObject rc(int rc) {
        JsonObject r = new JsonObject();
        r.addProperty("rc", rc);
        return r;
    }

    private static String str(JsonObject data, Map<String, String> params, String key) {
        if (data.has(key) && !data.get(key).isJsonNull()) {
            JsonElement e = data.get(key);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return params.get(key);
    }

    private Object api(String group, String action, Map<String, String> params, JsonObject data, String body) {
        synchronized (box) {
            switch (group) {
                case "config":
                    return config(action, params, data);
                case "wireless":
                    if (action.equals("get_wifi_info")) {
                        JsonObject r = ok();
                        r.addProperty("ssid", box.wifiSsid);
                        // The signal is a fixed -45 in this stub whenever an SSID is set, and 0
                        // when none is set; the box reports what its radio actually measures.
                        r.addProperty("signal", box.wifiSsid.isEmpty() ? 0 : -45);
                        return r;
                    }
                    return null;
                case "down":
                    return down(action, params, data);
                case "cache":
                    return cache(action, params, data);
                case "plan":
                    return plan(action, params, data, body);
                case "contents":
                    if (action.equals("get_idaddy_url_by_songid")) {
                        JsonObject r = ok();
                        r.addProperty("result", "http://" + address + "/contents/idaddy/" + params.get("songid") + ".mp3");
                        return r;
                    }
                    return null;
                default:
                    return null;
            }
        }
    }

    private JsonObject config(String action, Map<String, String> params, JsonObject data) {
        JsonObject r = ok();
        JsonObject result = new JsonObject();
        switch (action) {
            case "get_device_info":
                result.addProperty("device_id", box.deviceId);
                result.addProperty("name", box.name);
                result.addProperty("mac", box.mac);
                result.addProperty("version", box.version);
                result.addProperty("product_id", box.productId);
                result.addProperty("uuid", box.uuid);
                result.addProperty("line_in", box.lineIn);
                result.addProperty("recovery", box.recovery);
                break;
            case "set_device_info": {
                String name = str(data, params, "name");
                if (name == null || name.isEmpty()) return error(400, "name missing");
                box.name = name;
                result.addProperty("name", name);
                break;
            }
            case "get_connection_info":
                result.addProperty("ssid", box.wifiSsid);
                result.addProperty("ip", address);
                result.addProperty("connected", !box.wifiSsid.isEmpty());
                break;
            case "set_wifi": {
                String ssid = str(data, params, "ssid");
                if (ssid == null || ssid.isEmpty()) return error(400, "ssid missing");
                box.wifiSsid = ssid;
                result.addProperty("ssid", ssid);
                break;
            }
            case "setup_finished":
                break;
            case "get_cp_configs": {
                String cp = str(data, params, "cp");
                if (cp == null) return error(400, "cp missing");
                r.addProperty("cp", cp);
                r.add("configs", configs(cp));
                return r;
            }
            case "set_cp_configs": {
                String cp = str(data, params, "cp");
                if (cp == null) return error(400, "cp missing");
                JsonObject configs = configs(cp);
                JsonElement given = data.get("configs");
                if (given != null && given.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) configs.add(e.getKey(), e.getValue());
                }
                r.add("configs", configs);
                return r;
            }
            case "do_cp_action": {
                String cp = str(data, params, "cp"), act = str(data, params, "action");
                if (cp == null || act == null) return error(400, "cp or action missing");
                JsonObject configs = configs(cp);
                if (act.equals("login")) configs.addProperty("logged_in", true);
                else if (act.equals("logout")) configs.addProperty("logged_in", false);
                else return error(400, "unknown action");
                result.addProperty("cp", cp);
                result.addProperty("action", act);
                break;
            }
            case "do_system_action": {
                String act = str(data, params, "action");
                if ("poweroff".equals(act)) {
                    box.poweredOff = true;
                    box.stop();
                } else if (!"kill-qplay".equals(act) && !"reboot".equals(act)) {
                    return error(400, "unknown action");
                }
                result.addProperty("action", act);
                break;
            }
            case "get_upgrade_info": {
                // the newer firmware the box has downloaded; a box in recovery needs it again
                boolean upgrade = box.recovery || !box.version.equals(box.firmware);
                result.addProperty("upgrade", upgrade);
                result.addProperty("force", String.valueOf(box.recovery));
                result.addProperty("whats_new", upgrade ? box.firmwareNotes : "");
                result.addProperty("new_version", box.firmware);
                result.addProperty("current_version", box.version);
                result.addProperty("status", upgrade ? "downloaded" : "no_new");
                break;
            }
            case "start_upgrade":
                // the upgrade finishes at once: the box runs the new firmware and leaves recovery
                box.version = box.firmware;
                box.recovery = false;
                return r;
            case "get_player_time": {
                // one timer per type (play / stop); "OFF" when it is not set; stop: the epoch second it stops at
                String t = str(data, params, "type"), time = box.settings.getOrDefault("player_time_" + t, "OFF");
                if ("stop".equals(t) && !time.equals("OFF") && Long.parseLong(time) <= System.currentTimeMillis() / 1000) time = "OFF";
                r.addProperty("time", time);
                return r;
            }
            case "set_player_time": {
                // stop: the minutes from now, 0 (or less) closes the timer
                String t = str(data, params, "type"), time = str(data, params, "time");
                if (t == null || time == null) return error(400, "type or time missing");
                if ("stop".equals(t)) {
                    Integer minutes = parseId(time);
                    if (minutes == null) return error(400, "time not minutes");
                    time = minutes > 0 ? String.valueOf(System.currentTimeMillis() / 1000 + minutes * 60L) : "OFF";
                }
                box.settings.put("player_time_" + t, time);
                r.addProperty("time", time);
                return r;
            }
            case "get_light_status":
                r.addProperty("result", box.settings.getOrDefault("light", "on"));
                return r;
            case "set_light_status": {
                String act = str(data, params, "action");
                if (!"turn_on".equals(act) && !"turn_off".equals(act)) return error(400, "unknown action");
                box.settings.put("light", act.substring("turn_".length()));
                r.addProperty("result", box.settings.get("light"));
                return r;
            }
            case "get_voice":
                r.addProperty("on", Boolean.parseBoolean(box.settings.getOrDefault("voice", "true")));
                return r;
            case "set_voice": {
                String on = str(data, params, "on");
                if (on == null) return error(400, "on missing");
                box.settings.put("voice", String.valueOf(Boolean.parseBoolean(on) || on.equals("1")));
                r.addProperty("on", Boolean.parseBoolean(box.settings.get("voice")));
                return r;
            }
            case "get_bind_code": {
                JsonObject bind = new JsonObject(), code = new JsonObject();
                bind.addProperty("status", true);
                code.addProperty("code", box.bindCode);
                bind.add("data", code);
                return bind;
            }
            default:
                return null;
        }
        r.add("result", result);
        return r;
    }

    private JsonObject configs(String cp) {
        JsonObject c = box.cpConfigs.get(cp);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("access_token", cp + "-token-" + box.deviceId);
            box.cpConfigs.put(cp, c);
        }
        return c;
    }

    private static JsonObject error(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private JsonObject down(String action, Map<String, String> params, JsonObject data) {
        switch (action) {
            case "dl": {
                String url = str(data, params, "url"), path = str(data, params, "path");
                if (url == null || path == null) return rc(5);
                for (Map<String, Object> t : box.downloads) {
                    if (t.get("url").equals(url)) return rc(2);
                }
                String file = url.replaceAll("\\?.*", "");
                file = file.substring(file.lastIndexOf('/') + 1);
                Map<String, Object> task = new LinkedHashMap<>();
                task.put("url", url);
                task.put("filename", file);
                task.put("path", path);
                task.put("status", 0);
                box.downloads.add(task);
                // the download completes at once: the file is on the box's storage, in its cache list
                String list = path.replaceAll("^/+", "").replaceAll("/+$", "");
                box.addLibrarySong("internal/music/" + list + "/" + file, null, null);
                List<String> files = box.cachePlaylists.computeIfAbsent(list, k -> new ArrayList<>());
                if (!files.contains(file)) files.add(file);
                store(list);
                return rc(0);
            }
            case "current": {
                JsonObject r = rc(0), info = new JsonObject();
                Map<String, Object> last = box.downloads.isEmpty() ? null : box.downloads.get(box.downloads.size() - 1);
                info.addProperty("status", last == null ? 0 : (Integer) last.get("status"));
                // received and total are fixed at 100 for any task in this stub, since every
                // download completes as soon as it is added; the box's downloader reports the real
                // progress of the file it is fetching.
                info.addProperty("received", last == null ? 0 : 100);
                info.addProperty("total", last == null ? 0 : 100);
                info.addProperty("errorno", 0);
                r.add("info", info);
                return r;
            }
            case "tasks":
            case "list": {
                JsonObject r = rc(0);
                JsonArray tasks = new JsonArray();
                for (Map<String, Object> t : box.downloads) {
                    JsonObject o = new JsonObject();
                    o.addProperty("status", (Integer) t.get("status"));
                    o.addProperty("filename", (String) t.get("filename"));
                    o.addProperty("url", (String) t.get("url"));
                    tasks.add(o);
                }
                r.add("tasks", tasks);
                return r;
            }
            case "stop_dl":
                // stop_dl stops nothing in this stub, because no download is ever left running. It
                // answers rc 1 only when the task list is empty and rc 0 otherwise, where the box
                // ends the running download.
                return rc(box.downloads.isEmpty() ? 1 : 0);
            case "clear_cache":
                box.downloads.clear();
                return ok();
            case "delete_all":
            case "complete_delete_all":
                box.downloads.clear();
                return rc(0);
            case "disk": {
                JsonObject r = rc(0);
                // The disk figures are made up in this stub: a fixed 4096M store, with 4M counted
                // per library song, where the box reports its actual storage. For example, 10
                // songs give used 40M and free 4056M, and the percent is 40*100/4096 = 0%, because
                // the long division rounds down.
                long used = box.library.size() * 4L;
                r.addProperty("state", "OK");
                r.addProperty("total", "4096M");
                r.addProperty("used", used + "M");
                r.addProperty("free", (4096 - used) + "M");
                r.addProperty("percent", (used * 100 / 4096) + "%");
                return r;
            }
            case "create":
            case "delete":
            case "remove":
            case "rmdirx":
            case "range":
                return rc(0);
            default:
                return null;
        }
    }

    private Object cache(String action, Map<String, String> params, JsonObject data) {
        JsonObject r = ok();
        String path = str(data, params, "path");
        switch (action) {
            case "list_get": {
                JsonArray lists = new JsonArray();
                for (Map.Entry<String, String> e : box.cacheLists.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("path", e.getKey());
                    o.addProperty("name", e.getValue());
                    List<String> files = box.cachePlaylists.get(e.getKey());
                    o.addProperty("count", files == null ? 0 : files.size());
                    lists.add(o);
                }
                r.add("result", lists);
                return r;
            }
            case "list_add": {
                String name = str(data, params, "name");
                if (name == null || name.isEmpty()) return error(400, "name missing");
                if (box.cacheLists.containsKey(name)) return error(403, "list exists");
                box.cacheLists.put(name, name);
                r.addProperty("path", name);
                return r;
            }
            case "list_del":
                if (path == null || box.cacheLists.remove(path) == null) return error(404, "no such list");
                box.cachePlaylists.remove(path);
                box.storedPlaylists.remove(m3uPath(path));
                return r;
            case "list_rename": {
                String name = str(data, params, "name");
                if (path == null || name == null || !box.cacheLists.containsKey(path)) return error(404, "no such list");
                if (box.cacheLists.containsValue(name)) return error(403, "list exists");
                box.cacheLists.put(path, name);
                return r;
            }
            case "playlist_get": {
                // the list's playlist.m3u: its files (under internal/music/<path>/), one a line, ending #EOF
                if (path == null || !box.cacheLists.containsKey(path)) return error(404, "no such list");
                StringBuilder m3u = new StringBuilder();
                for (String file : box.cachePlaylists.getOrDefault(path, new ArrayList<>())) m3u.append(file).append('\n');
                return m3u.append("#EOF\n").toString();
            }
            case "playlist_set": {
                String m3u = str(data, params, "data");
                if (path == null || !box.cacheLists.containsKey(path)) return error(404, "no such list");
                box.cachePlaylists.put(path, lines(m3u == null ? "" : m3u));
                store(path);
                return r;
            }
            case "playlist_del": {
                String del = str(data, params, "del");
                List<String> files = path == null ? null : box.cachePlaylists.get(path);
                if (files == null) return error(404, "no such list");
                if (del != null) files.removeIf(file -> file.contains(del));
                store(path);
                return r;
            }
            case "playlist_rescan":
                box.startUpdate();
                return r;
            default:
                return null;
        }
    }

    private static String m3uPath(String list) {
        return "internal/music/" + list + "/playlist.m3u";
    }

    /** The cache list as MPD loads it: internal/music/<list>/playlist.m3u with the files' paths. */
    private void store(String list) {
        List<String> uris = new ArrayList<>();
        for (String file : box.cachePlaylists.get(list)) uris.add("internal/music/" + list + "/" + file);
        box.storedPlaylists.put(m3uPath(list), uris);
    }

    private static List<String> lines(String m3u) {
        List<String> uris = new ArrayList<>();
        for (String line : m3u.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) uris.add(line);
        }
        return uris;
    }

    private JsonObject plan(String action, Map<String, String> params, JsonObject data, String body) {
        JsonObject r = ok();
        String idText = params.get("id");
        switch (action) {
            case "get": {
                JsonArray plans = new JsonArray();
                for (Map.Entry<Integer, String> e : box.plans.entrySet()) {
                    JsonObject p = parseObject(e.getValue());
                    p.addProperty("id", e.getKey());
                    plans.add(p);
                }
                r.add("plans", plans);
                return r;
            }
            case "status": {
                // the plan whose dates and hours hold the box's clock now is playing ("starting")
                Date now = new Date();
                String day = new SimpleDateFormat("yyyy-MM-dd").format(now), time = new SimpleDateFormat("HH:mm").format(now);
                String running = "";
                for (Map.Entry<Integer, String> e : box.plans.entrySet()) {
                    JsonObject p = parseObject(e.getValue());
                    if (within(p, "start_date", "stop_date", day) && within(p, "start_time", "stop_time", time)) running = String.valueOf(e.getKey());
                }
                r.addProperty("task_id", running);
                r.addProperty("task_status", running.isEmpty() ? "stopped" : "starting");
                return r;
            }
            case "add": {
                int id = box.nextPlanId++;
                box.plans.put(id, data.toString());
                r.addProperty("id", id);
                return r;
            }
            case "edit": {
                Integer id = parseId(idText);
                if (id == null || !box.plans.containsKey(id)) return error(404, "no such plan");
                box.plans.put(id, data.toString());
                return r;
            }
            case "del": {
                Integer id = parseId(idText);
                if (id == null || box.plans.remove(id) == null) return error(404, "no such plan");
                return r;
            }
            case "clean":
                box.plans.clear();
                return r;
            case "update":
                return r;
            default:
                return null;
        }
    }

    private static boolean within(JsonObject plan, String from, String to, String now) {
        return plan.has(from) && plan.has(to) && plan.get(from).getAsString().compareTo(now) <= 0
                && now.compareTo(plan.get(to).getAsString()) <= 0;
    }

    private static Integer parseId(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
