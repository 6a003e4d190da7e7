/*
 * Carries one pending page open across a re-initialisation of the voice engine. The constructor
 * stores the activity, target class, request code and values. On success they are handed unchanged
 * to VoiceManager.startActivity; on failure the message is logged and a short toast is shown.
 */
package com.jaltalor.platform.sdk.xiaoyaos.callback;

import android.app.Activity;
import android.widget.Toast;

import com.jaltalor.platform.sdk.xiaoyaos.VoiceManager;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOSImpl;
import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;

/**
 * Opens the voice page that was asked for once the voice engine has been set up again; when that
 * fails the page stays closed and the user is told.
 */
public class ActivityStartCallback implements InitCallback {
    private final Activity activity;
    private final Class<?> activityClass;
    private final int requestCode;
    private final String[] values;

    public ActivityStartCallback(XiaoyaOSImpl os, Activity activity, Class<?> activityClass, int requestCode, String[] values) {
        this.activity = activity;
        this.activityClass = activityClass;
        this.requestCode = requestCode;
        this.values = values;
    }

    @Override
    public void onInitSuccess2() {
        // Init finishes asynchronously, so the activity may already be closing by now; starting a
        // page from it is then skipped.
        if (!activity.isFinishing()) {
            VoiceManager.getInstance().startActivity(activity, activityClass, requestCode, values);
        }
    }

    @Override
    public void onInitFailure2(String message) {
        NluUtils.logError(XiaoyaOSImpl.TAG, "reInit failed", message);
        // The failure is logged even when the activity is finishing; only the toast needs a live
        // activity.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, "语音服务暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
