/*
 * A lazily created singleton that sits between XiaoyaOSImpl and VoiceManager2. It keeps at most
 * one host listener registered with the engine: setIVoiceListener removes the previous listener
 * before adding the new one, and cleanVoiceListener removes it without a replacement. Voice pages
 * are started with the hint words and an int under the two extra keys, which PickupActivity and
 * PickupFloatingActivity read back.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback;
import com.jaltalor.platform.sdk.xiaoyaos.voice.LoggingInitListener;
import com.jaltalor.platform.sdk.xiaoyaos.voice.VoiceManager2;

/**
 * What XiaoyaOSImpl asks of the voice engine (VoiceManager2): set-up, the host's one result
 * listener, and the voice pages.
 */
public class VoiceManager {
    /** The hint words a voice page shows (String[]). */
    public static final String EXTRA_VALUES = "values";
    /** The int the page was started with; the floating page takes it as the top of its window. */
    public static final String EXTRA_REQUEST_CODE = "requestCode";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VoiceManager instance;

    /**
     * The one host listener added to VoiceManager2, kept so it can be removed later; null when
     * there is none.
     */
    private ProgressCallback voiceListener;

    /**
     * Synchronized, so two threads calling for the first time at once cannot create two instances.
     */
    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void initSDK(Context context, String appKey, String appSecret, String sn, String deviceId) {
        VoiceManager2 manager = VoiceManager2.getInstance();
        // The outcome of set-up goes to a LoggingInitListener that is given the engine, and this
        // method reports nothing back to its caller.
        manager.initWithParams(context, appKey, appSecret, sn, deviceId, new LoggingInitListener(manager));
    }

    /** Replaces the listener set before. */
    public void setIVoiceListener(ProgressCallback listener) {
        // Without this removal, the old listener would go on receiving results alongside the new
        // one.
        cleanVoiceListener();
        voiceListener = listener;
        // The new listener is registered with the engine as it is, with no null check here.
        VoiceManager2.getInstance().addAsrListener(listener);
    }

    /**
     * Safe to call repeatedly; once the field is null it does nothing.
     */
    public void cleanVoiceListener() {
        if (voiceListener != null) {
            VoiceManager2.getInstance().removeAsrListener(voiceListener);
            voiceListener = null;
        }
    }

    public void startActivity(Activity activity, Class<?> activityClass, int requestCode, String[] values) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(EXTRA_VALUES, values);
        // requestCode travels as a plain extra and startActivityForResult is not used, so no
        // result comes back to the caller's onActivityResult.
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        activity.startActivity(intent);
    }
}
