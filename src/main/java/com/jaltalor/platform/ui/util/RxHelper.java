/*
 * Wraps a piece of work in an Observable and subscribes an observer to it. The observer's onNext
 * hands each result to the caller's action, and its onError only writes a warning. The returned
 * Subscription belongs to the caller.
 */
package com.jaltalor.platform.ui.util;

import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

/**
 * Runs a piece of work (e.g. a database read) off the main thread and hands its result to the
 * action on the main thread. A failure is only logged.
 */
public final class RxHelper {

    private RxHelper() {
    }

    public static <T> Subscription subscribe(Func1<Void, T> work, final Action1<T> onResult) {
        return Observable.create(work).subscribeOnMainUI(new CommonObserver<T>() {
            @Override
            public void onNext(T result) {
                onResult.call(result);
            }

            @Override
            public void onError(String message) {
                // A failure never reaches onResult, so the caller gets no call at all when the
                // work fails.
                Logger.logWarnAll("RxHelper", "subscribe() failed", message);
            }
        });
    }
}
