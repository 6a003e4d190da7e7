package stubs.box;

import java.io.IOException;
import java.net.InetAddress;

import stubs.server.StandInServer;

/**
 * Stand-in for the children's smart speaker ("the box"), on a loopback address (127.0.0.2 by
 * default): MPD on 6600, the LuCI CGI and UPnP description on 80, DNS-SD on UDP 5353 and SSDP on
 * UDP 1900, all answering from one in-memory BoxState. The app reaches it through settings, never
 * through the box's fixed address: the box ip it is given, the hosts file (stubs/hosts), and the
 * system properties dnssd.server / upnp.ssdp.address for discovery.
 * Run alone: java stubs.box.StandInBox [address] [recovery] (recovery: the box starts in system recovery).
 */
public class StandInBox {
    public static final String ADDRESS = "127.0.0.2";
    public static final int MPD_PORT = 6600;
    public static final int HTTP_PORT = 80;
    public static final int MDNS_PORT = 5353;
    public static final int SSDP_PORT = 1900;

    private final BoxState state;
    private final String address;
    private MpdServer mpd;
    private BoxHttp http;
    private Discovery discovery;

    public StandInBox(String address, String uuid) {
        this.address = address;
        this.state = new BoxState(uuid);
    }

    public StandInBox() {
        this(ADDRESS, "a1b2c3d4e5f6");
    }

    public BoxState state() {
        return state;
    }

    public String address() {
        return address;
    }

    public StandInBox start() throws IOException {
        InetAddress bind = InetAddress.getByName(address);
        return StandInServer.whenFree(() -> {
            try {
                mpd = new MpdServer(state);
                mpd.start(bind, MPD_PORT);
                http = new BoxHttp(state, address);
                http.start(bind, HTTP_PORT);
                discovery = new Discovery(state, bind, HTTP_PORT);
                discovery.start(MDNS_PORT, SSDP_PORT);
                return this;
            } catch (IOException | RuntimeException e) {
                stop(); // a box that could not bind every port leaves none bound
                throw e;
            }
        });
    }

    /** Drops every link and closes the ports, as a box that loses power. */
    public void stop() {
        if (mpd != null) mpd.stop();
        if (http != null) http.stop();
        if (discovery != null) discovery.stop();
    }

    public static void main(String[] args) throws Exception {
        StandInBox box = new StandInBox(args.length > 0 ? args[0] : ADDRESS, "a1b2c3d4e5f6");
        box.state().setRecovery(args.length > 1 && args[1].equals("recovery"));
        box.start();
        System.out.println("stand-in box on " + box.address() + " (MPD " + MPD_PORT + ", HTTP " + HTTP_PORT
                + ", DNS-SD " + MDNS_PORT + ", SSDP " + SSDP_PORT + ")");
        Thread.currentThread().join();
    }
}
