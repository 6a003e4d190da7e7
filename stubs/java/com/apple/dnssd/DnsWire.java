/* Stand-in for Apple's DNS-SD Java API (com.apple.dnssd): the DNS message format (RFC 1035, 6763) its queries use. */
package com.apple.dnssd;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one-question DNS queries and reads the records of a reply, following compressed names and
 * filling the PTR and SRV target, SRV port and TXT keys of each Record.
 */
final class DnsWire {

    static final class Record {
        String name;
        int type;
        int ttl;
        byte[] rdata;
        String target; // PTR and SRV
        int port; // SRV
        Map<String, String> txt; // TXT
    }

    static byte[] query(String name, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); out.write(0); // id
        out.write(0); out.write(0); // flags: standard query
        out.write(0); out.write(1); // one question
        for (int i = 0; i < 6; i++) out.write(0);
        writeName(out, name);
        out.write(type >> 8); out.write(type);
        out.write(0); out.write(1); // class IN
        return out.toByteArray();
    }

    private static void writeName(ByteArrayOutputStream out, String name) {
        for (String label : name.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.UTF_8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        out.write(0);
    }

    /** The answer, authority and additional records of a reply; an unreadable message gives none. */
    static List<Record> parse(byte[] msg, int length) {
        List<Record> records = new ArrayList<>();
        try {
            int qd = u16(msg, 4), rrs = u16(msg, 6) + u16(msg, 8) + u16(msg, 10);
            int[] pos = {12};
            for (int i = 0; i < qd; i++) {
                readName(msg, pos);
                pos[0] += 4;
            }
            for (int i = 0; i < rrs && pos[0] < length; i++) {
                Record r = new Record();
                r.name = readName(msg, pos);
                r.type = u16(msg, pos[0]);
                r.ttl = (int) (((long) u16(msg, pos[0] + 4) << 16) | u16(msg, pos[0] + 6));
                int rdlen = u16(msg, pos[0] + 8);
                int start = pos[0] + 10;
                r.rdata = java.util.Arrays.copyOfRange(msg, start, start + rdlen);
                if (r.type == DNSSD.TYPE_PTR) {
                    r.target = readName(msg, new int[]{start});
                } else if (r.type == DNSSD.TYPE_SRV) {
                    r.port = u16(msg, start + 4);
                    r.target = readName(msg, new int[]{start + 6});
                } else if (r.type == DNSSD.TYPE_TXT) {
                    r.txt = new LinkedHashMap<>();
                    int p = start;
                    while (p < start + rdlen) {
                        int n = msg[p] & 0xff;
                        String entry = new String(msg, p + 1, n, StandardCharsets.UTF_8);
                        int eq = entry.indexOf('=');
                        // A TXT entry without '=' and one ending in '=' both give an empty value,
                        // and a repeated key keeps its last value, whereas RFC 6763 tells a bare
                        // boolean key from an empty value and keeps only the first occurrence of a
                        // key.
                        if (n > 0) r.txt.put(eq < 0 ? entry : entry.substring(0, eq), eq < 0 ? "" : entry.substring(eq + 1));
                        p += n + 1;
                    }
                }
                pos[0] = start + rdlen;
                records.add(r);
            }
        } catch (RuntimeException e) {
            // a truncated or malformed reply: keep what was read
        }
        return records;
    }

    private static String readName(byte[] msg, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int p = pos[0];
        boolean jumped = false;
        for (int guard = 0; guard < 128; guard++) {
            int len = msg[p] & 0xff;
            if (len == 0) {
                p++;
                break;
            }
            if ((len & 0xc0) == 0xc0) {
                int ptr = ((len & 0x3f) << 8) | (msg[p + 1] & 0xff);
                if (!jumped) pos[0] = p + 2;
                jumped = true;
                p = ptr;
                continue;
            }
            if (sb.length() > 0) sb.append('.');
            sb.append(new String(msg, p + 1, len, StandardCharsets.UTF_8));
            p += len + 1;
        }
        if (!jumped) pos[0] = p;
        return sb.toString();
    }

    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }
}
