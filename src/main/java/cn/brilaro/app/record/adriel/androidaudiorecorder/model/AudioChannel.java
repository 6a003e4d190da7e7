/*
 * Maps each channel choice to its AudioFormat input mask; every value other than MONO, which today
 * is only STEREO, falls to the default branch and gets the stereo mask.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

/** Mono or stereo recording. */
public enum AudioChannel {
    STEREO,
    MONO;

    public int getChannel() {
        switch (this) {
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO;
            default:
                return AudioFormat.CHANNEL_IN_STEREO;
        }
    }
}
