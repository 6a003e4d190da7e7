/*
 * Adapts an RxJava 2 observable to the rxcore Observable API. Operators wrap the RxJava result in
 * a new ObservableImpl. The subscribe variants return the SubscriberWrapper itself, which serves
 * as both the RxJava observer and the rxcore Subscription, and unsubscribing disposes the
 * Disposable that RxJava hands it in onSubscribe. subscribeOnMainUI moves upstream work to the io
 * scheduler and delivery to the main thread, while subscribe(Action1) only moves delivery.
 */
package com.jaltalor.wrapper.rx2;

import android.util.Log;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * rx简单封装实现。
 */
public class ObservableImpl<T> extends Observable<T> {
    private final io.reactivex.Observable observable;

    public ObservableImpl(io.reactivex.Observable observable) {
        this.observable = observable;
    }

    @Override
    public Observable delay(long time) {
        io.reactivex.Observable observable = this.observable.delay(time, TimeUnit.MILLISECONDS);
        return new ObservableImpl(observable);
    }

    @Override
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        // func must return an ObservableImpl from this package. The cast unwraps it to its RxJava
        // 2 observable, and any other implementation throws ClassCastException.
        io.reactivex.Observable obs = observable.flatMap(new Function<T, io.reactivex.Observable<R>>() {
            @SuppressWarnings("unchecked")
            @Override
            public io.reactivex.Observable<R> apply(T t) throws Exception {
                //noinspection unchecked
                return ((ObservableImpl<R>) func.call(t)).observable;
            }
        });
        return new ObservableImpl<R>(obs);
    }

    @Override
    public Subscription subscribe(final Observer<? super T> observer) {
        SubscriberWrapper wrapper = new SubscriberWrapper<>(observer);
        observable.subscribe(wrapper);
        return wrapper;
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        SubscriberWrapper wrapper = new SubscriberWrapper<>(observer);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(wrapper);
        return wrapper;
    }

    @Override
    public Subscription subscribe(final Action1<? super T> action) {
        // The anonymous observer ignores completion and logs errors under the rxCore tag, so an
        // error ends the stream without reaching the action.
        SubscriberWrapper wrapper = new SubscriberWrapper<>(new Observer<T>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                Log.w("rxCore","subscribe() action error",e);
            }
            @Override
            public void onNext(T t) {
                action.call(t);
            }
        });
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(wrapper);
        return wrapper;
    }

    private static class SubscriberWrapper<T> implements io.reactivex.Observer<T>, Subscription {
        private final Observer<T> observer;
        /**
         * Null until RxJava calls onSubscribe. Until then isUnsubscribed reports false and
         * unsubscribe does nothing.
         */
        private Disposable disposable;

        public SubscriberWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public boolean isUnsubscribed() {
            if (disposable != null)
                return disposable.isDisposed();
            return false;
        }

        //todo 如何在此处加个打印呢
        @Override
        public void onComplete() {
            observer.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onNext(T t) {
            try {
                observer.onNext(t);
            } catch (Exception e) {
                // An exception thrown by the observer's onNext is routed back to the same
                // observer's onError instead of propagating upstream.
                onError(e);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @Override
        public void unsubscribe() {
            if (null != disposable)
                disposable.dispose();
        }
    }
}
