/*
 * A handle that cancels a subscription and tells whether it is already cancelled.
 */
package com.jaltalor.rxcore;

public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
