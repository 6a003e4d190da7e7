package com.ximalaya.xiaoya.observer;

import android.support.annotation.Keep;

/**
 * detail depends on the state. It is a URL, text, or a JSON string such as
 * {"url":"...","offset":...}.
 */
public interface PlayBackStateObserver {

    void onPlayBackStateChanged(int state, String detail);

    /**
     * Kept so that code shrinking does not strip these constant names.
     */
    @Keep
    interface State {
        /**
         * Sentinel meaning that nothing is playing. It is the only negative value.
         */
        int PLAY_NONE = -1;

        /**
         * Codes are grouped by tens: 0 to 1 alert tones, 20 to 25 TTS, 40 to 47 content, 60 to 61
         * Bluetooth. Within each pair, the even code is the start and the odd code is the finish.
         */
        int PLAY_ALERT_STARTED              = 0;   //播放提示音开始 声音数据 URL
        int PLAY_ALERT_FINISHED             = 1;   //播放提示音结束 声音数据 URL
        int PLAY_LOCAL_TTS_STARTED          = 20;  //播放本地TTS开始 文本
        int PLAY_LOCAL_TTS_FINISHED         = 21;  //播放本地TTS结束 文本
        int PLAY_TTS_STARTED                = 22;  //播放TTS开始 文本
        int PLAY_TTS_FINISHED               = 23;  //播放TTS结束 文本
        int PLAY_ALERT_TTS_STARTED          = 24;  //播放提示音TTS开始 文本
        int PLAY_ALERT_TTS_FINISHED         = 25;  //播放提示音TTS结束 文本
        int PLAY_LOCAL_CONTENT_STARTED      = 40;  //播放本地内容开始 本地内容URL
        /**
         * The offset is the played time multiplied by 1000, so 2.5 of playback is reported as
         * 2500.
         */
        int PLAY_LOCAL_CONTENT_FINISHED     = 41;  //播放本地内容结束 Json{"url":"本地内容URL", "offset":已播放时间*1000}

        int PLAY_CONTENT_STARTED            = 42;  //播放内容开始 内容URL
        /**
         * 43 and 44 bracket a buffering stall inside playback that started at 42, and detail is
         * empty for both.
         */
        int PLAY_CONTENT_STARTEDBUFFER      = 43;  //播放内容开始缓冲   无
        int PLAY_CONTENT_ENDBUFFER          = 44;  //播放内容结束   无
        int PLAY_CONTENT_FINISHED           = 45;  //播放内容结束 Json{"url":"内容URL", "offset": 已播放时间*1000}

        int PLAY_ALERT_CONTENT_STARTED      = 46;  //播放提示音内容开始 内容URL
        int PLAY_ALERT_CONTENT_FINISHED     = 47;  //播放提示音内容结束 Json{"url":"内容URL", "offset":已播放时间*1000}

        int PLAY_BLUETOOTH_STARTED          = 60;  //蓝牙音频开始 Bluetooth Connected
        int PLAY_BLUETOOTH_FINISHED         = 61;  //蓝牙音频结束 Bluetooth Disconnected
    }
}
