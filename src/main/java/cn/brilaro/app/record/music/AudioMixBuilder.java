/*
 * Builds a list of play and stop instructions for a recording track and an optional
 * background-music track, then starts FileBuilderService with that list, the mix duration and an
 * output file name. The instruction list is a field that each build clears and refills, so the
 * list handed to the service is that field itself. Track lengths come from MediaPlayer in
 * milliseconds, and the number of extra music repeats is their integer quotient. Replies from the
 * service come back through a Messenger wrapping the caller's Handler.
 */
package cn.brilaro.app.record.music;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 音频混音器控制类
 * <p>
 * 1、需要先把所有的音频文件列表全部帮到时间轴当中
 * 2、根据每个音频文件的播放时间和时长、以及开始播放和结束播放的时间，设定PlayClip对象作为播放指令，并设置这个音频文件的音量
 * 3、创建StopClip对象，放在PlayClip对象之后，结束这一段音频的播放。
 * <p>
 * 注意：PlayClip和StopClip需要成对出现，在同一个时间轴上。根据音轨的多少，需要成对成倍的增加
 *
 */
public class AudioMixBuilder {

    private static final String TAG = "AudioMixTest01";

    /**
     * Volume given to every recording-track clip; musicVolume below is given to every music-track
     * clip.
     */
    int recordVolume = 50;
    int musicVolume = 40;

    public AudioMixBuilder() {
    }

    /**
     * 创建指令片段和停止指令片段，为指令序列创建数据集
     *
     * @param recordingPath 留音片段的Uri
     * @param musicPath     背景音乐文件的Uri
     * @param totalLength   合并文件的时长
     * @return 指令数据集或缓冲区
     */
    private ArrayList<MixClip> buildClips(String recordingPath, String musicPath, long totalLength) {
        // "Button1" tags the recording track and "Button2" the music track; both start at 0 and
        // stop at totalLength, and the last argument carries the stop time on STOP clips and 0 on
        // PLAY clips.
        MixClip currentClip1 = new MixClip("Button1", MixClip.Action.PLAY, 0, recordingPath, recordVolume, 0,
                0);
        MixClip currentClip2 = new MixClip("Button2", MixClip.Action.PLAY, 0, musicPath, musicVolume, 0,
                0);
        MixClip currentClip3 = new MixClip("Button1", MixClip.Action.STOP, totalLength, recordingPath, recordVolume,
                0, totalLength);
        MixClip currentClip4 = new MixClip("Button2", MixClip.Action.STOP, totalLength, musicPath, musicVolume,
                0, totalLength);
        // 指令集确定之后，计算填充音轨1
        int recordDuration = getAudioDuration(recordingPath);
        int backgroundMusicDurataion = getAudioDuration(musicPath);
        // 求商整数部分，填充循环音乐播放开始和停止时间
        int size = safeDivide(recordDuration, backgroundMusicDurataion);
        Log.d("ACETEST", "recordingPath : " + recordingPath);
        Log.d("ACETEST", "recordDuration : " + recordDuration);
        Log.d("ACETEST", "backgroundMusicDurataion : " + backgroundMusicDurataion);
        Log.d("ACETEST", "size : " + size);

        // The same list is reused and returned, so clearing drops the instructions from any
        // earlier call.
        clips.clear();
        clips.add(currentClip1);
        // With no music path, getAudioDuration returns 0, so size is also 0 and no music clips of
        // any kind are added.
        if (!TextUtils.isEmpty(musicPath)) {// 背景音乐文件存在的时候，添加一个指令吧
            clips.add(currentClip2);
        }

        // Order is both starting plays, then both final stops, then the looped music pairs.
        clips.add(currentClip3);
        if (!TextUtils.isEmpty(musicPath)) {// 背景音乐文件存在的时候，添加一个指令吧
            clips.add(currentClip4);
        }

        if (!TextUtils.isEmpty(musicPath)) {
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // Each pass i plays music at (i + 1) * duration and stops at (i + 2) *
                    // duration; with 10000 ms music, i = 0 gives 10000 to 20000 and i = 1 gives
                    // 20000 to 30000.
                    MixClip nextClip = new MixClip("Button2", MixClip.Action.PLAY,
                            backgroundMusicDurataion + i * backgroundMusicDurataion, musicPath, musicVolume,
                            0, 0);
                    MixClip nextClip2 = new MixClip("Button2", MixClip.Action.STOP,
                            backgroundMusicDurataion + backgroundMusicDurataion + i * backgroundMusicDurataion, musicPath,
                            musicVolume, 0, backgroundMusicDurataion + backgroundMusicDurataion + i * backgroundMusicDurataion);
                    clips.add(nextClip);
                    clips.add(nextClip2);
                }
            }
        }

        return clips;
    }

    // 声音片段模型列表，包含 播放和停止两种指令，同时有音轨信息，文件名等信息
    private ArrayList<MixClip> clips = new ArrayList<MixClip>();

    /**
     * 启动后台服务，开始处理音频
     *
     * @param context               上下文，为空时不做处理
     * @param recordingPath         留音文件路径
     * @param musicPath             背景音乐文件路径
     * @param audioFilename         输出文件名（不含扩展名）
     * @param microphoneAudioLength 合并文件的时长
     * @param handler               接收服务消息的Handler
     */
    public void start(Context context, String recordingPath, String musicPath, String audioFilename, long microphoneAudioLength, Handler handler) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FileBuilderService.class);
        // Lets the service send messages back to the caller's handler.
        Messenger messenger = new Messenger(handler);
        Bundle data = new Bundle();
        // The clip list travels inside a nested Bundle stored under the DATA extra.
        data.putSerializable("DATA", this.buildClips(recordingPath, musicPath, microphoneAudioLength));
        intent.putExtra("DURATION", microphoneAudioLength);
        // The extension is appended here, so callers pass the name without one.
        intent.putExtra("FILENAME", audioFilename + ".wav");
        intent.putExtra("MESSENGER", messenger);
        intent.putExtra("DATA", data);

        CommonUtils.startService(context, intent);
    }

    /**
     * Returns 0 for a zero or negative divisor, which happens when the music path is empty or its
     * duration reads as -1; otherwise the quotient is truncated.
     */
    private int safeDivide(int top, int bottom) {
        if (bottom > 0) {
            return top / bottom;
        }
        return 0;
    }

    // 返回音频的时长
    private int getAudioDuration(String audioPath) {
        if (TextUtils.isEmpty(audioPath)) {
            // 如果路径为空，则返回0
            return 0;
        }

        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A duration of -1 maps to 0, so such a file adds no time to the mix.
        int duration = mPlayer.getDuration();// 获取音频的时间
        // The player is released on each call, and a new one is created for every duration lookup.
        mPlayer.release();
        if (duration == -1) { // 如果为-1，是文件损坏
            return 0;// 返回0，不占用时间
        } else {
            return duration;// 返回音频时间
        }
    }

}
