/*
 * Stateless helpers for the recorder screen: running a task later on the main thread, building the
 * 16-bit PCM config of an AudioTransport source, testing whether a colour is bright and formatting
 * seconds as a time label.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder;

import android.graphics.Color;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;

import cn.brilaro.app.audio.recorder.AudioTransport;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioChannel;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSampleRate;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSource;

/** Helpers of the recorder screen. */
public class AudioUtils {

    /**
     * Bound to the main looper, so callbacks posted through wait run on the UI thread whichever
     * thread calls it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AudioUtils() {
    }

    /** Runs the task on the main thread after the given milliseconds. */
    public static void wait(int millis, Runnable callback) {
        HANDLER.postDelayed(callback, millis);
    }

    /** The 16-bit PCM source for the chosen input, channels and rate. */
    public static AudioTransport.AudioSourceConfig getMic(AudioSource source, AudioChannel channel,
            AudioSampleRate sampleRate) {
        return new AudioTransport.AudioSourceConfig(source.getSource(), AudioFormat.ENCODING_PCM_16BIT,
                channel.getChannel(), sampleRate.getSampleRate());
    }

    /** True when dark text reads better than light text on this colour. */
    public static boolean isBrightColor(int color) {
        if (android.R.color.transparent == color) {
            return true;
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Weighted brightness, with weights summing to 1.0: white 255,255,255 gives sqrt(65025) =
        // 255, so true; pure red gives sqrt(65025 × .241) ≈ 125, so false.
        int brightness = (int) Math.sqrt(r * r * .241 + g * g * .691 + b * b * .068);
        return brightness >= 200;
    }

    /** Seconds as mm:ss, e.g. 75 gives "01:15". */
    public static String formatSeconds(int seconds) {
        // Minutes are not folded into hours: 3725 gives 62 minutes and 5 seconds, "62:05".
        return twoDigits(seconds / 60) + ":" + twoDigits(seconds % 60);
    }

    private static String twoDigits(int value) {
        // Pads only values below 10, so 100 stays "100" and 7 becomes "07".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
