/*
 * Defines what the rest of the app may ask of the voice assistant. ImplLoader creates the one
 * instance by reflection when ImplLoader is first used. The instance, its alias impl and the two
 * accessor methods are all null when the class cannot be created, so callers must check
 * isAvailable first.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.reflect.ReflectUtil;

/**
 * The XiaoyaOS voice assistant: its SDK set-up, the listener of its results and the voice pages.
 * The implementation (XiaoyaOSImpl) is loaded by name; without it the voice features are off.
 */
public interface XiaoyaOS {

    void initSDK(Context context, String appKey, String appSecret, String sn, String deviceId);

    /** null stops listening. */
    void setVoiceListener(VoiceListener listener);

    void startOSActivity(Activity activity, String[] values);

    void startOSFloatActivity(Activity activity, int requestCode, String[] values);

    /** A recognised text and whether it is final. */
    interface VoiceListener {
        void onResult(String result, boolean isFinal);
    }

    /** A voice listener that is also told when the assistant's login token was refreshed. */
    interface TokenRefreshListener extends VoiceListener {
    }

    /**
     * The instance is created once during ImplLoader's class initialisation, and because the field
     * is final, a null result stays null for the life of the process.
     */
    class ImplLoader {
        /** The implementation, or null when it is not in the build. */
        public static final XiaoyaOS instance = ReflectUtil.createInstance("com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOSImpl");
        /**
         * impl holds the same reference as instance under a second name.
         */
        public static final XiaoyaOS impl = instance;

        public static boolean isAvailable() {
            return instance != null;
        }

        public static XiaoyaOS instance() {
            return instance;
        }

        /**
         * Returns instance as well, so impl() and instance() give the same answer.
         */
        public static XiaoyaOS impl() {
            return instance;
        }
    }
}
