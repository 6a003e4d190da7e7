/*
 * A singleton that passes toObservable straight on to EventBus.getInstance(), with code and
 * eventType unchanged. Subscribers that use either name therefore reach the same bus.
 */
package com.jaltalor.platform.sdk.event;

import com.jaltalor.rxcore.Observable;

/**
 * Another name of EventBus for the pages that listen to it.
 */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public <T> Observable<T> toObservable(int code, Class<T> eventType) {
        return EventBus.getInstance().toObservable(code, eventType);
    }
}
