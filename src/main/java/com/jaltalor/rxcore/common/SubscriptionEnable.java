/*
 * Lets an owner collect its subscriptions so it can cancel them together later.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;

/**
 * Owner of subscriptions (a screen or presenter) that releases them when it goes away.
 */
public interface SubscriptionEnable {
    void addSubscription(Subscription subscription);
}
