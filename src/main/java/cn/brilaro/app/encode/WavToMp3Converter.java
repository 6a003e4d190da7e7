/*
 * encode opens the WAV for reading and the MP3 for writing, then polls. Each pass reads the
 * current file length, encodes the whole sample frames that have appeared past the last position,
 * and sleeps 100 ms when nothing new is there. The encoder is built only when the first data
 * arrives, so the header can give the channel count and the rate. A finished run flushes LAME,
 * closes the output and renames it; a stopped run returns and leaves the partial MP3 in place
 * without any broadcast. The two flags and the save name are set from another thread and are
 * volatile so the loop sees their changes.
 */
package cn.brilaro.app.encode;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import app.util.Logger;
import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Encodes the 16-bit PCM WAV that the recorder is still writing into an MP3 (LAME, via jump3r),
 * following the file as it grows. It ends when recordingFinished is set (the rest is encoded,
 * the MP3 is moved to the save name if one was given, then "CONVER_MUSIC_SUCCESS" is broadcast)
 * or when stopRequested is set (it just stops). A failure broadcasts "CONVER_MUSIC_FAILURE"
 * with "error_msg". Runs on the caller's thread.
 */
public class WavToMp3Converter {
    private static final String TAG = "WavToMp3Converter";
    /**
     * PCM data is taken to start right after a 44-byte header, and reading begins at that offset.
     */
    private static final int WAV_HEADER_SIZE = 44;
    /** The recorder screens are always opened mono at 44100 Hz; used while the header is not written yet. */
    private static final int DEFAULT_CHANNELS = 1;
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    /**
     * Frames read per pass; the PCM buffer holds 8192 frames, for example 32768 bytes for 16-bit
     * stereo.
     */
    private static final int SAMPLES_PER_READ = 8192;

    /** Set when the recording is saved or the screen closes: encode the rest and finish. */
    public volatile boolean recordingFinished = false;
    /** Set when the recording is discarded: stop without finishing the MP3. */
    public volatile boolean stopRequested = false;

    /**
     * Read only once, after encoding ends, so it can be set at any time before then; if it is
     * null, the MP3 stays at mp3Path.
     */
    private volatile String mp3SaveName;

    public void setMp3SaveName(String mp3SaveName) {
        this.mp3SaveName = mp3SaveName;
    }

    public void encode(Context context, String wavPath, String mp3Path) {
        RandomAccessFile wav = null;
        OutputStream out = null;
        try {
            wav = new RandomAccessFile(wavPath, "r");
            out = new FileOutputStream(mp3Path);
            long position = WAV_HEADER_SIZE;
            Lame lame = null;
            LameGlobalFlags flags = null;
            int channels = DEFAULT_CHANNELS;
            byte[] pcm = null;
            int[] left = null;
            int[] right = null;
            byte[] mp3 = null;
            while (!stopRequested) {
                // Read the flag before the length, so everything written before a save is encoded.
                boolean finished = recordingFinished;
                long available = wav.length() - position;
                // Also true while the file is still shorter than its header: a length of 20 gives
                // 20 - 44 = -24, so the loop waits.
                if (available <= 0) {
                    if (finished) {
                        break;
                    }
                    Thread.sleep(100);
                    continue;
                }
                // The header is read only once data lies past it. If the header does not start
                // with RIFF, the mono and 44100 defaults are kept.
                if (lame == null) {
                    int sampleRate = DEFAULT_SAMPLE_RATE;
                    byte[] header = new byte[WAV_HEADER_SIZE];
                    wav.seek(0);
                    wav.readFully(header);
                    if (header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F') {
                        // Both header fields are little-endian: bytes 22-23 hold the channel count
                        // and bytes 24-27 the rate, so 0x44 0xAC 0x00 0x00 gives 44100.
                        channels = (header[22] & 0xff) | (header[23] & 0xff) << 8;
                        sampleRate = (header[24] & 0xff) | (header[25] & 0xff) << 8
                                | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
                    }
                    lame = newLame();
                    flags = lame.lame_init();
                    flags.num_channels = channels;
                    flags.in_samplerate = sampleRate;
                    flags.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
                    // Turns off the automatic ID3 tag, so only encoded frames are written.
                    flags.write_id3tag_automatic = false;
                    if (lame.lame_init_params(flags) < 0) {
                        throw new IOException("lame_init_params failed");
                    }
                    // Holds 8192 frames of 16-bit samples: 16384 bytes for mono and 32768 for
                    // stereo.
                    pcm = new byte[SAMPLES_PER_READ * 2 * channels];
                    left = new int[SAMPLES_PER_READ];
                    right = new int[SAMPLES_PER_READ];
                    // 8192 * 5 / 4 + 7200 gives 17440 bytes; the encode calls and the flush share
                    // this buffer.
                    mp3 = new byte[SAMPLES_PER_READ * 5 / 4 + 7200];
                }
                int frameBytes = 2 * channels;
                // Rounds down to whole frames, so a sample the recorder has only half written
                // waits for the next pass; for stereo (4-byte frames), 4099 available bytes read
                // as 4096.
                int length = (int) Math.min(available, pcm.length) / frameBytes * frameBytes;
                // Less than one frame is available, so the loop waits again or ends if the
                // recording is finished.
                if (length == 0) {
                    if (finished) {
                        break;
                    }
                    Thread.sleep(100);
                    continue;
                }
                wav.seek(position);
                wav.readFully(pcm, 0, length);
                // position moves forward only by the bytes read, so the next pass resumes at the
                // first unread byte.
                position += length;
                int samples = length / frameBytes;
                for (int i = 0; i < samples; i++) {
                    int offset = i * frameBytes;
                    // Each 16-bit little-endian sample goes into the top 16 bits of an int, and
                    // the signed high byte keeps the sign; bytes 0x34 0x12 give 0x12340000.
                    left[i] = (pcm[offset] & 0xff) << 16 | pcm[offset + 1] << 24;
                    // For mono, the same samples are passed as both channels.
                    right[i] = channels == 1 ? left[i] : (pcm[offset + 2] & 0xff) << 16 | pcm[offset + 3] << 24;
                }
                // A call can return 0 while LAME is still buffering frames; nothing is written in
                // that case.
                int encoded = lame.lame_encode_buffer_int(flags, left, right, samples, mp3, 0, mp3.length);
                if (encoded < 0) {
                    throw new IOException("lame_encode_buffer error " + encoded);
                }
                out.write(mp3, 0, encoded);
            }
            // When stopped there is no flush, rename or broadcast, and the partial MP3 stays at
            // mp3Path.
            if (stopRequested) {
                return;
            }
            // lame is still null if no audio ever arrived; the empty MP3 is then closed, renamed
            // and reported as a success.
            if (lame != null) {
                int encoded = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
                if (encoded > 0) {
                    out.write(mp3, 0, encoded);
                }
                lame.lame_close(flags);
            }
            // Closed before the rename and set to null, so the finally block does not close it a
            // second time.
            out.close();
            out = null;
            String saveName = mp3SaveName;
            // The rename is skipped when the save name is null or equals mp3Path; a failed rename
            // is turned into the failure broadcast.
            if (saveName != null && !saveName.equals(mp3Path) && !new File(mp3Path).renameTo(new File(saveName))) {
                throw new IOException("can't rename " + mp3Path + " to " + saveName);
            }
            context.sendBroadcast(new Intent("CONVER_MUSIC_SUCCESS"));
        } catch (Exception e) {
            Logger.e(TAG, "encode: " + e);
            Intent intent = new Intent("CONVER_MUSIC_FAILURE");
            intent.putExtra("error_msg", e.getMessage());
            context.sendBroadcast(intent);
        } finally {
            // Runs on every path, the stop return included.
            closeQuietly(wav);
            closeQuietly(out);
        }
    }

    /** A LAME encoder with its modules joined up. */
    private static Lame newLame() {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        return lame;
    }

    /**
     * Errors while closing are swallowed, so the finally block cannot replace the result already
     * chosen.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Told how far an encode has come, in percent. */
    public interface EncodeProgressListener {
        void updateEnCodeProgress(int progress);
    }
}
