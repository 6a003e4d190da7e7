/*
 * Process-wide facade over the local audio player: getInstance builds one wrapper on first use,
 * and most methods simply forward to that player. The Context given on later calls is ignored once
 * the instance exists. release clears both the wrapped player and the singleton, so the next
 * getInstance creates a new wrapper.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.core.AudioPlayer;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class JaltalorAudioPlayer {
    public static final String FILL_PLAY = "AutoFill";
    private static JaltalorAudioPlayer sInstance;
    private AudioPlayer playManager;

    private JaltalorAudioPlayer(Context context) {
        playManager = LocalAudioPlayer.getInstance(context);
    }

    public static JaltalorAudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JaltalorAudioPlayer(context);
        }
        return sInstance;
    }

    /**
     * Listeners are registered on the shared player, so they keep receiving events until
     * removeListener is called with the same object.
     */
    public void addListener(PlayerListener playerListener) {
        playManager.addPlayerListener(playerListener);
    }

    public int getAudioSessionId() {
        return playManager.getCurrentIndex();
    }

    public int getCurrentPlayDuration() {
        return playManager.getDuration();
    }

    public int getCurrentPlayProgress() {
        return playManager.getBufferPercent();
    }

    public Playable getCurrentPlayable() {
        return playManager.getCurrentPlayable();
    }

    public int getCurrentPosition() {
        return playManager.getProgress();
    }

    public byte getCurrentType() {
        return playManager.getPlayState();
    }

    public Serializable getPlayListExtraData() {
        return playManager.getExtra();
    }

    /**
     * The player id is read as two parts joined by three underscores, with the tag second: "a___b"
     * gives "b", while a null id, an id without the separator or "x___y___z" (three parts) gives
     * null.
     */
    public String getPlayListTag() {
        String playerId = playManager.getPlayerId();
        if (playerId == null) {
            return null;
        }
        String[] split = playerId.split("___");
        if (split.length == 2) {
            return split[1];
        }
        return null;
    }

    public PlaybackMode getPlaybackMode() {
        return playManager.getPlaybackMode();
    }

    public List<Playable> getPlaylist() {
        return playManager.getPlayList();
    }

    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    public void next() {
        playManager.next();
    }

    public void pause() {
        playManager.pause();
    }

    public void play() {
        playManager.play();
    }

    public void prev() {
        playManager.previous();
    }

    /**
     * Releases the underlying player and drops the singleton; a later getInstance call builds a
     * new wrapper and player.
     */
    public void release() {
        playManager.release();
        playManager = null;
        sInstance = null;
    }

    public void removeListener(PlayerListener playerListener) {
        playManager.removePlayerListener(playerListener);
    }

    /**
     * The value is passed unchanged to the player's seekTo, with no unit conversion here.
     */
    public void seekTo(int progressInSeconds) {
        playManager.seekTo(progressInSeconds);
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        playManager.setPlaybackMode(playbackMode);
    }

    /**
     * Hands the list to the player together with a PlayerExtra built from the data, the tag and
     * the SDK user type constant.
     */
    public void setPlaylist(List<Playable> list, String tag, Serializable data) {
        // The tag is passed into PlayerExtra along with the fixed byte 9.
        playManager.setPlayList(list, new PlayerExtra(data, tag, PlayerExtra.TYPE_USER_SDK));
    }

    /**
     * Forwards the index and the play flag to playAt unchanged.
     */
    public void skipTo(int position, boolean play) {
        playManager.playAt(position, play);
    }

    public void stop() {
        playManager.stop();
    }

    public boolean toggle() {
        return playManager.isPrepared();
    }

    /**
     * Unlike the no-argument getCurrentPlayable, the current item is delivered through the
     * callback instead of being returned.
     */
    public void getCurrentPlayable(PlayableCallback playableCallback) {
        playManager.loadCurrentPlayable(playableCallback);
    }
}
