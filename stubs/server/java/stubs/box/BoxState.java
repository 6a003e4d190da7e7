/*
 * Holds the box's mutable state behind its own monitor. The player methods track the play position
 * by adding the time since playingSince to elapsedMs only while state is "play". step picks the
 * next queue index, using a random generator seeded with 1 when random mode is on. startUpdate
 * opens a 300 ms window in which updating() reports true. Discovery reads these package-private
 * fields directly while synchronizing on the instance.
 */
package stubs.box;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * What the stand-in box holds in memory: its identity and settings, the player (queue, state,
 * volume, modes), the music on its storage (USB, records, caches), stored playlists, cache lists,
 * download tasks and plans. Everything is changed only by what the app sends.
 */
public class BoxState {

    /** A song in the queue or on the storage. Tags come from the uri's ?param= (Base64) when it has one. */
    public static final class Song {
        final String uri;
        final int id;
        final Map<String, String> tags;

        Song(String uri, int id, Map<String, String> tags) {
            this.uri = uri;
            this.id = id;
            this.tags = tags;
        }
    }

    // identity
    String name = "Beeba Box";
    final String uuid;
    final String deviceId;
    final String mac = "02:00:00:00:00:02";
    String version = "1.0.0";
    // the newer firmware the box has downloaded, and what it brings
    final String firmware = "1.1.0";
    final String firmwareNotes = "更稳定的Wi-Fi连接";
    String productId = "M15";
    boolean lineIn;
    boolean recovery;

    // settings
    final Map<String, com.google.gson.JsonObject> cpConfigs = new LinkedHashMap<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    String wifiSsid = "";
    String bindCode;
    boolean poweredOff;

    // player
    final List<Song> queue = new ArrayList<>();
    private int nextId = 1;
    int current = -1;
    String state = "stop";
    int volume = 50;
    boolean repeat, random, single, consume;
    int playlistVersion = 1;
    private long elapsedMs;
    private long playingSince;
    private final Random rnd = new Random(1);

    // storage
    final TreeMap<String, Song> library = new TreeMap<>();
    final Map<String, List<String>> storedPlaylists = new LinkedHashMap<>();
    int updateJob;
    long updateEndsAt;

    // caches, downloads, plans
    final Map<String, String> cacheLists = new LinkedHashMap<>(); // path -> name
    final Map<String, List<String>> cachePlaylists = new LinkedHashMap<>(); // path -> files in internal/music/<path>/
    final List<Map<String, Object>> downloads = new ArrayList<>();
    final Map<Integer, String> plans = new TreeMap<>(); // id -> plan json
    int nextPlanId = 1;

    BoxState(String uuid) {
        this.uuid = uuid;
        this.deviceId = uuid; // one id, as the DNS-SD host label and the UPnP UDN carry it
        this.bindCode = String.valueOf(100000 + Math.abs(uuid.hashCode()) % 900000);
    }

    /** Puts the box into recovery (its system must be restored) or takes it out. */
    public synchronized void setRecovery(boolean recovery) {
        this.recovery = recovery;
    }

    /** The box's model (M15 by default; B01 has the indicator light). */
    public synchronized void setProductId(String productId) {
        this.productId = productId;
    }

    /** Puts a song file on the box's storage (as a USB stick or a recording would). */
    public synchronized void addLibrarySong(String path, String title, String artist) {
        Map<String, String> tags = new LinkedHashMap<>();
        if (title != null) tags.put("Title", title);
        if (artist != null) tags.put("Artist", artist);
        library.put(path, new Song(path, 0, tags));
    }

    // ---- player ----

    synchronized Song song(String uri) {
        Song known = library.get(uri);
        return new Song(uri, nextId++, known != null ? known.tags : tagsOf(uri));
    }

    static Map<String, String> tagsOf(String uri) {
        Map<String, String> tags = new LinkedHashMap<>();
        int q = uri.indexOf("?param=");
        if (q < 0) return tags;
        try {
            String end = uri.substring(q + 7);
            int amp = end.indexOf('&');
            String param = new String(Base64.getDecoder().decode(amp >= 0 ? end.substring(0, amp) : end), StandardCharsets.UTF_8);
            for (String pair : param.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (key.equals("title")) tags.put("Title", value);
                else if (key.equals("artist")) tags.put("Artist", value);
                else if (key.equals("album")) tags.put("Album", value);
            }
        } catch (IllegalArgumentException e) {
            // not Base64: no tags
        }
        return tags;
    }

    synchronized void changed() {
        playlistVersion++;
    }

    synchronized int elapsedSeconds() {
        long ms = elapsedMs + (state.equals("play") ? System.currentTimeMillis() - playingSince : 0);
        return (int) (ms / 1000);
    }

    synchronized void playAt(int pos) {
        current = pos;
        elapsedMs = 0;
        playingSince = System.currentTimeMillis();
        state = "play";
    }

    synchronized void setPaused(boolean pause) {
        if (current < 0) return;
        if (pause && state.equals("play")) {
            elapsedMs += System.currentTimeMillis() - playingSince;
            state = "pause";
        } else if (!pause && state.equals("pause")) {
            playingSince = System.currentTimeMillis();
            state = "play";
        }
    }

    synchronized void stop() {
        state = "stop";
        elapsedMs = 0;
    }

    synchronized void seek(int seconds) {
        elapsedMs = seconds * 1000L;
        playingSince = System.currentTimeMillis();
    }

    /** next (or previous with step -1) as MPD does it with repeat and random. */
    synchronized void step(int step) {
        if (current < 0 || queue.isEmpty()) return;
        int target;
        if (random && queue.size() > 1) {
            target = rnd.nextInt(queue.size());
        } else {
            target = current + step;
        }
        if (target >= queue.size() || target < 0) {
            if (repeat) {
                target = (target + queue.size()) % queue.size();
            } else if (step < 0) {
                target = 0;
            } else {
                stop();
                current = -1;
                return;
            }
        }
        boolean wasPlaying = !state.equals("stop");
        playAt(target);
        if (!wasPlaying) stop();
    }

    synchronized boolean updating() {
        return updateJob != 0 && System.currentTimeMillis() < updateEndsAt;
    }

    synchronized int startUpdate() {
        updateJob++;
        updateEndsAt = System.currentTimeMillis() + 300;
        return updateJob;
    }
}
