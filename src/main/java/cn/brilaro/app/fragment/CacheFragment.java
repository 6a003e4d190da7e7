/*
 * Shows the cache screen and keeps its mini player and connect hint in step with the player.
 * onCreateView inflates the layout, binds the title, stub and player views, installs the back-key
 * listener, and registers this fragment with DevicePlayInfoListenerManager and ChannelActivity so
 * that player callbacks reach it. Of those callbacks, playerStatusInfo feeds the connect hint,
 * changeSongInfo feeds the mini player, and playStateChanged updates two state fields. The back
 * key and clicks on iv_second_back both go through handleBack. onDestroy undoes the registrations
 * made in onCreateView and onActivityCreated and releases the handler.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CacheFragment extends BasicFragment implements OnClickListener,
		OnItemClickListener, DevicePlayInfoListenerManager.DeviceStatusListener,
		OnGestureListener, PlayerStatusCallback {

	/**
	 * Used as the log tag in playerStatusInfo; onResume and onPause pass the same literal to
	 * MobclickAgent, so the page start and end pair up under one name.
	 */
	private static final String PAGE_NAME = "MyCacheFragment";

	/** 最近一次的播放状态 */
	private int currentPlayState;
	private HimalayaApi contentLoader;
	private View rootView;
	private boolean waitDialogShown;
	private CommonWaitDialog waitDialog;

	private final int waitRequestCode = 2001;
	/**
	 * Set to 2 when playStateChanged receives 2, and reset to 0 when 3 or 1 arrives while it holds
	 * 2.
	 */
	private int playState = 0;
	/**
	 * Set to 3 when state 3 or 1 arrives, and cleared to 0 by the next state 2.
	 */
	private int pendingPlayState = 0;
	private TextView messageView;
	private ProgressBar progressBar;
	private boolean isRefreshing = false;
	private boolean isLoaded = false;
	private boolean returnToHome = true;
	/**
	 * Passed to the wait dialog by showWaitDialog; releaseHandler empties its queue and drops it
	 * in onDestroy.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};
	private View titleContainer;

	@SuppressLint({ "NewApi", "ValidFragment" })
	public CacheFragment() {
		super();
	}

	/**
	 * Removes every queued message and callback, then nulls the handler. Any later use of
	 * uiHandler, such as showWaitDialog passing it to the dialog, gets null.
	 */
	private void releaseHandler() {
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	/**
	 * Consumes only the down event of the back key, so handleBack runs once per press; the up
	 * event and every other key return false and go on to other handlers.
	 */
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					handleBack();
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
	};

	/**
	 * The two nested back handlers get the first chance, and if either returns true the fragment
	 * switch is skipped; otherwise, with returnToHome true, ChannelActivity loads fragment 0,
	 * guarded against a detached fragment.
	 */
	private void handleBack() {
		if (onBackInMeView())
			return;
		if (onBackInSquareArticle()) {
			return;
		}
		if (returnToHome) {
			if (getActivity() != null) {
				((ChannelActivity) getActivity()).loadFragment(0);
			}
		}
		if (!returnToHome) {
		}
	}

	private void setUpBackKey() {

		// Key events only reach this listener while the root view can hold focus, which is why
		// both focusable flags are set.
		rootView.setOnKeyListener(keyListener);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// This fragment is the gesture listener, and the touch listener registered on
		// ChannelActivity here is unregistered in onDestroy.
		gestureDetector = new GestureDetector(getActivity(), this);
		((ChannelActivity) getActivity())
				.registerMyOnTouchListener(channelCallback);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The dialog is built lazily and reused until dismissWaitDialog drops it; it is shown only
	 * while ChannelActivity reports isActivityRun, and waitDialogShown follows it.
	 */
	private void showWaitDialog() {

		if (getActivity() != null && waitDialog == null) {
			waitDialog = new CommonWaitDialog(getActivity(), true);
		}
		if (waitDialog != null && getActivity() != null
				&& ((ChannelActivity) getActivity()).isActivityRun()) {
			waitDialog.showWaitDialog(uiHandler);
			waitDialogShown = true;
		}
	}

	private void initPlayerGroup(View rootView) {
		rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);
	}

	/**
	 * The title comes from R.string.cache; the connect hint view is set up before its state, and
	 * the bottom bar last.
	 */
	private void initViews(View rootView) {
		discoverStub = (ViewStub) rootView.findViewById(R.id.stub_discovered);
		recordingStub = (ViewStub) rootView.findViewById(R.id.stub_recording);
		meStub = (ViewStub) rootView.findViewById(R.id.stub_me);
		titleText = (TextView) rootView.findViewById(R.id.tv_home_title);
		titleText.setText(CommonUtils.getResourceString(getActivity(),
				R.string.cache));
		contentView = rootView
				.findViewById(R.id.layout_title_content);
		contentLoader = new HimalayaApi();

		initConnectHintView();

		initConnectHintState();
		initBottomBar();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_second_back:
			handleBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		}

	}

	/**
	 * Dropping the instance makes the next showWaitDialog build a fresh dialog; if the activity is
	 * not running, the dialog and flag stay as they were. onPause calls this so no dialog outlives
	 * the visible page.
	 */
	@Override
	public void dismissWaitDialog() {

		if (waitDialog != null && getActivity() != null
				&& ((ChannelActivity) getActivity()).isActivityRun()) {
			waitDialog.dismissWaitDialog();
			waitDialogShown = false;
			waitDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyCacheFragment");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCacheFragment");

		dismissWaitDialog();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view must be assigned before setUpBackKey, which attaches the key listener to
		// it; the hint starts from getMpdConnectHintInfo until playerStatusInfo supplies live
		// data.
		rootView = inflater.inflate(R.layout.fragment_himalaya, container,
				false);
		initPlayerGroup(rootView);
		initViews(rootView);

		setUpBackKey();

		DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(
				this);
		ChannelActivity.addPlayerStatusChangeListener(this);
		hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));

		return rootView;
	}

	@Override
	public void changeSongInfo(MpdclientInfo x) {
		updateMiniPlayerSongInfo(getActivity(), x);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a callback that was never set; the cast assumes the host is still
		// a ChannelActivity.
		if (channelCallback != null) {
			((ChannelActivity) getActivity())
					.unregisterMyOnTouchListener(channelCallback);
		}

		releaseHandler();
		ControlPlayStaicPojo.clearControlPlayStaicPojo();
		ChannelActivity.deletePlayerStatusChangeListener(this);
		DevicePlayInfoListenerManager.getInstance().removeListener(this);

	}

	@Override
	public void getCurrentSongTags(List<String> songTags) {
	}

	@Override
	public void lsPlaylist(List<MpdclientEntity> playlist) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void playerInfo(MpdclientInfo info) {

	}

	/**
	 * Example: the sequence 3, 2, 1 gives pending 3 and state 0, then pending 0 and state 2, then
	 * pending 3 and state 0 again. currentPlayState always keeps the raw value.
	 */
	@Override
	public void playStateChanged(int playState) {
		currentPlayState = playState;
		if (playState == 2) {
			this.playState = 2;
			if (this.pendingPlayState == 3) {
				this.pendingPlayState = 0;
			}
		}

		if (playState == 3 || playState == 1) {
			this.pendingPlayState = 3;

			if (this.playState == 2) {
				this.playState = 0;
			}
		}
	}

	@Override
	public void updateUsb(int state) {
	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> data) {

	}

	@Override
	public void getUsbContents(List<MpdclientEntity> data) {

	}

	@Override
	public void isUsbReady(boolean isReady) {

	}

	@Override
	public void playerStatusInfo(String songtitle, String singer, int status) {
		Logger.i(PAGE_NAME, "Channel接口info信息： " + songtitle + "," + singer + ","
				+ status);

		// A fresh hint object carries only title, singer and status; the hint is updated before
		// the status is recorded with setLastPlayerStatus.
		MpdConnectHintInfo info = new MpdConnectHintInfo();
		info.setSongTitle(songtitle);
		info.setSinger(singer);
		info.setPlayerState(status);
		hintConnectState(getActivity(), info);
		setLastPlayerStatus(status);
	}

	@Override
	public void getExcuteConncetMpdFailureState(boolean bool) {
	}

}
