/*
 * Event bus over a serialized PublishSubject. send pushes any object, post wraps an object with an
 * int code in an RxMessage, and each toObservable variant returns a filtered view wrapped as an
 * rxcore observable. Observers receive only events sent after they subscribe.
 */
package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus implements com.jaltalor.rxcore.RxBus {
    private final Subject<Object> _bus;

    public RxBus() {
        // toSerialized lets post and send be called from several threads without overlapping
        // onNext calls on the subject.
        _bus = PublishSubject.create().toSerialized();
    }

    @Override
    public boolean hasObservers() {
        return _bus.hasObservers();
    }

    @Override
    public void post(int code, Object object) {
        _bus.onNext(new RxMessage(code, object));
    }

    @Override
    public void send(Object object) {
        _bus.onNext(object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<Object> toObservable() {
        return new ObservableImpl(_bus);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // Only objects passed to send match here. Posted values are wrapped in RxMessage, so
        // toObservable(String.class) never sees post(1, "a").
        return new ObservableImpl(_bus.ofType(eventType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Observable<T> toObservable(final int code, final Class<T> eventType) {
        io.reactivex.Observable o = _bus.ofType(RxMessage.class)
                .filter(new Predicate<RxMessage>() {
                    @Override
                    public boolean test(RxMessage rxEvent) {
                        // Both conditions must hold. post(7, "a") reaches toObservable(7,
                        // String.class) but not toObservable(8, String.class) or toObservable(7,
                        // Integer.class). A null object fails isInstance and is dropped.
                        return rxEvent.getCode() == code && eventType.isInstance(rxEvent.getObject());
                    }
                })
                .map(new Function<RxMessage, Object>() {
                    @Override
                    public Object apply(RxMessage rxMessage) throws Exception {
                        return rxMessage.getObject();
                    }
                })
                .cast(eventType);
        return new ObservableImpl(o);
    }
}
