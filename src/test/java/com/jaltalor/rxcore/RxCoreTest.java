/*
 * Exercises the project's Observable wrapper: creation from a function, flatMap chaining, errors
 * turned into message strings by CommonObserver, interval timers on the main looper, subscription
 * containers, and an event bus keyed by code and type. Tests with timers or the bus move the main
 * looper forward by hand, so their deliveries are checked only after it is idled.
 */
package com.jaltalor.rxcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxCoreTest {

    @Test
    public void createAndFlatMapDeliverThroughRxJava() {
        final List<String> got = new ArrayList<>();
        final String[] error = {null};
        // The create function's return value becomes the single emitted item, 20 here.
        Observable.create(new Func1<Void, Integer>() {
            @Override
            public Integer call(Void v) {
                return 20;
            }
        }).flatMap(new Func1<Integer, Observable<String>>() {
            @Override
            public Observable<String> call(final Integer n) {
                // flatMap replaces each item with the observable returned here, so 20 becomes
                // "n=21".
                return Observable.create(new Func1<Void, String>() {
                    @Override
                    public String call(Void v) {
                        return "n=" + (n + 1);
                    }
                });
            }
        }).subscribe(new CommonObserver<String>() {
            @Override
            public void onNext(String s) {
                got.add(s);
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        // Checked right after subscribe, with no looper idle, so the delivery has already happened
        // by the time subscribe returns.
        assertEquals("[n=21]", got.toString());
        assertEquals(null, error[0]);
    }

    @Test
    public void errorsReachCommonObserverAsTheirMessage() {
        final String[] error = {null};
        Observable.create(new Func1<Void, String>() {
            @Override
            public String call(Void v) {
                // The thrown exception reaches onError, and CommonObserver passes on only its
                // message.
                throw new IllegalStateException("no token");
            }
        }).subscribe(new CommonObserver<String>() {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        assertEquals("no token", error[0]);
    }

    @Test
    public void unsubscribedIntervalStopsTicking() {
        final List<Long> ticks = new ArrayList<>();
        // The first tick comes at 0 ms, then one every 100 ms.
        Subscription subscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long tick) {
                ticks.add(tick);
            }
        });
        // 250 ms covers the ticks at 0, 100 and 200, so at least two must have arrived.
        shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        int seen = ticks.size();
        assertTrue(seen >= 2);
        subscription.unsubscribe();
        assertTrue(subscription.isUnsubscribed());
        // Another 500 ms would bring about five more ticks if unsubscribe had not stopped the
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(seen, ticks.size());
    }

    @Test
    public void compositeAndSimpleSubscriptionEnableRelease() {
        CompositeSubscription composite = new CompositeSubscription();
        Flag a = new Flag();
        composite.add(a);
        assertTrue(composite.hasSubscriptions());
        // Unsubscribing the composite releases every member and empties it.
        composite.unsubscribe();
        assertTrue(a.isUnsubscribed());
        assertFalse(composite.hasSubscriptions());
        Flag late = new Flag();
        // Once the composite is unsubscribed, add unsubscribes a newcomer at once instead of
        // holding it.
        composite.add(late);
        assertTrue("added after unsubscribe is dropped at once", late.isUnsubscribed());

        // removeSubscription releases the current subscriptions but keeps the holder open;
        // destroySubscription closes it for good, like the composite.
        SimpleSubscriptionEnable holder = new SimpleSubscriptionEnable();
        Flag first = new Flag();
        holder.addSubscription(first);
        holder.removeSubscription();
        assertTrue(first.isUnsubscribed());
        Flag second = new Flag();
        holder.addSubscription(second);
        assertFalse("remove keeps the holder usable", second.isUnsubscribed());
        holder.destroySubscription();
        assertTrue(second.isUnsubscribed());
        Flag third = new Flag();
        holder.addSubscription(third);
        assertTrue("destroy drops later ones too", third.isUnsubscribed());
    }

    @Test
    public void busDeliversOnlyTheMatchingCodeAndType() {
        // toObservable(code, type) gets only the posts whose code and payload type both match.
        RxBus bus = Observable.createRxBus();
        final List<String> got = new ArrayList<>();
        Subscription subscription = bus.toObservable(7, String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                got.add(s);
            }
        });
        bus.post(7, "paid");
        // The first post has the wrong code and the second the wrong type, so neither reaches the
        // subscriber.
        bus.post(8, "other code");
        bus.post(7, 42);
        // Idled so that any delivery queued on the main looper has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[paid]", got.toString());
        subscription.unsubscribe();
        // After unsubscribe, even a matching post is no longer delivered.
        bus.post(7, "after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[paid]", got.toString());
    }

    /**
     * A minimal Subscription that records whether it was released, so tests can see what the
     * containers did to it.
     */
    private static class Flag implements Subscription {
        private boolean unsubscribed;

        @Override
        public void unsubscribe() {
            unsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
