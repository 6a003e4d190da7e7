/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on one worker thread and passes it to the
 * SDK. start() queues the read loop on a single-thread executor while the recorder is stopped. The
 * loop waits for the AudioRecord to initialize, starts recording, and reads until stop() halts it.
 * The volatile running and cancelled flags are the only link between the caller's thread and the
 * loop, and each step is logged to logcat and to the SDK log.
 */
package com.ximalaya.xiaoya;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MicController {
    public static final String TAG = "Recorder";
    public AudioRecord audioRecord;
    public volatile boolean running;
    public volatile boolean cancelled;
    public static final int DEFAULT_TIMEOUT = 15000;

    public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public final int sampleRate = 16000;
    /**
     * Twice the platform minimum buffer for 16 kHz mono 16-bit input.
     */
    public final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat) * 2;

    public Handler handler = new Handler();

    /**
     * With a single thread, read loops queued by repeated start() calls run one after another and
     * never at once.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public MicController() {
        running = false;
        cancelled = false;

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat, bufferSize);
    }

    public Runnable mReadRunnable = new Runnable() {
        public int counter = 0;

        @Override
        public void run() {
            logState(">>>mReadRunnable");
            running = true;

            // Only buffers[0] is filled, and writeBuffers() is called synchronously before the
            // next read overwrites it.
            byte[][] buffers = XiaoyaSDK.instance.getOutputBuffer();
            // Spins until the recorder reports STATE_INITIALIZED, and returns early if stop()
            // clears running in the meantime.
            while (true) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    break;
                }
                logMessage("mReadRunnable", "等待AudioRecord初始化");
                logState("mReadRunnable");
                if (!running) {
                    logMessage("mReadRunnable", "已经结束，不再等待");
                    logState("return mReadRunnable");
                    return;
                }
            }
            logMessage("mReadRunnable", "开始录音");
            logState("mReadRunnable");
            audioRecord.startRecording();
            // Number of full 256-byte reads in this recording session
            int readCount = 0;
            String message = "";
            while (true) {
                int result = audioRecord.read(buffers[0], 0, buffers[0].length); //读取音频数据
                // A non-positive result ends the loop only once the recorder is stopped, which is
                // what stop() causes; otherwise the loop reads again.
                if (result <= 0) {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                        message = "读取音频数据 结束";
                        break;
                    }
                }
                if (cancelled) {
                    message = "shouldCancel, 读取音频数据 结束";
                    audioRecord.stop();
                    break;
                }
                // Only full 256-byte reads are passed on. At 16-bit mono and 16 kHz that is 128
                // samples, or 8 ms of audio. The progress line logs on reads 1, 51, 101 and so on.
                if (result == 256) {
                    if (readCount % 50 == 0) {
                        logMessage("mReadRunnable", "读取音频数据 向底层feed(), 第" + (readCount + 1) + "次");
                    }
                    readCount++;
                    XiaoyaSDK.instance.writeBuffers();
                } else {
                    logMessage("mReadRunnable", "读取音频数据 不为256");
                }
            }
            logMessage("mReadRunnable", message);
            logState("mReadRunnable");
            logState("<<<mReadRunnable");
        }
    };

    private void logState(String tag) {
        logMessage(tag, String.format("state=%s, recordingState=%s", audioRecord.getState() == AudioRecord.STATE_INITIALIZED ? "STATE_INITIALIZED" : "STATE_UNINITIALIZED", audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? "RECORDSTATE_RECORDING" : "RECORDSTATE_STOPPED"));
    }

    private void logMessage(String tag, String message) {
        String line = String.format("%s[%d]: %s", tag, Thread.currentThread().getId(), message);
        Log.d(TAG, line);
        NativeFuncManager.writeLogToSDK(line);
    }

    public void start() {
        logState(">>>start");
        // Submits only when the recorder isn't recording. cancelled is cleared first so that a
        // stop() from an earlier session doesn't end the new loop at once.
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            NativeFuncManager.writeLogToSDK("Recorder submit mReadRunnable");
            cancelled = false;
            executor.execute(mReadRunnable);
        }
        logState("<<<start");
    }

    public void stop(){
        logState(">>>stop");
        // AudioRecord.stop() throws IllegalStateException on an uninitialized recorder, hence the
        // guard. Clearing running also ends a loop that is still waiting for initialization.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            cancelled = true;
        }
        running = false;
        logState("<<<stop");
    }
}
