/*
 * Factory for rxcore observables backed by RxJava 1: a one-shot observable that runs a function on
 * subscription, an event bus, and a timer. createRxBus hands out the RxJava 2 based bus from the
 * rx2 package.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StaticObservableImpl implements StaticObservable {
    @Override
    public <T> Observable<T> create(final Func1<Void, T> func1) {
        // The source emits a single null and then completes. The map ignores that item and calls
        // func1 with null, so func1 runs once per subscription and its return value is the only
        // item delivered.
        rx.Observable observable = rx.Observable.create(new rx.Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onStart();
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).map(new rx.functions.Func1<T, T>() {
            @Override
            public T call(T t) {
                return func1.call(null);
            }
        });
        return new ObservableImpl(observable);
    }

    @Override
    public com.jaltalor.rxcore.RxBus createRxBus() {
        return new com.jaltalor.wrapper.rx2.RxBus();
    }

    @Override
    public Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        // Ticks are scheduled on the Android main thread, so downstream work on each Long runs
        // there. Counting starts at 0 once initialDelay has passed.
        rx.Observable observable = rx.Observable.interval(initialDelay, period, unit, AndroidSchedulers.mainThread());
        return new ObservableImpl<Long>(observable);
    }
}
