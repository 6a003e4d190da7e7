/*
 * Login screen that callers open with startActivityForResult; a successful login sets RESULT_OK
 * and then runs the inherited success handling, while a cancel goes straight to the parent.
 */
package com.jaltalor.platform.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;

/**登录界面。<p>
 */
public final class LoginActivity extends DialogLoginActivity {

    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void callLoginSuccess(AccessTokenCache cache, UserProfile userProfile) {
        // The code is set before the parent handler runs, so it is already in place if that
        // handler closes the screen.
        setResult(Activity.RESULT_OK);
        super.callLoginSuccess(cache, userProfile);
    }

    @Override
    public void callUserCancel() {
        super.callUserCancel();
    }
}
