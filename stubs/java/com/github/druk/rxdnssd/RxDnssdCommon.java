/*
 * Stand-in for the missing parts of RxDnssd (com.github.druk.rxdnssd), which no registry serves:
 * the tree's RxDnssd interface done over the com.apple.dnssd stand-in. browse emits found and
 * lost services; resolve adds host name, port and TXT records; queryRecords the IPv4 address.
 */
package com.github.druk.rxdnssd;

import android.support.annotation.NonNull;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.ResolveListener;

import java.nio.charset.Charset;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public abstract class RxDnssdCommon implements RxDnssd {
    static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final int TYPE_A = 1;
    private static final int TYPE_AAAA = 28;
    private static final int CLASS_IN = 1;

    private interface Start {
        DNSSDService start(Subscriber<? super BonjourService> subscriber);
    }

    private static Observable<BonjourService> create(final Start start) {
        return Observable.create(new Observable.OnSubscribe<BonjourService>() {
            @Override
            public void call(Subscriber<? super BonjourService> subscriber) {
                final DNSSDService service = start.start(subscriber);
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        service.stop();
                    }
                }));
            }
        });
    }

    @NonNull
    @Override
    public Observable<BonjourService> browse(@NonNull final String regType, @NonNull final String domain) {
        return create(new Start() {
            @Override
            public DNSSDService start(Subscriber<? super BonjourService> subscriber) {
                return DNSSD.browse(0, 0, regType, domain, new RxBrowseListener(subscriber));
            }
        });
    }

    @NonNull
    @Override
    public Observable<BonjourService> register(@NonNull BonjourService bonjourService) {
        // Always fails with UnsupportedOperationException, unlike RxDnssd, whose register
        // advertises the service on the network.
        return Observable.error(new UnsupportedOperationException("register"));
    }

    @NonNull
    @Override
    public Observable.Transformer<BonjourService, BonjourService> resolve() {
        return perService(new Func1<BonjourService, Observable<BonjourService>>() {
            @Override
            public Observable<BonjourService> call(final BonjourService bs) {
                return create(new Start() {
                    @Override
                    public DNSSDService start(final Subscriber<? super BonjourService> subscriber) {
                        return DNSSD.resolve(0, bs.getIfIndex(), bs.getServiceName(), bs.getRegType(), bs.getDomain(), new ResolveListener() {
                            @Override
                            public void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port, Map<String, String> txtRecord) {
                                if (subscriber.isUnsubscribed()) return;
                                subscriber.onNext(new BonjourService.Builder(bs).hostname(hostName).port(port).txtRecords(txtRecord).build());
                                subscriber.onCompleted();
                            }

                            @Override
                            public void operationFailed(DNSSDService service, int errorCode) {
                                if (subscriber.isUnsubscribed()) return;
                                subscriber.onError(new RuntimeException("DNSSD resolve error: " + errorCode));
                            }
                        });
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public Observable.Transformer<BonjourService, BonjourService> queryRecords() {
        // Asks for A records only, so no IPv6 address is filled in; RxDnssd's queryRecords queries
        // both IPv4 and IPv6 addresses.
        return queryIPV4Records();
    }

    @NonNull
    @Override
    public Observable.Transformer<BonjourService, BonjourService> queryIPV4Records() {
        return query(TYPE_A);
    }

    @NonNull
    @Override
    public Observable.Transformer<BonjourService, BonjourService> queryIPV6Records() {
        return query(TYPE_AAAA);
    }

    private Observable.Transformer<BonjourService, BonjourService> query(final int rrtype) {
        return perService(new Func1<BonjourService, Observable<BonjourService>>() {
            @Override
            public Observable<BonjourService> call(final BonjourService bs) {
                return create(new Start() {
                    @Override
                    public DNSSDService start(Subscriber<? super BonjourService> subscriber) {
                        return DNSSD.queryRecord(0, bs.getIfIndex(), bs.getHostname(), rrtype, CLASS_IN,
                                new RxQueryListener(subscriber, new BonjourService.Builder(bs)));
                    }
                });
            }
        });
    }

    /** Applies the step to each found service; lost services pass through as they are. */
    private static Observable.Transformer<BonjourService, BonjourService> perService(final Func1<BonjourService, Observable<BonjourService>> step) {
        return new Observable.Transformer<BonjourService, BonjourService>() {
            @Override
            public Observable<BonjourService> call(Observable<BonjourService> services) {
                return services.flatMap(new Func1<BonjourService, Observable<BonjourService>>() {
                    @Override
                    public Observable<BonjourService> call(BonjourService bs) {
                        return bs.isLost() ? Observable.just(bs) : step.call(bs);
                    }
                });
            }
        };
    }
}
