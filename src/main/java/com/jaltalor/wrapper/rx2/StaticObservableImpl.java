/*
 * Factory for rxcore observables backed by RxJava 2: a one-shot observable built from a function,
 * an RxBus, and an interval timer on the main thread.
 */
package com.jaltalor.wrapper.rx2;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

@NotProguard
public class StaticObservableImpl implements StaticObservable {
    @Override
    public <T> Observable<T> create(final Func1<Void, T> func1) {
        // RxJava 2 rejects null items, so a string is emitted instead. The map discards that
        // string and emits func1's result, calling func1 with null once per subscription. func1
        // must not return null, since map then signals NullPointerException.
        io.reactivex.Observable o = io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext("start");
            }
        }).map(new Function<String, T>() {
            @Override
            public T apply(String s) throws Exception {
                return func1.call(null);
            }
        });
        return new ObservableImpl(o);
    }

    @Override
    public com.jaltalor.rxcore.RxBus createRxBus() {
        return new com.jaltalor.wrapper.rx2.RxBus();
    }

    @Override
    public Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        // Ticks are emitted on the Android main thread, starting at 0 after initialDelay and then
        // one every period, measured in unit.
        io.reactivex.Observable o = io.reactivex.Observable.interval(initialDelay, period, unit, AndroidSchedulers.mainThread());
        return new ObservableImpl<Long>(o);
    }
}
