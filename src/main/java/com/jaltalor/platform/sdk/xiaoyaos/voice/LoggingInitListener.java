/*
 * InitCallback that only logs init results under the AIVoiceManager tag, info on success and error
 * with the message on failure; startListening passes it when starting re-initialization.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;

public class LoggingInitListener implements com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback {

    public LoggingInitListener(VoiceManager2 manager) {
    }

    @Override
    public void onInitSuccess2() {
        NluUtils.logInfo("AIVoiceManager", "onInitSuccess()");
    }

    @Override
    public void onInitFailure2(String message) {
        NluUtils.logError("AIVoiceManager", new Object[]{"onInitFailure() " + message});
    }
}
