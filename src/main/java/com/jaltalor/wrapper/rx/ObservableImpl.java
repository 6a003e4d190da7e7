/*
 * Adapts an RxJava 1 observable to the rxcore Observable API. Each operator calls the matching
 * RxJava operator and wraps the result in a new ObservableImpl, leaving this instance unchanged.
 * Each subscribe variant wraps the rxcore observer or action for RxJava and returns the RxJava
 * subscription behind an rxcore Subscription. subscribeOnMainUI runs upstream work on the io
 * scheduler and delivers on the Android main thread, while subscribe(Action1) only moves delivery
 * to the main thread.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * rx简单封装实现。
 */
public class ObservableImpl<T> extends Observable<T> {
    private final rx.Observable observable;

    public ObservableImpl(rx.Observable observable) {
        this.observable = observable;
    }

    @Override
    public Observable delay(long time) {
        // The delay is always in milliseconds, so delay(500) postpones each item by half a second.
        rx.Observable observable = this.observable.delay(time, TimeUnit.MILLISECONDS);
        return new ObservableImpl(observable);
    }

    @Override
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        // Precondition: func must return an ObservableImpl from this package. The cast unwraps it
        // to the RxJava observable that RxJava's flatMap needs, and any other rxcore Observable
        // throws ClassCastException.
        rx.Observable obs = observable.flatMap(new rx.functions.Func1<T, rx.Observable<R>>() {
            @SuppressWarnings("unchecked")
            @Override
            public rx.Observable<R> call(T t) {
                //noinspection unchecked
                return ((ObservableImpl<R>) func.call(t)).observable;
            }
        });
        return new ObservableImpl<R>(obs);
    }

    @Override
    public Subscription subscribe(final Observer<? super T> observer) {
        rx.Subscription subscription = observable.subscribe(new SubscriberWrapper(observer));
        return new SubscriptionWrapper(subscription);
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        rx.Subscription subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberWrapper(observer));
        return new SubscriptionWrapper(subscription);
    }

    @Override
    public Subscription subscribe(Action1<? super T> action) {
        rx.Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1Wrapper(action));
        return new SubscriptionWrapper(subscription);
    }

    private static class SubscriptionWrapper implements Subscription {
        private final rx.Subscription subscription;

        public SubscriptionWrapper(rx.Subscription subscription) {
            this.subscription = subscription;
        }

        @Override
        public boolean isUnsubscribed() {
            return subscription.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            subscription.unsubscribe();
        }
    }

    /**
     * Adapts an rxcore Observer to an RxJava 1 Subscriber by forwarding each signal unchanged,
     * until an exception thrown by the observer's onNext ends the subscription.
     */
    private static class SubscriberWrapper<T> extends Subscriber<T> {
        private final Observer<T> observer;
        /**
         * Set once the observer's onNext has thrown. From then on every later signal is ignored,
         * so the observer gets no calls after its error.
         */
        private boolean done;

        public SubscriberWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            observer.onCompleted();
        }

        //todo 如何在此处加个打印呢
        @Override
        public void onError(Throwable e) {
            if (done) {
                return;
            }
            observer.onError(e);
        }

        @Override
        public void onNext(T t) {
            // An exception thrown by the observer's onNext is handed to the same observer's
            // onError rather than thrown upstream, and the subscription is then ended.
            if (done) {
                return;
            }
            try {
                observer.onNext(t);
            } catch (Exception e) {
                // onError must run before done is set: with done already true it would return
                // early, and the observer would never learn of the exception.
                onError(e);
                done = true;
                // Unsubscribing stops upstream from sending further items to this subscriber.
                unsubscribe();
            }
        }
    }

    /**
     * Adapts an rxcore Action1 to RxJava's Action1 by passing each item straight to call.
     */
    private static class Action1Wrapper<T> implements rx.functions.Action1<T> {
        private final Action1 action1;

        public Action1Wrapper(Action1 action1) {
            this.action1 = action1;
        }

        @Override
        public void call(T t) {
            action1.call(t);
        }
    }
}
