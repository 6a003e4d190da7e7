/*
 * Second step of the init chain, handling the result of XiaoyaSDK.initSdk while holding the
 * credential from the token response. Failure ends init via notifyInitFailure with code and
 * message; success calls loginByCredential, whose LoginCallback finishes the chain.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback;
import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;
import com.ximalaya.xiaoya.callback.XYCallback;

public class SdkInitCallback extends XYCallback<Void> {
        public final String credential;
        public final InitCallback listener;
        public final VoiceManager2 manager;

        public SdkInitCallback(VoiceManager2 manager, String credential, InitCallback listener) {
            this.manager = manager;
            this.credential = credential;
            this.listener = listener;
        }

        @Override
        public void onFail(int retCode, String retMsg) {
            this.manager.notifyInitFailure("init sdk onFail   " + retCode + "      " + retMsg, this.listener);
        }

        @Override
        public void onSuccess(Void result) {
            NluUtils.logInfo("AIVoiceManager", "init sdk success");
            this.manager.loginByCredential(this.credential, this.listener);
        }
    }
