/*
 * Receives a stream's items, then either its end or its error.
 */
package com.jaltalor.rxcore;

public interface Observer<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
