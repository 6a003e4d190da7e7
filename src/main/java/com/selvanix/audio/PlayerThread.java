/*
 * Decodes audio from a local path or http URL with the native Decoder and streams the PCM into an
 * AudioTrack on the thread that runs run(). The caller-side methods (setDataSource, play, pause,
 * stop, close) only change atomic fields, and the loop reads them. playerState drives the
 * lifecycle: INITIAL waits, INIT prepares, PLAY pumps, STOP releases and RELEASED ends.
 * playCommand decides whether a pass writes, pauses or stops the track. Results reach the Handler
 * as messages, and when the loop exits the handler is dropped and any remaining releaseCallback
 * runs.
 */
package com.selvanix.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerThread implements Decoder.AudioBufferingListener,
		Decoder.DecoderDownloadCompleteListener,
		Decoder.NativeCrashListener, Runnable {
	/**
	 * Error codes carried in arg1 of a MEDIA_ERROR message to the event handler.
	 */
	public static final int MEDIA_ERROR_UNKNOW = 1;

	public static final int MEDIA_ERROR_NATIVE_INIT_FAILED = 2;

	public static final int MEDIA_ERROR_NATIVE_OPENINPUT_FAILED = 3;
	public static final int MEDIA_ERROR_AUDIOTRACK_INIT_FAILED = 4;

	public static final int MEDIA_ERROR_NATIVE_CRASHED = 5;
	public static final int MEDIA_ERROR_PATH_QUEUE_EMPTY = 6;
	public static final int MEDIA_ERROR_FILE_NOT_EXISTS = 7;
	public static final int MEDIA_ERROR_FORMAT_NOT_SUPPORT = 8;

	private static final String TAG = "PlayerThread";

	// message codes sent to the event handler
	private static final int MEDIA_ERROR = 100;
	/**
	 * Sent as Message.what; buffering updates carry the percent in arg1, and the stored-path
	 * message carries the path in a Bundle under "path".
	 */
	private static final int MEDIA_INFO_PREPARED = 1;
	private static final int MEDIA_INFO_COMPLETED = 2;
	private static final int MEDIA_INFO_BUFFERING_UPDATE = 3;
	private static final int MEDIA_INFO_SEEK_COMPLETED = 4;
	private static final int MEDIA_INFO_STORED_PATH = 6;

	// player thread states
	private static final int STATE_INITIAL = 0;
	/**
	 * playerState goes INITIAL to INIT in setDataSource and INIT to PLAY once prepare succeeds. It
	 * moves to STOP on a pump end, an error, close or a second source, and to RELEASED when run
	 * exits.
	 */
	private static final int STATE_INIT = 2;
	private static final int STATE_PLAY = 3;
	private static final int STATE_STOP = 4;
	private static final int STATE_RELEASED = 5;

	// requested playback commands
	private static final int PLAY_START = 161;
	/**
	 * Written by play, pause and stop; each pumpAudio pass applies the current value to the track.
	 */
	private static final int PLAY_PAUSE = 162;
	private static final int PLAY_STOP = 163;

	private AudioTrack audioTrack;
	private Handler handler;
	private boolean useCache = false;

	private int minBufferSize;

	private Decoder decoder;
	private String source;

	private int channelCount;
	private int sampleRate;
	private int audioFormat;

	private int audioType;
	private int bufferSize;

	private AtomicInteger initialState = new AtomicInteger(STATE_RELEASED);
	private AtomicInteger playerState = new AtomicInteger(STATE_INITIAL);
	/**
	 * Keeps the run loop going; the loop clears it on STOP, on a prepare failure or on an
	 * unexpected state.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	private AtomicInteger playCommand = new AtomicInteger(PLAY_STOP);
	private ReleaseCallback releaseCallback;
	private long createdAt;
	/**
	 * Set only after prepare succeeded and the state reached PLAY; close treats it as a reason to
	 * move to STOP.
	 */
	private AtomicBoolean opened = new AtomicBoolean(false);
	/**
	 * Each PlayerThread has its own 512 KiB buffer; pumpAudio reads at most
	 * minBufferSize * 2 bytes into it per pass.
	 */
	private byte[] buffer = new byte[1024 * 512];

	/**
	 * setAutoDownloadCachePath is called through the class, so the cache path is set on Decoder
	 * itself rather than on one decoder instance.
	 */
	protected PlayerThread(int audioType, Handler eventHandler,
			boolean useCache, String downloadPath) {
		this.createdAt = System.currentTimeMillis();
		this.handler = eventHandler;
		this.audioType = audioType;
		this.useCache = useCache;
		Decoder.setAutoDownloadCachePath(downloadPath);
		playerState.set(STATE_INITIAL);
	}

	/**
	 * Listeners are registered before initAudioPlayer. An init failure is only reported, and
	 * prepare still goes on to openInput. playCommand is reset to STOP at the end, so a play()
	 * that arrives before this point has no effect.
	 */
	private void initDecoder() {
		opened.set(false);
		decoder = new Decoder();
		decoder.setOnAudioBufferingUpdateListener(this);
		decoder.setOnNativeCrashedListener(this);
		decoder.setOnAutoDownloadCompleteListener(this);
		if (decoder.initAudioPlayer() < 0) {
			if (handler != null) {
				Log.d(createdAt + TAG, "initialDecoder");
				Message message = handler.obtainMessage(MEDIA_ERROR,
						MEDIA_ERROR_NATIVE_INIT_FAILED, 0);
				handler.sendMessage(message);
			}
		}
		playCommand.set(PlayerThread.PLAY_STOP);
	}

	/**
	 * Needs both a handler and a source, so setDataSource must have stored a path; it returns
	 * false without touching the decoder otherwise.
	 */
	private boolean prepare() {
		if (handler == null || source == null) {
			Log.e(createdAt + TAG, "param is null");
			return false;
		}
		initDecoder();
		return openInput();
	}

	/**
	 * Sets up the track from the stream's properties. One channel maps to mono and any other count
	 * to stereo. A format of 8 maps to 8-bit PCM and any other value to 16-bit. The track buffer
	 * is six times the platform minimum, e.g. 3528 becomes 21168 bytes. MEDIA_INFO_PREPARED is
	 * sent only when every step succeeds.
	 */
	private boolean openInput() {
		if (decoder.openInput(source, null, useCache) < 0) {
			Log.d(createdAt + TAG, "open input failed");
			if (handler != null) {
				Log.d(createdAt + TAG, "open input, send failed massage");
				Message message = handler.obtainMessage(
						PlayerThread.MEDIA_ERROR, MEDIA_ERROR_NATIVE_OPENINPUT_FAILED,
						0);
				handler.sendMessage(message);
			}
			return false;
		}
		sampleRate = decoder.getSamplerate();
		channelCount = decoder.getChannel();
		audioFormat = decoder.getAudioFormat();

		try {
			minBufferSize = AudioTrack.getMinBufferSize(
					sampleRate,
					channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO, audioFormat == 16
							|| audioFormat != 8 ? AudioFormat.ENCODING_PCM_16BIT
							: AudioFormat.ENCODING_PCM_8BIT);
			this.bufferSize = minBufferSize * 6;

			Log.d("AudioPlayer", "mAudioMinBufSize = " + minBufferSize);
			audioTrack = new AudioTrack(audioType,
					sampleRate,
					channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO, audioFormat == 16
							|| audioFormat != 8 ? AudioFormat.ENCODING_PCM_16BIT
							: AudioFormat.ENCODING_PCM_8BIT, bufferSize,
					AudioTrack.MODE_STREAM);

			// Applies whatever command is current, normally STOP from initDecoder unless play()
			// ran after that reset.
			switch (playCommand.get()) {
			case PLAY_START:
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.play();
				}
				break;
			case PLAY_PAUSE:
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.pause();
				}
				break;
			case PLAY_STOP:
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.stop();
				}
				break;
			}
		} catch (IllegalStateException | IllegalArgumentException e) {
			Log.e(createdAt + TAG, "AudioTrack initial failed ");
			if (handler != null) {
				Log.d(createdAt + TAG, "openInput12");
				Message message = handler
						.obtainMessage(MEDIA_ERROR,
								MEDIA_ERROR_AUDIOTRACK_INIT_FAILED, 0);
				handler.sendMessage(message);
			}
			e.printStackTrace();
			return false;
		}
		if (handler != null) {
			handler.sendEmptyMessage(PlayerThread.MEDIA_INFO_PREPARED);
		}
		return true;
	}

	/**
	 * One pass of the PLAY state; returning false makes run move to STOP. Each read asks for up to
	 * minBufferSize * 2 bytes, which must fit the 512 KiB buffer. A short read counts as the end
	 * of the stream: with a minimum of 4096, a request of 8192 returning 3000 stops the track and
	 * sends MEDIA_INFO_COMPLETED, while a read of 5000 is written.
	 */
	private boolean pumpAudio() {
		if (handler == null || source == null) {
			Log.d(createdAt + TAG, "param is null");
			return false;
		}
		if (audioTrack != null) {
			if (playCommand.get() == PLAY_START) {
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.play();
				}
				if (decoder == null) {
					if (handler != null) {
						Log.d(createdAt + TAG, "readBuffer");
						Message message = handler.obtainMessage(MEDIA_ERROR,
								MEDIA_ERROR_UNKNOW, 0);
						handler.sendMessage(message);
					}
					return false;
				}
				int bufSize = decoder.getAudioBuf(buffer,
						minBufferSize * 2);

				if (bufSize < minBufferSize) {
					Log.d(createdAt + TAG, "buf end, get last bufSize is "
							+ bufSize);
					if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						audioTrack.stop();
					}
					if (handler != null) {
						handler.sendEmptyMessage(PlayerThread.MEDIA_INFO_COMPLETED);
					}
					return false;
				}
				// startTime is set when run begins, so this logs the delay from thread start to
				// the first write once, then disables itself with -1.
				if(startTime != -1){
					Log.d("PlayerThread", String.format("playdelay:%d", System.currentTimeMillis() - startTime));
					startTime = -1;
				}
				audioTrack.write(buffer, 0, bufSize);
			} else {
				if (playCommand.get() == PLAY_PAUSE) {
					if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						audioTrack.pause();
					}
				} else if (playCommand.get() == PLAY_STOP) {
					if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						audioTrack.stop();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Releases both objects without clearing the fields, so the thread cannot prepare again
	 * afterwards.
	 */
	private void releaseResources() {
		if (audioTrack != null) {
			audioTrack.release();
		}
		if (decoder != null) {
			decoder.release();
		}
	}

	protected int getPlayerState() {
		return playerState.get();
	}

	protected void setVolume(float leftVolume, float rightVolume) {
		if (audioTrack != null
				&& audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.setStereoVolume(leftVolume, rightVolume);
		}
	}

	/**
	 * Milliseconds become the decoder's units by multiplying by 1000, e.g. 1500 gives 1500000. It
	 * is allowed only in PLAY, and SEEK_COMPLETED is sent as soon as decoder.seekTo returns.
	 */
	protected void seekTo(long msec) throws PlayerStateException {
		if (playerState.get() != STATE_PLAY || decoder == null) {
			throw new PlayerStateException("InitPlayerThreadException");
		}
		decoder.seekTo(msec * 1000l);
		if (handler != null) {
			handler.sendEmptyMessage(PlayerThread.MEDIA_INFO_SEEK_COMPLETED);
		}
	}

	protected void setReleaseCallback(ReleaseCallback releaseCallback) {
		this.releaseCallback = releaseCallback;
	}

	/**
	 * An empty path is ignored. A path starting with "http" (including https) is kept as is. Any
	 * other path is URL-decoded after "+" is escaped, so a literal plus survives: "a+b%20c.mp3"
	 * becomes "a+b c.mp3". A malformed escape falls back to replacing only %20. On a thread
	 * already in use, a new source forces STOP, so the loop releases and exits instead of
	 * reloading.
	 */
	protected void setDataSource(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		try {
			if (path.startsWith("http")) {
				this.source = path;
			} else {
				this.source = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
			source = path.replaceAll("%20", " ");
		}
		if (!playerState.compareAndSet(STATE_INITIAL, STATE_INIT)) {
			int state = playerState.get();
			if (state != STATE_STOP && state != STATE_RELEASED) {
				playerState.set(STATE_STOP);
			} else {
				Log.d(createdAt + TAG, "wait PlayerThread exit, current state:"
						+ state);
			}
		}
		Log.d("THREAD_ID + TAG", "" + playerState.get());
	}

	protected void play() {
		playCommand.set(PLAY_START);
	}

	/**
	 * Only a playing command can become PAUSE, so pausing while stopped stays stopped.
	 */
	protected void pause() {
		playCommand.compareAndSet(PLAY_START, PLAY_PAUSE);
	}

	protected void stop() {
		playCommand.set(PLAY_STOP);
	}

	/**
	 * If the loop has not started, the state goes straight to RELEASED. An opened, preparing or
	 * playing thread is moved to STOP, and the loop releases resources. From INITIAL the state
	 * goes to RELEASED, which the loop's fallback branch treats as exit. A thread already in STOP
	 * or RELEASED is left to finish.
	 */
	protected void close() {
		if (decoder != null) {
			decoder.stopImmediately();
		}
		Log.d(createdAt + TAG, this + "  threadFlag:" + running.get()
				+ "  playerState:" + playerState.get());
		if (!running.get()) {
			playerState.set(STATE_RELEASED);
			return;
		}
		if (opened.get() || playerState.get() == STATE_PLAY
				|| playerState.get() == STATE_INIT) {
			playerState.set(STATE_STOP);
			Log.d(createdAt + TAG, "set close：" + running.get());
		} else if (playerState.get() == STATE_INITIAL) {
			playerState.set(STATE_RELEASED);
			return;
		} else {
			Log.d(createdAt + TAG, "wait until close finish, current state:"
					+ playerState.get());
		}

	}

	/**
	 * Requires the track to report PLAYSTATE_PLAYING and the thread to be in PLAY; paused or
	 * stopped tracks return false.
	 */
	protected boolean isPlaying() {
		if (audioTrack == null || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING || playerState.get() != STATE_PLAY) {
			return false;
		}
		return true;
	}

	protected long getDuration() {
		// -1 signals that the thread is not in PLAY or has no decoder.
		if (playerState.get() != STATE_PLAY || decoder == null) {
			return -1l;
		}
		long duration = decoder.getDuration();
		// Divided by 1000, the inverse of the factor used in seekTo.
		return duration / 1000;
	}

	/**
	 * The decoder's double is scaled by 1000 and truncated by the cast, e.g. 12.3456 gives 12345;
	 * -1 outside PLAY.
	 */
	protected long getCurrentPosition() {
		if (playerState.get() != STATE_PLAY || decoder == null) {
			return -1l;
		}
		double currentPos = decoder.getCurrentPosition();
		return (long) (currentPos * 1000);
	}

	protected int getCachePercent() {
		if (playerState.get() != STATE_PLAY || decoder == null) {
			return -1;
		}
		return decoder.getCachePercent();
	}

	protected int isDownloadOver() {
		if (playerState.get() != STATE_PLAY || decoder == null) {
			return 0;
		}
		return decoder.isDownloadOver();
	}

	/**
	 * Acts only in PLAY; forceStopDownloading below needs only a decoder.
	 */
	protected void stopDownloading() {
		if (playerState.get() != STATE_PLAY || decoder == null) {
			return;
		}
		decoder.stopDownloading();
	}

	protected void forceStopDownloading() {
		if (decoder == null) {
			return;
		}
		decoder.forceStopDownloading();
	}

	@Override
	public void onAudioBufferingUpdate(int percent) {
		if (handler != null) {
			Message message = handler.obtainMessage(
					PlayerThread.MEDIA_INFO_BUFFERING_UPDATE, percent, 0);
			handler.sendMessage(message);
		}
	}

	/**
	 * Sends no error message; it only moves the state to STOP so the loop releases resources and
	 * exits.
	 */
	@Override
	public void onNativeCrashed(int signum) {
		Log.d(createdAt + TAG, "onNativeCrashed");
		playerState.set(PlayerThread.STATE_STOP);
	}

	private long startTime;

	@Override
	public void run() {
		running.set(true);
		startTime = System.currentTimeMillis();
		while (running.get()) {
			// Idles in 10 ms steps until setDataSource moves the state out of INITIAL.
			if (playerState.get() == STATE_INITIAL) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			if (playerState.get() == STATE_INIT) {
				Log.d(createdAt + TAG, "STATE_INIT");
				// On failure, releaseCallback is cleared so it is not invoked at exit, though the
				// handler is still dropped and the state still becomes RELEASED.
				if (!prepare()) {
					Log.d(createdAt + TAG, "STATE_INIT open error");
					releaseResources();
					running.set(false);
					releaseCallback = null;
					continue;
				} else {
					Log.d(createdAt + TAG, "STATE_INIT enter1");
					// compareAndSet lets a close or a new source that arrived during prepare win:
					// the state then goes to STOP instead of PLAY.
					if (playerState.compareAndSet(STATE_INIT, STATE_PLAY)) {
						Log.d(createdAt + TAG,
								"STATE_INIT enter2, change state to STATE_PLAY");
						opened.set(true);
						continue;
					}
					Log.d(createdAt + TAG, "STATE_INIT enter3");
					playerState.set(STATE_STOP);
					continue;
				}
			}

			if (playerState.get() == STATE_PLAY) {
				if (!pumpAudio()) {
					playerState.set(STATE_STOP);
				}
			} else if (playerState.get() == STATE_STOP) {
				Log.d(createdAt + TAG, "STATE_CLOSE");
				releaseResources();
				opened.set(false);
				running.set(false);
			} else {
				// Reached for RELEASED, set by close from INITIAL, or any other state; the loop
				// ends without calling releaseResources.
				running.set(false);
			}
		}
		Log.d(createdAt + TAG, "exit");
		// Only the info messages listed here are removed; queued MEDIA_ERROR and
		// MEDIA_INFO_PREPARED messages stay.
		if (handler != null) {
			handler.removeMessages(PlayerThread.MEDIA_INFO_BUFFERING_UPDATE);
			handler.removeMessages(PlayerThread.MEDIA_INFO_STORED_PATH);
			handler.removeMessages(PlayerThread.MEDIA_INFO_COMPLETED);
			handler.removeMessages(PlayerThread.MEDIA_INFO_SEEK_COMPLETED);
			handler = null;
		}
		playerState.set(PlayerThread.STATE_RELEASED);
		if (releaseCallback != null) {
			Log.d(createdAt + TAG, "release callback");
			releaseCallback.onReleaseCallBack();
			releaseCallback = null;
		}
	}

	@Override
	public void onAutoDownloadComplete(String path) {
		if (handler != null) {
			Message message = handler.obtainMessage(
					PlayerThread.MEDIA_INFO_STORED_PATH, 0, 0);
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	/**
	 * Invoked on the player thread after the loop has exited and the state is RELEASED.
	 */
	protected interface ReleaseCallback {
		void onReleaseCallBack();
	}
}
