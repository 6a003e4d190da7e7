/*
 * Singleton front end for the XiaoyaSDK voice service: it runs a chained initialization, then
 * starts, stops and cancels recognition rounds. initWithParams validates and saves the parameters
 * and requests a token over HTTP. TokenCallback, SdkInitCallback and LoginCallback carry the chain
 * through SDK init and credential login, each failing through notifyInitFailure and the last one
 * setting connected. The initializing flag blocks a second chain while one runs. Listeners live in
 * ObserverHub, and startListening arms a timeout that TimeoutHandler reports unless stop or cancel
 * clears it.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltalor.platform.sdk.xiaoyaos.bean.SDKParam;
import com.jaltalor.platform.sdk.xiaoyaos.util.AudioFocusManager;
import com.jaltalor.platform.sdk.xiaoyaos.util.MainThreadExecutor;
import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;
import com.ximalaya.xiaoya.XiaoyaSDK;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class VoiceManager2 {
    /**
     * 是否已登录成功
     */
    public volatile boolean connected = false;
    /**
     * Set for the whole chain; notifyInitFailure clears it on any failure, and LoginCallback or
     * the already-connected branch clear it on success.
     */
    public volatile boolean initializing = false;
    /**
     * Application context saved by initWithParams and read by initialize and TokenCallback.
     */
    public Context context;
    @SuppressLint("HandlerLeak")
    public Handler timeoutHandler = new TimeoutHandler(Looper.getMainLooper());
    /**
     * SDK 初始化参数
     */
    public SDKParam sdkParam;
    public static VoiceManager2 instance;

    private static final String TAG = "AIVoiceManager";
    private static final int MSG_VAD_TIMEOUT = 2;
    /**
     * 8000 ms after startListening, TimeoutHandler reports "pick_timeout" unless cancelListening
     * or stopListening removed the message first.
     */
    private static final int VAD_TIMEOUT_MS = 8000;



    /**
     * Callers reset initializing before this. On the main thread the listener runs before this
     * returns, otherwise later via a posted InitSuccessTask; a null listener gets only the log
     * line.
     */
    public final void notifySdkReady(com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback listener) {
        NluUtils.logInfo(TAG, "initSDKSuccess");
        if (listener == null) {
            return;
        }

        if (NluUtils.isMainThread()) {
            listener.onInitSuccess2();
        } else {
            MainThreadExecutor
                    .post(new InitSuccessTask(this, listener));
        }
    }

    /**
     * Clears initializing so a later initWithParams can start a new chain, then reports.
     */
    public final void notifyInitFailure(String message, com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback listener) {
        initializing = false;
        reportInitFailure(message, listener);
    }

    /**
     * Leaves initializing untouched, so the busy path in initWithParams can report without ending
     * the running chain.
     */
    private void reportInitFailure(String message, com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback listener) {
        NluUtils.logInfo(TAG, "initSDKFailure：", message);
        if (listener == null) {
            return;
        }
        if (NluUtils.isMainThread()) {
            listener.onInitFailure2(message);
        } else {
            MainThreadExecutor
                    .post(new InitFailureTask(this, listener, message));
        }
    }

    /**
     * Called by TokenCallback; SdkInitCallback carries the credential on to login.
     */
    public final void initSdk(XiaoyaSDK.Config config, String credential, com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback listener) {
        if (config == null) {
            notifyInitFailure("config is null.", listener);
            return;
        }
        XiaoyaSDK.getInstance().initSdk(context, config, new SdkInitCallback(this, credential, listener));
    }

    public final void loginByCredential(String credential, com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback listener) {
        XiaoyaSDK.getInstance().loginByCredential(credential, new LoginCallback(this, listener));
    }

    @SuppressWarnings("WeakerAccess")
    public static VoiceManager2 getInstance() {
        if (instance == null) {
            synchronized (VoiceManager2.class) {
                if (instance == null) {
                    instance = new VoiceManager2();
                }
            }
        }
        return instance;
    }


    /**
     * 使用已保存的参数重新进行一次sdk初始化
     */
    public void initialize(final com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback callback) {
        // Does nothing, not even a callback, unless an earlier initWithParams passed validation.
        if (context != null && sdkParam != null) {
            initWithParams(context, sdkParam.getAppKey(), sdkParam.getAppSecret(), sdkParam.getSn(), sdkParam.getDeviceId(), callback);
        }
    }


    /**
     * @return true 表示执行到初始化流程； false表示参数初始化失败；
     */
    @SuppressWarnings("WeakerAccess")
    public boolean initWithParams(Context context, String appKey, String appSecret, String sn, String deviceId, final com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback initListener) {
        // Returns true although nothing starts; the listener only gets the busy message.
        if (initializing) {
            // This leaves initializing set, so later calls keep failing until the first finishes.
            reportInitFailure("init isDoingInitSDK...", initListener);
            return true;
        }
        initializing = true;

        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(sn)) {
            notifyInitFailure("init sdk error ,constants is null", initListener);
            return false;
        }

        // Saved before any network call so initialize can replay them; each valid call replaces
        // the earlier values.
        sdkParam = new SDKParam(appKey, appSecret, sn, deviceId);
        this.context = context.getApplicationContext();
        NluUtils.logError(TAG, new Object[]{"isLoginCredential " + connected});
        // Already logged in: parameters are refreshed but no request or SDK call is made, and
        // success is reported at once.
        if(connected){
            initializing = false;
            notifySdkReady(initListener);
            return true;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.ximalaya.com/ximalayaos-skill/getToken?").newBuilder()
                .addQueryParameter("deviceId", deviceId)
                .addQueryParameter("deviceType", "2")
                .addQueryParameter("appKey", appKey)
                .addQueryParameter("appSecret", appSecret)
                .addQueryParameter("sn", sn);
        // enqueue returns at once, so true only means the request was sent; the outcome reaches
        // initListener later through the callback chain.
        okHttpClient.newCall(new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build()).enqueue(new TokenCallback(this, initListener, deviceId));

        return true;
    }




    /**
     * 添加一个语音交互状态监听器。
     */
    public void addStateListener(com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback callback) {
        ObserverHub observerHub = ObserverHub.getInstance();
        if (null == observerHub.stateListeners) {
            observerHub.stateListeners = new ArrayList<>();
        }
        // contains keeps each listener once; a null callback is skipped, yet the hub is still
        // registered with the SDK below.
        if (null != callback && !observerHub.stateListeners.contains(callback)) {
            observerHub.stateListeners.add(callback);
        }
        XiaoyaSDK.getInstance().addStateObserver(observerHub);
    }

    /**
     * @param rspCallback 识别结果与交互状态监听器。
     */
    public void addAsrListener(com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback rspCallback) {
        ObserverHub observerHub = ObserverHub.getInstance();
        if (null == observerHub.asrListeners) {
            observerHub.asrListeners = new ArrayList<>();
        }
        if (null != rspCallback && !observerHub.asrListeners.contains(rspCallback)) {
            observerHub.asrListeners.add(rspCallback);
        }
        XiaoyaSDK.getInstance().addASRResultObserver(observerHub);
    }

    /**
     * 开始识别
     */
    @SuppressWarnings("WeakerAccess")
    public boolean startListening() {
        // Not logged in: only a re-init with the saved parameters starts, with its outcome logged,
        // and false is returned; no recognition is queued, so the caller must call again.
        if (!getInstance().connected) {
            getInstance().initialize(new LoggingInitListener(this));
            return false;
        }
        // Focus is requested only when both an AudioManager and a focus listener exist; the timer
        // and recognition start either way.
        AudioFocusManager audioFocusManager = AudioFocusManager.getInstance();
        AudioManager audioManager = audioFocusManager.audioManager;
        if (audioManager != null) {
            AudioManager.OnAudioFocusChangeListener focusChangeListener = audioFocusManager.focusListener;
            if (focusChangeListener != null) {
                audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        //启动识别超时定时器
        timeoutHandler.sendEmptyMessageDelayed(MSG_VAD_TIMEOUT, VAD_TIMEOUT_MS);
        // Each call arms another timer message; removeMessages in stop or cancel clears every
        // pending one at once.
        XiaoyaSDK.getInstance().startRecognize();
        return true;
    }


    /**
     * 停止识别
     */
    @SuppressWarnings("WeakerAccess")
    public boolean stopListening() {

        // Cleared before the connected check, so a pending timeout is dropped even when not logged
        // in.
        timeoutHandler.removeMessages(MSG_VAD_TIMEOUT);
        if (!getInstance().connected) {
            return false;
        }
        AudioFocusManager.getInstance().abandonAudioFocus();
        XiaoyaSDK.getInstance().stopRecognize();
        return true;
    }


    /**
     * 取消本轮语音交互，直接致idle
     */
    @SuppressWarnings("WeakerAccess")
    public boolean cancelListening() {
        // Same steps as stopListening, so both end the round and clear the timer the same way.
        timeoutHandler.removeMessages(MSG_VAD_TIMEOUT);
        if (!getInstance().connected) {
            return false;
        }
        //放弃音频焦点
        AudioFocusManager.getInstance().abandonAudioFocus();
        XiaoyaSDK.getInstance().stopRecognize();
        return true;
    }

    /**
     * 移除识别结果监听
     *
     * @param listener 监听器
     */

    public void removeAsrListener(com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback listener) {
        ObserverHub.getInstance().removeAsrListener(listener);
    }

    /**
     * 移除收音状态监听
     *
     * @param listener 监听器
     */
    public void removeStateListener(com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback listener) {
        // The hub also unregisters itself as the SDK state observer, so remaining state listeners
        // get no events until addStateListener runs again.
        ObserverHub.getInstance().removeStateListener(listener);
    }


    /**
     * Static and independent of login state; the flag goes straight to the SDK.
     */
    public static void setPlayerEnabled(boolean enabled) {
        XiaoyaSDK.getInstance().setPlayerEnabled(enabled);
    }

}
