/*
 * Shows a drill-down browser of server categories that ends in a list of voice tracks, which can
 * be played on a connected device or written to an NFC card. The URL and title come from the
 * fragment arguments and go to requestCategory. XsjyApi then posts success or failure messages to
 * the handler, which fills the category or voice adapter. Tapping a non-leaf row pushes
 * currentCategory onto categoryStack and loads the child; tapping a leaf row switches to the voice
 * layout. goBack undoes these steps in reverse. onCreateView must build the views, handler and
 * listeners before the first request starts.
 */
package cn.brilaro.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.XsjyVoiceAdapter;
import cn.brilaro.app.beeba.CategoryAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.XsjyCategoryInfo;
import cn.brilaro.app.pojo.XsjyVoiceInfo;
import cn.brilaro.app.request.NfcWriteApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.XsjyApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;

import java.util.ArrayList;
import java.util.List;

public class XsjyFragment extends BasicFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DevicePlayInfoListenerManager.DeviceStatusListener {

	private static final String TAG = "XsjyFragment";
	private View rootView;

	/**
	 * Created once in initHandler on the thread that runs onCreateView, so its callbacks run
	 * there; both request classes report to it, and it is cleared in onDestroy.
	 */
	private Handler handler;
	private String contentId;

	private View categoryLayout;// 分类布局

	private ImageView categoryBackButton;// 返回button
	private TextView categoryTitleView;// 分类标题

	private ListView categoryListView;// 分类

	private CategoryAdapter categoryAdapter;

	/**
	 * Kept from the arguments so onHiddenChanged can reload the top level.
	 */
	private String url;
	private String title;
	/**
	 * Holds the most recently loaded level; onItemClick pushes it onto categoryStack before
	 * loading a child, and goBack restores it from there.
	 */
	private XsjyCategoryInfo currentCategory;// 当前的分类

	/**
	 * Created lazily on the first drill-down; the last element is the parent of the level now
	 * shown.
	 */
	private ArrayList<XsjyCategoryInfo> categoryStack;
	/**
	 * Only one value is kept. For example, tapping row 5 at level one and then row 2 at level two
	 * leaves 2, which is also used when returning to level one.
	 */
	private int savedScrollPosition;

	/**
	 * Id of the leaf category whose voice list is open; the make-card button writes this id, not a
	 * single track id.
	 */
	private String selectedCategoryId;// 分类id

	private View voiceLayout;// 歌曲布局

	private ImageView voiceBackButton;// 返回button
	private TextView voiceTitleView;// 分类标题

	private ListView voiceListView;// 歌曲

	private XsjyVoiceAdapter voiceAdapter;
	private XsjyVoiceInfo currentVoiceInfo;// 当前的语音列表信息
	/**
	 * Filled in the same order as the voice adapter's items, so a list position also indexes the
	 * right URL for the device.
	 */
	private List<String> songUrls;// 当前歌曲列表的urls
	private TextView playAllButton;// 播放button
	private TextView makeCardView;// 制作卡片

	private XsjyApi categoryRequest;
	/**
	 * goBack checks this first, so the voice layout is closed before any category level is popped.
	 */
	private boolean voiceVisible;// 歌曲列表是否可见

	private NfcWriteApi nfcWriteRequest;
	private MemberInfoStore userSession;

	private CommonWaitDialog loadingDialog;
	private boolean loadingDialogShowing;

	/**
	 * Attached to rootView in focusRootView. Only the ACTION_DOWN of BACK is consumed, so one
	 * press goes up exactly one level; other keys and the up event return false and pass on.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						goBack();
						return true;
					default:
						break;
				}
			}
			return false;
		}
	};

	/**
	 * 初始化View
	 */
	private void initView() {
		categoryLayout = rootView.findViewById(R.id.layout_category);
		categoryBackButton = (ImageView) rootView.findViewById(R.id.iv_category_back);
		categoryTitleView = (TextView) rootView.findViewById(R.id.tv_category_title);

		categoryListView = (ListView) rootView.findViewById(R.id.lv_category);

		voiceLayout = rootView.findViewById(R.id.layout_voice);
		voiceBackButton = (ImageView) rootView.findViewById(R.id.iv_voice_back);
		voiceTitleView = (TextView) rootView.findViewById(R.id.tv_voice_title);

		playAllButton = (TextView) rootView.findViewById(R.id.tv_play_all);
		makeCardView = (TextView) rootView.findViewById(R.id.tv_make_card);

		voiceListView = (ListView) rootView.findViewById(R.id.lv_voice);

		// Both adapters start empty and are filled only by the handler when a request succeeds.
		categoryAdapter = new CategoryAdapter(getActivity());
		categoryListView.setAdapter(categoryAdapter);

		voiceAdapter = new XsjyVoiceAdapter(getActivity());
		voiceListView.setAdapter(voiceAdapter);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		voiceBackButton.setOnClickListener(this);
		categoryListView.setOnItemClickListener(this);

		categoryBackButton.setOnClickListener(this);
		voiceListView.setOnItemClickListener(this);
		playAllButton.setOnClickListener(this);
		makeCardView.setOnClickListener(this);

		// Lets a single category row be written to a card, using that row's own id, type and
		// weight.
		categoryAdapter.setClickMoreCallBack(new CategoryAdapter.CategoryClickListener() {

			@Override
			public void makeCard(XsjyCategoryInfo.ItemInfo track) {
				FragmentActivity activity = getActivity();
				// If no device is connected or the device lacks make-card support, the tap does
				// nothing and gives no message.
				boolean canMakeCard = DeviceConnectManager.isConnectDevice(activity) && ProtocolApi.isSupportMakeCard(activity);
				if (canMakeCard) {
					// The hint dialog appears only while the preference flag is false; the NFC
					// write below runs whether or not it appears.
					if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
						showMakeCardDialog();
					}
					writeNfc(track.getId(), track.getContent_type(), track.getContent_weight());
				}
			}
		});
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// The guard stops a second handler from being made while one exists; releaseHandler nulls
		// it so a later onCreateView can make a new one.
		if (handler == null) {
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
						// Each success replaces currentCategory, which is the object the next
						// drill-down pushes onto the stack.
						case XsjyApi.MSG_GET_CATEGORY_SUCCESS:
							dismissWaitDialog();

							Object obj = msg.obj;
							// A null result keeps the list already shown.
							if (obj != null) {
								currentCategory = (XsjyCategoryInfo) obj;
								List<XsjyCategoryInfo.ItemInfo> list = currentCategory.getData();// 服务器返回的所有data数据
								categoryAdapter.setItems(list);
								categoryAdapter.notifyDataSetChanged();
							}
							break;
						case XsjyApi.MSG_GET_CATEGORY_FAILURE:
							dismissWaitDialog();
							// Failure messages are expected to carry a String to show as a tip.
							String errorMsg = (String) msg.obj;
							CommonUtils.showTip(getActivity(), errorMsg);
							break;
						case XsjyApi.MSG_GET_VOICE_SUCCESS:
							dismissWaitDialog();

							Object voiceObj = msg.obj;
							if (voiceObj != null) {
								currentVoiceInfo = (XsjyVoiceInfo) voiceObj;
								List<SongListInfo> voices = currentVoiceInfo.getData();// 服务器返回的所有data数据
								voiceAdapter.setItems(voices);
								voiceAdapter.notifyDataSetChanged();
								// Called after the adapter is updated with the same list, keeping
								// songUrls aligned with the visible rows.
								collectSongUrls(voices);
							}
							break;
						case XsjyApi.MSG_GET_VOICE_FAILURE:
							dismissWaitDialog();
							String failMsg = (String) msg.obj;
							CommonUtils.showTip(getActivity(), failMsg);
							break;
						default:
							break;
					}
					// Returning true marks every message as handled, including unknown ones in the
					// default branch.
					return true;
				}
			});
		}
	}

	/** 返回上一级，没有上一级时切换到频道页 */
	private void goBack() {
		// Three cases, in priority order: close the voice list, pop one category level, or leave
		// for the channel page when nothing is left to undo.
		if (voiceVisible || (categoryStack != null && categoryStack.size() > 0)) {
			if (voiceVisible) {
				voiceVisible = false;
				CommonUtils.setViewVisibilityState(categoryLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(voiceLayout, View.GONE);
			} else {
				// The top entry is read and shown first and removed last, so the stack shrinks by
				// one per back press.
				currentCategory = categoryStack.get(categoryStack.size() - 1);
				String title = currentCategory.getTitle();
				CommonUtils.showTextViewContent(categoryTitleView, title);

				List<XsjyCategoryInfo.ItemInfo> list = currentCategory.getData();// 服务器返回的所有data数据
				categoryAdapter.setItems(list);
				categoryAdapter.notifyDataSetChanged();

				int size = list.size();
				// The saved row is selected only if it exists in the restored list; for example, a
				// saved 7 is ignored when the list has 5 items.
				if (size > savedScrollPosition) {
					categoryListView.setSelection(savedScrollPosition);
				}
				categoryStack.remove(categoryStack.size() - 1);
			}
		} else {
			// Assumes the host is ChannelActivity; loadFragment(0) leaves this browser entirely.
			ChannelActivity activity = (ChannelActivity) getActivity();
			activity.loadFragment(0);
		}
	}

	/** 设置返回键监听 */
	private void focusRootView() {
		// The view must be focusable and focused, or the key listener never receives BACK.
		rootView.setOnKeyListener(keyListener);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
	}

	/**
	 * 读取参数并加载分类数据
	 */
	private void loadFromArguments() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Without arguments the fields keep their earlier values, which are null on first
			// creation and are passed on to the request as they are.
			contentId = bundle.getString("id");
			title = bundle.getString("title");
			url = bundle.getString("url");
		}
		requestCategory(url, title);
	}

	/** @param position 播放指定位置的歌曲 */
	private void playSongAt(int position) {

		// 若未连接设备，点击按钮不响应
		if (!DeviceConnectManager.isConnectDevice(getActivity())) {
			return;
		}

		// Reads the row from the adapter, so the position must refer to voiceListView's current
		// items.
		SongListInfo selectVoiceInfo = (SongListInfo) voiceListView.getAdapter().getItem(position);
		if (selectVoiceInfo == null) {
			return;
		}
		String selectVoiceName = selectVoiceInfo.getTitle();

		//音箱处于广播，闹铃，随心听状态时，切歌弹出弹窗
		boolean isPlayingInfluence = PlayInfluenceHelper.isPlayingInfluenceTask();
		if (isPlayingInfluence) {
			//弹出是否停止当前音箱的广播，闹铃，随心听的确认对话框
			PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay", voiceAdapter, selectVoiceName, songUrls, position, true);
			return;
		}

		// Sends the whole URL list with a start index, so playback goes on from the chosen row;
		// play all uses index 0.
		DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), songUrls, position, true);

		AppStateHelper.setSongTitleForApplication(getActivity(), selectVoiceName);
		if (voiceAdapter != null) {
			// 告诉歌曲列表适配器，更新我们的歌曲列表
			voiceAdapter.notifyDataSetChanged();
		}
	}

	private void showLoadingDialog(int resId) {
		// Creates a dialog only when none is held; dismissWaitDialog drops the reference, so each
		// load gets a new one.
		if ((getActivity() != null) && (loadingDialog == null)) {
			loadingDialog = new CommonWaitDialog(getActivity(), true);
		}

		if ((loadingDialog != null) && (getActivity() != null)) {
			// When the activity is not running, nothing is shown and loadingDialogShowing stays as
			// it was.
			boolean activityIsRun = ((ChannelActivity) getActivity()).isActivityRun();
			if (!activityIsRun) {
				return;
			}
			loadingDialog.showWaitDialog(handler, resId);
			loadingDialogShowing = true;
		}
	}

	@Override
	public void dismissWaitDialog() {
		// The dialog is closed and released only while the activity is running; otherwise the
		// reference is kept for a later dismiss.
		if ((loadingDialog != null) && (getActivity() != null)) {
			boolean activityIsRun = ((ChannelActivity) getActivity()).isActivityRun();
			if (activityIsRun) {
				loadingDialog.dismissWaitDialog();
				loadingDialogShowing = false;
				loadingDialog = null;
			}
		}
	}

	private void releaseHandler() {
		if (handler != null) {
			// Drops queued messages so request results that arrive after destroy do not update the
			// views.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * The keys used here are the ones loadFromArguments reads back.
	 */
	public static Bundle generateBundle(String id, String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("title", title);
		bundle.putString("url", url);
		return bundle;
	}

	public static XsjyFragment newInstance(Bundle bundle) {
		XsjyFragment fragment = new XsjyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/******************** DeviceStatusListener implements start ***********************/

	@Override
	public void getCurrentSongTags(List<String> list) {

	}

	@Override
	public void changeSongInfo(MpdclientInfo info) {
		// Updates the mini player and redraws the voice rows whenever the device reports a new
		// song.
		Logger.i(TAG, "changeSongInfo");// 切换歌曲信息
		super.updateMiniPlayerSongInfo(getActivity(), info);
		if (voiceAdapter != null) {
			voiceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void playStateChanged(int state) {

	}

	@Override
	public void playerInfo(MpdclientInfo info) {

	}

	@Override
	public void getExcuteConncetMpdFailureState(boolean isconectMpd) {

	}

	@Override
	public void updateUsb(int mpdState) {

	}

	@Override
	public void lsPlaylist(List<MpdclientEntity> list) {

	}

	@Override
	public void getUsbContents(List<MpdclientEntity> list) {

	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> list) {

	}

	@Override
	public void isUsbReady(boolean isReady) {

	}

	/******************** DeviceStatusListener implements end ***********************/

	@Override
	public void onClick(View v) {
		// Both back buttons share the same one-level-up logic as the hardware BACK key.
		switch (v.getId()) {
			case R.id.iv_category_back:
			case R.id.iv_voice_back:
				goBack();
				break;
			case R.id.tv_make_card:
				FragmentActivity activity = getActivity();
				boolean canMakeCard = DeviceConnectManager.isConnectDevice(activity) && ProtocolApi.isSupportMakeCard(activity);
				// Needs a loaded voice list; it combines the leaf category id with that list's
				// content type and weight.
				if (canMakeCard && currentVoiceInfo != null) {
					if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
						showMakeCardDialog();
					}
					writeNfc(selectedCategoryId, currentVoiceInfo.getContent_type(), currentVoiceInfo.getContent_weight());
				}
				break;
			case R.id.tv_play_all:
				playSongAt(0);
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views must exist before listeners are attached, and the handler must
		// exist before loadFromArguments starts a request that reports to it.
		rootView = inflater.inflate(R.layout.fragment_xsjy, container, false);
		initView();
		initHandler();
		initListener();
		focusRootView();// 设置返回键监听
		// Registered here and removed in onDestroy or while hidden, so updates arrive only while
		// the fragment is visible.
		DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this); // 全局设置设备状态监听器
		loadFromArguments();// 绑定数据
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseHandler();

		// Pending requests are cancelled so their responses are not delivered after destroy.
		if (categoryRequest != null) {
			categoryRequest.cancleRequestQueue();
		}
		if (nfcWriteRequest != null) {
			nfcWriteRequest.cancleRequestQueue();
		}

		// 移除全局设置设备状态监听器
		DevicePlayInfoListenerManager.getInstance().removeListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming visible again resets the screen to the top level: it clears the stack, hides
		// the voice list and reloads the argument URL.
		if (hidden) {
			// 移除全局设置设备状态监听器
			DevicePlayInfoListenerManager.getInstance().removeListener(this);
		} else {
			// 全局设置设备状态监听器
			DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
			if (categoryStack != null) {
				categoryStack.clear();
			}
			voiceVisible = false;
			CommonUtils.setViewVisibilityState(categoryLayout, View.VISIBLE);
			CommonUtils.setViewVisibilityState(voiceLayout, View.GONE);
			loadFromArguments();// 绑定数据
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both lists and tells them apart by the parent view's id.
		int item_id = parent.getId();
		switch (item_id) {
			case R.id.lv_category:
				ListAdapter adapter = categoryListView.getAdapter();
				SongInfo track = (SongInfo) adapter.getItem(position);

				String child_url = track.getUrl();
				String title = track.getTitle();
				// A leaf is marked by the string "1"; any other value, including null, is treated
				// as a category with children.
				boolean isLastCategory = TextUtils.equals(track.getList_is_leaf(), "1");
				if (isLastCategory) {
					selectedCategoryId = track.getId();
					voiceVisible = true;
					// 设置分类相关View为不可见
					CommonUtils.setViewVisibilityState(categoryLayout, View.GONE);
					// 设置歌单相关控件可见
					CommonUtils.setViewVisibilityState(voiceLayout, View.VISIBLE);
					CommonUtils.showTextViewContent(voiceTitleView, title);
					requestVoices(child_url);
				} else {
					// Saved before pushing so that goBack can reselect this row in the parent
					// list.
					savedScrollPosition = position;
					if (categoryStack == null) {
						categoryStack = new ArrayList<XsjyCategoryInfo>();
					}
					// Pushed before the child request finishes, so the stack already holds the
					// parent even if the request fails.
					categoryStack.add(currentCategory);

					requestCategory(child_url, title);
				}

				break;
			case R.id.lv_voice:
				playSongAt(position);
				break;
			default:
				break;
		}

	}

	private void requestCategory(String child_url, String title) {
		if (categoryRequest == null) {
			categoryRequest = new XsjyApi();
		}
		// The title changes at once, before the data for the new level has loaded.
		CommonUtils.showTextViewContent(categoryTitleView, title);
		showLoadingDialog(R.string.loading_please_wait);
		// The result comes back through the handler as one of the category messages.
		categoryRequest.volleyGetCategoryData(getActivity(), handler, child_url);
	}

	private void collectSongUrls(List<SongListInfo> songs) {
		// A null or empty list leaves the previous songUrls in place.
		if (songs != null && songs.size() > 0) {
			songUrls = new ArrayList<String>();
			for (SongListInfo song : songs) {
				String url_base64 = song.getUrl_base64();
				songUrls.add(url_base64);
			}
		}
	}

	private void writeNfc(String song_id, String content_type, String content_weight) {
		if (nfcWriteRequest == null) {
			nfcWriteRequest = new NfcWriteApi();
		}
		if (userSession == null) {
			userSession = new MemberInfoStore(getActivity());
		}
		String accessToken = userSession.getMemberAccessToken();
		// The URL is built from the device id, the fixed argument "1" and the content id, type and
		// weight.
		String url = ApiUrls.NFC_PRE_WRITE_XSJY(ProtocolApi.getDeviceID(), "1", song_id, content_type, content_weight);
		// The request uses the member's stored access token, and its reply is posted to the same
		// handler.
		nfcWriteRequest.volley_nfc_pre_write(getActivity(), handler, accessToken, url);
	}

	private void requestVoices(String url) {
		// Reuses the category request object, so cancelling it in onDestroy also stops a pending
		// voice request.
		if (categoryRequest == null) {
			categoryRequest = new XsjyApi();
		}
		showLoadingDialog(R.string.loading_please_wait);
		categoryRequest.volleyGetVoiceData(getActivity(), handler, url);
	}
}
