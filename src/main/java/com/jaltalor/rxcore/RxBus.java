/*
 * Sends events to subscribers; toObservable with a class filters by payload type, and with a code
 * it also filters by message code.
 */
package com.jaltalor.rxcore;

/**
 * Event bus; post wraps the payload in an RxMessage that toObservable(code, type) matches.
 */
public interface RxBus {
    boolean hasObservers();

    void post(int code, Object object);

    void send(Object object);

    Observable<Object> toObservable();

    <T> Observable<T> toObservable(Class<T> eventType);

    <T> Observable<T> toObservable(int code, Class<T> eventType);
}
