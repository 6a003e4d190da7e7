/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd), which no registry serves. It does real
 * DNS-SD queries in the mDNS wire format over UDP: PTR for a browse, SRV and TXT for a resolve,
 * A/AAAA for an address query. They go to mDNS's group 224.0.0.251:5353 unless the system
 * property "dnssd.server" (host:port) points them elsewhere, e.g. at the stand-in box on this
 * machine (127.0.0.2:5353).
 */
package com.apple.dnssd;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DNSSD {
    static final int TYPE_A = 1;
    static final int TYPE_PTR = 12;
    static final int TYPE_TXT = 16;
    static final int TYPE_AAAA = 28;
    static final int TYPE_SRV = 33;

    /** Error code of a query that got no answer in time. */
    public static final int TIMEOUT = -65568;
    /** Error code of a socket failure. */
    public static final int UNKNOWN = -65537;

    private static final int BROWSE_REPEAT_MS = 3000;
    private static final int ANSWER_TIMEOUT_MS = 5000;

    /** Browses until stopped; a service seen again is not reported twice, a goodbye (TTL 0) is reported as lost. */
    public static DNSSDService browse(int flags, int ifIndex, final String regType, final String domain, final BrowseListener listener) {
        final String type = join(regType, domain);
        return start(new Task() {
            final Set<String> found = new HashSet<>();

            @Override
            void run(Running service) throws IOException {
                // Flags and ifIndex go unused and both callbacks pass 0 for them, while Apple's
                // browse reports the interface and flags such as MORE_COMING.
                while (!service.stopped) {
                    for (DnsWire.Record r : service.ask(type, TYPE_PTR, BROWSE_REPEAT_MS, false)) {
                        if (r.type != TYPE_PTR || !r.name.equalsIgnoreCase(type)) continue;
                        String instance = r.target.endsWith("." + type) ? r.target.substring(0, r.target.length() - type.length() - 1) : r.target;
                        if (r.ttl == 0) {
                            if (found.remove(instance)) listener.serviceLost(service, 0, 0, bytes(instance), bytes(regType), bytes(domain));
                        } else if (found.add(instance)) {
                            listener.serviceFound(service, 0, 0, bytes(instance), bytes(regType), bytes(domain));
                        }
                    }
                }
            }

            @Override
            void failed(DNSSDService service, int code) {
                listener.operationFailed(service, code);
            }
        });
    }

    public static DNSSDService resolve(int flags, final int ifIndex, String serviceName, String regType, String domain, final ResolveListener listener) {
        final String fullName = join(serviceName + "." + regType, domain);
        return start(new Task() {
            @Override
            void run(Running service) throws IOException {
                DnsWire.Record srv = null;
                Map<String, String> txt = null;
                long end = System.currentTimeMillis() + ANSWER_TIMEOUT_MS;
                while (!service.stopped && System.currentTimeMillis() < end && (srv == null || txt == null)) {
                    for (DnsWire.Record r : service.ask(fullName, srv == null ? TYPE_SRV : TYPE_TXT, 1000, true)) {
                        if (!r.name.equalsIgnoreCase(fullName)) continue;
                        if (r.type == TYPE_SRV) srv = r;
                        if (r.type == TYPE_TXT) txt = r.txt;
                    }
                }
                if (service.stopped) return;
                // Apple's resolve keeps running until stopped; this one gives up after
                // ANSWER_TIMEOUT_MS and reports TIMEOUT.
                if (srv == null) {
                    listener.operationFailed(service, TIMEOUT);
                    return;
                }
                listener.serviceResolved(service, 0, ifIndex, fullName, srv.target, srv.port, txt != null ? txt : new LinkedHashMap<String, String>());
            }

            @Override
            void failed(DNSSDService service, int code) {
                listener.operationFailed(service, code);
            }
        });
    }

    public static DNSSDService queryRecord(int flags, final int ifIndex, final String fullName, final int rrtype, final int rrclass, final QueryListener listener) {
        return start(new Task() {
            @Override
            void run(Running service) throws IOException {
                long end = System.currentTimeMillis() + ANSWER_TIMEOUT_MS;
                while (!service.stopped && System.currentTimeMillis() < end) {
                    for (DnsWire.Record r : service.ask(fullName, rrtype, 1000, true)) {
                        if (r.type == rrtype && r.name.equalsIgnoreCase(trimDot(fullName))) {
                            listener.queryAnswered(service, 0, ifIndex, bytes(fullName), rrtype, rrclass, r.rdata, r.ttl);
                            // The first matching record ends the query here, while Apple's
                            // queryRecord keeps reporting answers until stopped.
                            return;
                        }
                    }
                }
                if (!service.stopped) listener.operationFailed(service, TIMEOUT);
            }

            @Override
            void failed(DNSSDService service, int code) {
                listener.operationFailed(service, code);
            }
        });
    }

    private abstract static class Task {
        abstract void run(Running service) throws IOException;

        abstract void failed(DNSSDService service, int code);
    }

    private static final class Running implements DNSSDService {
        volatile boolean stopped;
        final DatagramSocket socket;
        final InetAddress address;
        final int port;

        Running() throws IOException {
            String server = System.getProperty("dnssd.server", "224.0.0.251:5353");
            int colon = server.lastIndexOf(':');
            address = InetAddress.getByName(server.substring(0, colon));
            port = Integer.parseInt(server.substring(colon + 1));
            socket = new DatagramSocket();
        }

        /** Sends one question and gathers the records that come back within waitMs (or the first reply, if firstOnly). */
        List<DnsWire.Record> ask(String name, int type, int waitMs, boolean firstOnly) throws IOException {
            byte[] query = DnsWire.query(trimDot(name), type);
            socket.send(new DatagramPacket(query, query.length, address, port));
            List<DnsWire.Record> records = new java.util.ArrayList<>();
            long end = System.currentTimeMillis() + waitMs;
            byte[] buf = new byte[9000];
            while (!stopped) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                socket.setSoTimeout((int) left);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                records.addAll(DnsWire.parse(buf, p.getLength()));
                if (firstOnly) break;
            }
            return records;
        }

        @Override
        public void stop() {
            stopped = true;
            socket.close();
        }
    }

    private static DNSSDService start(final Task task) {
        final Running service;
        try {
            service = new Running();
        } catch (IOException e) {
            final DNSSDService dead = new DNSSDService() {
                @Override
                public void stop() {
                }
            };
            // Apple's calls throw DNSSDException when they cannot start; here operationFailed runs
            // on the caller's thread before a do-nothing service is returned.
            task.failed(dead, UNKNOWN);
            return dead;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(service);
                } catch (IOException e) {
                    if (!service.stopped) task.failed(service, UNKNOWN);
                }
            }
        }, "dnssd");
        t.setDaemon(true);
        t.start();
        return service;
    }

    private static String join(String name, String domain) {
        return trimDot(trimDot(name) + "." + trimDot(domain));
    }

    static String trimDot(String s) {
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
