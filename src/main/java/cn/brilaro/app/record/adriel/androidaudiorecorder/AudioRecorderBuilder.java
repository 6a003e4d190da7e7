/*
 * Gathers recorder settings through chained setters, each returning the same builder, then
 * record() copies every value into an Intent and starts AudioRecorderActivity for a result. The
 * builder keeps no state beyond these fields and record() does not reset them, so calling it again
 * starts another screen with the same values.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioChannel;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSampleRate;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSource;

/**
 * Collects the recorder settings and opens {@link AudioRecorderActivity} with them as extras.
 */
public class AudioRecorderBuilder {

    private final Activity activity;
    /**
     * No default: unless setFilePath is called the "filePath" extra is put as null.
     */
    private String filePath;
    /**
     * Defaults are microphone, stereo and 44100 Hz; each enum goes into the Intent as a
     * Serializable extra, so the reader gets it back by key and casts it to the enum type.
     */
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_44100;
    private int color = Color.parseColor("#546E7A");
    /**
     * 0 unless set; the outcome comes back to the calling activity's onActivityResult under this
     * code, so callers that start several screens should give each its own code.
     */
    private int requestCode = 0;
    /**
     * autoStart and keepDisplayOn are false unless their setters are called.
     */
    private boolean autoStart;
    private boolean keepDisplayOn;
    private String bookName;
    private String bookImg;

    private AudioRecorderBuilder(Activity activity) {
        this.activity = activity;
    }

    public static AudioRecorderBuilder with(Activity activity) {
        return new AudioRecorderBuilder(activity);
    }

    public AudioRecorderBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AudioRecorderBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public AudioRecorderBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AudioRecorderBuilder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AudioRecorderBuilder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AudioRecorderBuilder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AudioRecorderBuilder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AudioRecorderBuilder setKeepDisplayOn(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    public AudioRecorderBuilder setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public AudioRecorderBuilder setBookImg(String bookImg) {
        this.bookImg = bookImg;
        return this;
    }

    /**
     * Extra keys must match the names AudioRecorderActivity reads; the book entries use the
     * snake_case keys book_name and book_img, unlike the camel-case keys above them.
     */
    public void record() {
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("color", color);
        intent.putExtra("source", source);
        intent.putExtra("channel", channel);
        intent.putExtra("sampleRate", sampleRate);
        intent.putExtra("autoStart", autoStart);
        intent.putExtra("keepDisplayOn", keepDisplayOn);
        intent.putExtra("book_name", bookName);
        intent.putExtra("book_img", bookImg);
        // Started for a result, so the calling activity, not this builder, receives what the
        // recorder screen returns.
        activity.startActivityForResult(intent, requestCode);
    }
}
