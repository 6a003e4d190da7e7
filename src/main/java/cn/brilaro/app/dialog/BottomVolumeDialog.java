/*
 * Shows a full-width volume slider anchored to the bottom of the screen and keeps it in step with
 * the device volume. show() registers the dialog as the volume callback of the hosting
 * BasicActivity or ControlPlayerActivity, and dismiss() clears that registration, so volume pushes
 * arrive only while it is visible. A drag updates the bar, the number label and the label's
 * position on every move, but the device gets the new value through DeviceConnectManager.setVolume
 * only when the finger lifts. current_volume is static, so every instance reads and writes the
 * same value, and it persists between dialogs.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.ControlPlayerActivity;
import cn.brilaro.app.device.DeviceConnectManager;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

public class BottomVolumeDialog extends Dialog implements BasicActivity.VolumeCallback, ControlPlayerActivity.VolumeCallback {

	private final String tag = "BottomVolumeDialog";
	private SeekBar sb_volume;
	private Context context;
	/**
	 * Set false when a drag starts and set back to true only by dismiss or the cancel click, so
	 * volume() ignores pushes from then until the dialog is dismissed.
	 */
	private boolean isvolumedismiss = true; // 音量对话框是否消失
	/**
	 * Static, so the three-argument constructor, external pushes and user drags all overwrite one
	 * value shared by every instance.
	 */
	private static int current_volume;// 保存当前音量值
	private TextView tv_volume_progress;// 音量进度栏的上显示的数字
	private LinearLayout.LayoutParams params;
	private LinearLayout cancel;
	private Handler handler;

	public BottomVolumeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BottomVolumeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BottomVolumeDialog(Context context, int theme, int volume) {
		super(context, theme);
		this.context = context;
		current_volume = volume;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregisters from whichever host activity type show() registered with, and drops pending
		// handler messages.
		isvolumedismiss = true;
		if (context instanceof BasicActivity) {
			((BasicActivity) context).setIcallBackVolume(null);
		} else if (context instanceof ControlPlayerActivity) {
			((ControlPlayerActivity) context).setIcallBackVolume(null);
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_volume_bottom);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// initView must run first, because initVolumnaDialog dereferences sb_volume and cancel.
		initView();
		initVolumnaDialog();
		initHandler();
	}

	@Override
	public void show() {
		super.show();
		if (context instanceof BasicActivity) {
			((BasicActivity) context).setIcallBackVolume(this);
		}else if (context instanceof ControlPlayerActivity) {
			((ControlPlayerActivity) context).setIcallBackVolume(this);
		}
		Logger.i(tag, "### 显示音量对话框"+current_volume);
		// Dialog.show() runs onCreate on first display, so sb_volume is bound by the time this
		// runs.
		this.setSeekProgress(current_volume);
	}

	@Override
	public void volume(int volume) {
		current_volume = volume;
		if (isvolumedismiss) {
			Logger.i(tag, "###t 自动调整音量:" + current_volume);
			// setProgress here fires onProgressChanged with fromUser false, so the listener does
			// not send it back to the device.
			this.setSeekProgress(current_volume);
			tv_volume_progress.setText(current_volume + "");
			updateProgressPosition(current_volume);
		}
	}

	private void setSeekProgress(int volume) {
		if (sb_volume != null) {
			sb_volume.setProgress(volume);
		} else {
			// Reached when volume() or show() arrives before onCreate has bound the views.
			Logger.e(tag, "sb_volume == null");
		}
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		sb_volume = (SeekBar) findViewById(R.id.sb_volume);
		tv_volume_progress = (TextView) findViewById(R.id.tv_volume_progress);
		cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		this.getWindow().setAttributes(lp);
	
	}

	/**
	 * 初始化音量条和对话框
	 */
	private void initVolumnaDialog() {
		sb_volume.setMax(100);
		this.setSeekProgress(current_volume);
		
		sb_volume
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// 数值改变
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Skips programmatic changes from volume() and setSeekProgress, which
						// would otherwise re-run this block for every push.
						if (fromUser) {
							int prog = seekBar.getProgress();
							Logger.i(tag, "###t 当前音量 ： " + prog);
							if (prog < 1) {
								prog = 0;
							}
							current_volume = prog;
							// 设置当前音量
							BottomVolumeDialog.this.setSeekProgress(prog);
							// 更新进度显示
							tv_volume_progress.setText("" + prog);
							// 更新进度的位置
							updateProgressPosition(prog);
						}

					}

					// 按下时
					public void onStartTrackingTouch(SeekBar seekBar) {
						isvolumedismiss = false;

					}

					// 松压时
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Only the release sends a command, so intermediate drag values change the
						// display but not the device.
						int prog = seekBar.getProgress();
						Logger.i(tag, "###t 滑动停止的音量 ： " + prog);
						current_volume = prog;
						// 设置当前音量
						BottomVolumeDialog.this.setSeekProgress(prog);
						// 更新进度显示
						tv_volume_progress.setText("" + prog);
						// 更新进度的位置
						updateProgressPosition(prog);
						// 应用音量
						applyVolume();
					}
				});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancelClick();
			}
		});
	}

	/**
	 * 点击
	 */
	private void onCancelClick() {
		this.dismiss();
		isvolumedismiss = true;
	}

	/**
	 * 应用音量
	 */
	private void applyVolume() {
		// 发送调节音量的命令
		Logger.i(tag, "### 设置mpd的音量为：" + current_volume);

		// Clamps to the 0–100 range set on the seek bar before sending.
		if (current_volume > 100) {
			current_volume = 100;
			Logger.i(tag, "current_volume大于100，强制设置成100");
		}
		if (current_volume < 0) {
			current_volume = 0;
			Logger.i(tag, "current_volume小于0，强制设置成0");
		}
		DeviceConnectManager.setVolume(context,current_volume);
	}

	/**
	 * 更新进度的位置
	 * 
	 * @param progress
	 */
	private void updateProgressPosition(int progress) {
		// 更新进度的位置
		float x = (((sb_volume.getWidth()) * progress * 0.75f) / 100f);
		// Built once at 34×26 dp and reused, so later moves only change the left margin.
		if (params == null) {
			params = new LinearLayout.LayoutParams(ViewUtils.dip2px(context,
					34), ViewUtils.dip2px(context, 26));
		}
		params.setMargins((int) x, 0, 0, 0);
		tv_volume_progress.setLayoutParams(params);
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Returning true marks every message handled; what 3010 re-applies current_volume to the
		// bar, what 3011 only logs msg.obj.
		if(handler == null){
			handler = new Handler(new Handler.Callback() {
	
						@Override
						public boolean handleMessage(Message msg) {
							switch (msg.what) {
							case 3010:// MPD命令处理成功
								Logger.e(tag, "执行远程控制命令成功");
								BottomVolumeDialog.this.setSeekProgress(current_volume);
								break;
	
							case 3011:// MPD命令处理错误
								Logger.e(tag, "远程控制命令出错：" + msg.obj);
								break;
							}
							return true;
						}
					});
		}
	}

}
