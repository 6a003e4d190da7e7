/*
 * Wraps an IPlayer chosen at construction, either the SDK's custom player or a new DefaultPlayer,
 * and forwards each IPlayer call to it. Every forwarding method is synchronized, so calls on one
 * Player are serialized. When mBase is null, each call returns a fixed fallback instead. Private
 * helpers such as getVolume are not part of the forwarding.
 */
package com.ximalaya.xiaoya;

import android.content.Context;
import android.media.AudioManager;

import com.ximalaya.xiaoya.player.IPlayer;

/**
 * 播放器封装类
 *
 * 默认使用DefaultPlayer(基于ExoPlayer封装的），如需替换，可实现IPlayer接口或者继承DefaultPlayer
 */
public class Player implements IPlayer{
    public static final String TAG = "Player java层";
    /**
     * Public and non-final, so it may be swapped after construction; the null checks below cover
     * it being cleared.
     */
    public IPlayer mBase;

    /**
     * A custom player is used only when requested and XiaoyaSDK returns one; otherwise, including
     * a null custom player, a new DefaultPlayer is built, so mBase is non-null after this.
     */
    public static void changePlayer(final Player player, final boolean useCustomPlayer) {
        if (useCustomPlayer) {
            player.mBase = XiaoyaSDK.instance.getCustomPlayer();
            if (player.mBase == null) {
                player.mBase = new DefaultPlayer();
            }
        }
        else {
            player.mBase = new DefaultPlayer();
        }
        final String s = "mBase = " + player.mBase.getClass().getSimpleName();
    }

    private synchronized int getVolume() {
        final AudioManager audioManager = (AudioManager)XiaoyaSDK.instance.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The ratio of current to maximum music volume is scaled to
        // 0..10, e.g. 7 of 15 gives 4 after truncation.
        final float ratio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        XiaoyaSDK.getMaxVolume();
        return (int)(ratio * 10);
    }

    private synchronized boolean isMute() {
        return true;
    }

    private synchronized boolean setMute(final boolean mute) {
        return true;
    }

    private synchronized int setSource(final String s, final boolean repeat) {
        return 0;
    }

    private synchronized boolean setVolume(final int volume) {
        final String concat = "setVolume:".concat(String.valueOf(volume));
        return true;
    }

    @Override
    public synchronized long getDuration() {
        if (this.mBase != null) {
            return this.mBase.getDuration();
        }
        return 0;
    }

    @Override
    public synchronized long getOffset() {
        if (this.mBase != null) {
            return this.mBase.getOffset();
        }
        return 0;
    }

    @Override
    public synchronized boolean pause() {
        // With no delegate, pause, resume, seekPosition and stop report success, while play
        // returns false.
        if (this.mBase != null) {
            return this.mBase.pause();
        }
        return true;
    }

    @Override
    public synchronized boolean play() {
        if (this.mBase != null) {
            return this.mBase.play();
        }
        return false;
    }

    @Override
    public synchronized boolean resume() {
        if (this.mBase != null) {
            return this.mBase.resume();
        }
        return true;
    }

    @Override
    public synchronized boolean seekPosition(final int offset) {
        final String concat = "seekPosition: offset=".concat(String.valueOf(offset));
        if (this.mBase != null) {
            return this.mBase.seekPosition(offset);
        }
        return true;
    }

    @Override
    public synchronized void setObserver(final long observerPtr) {
        final String concat = "setObserver observerPtr:".concat(String.valueOf(observerPtr));
        if (this.mBase != null) {
            this.mBase.setObserver(observerPtr);
        }
    }

    @Override
    public synchronized int setSource(final long streamPtr, final boolean repeat) {
        final String s = "setSource inputStreamPrinter:" + streamPtr + ",isRepeat:" + repeat;
        if (this.mBase != null) {
            return this.mBase.setSource(streamPtr, repeat);
        }
        return 0;
    }

    @Override
    public synchronized int setSource(final String url, final int offset) {
        final String s = "setSource url:" + url + ",offset:" + offset;
        if (this.mBase != null) {
            // Returns the delegate's source id, or 0 without a delegate.
            return this.mBase.setSource(url, offset);
        }
        return 0;
    }

    @Override
    public synchronized boolean stop() {
        if (this.mBase != null) {
            // The delegate's result is discarded, so this method returns true whether or not the
            // delegate stopped.
            this.mBase.stop();
        }
        return true;
    }

    /**
     * Construction always runs changePlayer, so mBase is set before any other call.
     */
    public Player(final boolean useCustomPlayer) {
        changePlayer(this, useCustomPlayer);
    }

    /**
     * static synchronized locks the class, not an instance, so this only serializes create calls
     * with each other.
     */
    public static synchronized Player create(final boolean useCustomPlayer) {
        return new Player(useCustomPlayer);
    }
}
