/*
 * Full-screen prompt shown while the device is busy with Qplay or line in; the int extra under
 * beebaPromptType picks the layout. In Qplay mode the user can stop Qplay: a kill request is
 * resent through messageHandler every 500 ms until the device answers status 200, after which a
 * blank now-playing broadcast goes out and the screen closes. In line-in mode device info is
 * polled every 5 seconds and the screen closes once line in ends. Either mode can switch to device
 * search, and a broadcast with INTENT_ACTION_FINISH_PROMPT closes the prompt from elsewhere. The
 * back key is consumed, so it cannot dismiss the prompt.
 */
package cn.brilaro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.request.VolleyRequests;
import cn.brilaro.app.request.ProtocolApi;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptActivity extends BasicActivity implements View.OnClickListener {
	/** Debug Logger Tag */
	private static final String TAG = "PromptActivity";
	private static final int STATUS_KILL_QPLAY_RETRY = 101;
	private static final int STATUS_KILL_QPLAY_FAILED_RETRY = 102;
	// 杀死Qplay
	private static final int MSG_KILL_QPLAY_RETRY = 103;
	// 杀死Qplay完成
	private static final int MSG_KILL_QPLAY_DONE = 104;
	/**
	 * This code is not handled by the switch below; message codes
	 * BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS and MSG_GET_BOX_INFO are used there instead.
	 */
	private static final int MSG_CHECK_LINE_IN = 105;

	/**
	 * finishReceiver2 finishes this screen when a broadcast with this action arrives.
	 */
	public static final String INTENT_ACTION_FINISH_PROMPT = "intent_action_finish_prompt";

	// 检测延迟
	private static final int CHECK_DELAY_MS = 5000;
	/** 最后一次连接的设备名称 */
	public static final String KEY_PROMPT_DEVICE_NAME = "key_prompt_device_name";

	/** 判断是否正在执行杀死qplay */
	public static boolean KILL_QPLAY_ING = false;

	/** 是否显示了Prompt */
	private static boolean promptShowed = false;

	/**
	 * 是否需要打开Prompt
	 */
	public static boolean OPEN_PROMPTACTIVITY = false;

	/**
	 * 用来控制显示那个提示界面所用类型
	 */
	public static String beebaPromptType = "beebaPromptType";
	/**
	 * line in提示界面
	 */
	public static final int beeba_prompt_type_linein = 1;
	/**
	 * 服务器或播放qplay的提示界面
	 */
	public static final int beeba_prompt_type_qplay = 2;

	/** 加载设备信息 */
	private ProtocolApi deviceInfoLoader;

	/** 操作等待Dialog */
	private CommonWaitDialog waitDialog;
	/** 注册广播状态 */
	private boolean receiverRegistered2 = false;
	/** 提示信息 */
	private TextView detailView;
	/** 提示图标 */
	private ImageView iconView;
	/** 停止qplay */
	private TextView stopQplayButton;
	/** 切换设备 */
	private TextView changeDeviceView;
	/** 当前界面是否活跃 */
	private boolean activityRunning = false;
	/** 设备系列 */
	private ImageView deviceSeriesView;
	/** 设备名称 */
	private TextView deviceNameView;

	/** 充电图片 */
	private ImageView chargingStatusView;
	/** 电量 */
	private TextView electricityView;

	/**
	 * 注销广播接收者
	 */
	private void unregisterFinishReceiver() {
		// The flag guards against a second unregister, and it is cleared even when
		// unregisterReceiver throws so no retry is attempted.
		if (receiverRegistered2) {
			try {
				unregisterReceiver(finishReceiver2);
				receiverRegistered2 = false;
			} catch (Exception e) {
				e.printStackTrace();
				receiverRegistered2 = false;
			}
		}
	}

	/**
	 * 接受finish消息的广播
	 */
	public BroadcastReceiver finishReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Only the finish action is handled; the filter registered in registerReceiver admits
			// no other action.
			if (intent.getAction().equals(INTENT_ACTION_FINISH_PROMPT)) {
				finish();
			}
		}
	};


	/** Handle工具 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// MSG_REQUES_GET_BOX_INFO_SUCCESS arrives from getBoxInfo with the device info; while
			// line in is still active another check is posted in CHECK_DELAY_MS (5 s), forming a
			// polling loop.
			case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS:
				// 获取设备信息后
				if (!ProtocolApi.isLineInState()) {// 不处于line in状态，退出当前Activity
					// Line in has ended, so the prompt is no longer needed.
					finish();
				} else {
					// 继续发送检测消息
					CommonUtils.customSendEmptyMessageDelayed(messageHandler, BoxConstants.MSG_GET_BOX_INFO, CHECK_DELAY_MS);
				}
				break;
			// Starts the next device-info request, which answers with
			// MSG_REQUES_GET_BOX_INFO_SUCCESS again.
			case BoxConstants.MSG_GET_BOX_INFO:
				requestDeviceInfo();
				break;
			// Each retry sends one request; its reply decides whether another is scheduled.
			case MSG_KILL_QPLAY_RETRY:
				requestStopQplay();
				break;
			case MSG_KILL_QPLAY_DONE:
				closeAfterQplayStopped();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 释放Handler消息回调
	 */
	private void clearHandler() {
		if (messageHandler != null) {
			// The Volley callbacks check messageHandler for null, so a reply arriving after
			// onDestroy schedules no further retry.
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
	}

	/**
	 * 隐藏等待Dialog
	 */
	private void dismissWaitDialog() {
		// The dialog is touched only while activityRunning is set; onDestroy clears it.
		if (waitDialog != null && isActivityRun()) {
			waitDialog.dismissWaitDialog();
		}
	}

	/** 获取是否显示了Prompt */
	public static boolean isPromptShowed() {
		return promptShowed;
	}

	/**
	 * 获取设备信息
	 */
	private void requestDeviceInfo() {
		if (deviceInfoLoader == null) {
			// Created once and reused for every poll.
			deviceInfoLoader = new ProtocolApi();
		}
		if (deviceInfoLoader != null) {
			// messageHandler is passed as the reply target, so the answer arrives as message
			// MSG_REQUES_GET_BOX_INFO_SUCCESS in handleMessage.
			deviceInfoLoader.getBoxInfo(this, ProtocolApi.getDeviceIP(), messageHandler, false);
		}
	}

	/**
	 * 发送停止qplay的请求
	 */
	private void requestStopQplay() {
		// Becomes the body {"action":"kill-qplay"} through JSONObject(map).
		Map map = new HashMap();
		map.put("action", "kill-qplay");
		JSONObject infoJson = new JSONObject(map);
		VolleyRequests.volleyBeebaSetBoxSystemAction(this.getApplicationContext(), infoJson, ProtocolApi.getDeviceIP(),

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						int status;
						try {
							JSONObject infoObject = new JSONObject(response);
							// A missing or non-integer status throws JSONException and takes the
							// retry path below.
							status = infoObject.getInt("status");
							Logger.i(TAG, "停止qplay：" + response.toString() + ",status=" + status);
							// 200 ends the loop; any other status, e.g. 500, sends another request
							// half a second later, with no cap on attempts.
							if (status == 200) {
								if (messageHandler != null) {
									messageHandler.sendEmptyMessage(MSG_KILL_QPLAY_DONE);
								}
							} else {
								if (messageHandler != null) {
									messageHandler.sendEmptyMessageDelayed(MSG_KILL_QPLAY_RETRY, 500);
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (messageHandler != null) {
								messageHandler.sendEmptyMessageDelayed(MSG_KILL_QPLAY_RETRY, 500);
							}
							
						}

					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors retry on the same 500 ms schedule.
						Log.e(TAG, "Kill Qplay Error:" + error.getMessage(), error);

						if (messageHandler != null) {
							messageHandler.sendEmptyMessageDelayed(MSG_KILL_QPLAY_RETRY, 500);
						}

					}
				});

	}

	/**
	 * 停止qplay完成后关闭界面
	 */
	private void closeAfterQplayStopped() {
		// The now-playing info is blanked before the dialog is dismissed and the screen closes.
		broadcastClearNowPlaying();
		dismissWaitDialog();
		finish();
	}

	/**
	 * 发送清空播放信息的广播
	 */
	private void broadcastClearNowPlaying() {
		Intent intent = new Intent();
		// Single spaces are sent as title and artist, with Prompt "true".
		intent.putExtra("Title", " ");

		intent.putExtra("Artist", " ");

		intent.putExtra("Prompt", "true");

		intent.setAction("NOW_PLAYING_INFO_UPDATE");

		this.sendBroadcast(intent);
	}

	/**
	 * 设置qplay界面的监听事件
	 */
	private void bindQplayListeners() {

		// The Qplay layout has both a stop button and a change-device view.
		stopQplayButton.setOnClickListener(this);
		changeDeviceView.setOnClickListener(this);
	}

	/**
	 * 设置line in界面的监听事件
	 */
	private void bindLineInListeners() {
		// The line-in layout uses a different id for its change-device button, which is why
		// onClick accepts both ids.
		changeDeviceView.setOnClickListener(this);
	}

	/**
	 * 初始化界面组件
	 */
	private void findQplayViews() {
		detailView = (TextView) findViewById(R.id.tv_prompt_detail);
		iconView = (ImageView) findViewById(R.id.iv_prompt_icon);
		stopQplayButton = (TextView) findViewById(R.id.tv_prompt_stop_qplay);
		changeDeviceView = (TextView) findViewById(R.id.tv_change_device);
		deviceSeriesView = (ImageView) findViewById(R.id.iv_device_series);
		deviceNameView = (TextView) findViewById(R.id.tv_device_name);
		chargingStatusView = (ImageView) findViewById(R.id.iv_charging_status);
		electricityView = (TextView) findViewById(R.id.tv_electricity);

	}

	/**
	 * 初始化line in的view
	 */
	private void findLineInViews() {
		changeDeviceView = (TextView) findViewById(R.id.btn_change_device);
	}

	/**
	 * 显示设备系列和名称
	 */
	private void showDeviceSeriesAndName() {
		// Runs only when the MPD connection flag is set; otherwise the views keep their layout
		// defaults.
		if (ServerConfig.isMpdConnectSuccessed) {
			String productID = ProtocolApi.getProductID();
			String deviceName = ProtocolApi.getDeviceName();

			// A null productID picks the default icon; any ID containing "B" picks the B-series
			// icon.
			if (productID != null && productID.contains("B")) {
				CommonUtils.setImageResource(deviceSeriesView, R.drawable.ic_b_play_mode);
			} else {// 默认
				CommonUtils.setImageResource(deviceSeriesView, R.drawable.ic_m_play_mode);
			}
			CommonUtils.showTextViewContent(deviceNameView, deviceName);
		}
	}

	/**
	 * 显示操作等待Dialog
	 */
	private void showPauseWaitDialog() {
		// 创建并且显示等待框
		if (waitDialog == null) {
			waitDialog = new CommonWaitDialog(this, false);
		}
		if (waitDialog != null && isActivityRun()) {
			// 显示对话框
			waitDialog.showWaitDialog(null, R.string.pause_q_play_ing);
		}
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black)
				.init();
	}

	/**
	 * 判断当前界面是否处于活跃状态
	 * 
	 * @return
	 */
	public boolean isActivityRun() {
		return activityRunning;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Both layouts' change-device controls share this branch.
		case R.id.btn_change_device:// 切换设备
		case R.id.tv_change_device:
			Intent intent = new Intent(this, SearchAndChooseDeviceActivity.class);
			// Passes ProtocolApi.getDeviceID() under KEY_PROMPT_DEVICE_NAME.
			intent.putExtra(KEY_PROMPT_DEVICE_NAME, ProtocolApi.getDeviceID());
			this.startActivity(intent);
			// Asks other screens listening for this action to close before this one finishes.
			CommonUtils.customSendBroadcast(this, "FINISH_CHANNEL_ACTIVITY");
			finish();
			break;
		case R.id.tv_prompt_stop_qplay:// 停止播放
			showPauseWaitDialog();
			if (messageHandler != null) {
				// Starts the stop loop; the button is disabled so a second tap cannot start a
				// parallel loop.
				messageHandler.sendEmptyMessage(MSG_KILL_QPLAY_RETRY);
				// 禁用掉按钮
				stopQplayButton.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extras, or a type of 0 when the key is missing, no layout is set, but the finish
		// receiver is still registered.
		Bundle promptBundle = getIntent().getExtras();
		if (null != promptBundle) {
			int promptType = promptBundle.getInt(beebaPromptType);
			if (promptType == beeba_prompt_type_qplay) {
				Logger.i(TAG, "加载Qplay界面");
				setContentView(R.layout.activity_prompt);
				findQplayViews();
				bindQplayListeners();
				// The Qplay texts and icon are set after the views are found, which findQplayViews
				// must do first.
				detailView.setText(getResources().getString(R.string.q_play_int));
				iconView.setBackgroundResource(R.drawable.ic_qplay);
				showDeviceSeriesAndName();
			} else if (promptType == beeba_prompt_type_linein) {
				Logger.i(TAG, "加载Line in界面");
				setContentView(R.layout.view_line_in);
				findLineInViews();
				bindLineInListeners();
				// The first line-in check starts at once; later checks are rescheduled through
				// message MSG_REQUES_GET_BOX_INFO_SUCCESS.
				requestDeviceInfo();
			}

		}
		// 注册广播
		registerReceiver(finishReceiver2);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
		// Later dialog calls become no-ops once the running flag is cleared.
		setActivityRun(false);
		Intent intent = new Intent();
		// Resets the now-playing display with a "no song playing" title whenever the prompt
		// closes.
		intent.putExtra("Title", "当前无播放歌曲");

		intent.putExtra("Artist", "");

		intent.putExtra("Prompt", "true");

		intent.setAction("NOW_PLAYING_INFO_UPDATE");

		this.sendBroadcast(intent);

		unregisterFinishReceiver();
		// Stops any pending poll or retry messages.
		clearHandler();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the prompt stays until it closes itself or the user
			// switches device.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Logger.i(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.i(TAG, "onRestart");
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Logger.i(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i(TAG, "onStop");
	}

	@Override
	public void registerReceiver(BroadcastReceiver receiver) {
		IntentFilter intent = new IntentFilter();
		intent.addAction(INTENT_ACTION_FINISH_PROMPT);
		// Filters on the finish action only.
		registerReceiver(receiver, intent);
		receiverRegistered2 = true;
	}

	public void setActivityRun(boolean activityRunning) {
		// isActivityRun reads this flag to decide whether the wait dialog may be shown or
		// dismissed.
		this.activityRunning = activityRunning;
	}
}
