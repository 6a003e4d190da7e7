/*
 * Stand-in for CyberLink's UPnP control point (org.cybergarage.upnp), which no registry serves.
 * search() sends a real SSDP M-SEARCH to 239.255.255.250:1900, or to the address in the system
 * property "upnp.ssdp.address" (host:port, e.g. the stand-in box on 127.0.0.2:1900), reads the
 * replies for a few seconds, fetches each LOCATION's description document and tells the
 * listeners of every device (friendlyName, manufacturer, UDN) it has not seen before.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlPoint {
    private static final int REPLY_WINDOW_MS = 3000;

    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private volatile DatagramSocket socket;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Only opens the socket, while CyberLink's start() also starts its SSDP and HTTP listeners and
     * sends a first search; here devices are found only by calling search().
     */
    public synchronized boolean start() {
        if (socket == null) {
            try {
                socket = new DatagramSocket();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** One M-SEARCH; blocks while the replies of its window come in. */
    public void search() {
        // CyberLink's search() returns once the request is sent and takes replies and NOTIFY
        // announcements on listener threads; this stub hears no announcements.
        DatagramSocket s = socket;
        if (s == null) return;
        try {
            String target = System.getProperty("upnp.ssdp.address", "239.255.255.250:1900");
            int colon = target.lastIndexOf(':');
            InetAddress address = InetAddress.getByName(target.substring(0, colon));
            int port = Integer.parseInt(target.substring(colon + 1));
            byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
                    + "MX: 3\r\nST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            s.send(new DatagramPacket(request, request.length, address, port));
            long end = System.currentTimeMillis() + REPLY_WINDOW_MS;
            byte[] buf = new byte[4096];
            while (true) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                s.setSoTimeout((int) left);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String location = header(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8), "LOCATION");
                // Devices are keyed by LOCATION here but by UDN in CyberLink, so one device at a
                // new address is reported again; none is ever removed.
                if (location != null && !devices.containsKey(location)) {
                    Device device = describe(location);
                    if (device != null && devices.putIfAbsent(location, device) == null) {
                        for (DeviceChangeListener l : listeners) l.deviceAdded(device);
                    }
                }
            }
        } catch (IOException e) {
            // socket closed by stop() or network gone: this search ends
        }
    }

    private static String header(String reply, String name) {
        for (String line : reply.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static Device describe(String location) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(location).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                String xml = new String(out.toByteArray(), StandardCharsets.UTF_8);
                return new Device(location, element(xml, "friendlyName"), element(xml, "manufacturer"), element(xml, "UDN"));
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }
}
