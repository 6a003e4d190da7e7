/*
 * Keeps every added subscription in a single CompositeSubscription.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * A plain holder of subscriptions: removeSubscription cancels those held so far,
 * destroySubscription cancels them and every one added afterwards.
 */
public class SimpleSubscriptionEnable implements SubscriptionEnable {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void removeSubscription() {
        // Cancels what is held so far; subscriptions added later are kept again as usual.
        subscriptions.clear();
    }

    public void destroySubscription() {
        // After this, each new subscription is cancelled as soon as it is added.
        subscriptions.unsubscribe();
    }
}
