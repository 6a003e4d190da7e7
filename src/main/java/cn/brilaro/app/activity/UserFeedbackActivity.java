/*
 * Shows the feedback screen, whose back icon closes it, and handles the hardware volume keys on
 * the music stream. onCreate must run first, since it fetches the audio manager and the stream's
 * maximum that onKeyDown passes with the key code to stepVolumeAndSendToBox; onPause and onResume
 * report the screen to the analytics agent.
 */
package cn.brilaro.app.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.brilaro.app.R;

import com.umeng.analytics.MobclickAgent;

public class UserFeedbackActivity extends BasicActivity {

	private AudioManager audioManager;// 音频管理器
	/**
	 * Stays 0 until onCreate reads the music stream's maximum.
	 */
	private int maxVolume = 0;// 系统最大音量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);

		// 设置点击事件
		findViewById(R.id.iv_user_feedback_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// ---------------------获取音频管理器------------------------------------------------
		// 设置音量控制 用软件调节音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 确定手机的最大音量值
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Writes back the level just read with flags 0, so the stream level is unchanged and no
		// system volume panel is requested.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);
		// 计算音量百分比并同步到音箱(按键调节音量)
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// The volume key is applied here first, so the phone level changes too and the
			// speaker gets the new level.
			stepVolumeAndSendToBox(audioManager, keyCode, maxVolume);
			// Returning true consumes the key so the framework's own volume handling does not also
			// run; other keys go to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(UserFeedbackActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(UserFeedbackActivity.this);
	}

}
