/*
 * Exposes a singleton facade over a native layer. Most playback, voice, login and status calls
 * first check that setup succeeded and then forward to NativeFuncManager. Slower network-bound
 * calls run on BackgroundExecutor and report back through XYCallback via
 * BackgroundExecutor.runOnMainThread. initSdk must succeed first: it registers a connectivity
 * receiver and an activity lifecycle monitor, copies model, license and config files from assets
 * into an app-specific model directory, then passes those full paths to the native init and sets
 * the initialized flag. Observer add and remove calls go straight to ObserverManager. The
 * loginInProgress flag is shared between loginByCredential and refreshAccessToken so that a
 * refresh waits for a login that is under way.
 */
package com.ximalaya.xiaoya;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.xiaoya.util.AppLifecycleMonitor;
import com.ximalaya.xiaoya.util.AssetCopier;
import com.ximalaya.xiaoya.util.BackgroundExecutor;
import com.ximalaya.xiaoya.callback.XYCallback;
import com.ximalaya.xiaoya.observer.ASRResultObserver;
import com.ximalaya.xiaoya.observer.AsrStatusObserver;
import com.ximalaya.xiaoya.observer.BluetoothObserver;
import com.ximalaya.xiaoya.observer.NetworkStatusObserver;
import com.ximalaya.xiaoya.observer.ObserverManager;
import com.ximalaya.xiaoya.observer.PlayBackStateObserver;
import com.ximalaya.xiaoya.observer.PushObserver;
import com.ximalaya.xiaoya.observer.UXStateObserver;
import com.ximalaya.xiaoya.observer.VolumeChangedObserver;
import com.ximalaya.xiaoya.observer.WakeupObserver;
import com.ximalaya.xiaoya.player.IPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 小雅API接口类 */
public class XiaoyaSDK {

    //<editor-fold desc="注解类">

    /** API接口功能注解 */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.PARAMETER})
    public @interface ApiTarget {
    }

    /** API参数注意细节注解 */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamTarget {
    }

    //</editor-fold>

    //<editor-fold desc="常量，成员变量">

    public static final String TAG = "XiaoyaSDK";
    /** 模型配置文件名 */
    public static final String DMS_FILE_NAME = "s_1.dms";
    /**
     * initSdk appends each of these names to the model directory path, which already ends in a
     * slash. DEVICE_LOG_DIR_NAME keeps its own trailing slash so the native init receives it as a
     * directory path.
     */
    public static final String ORION_DB_FILE_NAME = "OrionClient.db";
    public static final String DEVICE_LOG_DIR_NAME = "device_log/";
    public static final String LICENSE_FILE_NAME = "xiaoyaos_license";
    public static final String CONFIG_FILE_NAME = "xiaoya_open_platform_config.ini";
    /**
     * Eagerly created in the static initializer. The constructor's no-argument Handler binds to
     * the Looper of whichever thread first loads this class, and it throws if that thread has no
     * Looper.
     */
    public static XiaoyaSDK instance = new XiaoyaSDK();

    /**
     * Values meant for setPersonMode. That method forwards the int unchanged to the native layer,
     * so nothing here checks that it is 0, 1 or 2.
     */
    public static final int PERSON_MODE_DEFAULT = 0;
    public static final int PERSON_MODE_CHILD = 1;
    public static final int PERSON_MODE_CUSTOMIZED = 2;
    /** sdk初始化错误码 */
    /** license校验错误 */
    public static final int INIT_FAIL_CODE_CHECK_LICENSE_FAIL = -1;
    /** 存储空间不足 */
    public static final int INIT_FAIL_CODE_NO_SPACE_LEFT = -2;
    /**
     * State codes for notifyBluetoothState, which passes the int straight to the native layer
     * without checking its range.
     */
    public static final int BLUETOOTH_STATE_PLAY = 1;
    public static final int BLUETOOTH_STATE_PAUSE = 2;
    public static final int BLUETOOTH_STATE_OPEN = 3;
    public static final int BLUETOOTH_STATE_CLOSE = 4;
    public static final int BLUETOOTH_STATE_CONNECTED = 5;
    public static final int BLUETOOTH_STATE_DISCONNECTED = 6;

    /**
     * Application context set by initSdk. While it is null, isSdkInited is false and
     * ensureInitialized blocks guarded calls. reportNetworkState also reads it, so that method
     * needs initSdk to have run first.
     */
    public Context context;
    /**
     * Bound to the Looper of the thread that created this instance. loginByCredential posts its
     * 3-second reset of loginInProgress here.
     */
    public Handler handler;
    /**
     * Only read by isPlayerEnabled and written by setPlayerEnabled. No other method in this class
     * consults it.
     */
    public boolean playerEnabled;
    /**
     * Held for the app and returned by getCustomPlayer. Nothing in this class calls methods on it.
     */
    public IPlayer customPlayer;
    /**
     * Replaced on each registerLifecycleObserver call. The old monitor is released and
     * unregistered first, so only one foreground listener stays registered.
     */
    public AppLifecycleMonitor lifecycleMonitor;
    /**
     * Created lazily by getMicController on the first mic-related call.
     */
    public MicController micController;
    /**
     * Volatile so that a write made by initSdk is visible to guarded calls made from other
     * threads. It becomes true only after the native init returns 0.
     */
    public volatile boolean initialized;
    /**
     * Stays 0 until an initSdk failure with a non-null callback stores
     * INIT_FAIL_CODE_CHECK_LICENSE_FAIL or INIT_FAIL_CODE_NO_SPACE_LEFT.
     */
    public volatile int initFailCode;

    /**
     * Six 256-byte output rows and two 256-byte input rows. The getters hand out these same
     * arrays, so whatever is written through them is what writeBuffers sends to the native layer.
     */
    public final byte[][] outputBuffer = new byte[6][256];
    public final byte[][] inputBuffer = new byte[2][256];

    //</editor-fold>

    //<editor-fold desc="SDK创建和构造函数">

    public static XiaoyaSDK getInstance() {
        return instance;
    }

    /**
     * Public, so more instances can exist beside the singleton. Each has its own context, flags
     * and Handler, while every NativeFuncManager call is static and shared. A new instance starts
     * with the player enabled, not initialized, and fail code 0.
     */
    public XiaoyaSDK() {
        handler = new Handler();
        playerEnabled = true;
        initialized = false;
        initFailCode = 0;
    }

    //</editor-fold>

    // <editor-fold desc="控制接口">
    /** 播放音频 */
    @ApiTarget
    public void play() {
        // When initSdk has not succeeded, this logs and returns without reaching the native layer.
        // The same guard precedes most control calls below.
        if (!ensureInitialized()) return;
        NativeFuncManager.play();
    }

    /** 暂停音频播放 */
    @ApiTarget
    public void pause() {
        if (!ensureInitialized()) return;
        NativeFuncManager.pause();
    }

    /**
     * 音乐点播
     *
     * @param musicId 音乐id
     * @param callback 回调
     */
    @ApiTarget
    public void playMusic(final String musicId, final XYCallback<Void> callback) {
        // This method has no initialization guard, unlike play. The native request runs off the
        // calling thread, and the outcome is then delivered through
        // BackgroundExecutor.runOnMainThread.
        BackgroundExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The native boolean selects which runnable is posted: true leads to
                        // onSuccess(null), and false leads to onFail with code -1.
                        final boolean ret = NativeFuncManager.playMusic(musicId);
                        BackgroundExecutor.runOnMainThread(
                                ret
                                        ? (new Runnable() {
                                    @Override
                                    public void run() {
                                        // With a null callback, the request still runs but its
                                        // outcome is dropped.
                                        if (callback != null) callback.onSuccess(null);
                                    }
                                })
                                        : (new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null)
                                            callback.onFail(
                                                    -1,
                                                    "\u70b9\u64ad\u97f3\u4e50\u5931\u8d25");
                                    }
                                }));
                    }
                }
        );
    }

    /**
     * 专辑节目点播
     *
     * @param albumId 专辑id
     * @param trackId 节目id
     * @param callback 回调
     */
    @ApiTarget
    public void playContentTrack(final String albumId, final String trackId,
                                 final XYCallback<Void> callback) {
        // Uses the same background-then-main-thread flow as playMusic, also with no initialization
        // guard. The album id and track id go together to one native call, exactly as given.
        BackgroundExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        final boolean ret = NativeFuncManager.playAlbum(albumId, trackId);
                        BackgroundExecutor.runOnMainThread(
                                ret
                                        ? (new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) callback.onSuccess(null);
                                    }
                                })
                                        : (new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null)
                                            callback.onFail(
                                                    -1,
                                                    "\u70b9\u64ad\u4e13\u8f91\u5931\u8d25");
                                    }
                                }));
                    }
                }
        );
    }

    /** 播放下一曲 */
    @ApiTarget
    public void next() {
        if (!ensureInitialized()) return;
        NativeFuncManager.next();
    }

    /** 播放上一曲 */
    @ApiTarget
    public void previous() {
        if (!ensureInitialized()) return;
        NativeFuncManager.previous();
    }

    /** 设置音量 */
    @ApiTarget
    public void setVolume(float volume) {
        // The float is forwarded unchanged. getMaxVolume reports 10, but no range check happens
        // here.
        if (!ensureInitialized()) return;
        NativeFuncManager.setVolume(volume);
    }

    /** 注册绑定服务 */
    @ApiTarget
    public void registerBindService() {
        // The guard runs on the caller's thread, so an uninitialized SDK never queues the
        // registration. Only the native call itself runs in the background.
        if (!ensureInitialized()) return;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NativeFuncManager.registerBindService();
            }
        });
    }

    /** 注册推送服务 */
    @ApiTarget
    public void registerPushService() {
        // Same pattern as registerBindService: guard on the caller's thread, native registration
        // on BackgroundExecutor.
        if (!ensureInitialized()) return;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NativeFuncManager.registerPushService();
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="语音相关接口">

    /** 开启语音识别（点击 / 语音交互） */
    @ApiTarget
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void startRecognize() {
        if (!ensureInitialized()) return;
        // The mic is started before native recognition is requested. If start throws, the native
        // call is skipped, and the exception is logged and swallowed, so the caller receives no
        // failure signal.
        try {
            getMicController().start();
            NativeFuncManager.startRecognize();
        } catch (Exception e) {
            Log.e(TAG, "startRecognize() 失败");
            e.printStackTrace();
        }
    }

    /** 取消语音交互和识别 */
    @ApiTarget
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void stopRecognize() {
        if (!ensureInitialized()) return;
        try {
            // Steps run in the reverse order of startRecognize: native recognition stops first,
            // then the mic. If the native stop throws, the mic stays running.
            NativeFuncManager.stopRecognize();
            getMicController().stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecognize() 失败");
            e.printStackTrace();
        }
    }

    /** 关闭或开启唤醒词唤醒 */
    @ApiTarget
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void disableKeywordWakeup(boolean disable) {
        if (!ensureInitialized()) return;
        try {
            // The shared MicController is toggled before the native wake-up flag changes. This
            // also affects the mic state that startRecognize, enableMic and disableMic use.
            if (disable) {
                getMicController().stop();
            } else {
                getMicController().start();
            }
            NativeFuncManager.disableKeywordWakeup(disable);
        } catch (Exception e) {
            Log.e(TAG, "stopRecognize() 失败");
            e.printStackTrace();
        }
    }

    /** SDK内置MIC开启 */
    @ApiTarget
    public void enableMic() {
        // No initialization guard, so the mic can be toggled before initSdk. A failure is only
        // printed.
        try {
            getMicController().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** SDK内置MIC关闭 */
    @ApiTarget
    public void disableMic() {
        try {
            getMicController().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 启用自定义唤醒词 */
    @ApiTarget
    public void enableCustomizedKeyword(String keyword, String path) {
        // Not guarded by ensureInitialized. The keyword and path reach the native layer as given,
        // even before initSdk.
        NativeFuncManager.enableCustomizedKeyword(keyword, path);
    }

    /** 停用自定义唤醒词 */
    @ApiTarget
    public void disableCustomizedKeyword() {
        NativeFuncManager.disableCustomizedKeyword();
    }

    /**
     * 本地TTS播放
     */
    @ApiTarget
    public void playLocalTTS(final String text) {
        if (!ensureInitialized()) return;
        NativeFuncManager.playLocalTTS(text);
    }

    /**
     * Returns the native result directly, with no initialization check and no validation of the
     * state code.
     */
    public boolean notifyBluetoothState(int state) {
        return NativeFuncManager.notifyBluetoothState(state);
    }

    /**
     * Latitude comes first, then longitude, and both are passed without range checks or an
     * initialization guard.
     */
    public void setLocation(double lat, double lon) {
        NativeFuncManager.setLocation(lat, lon);
    }

    /** 启动mqtt */
    @ApiTarget
    public void startMqtt() {
        // The guard runs on the caller's thread, and the native start runs on BackgroundExecutor
        // with no result reported back.
        if (!ensureInitialized()) return;
        BackgroundExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        NativeFuncManager.startMqtt();
                    }
                }
        );
    }

    //</editor-fold>

    //<editor-fold desc="SDK状态接口">

    /** SDK初始化函数
     */
    @Deprecated
    public void initSdk(final Context context, final String productID, final String productSecret,
                        final String platformID, final String packageForLicense,
                        final String deviceId,
                        final String licenseData,
                        final String wakeupFileName,
                        final XYCallback<Void> callback
    ) {
        // A null context means init never ran on this instance, so the initialized flag is cleared
        // before the repeat-call check.
        if (this.context == null) initialized = false;
        // A repeat call after a success does nothing but report success again. Any different
        // arguments in later calls are ignored.
        if (initialized) {
            if (callback != null) callback.onSuccess(null);
            return;
        }
        // The application context is stored rather than the given one, so no Activity is held. The
        // Application cast below relies on this.
        this.context = context.getApplicationContext();

        // 控制日志大小
        NativeFuncManager.setLogFileMaxSize(1024 * 1024);
        // 传入固定的 IMEI
        NativeFuncManager.setImei("354360070173562");

        // The receiver and the lifecycle monitor are set up before the storage and license steps,
        // so both remain registered even when init fails further down.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(networkReceiver, filter);
        // In a normal app process, getApplicationContext returns the Application instance, which
        // registerActivityLifecycleCallbacks needs.
        registerLifecycleObserver((Application) this.context.getApplicationContext());
        // Runs once now, so operator and network type are recorded without waiting for the first
        // connectivity broadcast.
        reportNetworkState();
        final String modelInfo = Build.BRAND + ":" + Build.MODEL;
        NativeFuncManager.setRomVer(Build.VERSION.RELEASE);
        // getExternalFilesDir returns null when shared storage is unavailable. That case is
        // reported with the no-space code.
        File sdcardFile = this.context.getExternalFilesDir(null);
        if (sdcardFile == null) {
            if (callback != null) {
                initFailCode = INIT_FAIL_CODE_NO_SPACE_LEFT;
                callback.onFail(initFailCode, "sdk 初始化失败, 存储空间不足");
            }
            return;
        }
        // Every file lands in the model subfolder. For example, with an external files directory
        // of /d, the model is written to /d/model/s_1.dms and the license to
        // /d/model/xiaoyaos_license.
        String filePath = sdcardFile.getAbsolutePath() + "/model/";
        "模型位置：".concat(String.valueOf(filePath));
        File mkDir = new File(filePath);
        // mkdir creates only the last path segment. That is enough because getExternalFilesDir
        // returns a directory that already exists. The boolean result is not checked.
        if (!mkDir.exists()) mkDir.mkdir();
        // An empty path tells the native init there is no custom wake word file. It becomes
        // non-empty only when wakeupFileName is non-empty.
        String customPhrasePath = "";
        if (!TextUtils.isEmpty(wakeupFileName)) {
            customPhrasePath = filePath + wakeupFileName;
        }
        try {
            AssetManager asset = this.context.getAssets();
            if (!TextUtils.isEmpty(customPhrasePath)) {
                AssetCopier.copyAsset(asset, filePath, wakeupFileName);
            }
            // The model and config files are copied from assets on every init call that reaches
            // this point.
            AssetCopier.copyAsset(asset, filePath, DMS_FILE_NAME);
            // Inline license data takes precedence over the asset copy. getBytes uses the platform
            // default charset, which on Android is UTF-8.
            if (!TextUtils.isEmpty(licenseData)) {
                AssetCopier.copyStreamToFile(
                        new ByteArrayInputStream(licenseData.getBytes()),
                        filePath + LICENSE_FILE_NAME
                );
            } else {
                // 从 assets 拷贝 license 文件
                AssetCopier.copyAsset(asset, filePath, LICENSE_FILE_NAME);
            }
            AssetCopier.copyAsset(asset, filePath, CONFIG_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                initFailCode = INIT_FAIL_CODE_NO_SPACE_LEFT;
                callback.onFail(initFailCode, "sdk 初始化失败, 存储空间不足");
            }
            return;
        }
        // Runs before the native init and targets a path inside the same model directory.
        storeOrionInfo(filePath + "/OrionInfo");
        // Arguments are positional: wake word path, model file, database, log directory, license
        // package name, license file, config file, then product id, secret, platform id and device
        // id. Any nonzero return is treated as a license failure.
        int ret = NativeFuncManager.initSdk(
                customPhrasePath,
                filePath + DMS_FILE_NAME,
                filePath + ORION_DB_FILE_NAME,
                filePath + DEVICE_LOG_DIR_NAME,
                packageForLicense,
                filePath + LICENSE_FILE_NAME,
                filePath + CONFIG_FILE_NAME,
                productID,
                productSecret,
                platformID,
                deviceId
        );
        if (ret == 0) {
            // After a successful init, keyword wake-up starts disabled. The app has to call
            // disableKeywordWakeup(false) to turn it on.
            NativeFuncManager.disableKeywordWakeup(true);
            // When already bound, a token refresh is queued with an empty anonymous callback, so
            // its outcome is not reported to the app.
            if(isBind()) {
                refreshToken(new XYCallback<Void>() {});
            }
            // Set after the refresh is queued but before the callback runs, so the callback
            // already sees isSdkInited return true.
            initialized = true;
            if (callback != null) callback.onSuccess(null);
        } else {
            // On failure, initialized stays false while context stays set. A retry therefore goes
            // through the full init path again.
            if (callback != null) {
                initFailCode = INIT_FAIL_CODE_CHECK_LICENSE_FAIL;
                callback.onFail(initFailCode, "sdk 初始化失败, license校验失败");
            }
        }
    }

    @Keep
    public static class Config {
        /** 产品id */
        public String productID;
        /** 产品密钥 */
        public String productSecret;
        /** 平台id */
        public String platformID;
        /** 包名 */
        public String packageForLicense;
        /** 设备id */
        public String deviceId;
        /**
         * When this is null or empty, initSdk copies the license file from assets instead.
         */
        public String licenseData;
        /**
         * When this is null or empty, no wake word asset is copied and an empty path goes to the
         * native init.
         */
        public String wakeupFileName;

        public Config setProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public Config setProductSecret(String productSecret) {
            this.productSecret = productSecret;
            return this;
        }

        public Config setPlatformID(String platformID) {
            this.platformID = platformID;
            return this;
        }

        public Config setPackageForLicense(String packageForLicense) {
            this.packageForLicense = packageForLicense;
            return this;
        }

        public Config setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Config setLicenseData(String licenseData) {
            this.licenseData = licenseData;
            return this;
        }

        public Config setWakeupFileName(String wakeupFileName) {
            this.wakeupFileName = wakeupFileName;
            return this;
        }
    }

    /**
     * Unpacks config into the deprecated overload. A null config throws NullPointerException
     * before any init step runs.
     */
    public void initSdk(
            final Context context,
            final Config config,
            final XYCallback<Void> callback) {
        initSdk(
                context,
                config.productID,
                config.productSecret,
                config.platformID,
                config.packageForLicense,
                config.deviceId,
                config.licenseData,
                config.wakeupFileName,
                callback
        );
    }


    /**
     * Returns the last recorded failure code, or 0 when none has been stored.
     */
    public int initFailCode() {
        return initFailCode;
    }

    /** 获取sdk版本号 */
    @ApiTarget
    public String sdkVersion() {
        // Returns an empty string rather than calling native code before init has succeeded.
        if (!ensureInitialized()) return "";
        return NativeFuncManager.sdkVersion();
    }

    /** 是否已登录 */
    public boolean isBind() {
        // Not guarded. initSdk and the foreground listener call it to decide whether a token
        // refresh is needed.
        return NativeFuncManager.isBind();
    }

    /** 播放器是否可用 */
    @ApiTarget
    public boolean isPlayerEnabled() {
        return playerEnabled;
    }

    /** 是否正在播放 */
    @ApiTarget
    public boolean isPlaying() {
        return NativeFuncManager.isPlaying();
    }

    /** SDK是否已经初始化 */
    @ApiTarget
    public boolean isSdkInited() {
        // context用来判断是否调用过init初始化方法, initialized用来判断是否初始化成功
        return this.context != null && initialized;
    }

    /** 静音 */
    @ApiTarget
    public void setMute(Boolean mute) {
        if (!ensureInitialized()) return;
        NativeFuncManager.setMute(mute);
    }

    public Context getContext() {
        return context;
    }

    /** SDK 内部使用的 Handler */
    public Handler getHandler() {
        return handler;
    }

    /** 获取最大音量 */
    @ApiTarget
    public static int getMaxVolume() {
        // A constant 10, not queried from the native layer or from the device's audio stream
        // range.
        return 10;
    }

    /** 获取当前播放的音乐/广播的信息 */
    @ApiTarget
    public String getCurrentMetaData() {
        return NativeFuncManager.getCurrentMetaData();
    }

    /** 获取小雅SDK的accessToken */
    public String getAccessToken() {
        return NativeFuncManager.getAccessToken();
    }

    /**
     * Public and unguarded. initSdk calls it with the model directory path plus OrionInfo.
     */
    public void storeOrionInfo(String filePath) {
        NativeFuncManager.storeOrionInfo(filePath);
    }

    /** 设置播放器是否可用 */
    @ApiTarget
    public void setPlayerEnabled(boolean enabled) {
        // Only updates the flag that isPlayerEnabled reads. Nothing here passes it to the native
        // layer.
        playerEnabled = enabled;
    }

    /** 输出音频缓冲区 */
    public byte[][] getOutputBuffer() {
        // Returns the live array, so the caller fills the rows that writeBuffers later sends.
        return outputBuffer;
    }

    /** 输入音频缓冲区 */
    public byte[][] getInputBuffer() {
        return inputBuffer;
    }

    /** 将输出和输入缓冲区写入 native 层 */
    public void writeBuffers() {
        // Sends both buffer sets in one native call, with no initialization guard.
        NativeFuncManager.write(outputBuffer, inputBuffer);
    }

    /**
     * 用于自定义播放器的回调 IPlayer 接口
     */
    @ApiTarget
    public IPlayer getCustomPlayer() {
        return customPlayer;
    }

    /**
     *  设置自定义播放器
     * @param customPlayer 自定义播放器实现
     */
    @ApiTarget
    public void setCustomPlayer(IPlayer customPlayer) {
        // Stores the reference only. Passing null clears it.
        this.customPlayer = customPlayer;
    }

    /** 传入登陆阶段所使用的 credential 以完成登录 */
    public void loginByCredential(final String credential, final XYCallback<Void> callback) {
        // Marks a login as in progress so that refreshAccessToken, which polls the same flag,
        // waits rather than refreshing during the login. There is no initialization guard.
        BackgroundExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        loginInProgress = true;
                        // The reset is posted to this instance's Handler. It clears the flag after
                        // 3000 ms even if the native fetch has not returned. If the fetch ends
                        // first, the flag is already false and the reset changes nothing.
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        loginInProgress = false;
                                    }
                                }, 3000
                        );
                        // The flag is cleared on both outcomes before the callback is posted, so a
                        // waiting refresh can continue at its next poll.
                        if (NativeFuncManager.fetchAccessTokenByCredential(credential)) {
                            loginInProgress = false;
                            BackgroundExecutor.runOnMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) callback.onSuccess(null);
                                        }
                                    }
                            );
                        } else {
                            loginInProgress = false;
                            BackgroundExecutor.runOnMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) callback.onFail(-1, "loginByCredential failed");
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }
    /** 传入 authCode 登录 */
    public void loginByAuthCode(final String authCode, final XYCallback<Void> callback) {
        // Unlike loginByCredential, this never sets loginInProgress, so a concurrent refresh does
        // not wait for it.
        BackgroundExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (NativeFuncManager.setAuthCode(authCode)) {
                            BackgroundExecutor.runOnMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) callback.onSuccess(null);
                                        }
                                    }
                            );
                        } else {
                            BackgroundExecutor.runOnMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) callback.onFail(-1, "loginByCredential failed");
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }

    /**
     * The public entry point for token refresh. It delegates to the deprecated method, which holds
     * the logic.
     */
    @ApiTarget
    public void refreshToken(XYCallback<Void> callback) {
        refreshAccessToken(callback);
    }

    @Deprecated
    public void refreshAccessToken(final XYCallback<Void> callback) {
        // The worker sleeps 500 ms, then polls loginInProgress once per second up to five times.
        // It therefore waits at most about 500 + 5 × 1000 = 5500 ms for a login before refreshing.
        BackgroundExecutor.execute(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt is only printed and the waiting continues. Catching the
                        // exception leaves the thread's interrupt status cleared.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 最多等个 5 秒这样
                    for (int i = 0; loginInProgress && i < 5; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The refresh runs even if the flag is still set after the last poll. The
                    // native boolean picks the success or failure runnable, as in playMusic.
                    final boolean ret = NativeFuncManager.refreshAccessToken();
                    BackgroundExecutor.runOnMainThread(
                        ret
                        ? (new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onSuccess(null);
                            }
                        })
                        : (new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onFail(-1, "refreshAccessToken failed");
                            }
                        })
                    );
                }
            }
      );
    }

    //</editor-fold>

    //<editor-fold desc="listener">

    /**
     * 添加事件监听
     *
     * @param observer 播放器状态观察器
     */
    @ApiTarget
    public void addPlayBackStateObserver(PlayBackStateObserver observer) {
        // Observer registration goes straight to the ObserverManager singleton with no
        // initialization guard, so observers can be added before initSdk.
        ObserverManager.getInstance().addPlayBackStateObserver(observer);
    }

    /**
     * 移除事件监听
     *
     * @param observer 播放器状态观察器
     */
    @ApiTarget
    public void removePlayBackStateObserver(PlayBackStateObserver observer) {
        ObserverManager.getInstance().removePlayBackStateObserver(observer);
    }

    /**
     * 添加网络状态监听
     *
     * @param networkStatusObserver 网络状态观察器
     */
    @ApiTarget
    public void addNetworkStatusObserver(NetworkStatusObserver networkStatusObserver) {
        ObserverManager.getInstance().addNetworkStatusObserver(networkStatusObserver);
    }

    /**
     * 移除网络状态监听
     *
     * @param networkStatusObserver 网络状态观察器
     */
    @ApiTarget
    public void removeNetworkStatusObserver(NetworkStatusObserver networkStatusObserver) {
        ObserverManager.getInstance().removeNetworkStatusObserver(networkStatusObserver);
    }

    /**
     * 添加喇叭状态监听
     *
     * @param observer 喇叭状态观察器
     */
    @ApiTarget
    public void addStateObserver(UXStateObserver observer) {
        ObserverManager.getInstance().addUXStateObserver(observer);
    }

    /**
     * 移除喇叭状态监听
     *
     * @param observer 喇叭状态观察器
     */
    @ApiTarget
    public void removeStateObserver(UXStateObserver observer) {
        ObserverManager.getInstance().removeUXStateObserver(observer);
    }

    /**
     * 添加唤醒事件监听
     *
     * @param observer 唤醒事件观察器
     */
    @ApiTarget
    public void addWakeupObserver(WakeupObserver observer) {
        ObserverManager.getInstance().addWakeupObserver(observer);
    }

    /**
     * 移除唤醒事件监听
     *
     * @param observer 唤醒事件观察器
     */
    @ApiTarget
    public void removeWakeupObserver(WakeupObserver observer) {
        ObserverManager.getInstance().removeWakeupObserver(observer);
    }

    /**
     * The ASR status, push, volume and bluetooth pairs below use the same unguarded delegation to
     * ObserverManager.
     */
    @ApiTarget
    public void addAsrStatusObserver(AsrStatusObserver observer) {
        ObserverManager.getInstance().addAsrStatusObserver(observer);
    }

    @ApiTarget
    public void removeAsrStatusObserver(AsrStatusObserver observer) {
        ObserverManager.getInstance().removeAsrStatusObserver(observer);
    }

    @ApiTarget
    public void addPushObserver(PushObserver observer) {
        ObserverManager.getInstance().addPushObserver(observer);
    }

    @ApiTarget
    public void removePushObserver(PushObserver observer) {
        ObserverManager.getInstance().removePushObserver(observer);
    }

    @ApiTarget
    public void addVolumeChangedObserver(VolumeChangedObserver observer) {
        ObserverManager.getInstance().addVolumeChangedObserver(observer);
    }

    @ApiTarget
    public void removeVolumeChangedObserver(VolumeChangedObserver observer) {
        ObserverManager.getInstance().removeVolumeChangedObserver(observer);
    }

    /** 添加asr 结果监听 */
    @ApiTarget
    public void addASRResultObserver(ASRResultObserver listener) {
        ObserverManager.getInstance().addASRResultObserver(listener);
    }

    /** 移除asr 结果监听 */
    @ApiTarget
    public void removeASRResultObserver(ASRResultObserver listener) {
        ObserverManager.getInstance().removeASRResultObserver(listener);
    }

    @ApiTarget
    public void addBluetoothObserver(BluetoothObserver observer) {
        ObserverManager.getInstance().addBluetoothObserver(observer);
    }

    @ApiTarget
    public void removeBluetoothObserver(BluetoothObserver observer) {
        ObserverManager.getInstance().removeBluetoothObserver(observer);
    }

    //</editor-fold>

    //<editor-fold desc="工具函数">

    private MicController getMicController() {
        // Creates one controller per SDK instance on first use and returns that same one for every
        // later mic call.
        if (micController == null) {
            micController = new MicController();
        }
        return micController;
    }

    private void registerLifecycleObserver(final Application application) {
        // A repeat call releases and unregisters the previous monitor first, so foreground events
        // are not delivered to two listeners.
        if (lifecycleMonitor != null) {
            lifecycleMonitor.release();
            application.unregisterActivityLifecycleCallbacks(lifecycleMonitor);
        }
        lifecycleMonitor = new AppLifecycleMonitor();
        application.registerActivityLifecycleCallbacks(lifecycleMonitor);
        // On each return to the foreground, two lines go to the native log, and a token refresh
        // runs only when bound.
        lifecycleMonitor.setForegroundListener(new AppLifecycleMonitor.ForegroundListener() {

            @Override
            public void onForeground(Activity activity) {
                Log.d(TAG, "onAppGoToForeground 切到前台");
                NativeFuncManager.writeLogToSDK("onAppGoToForeground 切到前台");
                NativeFuncManager.writeLogToSDK("onAppGoToForeground 尝试刷新token");
                if (isBind()) {
                    refreshToken(new XYCallback<Void>() {});
                }
            }

            @Override
            public void onBackground(Activity activity) {
                Log.d(TAG, "onAppGoToBackground 切到后台");
                NativeFuncManager.writeLogToSDK("onAppGoToBackground 切到后台");
            }
        });
    }

    /**
     * Operator and network type reach DeviceInfo only when TelephonyManager is available and the
     * SIM state is READY. With no SIM or a locked SIM, nothing is updated.
     */
    private void reportNetworkState() {
        NetworkInfo networkInfo = null;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                String type =  String.valueOf(networkInfo.getType());
            }
        }
        TelephonyManager tel = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tel != null && tel.getSimState() == TelephonyManager.SIM_STATE_READY) {
            DeviceInfo.setOperator(tel.getSimOperator());
            DeviceInfo.setNetworkType(tel.getNetworkType());
        }
    }

    /** 获取当前网络状态 */
    @ApiTarget
    public int getNetworkStatus() {
        // Answers from ObserverManager, not from what reportNetworkState records. The two are not
        // linked in this class.
        return ObserverManager.getInstance().getNetworkStatus();
    }

    /**
     * Logs both the context and the flag. A null context means init never ran, while a set context
     * with a false flag means init ran and failed. Callers return early when this is false.
     */
    private boolean ensureInitialized() {
        if (!isSdkInited()) {
            Log.e(TAG, "操作失败 !!! sdk 未初始化 !!!");
            Log.e(
                    TAG,
                    String.format(
                            "mContext=%s, initialized=%s",
                            context == null ? "null" : context, initialized ? "true" : "false"
                    )
            );
            return false;
        }
        return true;
    }

    /** 设置音箱唤醒人员 */
    public void setPersonMode(int personMode) {  // 0 default 1 children 2 customizedPerson
        // The int goes to the native layer unchanged. The PERSON_MODE constants above list the
        // values the inline comment names.
        NativeFuncManager.setPersonMode(personMode);
    }

    /** 获取音箱当前识别的目标人 */
    public int getPersonMode() {
        return NativeFuncManager.getPersonMode();
    }

    //</editor-fold>

    //<editor-fold desc="监听器">

    public volatile boolean loginInProgress = false;

    /**
     * Created with the instance and registered by initSdk on the application context. Each
     * connectivity broadcast reruns reportNetworkState, which reads the stored context rather than
     * the context passed to the receiver.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /* 网络有变化时，更新网络信息 */
            reportNetworkState();
        }
    };

    //</editor-fold>

}
