/*
 * Adds no behaviour to AppLoginHelper: the constructor passes the context, callback and
 * subscription holder straight through, and Callback only renames LoginCallback so the login page
 * can type its listener by this class.
 */
package com.jaltalor.platform.logic.quick;

import android.content.Context;

import com.jaltalor.platform.login.oauth.AppLoginHelper;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Another name of AppLoginHelper (login through the platform's own app) for the login page.
 */
public class QuickLoginHelper extends AppLoginHelper {

    public interface Callback extends AppLoginHelper.LoginCallback {
    }

    public QuickLoginHelper(Context context, Callback callback, SubscriptionEnable subscriptionEnable) {
        super(context, callback, subscriptionEnable);
    }
}
