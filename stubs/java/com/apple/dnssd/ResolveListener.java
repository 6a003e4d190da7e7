/* Stand-in for Apple's DNS-SD Java API (com.apple.dnssd): a resolved service (host, port, TXT keys). */
package com.apple.dnssd;

import java.util.Map;

public interface ResolveListener extends BaseListener {
    void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port, Map<String, String> txtRecord);
}
