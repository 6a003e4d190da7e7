/*
 * Last step of the init chain, handling the result of loginByCredential: failure ends init via
 * notifyInitFailure with code and message, and success marks the manager connected and no longer
 * initializing, then reports readiness.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback;
import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;
import com.ximalaya.xiaoya.callback.XYCallback;

public class LoginCallback extends XYCallback<Void> {
        public final InitCallback listener;
        public final VoiceManager2 manager;

        public LoginCallback(VoiceManager2 manager, InitCallback listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onFail(int retCode, String retMsg) {
            this.manager.notifyInitFailure("login credential onFail " + retCode + "    " + retMsg, this.listener);
        }

        @Override
        public void onSuccess(Void result) {
            NluUtils.logInfo("AIVoiceManager", "login credential success - ");
            VoiceManager2 voiceManager = this.manager;
            // Flags are updated before notifySdkReady, so a listener run synchronously from it
            // already sees connected true and can start listening.
            voiceManager.connected = true;
            voiceManager.initializing = false;
            voiceManager.notifySdkReady(this.listener);
        }
    }
