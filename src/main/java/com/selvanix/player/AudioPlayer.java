/*
 * Plays tracks from an AudioSource through a Player, and turns the Player's callbacks into its own
 * listener calls and error codes. setMediaPlayer must come first: it attaches the Player and
 * registers this object for all four of the Player's callbacks. setAudioSource loads the track at
 * the source's current position. playNext and playPrev reset the player, let the
 * PlaybackController move the source's position, and pass the new path to the player. Once the
 * player reports it is prepared, onPrepared starts playback by itself, so loading a track is
 * enough to make it play. At the end of a track, onCompletion can move to the next track without
 * user control.
 */
package com.selvanix.player;

import java.io.File;

/*
 * 单次填充/播放下一个的接口给外面
 */
public class AudioPlayer implements Player.DownloadListener, Player.CompletionListener, Player.ErrorListener,
        Player.PreparedListener{

    /**
     * Holds the current play position, which the controller moves and getAudioPath reads.
     */
    private AudioSource source;
    private Player player;
    /**
     * Keeps the play mode and the shuffle round from one track change to the next.
     */
    private PlaybackController controller = new PlaybackController();
    private ErrorListener errorListener;
    private CompletionListener completionListener;
    private SongChangedListener songChangedListener;
	private PreparedListener preparedListener;
	private DownloadListener downloadListener;

    /**
     * The MANAGER_ constants go to ErrorListener as what, and the EXTRA_ERROR_ constants go as
     * extra.
     */
    public static final int MANAGER_ERROR_DIED = 1;

    public static final int MANAGER_ERROR_AUDIO_SOURCE = 2;

    public static final int EXTRA_ERROR_MEDIA_PLAYER_ERROR_UNKNOWN = -1;

    public static final int EXTRA_ERROR_MEDIA_PLAYER_DIED = -2;

    public static final int MANAGER_COMPLETION_SONG = 17;

    public static final int EXTRA_ERROR_FILE_NOT_EXISTS = 17;

    public static final int EXTRA_ERROR_FORMAT_NOT_SUPPORT = 18;

    public static final int EXTRA_ERROR_AUDIO_SOURCE_EMPTY = -17;

    /**
     * If no listener is set, the error is dropped without any other effect.
     */
    private void notifyError(final int error, final int extra) {
        if (errorListener != null) {
            errorListener.onError(this, error, extra);
        }
    }

	/**
	 * The controller moves the source's position before getAudioPath is read, so the path is the
	 * new track's path. On an empty source, the error is reported and the player gets no path.
	 * controlledByUser only matters in LOOP_SINGLE.
	 */
	private void loadNext(boolean controlledByUser){
		try{
			controller.next(source, controlledByUser);
		} catch (PlaybackController.EmptySourceException e) {
            notifyError(MANAGER_ERROR_AUDIO_SOURCE, EXTRA_ERROR_AUDIO_SOURCE_EMPTY);
            return;
		}
        player.setDataSource(source.getAudioPath());
        if (songChangedListener != null)
        	songChangedListener.onSongChanged();
	}

	/**
	 * Works like loadNext but steps backward. In SHUFFLE it draws another random index, not the
	 * track played before.
	 */
	private void loadPrevious(boolean controlledByUser){
		try{
			controller.previous(source, controlledByUser);
		} catch (PlaybackController.EmptySourceException e) {
            notifyError(MANAGER_ERROR_AUDIO_SOURCE, EXTRA_ERROR_AUDIO_SOURCE_EMPTY);
            return;
		}
        player.setDataSource(source.getAudioPath());
        if (songChangedListener != null)
        	songChangedListener.onSongChanged();
	}


    /**
     * Returns the buffered share as a percent, not a time. NativePlayer always gives 0.
     */
    public int getBufferPosition() {
        return player.getBufferPercent();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }
    
    public PlayMode getPlayMode(){
    	return controller.getPlayMode();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * When false, a finished track stays stopped until playNext, playPrev or setAudioSource is
     * called.
     */
    private boolean autoPlayNext = false;

    @Override
    public void onCompletion(Player mp) {
        if( completionListener!=null )
        	completionListener.onCompletion(this, MANAGER_COMPLETION_SONG);
        // The completion listener runs first. The next track is then loaded with controlledByUser
        // false, so LOOP_SINGLE reloads the same index.
        if (autoPlayNext) {
            reset();
            loadNext(false);
        }
    }

    @Override
	public void onDownloaded(File file) {
		if (downloadListener != null)
			downloadListener.onDownloaded(file);
	}
	
    /**
     * Turns Player codes into this class's codes, and hands the return value back to the Player.
     * Examples: what 200 with extra 17 becomes (2, 17) and returns true; what 100 becomes (1, -2)
     * and returns false; any other what becomes (1, -1) and returns false.
     */
    @Override
    public boolean onError(Player mp, int what, int extra) {
        boolean suc = false;
        switch (what) {
            case Player.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                int code;
                switch (extra) {
                    case Player.ERROR_EXTRA_FILE_NOT_EXISTS:
                        code = EXTRA_ERROR_FILE_NOT_EXISTS;
                        suc = true;
                        break;
                    case Player.ERROR_EXTRA_FORMAT_NOT_SUPPORT:
                        code = EXTRA_ERROR_FORMAT_NOT_SUPPORT;
                        suc = true;
                        break;
                    default:
                        // other source errors are handled without notifying
                        return true;
                }
                notifyError(MANAGER_ERROR_AUDIO_SOURCE, code);
                return suc;
            case Player.MEDIA_ERROR_SERVER_DIED:
                notifyError(MANAGER_ERROR_DIED, EXTRA_ERROR_MEDIA_PLAYER_DIED);
                return false;
            case Player.MEDIA_ERROR_UNKNOWN:
            default:
                notifyError(MANAGER_ERROR_DIED, EXTRA_ERROR_MEDIA_PLAYER_ERROR_UNKNOWN);
                return false;
        }
    }

    @Override
	public void onPrepared(Player mp) {
		// Starting here is what makes a track play as soon as its path is set and preparation
		// ends.
		mp.start();
		if( preparedListener!=null )
			preparedListener.onPrepared();
	}

    public void pause() {
        player.pause();
    }

    public void play() {
        player.start();
    }

    /**
     * The reset comes first, so the new path is set on a player that has left its old track.
     */
    public void playNext() {
        //loadNext
        reset();
        loadNext(true);
    }

    public void playPrev() {
        //loadPrevious
        reset();
        loadPrevious(true);
    }

    /**
     * After this the player field is null, so every method that uses the player needs
     * setMediaPlayer again. The prepared, song-changed and download listeners of this object are
     * kept.
     */
    public void release() {
        player.release();
        player.setOnCompletionListener(null);
        player.setOnPreparedListener(null);
        this.player = null;
        this.errorListener = null;
        this.completionListener = null;
    }

    public void reset() {
        player.reset();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    /**
     * Loads the track at the source's current position without moving it. An empty source is still
     * stored, but it only reports an error. Listeners hear of the song change before the path is
     * set.
     */
    public void setAudioSource(AudioSource audiosource) {
        this.source = audiosource;
        if (source.getSize() == 0) {
            notifyError(MANAGER_ERROR_AUDIO_SOURCE, EXTRA_ERROR_AUDIO_SOURCE_EMPTY);
            return;
        }
        if (songChangedListener != null)
        	songChangedListener.onSongChanged();
        reset();
        player.setDataSource(source.getAudioPath());
    }

    /**
     * This is passed to the Player; NativePlayer ignores it and its path setting.
     */
    public void setAutoDownload(boolean autoDownload) {
        player.setAutoDownload(autoDownload);
    }

    public void setAutoDownloadFilePath(String path) {
        player.setAutoDownloadFilePath(path);
    }

    /**
     * if true, automatic play next song.
     */
    public void setAutoPlayNext(boolean next) {
        autoPlayNext = next;
    }

    /**
     * release() clears the error and completion listeners, so they are saved first and restored
     * afterwards. The other listeners are not touched by release and carry over as they are.
     */
    public void setMediaPlayer(final Player player) {
        if (this.player != null) {
            ErrorListener errors = errorListener;
            CompletionListener completions = completionListener;
            release();
            errorListener = errors;
            completionListener = completions;
        }
        this.player = player;
        this.player.setOnCompletionListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnAutoDownloadCompleteListener(this);
    }

	public void setOnAutoDownloadCompleteListener(DownloadListener listener) {
		downloadListener = listener;
	}

	public void setOnCompletionListener(final CompletionListener listener) {
		completionListener = listener;
	}

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

	public void setOnPreparedListener(final PreparedListener listener) {
		preparedListener = listener;
	}

    public void setOnSongChangedListener(final SongChangedListener listener) {
    	songChangedListener = listener;
    }

    /**
     * The new mode applies from the next track change on; the current track is not touched.
     */
    public void setPlayMode(PlayMode mode){
    	controller.setPlayMode(mode);
    } 

    public void stop() {
    	player.stop();
    }

    /**
     * code receives MANAGER_COMPLETION_SONG when a song ends normally.
     */
    public interface CompletionListener {
        void onCompletion(AudioPlayer player, int code);
    }

    public static interface DownloadListener {
        public void onDownloaded(File file);
    }

    /**
     * what is one of the MANAGER_ERROR_ codes and extra is one of the EXTRA_ERROR_ codes.
     */
    public static interface ErrorListener {
        public void onError(AudioPlayer player, int what, int extra);
    }

    public static interface PreparedListener {
        void onPrepared();
    }

    public static interface SongChangedListener {
        public void onSongChanged();
    }
}
