/*
 * Wraps a byte buffer with the count of valid bytes in it and finds its peak sample level.
 */
package cn.brilaro.app.audio.recorder;

/** One block of 16-bit PCM bytes read from the microphone. */
public class AudioChunk {

    /**
     * Stored as given, not copied; the array may be longer than length, and only the first length
     * bytes are valid.
     */
    private final byte[] bytes;
    private final int length;

    public AudioChunk(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] toBytes() {
        return bytes;
    }

    public int length() {
        return length;
    }

    /** The loudest sample in the chunk. */
    public int maxAmplitude() {
        int max = 0;
        // Samples are little-endian pairs, low byte masked and high byte sign-kept: bytes 0x00,
        // 0x80 give -32768, an amplitude of 32768. An odd last byte is skipped, and an empty chunk
        // gives 0.
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
            max = Math.max(max, sample);
        }
        return max;
    }
}
