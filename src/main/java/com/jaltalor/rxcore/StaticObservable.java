/*
 * Lets each Rx wrapper supply the factories; Observable loads one by class name and forwards
 * create, interval and createRxBus to it.
 */
package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * The static factories of Observable, given by the Rx wrapper in use.
 */
public interface StaticObservable {
    <T> Observable<T> create(Func1<Void, T> func1);

    RxBus createRxBus();

    Observable<Long> interval(long initialDelay, long period, TimeUnit unit);
}
