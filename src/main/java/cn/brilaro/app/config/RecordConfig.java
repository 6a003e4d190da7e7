/*
 * Gives one fixed WAV path at the root of external storage, computed once when the class is
 * loaded.
 */
package cn.brilaro.app.config;

import android.os.Environment;

/**
 * Where the recorder writes a new recording; the same file the record tab uses
 * (BasicFragment.AUDIO_FILE_PATH).
 */
public class RecordConfig {

    public static final String AUDIO_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
}
