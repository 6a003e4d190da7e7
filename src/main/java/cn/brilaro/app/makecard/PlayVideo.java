/*
 * Plays a remote demo video with a media control bar, covered by a cancelable loading dialog until
 * the player reports it is prepared. Cancelling the dialog or tapping the close icon ends the
 * activity; once prepared, the content background is swapped and the dialog dismissed.
 */
package cn.brilaro.app.makecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

/**
 * 播放新手引导视频（网络视频）
 */
public class PlayVideo extends Activity {
	private final String logTag = "PlayVideo";
	private ProgressDialog progressDialog;
	private final String videoUrl = "http://media.example/video/nfc_demo.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_play_video);
		final View mainContentView = findViewById(R.id.layout_main_content);
		VideoView videoView = (VideoView) findViewById(R.id.video_play);
		ImageView closeView = (ImageView) findViewById(R.id.iv_close);

		// Indeterminate dialog shown before playback begins; it stays up until onPrepared
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "", CommonUtils.getResourceString(this, R.string.loading_please_wait), true);
		progressDialog.setCancelable(true);
		// Pressing back while loading cancels the dialog, which leaves the activity rather than
		// showing an unprepared player.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Uri uri = Uri.parse(videoUrl);
		videoView.setMediaController(new MediaController(this));	// 控制条
		videoView.setVideoURI(uri);						// 播放地址
		// VideoView holds this start request until the stream is prepared, and preparation
		// completes asynchronously, so the listener attached next is in place when it fires.
		videoView.start();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onPrepared(MediaPlayer mp) {
				CommonUtils.setBackgroundResource(mainContentView, R.drawable.bg_play_video);
				progressDialog.dismiss();
			}
		});
	}
}
