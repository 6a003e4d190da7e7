/*
 * Declares the callback through which bind and unbind requests report results.
 */
package com.jaltalor.platform.sdk.user;

import android.support.annotation.Keep;

public interface BindThirdUser {

    @Keep
    interface BindThirdUserCallback {

        void onSuccess(String success);

        void onFailure(Exception e);
    }
}
