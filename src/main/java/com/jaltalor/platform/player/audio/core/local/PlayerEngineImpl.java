/*
 * Plays a Playlist through one AudioPlayer at a time, built lazily for the selected track and
 * released on pause or when the selection no longer matches it. play(boolean) requests audio
 * focus, rebuilds the player if needed, applies a pending seek, and either starts playback or
 * marks it to start once asynchronous preparation finishes. Listeners installed in preparePlayer
 * route completion, preparation, buffering and error events back into next(), play() and pause().
 * At the end of the list, next() can start loading another page through the playlist controller
 * and advances again when it arrives.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.AudioInterceptor;
import com.jaltalor.platform.player.audio.b.AudioFocusHelper;
import com.jaltalor.platform.player.audio.b.SettingsStore;
import com.jaltalor.platform.player.audio.core.PlayerControl;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.loader.UrlTransformer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playlist;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放器引擎实现类
 */
public class PlayerEngineImpl implements PlayerControl {
    private final Context context;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that built this engine; it schedules every progress tick.
     */
    private Handler handler;
    /**
     * 音频控制类,控制音频焦点
     */
    private AudioFocusHelper audioController;
    /**
     * Audio player state listener.
     */
    private PlayerListener playerListener;
    private AudioPlayer audioPlayer;
    private boolean isStarted = false;
    private PlaybackMode playbackMode = PlaybackMode.NORMAL;
    /**
     * 播放列表
     */
    private Playlist playlist = null;
    /**
     * 预备定位的播放位置
     */
    private int pendingSeekPosition;
    /**
     * 预备定位的曲目ID
     */
    private String pendingSeekId;
    /**
     * Used only by the error listener for what == -1, counting failures inside a one-second window
     * that starts at lastErrorTime.
     */
    private long errorCount;
    private long lastErrorTime;
    /**
     * Passed to every player createPlayer builds.
     */
    private UrlTransformer dataSource;
    /**
     * Handed to each new player in preparePlayer; a player that already exists keeps the
     * interceptor it was given.
     */
    private AudioInterceptor engineCallback;
    /**
     * Reports buffer percent and position in whole seconds (65432 ms becomes 65) and reposts
     * itself one second later for as long as playerListener is set; releasePlayer, stop and play
     * remove it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerListener != null) {
                if(audioPlayer!=null)
                    playerListener.onTrackProgress(audioPlayer.getBufferPercent(), audioPlayer.getCurrentPosition() / 1000);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerEngineImpl(Context context, PlaybackMode playbackMode, UrlTransformer dataSource) {
        this.context = context;
        this.playbackMode = playbackMode;
        this.dataSource = dataSource;
        this.lastErrorTime = 0L;
        this.errorCount = 0L;
        handler = new Handler();
    }

    /**
     * 获取下一页Loader
     *
     * @return 有下一页时返回Loader，否则返回null
     */
    private PlaylistLoader getNextPageLoader() {
        // Without a service instance or a current page there is nothing to load, so callers treat
        // the list as finished.
        if (PlayerService.getInstance() == null) {
            return null;
        }
        PlaylistPage playlistPage = PlayerService.getPlaylistController().getPlaylistPage();
        if (playlistPage == null) {
            return null;
        }
        PlaylistLoader pageLoader = PlaylistLoader.Factory.getPageLoader(playlistPage);
        if (pageLoader != null && pageLoader.hasNextPage()) {
            return pageLoader;
        }
        return null;
    }

    /**
     * Set while a page request is in flight so repeated next() calls do not start a second load.
     */
    private boolean loadingNextPage = false;

    /**
     * Load next playlistPage.
     *
     * @return True if playlistPage would be async loaded. False if not.
     */
    private boolean loadNextPage() {
        final PlaylistLoader pageLoader = getNextPageLoader();
        if (pageLoader == null) {
            return false;
        }
        // Returns true while a load is already running so next() still stops at the last track
        // instead of selecting onward.
        if (loadingNextPage) {
            Logger.logInfoAll("PlayerEngineImpl", "loadPlaylistNextPage() isLoadingNextPage ...");
            return true;
        }
        loadingNextPage = true;
        // On success the flag is cleared before next() runs again; on failure only the flag is
        // cleared and playback does not advance.
        pageLoader.setCallback(new PlaylistLoader.PageCallback() {
            @Override
            public void onLoadFailure() {
                loadingNextPage = false;
            }

            @Override
            public void onLoadSuccess(int page, List<Playable> data) {
                loadingNextPage = false;
                next();
            }
        });
        pageLoader.loadNextPage();
        return true;
    }

    /**
     * 释放媒体播放器。如果媒体播放器不为null, 先清除进度更新回调
     */
    private void releasePlayer() {
        if (audioPlayer != null) {
            // Removing the tick first ends the one-second chain, which would otherwise keep
            // reposting after the player is gone.
            handler.removeCallbacks(progressRunnable);
            try {
                // MediaPlayer.stop throws IllegalStateException in some states; it is ignored, and
                // the finally block still releases and nulls the player.
                audioPlayer.stop();
            } catch (IllegalStateException e) {
            } finally {
                audioPlayer.release();
                audioPlayer = null;
            }
        }
    }

    /**
     * 切换播放/暂停
     * 返回切换前是否处于播放(或等待播放)状态
     */
    @Override
    public boolean isPrepared() {
        // isPaused() is true while playing or while preparing with a pending play, so that case
        // calls stop(), which pauses; any other state calls play(); the value returned is that
        // earlier state.
        boolean stop = isPaused();
        if (stop) {
            stop();
        } else {
            play();
        }
        return stop;
    }

    @Override
    public void next() {
        if (playlist != null) {
            Logger.logHook("PlayerEngineImpl", "next()", playlist.isLastTrackOnList(), playlist.getSelectedIndex());
            // Only at the last track and only when a page load was started or is already running
            // does it return without selecting; otherwise the Playlist decides where selectNext
            // lands.
            if (playlist.isLastTrackOnList() && loadNextPage()) return;
            playlist.selectNext();
            play();
        }
    }

    @Override
    public void previous() {
        if (playlist != null) {
            playlist.selectPrev();
            play();
        }
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        // The playlist's own mode takes precedence; the field is only returned when no playlist
        // exists.
        return playlist != null ? playlist.getPlaylistPlaybackMode() : playbackMode;
    }

    @Override
    public Playable getCurrentPlayable() {
        return playlist != null ? playlist.getSelectedTrack() : null;
    }

    @Override
    public int getDuration() {
        // Returns the selected index, or 0 without a playlist.
        return playlist != null ? playlist.getSelectedIndex() : 0;
    }

    @Override
    public int getBufferPercent() {
        // Returns the player's current position, or 0 without a player.
        return audioPlayer != null ? audioPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getPlaylistSize() {
        // Returns the player's duration, reported as 0 while the player is still preparing.
        return audioPlayer != null && !audioPlayer.isPreparing() ? audioPlayer.getDuration() : 0;
    }

    @Override
    public int getProgress() {
        // Returns the number of tracks, or 0 without a playlist.
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public void play() {
        play(true);
    }

    @Override
    public boolean isPlaying() {
        // A preparing player counts as not playing even if a start is pending.
        if (audioPlayer == null)
            return false;
        else if (audioPlayer.isPreparing())
            return false;
        return audioPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        // True for a preparing player with a pending play; otherwise it mirrors the player's
        // isPlaying.
        if (audioPlayer == null)
            return false;
        else if (audioPlayer.isPreparing() && audioPlayer.isPendingPlay())
            return true;
        return audioPlayer.isPlaying();
    }

    @Override
    public void pause() {
        // The player is released entirely, so the next play() builds and prepares a new one from
        // scratch.
        releasePlayer();
        if (playerListener != null)
            playerListener.onTrackStop();
    }

    @Override
    public void stop() {
        // A paused player is not resumed when audio focus comes back; audioController must be set
        // before stop() or play() is called.
        audioController.setResumeOnFocusGain(true);
        handler.removeCallbacks(progressRunnable);
        // The player is kept: a preparing one only loses its pending start, a playing one is
        // paused and onTrackPause is sent, and any other state is left alone.
        if (audioPlayer != null) {
            if (audioPlayer.isPreparing())
                audioPlayer.setPendingPlay(false);
            else if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                if (playerListener != null)
                    playerListener.onTrackPause();
            }
        }
    }

    @Override
    public List<Playable> getPlayList() {
        // Without a playlist this returns the raw, immutable shared empty list.
        return playlist != null ? playlist.getAllTrackList() : Collections.EMPTY_LIST;
    }

    public void setAudioController(AudioFocusHelper audioController) {
        this.audioController = audioController;
    }

    @Override
    public void setPlayerCallback(AudioInterceptor engineCallback) {
        this.engineCallback = engineCallback;
    }

    private AudioPlayer createPlayer(Playable playable) {
        AudioPlayer player = null;
        SettingsStore.PlayerFactory playerFactory = SettingsStore.getPlayerFactory();
        // A configured factory is tried first; a missing factory or a null result falls back to
        // MediaPlayerEngine, and only that fallback gets STREAM_MUSIC set here.
        if (playerFactory != null) player = playerFactory.createPlayer(context, playable, dataSource);
        if (player != null) {
            return player;
        }
        player = new MediaPlayerEngine(dataSource);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return player;
    }

    @Override
    public int getCurrentIndex() {
        return playlist != null ? playlist.getSelectedIndex() : 0;
    }

    /**
     * 设置播放列表
     *
     * @param playList 播放列表
     */
    @Override
    public void setPlayList(List<Playable> playList) {
        // playList must be non-null, and non-empty lists must be ArrayList instances or the cast
        // throws ClassCastException.
        Logger.logHook("PlayerServiceTAG", "setPlaylist() playList = " + playList.size());
        // An empty list sets the playlist to null, which turns next, previous, play and playAt
        // into no-ops.
        playlist = !playList.isEmpty() ? new Playlist((ArrayList<Playable>) playList, playbackMode) : null;
    }

    /**
     * 向播放列表添加曲目
     */
    @Override
    public void resetPlayList(boolean isAddLast, List<Playable> playList) {
        Logger.logHook("PlayerEngineImpl", "addPlaylist() playList = ", playList.size(),isAddLast);
        // Adding tracks does nothing until a playlist exists.
        if (playlist!=null)
            playlist.addTracks(isAddLast,playList);
    }

    public void play(boolean isPlay) {
        // Without a listener, any current player is released and nothing plays.
        if (playerListener == null) {
            Logger.logHook("PlayerEngineImpl", "play() mPlayerEngineListener.onTrackStart() is false.");
            releasePlayer();
            return;
        }
        if (playlist==null)
            return;
        // Audio focus is requested on every call, including when playback is already running.
        audioController.requestFocus();
        if (audioPlayer == null)
            audioPlayer = preparePlayer(playlist.getSelectedTrack());
        // 当前播放器与选中曲目不一致或已失效时重建
        if (audioPlayer != null && (null==audioPlayer.getPlayable().getUrl()
                ||( "AutoFill".equals(audioPlayer.getPlayable().getUrl())&&!equalsSafe(audioPlayer.getPlayable().getId(), playlist.getSelectedTrack().getId()))
                || !equalsSafe(audioPlayer.getPlayable().getUrl(), playlist.getSelectedTrack().getUrl())
                ||true==audioPlayer.isStale())) {
            releasePlayer();
            audioPlayer = preparePlayer(playlist.getSelectedTrack());
        }
        // The stored seek applies only if pendingSeekId matches the player's track ID; both values
        // are cleared either way so a seek cannot land on a later track. Example:
        // setPlayIndex(30000) with no player, then setUrl("id7"), then play() on track id7 seeks
        // to 30000.
        if (audioPlayer!=null
                &&pendingSeekPosition>0&&audioPlayer.getPlayable().getId().equals(pendingSeekId))
            audioPlayer.seekTo(pendingSeekPosition);
        pendingSeekPosition = 0;
        pendingSeekId = null;
        // preparePlayer returns null for a rejected type, an empty URL or an exception during
        // setup.
        if (audioPlayer == null) {
            return;
        }
        // While preparing, only the pending flag is set; onPrepared later calls play() again,
        // which then takes the start branch. With isPlay false, preparation goes on but nothing
        // starts.
        if (audioPlayer.isPreparing()) {
            if (isPlay) {
                audioPlayer.setPendingPlay(true);
            }
        }else if (!audioPlayer.isPlaying()) {
            Logger.logDebugAll("PlayerEngineImpl","Player [playing] "+audioPlayer.getPlayable().getTitle());
            // Removing before posting keeps a single tick chain when play() is called repeatedly.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 1000);
            audioPlayer.start();
            playerListener.onTrackStart();
        }
    }

    @Override
    public void playAt(int index, boolean isPlay) {
        if (playlist != null) {
            // With isPlay false only the selection moves; the old player stays until the next
            // play().
            playlist.select(index);
            if (isPlay)
                play();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (audioPlayer != null) {
            audioPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Prepares the audio player for the given playable.
     *
     * @param playable the target playable
     * @return the prepared player, or null on failure
     */
    private AudioPlayer preparePlayer(final Playable playable) {
        final AudioPlayer player = createPlayer(playable);
        // Type 4097 is reported as a stream error with fixed codes, the selection is announced,
        // and pause() releases any current player.
        if (playable.getType() == 4097) {
            if (playerListener != null) {
                playerListener.onTrackStreamError(-202002, 4097);
                playerListener.onTrackChanged(playlist.getSelectedTrack(), false);
            }
            pause();
            return null;
        }
        // A null or empty URL takes the same path with error codes -1, -1.
        if (TextUtils.isEmpty(playable.getUrl())) {
            if (playerListener != null) {
                playerListener.onTrackStreamError(-1, -1);
                playerListener.onTrackChanged(playlist.getSelectedTrack(), false);
            }
            pause();
            return null;
        }
        try {
            player.setLooping(false);
            // Give the player the playable.
            player.setPlayable(playable);
            player.setInterceptor(engineCallback);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.logHook("PlayerEngineImpl","build() onCompletion()");
                    // Completion while preparing is ignored, and the listener can stop further
                    // handling by returning false from onTrackCompletion.
                    if (player.isPreparing()) {
                        Logger.logHook("PlayerEngineImpl","build() mediaPlayer is preparing");
                        return;
                    }
                    if (playerListener != null&&!playerListener.onTrackCompletion()) {
                        return ;
                    }
                    if (getPlaybackMode() == PlaybackMode.SINGLE_REPEAT) {
                        Logger.logHook("PlayerEngineImpl","build() onCompletion() SINGLE_REPEAT");
                        play();
                        return ;
                    }else if (getPlaybackMode() == PlaybackMode.SHUFFLE) {
                        next();
                        return ;
                    }
                    // The list counts as complete only at the last track with no next page; in
                    // NORMAL mode that case does not advance, any other mode advances, and
                    // onListCompletion fires in either case. For example, in NORMAL mode at track
                    // 10 of 10 with no further page, next() is skipped and onListCompletion is
                    // sent.
                    boolean isListCompletion = playlist.isLastTrackOnList() && getNextPageLoader() == null;
                    if (getPlaybackMode() != PlaybackMode.NORMAL || !isListCompletion) {
                        next();
                    }
                    if (isListCompletion && playerListener != null) {
                        playerListener.onListCompletion();
                    }
                    return ;
                }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Preparing is cleared first so the play() below takes the start branch
                        // instead of setting the pending flag again.
                        player.setPreparing(false);
                        Logger.logHook("PlayerEngineImpl", "PlayerEngineImpl onPrepared()");
                        // The check compares object identity, so a player whose track is no longer
                        // the selected one does not start.
                        if (playlist.getSelectedTrack() == player.getPlayable()
                                && player.isPendingPlay()) {
                            player.setPendingPlay(false);
                            play();
                        }
                    }
                });
                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                        Logger.logHook("PlayerEngineImpl", "PlayerEngineImpl onBufferingUpdate() percent = " + percent);
                        // Stored on the player so progressRunnable can report it.
                        player.setBufferPercent(percent);
                        if (playerListener != null) {
                            playerListener.onTrackBuffering(percent);
                        }
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.logWarnAll("PlayerEngineImpl", "PlayerEngineImpl fail, what ("
                                + what + ") extra (" + extra + ")");
                        // Codes 1 and 1193046 stop at once; -1 stops on the third failure within a
                        // second of the window's first one, for example at 0 ms, 400 ms and 900
                        // ms, because lastErrorTime only moves when a new window starts.
                        boolean resetAndSkip = false;
                        switch (what) {
                            case 1:
                            case 1193046:
                                resetAndSkip = true;
                                break;
                            case -1:
                                // 1秒内连续失败超过2次则停止播放
                                long now = System.currentTimeMillis();
                                if ((now - lastErrorTime) > 1000) {
                                    errorCount = 1L;
                                    lastErrorTime = now;
                                    Logger.logWarnAll("PlayerEngineImpl", "PlayerEngineImpl "
                                            + errorCount + " fail within FAIL_TIME_FRAME");
                                } else {
                                    errorCount++;
                                }
                                if (errorCount > 2) {
                                    Logger.logWarnAll("PlayerEngineImpl",
                                            "PlayerEngineImpl too many fails, aborting playback");
                                    resetAndSkip = true;
                                }
                                break;
                        }
                        // Handled errors release the player and return true; for any other code
                        // false is returned, and MediaPlayer then calls the completion listener.
                        if (resetAndSkip) {
                            if (playerListener != null) {
                                playerListener.onTrackStreamError(what, extra);
                            }
                            pause();
                            return true;
                        }
                        return false;
                    }
                });
                Logger.logInfoAll("PlayerEngineImpl","Player [buffering] "+player.getPlayable().getTitle());
                // The preparing flag is set before prepareAsync so isPreparing checks and the
                // completion guard see the player as not ready.
                player.setPreparing(true);
                player.prepareAsync();
                if (playerListener != null)
                    playerListener.onTrackChanged(playlist.getSelectedTrack(), false);
            return player;
        } catch (Exception e) {
            Logger.logWarn("PlayerEngineImpl", "build() path = " + playable.getUrl(), e);
        }
        return null;
    }

    /**
     * 注册正在播放监听
     *
     * @param listener
     */
    @Override
    public void addPlayerListener(PlayerListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        playerListener = listener;
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        playbackMode = mode;
        // Requires a playlist; the mode is also kept in the field for any playlist built later.
        playlist.setPlaylistPlaybackMode(mode);
    }

    @Override
    public void setPlayIndex(int playIndex) {
        // Without a player the position is stored for the next play(), which applies it only when
        // setUrl supplied a matching track ID.
        if (audioPlayer != null)
            audioPlayer.seekTo(playIndex);
        else
            pendingSeekPosition = playIndex;
    }

    @Override
    public void setUrl(String url) {
        // The value is compared against the playable's ID, not its URL, when play() applies a
        // pending seek.
        pendingSeekId = url;
    }

    /**
     * Returns false whenever a is null, even if b is null too.
     */
    public static boolean equalsSafe(final Object a, final Object b) {
        return a != null && a.equals(b);
    }
}
