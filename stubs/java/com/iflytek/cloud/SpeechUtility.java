/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): the app only creates the
 * utility at start; there is no speech engine behind it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            // The params are ignored; the SDK reads the app id from them.
            utility = new SpeechUtility();
        }
        return utility;
    }
}
