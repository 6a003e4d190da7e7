/* Stand-in for Apple's DNS-SD Java API (com.apple.dnssd), which no registry serves: a running browse, resolve or query. */
package com.apple.dnssd;

public interface DNSSDService {
    void stop();
}
