/*
 * Turns the answer to a DNS-SD address query into a BonjourService. The raw record data is parsed
 * as an IPv4 or IPv6 address and stored on a builder that the caller supplies. The built service
 * is then emitted, followed by completion, and any failure goes to onError.
 */
package com.github.druk.rxdnssd;

import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import rx.Subscriber;

class RxQueryListener implements QueryListener {
    private final Subscriber<? super BonjourService> subscriber;
    /**
     * The builder is shared with the caller and changed here, so the emitted service carries
     * whatever the builder already held plus the new address.
     */
    private final BonjourService.Builder builder;

    RxQueryListener(Subscriber<? super BonjourService> subscriber, BonjourService.Builder builder) {
        this.subscriber = subscriber;
        this.builder = builder;
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        if (subscriber.isUnsubscribed()) return;
        subscriber.onError(new RuntimeException("DNSSD queryRecord error: " + errorCode));
    }

    @Override
    public void queryAnswered(DNSSDService query, int flags, int ifIndex, byte[] fullName, int rrtype, int rrclass, byte[] rdata, int ttl) {
        if (subscriber.isUnsubscribed()) return;
        try {
            // getByAddress accepts only 4-byte (IPv4) or 16-byte (IPv6) data. Any other length
            // throws UnknownHostException, which the catch below turns into onError.
            InetAddress address = InetAddress.getByAddress(rdata);
            if (address instanceof Inet4Address)
                builder.inet4Address((Inet4Address) address);
            else if (address instanceof Inet6Address)
                builder.inet6Address((Inet6Address) address);
            subscriber.onNext(builder.build());
            // Completion follows the first answered record, so a subscriber should expect one
            // service from this query.
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
