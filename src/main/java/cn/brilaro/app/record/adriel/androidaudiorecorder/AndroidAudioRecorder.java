/*
 * Static entry point with a hidden constructor; with() hands the activity straight to
 * AudioRecorderBuilder.with, which starts the settings chain.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder;

import android.app.Activity;

/**
 * Entry point for opening the story recorder: {@code AndroidAudioRecorder.with(activity)...record()}.
 */
public class AndroidAudioRecorder {

    private AndroidAudioRecorder() {
    }

    public static AudioRecorderBuilder with(Activity activity) {
        return AudioRecorderBuilder.with(activity);
    }
}
