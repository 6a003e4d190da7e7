/*
 * Shows a small player dialog that plays either a remote audio URL or a local recording, the
 * latter optionally with a looping background track. onCreate picks the mode from whether musicUrl
 * is empty, creates both MediaPlayers and starts playback at once; each player is prepared and
 * started on its own worker thread so the UI thread does not block. The flags isIdle and isReady
 * are shared by the click handler, the completion callback, the polling threads and dismiss. In
 * file mode a polling thread moves the progress bar every 100 ms; in URL mode the buffering
 * listener does it; dismiss stops and releases both players.
 */
package cn.brilaro.app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brilaro.app.R;
import app.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 播放音乐Dialog
 */
public class PlayMusicDialog extends Dialog {
	private final String TAG = "PlayMusicDialog";

	private Context context;
	private String musicUrl;//音频URL路径
	private String filePath;//本地录音文件路径
	private boolean autoPlay;
	private String backgroundMusicPath;//本地音乐文件路径
	/**
	 * Plays the URL or the recording; backgroundPlayer plays backgroundMusicPath alongside it.
	 */
	private MediaPlayer musicPlayer;
	private MediaPlayer backgroundPlayer;

	private TextView cancelView;
	private ImageView playButton;
	private SeekBar progressBar;
	private Thread progressThread;

	public PlayMusicDialog(Context context, int theme, String url) {
		super(context, theme);
		this.context = context;
		musicUrl = url;
	}

	public PlayMusicDialog(Context context, int theme, String filePath, boolean autoPlay) {
		super(context, theme);
		this.context = context;
		this.filePath = filePath;
		this.autoPlay = autoPlay;
	}

	public PlayMusicDialog(Context context, int theme, String filePath, String backgroundMusicPath, boolean autoPlay) {
		super(context, theme);
		this.context = context;
		this.filePath = filePath;
		this.autoPlay = autoPlay;
		this.backgroundMusicPath = backgroundMusicPath;
	}

	public PlayMusicDialog(Context context) {
		super(context);
		this.context = context;
	}

	public PlayMusicDialog(Context context, int theme, int mode) {
		super(context, theme);
		this.context = context;
	}

	private Button actionButton;

	/**
	 * True while nothing is playing; polling loops run only while it is false, so setting it ends
	 * them.
	 */
	private boolean isIdle = true;
	/**
	 * Becomes true once the first playback has been started, after which clicks only pause or
	 * resume.
	 */
	private boolean isReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_play_music);

		progressBar = (SeekBar) findViewById(R.id.sb_play);
		playButton = (ImageView) findViewById(R.id.btn_control);
		cancelView = (TextView) findViewById(R.id.tv_cancel);

		// Returning true consumes every touch, so the bar shows progress but cannot be dragged.
		progressBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 禁用seekBar的触摸事件
				return true;
			}
		});

		musicPlayer = new MediaPlayer();
		backgroundPlayer = new MediaPlayer();
		// Looping keeps the background track running for as long as the voice file plays; it is
		// paused from the file's completion callback.
		backgroundPlayer.setLooping(true);
		// 开始播放动作
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resume only when paused after the first start; in every other state a click
				// pauses.
				if (isIdle && isReady) {
					startOrResume(musicUrl);
				} else {
					pause();
				}
			}
		});

		// 取消
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// 进度条调节
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (fromUser) {
					// In file mode the bar's max is the duration, so progress is in milliseconds
					// and can be passed straight to seekTo.
					musicPlayer.seekTo(progress);
				}
			}
		});
		this.setCanceledOnTouchOutside(false);

		// An empty musicUrl selects file mode, including for the constructors that leave musicUrl
		// null.
		if (TextUtils.isEmpty(musicUrl)) {
			playFile();
			isReady = true;
			playBackground();
		} else {
			musicPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
					if (progressBar != null && musicPlayer != null && musicPlayer.isPlaying()) {
						int currentPos = musicPlayer.getCurrentPosition();
						int duration = musicPlayer.getDuration();
						if (duration > 0) {
							// Scales the position to the bar's range, e.g. max 100, position 30000
							// ms and duration 120000 ms give 100 * 30000 / 120000 = 25; the
							// product is computed in int before widening to long.
							long pos = progressBar.getMax() * currentPos / duration;
							progressBar.setProgress((int) pos);
						}
					}
				}
			});
			playUrl(musicUrl);
			isReady = true;
		}
	}

	/**
	 * 连接服务器播放
	 */
	private void playUrl(final String url) {
		// State and icon switch to playing at once, before the worker thread has prepared the
		// stream.
		isIdle = false;
		playButton.setBackgroundResource(R.drawable.ic_try_listener_stop);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// reset returns the player to idle so setDataSource is allowed even if it was
					// used before.
					musicPlayer.reset();
					musicPlayer.setDataSource(url);
					musicPlayer.prepare();
					musicPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// This runnable loops only while musicUrl is empty, so in URL mode the bar is driven by
		// the buffering listener set in onCreate.
		progressThread = new Thread(new TimedProgressRunnable());
		progressThread.start();
	}

	/**
	 * 播放本地文件
	 */
	private void playFile() {
		isIdle = false;
		playButton.setBackgroundResource(R.drawable.ic_try_listener_stop);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// No reset here, so the player must still be in its idle state from
					// construction.
					musicPlayer.setDataSource(filePath);
					musicPlayer.prepare();
					musicPlayer.start();
					// Setting max to the duration makes progress values equal positions in
					// milliseconds.
					progressBar.setMax(musicPlayer.getDuration());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		progressThread = new Thread(new ProgressRunnable());
		progressThread.start();
		musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				Logger.i(TAG, "文件播放完成");
				// Marks the dialog idle so the polling loop exits and the next click resumes from
				// the start via startOrResume.
				isIdle = true;
				playButton.setBackgroundResource(R.drawable.ic_try_listener_play);
				if (!TextUtils.isEmpty(backgroundMusicPath) && backgroundPlayer != null) {
					backgroundPlayer.pause();
				}
			}
		});
	}

	/**
	 * 暂停
	 */
	private void pause() {
		playButton.setBackgroundResource(R.drawable.ic_try_listener_play);
		// Only a playing player is paused; otherwise only the icon changes and isIdle stays as it
		// was.
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.pause();
			isIdle = true;

			if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
				backgroundPlayer.pause();
			}
		}
	}

	/**
	 * 开始/继续播放
	 */
	private void startOrResume(String url) {
		if (isIdle && isReady) {
			if (musicPlayer != null) {
				// Restarts the paused player, or replays from the beginning after completion.
				musicPlayer.start();

				if (!TextUtils.isEmpty(backgroundMusicPath) && backgroundPlayer != null) {
					backgroundPlayer.start();
				}
				isIdle = false;
				playButton.setBackgroundResource(R.drawable.ic_try_listener_stop);
				// A new polling thread is needed because the previous one ended when isIdle became
				// true.
				if (TextUtils.isEmpty(url)) {
					progressThread = new Thread(new ProgressRunnable());
					progressThread.start();
				}
			}
		} else {
			// Already started and not idle: nothing to do here.
			if (isReady) {
				return;
			}
			if (TextUtils.isEmpty(url)) {
				playFile();
				isReady = true;
			} else {
				playUrl(url);
				isReady = true;
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (musicPlayer != null) {
			// Setting isIdle first makes the polling threads leave their loops.
			isIdle = true;
			if (musicPlayer.isPlaying()) {
				musicPlayer.stop();
			}
			musicPlayer.release();
		}
		if (backgroundPlayer != null)
			backgroundPlayer.release();
	}

	private class TimedProgressRunnable implements Runnable {

		@Override
		public void run() {
			// Runs only when musicUrl is empty and stops once playback becomes idle.
			while ((!isIdle && musicPlayer != null && TextUtils.isEmpty(musicUrl))) {
				if (progressBar != null) {
					try {
						if (musicPlayer.isPlaying()) {
							progressBar.setProgress(musicPlayer.getCurrentPosition());
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 每100ms更新一次进度
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.getMessage();
				}
			}
		}

	}

	private class ProgressRunnable implements Runnable {
		@Override
		public void run() {
			// Polls every 100 ms while playing and exits when pause, completion or dismiss sets
			// isIdle.
			Log.d("ACETEST", "RUN : " + isIdle);
			// Runs until pause, completion or dismiss sets isIdle, polling every 100 ms.
			while ((!isIdle && musicPlayer != null)) {
				if (progressBar != null) {
					Log.d("ACETEST", "RUN 22: " + isIdle + " , mMediaPlayer: " + musicPlayer.toString());
					try {
						if (musicPlayer.isPlaying()) {
							progressBar.setProgress(musicPlayer.getCurrentPosition());
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.getMessage();
				}
			}
		}
	}


	/**
	 * Does nothing when no background path is given or the file does not exist; otherwise prepares
	 * and starts the looping player on a worker thread.
	 */
	private void playBackground() {
		if (TextUtils.isEmpty(backgroundMusicPath)) {
			Logger.i(TAG, "backgroundMusicFilePath is null");
			return;
		}
		File file = new File(backgroundMusicPath);
		if (!file.exists()) {
			Logger.w(TAG, "backgroundMusic filw not exists!");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					backgroundPlayer.setDataSource(backgroundMusicPath);
					backgroundPlayer.prepare();
					Logger.d(TAG, "backgroundMusic 播放!" + backgroundMusicPath);
					backgroundPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
