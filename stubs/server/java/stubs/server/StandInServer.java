package stubs.server;

// Stand-in for the servers that the app and its SDKs call over HTTP(S):
// the app's own servers (OwnServers: member, devices, favourites, VIP, versions, content trees) and the
// content servers (ContentServers: the content platform's API, radio and FM, the static JSON hosts;
// ChannelServers: the channels' hosts and the NLU query; MusicServer: the music SDK's server). One
// small HTTP/1.1 server, state in memory, listening only on 127.0.0.1:443 (TLS, with the self-signed
// key the build makes with keytool) and 127.0.0.1:80. The app reaches it by the host
// names of its URLs through -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=<the
// build's trust store>; no fixed address is called. The request line is read as sent, since the app
// puts raw JSON into some queries (`?data={...}`), which stricter servers refuse.
// Start: StandInServer.start() (tests: StandInRule), or main() for a run by hand.

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer implements Closeable {

    /** One part of the stand-in: answers the calls it knows, null for the others. */
    public interface Service {
        Answer answer(Call call) throws Exception;
    }

    public static final String ADDRESS = "127.0.0.1";
    private static final String RUNNING = "stubs.server.running";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StandInServer current;

    public final Content content;
    public final OwnServers own;
    public final ContentServers platform;
    public final ChannelServers channels;
    public final Media media;
    public final MusicServer music;
    private final List<Service> services = new ArrayList<Service>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
    /** Open client connections: closed with the server, so a kept-alive one is not answered from old state. */
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean open = true;

    private StandInServer() throws IOException {
        content = Content.load();
        own = new OwnServers(content);
        platform = new ContentServers(content);
        channels = new ChannelServers(content, Content.load("stubs.server.channels", "stubs/server/channels.json"));
        media = new Media();
        music = new MusicServer();
        own.media = media;
        services.add(own);
        services.add(platform);
        services.add(channels);
        services.add(music);
        services.add(media);
    }

    /** Starts the stand-in (fresh state) unless it already runs in this class loader; returns it. */
    public static synchronized StandInServer start() throws Exception {
        if (current != null) return current;
        // A stand-in left running by another class loader (another Robolectric sandbox) of this JVM.
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Closeable) ((Closeable) other).close();
        StandInServer s = new StandInServer();
        try {
            s.listen(443, true);
            s.listen(80, false);
        } catch (Exception e) {
            s.close();
            throw e;
        }
        current = s;
        System.getProperties().put(RUNNING, s);
        return s;
    }

    public static synchronized StandInServer get() {
        return current;
    }

    public static synchronized void stop() {
        if (current != null) current.close();
    }

    /** The calls it has answered, as "METHOD scheme://host/target", oldest first. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    @Override
    public void close() {
        synchronized (StandInServer.class) {
            open = false;
            for (ServerSocket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            pool.shutdownNow();
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            if (current == this) current = null;
            if (System.getProperties().get(RUNNING) == this) System.getProperties().remove(RUNNING);
        }
    }

    private void listen(int port, boolean tls) throws Exception {
        ServerSocket ss = tls ? tlsContext().getServerSocketFactory().createServerSocket() : new ServerSocket();
        ss.setReuseAddress(true);
        InetSocketAddress where = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port);
        try {
            whenFree(() -> {
                ss.bind(where, 50);
                return null;
            });
        } catch (BindException e) {
            ss.close();
            throw new BindException("stand-in server: " + ADDRESS + ":" + port + " stays in use (" + e.getMessage()
                    + "); binding 80/443 needs root");
        }
        sockets.add(ss);
        Thread t = new Thread(() -> acceptLoop(ss, tls), "stand-in-server-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** Binds that may find their ports in use until another JVM here lets them go. */
    public interface Binding<T> {
        T bind() throws IOException;
    }

    /**
     * Runs the binding until it succeeds: another JVM on this machine (another build's tests) may hold
     * the ports for a while. Gives up with the last BindException after -Dstubs.server.bindWaitSeconds.
     */
    public static <T> T whenFree(Binding<T> binding) throws IOException {
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("stubs.server.bindWaitSeconds", 300);
        while (true) {
            try {
                return binding.bind();
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
    }

    private static SSLContext tlsContext() throws Exception {
        String path = System.getProperty("stubs.server.keystore");
        if (path == null) {
            String trust = System.getProperty("javax.net.ssl.trustStore");
            if (trust == null) throw new IllegalStateException("set -Dstubs.server.keystore (the build makes it with keytool)");
            path = new File(new File(trust).getParentFile(), "server.p12").getPath();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void acceptLoop(ServerSocket ss, boolean tls) {
        while (open) {
            try {
                Socket s = ss.accept();
                pool.execute(() -> serve(s, tls));
            } catch (IOException e) {
                if (!open) return;
            } catch (RuntimeException e) {
                return; // pool shut down
            }
        }
    }

    private void serve(Socket socket, boolean tls) {
        clients.add(socket);
        try (Socket s = socket) {
            if (!open) return;
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (open) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                int a = line.indexOf(' ');
                // The target is everything from the first space to the last " HTTP/", so a target
                // that holds spaces is taken whole; a strict HTTP server would refuse such a
                // request line.
                int b = line.lastIndexOf(" HTTP/");
                if (a < 0 || b <= a) {
                    write(out, Answer.text(400, "bad request line"), false, "HTTP/1.1");
                    return;
                }
                String method = line.substring(0, a);
                String target = line.substring(a + 1, b);
                String version = line.substring(b + 1);
                Map<String, String> headers = new LinkedHashMap<String, String>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    // A header that comes more than once keeps only its last value here, whereas
                    // HTTP reads repeated fields as one comma-separated list.
                    if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                // An "Expect: 100-continue" request gets no interim 100 answer as a real HTTP/1.1
                // server would send; the body is read at once.
                byte[] body = readBody(in, headers);
                Call call = new Call(method, target, headers, body, tls);
                Answer answer = answer(call);
                boolean keep = !"close".equalsIgnoreCase(headers.get("connection")) && !"HTTP/1.0".equals(version);
                write(out, answer, keep, version, "HEAD".equals(call.method));
                if (!keep) return;
            }
        } catch (SocketException e) {
            // the client went away
        } catch (IOException e) {
            // a TLS handshake that failed or a read that timed out
        } finally {
            clients.remove(socket);
        }
    }

    Answer answer(Call call) {
        calls.add(call.method + " " + (call.https ? "https://" : "http://") + call.host + call.target);
        try {
            for (Service s : services) {
                Answer a = s.answer(call);
                if (a != null) return a;
            }
            return Answer.notFound(call);
        } catch (Exception e) {
            e.printStackTrace();
            return Answer.text(500, "stand-in error: " + e);
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only a Transfer-Encoding of exactly "chunked" is decoded; a coding list such as "gzip,
        // chunked" falls through to Content-Length or an empty body, unlike a full HTTP/1.1
        // server.
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) break;
                    }
                    break;
                }
                copy(in, out, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, out, Integer.parseInt(headers.get("content-length").trim()));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(n, buf.length));
            if (r < 0) throw new IOException("body cut short");
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** A CRLF- (or LF-) ended line, its bytes read as UTF-8 (raw text the app sends in URLs). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c < 0 && line.size() == 0) return null;
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Answer a, boolean keep, String version) throws IOException {
        write(out, a, keep, version, false);
    }

    private static void write(OutputStream out, Answer a, boolean keep, String version, boolean head) throws IOException {
        StringBuilder h = new StringBuilder();
        // The status line always says HTTP/1.1, also when the request came as HTTP/1.0, and no
        // Date or Server header is sent.
        h.append("HTTP/1.1 ").append(a.status).append(' ').append(reason(a.status)).append("\r\n");
        h.append("Content-Type: ").append(a.type).append("\r\n");
        h.append("Content-Length: ").append(a.body.length).append("\r\n");
        for (Map.Entry<String, String> e : a.headers.entrySet()) h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        h.append("Connection: ").append(keep ? "keep-alive" : "close").append("\r\n\r\n");
        // Head and body in one write, as a server sends a small answer in one packet (one TLS record): a client
        // that cancels its call once the head is read (AlbumCoverUploader) still finds the body buffered.
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) all.write(a.body);
        out.write(all.toByteArray());
        out.flush();
    }

    private static String reason(int status) {
        // Only 200, 400, 401 and 404 get their standard reason phrases; any 5xx gets "Server
        // Error" and every other code gets "Status", where HTTP names them (201 "Created", 302
        // "Found").
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    /** A run by hand: java -Djdk.net.hosts.file=... -Dstubs.server.keystore=... stubs.server.StandInServer */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on " + ADDRESS + ":443 and :80; ctrl-C stops them");
        Thread.currentThread().join();
    }
}
