/*
 * Declares static native methods bound to the native-lib library, which the static block loads,
 * along with the observer flag numbers used by DefaultPlayer. The shared instance holds no state,
 * because every method is static.
 */
package com.ximalaya.xiaoya;

//JAVA调用JNI
public class NativeFuncManager {
    /**
     * Created eagerly when the class loads; getInstance returns this same object, but since every
     * member is static, callers may equally use the class directly.
     */
    public static NativeFuncManager instance = new NativeFuncManager();

    public static NativeFuncManager getInstance() {
        return instance;
    }

    public static native void setLocation(double latitude, double longitude);

    public static native boolean fetchAccessTokenByCredential(String clientId);

    public static native boolean refreshAccessToken();

    public static native boolean isBind();

    public static native String getAccessToken();

    public static native void startMqtt();

    public static native boolean setAuthCode(String authCode);

    public static native int getPersonMode();

    public static native void setPersonMode(int age);

    public static native String sdkVersion();

    public static native void setVolume(float volume);

    public static native boolean playMusic(String musicId);

    public static native void previous();

    public static native void play();

    public static native void next();

    public static native void pause();

    public static native void registerPushService();

    public static native void registerBindService();

    public static native void startRecognize();

    public static native boolean notifyBluetoothState(int action);

    public static native void write(byte[][] bytes, byte[][] inputBuffers);

    public static native void stopRecognize();

    public static native int  readCIStream(long streamPtr, byte[] buffer);

    public static native void seekCIStreamToHead(long streamPtr);

    public static native void setImei(String deviceId);

    public static native void setRomVer(String romVer);

    public static native boolean playAlbum(String albumId, String trackId);

    public static native boolean enableCustomizedKeyword(String currentWakeUpTrigger, String userKeywordReportPath);

    public static native void setMute(boolean mute);

    public static native void setLogFileMaxSize(long mMaxFileSize);

    public static native void writeLogToSDK(String log);

    public static native void storeOrionInfo(String orionInfo);

    public static native boolean disableCustomizedKeyword();

    public static native void disableKeywordWakeup(boolean disable);

    /**
     * Called by DefaultPlayer to report an event for sourceId to the observer pointer given to
     * setObserver; flag is one of the OBSERVER_FLAG values below.
     */
    public static native void callPlayerObserver(final long observerPtr, int flag, int sourceId);

    public static native int initSdk(String clientId, String clientSecret, String deviceType, String key, String imei, String appName, String pkgName, String romVer, String lang, String romVer2, String extra);

    public static native String getCurrentMetaData();

    public static native boolean isPlaying();

    public static native void playLocalTTS(String path);

    /**
     * DefaultPlayer passes these as literals: 1 from play, 2 when ExoPlayer ends, 3 from stop, 4
     * from pause, 5 from resume and 6 from onPlayerError.
     */
    public static final int OBSERVER_FLAG_ON_PLAYBACK_STARTED = 1;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_FINISHED = 2;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_STOPPED = 3;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_PAUSED = 4;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_RESUMED = 5;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_ERROR = 6;

    // 加载native库
    static {
        // Runs once when the class is first used, before any native method can be called; if the
        // library cannot be loaded, class initialization fails and none of these methods is
        // usable.
        System.loadLibrary("native-lib");
    }
}
