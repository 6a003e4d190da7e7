/*
 * Lists recorder sample rates; getSampleRate parses each from its constant name, e.g. HZ_22050
 * gives 22050.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder.model;

/** Sample rates the recorder offers. */
public enum AudioSampleRate {
    HZ_48000,
    HZ_44100,
    HZ_32000,
    HZ_22050,
    HZ_16000,
    HZ_11025,
    HZ_8000;

    public int getSampleRate() {
        return Integer.parseInt(name().replace("HZ_", ""));
    }
}
