package stubs.server;

// Stand-in servers (test code): the image and audio files of the content hosts (covers, portraits,
// banners, play URLs) that the data file and the other stand-ins name. An image is a small solid PNG
// whose colour follows its path, so different covers tell apart; an audio file is a few bytes that
// stand for it; a web page (.html) is a plain page that names its path; an app package (.apk) is a small placeholder
// file, not an app. Portraits, covers and recordings that the app uploads are kept and served back as sent.

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Media implements StandInServer.Service {

    private final Map<String, byte[]> uploaded = new LinkedHashMap<String, byte[]>();

    /** Keeps an uploaded file to serve it back at host+path. */
    public synchronized void keep(String hostAndPath, byte[] data) {
        uploaded.put(hostAndPath, data);
    }

    @Override
    public synchronized Answer answer(Call c) throws IOException {
        if (!"GET".equals(c.method) && !"HEAD".equals(c.method)) return null;
        byte[] kept = uploaded.get(c.host + c.path);
        String p = c.path.toLowerCase(Locale.ROOT);
        if (kept != null) return new Answer(200, p.endsWith(".png") ? "image/png" : p.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg", kept);
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif") || p.endsWith(".webp")
                || p.contains("/infos/portrait/") || p.contains("/infos/coverimg/")) {
            return new Answer(200, "image/png", png(c.host + c.path));
        }
        if (p.endsWith(".html") || p.endsWith(".htm")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + c.path + "</title></head>"
                    + "<body><h1>" + c.host + "</h1><p>" + c.path + "</p></body></html>";
            return new Answer(200, "text/html;charset=UTF-8", page.getBytes("UTF-8"));
        }
        if (p.endsWith(".mp3") || p.endsWith(".m4a") || p.endsWith(".aac") || p.endsWith(".wav") || p.endsWith(".mp4")) {
            return new Answer(200, "audio/mpeg", ("stand-in audio " + c.host + c.path).getBytes("UTF-8"));
        }
        if (p.endsWith(".apk")) {
            return new Answer(200, "application/vnd.android.package-archive", apk(c.host + c.path).getBytes("UTF-8"));
        }
        return null;
    }

    /** The placeholder served for an app package at host+path (its MD5 is the version check's checksum). */
    static String apk(String hostAndPath) {
        return "stand-in placeholder, not an app: " + hostAndPath + "\n";
    }

    static byte[] png(String key) throws IOException {
        int h = key.hashCode();
        // A mid-tone colour, so light and dark text both stay readable on it.
        Color color = new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
