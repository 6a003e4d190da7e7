/*
 * Bridges DNS-SD browse callbacks into an RxJava subscriber. Each found or lost service becomes a
 * BonjourService emitted through onNext, and a browse failure ends the stream with onError. Every
 * callback first checks whether the subscriber has unsubscribed, and drops the event if it has.
 */
package com.github.druk.rxdnssd;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSDService;

import rx.Subscriber;

class RxBrowseListener implements BrowseListener {
    private final Subscriber<? super BonjourService> subscriber;

    RxBrowseListener(Subscriber<? super BonjourService> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        // The failure reaches the subscriber only as a RuntimeException, and the raw error code
        // survives only inside its message text.
        if (subscriber.isUnsubscribed()) return;
        subscriber.onError(new RuntimeException("DNSSD browse error: " + errorCode));
    }

    @Override
    public void serviceFound(DNSSDService dnssdService, int flags, int ifIndex, byte[] serviceName, byte[] regType, byte[] domain) {
        if (subscriber.isUnsubscribed()) return;
        // The name, type and domain arrive as raw bytes, so they are decoded as UTF-8 before the
        // builder assembles the service.
        BonjourService bonjourService = new BonjourService.Builder(flags, ifIndex,
                new String(serviceName, RxDnssdCommon.UTF_8),
                new String(regType, RxDnssdCommon.UTF_8),
                new String(domain, RxDnssdCommon.UTF_8)
        ).build();
        subscriber.onNext(bonjourService);
    }

    @Override
    public void serviceLost(DNSSDService service, int flags, int ifIndex, byte[] serviceName, byte[] regType, byte[] domain) {
        if (subscriber.isUnsubscribed()) return;
        // Lost services go out on the same stream as found ones. OR-ing in LOST sets that bit on
        // top of the callback's own flags, so subscribers tell the two apart by testing the flags.
        BonjourService bonjourService = new BonjourService.Builder(flags | BonjourService.LOST, ifIndex,
                new String(serviceName, RxDnssdCommon.UTF_8),
                new String(regType, RxDnssdCommon.UTF_8),
                new String(domain, RxDnssdCommon.UTF_8)
        ).build();
        subscriber.onNext(bonjourService);
    }
}
