/*
 * Base Activity that inflates the layout named by getLayoutId in onCreate and owns the
 * Subscriptions handed to addSubscription, collecting them in a lazily created
 * CompositeSubscription and unsubscribing them all in onDestroy so pending work stops with the
 * activity.
 */
package com.jaltalor.platform.xiaoyaos.ui;

import android.app.Activity;
import android.os.Bundle;

import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * description: 可实现对订阅的管理
 */

public abstract class BaseSubscriptionActivity extends Activity implements SubscriptionEnable {
    private CompositeSubscription subscriptions;

    @Override
    public void addSubscription(Subscription s) {
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(s);
    }

    public void clearSubscriptions() {
        // An empty composite is left in place; otherwise it is unsubscribed and dropped, so the
        // next addSubscription starts a fresh one.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearSubscriptions();
    }
}
