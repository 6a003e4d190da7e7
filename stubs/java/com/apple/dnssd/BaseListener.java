/* Stand-in for Apple's DNS-SD Java API (com.apple.dnssd): the failure callback all listeners share. */
package com.apple.dnssd;

public interface BaseListener {
    void operationFailed(DNSSDService service, int errorCode);
}
