/*
 * Collects subscriptions in a list guarded by the instance lock; clear cancels the current ones,
 * while unsubscribe also closes the holder for good.
 */
package com.jaltalor.rxcore.subscriptions;

import com.jaltalor.rxcore.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds subscriptions and unsubscribes them together. Once unsubscribed, whatever is added later
 * is unsubscribed at once.
 */
public class CompositeSubscription implements Subscription {
    private final List<Subscription> subscriptions = new ArrayList<>();
    private boolean unsubscribed;

    public void add(Subscription s) {
        // A null subscription is ignored.
        if (s == null) {
            return;
        }
        synchronized (this) {
            if (!unsubscribed) {
                subscriptions.add(s);
                return;
            }
        }
        // Runs outside the lock, so a late subscription is cancelled without blocking other
        // callers.
        s.unsubscribe();
    }

    public synchronized boolean hasSubscriptions() {
        return !unsubscribed && !subscriptions.isEmpty();
    }

    /** Unsubscribes what is held and keeps accepting new subscriptions. */
    public void clear() {
        List<Subscription> held;
        synchronized (this) {
            // Copies and empties the list under the lock, then cancels outside it, so other
            // subscriptions' unsubscribe code never runs while the lock is held and cannot
            // deadlock on it.
            held = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription s : held) {
            s.unsubscribe();
        }
    }

    @Override
    public void unsubscribe() {
        synchronized (this) {
            unsubscribed = true;
        }
        clear();
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return unsubscribed;
    }
}
