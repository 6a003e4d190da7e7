/*
 * Offers a MediaPlayer-style API over a PlayerThread that runs on a single-thread executor.
 * setDataSource checks local files and queues the path, then either closes the live thread or
 * starts a new one that takes only the newest queued path. onReleaseCallBack, registered on each
 * thread, starts the replacement. The thread reports events as handler messages, which become
 * listener calls on the looper captured at construction. Callers and callbacks share player and
 * pendingSources, so the methods that change them synchronize on this object.
 */
package com.selvanix.audio;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FfMediaPlayer implements PlayerThread.ReleaseCallback {

	public static final String TAG = "FFMediaPlayer";

	private static final String[] SUFFIXES = { ".mp3", ".wma", ".aac", ".m4a",
			".amr", ".wav", ".flac", ".ogg", ".ape" };

	/**
	 * Holds only a weak reference, so a queued message does not keep the player in memory.
	 * Messages that arrive after the player is collected are ignored.
	 */
	private static class PlayerHandler extends Handler {

		private final WeakReference<FfMediaPlayer> mWeakRef;

		public PlayerHandler(FfMediaPlayer player, Looper looper) {
			super(looper);
			mWeakRef = new WeakReference<FfMediaPlayer>(player);
		}

		@Override
		public void handleMessage(Message msg) {
			FfMediaPlayer player = mWeakRef.get();
			if (player == null) {
				return;
			}
			final ArrayList<String> pendingSources = player.pendingSources;
			final PlayerThread playerThread = player.player;
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// An empty queue means the prepared source is the newest. Otherwise another path
				// arrived during preparation, so the current thread is closed in its favour and
				// onPrepared is not reported.
				if (pendingSources.isEmpty()) {
					if (player.preparedListener != null) {
						player.preparedListener.onPrepared(player);
					}
				} else {
					player.ensurePlayer();
					Log.d(TAG, "prepared queue empty play next");
				}
				break;
			case 2:
				if (player.completionListener != null) {
					player.completionListener.onCompletion(player);
				}
				break;
			case 3:
				if (player.bufferingUpdateListener != null) {
					player.bufferingUpdateListener.onBufferingUpdate(player, msg.arg1);
				}
				break;
			case 4:
				if (player.seekCompleteListener != null) {
					player.seekCompleteListener.onSeekComplete(player);
				}
				break;
			case 6:
				if (player.downloadCompleteListener != null) {
					player.downloadCompleteListener.onAutoDownloadComplete(msg
							.getData().getString("path"));
				}
				break;

			case 100:
				Log.w(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
				boolean error_was_handled = false;
				if (player.errorListener != null) {
					error_was_handled = player.errorListener.onError(player, msg.arg1,
							msg.arg2);
				}
				// After an error, the completion listener runs only if the error listener returned
				// true.
				if (player.completionListener != null && error_was_handled) {
					player.completionListener.onCompletion(player);
				}
				break;

			default:
				Log.d(TAG, "Unknown message type " + msg.what);
			}
		}
	}

	public interface PreparedListener {
		public abstract void onPrepared(FfMediaPlayer player);
	}

	public interface ErrorListener {
		public abstract boolean onError(FfMediaPlayer player,
				int what, int extra);
	}

	public interface CompletionListener {
		public abstract void onCompletion(FfMediaPlayer player);
	}

	public interface BufferingUpdateListener {
		public abstract void onBufferingUpdate(
				FfMediaPlayer player, int percent);
	}

	public interface SeekCompleteListener {
		public abstract void onSeekComplete(FfMediaPlayer player);
	}

	public interface AutoDownloadListener {
		public abstract void onAutoDownloadComplete(String url);
	}

	private PlayerThread player = null;

	private PreparedListener preparedListener;

	private CompletionListener completionListener;

	private BufferingUpdateListener bufferingUpdateListener;

	private SeekCompleteListener seekCompleteListener;

	private ErrorListener errorListener;

	private AutoDownloadListener downloadCompleteListener;

	private int audioStreamType = AudioManager.STREAM_MUSIC;

	private PlayerHandler handler;

	private boolean autoDownload = false;

	private String autoDownloadFilePath;

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private ArrayList<String> pendingSources = new ArrayList<String>();

	private final Object lock = new Object();

	private boolean released = false;

	public FfMediaPlayer() {
		// Messages go to the creating thread's looper when it has one, else to the main looper, so
		// listeners run on that thread.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new PlayerHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			handler = new PlayerHandler(this, looper);
		} else {
			handler = null;
		}
	}

	/**
	 * A live thread is closed and the method returns without starting another. A new thread is
	 * created here only when there is none or the old one is released.
	 */
	private synchronized void ensurePlayer() {
		// player state 5 means the player thread has been released
		if (player != null && player.getPlayerState() != 5) {
			Log.d(TAG, "player release");
			player.close();
			return;
		}
		if (released) {
			return;
		}
		initPlayerIfNeeded();
	}

	private boolean isSupportedFormat(File file) {
		// Matching ignores case, so Song.MP3 passes, and it looks only at the name suffix, not the
		// file contents.
		String name = file.getName().toLowerCase();
		for (String suffix : SUFFIXES) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private void initPlayerIfNeeded() {
		if (player == null || player.getPlayerState() == 5) {
			initPlayer();
		}
	}

	private synchronized void initPlayer() {
		if (player != null) {
			Log.d(TAG, "initPlayer, threadState:" + player.getPlayerState());
		}
		// Stream type and download settings are read at this moment, so setter calls made later
		// apply only to the next thread.
		player = new PlayerThread(audioStreamType, handler, autoDownload,
				autoDownloadFilePath);
		player.setReleaseCallback(this);
		if (executor != null) {
			// The shutdown check and the submit happen under lock, so a thread is never handed to
			// a stopped executor; in that case the thread is closed and dropped. Because the
			// executor is single-threaded, a newly submitted thread runs only after the previous
			// one returns.
			synchronized (lock) {
				if (!executor.isShutdown()) {
					executor.submit(player);
				} else {
					player.close();
					Log.d(TAG, "exe shut down");
					player.setReleaseCallback(null);
					player = null;
					return;
				}
			}
			playNextPending();
		} else {
			player.close();
			Log.d(TAG, "exe null");
			player.setReleaseCallback(null);
			player = null;
		}
	}

	/**
	 * Only the most recent path is played and older ones are thrown away: with [a, b, c] queued, c
	 * is set and the list is emptied. An empty queue is reported as error 100 with
	 * MEDIA_ERROR_PATH_QUEUE_EMPTY.
	 */
	private synchronized void playNextPending() {
		if (pendingSources.isEmpty()) {
			Message message = handler.obtainMessage(100, PlayerThread.MEDIA_ERROR_PATH_QUEUE_EMPTY, 0);
			handler.sendMessage(message);
		} else {
			String path = pendingSources.get(pendingSources.size() - 1);
			pendingSources.clear();
			player.setDataSource(path);
		}
	}

	protected void setDownloadCompleteListener(
			AutoDownloadListener downloadCompleteListener) {
		this.downloadCompleteListener = downloadCompleteListener;
	}

	public void forceStopDownloading() {
		if (player != null) {
			player.forceStopDownloading();
		}
	}

	public File getAutoDownloadTempFile() {
		if (autoDownloadFilePath != null) {
			return new File(autoDownloadFilePath);
		}
		return null;
	}

	/**
	 * When no thread exists, these getters return -1 or false instead of throwing.
	 */
	public int getCachePercent() {
		return player != null ? player.getCachePercent() : -1;
	}

	public long getCurrentPositionMS() {
		return player != null ? player.getCurrentPosition() : -1;
	}

	public long getDurationMS() {
		// A null player shows up as a NullPointerException and is mapped to -1.
		try {
			return player.getDuration();
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public boolean isDownloadOver() {
		// The native side reports 1 once the download has finished; any other value counts as not
		// finished.
		return player != null && player.isDownloadOver() == 1;
	}

	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	@Override
	public synchronized void onReleaseCallBack() {
		Log.d(TAG, "onReleaseCallBack");
		if (released) {
			return;
		}
		initPlayerIfNeeded();
	}

	public void pause() {
		if (player != null) {
			player.pause();
		} else {
			Log.w(TAG, "pause failed, player = null");
		}
	}

	/**
	 * Drops the handler and listeners first, so events that still arrive find nothing to call. It
	 * then closes the thread and stops the executor with shutdownNow, after which initPlayer no
	 * longer submits threads. The download-complete listener is not cleared.
	 */
	public synchronized void release() {
		Log.d(TAG, "ffMediaPlayer release");
		handler = null;
		bufferingUpdateListener = null;
		completionListener = null;
		errorListener = null;
		preparedListener = null;
		seekCompleteListener = null;
		if (player != null) {
			player.close();
			player.setReleaseCallback(null);
		}
		if (pendingSources != null) {
			pendingSources.clear();
		}
		executor.shutdownNow();
	}

	public void reset() {

		// Closes the current thread but keeps queued paths and settings; with no thread it does
		// nothing.
		try {
			player.close();
		} catch (NullPointerException localNullPointerException) {
		}
	}

	public synchronized void seekTo(long msec) throws PlayerStateException {
		if (player != null) {
			player.seekTo(msec);
		}
	}

	public void setAudioStreamType(int streamtype) {
		this.audioStreamType = streamtype;
	}

	protected void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public void setAutoDownloadFilePath(String autoDownloadFilePath) {
		this.autoDownloadFilePath = autoDownloadFilePath;
	}

	/**
	 * Paths that do not start with the separator, such as URLs, skip the existence and format
	 * checks and are queued as given.
	 */
	public void setDataSource(String path) throws java.io.IOException {
		if (TextUtils.isEmpty(path)) {
			Log.e(TAG, "setDataSource, path empty");
			Message message = handler.obtainMessage(100, PlayerThread.MEDIA_ERROR_FILE_NOT_EXISTS, 0);
			handler.sendMessage(message);
			return;
		}
		// local
		if (path.startsWith(File.separator)) {
			String decodedPath = null;
			try {
				// Plus signs are escaped first so URLDecoder keeps them rather than turning them
				// into spaces: /m/a+b%20c.mp3 becomes /m/a+b c.mp3. A malformed escape throws
				// IllegalArgumentException, and the fallback below then replaces only %20.
				decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (decodedPath == null) {
				decodedPath = path.replaceAll("%20", " ");
			}
			File file = new File(decodedPath);
			if (!file.exists()) {
				Log.e(TAG, "setDataSource, file not exists");
				Message message = handler.obtainMessage(100, PlayerThread.MEDIA_ERROR_FILE_NOT_EXISTS, 0);
				handler.sendMessage(message);
				return;
			}
			if (!isSupportedFormat(file)) {
				Log.e(TAG, "setDataSource, file format not support");
				Message message = handler.obtainMessage(100, PlayerThread.MEDIA_ERROR_FORMAT_NOT_SUPPORT, 0);
				handler.sendMessage(message);
				return;
			}
		}
		synchronized (this) {
			// The path is queued as given, not as decodedPath.
			pendingSources.add(path);
		}
		ensurePlayer();
	}

	public void setOnCompletionListener(CompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setOnPreparedListener(PreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setOnSeekCompleteListener(SeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		if (player != null) {
			player.setVolume(leftVolume, rightVolume);
		}
	}

	/**
	 * start and stop throw when no thread exists, while pause only logs.
	 */
	public void start() throws PlayerStateException {
		if (player != null) {
			player.play();
		} else {
			throw new PlayerStateException("start failed, player = null");
		}
	}

	public void stop() throws PlayerStateException {
		if (player != null) {
			player.stop();
		} else {
			throw new PlayerStateException("stop failed, player = null");
		}
	}

	public void stopDownloading() {
		if (player != null) {
			player.stopDownloading();
		}
	}
}
