/*
 * Single object the SDK calls as both ASR result and UX state observer, fanning each event out to
 * the listener lists that VoiceManager2.addStateListener and addAsrListener fill. NLU results go
 * to the ErrorCallback list, while UX states and parsed ASR text go to the ProgressCallback list.
 * Both lists start null and are created on first add, so each dispatch checks for null or empty
 * first. TimeoutHandler also reads stateListeners directly.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;
import com.ximalaya.xiaoya.XiaoyaSDK;
import com.ximalaya.xiaoya.observer.ASRResultObserver;
import com.ximalaya.xiaoya.observer.UXStateObserver;

import java.util.List;

import org.json.JSONObject;

public class ObserverHub implements ASRResultObserver, UXStateObserver {
    public static ObserverHub instance;
    /**
     * Receives NLU strings and the timeout error; null until the first addStateListener.
     */
    public List<com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback> stateListeners;
    /**
     * Receives UX states and ASR text; null until the first addAsrListener.
     */
    public List<com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback> asrListeners;

    public static ObserverHub getInstance() {
        if (instance == null) {
            synchronized (ObserverHub.class) {
                if (instance == null) {
                    instance = new ObserverHub();
                }
            }
        }
        return instance;
    }

    /**
     * The raw NLU string goes unchanged to onError of each non-null listener; with none registered
     * it is dropped.
     */
    @Override
    public void onNluResultReceive(String nlu) {
        List<com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback> errorCallbackList = this.stateListeners;
        if (errorCallbackList != null && errorCallbackList.size() > 0) {
            for (com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback errorCallback : this.stateListeners) {
                if (errorCallback != null) {
                    errorCallback.onError(nlu);
                }
            }
        }
    }

    @Override
    public void onUXStateChanged(int uxState) {
        NluUtils.logError("XiaoyaSDKHelper", new Object[]{"onUXStateChanged：" + uxState});
        // Only states 0, 1 and 2 are forwarded; any other value is logged above and goes no
        // further.
        if (uxState == 0 || uxState == 1 || uxState == 2) {
            List<com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback> progressCallbacks = this.asrListeners;
            if (progressCallbacks != null && progressCallbacks.size() > 0) {
                for (com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback progressCallback : this.asrListeners) {
                    progressCallback.onStateChanged(uxState);
                }
            }
        }
    }

    @Override
    public void onASRResultReceive(String asrResult) {
        NluUtils.logInfo("XiaoyaSDKHelper", "onASRResultReceive------", asrResult);
        try {
            // Expects JSON with a boolean isEnd and a string asr, so {"isEnd":true,"asr":"hi"}
            // reaches each listener as onComplete(true, "hi"); a parse error or missing field is
            // logged and no listener is called.
            JSONObject resultObj = new JSONObject(asrResult);
            boolean isEnd = resultObj.getBoolean("isEnd");
            String asr = resultObj.getString("asr");
            List<com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback> progressCallbacks = this.asrListeners;
            if (progressCallbacks != null && progressCallbacks.size() > 0) {
                for (com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback progressCallback : this.asrListeners) {
                    progressCallback.onComplete(isEnd, asr);
                }
            }
        } catch (Exception e) {
            NluUtils.logInfo("XiaoyaSDKHelper", "onASRResultReceive exception：", e.getMessage());
            e.printStackTrace();
        }
    }

    public void removeStateListener(com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback errorCallback) {
        // Unregisters the hub from the SDK before removing the listener, so remaining listeners
        // get no events until an add call registers the hub again.
        XiaoyaSDK.getInstance().removeStateObserver(this);
        List<com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback> errorCallbackList = this.stateListeners;
        if (errorCallbackList != null) {
            errorCallbackList.remove(errorCallback);
        }
    }

    public void removeAsrListener(com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback progressCallback) {
        XiaoyaSDK.getInstance().removeASRResultObserver(this);
        List<com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback> progressCallbacks = this.asrListeners;
        if (progressCallbacks != null) {
            progressCallbacks.remove(progressCallback);
        }
    }
}
