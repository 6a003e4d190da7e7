/*
 * Gives the recorder a fake microphone through ShadowAudioRecord that fills every buffer with the
 * byte 0x11 and sleeps 5 ms per read, so the file grows steadily and every data byte is known. The
 * test records, pauses and checks the header. It then resumes and stops, checking that the header
 * now describes the longer file and that every data byte is 0x11. The source is held statically on
 * the shadow, so clearSource runs after each test.
 */
package cn.brilaro.app.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The story recorder writes the microphone's PCM into a WAV file whose header matches the data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WavRecorderTest {

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * The standard WAV header is 44 bytes long and stores its numbers little-endian, hence the
     * fixed length and the byte order.
     */
    private static ByteBuffer header(File file) throws Exception {
        byte[] h = new byte[44];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(h);
        }
        return ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void waitForGrowth(File file, long length) throws InterruptedException {
        // Waits at most 500 × 10 ms, about five seconds, and returns quietly even if the file
        // never grew; the assertions that follow catch that case.
        for (int i = 0; i < 500 && file.length() <= length; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void pausedAndStoppedRecordingIsAWavOfTheSamples() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = 0x11;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
        File wav = File.createTempFile("record", ".wav");
        AudioTransport.AudioSourceConfig mic = new AudioTransport.AudioSourceConfig(MediaRecorder.AudioSource.MIC,
                AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 44100);
        final int[] chunks = {0};
        WavRecorder recorder = RecorderFactory.wav(
                new AudioTransport.RecorderParams(mic, chunk -> chunks[0]++, null), wav);

        recorder.resumeRecording();
        waitForGrowth(wav, 44);
        recorder.pauseRecording();
        recorder.playRecord();
        long pausedLength = wav.length();
        ByteBuffer h = header(wav);
        assertTrue(pausedLength > 44);
        assertEquals("RIFF", new String(new byte[]{h.get(0), h.get(1), h.get(2), h.get(3)}, "US-ASCII"));
        // The RIFF size counts everything after its own first eight bytes, so it equals the file
        // length minus 8.
        assertEquals(pausedLength - 8, h.getInt(4));
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        // Byte rate is sample rate × channels × bytes per sample: 44100 × 1 × 2 = 88200.
        assertEquals(88200, h.getInt(28));
        assertEquals(16, h.getShort(34));
        // The data chunk size at offset 40 counts everything after the header, which is the file
        // length minus 44.
        assertEquals(pausedLength - 44, h.getInt(40));

        recorder.resumeRecording();
        waitForGrowth(wav, pausedLength);
        recorder.stopRecording();
        h = header(wav);
        assertTrue(wav.length() > pausedLength);
        assertEquals(wav.length() - 44, h.getInt(40));
        byte[] all = Files.readAllBytes(wav.toPath());
        for (int i = 44; i < all.length; i++) {
            assertEquals(0x11, all[i]);
        }
        // The chunk callback passed in the RecorderParams must have been called at least once.
        assertTrue(chunks[0] > 0);
        wav.delete();
    }
}
