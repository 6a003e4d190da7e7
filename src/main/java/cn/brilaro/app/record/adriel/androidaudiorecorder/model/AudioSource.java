/*
 * Maps each input choice to a MediaRecorder audio source id; every value other than CAMCORDER
 * falls to the default branch and gets MIC.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

/** Where the recorder takes its sound from. */
public enum AudioSource {
    MIC,
    CAMCORDER;

    public int getSource() {
        switch (this) {
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }
}
