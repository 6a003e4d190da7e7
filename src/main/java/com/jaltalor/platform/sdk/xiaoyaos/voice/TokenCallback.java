/*
 * Handles the token response that initWithParams requests, the first step of the init chain. Gson
 * parses the body into a XiaoyaosToken; a null body or token, or a code other than 1, ends init
 * through notifyInitFailure. Otherwise the token data yields the SDK config, built from the
 * manager's context and the device id, plus the login credential, and both are passed to initSdk.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.bean.XiaoyaosToken;
import com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback;
import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;
import com.google.gson.Gson;
import com.ximalaya.xiaoya.XiaoyaSDK;

import okhttp3.Call;

public class TokenCallback extends com.jaltalor.platform.sdk.xiaoyaos.callback.ConfigFetchCallback {
        public final String deviceId;
        public final InitCallback listener;
        public final VoiceManager2 manager;

        public TokenCallback(VoiceManager2 manager, InitCallback listener, String deviceId) {
            this.manager = manager;
            this.listener = listener;
            this.deviceId = deviceId;
        }

        @Override
        public void onConfigFetched(Call call, String configStr) {
            XiaoyaosToken xiaoyaosToken = null;
            if (configStr != null) {
                xiaoyaosToken = new Gson().fromJson(configStr, XiaoyaosToken.class);
            }
            if (xiaoyaosToken == null) {
                this.manager.notifyInitFailure("xiaoyaosToken is null", this.listener);
                return;
            }
            NluUtils.logInfo("AIVoiceManager", "fetch config xiaoyaosToken.getMsg：" + xiaoyaosToken.getMsg());
            // Only code 1 passes; the failure message carries the whole body, as "fetch config
            // fail " followed by the JSON.
            if (xiaoyaosToken.getCode() != 1) {
                this.manager.notifyInitFailure("fetch config fail " + configStr, this.listener);
                return;
            }
            Object[] logArgs = {"fetch config success ：" + configStr};
            XiaoyaSDK.Config config = xiaoyaosToken.getData().transformationOSConfig(this.manager.context, this.deviceId);
            String credential = xiaoyaosToken.getData().getCredential();
            this.manager.initSdk(config, credential, this.listener);
        }
    }
