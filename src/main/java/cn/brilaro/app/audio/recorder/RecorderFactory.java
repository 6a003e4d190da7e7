/*
 * Holds static builders only; the private constructor keeps it from being instantiated.
 */
package cn.brilaro.app.audio.recorder;

import java.io.File;
import java.io.FileNotFoundException;

/** Builds the recorders the recorder screen uses. */
public class RecorderFactory {

    private RecorderFactory() {
    }

    /** A WAV recorder writing the params' source into the file. */
    public static WavRecorder wav(AudioTransport.RecorderParams params, File file) throws FileNotFoundException {
        // A fresh transport per recorder, so two recorders never share a running flag or
        // AudioRecord.
        return new WavRecorder(new AudioTransport(params), file);
    }
}
