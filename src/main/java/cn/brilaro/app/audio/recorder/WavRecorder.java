/*
 * Writes a WAV file in two stages: the constructor reserves 44 zero bytes at the front and keeps
 * the file open, a background thread appends raw PCM from the transport, and the header is filled
 * in afterwards from the file's length. Every public method is synchronized, and stopping joins
 * the pull thread before the header is touched, so the length read covers every byte written.
 * After stopRecording the stream is null and resumeRecording does nothing.
 */
package cn.brilaro.app.audio.recorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Records 16-bit PCM into a WAV file. resumeRecording() starts or continues pulling on a
 * background thread, pauseRecording() stops pulling and keeps the file open, playRecord() brings
 * the WAV header up to the data written so far, and stopRecording() finishes the file with its
 * header.
 */
public class WavRecorder {

    /**
     * Size of the canonical PCM WAV header; audio data starts at this offset.
     */
    static final int HEADER_SIZE = 44;

    private final AudioTransport transport;
    private final File file;
    /**
     * Open from construction until stopRecording and null afterwards, which blocks any further
     * resume.
     */
    private OutputStream outputStream;
    /**
     * Non-null only while a pull thread exists; resumeRecording uses it as its running check.
     */
    private Thread pullThread;

    WavRecorder(AudioTransport transport, File file) throws FileNotFoundException {
        this.transport = transport;
        this.file = file;
        outputStream = new FileOutputStream(file);
        try {
            // Placeholder for the header so the data lands after it; writeWavHeader later
            // overwrites these bytes in place.
            outputStream.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            // A write failure surfaces as FileNotFoundException, the one exception type the
            // constructor declares, carrying only the message.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    public File file() {
        return file;
    }

    public synchronized void resumeRecording() {
        // A second resume while running, or any resume after stopRecording, is ignored.
        if (pullThread != null || outputStream == null) {
            return;
        }
        transport.prepare();
        pullThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transport.start(outputStream);
                } catch (IOException e) {
                    // The failure is only printed; the thread ends, and pullThread stays set until
                    // the next pause or stop joins it.
                    e.printStackTrace();
                }
            }
        }, "WavRecorder");
        pullThread.start();
    }

    public synchronized void pauseRecording() {
        stopPulling();
    }

    /** Makes the file playable at its current length; recording may go on afterwards. */
    public synchronized void playRecord() throws IOException {
        if (outputStream != null) {
            // Flushing first lets the length that writeWavHeader reads include everything written
            // so far.
            outputStream.flush();
        }
        writeWavHeader();
    }

    public synchronized void stopRecording() throws IOException {
        // The pull thread is joined first so no write can land after the stream is closed.
        stopPulling();
        if (outputStream != null) {
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        }
        // Runs even when the stream was already closed, so a second stopRecording just rewrites
        // the same header.
        writeWavHeader();
    }

    private void stopPulling() {
        transport.stop();
        if (pullThread != null) {
            try {
                pullThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            pullThread = null;
        }
    }

    private void writeWavHeader() throws IOException {
        AudioTransport.AudioSourceConfig source = transport.source();
        RandomAccessFile wavFile = new RandomAccessFile(file, "rw");
        try {
            // Data length is everything after the header: a 32044-byte file holds 32000 bytes of
            // PCM.
            long dataLength = wavFile.length() - HEADER_SIZE;
            wavFile.seek(0);
            wavFile.write(wavHeader(dataLength, source.getSampleRate(), source.getChannelCount(), source.getBitsPerSample()));
        } finally {
            wavFile.close();
        }
    }

    /** The 44-byte RIFF/WAVE header of a PCM file with the given data length. */
    static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bitsPerSample) {
        // For 16000 Hz, 1 channel, 16 bits: 16000 * 1 * 16 / 8 = 32000 bytes per second.
        long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
        // The RIFF size counts everything after its own tag and size field, that is the remaining
        // 36 header bytes plus the data.
        long riffLength = dataLength + 36;
        byte[] header = new byte[HEADER_SIZE];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, riffLength);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        // 16 is the size of the fmt chunk body, and format 1 on the next line marks plain PCM.
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        // Block align is the number of bytes per sample frame, e.g. 2 for mono 16-bit.
        putShort(header, 32, channels * bitsPerSample / 8);
        putShort(header, 34, bitsPerSample);
        putAscii(header, 36, "data");
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low byte, which is exact for the ASCII tags written here.
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, long value) {
        // Little-endian, as WAV requires: 32036 (0x7D24) is stored as 0x24, 0x7D, 0x00, 0x00.
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void putShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
