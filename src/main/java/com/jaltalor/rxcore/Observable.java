/*
 * Offers a small Rx API whose static factories come from a StaticObservable loaded by reflection
 * on first use, and whose instances are made by that implementation. Callers build streams with
 * create or interval, chain delay and flatMap, then subscribe with an Observer or an Action1 and
 * keep the returned Subscription in order to cancel it.
 */
package com.jaltalor.rxcore;

import com.jaltalor.reflect.ReflectUtil;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * The platform's Rx facade. The work is done by a wrapper around RxJava 1
 * (com.jaltalor.wrapper.rx); the RxJava 2 wrapper is taken when the first is absent.
 */
public abstract class Observable<T> {

    /**
     * The names are tried in this order, and the first one that can be instantiated wins.
     */
    private static final String[] IMPLS = {
            "com.jaltalor.wrapper.rx.StaticObservableImpl",
            "com.jaltalor.wrapper.rx2.StaticObservableImpl"
    };

    private static StaticObservable staticImpl;

    /**
     * Synchronized so that concurrent first calls make only one instance. A null result moves on
     * to the next name; if none loads, staticImpl stays null and the next call tries again.
     */
    private static synchronized StaticObservable impl() {
        if (staticImpl == null) {
            for (String name : IMPLS) {
                staticImpl = ReflectUtil.createInstance(name);
                if (staticImpl != null) {
                    break;
                }
            }
        }
        return staticImpl;
    }

    /** Emits the result of func1, called once per subscription. */
    public static <T> Observable<T> create(Func1<Void, T> func1) {
        return impl().create(func1);
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return impl().interval(initialDelay, period, unit);
    }

    public static RxBus createRxBus() {
        return impl().createRxBus();
    }

    /** Delays the items by the given milliseconds. */
    public abstract Observable delay(long time);

    public abstract <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> func);

    public abstract Subscription subscribe(Observer<? super T> observer);

    /** Works on an io thread and delivers on the main thread. */
    public abstract Subscription subscribeOnMainUI(Observer<? super T> observer);

    public abstract Subscription subscribe(Action1<? super T> action);
}
