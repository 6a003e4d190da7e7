/*
 * start binds both sockets and spawns a daemon reader thread for each. Each loop receives a
 * datagram and builds a reply from the box's name, uuid, product id and recovery flag, read under
 * the box's monitor. It then sends the reply back to the sender's address, and stop closes the
 * sockets, which ends the loops. A DNS query is answered only for its first question, with a fixed
 * TTL of 120 seconds.
 */
package stubs.box;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * How the box is found: a DNS-SD responder (mDNS wire format, UDP 5353) for
 * "_BeebaDeviceInfo._tcp.local" (instance = box name, host = uuid.local, TXT PID = product id,
 * A = the box's address) and an SSDP responder (UDP 1900) that answers M-SEARCH with the
 * description document's LOCATION.
 */
class Discovery {
    static final String SERVICE_TYPE = "_BeebaDeviceInfo._tcp.local";
    private static final int TYPE_A = 1, TYPE_PTR = 12, TYPE_TXT = 16, TYPE_SRV = 33, TYPE_ANY = 255;

    private final BoxState box;
    private final InetAddress address;
    private final int httpPort;
    private DatagramSocket mdns, ssdp;

    Discovery(BoxState box, InetAddress address, int httpPort) {
        this.box = box;
        this.address = address;
        this.httpPort = httpPort;
    }

    void start(int mdnsPort, int ssdpPort) throws IOException {
        mdns = bind(mdnsPort);
        ssdp = bind(ssdpPort);
        daemon(() -> loop(mdns, true), "box-mdns");
        daemon(() -> loop(ssdp, false), "box-ssdp");
    }

    /** Reuses the address: a closed socket's port may be released only after its reader thread leaves. */
    private DatagramSocket bind(int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        return socket;
    }

    void stop() {
        if (mdns != null) mdns.close();
        if (ssdp != null) ssdp.close();
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void loop(DatagramSocket socket, boolean dns) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] reply = dns ? dnsReply(buf, p.getLength()) : ssdpReply(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8));
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private byte[] ssdpReply(String request) {
        if (!request.startsWith("M-SEARCH")) return null;
        String st = "upnp:rootdevice";
        for (String line : request.split("\r\n")) {
            if (line.toUpperCase().startsWith("ST:")) st = line.substring(3).trim();
        }
        if (!st.equals("ssdp:all") && !st.equals("upnp:rootdevice")) return null;
        String uuid;
        synchronized (box) {
            uuid = (box.recovery ? "beeba-recovery-" : "") + box.uuid;
        }
        return ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                + "LOCATION: http://" + address.getHostAddress() + ":" + httpPort + "/description.xml\r\n"
                + "SERVER: Linux UPnP/1.0 Beeba/1.0\r\nST: upnp:rootdevice\r\n"
                + "USN: uuid:" + uuid + "::upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Answers the question of a DNS query; null when the name is not the box's. */
    private byte[] dnsReply(byte[] msg, int length) {
        if (length < 12 || ((msg[4] << 8) | (msg[5] & 0xff)) < 1) return null;
        int[] pos = {12};
        String qname = readName(msg, pos);
        int qtype = ((msg[pos[0]] & 0xff) << 8) | (msg[pos[0] + 1] & 0xff);
        String name, host, pid;
        synchronized (box) {
            name = box.name;
            host = box.uuid + ".local";
            pid = box.productId;
        }
        String instance = name + "." + SERVICE_TYPE;
        ByteArrayOutputStream answers = new ByteArrayOutputStream();
        int count = 0;
        if (qname.equalsIgnoreCase(SERVICE_TYPE) && (qtype == TYPE_PTR || qtype == TYPE_ANY)) {
            record(answers, SERVICE_TYPE, TYPE_PTR, name(instance));
            count++;
        } else if (qname.equalsIgnoreCase(instance) && (qtype == TYPE_SRV || qtype == TYPE_TXT || qtype == TYPE_ANY)) {
            ByteArrayOutputStream srv = new ByteArrayOutputStream();
            srv.write(0); srv.write(0); srv.write(0); srv.write(0);
            srv.write(httpPort >> 8); srv.write(httpPort);
            byte[] target = name(host);
            srv.write(target, 0, target.length);
            record(answers, instance, TYPE_SRV, srv.toByteArray());
            byte[] txt = ("PID=" + pid).getBytes(StandardCharsets.UTF_8);
            byte[] txtData = new byte[txt.length + 1];
            txtData[0] = (byte) txt.length;
            System.arraycopy(txt, 0, txtData, 1, txt.length);
            record(answers, instance, TYPE_TXT, txtData);
            count += 2;
        } else if (qname.equalsIgnoreCase(host) && (qtype == TYPE_A || qtype == TYPE_ANY)) {
            record(answers, host, TYPE_A, address.getAddress());
            count++;
        } else {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(msg[0]); out.write(msg[1]);
        out.write(0x84); out.write(0); // response, authoritative
        out.write(0); out.write(0); // no questions echoed
        out.write(count >> 8); out.write(count);
        for (int i = 0; i < 4; i++) out.write(0);
        byte[] a = answers.toByteArray();
        out.write(a, 0, a.length);
        return out.toByteArray();
    }

    private static void record(ByteArrayOutputStream out, String owner, int type, byte[] rdata) {
        byte[] n = name(owner);
        out.write(n, 0, n.length);
        out.write(type >> 8); out.write(type);
        out.write(0); out.write(1); // IN
        int ttl = 120;
        out.write(ttl >> 24); out.write(ttl >> 16); out.write(ttl >> 8); out.write(ttl);
        out.write(rdata.length >> 8); out.write(rdata.length);
        out.write(rdata, 0, rdata.length);
    }

    /** A name in DNS labels. The instance label may hold dots of its own only as part of the box name, which has none here. */
    private static byte[] name(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : name.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.UTF_8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        out.write(0);
        return out.toByteArray();
    }

    private static String readName(byte[] msg, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int p = pos[0];
        while (msg[p] != 0) {
            int len = msg[p] & 0xff;
            if (sb.length() > 0) sb.append('.');
            sb.append(new String(msg, p + 1, len, StandardCharsets.UTF_8));
            p += len + 1;
        }
        pos[0] = p + 1;
        return sb.toString();
    }
}
