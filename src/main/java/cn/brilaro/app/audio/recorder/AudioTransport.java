/*
 * Moves microphone PCM into an OutputStream on whatever thread calls start. AudioSourceConfig
 * describes and builds the AudioRecord, RecorderParams bundles it with a chunk listener and a
 * background-music path, and a running flag shared between threads decides when the read loop
 * ends. The caller must call prepare before starting the thread that runs start, and stop to end
 * it. start owns the AudioRecord from creation to release.
 */
package cn.brilaro.app.audio.recorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pulls PCM chunks from an AudioRecord into an output stream while running, handing each chunk to
 * the listener.
 */
public class AudioTransport {

    /**
     * Called on the reading thread for every non-empty read, after those bytes are written to the
     * stream.
     */
    public interface RecorderListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    /** Input, encoding, channel mask and rate of the AudioRecord. */
    public static class AudioSourceConfig {
        final int audioSource;
        final int audioEncoding;
        final int channelConfig;
        final int sampleRate;

        public AudioSourceConfig(int audioSource, int audioEncoding, int channelConfig, int sampleRate) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelConfig = channelConfig;
            this.sampleRate = sampleRate;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            // Each input channel is one bit of the mask, so a mono mask gives 1 and a stereo mask
            // gives 2.
            return Integer.bitCount(channelConfig);
        }

        public int getBitsPerSample() {
            // Fixed at 16 whatever audioEncoding holds; the WAV header and AudioChunk both read
            // samples as 16-bit.
            return 16;
        }

        int minBufferSize() {
            return AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioEncoding);
        }

        AudioRecord newAudioRecord(int bufferSize) {
            return new AudioRecord(audioSource, sampleRate, channelConfig, audioEncoding, bufferSize);
        }
    }

    /** What the recorder is built from: the source, the chunk listener and the background music chosen. */
    public static class RecorderParams {
        final AudioSourceConfig source;
        final RecorderListener listener;
        /**
         * Only stored and returned here; the transport itself never reads it.
         */
        final String backgroundMusicPath;

        public RecorderParams(AudioSourceConfig source, RecorderListener listener, String backgroundMusicPath) {
            this.source = source;
            this.listener = listener;
            this.backgroundMusicPath = backgroundMusicPath;
        }

        public String getBackgroundMusicPath() {
            return backgroundMusicPath;
        }
    }

    private final RecorderParams params;
    /**
     * Volatile because stop() runs on a different thread from the read loop, which checks this
     * flag before each read.
     */
    private volatile boolean pulling;
    /**
     * Set only while start is running and nulled in its finally block.
     */
    private AudioRecord audioRecord;

    public AudioTransport(RecorderParams params) {
        this.params = params;
    }

    public AudioSourceConfig source() {
        return params.source;
    }

    /** Reads chunks into the stream until stop() is called; runs on the caller's thread after prepare(). */
    void start(OutputStream outputStream) throws IOException {
        int minSize = params.source.minBufferSize();
        // getMinBufferSize returns a negative error code for an unsupported setting, and 4096
        // bytes is used then.
        int bufferSize = minSize > 0 ? minSize : 4096;
        // A new AudioRecord per start, so a pause followed by a resume gets a fresh one; the
        // previous one was released when its loop ended.
        audioRecord = params.source.newAudioRecord(bufferSize);
        byte[] buffer = new byte[bufferSize];
        audioRecord.startRecording();
        try {
            while (pulling) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A read of 0 just loops again; a negative result is an error code and ends the
                // loop just as stop() would.
                if (read > 0) {
                    outputStream.write(buffer, 0, read);
                    if (params.listener != null) {
                        // The chunk wraps this same buffer, which the next read overwrites, so a
                        // listener must use or copy the bytes before returning.
                        params.listener.onAudioChunkPulled(new AudioChunk(buffer, read));
                    }
                } else if (read < 0) {
                    break;
                }
            }
        } finally {
            // Runs on every exit, including a write IOException, so the recorder is stopped and
            // released before the exception reaches the caller.
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Marks the transport running before its thread starts, so a stop() that comes first wins. */
    void prepare() {
        pulling = true;
    }

    void stop() {
        pulling = false;
    }
}
