package com.github.druk.rxdnssd;

import android.support.annotation.NonNull;

import rx.Observable;

/**
 * Every method returns a non-null RxJava 1 type. The resolve and query methods return Transformers
 * that take and emit BonjourService items, so they are meant to be composed onto the stream
 * returned by browse, each one enriching the services that flow through it.
 */
public interface RxDnssd {
    /**
     * Browse for service type <code>regType</code> in <code>domain</code>
     *
     * @param regType type like _http.tcp
     * @param domain  domain to browse or empty string
     * @return service discovery events observable.
     */
    @NonNull
    Observable<BonjourService> browse(@NonNull String regType, @NonNull String domain);

    /**
     * Register service specified by <code>bonjourService</code>.
     *
     * @param bonjourService contain service info.
     * @return Observable of the registered service.
     */
    @NonNull
    Observable<BonjourService> register(@NonNull BonjourService bonjourService);

    /**
     * Transformer which can be applied to {@link RxDnssd#browse(String, String)} result to resolve discovered services.
     *
     * @return Observable.Transformer that is responsible for service's resolving
     */
    @NonNull
    Observable.Transformer<BonjourService, BonjourService> resolve();

    /**
     * Transformer which can be applied to {@link RxDnssd#browse(String, String)} result.
     * Will lookup service's ipv4 and ipv6 addresses.
     *
     * @return Observable.Transformer that perform addresses lookup
     */
    @NonNull
    Observable.Transformer<BonjourService, BonjourService> queryRecords();

    /**
     * Transformer which can be apply to {@link RxDnssd#browse(String, String)} result.
     * As {@link #queryRecords()} but query ipv4 address only
     *
     * @return Observable.Transformer that perform addresses lookup
     */
    @NonNull
    Observable.Transformer<BonjourService, BonjourService> queryIPV4Records();

    /**
     * Transformer which can be apply to {@link RxDnssd#browse(String, String)} result.
     * As {@link #queryRecords()} but query ipv6 address only
     *
     * @return Observable.Transformer that perform addresses lookup
     */
    @NonNull
    Observable.Transformer<BonjourService, BonjourService> queryIPV6Records();
}
