/*
 * Lets subclasses handle errors as plain text, with nothing to do on completion.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Observer;

/**
 * Observer that hands errors on as their message and ignores completion.
 */
public abstract class CommonObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        String message = e == null ? null : e.getMessage();
        // A Throwable without a message gives its string form, such as
        // "java.lang.RuntimeException"; a null error gives "null".
        onError(message != null ? message : String.valueOf(e));
    }

    public abstract void onError(String message);
}
