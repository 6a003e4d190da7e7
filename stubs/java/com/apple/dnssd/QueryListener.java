/* Stand-in for Apple's DNS-SD Java API (com.apple.dnssd): record query results. */
package com.apple.dnssd;

public interface QueryListener extends BaseListener {
    void queryAnswered(DNSSDService query, int flags, int ifIndex, byte[] fullName, int rrtype, int rrclass, byte[] rdata, int ttl);
}
