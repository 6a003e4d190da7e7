/*
 * Runs the member's collection screen: a first-level list of collected lists, an optional view of
 * the lists stored on the connected device, a second level listing the songs of one list, and
 * playback of those songs on the device. Every server request is given this fragment's Handler,
 * and each reply comes back as a message that updates shared state (inLocalCollection, inSongList,
 * page, mySongs, the adapters) and shows or hides layouts inside one root view. Navigation works
 * by toggling those layouts, and handleBack undoes them one level at a time. onCreateView must
 * build views, dialogs, adapters and the handler before the first request is sent. The fragment
 * also handles creating, renaming and deleting lists, VIP prompts, and pre-writing an NFC card.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.BuyGoodsActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.CollectionEdit;
import cn.brilaro.app.adapter.CollectionMainSongListAdapter;
import cn.brilaro.app.adapter.MyCollectionSecondAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.dialog.StandardSelectDialog;
import cn.brilaro.app.dialog.StandardSelectDialog4;
import cn.brilaro.app.dslv.TestBedDSLV;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.member.RegistrationAndSignInActivity;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.MyCollectionSongList;
import cn.brilaro.app.pojo.SongListEcecInfo;
import cn.brilaro.app.pojo.VipInfo;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.EngineerFatherApi;

import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;

import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for view clicks, the create dialog, device status, player
 * status and adapter row actions. It registers itself with DevicePlayInfoListenerManager and
 * ChannelActivity in onCreateView and removes itself from both in onDestroy.
 */
public class CollectionFragment extends BasicFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		StandardEditDialog.StandardEditCallback,
		DevicePlayInfoListenerManager.DeviceStatusListener,
		PlayerStatusCallback, CollectionMainSongListAdapter.CollectionCallback {
	private static final String TAG = "CollectionFragment";
	/** 最近一次的播放状态 */
	private int playState;

	public static final String SPECIFIC_INFORMATION_TYPE_THUMB_URL = "thumb_url";
	public static final String CUSTOM_SONG_LIST_DATA = "CUSTOM_SONG_LIST_DATA";
	/**
	 * Within this class this flag is only ever set to true: after a list is created, and in
	 * onResume after CollectionEdit reports changes.
	 */
	public static boolean IS_CAN_UPDATE_COLLECTION_SONG_LIST = false;
	public static String FROM = "";

	private View rootView;

	private ImageView backButton;

	private View subheadingLayout;
	private LinearLayout firstContentLayout;
	private RelativeLayout localTitleLayout;
	private LinearLayout localLayout;
	private ImageView localBackButton;
	private TextView localTitle;
	private TextView localEditText;
	private LinearLayout secondContentLayout;
	private ImageView secondBackButton;
	private View customSongListLayout;
	private ImageView editBackButton;
	private ListView localListView;
	private TextView secondTitle;
	private TextView customTitle;
	private TextView customEditButton;

	private PullToRefreshListView deviceRefreshList;
	private ListView remoteListView;
	private PullToRefreshListView remoteRefreshList;
	private ListView deviceListView;
	private ListView customListView;
	private View loginLayout;
	private Button loginButton;

	private CommonWaitDialog waitDialog;
	private StandardEditDialog createDialog;
	private StandardEditDialog renameDialog;
	private StandardSelectDialog deleteDialog;
	private StandardSelectDialog4 vipDialog;

	private CollectionMainSongListAdapter deviceAdapter;
	private CollectionMainSongListAdapter remoteAdapter;
	private MyCollectionSecondAdapter songListAdapter;
	private Handler handler;

	/**
	 * Handled in the Handler by finishing the first-level list's pull-to-refresh animation.
	 */
	private final int refreshMessage = 1291;

	private String memberPhone;
	/**
	 * Id of the list whose songs are open. Load-more paging and the reload after TestBedDSLV edits
	 * both request songs for this id.
	 */
	private String songListId = "";
	/**
	 * Type of the open list. parseMemberSongsJson reads it to choose which container to reveal
	 * once songs arrive.
	 */
	private String currentType = "";

	private String listUrl;
	private String listName ="";
	private String prlistId;
	/**
	 * Written as a side effect of parseEcecListUrl and read right after it for the thumbnail
	 * lookup, so the two calls must stay together and in that order.
	 */
	private String listFrom, listId, prlistIdField;
	private String resolvedListId;
	private String vipType;

	/**
	 * inSongList and inLocalCollection together describe the current screen level. handleBack, the
	 * title click and the reload paths all branch on them.
	 */
	private boolean inSongList = false;
	private boolean inLocalCollection;
	/**
	 * True while a pull-down refresh is in progress. Reply handlers then finish the pull animation
	 * instead of closing the wait dialog.
	 */
	private boolean pullRefreshing = false;
	private boolean loadingMore = false;
	/**
	 * Set by the cancel broadcast or a successful cancel-collection reply. It is consumed in
	 * onHiddenChanged, which reloads the list once the fragment is shown again.
	 */
	private boolean needRefresh;
	private boolean likedSongList = false;
	/**
	 * Set when a song page returns fewer rows than pageSize or a "null" data value. While it is
	 * set, reaching the last row shows the end footer instead of requesting another page.
	 */
	private boolean noMoreData = false;
	/**
	 * True only when the device-collection check replied "1". It decides whether the first-level
	 * list starts with the device header row.
	 */
	private boolean deviceListEnabled = false;
	private boolean pendingHasHeader;
	private boolean cancelledCollection;
	private boolean deleting = false;
	/**
	 * Set when the token request fails. The replayed click then skips the token step and plays
	 * with the URLs as they are, instead of requesting a token again in a loop.
	 */
	private boolean tokenRetried = false;
	private boolean vipPaySuccessPending;
	boolean cacheLoaded = false;
	boolean collectionCacheLoaded = false;

	private int lastPlayState = 0;
	private int currentPlayState = 0;
	/**
	 * One-based page of the open song list. onSongListClick resets it to 1, load-more advances it,
	 * and a load-more failure steps it back.
	 */
	private int page = 1;
	/**
	 * A song page with fewer rows than this is treated as the last one.
	 */
	private int pageSize = 30;
	private int pendingPosition;
	/**
	 * Counts VIP-status retries after failure message 6001. It is reset to 0 on success or when
	 * the retries are used up.
	 */
	private int vipRetryCount;

	private TextView footerText;
	private ProgressBar footerProgress;

	/**
	 * Backs remoteAdapter, which is shown in localListView on the device-collection screen.
	 */
	private List<CollectionMainSongListInfo> remoteSongLists;
	/**
	 * Backs deviceAdapter, which is the first-level pull-to-refresh list.
	 */
	private List<CollectionMainSongListInfo> deviceSongLists;
	/**
	 * Songs of the open list in display order. Pages are appended here, and buildSongList and the
	 * edit screen both read it.
	 */
	private List<MyCollectionSongList> mySongs = new ArrayList<MyCollectionSongList>();
	private List<CollectionMainSongListInfo> allSongs = new ArrayList<CollectionMainSongListInfo>();
	private List<CollectionMainSongListInfo> cacheInfos = new ArrayList<CollectionMainSongListInfo>();

	private View footerView;
	private ListView pendingListView;
	private EngineerFatherApi tokenHelper;
	private VipApi vipStatus;
	/**
	 * Set when the device check fails or replies with anything but "1". While it is set, a click
	 * on the second row opens that row as an ordinary list rather than the device-collection
	 * screen.
	 */
	private boolean deviceListDirty = false;
	/**
	 * True during a full refresh. It keeps the wait dialog open across the member reply until
	 * parseDeviceCollectionJson clears it.
	 */
	private boolean refreshing;
	/**
	 * Tag of the last NFC pre-write request, so onDestroy can cancel it in the Volley queue.
	 */
	private String volleyTag;

	@SuppressLint({ "NewApi", "ValidFragment" })
	public CollectionFragment() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The create dialog is built once and reused. Its callback is this fragment, so
	 * confirm_standardEditDialog and cancel_standardEditDialog below serve only the create flow.
	 */
	private void initCreateDialog() {
		if (getActivity() == null) {
			return;
		}
		String nameHint = getActivity().getResources().getString(
				R.string.please_enter_a_name);
		if (createDialog == null) {
			createDialog = new StandardEditDialog(getActivity(),
					R.style.CustomDialog, nameHint, "");
		}
		createDialog.setIcallBackStandardEdit(this);
	}

	/**
	 * The create dialog is kept after dismissal so it can be shown again.
	 */
	private void dismissCreateDialog() {
		if (createDialog != null) {
			createDialog.dismiss();
		}
	}

	/**
	 * Unlike the create dialog, the rename dialog is discarded. showRenameDialog only builds one
	 * when the field is null, and that callback keeps the title and list id of the call that built
	 * it, so a fresh dialog is needed for each list.
	 */
	private void dismissRenameDialog() {
		if (renameDialog != null) {
			renameDialog.dismiss();
			renameDialog = null;
		}
	}

	/**
	 * Consumes only the key-down event of the back key. Every other event is returned unhandled so
	 * normal focus and key handling go on.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				handleBack();
				return true;
			}
			return false;
		}
	};

	/**
	 * Converts mySongs into MpdSong objects in the same order, so index i of the result matches
	 * mySongs index i. Items whose Base64-decoded URL carries "mtype=" are rewritten in place from
	 * that decoded query before they are copied.
	 */
	private ArrayList<MpdSong> buildSongList() {
		ArrayList<MpdSong> mpdSongList = new ArrayList<MpdSong>();
		for (int i = 0; i < mySongs.size(); i++) {
			MpdSong mpdSong = new MpdSong();
			MyCollectionSongList item_MyCollectionSongList = mySongs.get(i);
			String urlParam = MpdServiceHelper.decodeBase64(item_MyCollectionSongList
					.getUrl());
			// Only decoded URLs containing "mtype=" are parsed. Other items keep the fields they
			// already hold.
			if (!TextUtils.isEmpty(urlParam) && urlParam.contains("mtype=")) {
				StringTokenizer st = new StringTokenizer(urlParam, "&");
				// These fields are cleared first so that a key missing from the query ends up
				// null. Artist and title are not cleared, so an absent artist keeps its old value.
				item_MyCollectionSongList.setPicture(null);
				item_MyCollectionSongList.setAlbum(null);
				item_MyCollectionSongList.setD_sid(null);
				item_MyCollectionSongList.setSsid(null);
				item_MyCollectionSongList.setLike(null);
				item_MyCollectionSongList.setChls_id(null);
				item_MyCollectionSongList.setChannel_name(null);
				item_MyCollectionSongList.setLrc_path(null);
				while (st.hasMoreTokens()) {
					String item = st.nextToken();
					// Each substring offset equals the key's length, so "picture=" skips 8
					// characters. For example, the token "album=Y" yields "Y".
					if (item.indexOf("picture=") != -1) {
						item_MyCollectionSongList.setPicture(item.substring(8));
					}
					if (item.indexOf("artist=") != -1) {
						item_MyCollectionSongList.setArtist(item.substring(7));
					}
					if (item.indexOf("album=") != -1) {
						item_MyCollectionSongList.setAlbum(item.substring(6));
					}
					if (item.indexOf("d_sid=") != -1) {
						item_MyCollectionSongList.setD_sid(item.substring(6));
					}
					if (item.indexOf("ssid=") != -1) {
						item_MyCollectionSongList.setSsid(item.substring(5));
					}
					if (item.indexOf("like=") != -1) {
						item_MyCollectionSongList.setLike(item.substring(5));
					}
					if (item.indexOf("chls_id=") != -1) {
						item_MyCollectionSongList.setChls_id(item.substring(8));
					}
					if (item.indexOf("channel_name=") != -1) {
						item_MyCollectionSongList.setChannel_name(item
								.substring(13));
					}
					if (item.indexOf("lrc=") != -1) {
						item_MyCollectionSongList.setLrc_path(item.substring(4));
					}
				}
			}

			/**
			 * 把自定义歌单或收藏中歌单获取的歌曲信息封装到MpdSong对象
			 */
			mpdSong.setBeeba_song_key_channel_name(item_MyCollectionSongList
					.getChannel_name());
			mpdSong.setBeeba_song_key_picture(item_MyCollectionSongList
					.getPicture());
			mpdSong.setBeeba_song_key_title(item_MyCollectionSongList
					.getTitle());
			mpdSong.setBeeba_song_key_artist(item_MyCollectionSongList
					.getArtist());
			mpdSong.setBeeba_song_key_album(item_MyCollectionSongList
					.getAlbum());
			// The stored URL has everything from "&param=" or "?param=" onward removed before it
			// is handed to the player.
			mpdSong.setBeeba_song_key_url(stripUrlParams(item_MyCollectionSongList
					.getUrl()));
			mpdSong.setBeeba_song_key_lrc(item_MyCollectionSongList
					.getLrc_path());
			mpdSong.setBeeba_song_key_sid(item_MyCollectionSongList.getD_sid());
			mpdSong.setBeeba_song_key_ssid(item_MyCollectionSongList.getSsid());
			mpdSongList.add(mpdSong);
		}
		return mpdSongList;
	}

	/**
	 * Returns a one-row list holding only the device-collection title, used as the first row of
	 * the first-level list. It also clears deviceListDirty, because showing the header means the
	 * device list is usable.
	 */
	private List<CollectionMainSongListInfo> buildDeviceHeaderList() {
		List<CollectionMainSongListInfo> deviceHeaderList = new ArrayList<CollectionMainSongListInfo>();
		CollectionMainSongListInfo info = new CollectionMainSongListInfo();
		info.setTitle(CommonUtils.getResourceString(getActivity(),
				R.string.the_collection_on_the_device));
		deviceHeaderList.add(info);
		deviceListDirty = false;
		return deviceHeaderList;
	}

	/**
	 * Creates the member store on first use, and on every call rereads the phone so that a login
	 * or logout is picked up before the next request.
	 */
	private void loadMemberPhone() {
		if (memberInfo == null) {
			memberInfo = new MemberInfoStore(getActivity());
		}
		memberPhone = memberInfo.getMemberPhone();
	}

	/**
	 * The reply comes back through the handler as message 6000 or 6001. A missing phone is
	 * reloaded first.
	 */
	private void requestVipStatus() {
		if (TextUtils.isEmpty(memberPhone)) {
			loadMemberPhone();
		}
		if (vipStatus == null) {
			vipStatus = new VipApi();
		}
		vipStatus.getVIPStatusAndPurchasedAlbums(getActivity(), handler,
				memberPhone, memberInfo.getMemberAccessToken());
	}

	private void initWaitDialog() {
		if (getActivity() != null) {
			waitDialog = new CommonWaitDialog(getActivity(), true);
		}
	}

	/**
	 * In-place bubble sort, newest add_time first. A pair is swapped only when compareDates says
	 * the earlier entry is older, so equal times and unparseable times (which compare as 0) keep
	 * their order. The same list object is returned.
	 */
	public static List<CollectionMainSongListInfo> sortList(List<CollectionMainSongListInfo> list) {
		// 冒泡排序
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 1; j < list.size() - i; j++) {
				CollectionMainSongListInfo temp;
				int n = compareDates(list.get(j - 1).getAdd_time(), list.get(j)
						.getAdd_time());
				if (n < 0) {
					temp = list.get(j - 1);
					list.set(j - 1, list.get(j));
					list.set(j, temp);
				}
			}
		}
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The setup calls below depend on their order. Views must be bound before dialogs,
		// listeners and adapters use them, and the handler must exist before any request is sent.
		rootView = inflater.inflate(R.layout.fragment_collection, container,
				false);
		bindSuspendPlayerView(rootView);
		bindViews(rootView);
		bindKeyListener(rootView);
		initCreateDialog();
		initWaitDialog();
		bindClickListeners();
		initAdapters();
		bindRefreshListeners();
		initListeners();
		initHandler();
		registerStatusReceiver(cancelReceiver);
		loadMemberPhone();
		// A login needs both a phone and an access token. Otherwise the list is hidden and the
		// login prompt is shown instead.
		if (!TextUtils.isEmpty(memberPhone)
				&& !TextUtils.isEmpty(memberInfo
						.getMemberAccessToken())) {
			showWaitDialogRes(R.string.loading_please_wait);
			// Marks a full refresh so that the wait dialog stays open until the device-collection
			// list has been parsed.
			refreshing = true;
			requestDeviceCollection();
		} else {
			showLoginView();
		}
		// Both registrations are undone in onDestroy.
		DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(
				this);
		ChannelActivity.addPlayerStatusChangeListener(this);

		/**
		 * Mpd连接状态提示
		 */
		MpdConnectHintInfo mpdConnectHintInfo = getMpdConnectHintInfo(getActivity());
		hintConnectState(getActivity(), mpdConnectHintInfo);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login screen started from showLoginView. After a successful login,
		// the first-level list is shown again and refreshed just as it is at startup.
		if (requestCode == 1 && resultCode == SIGNIN_SUCCESS_RESULTCODE && data != null
				&& data.getExtras().getBoolean("KEY_SIGNIN_SUCCESS")) {
			Logger.i(TAG, "登录成功");
			queryUserInfo();
			CommonUtils.setViewVisibilityState(deviceRefreshList,
                    View.VISIBLE);
			CommonUtils.setViewVisibilityState(loginLayout,
                    View.GONE);
			showWaitDialogRes(R.string.loading_please_wait);
			refreshing = true;
			requestDeviceCollection();
		}
		// Result code 1112 is handled whatever the request code. It marks a pending purchase so
		// that handleVipResult shows the success dialog when the VIP-status reply arrives.
		if (resultCode == 1112) {
			Logger.i(TAG, "接收到购买喜马拉雅vip成功");
			vipPaySuccessPending = true;
			vipType = "xmly";
			requestVipStatus();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (channelCallback != null) {
			((ChannelActivity) getActivity())
					.unregisterMyOnTouchListener(channelCallback);
		}
		// Unregistering a receiver that is not registered throws, so a failure here is only logged
		// and cleanup goes on.
		try {
			getActivity().unregisterReceiver(cancelReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handler is released before pending requests are cancelled, so queued replies are
		// dropped and cannot touch the destroyed views.
		releaseHandler();
		cancelRequests();

		if (rootView != null) {
			rootView.setOnKeyListener(null);
			// The field is cleared only when a root view exists. Its listener was attached to that
			// view by bindKeyListener.
			keyListener = null;
		}
		dismissWaitDialog();
		dismissDeleteDialog();
		dismissStandardSelectDialog();
		dismissCreateDialog();
		dismissRenameDialog();
		//清除快速点击数据
		ControlPlayStaicPojo.clearControlPlayStaicPojo();
		//设置正在播放回调信息播放器状态信息通知为空
		ChannelActivity.deletePlayerStatusChangeListener(this);
		//cancel volley request
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(),volleyTag);
		//反注册设备播放信息监听器
		DevicePlayInfoListenerManager.getInstance().removeListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads once after the fragment becomes visible, when an earlier cancel has marked the
		// list stale. The device or member list is chosen by the screen currently open.
		if (!hidden && needRefresh) {
			needRefresh = false;
			showWaitDialogRes(R.string.loading_please_wait);
			if (inLocalCollection) {
				requestDeviceCollection();
			} else {
				loadCollectionList();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectionFragment");
		// The dialog is closed on pause so that it does not outlive the visible screen. Replies
		// that arrive later close it again without harm.
		dismissWaitDialog();
	}

	/**
	 * Cancels queued CollectionApi requests. The NFC request uses its own tag and is cancelled
	 * separately in onDestroy.
	 */
	private void cancelRequests() {
		CollectionApi.cancleRequestQueue();
	}

	private void clearCacheInfos() {
		if (cacheInfos != null) {
			cacheInfos.clear();
		}
	}

	private void releaseHandler() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private void clearAllSongs() {
		if (allSongs != null) {
			allSongs.clear();
		}
	}

    /**
     * Records three analytics events for each song started from this screen. Each carries
     * listName, which starts out empty.
     */
    private void logFlurryEvents() {
		Map<String, String> categoryMap = new HashMap<String, String>();
		categoryMap.put("allContentRanking_Name", "我的收藏");
		FlurryAgent.logEvent("allContentRanking", categoryMap);
		Map<String, String> playPositionMap = new HashMap<String, String>();
		playPositionMap.put("PlaylistName", "我的收藏" + listName);
		FlurryAgent.logEvent("allPlaylistRanking", playPositionMap);

		Map<String, String> toplistResultMap = new HashMap<String, String>();
		toplistResultMap.put("SonglistName", listName);
		FlurryAgent.logEvent("xmlySonglistRanking", toplistResultMap);
	}

	/**
	 * 处理来自Handler的消息
	 */
	@SuppressLint("HandlerLeak")
    private void initHandler() {
		// All network callbacks come back through this handler as message codes. CollectionApi's
		// *_FAILURE codes are failures; MSG_GET_MEMBER_COLLECTION_SUCCESS and
		// MSG_GET_DEVICE_COLLECTION_SUCCESS carry the collection lists,
		// MSG_GET_COLLECTION_SONGLIST_SUCCESS carries songs, 6000 and 6001 are the VIP result, its
		// create, delete, edit and related-list codes are those replies, and EngineerFatherApi's
		// MSG_GET_TOKEN_SUCCESS/FAILURE report the token request. It is released in onDestroy,
		// after which callbacks sent with a null handler cannot reach it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE:
						// A failure during a pull refresh finishes the animation and shows a
						// toast. Otherwise only the wait dialog is closed.
						if (isPullRefreshing()) {
							if (deviceRefreshList != null) {
								deviceRefreshList.onRefreshComplete();
								setPullRefreshing(false);
								if (getActivity() != null
										&& getActivity().getResources() != null) {
									showToast(getActivity().getResources()
											.getString(R.string.update_failed));
								}
							}
						} else {
							dismissWaitDialog();
						}
						break;
					case CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS:
						// While a full refresh is running, the dialog stays open until the list in
						// message MSG_GET_DEVICE_COLLECTION_SUCCESS arrives.
						// parseDeviceCollectionJson then clears refreshing.
						if (!refreshing) {
							dismissWaitDialog();
						}
						if (!refreshing && isPullRefreshing()) {
							if(deviceRefreshList != null){
								deviceRefreshList.onRefreshComplete();
								setPullRefreshing(false);
							}
						}
						try {
							parseMemberCollectionJson(msg);
						} catch (NullPointerException ex) {
							ex.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						break;
					case CollectionApi.MSG_GET_DEVICE_COLLECTION_SUCCESS:
						parseDeviceCollectionJson(msg);
						break;
					case CollectionApi.MSG_GET_DEVICE_COLLECTION_FAILURE:
						if (getActivity() != null
								&& getActivity().getResources() != null) {
							showToast(getActivity().getResources()
									.getString(R.string.update_failed));
						}
						dismissWaitDialog();
						break;
					case CollectionApi.MSG_CHECK_DEVICE_COLLECTION_FAILURE:
						// Even when the check fails, the device list is marked unusable and the
						// member list is still loaded, so the first level always gets content.
						try {
							String exceptionMsg = (String) msg.obj;
							if (!TextUtils.isEmpty(exceptionMsg)) {
								CommonUtils
										.showTip(
												getActivity(),
												"检查是否有设备收藏失败, "
														+ exceptionMsg);
							} else {
								CommonUtils
										.showTip(
												getActivity(),
												"检查是否有设备收藏失败, msg.obj empty");
							}
						} catch (Exception e) {
							CommonUtils.showTip(
									getActivity(),
									"检查是否有设备收藏失败, "
											+ e.toString());
							Logger.e(TAG, e.toString());
						}
						deviceListDirty = true;
						loadCollectionList();
						break;
					case CollectionApi.MSG_CHECK_DEVICE_COLLECTION_SUCCESS:
						try {
							String songListInfo = (String) msg.obj;
							// handleDeviceListStatus treats only "1" as "device has a collection".
							// An exception here falls back to "0", so the member list still loads.
							if (!TextUtils.isEmpty(songListInfo)) {
								handleDeviceListStatus(songListInfo);
							} else {
								CommonUtils
										.showTip(
												getActivity(),
												"检查是否有设备收藏失败, msg.obj empty");
							}
						} catch (Exception e) {
							CommonUtils
									.showTip(
											getActivity(),
											"检查是否有设备收藏失败, "
													+ e.toString());
							Logger.e(TAG, e.toString());
							handleDeviceListStatus("0");
						}
						break;
					case CollectionApi.MSG_GET_COLLECTION_SONGLIST_FAILURE:
						Logger.e(TAG,
								"MSG_GET_COLLECTION_SONGLIST_FAILURE");
						// Only a failed load-more steps page back. For example, page goes 1 to 2
						// when the last row shows, back to 1 on failure, and to 2 again on the
						// next attempt.
						if (isLoadingMore()) {
							CommonUtils.showTip(getActivity(),
									R.string.load_fail);
							page--;
							setViewVisibility(footerView,
									View.INVISIBLE);
							setLoadingMore(false);
						} else {
							dismissWaitDialog();
						}
						break;
					case CollectionApi.MSG_GET_COLLECTION_SONGLIST_SUCCESS:
						dismissWaitDialog();
						try {
							parseMemberSongsJson(msg);
						} catch (NullPointerException ex) {
							ex.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
					case 6000: {
						vipRetryCount = 0;
						handleVipResult(msg);
						break;
					}
					case 6001: {
						// A failure triggers up to three new requests. On the fourth failure in a
						// row (count already 3), the tip is shown and the counter is reset.
						if (vipRetryCount < 3) {
							vipRetryCount++;
							requestVipStatus();
						} else {
							vipRetryCount = 0;
							CommonUtils.showTip(getActivity(),
									"获取VIP开通信息失败，请重新打开该歌单");
						}
						break;
					}
					case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
						dismissWaitDialog();
						Logger.e(TAG, "### 新建收藏列表失败");
						String errorTip = (String) msg.obj;
						ViewUtils.showCenterToast_String(getActivity(),
								errorTip, Toast.LENGTH_SHORT);
						break;
					case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
						dismissWaitDialog();
						Logger.i(TAG, "### 新建收藏列表成功");
						ViewUtils.showCenterToast_Int(getActivity(),
								R.string.successful_create,
								Toast.LENGTH_SHORT);
						// After a create, the first-level list is reloaded so the new list appears
						// in it.
						showWaitDialogRes(R.string.loading_please_wait);
						loadCollectionList();
						CollectionFragment.IS_CAN_UPDATE_COLLECTION_SONG_LIST = true;
						break;
					case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
						Logger.e(TAG, "取消收藏列表失败");
						dismissWaitDialog();
						if (deleting) {
							ViewUtils
									.showCenterToast_Int(
											getActivity(),
											R.string.delete_song_list_failure,
											Toast.LENGTH_SHORT);
						} else {
							ViewUtils
									.showCenterToast_Int(
											getActivity(),
											R.string.cancel_collection_song_list_failure,
											Toast.LENGTH_SHORT);
						}
						break;
					case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
						Logger.i(TAG, "取消收藏列表成功");
						dismissWaitDialog();
						if (deleting) {
							ViewUtils
									.showCenterToast_Int(
											getActivity(),
											R.string.successful_delete,
											Toast.LENGTH_SHORT);
							if (inLocalCollection) {
								refreshDeviceCollection();
							} else {
								loadCollectionList();
							}
							// deleting is set by the delete dialog after its request is sent. It
							// separates a delete from a cancelled collection, which share messages
							// MSG_DEL_COLLECTION_FAILURE and MSG_DEL_COLLECTION_SUCCESS.
							deleting = false;
						} else {
							ViewUtils
									.showCenterToast_Int(
											getActivity(),
											R.string.cancel_collection_song_list_success,
											Toast.LENGTH_SHORT);
							// A cancelled collection does not reload at once. The list is reloaded
							// the next time the fragment is shown, through onHiddenChanged.
							needRefresh = true;
							cancelledCollection = true;
						}
						break;
					case CollectionApi.MSG_EDIT_COLLECTION_LIST_FAILURE:
						Logger.e(TAG, "修改收藏列表名称失败 ");
						dismissWaitDialog();
						ViewUtils
								.showCenterToast_Int(
										getActivity(),
										R.string.failed_to_modify_song_list_name,
										Toast.LENGTH_SHORT);
						break;
					case CollectionApi.MSG_EDIT_COLLECTION_LIST_SUCCESS:
						Logger.i(TAG, "修改收藏列表名称成功 ");
						dismissWaitDialog();
						ViewUtils
								.showCenterToast_Int(
										getActivity(),
										R.string.successful_modification,
										Toast.LENGTH_SHORT);
						// A rename reloads whichever first-level list is currently open.
						if (inLocalCollection) {
							refreshDeviceCollection();
						} else {
							loadCollectionList();
						}
						break;
					case CollectionApi.MSG_GET_LIST_OF_RELATED_SUCCESS:
						Logger.i(TAG, "获取关联列表成功 ");
						SongListEcecInfo dataModel = (SongListEcecInfo) msg.obj;
						if (dataModel == null) {
							return;
						}
						resolvedListId = "" + dataModel.getId();
						String url = dataModel.getUrl();
						// An id of 0 or empty means the server gave none. The id is then cut from
						// the URL, between the last '/' and the last '-'. For example,
						// ".../abc-1.html" yields "abc". A URL without '-' after its last '/'
						// keeps the id given by the server.
						if (TextUtils.isEmpty(resolvedListId)
								|| resolvedListId.equals("0")) {
							if (url.contains("/") && url.contains(".")
									&& url.lastIndexOf("-") > url.lastIndexOf("/")) {
								resolvedListId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("-"));
							}
						}
						Logger.i(TAG, "url : " + url);
						int payType = PayTypeUtil.getPayTypeFromTypeID(dataModel.getType_id());
						// The resolved id, URL and pay type are passed on to the album screen. The
						// last argument is fixed at 2.
						openBeebaAlbumFragment(resolvedListId, url, payType,
								2);
						break;
					case CollectionApi.MSG_GET_LIST_OF_RELATED_FAILURE:
						Logger.e(TAG, "### 获取关联列表失败 ");
						dismissWaitDialog();
						ViewUtils
								.showCenterToast_Int(getActivity(), R.string.get_list_failed, Toast.LENGTH_SHORT);
						break;
					case EngineerFatherApi.MSG_GET_TOKEN_SUCCESS: {
						Logger.i(TAG,
								"获取口袋故事token成功");
						// The click that was saved when the token was requested is replayed. With
						// a token now cached, onSongItemClick takes the URL-rewriting path.
						onSongItemClick(pendingPosition, pendingListView,
								pendingHasHeader);
						break;
					}
					case EngineerFatherApi.MSG_GET_TOKEN_FAILURE: {
						Logger.i(TAG,
								"获取口袋故事token失败");
						// tokenRetried makes the replayed click skip the token step, so a failed
						// request cannot trigger another request for the same click.
						tokenRetried = true;
						onSongItemClick(pendingPosition, pendingListView,
								pendingHasHeader);
						break;
					}
					case refreshMessage:
						if (deviceRefreshList != null) {
							deviceRefreshList.onRefreshComplete();
						}
						break;
					default:
						break;
				}
			}
		};
	}

	private void initFooterView() {
		// Inflated with no parent. bindViews adds it to remoteListView as a non-selectable footer,
		// and the load-more and parse code switch its visibility and text.
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_pull_to_refresh_footer, null);
		footerText = (TextView) footerView
				.findViewById(R.id.tv_refresh_data);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
	}

	/**
	 * 未登录显示
	 */
	private void showLoginView() {
		CommonUtils.setViewVisibilityState(deviceRefreshList,
                View.GONE);
		CommonUtils.setViewVisibilityState(loginLayout,
                View.VISIBLE);
		// Request code 1 is the one onActivityResult checks for a successful login.
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
                        RegistrationAndSignInActivity.class);
				CollectionFragment.this.startActivityForResult(intent, 1);
			}
		});
	}

	private boolean isPullRefreshing() {
		return pullRefreshing;
	}

	private boolean isLoadingMore() {
		return loadingMore;
	}

	private void initAdapters() {
		// The true flag marks the first-level adapter. remoteAdapter serves the device-collection
		// screen. songListAdapter is shared by the FM/song list and the custom list, and
		// enterSongList attaches it to whichever is opening.
		deviceAdapter = new CollectionMainSongListAdapter(getActivity(), true);
		deviceAdapter.setCallBackCollectionAdapter(this);
		deviceRefreshList.setAdapter(deviceAdapter);

		remoteAdapter = new CollectionMainSongListAdapter(getActivity(), false);
		remoteAdapter.setCallBackCollectionAdapter(this);
		localListView.setAdapter(remoteAdapter);

		songListAdapter = new MyCollectionSecondAdapter(getActivity());
		remoteRefreshList.setAdapter(songListAdapter);
	}

	private void showXmlyVipDialog() {
		// When the free-VIP flag is set, the host activity's confirm dialog is used and the song
		// list is refreshed on success. Otherwise a purchase prompt is shown, which opens the
		// purchase screen with request code 1111.
		if(VipApi.IS_XMLY_FREE_SHOW){
			//VIP免费提示
			VipFreeCallback vipFreeCallback = new VipFreeCallback() {
				@Override
				public void confirmEnableVipFree() {
				}
				@Override
				public void enableVipFreeSuccess(boolean hasEnable) {
					if(hasEnable){
						if (inSongList) {
							if(songListAdapter != null){
								songListAdapter.notifyDataSetChanged();
							}
						}
						//显示会员启用免费成功提示
						if(getActivity() != null && getActivity() instanceof BasicActivity){
							((BasicActivity)getActivity()).showFreeEnableSuccessDialog("xmly",  null);
						}
					}
				}
			};
			//显示会员免费启用确认对话框
			if(getActivity() != null && getActivity() instanceof BasicActivity){
				((BasicActivity)getActivity()).hintConfirmEnableFreeVipDialog(vipFreeCallback);
			}
		}else{
			// The purchase prompt is built once and kept. dismissStandardSelectDialog hides it
			// without dropping it.
			if (vipDialog == null) {
				vipDialog = new StandardSelectDialog4(getActivity(),
						R.style.CustomDialog,
						R.string.hint_enable_xmly_vip, R.string.confirm,
						R.string.cancel);
				vipDialog.setIcallBackStandardSelect(new StandardSelectDialog4.StandardSelectCallback() {
					@Override
					public void confirm_StandardSelectDialog() {
						dismissStandardSelectDialog();
						Intent intent = new Intent(getActivity(),
                                BuyGoodsActivity.class);
						intent.putExtra("key_vip_type", "xmly");
						startActivityForResult(intent, 1111);
					}

					@Override
					public void cancel_StandardSelectDialog() {
						dismissStandardSelectDialog();
					}
				});
			}
			vipDialog.show();

		}
	}

	private void bindClickListeners() {
		// These three views use this fragment's onClick. The other buttons have their own
		// listeners in bindViews and showLoginView.
		secondBackButton.setOnClickListener(this);
		editBackButton.setOnClickListener(this);
		customEditButton.setOnClickListener(this);
	}

	private void initListeners() {
		bindDeviceItemClick();
		bindDeviceListClick();
		bindCustomItemClick();
	}

	private void showDeleteDialog(String title, String songListId) {
		// showDeleteConfirm builds or reuses the dialog and always binds a callback for this list
		// id before the dialog is shown.
		showDeleteConfirm(title, songListId);
		if (deleteDialog != null) {
			deleteDialog.show();
		}
	}

	private void dismissDeleteDialog() {
		if (deleteDialog != null) {
			deleteDialog.dismiss();
			// The dialog is discarded because its message includes the list title, which is only
			// set when the dialog is built.
			deleteDialog = null;
		}
	}

	private void dismissStandardSelectDialog() {
		if (vipDialog != null) {
			vipDialog.dismiss();
		}
	}

	private void handleDeviceListStatus(String data) {
		// Any value other than "1", including null, disables the device header and marks the
		// device list unusable. Both paths then load the member list.
		if ("1".equals(data)) {
			deviceListEnabled = true;
			deviceListDirty = false;
		} else {
			deviceListEnabled = false;
			deviceListDirty = true;
		}
		loadCollectionList();
	}

	private void bindCustomItemClick() {
		// The custom list has no extra header row, so list positions map directly to mySongs
		// indexes.
		bindItemClick(customListView, false);
	}

	private void bindDeviceItemClick() {
		// Clicks on the first level pass the raw position. onSongListClick treats position 1 as
		// the device-header row and position 2 as the row after it.
		if (deviceListView == null) {
			return;
		}
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectionMainSongListInfo item_collectionMainSongListInfo = (CollectionMainSongListInfo) deviceListView
						.getAdapter().getItem(position);
				onSongListClick(position, item_collectionMainSongListInfo);
			}
		});
	}

	private void bindDeviceListClick() {
		// The FM/song list's positions are one higher than the mySongs index, so hasHeader is true
		// here.
		bindItemClick(remoteListView, true);
	}

	private void bindItemClick(final ListView listView, final boolean hasHeader) {
		if (listView == null) {
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onSongItemClick(position, listView, hasHeader);
			}
		});
	}

	private void onSongItemClick(int position, ListView listView, boolean hasHeader) {
		// Playback needs a connected device. Without one, the click is ignored.
		if (!DeviceConnectManager.isConnectDevice(getActivity())) {
			return;
		}
		MyCollectionSongList item = (MyCollectionSongList) listView
				.getAdapter().getItem(position);
		if (item == null) {
			Logger.e(TAG, "item_MyCollectionSongList == null");
			return;
		}
		// songIndex is the mySongs index of the clicked row. For example, position 3 in a list
		// with a header is index 2.
		ArrayList<MpdSong> songList = buildSongList();
		int songIndex;
		if (hasHeader) {
			songIndex = position - 1;
		} else {
			songIndex = position;
		}
		String from = item.getFrom();
		// The device must be able to play this source. The next check then gates one particular
		// from value behind the VIP flag.
		if (!ProtocolApi.isDeviceCanPlay(getActivity(), from)) {
			return;
		}
		if (TextUtils.equals(from, "喜马拉雅") && !VipApi.IS_XMLY_VIP) {
			showXmlyVipDialog();
			return;
		}
		String title = item.getTitle();
		// The helper returns the URLs that will be sent to the device, built from the song list,
		// the raw items and the liked-list flag. The first argument is fixed at 8.
		List songUrls = MpdServiceHelper.getSongUrlListWithVIPState(8,
				songList, mySongs, likedSongList);
		// For the liked list only the clicked song is inserted and played, looked up at position
		// minus one. Any index error is caught and the click ends without playing.
		if (likedSongList) {
			try {
				if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
					PlayInfluenceHelper.showComfirmPlayDialog(getActivity(),
							"insertSongToPlayListAndPlay", songListAdapter, title,
							(String) songUrls.get(position - 1), 0, true);
					return;
				}
				DeviceConnectManager.insertSongToPlayListAndPlay(getActivity(),
						(String) songUrls.get(position - 1), true);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			boolean isPocketStory = "口袋故事".equals(from);
			// Only the two from values named here need a token, and only while no token attempt
			// has just failed for this click.
			if ((isPocketStory || "工程师爸爸".equals(from)) && !tokenRetried) {
				if (tokenHelper == null) {
					tokenHelper = new EngineerFatherApi();
				}
				String token = tokenHelper.getToken(getActivity());
				// With no cached token, a token is requested and the click is stored. Handler
				// messages MSG_GET_TOKEN_SUCCESS and MSG_GET_TOKEN_FAILURE replay onSongItemClick
				// with these saved values, so they must be set before the reply can arrive.
				if (TextUtils.isEmpty(token)) {
					if (tokenHelper == null) {
						tokenHelper = new EngineerFatherApi();
					}
					tokenHelper.requestToken(getActivity(), handler);
					// 获取token后再继续播放
					pendingListView = listView;
					pendingPosition = position;
					pendingHasHeader = hasHeader;
					return;
				}
				List tokenUrls = new ArrayList<String>();
				for (String url : (List<String>) songUrls) {
					try {
						if (url.contains("?token=")) {
							// The 7 skipped characters are the length of "?token=". For
							// "h?token=old&param=p", tokenStart is 8 and paramStart is 11, so the
							// result is "h?token=" + token + "&param=p". The old token is replaced
							// and the rest of the URL is kept.
							int tokenStart = url.indexOf("?token=") + 7;
							int paramStart = url.indexOf("&param=");
							tokenUrls.add(url.substring(0, tokenStart) + token
									+ url.substring(paramStart));
							continue;
						}
						// With no existing token, a "&token=" pair is inserted just before
						// "&param=". For "h?a=1&param=p", this gives "h?a=1&token=" + token +
						// "&param=p". The 7 characters skipped are "&param=" itself.
						int paramStart = url.indexOf("&param=");
						tokenUrls.add(url.substring(0, paramStart) + "&token="
								+ token + "&param=" + url.substring(paramStart + 7));
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage());
						tokenUrls.add(url);
					}
				}
				songUrls.clear();
				songUrls.addAll(tokenUrls);
			}
			// Reset so that the next click tries the token step again.
			tokenRetried = false;
			int playIndex;
			// Unless the device reports high performance, the play index is found by searching the
			// URL list for the clicked song's stripped URL. The last match wins, and songIndex is
			// kept when nothing matches.
			if (!ProtocolApi.isHighPerformanceDevice()) {
				String songUrl = songList.get(songIndex).getBeeba_song_key_url();
				playIndex = songIndex;
				for (int i = 0; i < songUrls.size(); i++) {
					if (((String) songUrls.get(i)).contains(songUrl)) {
						playIndex = i;
					}
				}
			} else {
				playIndex = songIndex;
			}
			// While the other playback task is running, the confirm dialog takes over starting the
			// list, and this method returns without updating the title.
			if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
				PlayInfluenceHelper.showComfirmPlayDialog(getActivity(),
						"addSongsListToPlayListAndPlay", songListAdapter, title,
						songUrls, playIndex, true);
				return;
			}
			DeviceConnectManager.playCustomCollectionSongList(getActivity(),
					songUrls, songIndex, playIndex, true, songListId);
		}
		// Reached only when playback was started here. The title is broadcast and stored, rows are
		// redrawn to mark the playing song, and analytics are logged.
		updatePlayTitle(item);
		AppStateHelper.setSongTitleForApplication(getActivity(), title);
		notifySongListChanged();
		logFlurryEvents();
	}

	private void bindRefreshListeners() {
		deviceRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (deviceRefreshList != null) {
							deviceRefreshList.setRefreshing();
						}
						// A pull refresh resets the cache flags and runs the same full refresh as
						// startup, but without the wait dialog, because the pull header already
						// shows progress.
						setPullRefreshing(true);
						deviceListDirty = false;
						cacheLoaded = false;
						collectionCacheLoaded = false;
						refreshing = true;
						requestDeviceCollection();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> arg0) {

					}
				});
		remoteRefreshList
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					// The end of the page list was reached. If more data may exist, the next page
					// is requested and page is advanced first; a failure
					// (MSG_GET_COLLECTION_SONGLIST_FAILURE) steps it back.
					@Override
					public void onLastItemVisible() {
						if (noMoreData == true) {
							setViewVisibility(footerView,
									View.VISIBLE);
							showFooterEnd();
						} else {
							setViewVisibility(footerView,
									View.VISIBLE);
							CommonUtils.setViewVisibilityState(footerProgress,
                                    View.VISIBLE);
							CommonUtils.showTextViewContent(getActivity(), footerText,
									R.string.loading);
							setLoadingMore(true);
							page++;
							if (inLocalCollection) {
								requestDeviceSongs(songListId, page, pageSize);
							} else {
								requestMemberSongs(songListId, page, pageSize);
							}
						}
					}

				});
	}

	private void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	private void setPullRefreshing(boolean pullRefreshing) {
		this.pullRefreshing = pullRefreshing;
	}

	@Override
	public void confirm_standardEditDialog(String name) {
		dismissCreateDialog();
		showWaitDialogRes(R.string.being_processed_please_wait);
		loadMemberPhone();
		// New lists from this dialog are always created as type "custom" for the logged-in member.
		// The reply arrives as MSG_CREATE_COLLECTION_LIST_FAILURE or
		// MSG_CREATE_COLLECTION_LIST_SUCCESS.
		CollectionApi.createCollectionListForMember(getActivity(), handler, memberPhone, memberInfo.getMemberAccessToken(), "custom",
                name, null, null, null, null);
	}

	@Override
	public void cancel_standardEditDialog() {
		dismissCreateDialog();
	}

	@Override
	public void collectionCreate() {
		loadMemberPhone();
		// Creating a list needs a logged-in member. Without a phone, a hint is shown and the
		// dialog is not opened.
		if (TextUtils.isEmpty(memberPhone)) {
			ViewUtils.showCenterToast_Int(getActivity(),
					R.string.hint_search_beeba_content_need_user_id,
					Toast.LENGTH_SHORT);
			return;
		}
		showCreateDialog();
	}

	private void showCreateDialog() {
		if (createDialog != null) {
			createDialog.show();
		}
	}

	private void showRenameDialog(final String title, final String listId) {
		if (renameDialog == null) {
			// 修改歌单...
			String nameHint = getResources().getString(
					R.string.please_enter_a_name);
			renameDialog = new StandardEditDialog(getActivity(),
					R.style.CustomDialog, nameHint, title);
			renameDialog
					.setIcallBackStandardEdit(new StandardEditDialog.StandardEditCallback() {

						@Override
						public void confirm_standardEditDialog(
								String editContent) {
							// An empty name keeps the dialog open and shows a tip. No request is
							// sent.
							if (TextUtils.isEmpty(editContent)) {
								CommonUtils.showTip(getActivity(),
										R.string.the_song_list_name_can_not_be_empty);
								return;
							}
							dismissRenameDialog();
							showWaitDialogRes(R.string.being_processed_please_wait);
							// The device-collection screen renames through the device id.
							// Otherwise the member endpoint is used with the phone and token.
							if (inLocalCollection) {
								CollectionApi.editCollectionList(
										getActivity(), handler,
										ProtocolApi.getDeviceID(), listId,
										editContent);
							} else {
								loadMemberPhone();
								CollectionApi.editCollectionListForMember(
										getActivity(), handler, memberPhone,
										memberInfo.getMemberAccessToken(),
										listId, editContent);
							}
						}

						@Override
						public void cancel_standardEditDialog() {
							dismissRenameDialog();
						}
					});
		}
		if (renameDialog != null) {
			renameDialog.show();
		}
	}

	private void showDeleteConfirm(final String title, final String songListId) {
		if (deleteDialog == null) {
			String alert = "";
			String confirmStr = "";
			String cancelStr = "";
			if (getActivity().getResources() != null) {
				alert = getActivity()
						.getResources()
						.getString(
								R.string.are_you_sure_you_want_to_delete);
				confirmStr = getActivity().getResources().getString(
						R.string.confirm_2);
				cancelStr = getActivity().getResources().getString(
						R.string.cancel_2);
			}
			// The list title is appended to the question. Because the dialog is only built when
			// null, the title shown is the one from the first call since the last dismissal.
			alert = alert + "\n\n【" + title + "】？";
			deleteDialog = new StandardSelectDialog(getActivity(),
					R.style.CustomDialog, alert, confirmStr,
					cancelStr);
		}
		// The callback is rebound on every call, so confirming always deletes the songListId
		// passed most recently.
		deleteDialog
				.setIcallBackStandardSelect(new StandardSelectDialog.StandardSelectCallback() {

					@Override
					public void confirm_StandardSelectDialog() {
						dismissDeleteDialog();
						showWaitDialogRes(R.string.being_processed_please_wait);
						if (inLocalCollection) {
							CollectionApi.delCollectList(getActivity(),
									handler, ProtocolApi.getDeviceID(),
									songListId);
						} else {
							loadMemberPhone();
							CollectionApi.delCollectListForMember(
									getActivity(), handler, memberPhone,
									memberInfo.getMemberAccessToken(),
									songListId);
						}
						// Set after the request is sent. Replies arrive through the handler on the
						// main thread, so the flag is in place before MSG_DEL_COLLECTION_FAILURE
						// or MSG_DEL_COLLECTION_SUCCESS is handled.
						deleting = true;
					}

					@Override
					public void cancel_StandardSelectDialog() {
						dismissDeleteDialog();
					}
				});
	}

	@Override
	public void collectionDelete(String title, String listType) {
		// The second argument is used as the id of the list to delete.
		showDeleteDialog(title, listType);
	}

	@Override
	public void collectionEdit(String title, String listType) {
		// The second argument is used as the id of the list to rename.
		showRenameDialog(title, listType);
	}

	@Override
	public void collectionMakeCard(String title, String listType, String url) {
		// The arguments are passed by position, so title, listType and url become refCardId,
		// imgUrl and listFrom in makeCard.
		makeCard(title, listType, url);
	}

	private void onSongListClick(int parentPosition,
			CollectionMainSongListInfo collectionMainSongListInfo) {
		// Opening any list starts again at page 1 with no songs, so pages from the previous list
		// cannot mix in.
		page = 1;
		boolean openLocalCollection = false;
		if (mySongs != null) {
			mySongs.clear();
		}
		if (collectionMainSongListInfo == null) {
			Logger.e(TAG, "第一级数据空，不再向下执行");
			return;
		}
		// likedSongList is true only for the entry whose title matches this literal and whose type
		// is "song". It changes how onSongItemClick starts playback.
		if (inLocalCollection) {
			if (TextUtils.equals(collectionMainSongListInfo.getTitle(),
					"我喜欢的电台")
					&& TextUtils.equals(
							collectionMainSongListInfo.getType(), "song")) {
				likedSongList = true;
			} else {
				likedSongList = false;
			}
		} else if (parentPosition == 1) {
			if (!deviceListDirty && DeviceConnectManager.isConnectDevice()) {
				openLocalCollection = true;
			} else {
				openLocalCollection = false;
			}
			if (deviceListDirty) {
				if (TextUtils.equals(collectionMainSongListInfo.getTitle(),
						"我喜欢的电台")
						&& TextUtils.equals(
								collectionMainSongListInfo.getType(), "song")) {
					likedSongList = true;
				} else {
					likedSongList = false;
				}
			}
		} else if (parentPosition == 2) {
			if (TextUtils.equals(collectionMainSongListInfo.getTitle(),
					"我喜欢的电台")
					&& TextUtils.equals(
							collectionMainSongListInfo.getType(), "song")) {
				likedSongList = true;
			} else {
				likedSongList = false;
			}
		} else {
			likedSongList = false;
		}
		if (openLocalCollection) {
			if (DeviceConnectManager.isConnectDevice(getActivity()) == false) {
				return;
			}
			// Switches to the device-collection screen and requests its lists.
			// parseDeviceCollectionJson fills the screen when the reply arrives.
			inLocalCollection = true;
			CommonUtils.setViewVisibilityState(contentView,
                    View.GONE);
			CommonUtils.setViewVisibilityState(firstContentLayout,
                    View.GONE);
			CommonUtils.setViewVisibilityState(localLayout,
                    View.VISIBLE);
			showWaitDialogRes(R.string.loading_please_wait);
			refreshDeviceCollection();
			return;
		}
		String type = collectionMainSongListInfo.getType();
		String title = collectionMainSongListInfo.getTitle();
		String songListId = collectionMainSongListInfo.getId();
		String url = collectionMainSongListInfo.getList_url();
		String songCounts = collectionMainSongListInfo.getCount();
		String fromType = collectionMainSongListInfo.getList_from();

		// A list whose count is "0" is not opened. A tip is shown instead.
		if (songCounts != null && songCounts.equals("0")) {
			CommonUtils.showTip(getActivity(), R.string.no_content);
		} else {
			currentType = type;
			enterSongList(type, fromType, title, songListId, url);
		}
	}

	private void enterSongList(String type, String fromType, String title, String songListId, String url) {
		// Dispatches on the list type. Lists of type "custom", "fm" and "song" load songs into
		// songListAdapter; lists of type "list" open another screen; any other type does nothing.
		if (TextUtils.isEmpty(type)) {
			Logger.e(TAG, "can't excute enterSongList");
		} else if (type.equals("custom")) {
			inSongList = true;
			Logger.i(TAG, "进入自定义歌单");
			CommonUtils.showTextViewContent(customTitle, title);
			CommonUtils.setViewVisibilityState(contentView,
                    View.GONE);
			CommonUtils
					.setViewVisibilityState(firstContentLayout,
                            View.GONE);
			CommonUtils.setViewVisibilityState(customSongListLayout,
                    View.VISIBLE);
			// Custom lists pass a page size of 0 instead of pageSize, and their layout is made
			// visible here rather than after the reply.
			showWaitDialogRes(R.string.loading_please_wait);
			if(customListView != null){
				customListView.setAdapter(songListAdapter);
			}
			this.songListId = songListId;
			if (inLocalCollection) {
				requestDeviceSongs(this.songListId, page, 0);
			} else {
				requestMemberSongs(this.songListId, page, 0);
			}
		} else if (type.equals("fm") || type.equals("song")) {
			inSongList = true;
			// FM and song lists use paging, so the end-of-data flag is cleared. Their layout is
			// revealed only once parseMemberSongsJson has the first page.
			noMoreData = false;
			Logger.i(TAG, "进入FM歌单列表或默认歌曲歌单");
			CommonUtils.showTextViewContent(secondTitle, title);

			CommonUtils.setViewVisibilityState(contentView,
                    View.GONE);
			CommonUtils
					.setViewVisibilityState(firstContentLayout,
                            View.GONE);
			showWaitDialogRes(R.string.loading_please_wait);
			if(remoteRefreshList != null){
				remoteRefreshList.setAdapter(songListAdapter);
			}
			this.songListId = songListId;
			if (inLocalCollection) {
				requestDeviceSongs(this.songListId, page, pageSize);
			} else {
				requestMemberSongs(this.songListId, page, pageSize);
			}
		} else if (type.equals("list")) {
			if (TextUtils.isEmpty(fromType)) {
				Logger.w(TAG,
						"list_from is null");
				return;
			}
			// These lists need a device id. If none is current, the id saved from the last device
			// is used, and without either a tip is shown and nothing opens.
			if (TextUtils.equals(fromType,"xmly")) {
				String xmlyDeviceId = ProtocolApi.getDeviceID();
				if (TextUtils.isEmpty(xmlyDeviceId)) {
					SharedPreferences lastBoxPrefs = getActivity()
							.getSharedPreferences(
									"beeba_last_box_info",
									Context.MODE_PRIVATE);
					xmlyDeviceId = lastBoxPrefs
							.getString(
									"beeba_last_box_info_device_id",
									"");
				}
				if (TextUtils.isEmpty(xmlyDeviceId)) {
					CommonUtils.showTip(getActivity(), "请先绑定或连接设备！");
					return;
				}
			}
			if (TextUtils.isEmpty(url)) {
				Logger.w(TAG,
						"list_url is null");
				return;
			}
			Logger.i(TAG, "进入官方收藏歌单列表");
			prlistId = parsePrlistId(url);
			this.songListId = songListId;
			// "ecec" lists first fetch the related list; the Handler opens the album screen when
			// that reply arrives. "xmly" lists open at once with the list_id parsed from the URL.
			if (fromType.equals("ecec")) {
				CollectionApi.getListOfRelated(getActivity(),
						handler, ProtocolApi.getDeviceID(), url);
			} else if (fromType.equals("xmly")) {
				String[] xmlyListUrlData = parseXmlyListUrl(url);
				openXmlyFragment(xmlyListUrlData[1], 4097,
						2);
			}
		}
	}

	/**
	 * Builds the first-level list from a member collection reply. The "data" value may be an
	 * array, or an object wrapping a "data" array. An FM entry with count "0" is dropped. The
	 * result is ordered as an optional device header, then fm, then song, then custom lists newest
	 * first, then official lists newest first.
	 */
	private void parseMemberCollectionJson(Message message) {
		JSONObject jsonObject = (JSONObject) message.obj;
		int size;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("total")) {
					jsonObject.getString("total");
				}
				// "data" may be the array itself or an object holding a "data" array. If it is
				// neither, getJSONObject throws, and the catch below sends the failure message.
				JSONArray numberList = jsonObject.optJSONArray("data");
				if (numberList == null) {
					JSONObject dataJsonObject = jsonObject
							.getJSONObject("data");
					if (dataJsonObject != null) {
						numberList = dataJsonObject.getJSONArray("data");
					}
				} else {
					numberList = jsonObject.getJSONArray("data");
				}
				if (numberList == null) {
					Logger.e(TAG,
							"numberList == null 错误，不再继续执行");
					CommonUtils.showTip(getActivity(),
							"获取列表失败, numberList is null");
					return;
				}
				size = numberList.length();
				DMCApplication myApp = null;
				if (getActivity() != null) {
					myApp = (DMCApplication) getActivity().getApplication();
				}
				String[] playlist_id = new String[size];
				clearAllSongs();
				for (int i = 0; i < size; i++) {
					JSONObject singleJSONObject = numberList.getJSONObject(i);
					String infoType = singleJSONObject.optString("type");
					String infoCount = singleJSONObject.optString("count");
					//屏蔽无内容的FM列表
					if(TextUtils.equals(infoType,"fm") && TextUtils.equals(infoCount,"0")){
						continue;
					}
					CollectionMainSongListInfo item = new CollectionMainSongListInfo();
					item.setId(singleJSONObject.getString("id"));
					item.setRef_card_id(singleJSONObject
							.getString("ref_card_id"));
					item.setTitle(singleJSONObject.getString("title"));
					item.setType(singleJSONObject.getString("type"));
					item.setList_url(singleJSONObject.getString("list_url"));
					item.setCount(singleJSONObject.getString("count"));
					item.setAdd_time(singleJSONObject.getString("add_time"));
					item.setList_from(singleJSONObject.getString("list_from"));
					item.setType_id(singleJSONObject.getString("type_id"));
					String url = item.getList_url();
					// Only "list" entries get a thumbnail. For "ecec" it is looked up from the
					// fields parseEcecListUrl has just set; for "xmly" it is the decoded cover
					// URL.
					if (item.getType().equals("list")) {
						String img_url = "";
						String fromType = item.getList_from();
						if (!TextUtils.isEmpty(fromType)
								&& fromType.equals("ecec")) {
							parseEcecListUrl(url);
							img_url = CollectionApi
									.getListOfRelatedSpecificInformation(
											SPECIFIC_INFORMATION_TYPE_THUMB_URL,
											this.listFrom, this.listId,
											this.prlistIdField);
						} else if (!TextUtils.isEmpty(fromType) && fromType.equals("xmly")) {
							String[] xmlyListUrlData = parseXmlyListUrl(url);
							if (xmlyListUrlData != null) {
								img_url = xmlyListUrlData[2];
							}
						}
						item.setImg_url(img_url);
					}
					allSongs.add(item);
					playlist_id[i] = item.getId();
					// 记录FM歌单ID
					String type = item.getType();
					String id = item.getId();
					// The FM list id is recorded only while the member list is being built, not
					// from inside the device-collection screen.
					if (type != null && type.equals("fm") && !inLocalCollection) {
						AppStateHelper.setFmPlaylistID(getActivity(), id);
					}
				}
				if (myApp != null) {
					myApp.setPlaylist_id(playlist_id);
				}

				deviceSongLists = new ArrayList<CollectionMainSongListInfo>();
				// The device header goes first, and only when the check enabled it and a device is
				// connected.
				if (deviceListEnabled && DeviceConnectManager.isConnectDevice()) {
					deviceSongLists.addAll(buildDeviceHeaderList());
				}
				deviceSongLists.addAll(orderFmAndSongs(filterByType(allSongs,
						"fm", "song")));
				deviceSongLists.addAll(sortList(filterByType(allSongs, "custom", "")));
				deviceSongLists.addAll(sortList(filterByType(allSongs, "list", "")));
				if (deviceSongLists.size() <= 0) {
					CommonUtils.showTip(getActivity(), "获取数据为空");
				}
				deviceAdapter.setItems(deviceSongLists);
				deviceAdapter.notifyDataSetChanged();

				// A pull refresh is finished here with a success tip. Errors are reported by
				// posting the failure message, so the Handler's failure path runs.
				if (isPullRefreshing()) {
					deviceRefreshList.onRefreshComplete();
					setPullRefreshing(false);
					CommonUtils.showTip(getActivity(), R.string.update_successful);
				}
			} catch (JSONException e5) {
				e5.printStackTrace();
				CommonUtils.showTip(getActivity(), "解析数据失败, "
						+ e5.getMessage());
				CommonUtils.customSendEmptyMessage(handler,
						CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE);
			}
		} else {
			Logger.e(TAG, "获取收藏歌曲与电台失败");
			CommonUtils.showTip(getActivity(), "获取收藏失败, jsonObject is null");
			CommonUtils.customSendEmptyMessage(handler,
					CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE);
		}
		dismissWaitDialog();
	}

	/**
	 * Cuts the URL at the first "&param=", or failing that at "?param=". For example,
	 * "h?id=1&param=x" becomes "h?id=1". A null or parameter-free URL is returned as is.
	 */
	private String stripUrlParams(String url) {
		// Keeps the URL up to its first parameter marker. buildSongList relies on this to give the
		// player a URL without the parameter part.
		if (url == null) {
			return url;
		}
		if (url.contains("&param=")) {
			int end = url.indexOf("&param=");
			return url.substring(0, end);
		}
		if (url.contains("?param=")) {
			int end = url.indexOf("?param=");
			return url.substring(0, end);
		}
		return url;
	}

	/**
	 * Returns three slots: list_from, list_id and the URL-decoded cover_url. A slot stays null
	 * when its value is absent. A null is returned only for an empty URL.
	 */
	private String[] parseXmlyListUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			Logger.w(TAG,
					"list_url is null, can't excute getXmlyListUrlData");
			return null;
		}
		String[] xmlyListUrlData = new String[3];
		// Everything after "data=" is parsed as JSON. If that fails, or there is no "data=", only
		// list_id is filled, from an "id=" pair in the query. For example, "h?x=1&id=42" yields
		// "42".
		if (url.contains("data=")) {
			int indexOfData = url.indexOf("data=");
			String data = url.substring(indexOfData + 5);
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonObjectData;
				try {
					jsonObjectData = new JSONObject(data);
					if (jsonObjectData.has("list_from")) {
						xmlyListUrlData[0] = jsonObjectData
								.getString("list_from");
					}
					if (jsonObjectData.has("list_id")) {
						xmlyListUrlData[1] = jsonObjectData
								.getString("list_id");
					}
					if (jsonObjectData.has("cover_url")) {
						String cover_url = jsonObjectData
								.getString("cover_url");
						try {
							cover_url = URLDecoder.decode(cover_url, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						xmlyListUrlData[2] = cover_url;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					int indexOfQuestion = url.indexOf("?");
					String query = url.substring(indexOfQuestion + 1);
					StringTokenizer st = new StringTokenizer(query, "&");
					while (st.hasMoreTokens()) {
						String item = st.nextToken();
						if (item.startsWith("id=")) {
							xmlyListUrlData[1] = item.substring(3);
						}
					}
				}
			}
		} else {
			int indexOfQuestion = url.indexOf("?");
			url = url.substring(indexOfQuestion + 1);
			StringTokenizer st = new StringTokenizer(url, "&");
			while (st.hasMoreTokens()) {
				String item = st.nextToken();
				if (item.startsWith("id=")) {
					xmlyListUrlData[1] = item.substring(3);
				}
			}
		}
		return xmlyListUrlData;
	}

	private String parsePrlistId(String url) {
		// Parses the JSON from the last '{' to the end of the URL. When "prlist_id" is absent, the
		// field keeps its earlier value and that value is returned. A URL with no brace, or with
		// bad JSON, gives "".
		if (!TextUtils.isEmpty(url) && url.contains("{")) {
			int indexOfData = url.lastIndexOf('{');
			String dataString = url.substring(indexOfData);
			JSONObject jsonObjectData = null;
			try {
				jsonObjectData = new JSONObject(dataString);
				if (jsonObjectData.has("prlist_id")) {
					prlistId = jsonObjectData.getString("prlist_id");
				}
				return prlistId;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	private void showToast(String title) {
		// Once the fragment is detached there is no context, so the toast is skipped.
		if (getActivity() != null) {
			CommonUtils.showTip(getActivity(), title);
		}
	}

	/**
	 * Same parsing as parseMemberCollectionJson, but for the device's collection. It fills
	 * cacheInfos and the remote adapter, ends a full refresh, and adds no device header.
	 */
	private void parseDeviceCollectionJson(Message message) {
		JSONObject jsonObject = (JSONObject) message.obj;
		int size;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("total")) {
					jsonObject.getString("total");
				}
				JSONArray numberList = jsonObject.optJSONArray("data");
				if (numberList == null) {
					JSONObject dataJsonObject = jsonObject
							.getJSONObject("data");
					if (dataJsonObject != null) {
						numberList = dataJsonObject.getJSONArray("data");
					}
				} else {
					numberList = jsonObject.getJSONArray("data");
				}
				if (numberList == null) {
					Logger.e(TAG,
							"numberList == null 错误，不再继续执行");
					return;
				}
				size = numberList.length();
				DMCApplication myApp = null;
				if (getActivity() != null) {
					myApp = (DMCApplication) getActivity().getApplication();
				}
				String[] playlist_id = new String[size];
				clearCacheInfos();
				for (int i = 0; i < size; i++) {
					JSONObject singleJSONObject = numberList.getJSONObject(i);
					String infoType = singleJSONObject.optString("type");
					String infoCount = singleJSONObject.optString("count");
					//屏蔽无内容的FM列表
					if(TextUtils.equals(infoType,"fm") && TextUtils.equals(infoCount,"0")){
						continue;
					}
					CollectionMainSongListInfo item = new CollectionMainSongListInfo();
					item.setId(singleJSONObject.getString("id"));
					item.setRef_card_id(singleJSONObject
							.getString("ref_card_id"));
					item.setTitle(singleJSONObject.getString("title"));
					item.setType(singleJSONObject.getString("type"));
					item.setList_url(singleJSONObject.getString("list_url"));
					item.setCount(singleJSONObject.getString("count"));
					item.setAdd_time(singleJSONObject.getString("add_time"));
					item.setList_from(singleJSONObject.getString("list_from"));
					String url = item.getList_url();
					if (item.getType().equals("list")) {
						String img_url = "";
						String fromType = item.getList_from();
						if (!TextUtils.isEmpty(fromType)
								&& fromType.equals("ecec")) {
							parseEcecListUrl(url);
							img_url = CollectionApi
									.getListOfRelatedSpecificInformation(
											SPECIFIC_INFORMATION_TYPE_THUMB_URL,
											this.listFrom, this.listId,
											this.prlistIdField);
						} else if (!TextUtils.isEmpty(fromType) && fromType.equals("xmly")) {
							String[] xmlyListUrlData = parseXmlyListUrl(url);
							if (xmlyListUrlData != null) {
								img_url = xmlyListUrlData[2];
							}
						}
						item.setImg_url(img_url);
					}
					cacheInfos.add(item);
					playlist_id[i] = item.getId();
					// 记录FM歌单ID
					String type = item.getType();
					String id = item.getId();
					if (type != null && type.equals("fm") && !inLocalCollection) {
						AppStateHelper.setFmPlaylistID(getActivity(), id);
					}
				}
				if (myApp != null) {
					myApp.setPlaylist_id(playlist_id);
				}
				// Ends the full refresh that began in onCreateView, after a login or on a
				// pull-down, so later member replies close the wait dialog again.
				if (refreshing) {
					refreshing = false;
				}
				// Lists are ordered as FM, song, custom newest first, then official lists newest
				// first, with no header row.
				remoteSongLists = new ArrayList<CollectionMainSongListInfo>();
				remoteSongLists.addAll(orderFmAndSongs(filterByType(cacheInfos,
						"fm", "song")));
				remoteSongLists.addAll(sortList(filterByType(cacheInfos, "custom", "")));
				remoteSongLists.addAll(sortList(filterByType(cacheInfos, "list", "")));
				if (remoteSongLists.size() <= 0) {
					CommonUtils.showTip(getActivity(), "获取数据为空");
				}
				remoteAdapter.setItems(remoteSongLists);
				remoteAdapter.notifyDataSetChanged();
				dismissWaitDialog();
			} catch (JSONException e5) {
				e5.printStackTrace();
				CommonUtils.showTip(getActivity(), "解析数据失败, "
						+ e5.getMessage());
				CommonUtils.customSendEmptyMessage(handler,
						1600);
			}
		} else {
			Logger.e(TAG, "获取收藏歌曲与电台失败");
			CommonUtils.showTip(getActivity(), "获取收藏失败, jsonObject is null");
			CommonUtils.customSendEmptyMessage(handler,
					1600);
		}
	}

	private void parseMemberSongsJson(Message message) {
		String result = (String) message.obj;
		if (TextUtils.isEmpty(result)) {
			CommonUtils.showTip(getActivity(), "获取数据失败, msg.obj is null");
			CommonUtils.customSendEmptyMessage(handler, CollectionApi.MSG_GET_COLLECTION_SONGLIST_FAILURE);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("total")) {
				jsonObject.getString("total");
			}
			String data = "";
			if (jsonObject.has("data")) {
				data = jsonObject.getString("data");
			}
			// A literal "null" data value means there are no more rows. The footer's end text is
			// set and nothing is added.
			if (data != null && data.equals("null")) {
				Logger.w(TAG, "data数据为空，不再向下执行");
				noMoreData = true;
				setViewVisibility(footerView, View.INVISIBLE);
				showFooterEnd();
			} else {
				JSONArray numberList = jsonObject.optJSONArray("data");
				if (numberList == null) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					if (dataJsonObject != null) {
						if (dataJsonObject.optJSONArray("data") != null) {
							numberList = dataJsonObject.getJSONArray("data");
						} else {
							numberList = null;
						}
					}
				} else {
					numberList = jsonObject.getJSONArray("data");
				}
				int size;
				if (numberList != null) {
					// A short page marks the end. For example, 12 rows against a pageSize of 30
					// sets noMoreData and shows the "fully loaded" footer.
					if (numberList.length() < pageSize) {
						noMoreData = true;
						setViewVisibility(footerView, View.VISIBLE);
						showFooterEnd();
					} else {
						noMoreData = false;
						setViewVisibility(footerView, View.INVISIBLE);
					}
					size = numberList.length();
				} else {
					size = 0;
				}
				for (int i = 0; i < size; i++) {
					JSONObject singleJSONObject = numberList.getJSONObject(i);
					MyCollectionSongList item = new MyCollectionSongList();
					if (singleJSONObject.has("id")) {
						item.setId(singleJSONObject.getString("id"));
					}
					if (singleJSONObject.has("did")) {
						item.setDid(singleJSONObject.getString("did"));
					}
					if (singleJSONObject.has("url")) {
						item.setUrl(singleJSONObject.getString("url"));
					}
					if (singleJSONObject.has("type")) {
						item.setType(singleJSONObject.getString("type"));
					}
					if (singleJSONObject.has("from")) {
						item.setFrom(singleJSONObject.getString("from"));
					}
					if (singleJSONObject.has("title")) {
						item.setTitle(singleJSONObject.getString("title"));
					}
					if (singleJSONObject.has("add_time")) {
						item.setAdd_time(singleJSONObject.getString("add_time"));
					}
					if (singleJSONObject.has("modify_time")) {
						item.setModify_time(singleJSONObject.getString("modify_time"));
					}
					if (singleJSONObject.has("param")) {
						item.setParam(singleJSONObject.getString("param"));
					}
					// Each row is tagged with the open list's id and appended, so mySongs grows by
					// one page per successful load-more.
					item.setPlaylist_id(songListId);
					mySongs.add(item);
				}
				if (inLocalCollection) {
					songListAdapter.setItems(mySongs, true);
				} else {
					songListAdapter.setItems(mySongs, false);
				}
				songListAdapter.notifyDataSetChanged();
				// A first load scrolls the FM/song list to the top. A load-more keeps the current
				// scroll position.
				if (isLoadingMore()) {
					setLoadingMore(false);
				} else {
					remoteListView.setSelection(0);
				}
				// Custom lists show their layout again, and FM/song lists reveal their container
				// only now that songs have arrived.
				if (currentType.equals("custom")) {
					Logger.i(TAG, "自定义歌单加载完成");
					CommonUtils.setViewVisibilityState(customSongListLayout,
                            View.VISIBLE);
				} else if (currentType.equals("fm") || currentType.equals("song")) {
					Logger.i(TAG, "FM歌单列表或默认歌曲歌单加载完成");
					secondContentLayout.setVisibility(View.VISIBLE);
				} else if (currentType.equals("list")) {
					Logger.i(TAG, "官方收藏歌单列表加载完成");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showTip(getActivity(), "获取数据失败, " + e.toString());
			CommonUtils.customSendEmptyMessage(handler, CollectionApi.MSG_GET_COLLECTION_SONGLIST_FAILURE);
		}
	}

	private void handleVipResult(Message message) {
		// Only the "xmly" VIP type is checked here, as set by the purchase result in
		// onActivityResult.
		int isXmly = TextUtils.equals(vipType, "xmly") ? 1 : 0;
		String lastDate = "";
		// Acts only after a purchase was reported and the authority check returns 0. The expiry
		// shown is last_date from the last "xmly" entry, or "" if there is none.
		if (ProtocolApi.getAlbumAuthorityType(isXmly, "") == 0 && vipPaySuccessPending) {
			List vipInfos = (List) message.obj;
			if (vipInfos != null && vipInfos.size() > 0) {
				for (VipInfo vipInfo : (List<VipInfo>) vipInfos) {
					if (TextUtils.equals(vipInfo.getVip_type(), "xmly")) {
						lastDate = vipInfo.getLast_date();
					}
				}
			}
			if (inSongList) {
				if (songListAdapter != null) {
					songListAdapter.notifyDataSetChanged();
				}
			}
			if (getActivity() != null && getActivity() instanceof BasicActivity) {
				((BasicActivity) getActivity()).showPayVipSuccessDialog(lastDate);
			}
			vipPaySuccessPending = false;
		}
	}

	private void refreshDeviceCollection() {
		String deviceId = ProtocolApi.getDeviceID();
		// Without a device id no request is sent, so no reply arrives to update the screen.
		if (!TextUtils.isEmpty(deviceId)) {
			CollectionApi.beebaCollectGetCollectList(getActivity(), handler,
					deviceId);
		}
	}

	private void loadCollectionList() {
		loadMemberPhone();
		// A logged-in member always gets the member list, and the reply's parser closes the
		// dialog. Without a login, a usable device on the first level shows just the header row,
		// and any other case shows a tip.
		if (!TextUtils.isEmpty(memberInfo.getMemberAccessToken())
				&& !TextUtils.isEmpty(memberPhone)) {
			CollectionApi.beebaCollectGetCollectListForMember(getActivity(),
					handler, memberPhone,
					memberInfo.getMemberAccessToken());
		} else {
			if (deviceListEnabled) {
				if (!inLocalCollection) {
					deviceSongLists = new ArrayList<CollectionMainSongListInfo>();
					if (DeviceConnectManager.isConnectDevice()) {
						if (deviceAdapter != null) {
							deviceSongLists.addAll(buildDeviceHeaderList());
							if (deviceSongLists.size() <= 0) {
								CommonUtils.showTip(getActivity(), "列表数据为空");
							}
							deviceAdapter.setItems(deviceSongLists);
							deviceAdapter.notifyDataSetChanged();
						} else {
							CommonUtils.showTip(getActivity(), "adapter or list is null");
						}
						if (isPullRefreshing()) {
							deviceRefreshList.onRefreshComplete();
							setPullRefreshing(false);
						}
					}
				}
			} else {
				CommonUtils.showTip(getActivity(), "请登录或连接设备后再查看收藏列表");
			}
			dismissWaitDialog();
		}
	}

	/**
	 * Checks first whether the device has a collection (replies
	 * MSG_CHECK_DEVICE_COLLECTION_SUCCESS or MSG_CHECK_DEVICE_COLLECTION_FAILURE); both paths
	 * then load the member list. Without a device id it goes straight to the member list.
	 */
	private void requestDeviceCollection() {
		// During a pull refresh the pull header shows progress, so no wait dialog is opened.
		if (!isPullRefreshing()) {
			showWaitDialogRes(R.string.loading_please_wait);
		}
		String deviceId = ProtocolApi.getDeviceID();
		if (TextUtils.isEmpty(deviceId)) {
			Logger
					.e(TAG,
							"can't excute handler_GetDeviceCollection");
			loadCollectionList();
		} else {
			CollectionApi.beebaCheckDeviceCollection(getActivity(), handler,
					deviceId);
		}
	}

	/**
	 * fm类型的列表排在song类型的列表之前
	 */
	private List<CollectionMainSongListInfo> orderFmAndSongs(
			List<CollectionMainSongListInfo> list) {
		// Two passes keep the original order within each type. For example, [song A, fm B, song C]
		// becomes [B, A, C]. Entries of other types are dropped, and null input gives null.
		if (list == null)
			return null;
		List<CollectionMainSongListInfo> list_temp = new ArrayList<CollectionMainSongListInfo>();
		int counter = list.size();
		for (int i = 0; i < counter; i++) {
			if (list.get(i).getType().equals("fm")) {
				list_temp.add(list.get(i));
			}
		}
		for (int i = 0; i < counter; i++) {
			if (list.get(i).getType().equals("song")) {
				list_temp.add(list.get(i));
			}
		}
		return list_temp;
	}

	private List<CollectionMainSongListInfo> filterByType(
			List<CollectionMainSongListInfo> list, String type1, String type2) {
		// Keeps entries matching either type. Callers pass "" as the second type to select just
		// one, which also keeps any entry whose type is "". Null input gives null.
		if (list == null)
			return null;
		List<CollectionMainSongListInfo> list_temp = new ArrayList<CollectionMainSongListInfo>();
		int counter = list.size();
		for (int i = 0; i < counter; i++) {
			if (list.get(i).getType().equals(type1)
					|| list.get(i).getType().equals(type2)) {
				list_temp.add(list.get(i));
			}
		}
		return list_temp;
	}

	private static int compareDates(String str1, String str2) {
		// Both strings are parsed, reformatted, and compared as text. The result is 1, 0 or -1,
		// and any parse failure or null returns 0, which sortList treats as equal.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1;
		Date dt2;
		try {
			dt1 = df.parse(str1);
			dt2 = df.parse(str2);
			SimpleDateFormat df2 = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
			str1 = df2.format(dt1);
			str2 = df2.format(dt2);
			int compareDates = str1.compareTo(str2);
			if (compareDates > 0) {
				Logger.i(TAG, str1 + " 晚于 " + str2);
				return 1;
			} else if (compareDates == 0) {
				Logger.i(TAG, str1 + " 等于 " + str2);
				return 0;
			} else {
				Logger.i(TAG, str1 + " 早于 " + str2);
				return -1;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void bindSuspendPlayerView(View view) {
		rootGroup = (ViewGroup) view.findViewById(R.id.view_suspend_player);
	}

	private void bindViews(View view) {
		discoverStub = (ViewStub) view.findViewById(R.id.stub_discovered);
		recordingStub = (ViewStub) view.findViewById(R.id.stub_recording);
		meStub = (ViewStub) view.findViewById(R.id.stub_me);

		contentView = view.findViewById(R.id.layout_title_content);
		titleText = (TextView) view.findViewById(R.id.tv_home_title);
		backButton = (ImageView) view.findViewById(R.id.iv_back_channel);
		// The top title is fixed, and both the title back button and the hardware back key go
		// through handleBack.
		titleText.setText(CommonUtils.getResourceString(
				getActivity(), R.string.my_collect));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		firstContentLayout = (LinearLayout) view
				.findViewById(R.id.llyt_content_first_view);
		localLayout = (LinearLayout) view
				.findViewById(R.id.layout_local_collection);
		secondContentLayout = (LinearLayout) view
				.findViewById(R.id.rlyt_second_main_content);
		customSongListLayout = view
				.findViewById(R.id.layout_custom_song_list);
		// These views are looked up inside secondContentLayout or localLayout, because the same
		// ids appear in more than one included layout.
		secondTitle = (TextView) secondContentLayout
				.findViewById(R.id.tv_title);
		customTitle = (TextView) view
				.findViewById(R.id.tv_edit_title_content_title);
		customEditButton = (TextView) view
				.findViewById(R.id.tv_edit_title_content_edit);
		secondBackButton = (ImageView) secondContentLayout
				.findViewById(R.id.iv_second_back);
		subheadingLayout = secondContentLayout
				.findViewById(R.id.layout_subheading);
		CommonUtils.setViewVisibilityState(subheadingLayout,
                View.VISIBLE);
		localTitleLayout = (RelativeLayout) localLayout
				.findViewById(R.id.include_edit_title_content);
		localBackButton = (ImageView) localLayout
				.findViewById(R.id.iv_edit_title_content_back);
		localTitle = (TextView) localLayout
				.findViewById(R.id.tv_edit_title_content_title);
		localEditText = (TextView) localLayout
				.findViewById(R.id.tv_edit_title_content_edit);
		localListView = (ListView) localLayout
				.findViewById(R.id.lv_local_main);
		CommonUtils.showTextViewContent(getActivity(), localTitle,
				R.string.the_collection_on_the_device);
		CommonUtils.setViewVisibilityState(localTitleLayout,
                View.VISIBLE);
		CommonUtils.setViewVisibilityState(localEditText,
                View.GONE);
		// Leaving the device-collection screen only toggles layouts. The lists already loaded are
		// kept.
		localBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inLocalCollection = false;
				CommonUtils.setViewVisibilityState(firstContentLayout,
                        View.VISIBLE);
				CommonUtils.setViewVisibilityState(contentView,
                        View.VISIBLE);
				CommonUtils.setViewVisibilityState(localLayout,
                        View.GONE);
			}
		});
		// Rows on the device-collection screen open through onSongListClick while
		// inLocalCollection is true, so their songs are requested with the device id.
		localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectionMainSongListInfo item_collectionMainSongListInfo = (CollectionMainSongListInfo) localListView
						.getAdapter().getItem(position);
				onSongListClick(position, item_collectionMainSongListInfo);
			}
		});
		editBackButton = (ImageView) view
				.findViewById(R.id.iv_edit_title_content_back);

		deviceRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.lv_pullListView);

		loginLayout = view
				.findViewById(R.id.layout_collection_logout);
		loginButton = (Button) view.findViewById(R.id.btn_click_log_in);

		// The first-level list can only be pulled down. The song list's pull modes are disabled,
		// and paging relies on the last-item listener and the footer added next.
		deviceRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		remoteRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.lv_second_music);
		customListView = (ListView) view
				.findViewById(R.id.lv_custom_song_list);
		deviceListView = deviceRefreshList.getRefreshableView();
		remoteListView = remoteRefreshList.getRefreshableView();
		initFooterView();
		remoteRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		remoteListView.addFooterView(footerView, null, false);
		initConnectHintView();
		initConnectHintState();
		initBottomBar();
		bindTitleClick();
		setInMeView(true);
	}

	private void updatePlayTitle(MyCollectionSongList item) {
		if (item != null) {
			sendNowPlayingBroadcast(item.getTitle());
		}
	}

	private void showWaitDialogRes(int res) {
		// The dialog is rebuilt lazily because dismissWaitDialog drops it. It is shown only while
		// the host, cast to ChannelActivity, reports that it is running.
		if (waitDialog == null) {
			waitDialog = new CommonWaitDialog(getActivity(), true);
		}
		if (getActivity() != null && ((ChannelActivity)getActivity()).isActivityRun()) {
			waitDialog.showWaitDialog(null, res);
		}
	}

	@Override
	public void dismissWaitDialog() {
		// When the host is not running the dialog is neither dismissed nor dropped, so the next
		// show reuses it.
		if (waitDialog != null && getActivity() != null && ((ChannelActivity)getActivity()).isActivityRun()) {
			waitDialog.dismissWaitDialog();
			waitDialog = null;
		}
	}

	/**
	 * 点击标题时列表滚动到顶部
	 * **/
	private void bindTitleClick() {
		if(titleText == null){
			return;
		}
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the innermost screen to the top: the device-collection list, the custom
				// song list, or else the first-level list.
				boolean canScroll = true;
				if (inLocalCollection) {
					if(localListView != null){
						localListView.smoothScrollToPosition(0);
					}
					canScroll = false;
				}
				if (inSongList) {
					if(customListView != null){
						customListView.smoothScrollToPosition(0);
					}
					canScroll = false;
				}
				if (canScroll) {
					if(deviceListView != null){
						deviceListView.smoothScrollToPosition(0);
					}
				}
			}
		});
	}

	@Override
	public void changeSongInfo(MpdclientInfo mpdclientInfo) {
		basicChangeSongInfo(mpdclientInfo);
		updateMiniPlayerSongInfo(getActivity(), mpdclientInfo);
		notifySongListChanged();
	}

	@Override
	public void updateUsb(int arg0) {

	}

	@Override
	public void lsPlaylist(List<MpdclientEntity> list) {

	}

	@Override
	public void getUsbContents(List<MpdclientEntity> list) {

	}

	private void notifySongListChanged() {
		// Adapter rows are redrawn so that play-state changes show.
		if (songListAdapter != null) {
			songListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void playerInfo(MpdclientInfo minfo) {
		basicMpdClientInfo(minfo);
	}

	@Override
	public void isUsbReady(boolean ready) {
	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> list) {

	}

	@Override
	public void getCurrentSongTags(List<String> songTags) {
	}

	@Override
	public void getExcuteConncetMpdFailureState(boolean isExcuteTime) {
	}

	private void registerStatusReceiver(BroadcastReceiver receiver) {
		// Only the "CANCEL_COLLECTION" action is registered. onDestroy unregisters the receiver.
		if (receiver == null) {
			return;
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("CANCEL_COLLECTION");
		getActivity().registerReceiver(receiver, mFilter);
	}

	/**
	 * Marks the list stale without reloading it. The reload happens when onHiddenChanged next
	 * shows the fragment.
	 */
	private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals("CANCEL_COLLECTION")) {
					Logger.i(TAG, "收到取消收藏广播");
					needRefresh = true;
				}
				return;
			}
			Logger.e(TAG,
					"can't excute onReceive");
		}
	};

	private void sendNowPlayingBroadcast(String name) {
		// Announces the started song with a fixed artist string for listeners of
		// "NOW_PLAYING_INFO_UPDATE".
		Intent intent = new Intent();
		intent.putExtra("Title", name);
		intent.putExtra("Artist", "我的收藏");
		intent.setAction("NOW_PLAYING_INFO_UPDATE");
		getActivity().sendBroadcast(intent);
	}

	private void parseEcecListUrl(String url) {
		// Parses the JSON after the last '='. Fields whose keys are missing, or all of them if
		// parsing fails, keep the values from the previous call.
		if (url != null && url.contains("=")) {
			String data = url.substring(url.lastIndexOf("=") + 1);
			JSONObject jsonObjectData;
			try {
				jsonObjectData = new JSONObject(data);
				if (jsonObjectData.has("list_from")) {
					listFrom = jsonObjectData.getString("list_from");
				}
				if (jsonObjectData.has("list_id")) {
					listId = jsonObjectData.getString("list_id");
				}
				if (jsonObjectData.has("prlist_id")) {
					prlistIdField = jsonObjectData.getString("prlist_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestDeviceSongs(String songListId, int page, int pageSize) {
		// Without a device id nothing is requested, and only a log line is written.
		String deviceId = ProtocolApi.getDeviceID();
		if (TextUtils.isEmpty(deviceId)) {
			Logger.e(TAG, "can't excute handler_GetSonglist"
			);
		} else {
			CollectionApi.beebaCollectGetSonglist(getActivity(), handler,
					deviceId, songListId, page, pageSize);
		}
	}

	private void requestMemberSongs(String songListId, int page, int pageSize) {
		// The phone is reloaded first so that a newly logged-in member is used.
		loadMemberPhone();
		CollectionApi.beebaCollectGetSonglistForMember(getActivity(),
				handler, memberPhone, memberInfo.getMemberAccessToken(), songListId, page, pageSize);
	}

	private void setViewVisibility(View view, int visibility) {
		// Null views are ignored, because the footer may not exist yet.
		if (view != null) {
			CommonUtils.setViewVisibilityState(view, visibility);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CollectionFragment");
		// Edits made in CollectionEdit reload the open list level. Edits made in TestBedDSLV clear
		// the songs and reload the open list from page 1 with page size 0. Each static flag is
		// cleared once it has been handled.
		if (CollectionEdit.alreadyEditData
                ) {
			showWaitDialogRes(R.string.loading_please_wait);
			if (inLocalCollection) {
				refreshDeviceCollection();
			} else {
				loadCollectionList();
			}
			CollectionEdit.alreadyEditData = false;
			IS_CAN_UPDATE_COLLECTION_SONG_LIST = true;
		}
		if (TestBedDSLV.alreadyEditData
                ) {
			showWaitDialogRes(R.string.loading_please_wait);
            if (mySongs != null) {
                mySongs.clear();
            }
            if (songListAdapter != null) {
            	songListAdapter.clear();
            	songListAdapter.notifyDataSetChanged();
            }
			if (inLocalCollection) {
				requestDeviceSongs(songListId, 1, 0);
			} else {
				requestMemberSongs(songListId, 1, 0);
			}
			TestBedDSLV.alreadyEditData = false;
		}
	}

	@Override
	public void playStateChanged(int state) {
		playState = state;
		// Redraws the song rows once per change between state 2 and states 1 or 3, in either
		// direction. For example, 2 then 3 redraws and clears lastPlayState; 3 then 2 redraws and
		// clears currentPlayState.
		if (state == 2) {
			lastPlayState = 2;
			if (currentPlayState == 3) {
				notifySongListChanged();
				currentPlayState = 0;
			}
		}
		if (state == 3 || state == 1) {
			currentPlayState = 3;
			if (lastPlayState == 2) {
				notifySongListChanged();
				lastPlayState = 0;
			}
		}
	}

	/**
	 * 退出方法
	 */
	private void handleBack() {
		// The order matters: overlay views close first, then the top level returns to the home
		// fragment, and otherwise one level of this screen is undone.
		if (onBackInMeView()) {
			return;
		}
		if (onBackInSquareArticle()) {
			return;
		}
		if (!inSongList && !inLocalCollection) {
			((ChannelActivity) getActivity()).replaceFragment(
					HomeFragment2.getInstance(3),
					0,
					"");
			return;
		}
		// Leaving the device-collection screen returns to the first level.
		if (inLocalCollection && !inSongList) {
			inLocalCollection = false;
			CommonUtils.setViewVisibilityState(firstContentLayout,
                    View.VISIBLE);
			CommonUtils
					.setViewVisibilityState(contentView,
                            View.VISIBLE);
			CommonUtils.setViewVisibilityState(localLayout,
                    View.GONE);
		}
		// Leaving a song list returns to the device-collection screen or the first level,
		// whichever it was opened from, and hides both song containers.
		if (inSongList) {
			inSongList = false;
			if (inLocalCollection) {
				CommonUtils.setViewVisibilityState(localLayout,
                        View.VISIBLE);
			} else {
				CommonUtils.setViewVisibilityState(firstContentLayout,
                        View.VISIBLE);
				CommonUtils
						.setViewVisibilityState(contentView,
                                View.VISIBLE);
			}
			CommonUtils.setViewVisibilityState(secondContentLayout,
                    View.GONE);
			CommonUtils.setViewVisibilityState(
					customSongListLayout, View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_edit_title_content_back:
		case R.id.iv_second_back:
			handleBack();
			break;
		case R.id.tv_edit_title_content_edit:
			// Opens the reorder screen with the current songs and the device flag. onResume
			// reloads the list when that screen reports changes.
			Intent it = new Intent(getActivity(), TestBedDSLV.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(CUSTOM_SONG_LIST_DATA,
					(Serializable) mySongs);
			bundle.putBoolean("local_collection", inLocalCollection);
			it.putExtras(bundle);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	private void showFooterEnd() {
		// Hides the spinner and shows the end text. The caller decides whether the footer itself
		// is visible.
		CommonUtils.setViewVisibilityState(footerProgress,
                View.GONE);
		CommonUtils.showTextViewContent(getActivity(), footerText,
				R.string.has_been_fully_loaded);
	}

	@Override
	public void playerStatusInfo(String title, String artist, int playerState) {
		Logger.i(TAG, "Channel接口info信息： " + title + "," + artist + "," + playerState);
		// The player status is copied into a hint object for the connection bar, and the state is
		// also saved as the last known one.
		MpdConnectHintInfo infoSplit = new MpdConnectHintInfo();
		infoSplit.setSongTitle(title);
		infoSplit.setSinger(artist);
		infoSplit.setPlayerState(playerState);
		hintConnectState(getActivity(), infoSplit);
		setLastPlayerStatus(playerState);
	}

	private void bindKeyListener(View view) {
		// A view's key listener only receives events while the view has focus, so the root view is
		// made focusable and requests focus.
		view.setOnKeyListener(keyListener);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	private void makeCard(String refCardId, String imgUrl, String listFrom) {
		FragmentActivity activity = getActivity();
		// Stops without a message when no device is connected or the device cannot make cards.
		if (!DeviceConnectManager.isConnectDevice(activity)
                || !ProtocolApi.isSupportMakeCard(activity)) {
			return;
		}
		// The hint dialog appears while the saved hint flag is false, and the pre-write request
		// still goes ahead.
		if (makeCardPrefs != null
                && !makeCardPrefs.getSharedPreferencesBoolean(
                        "KEY_HINT_MAKE_CARD_INFO", false)) {
			showMakeCardDialog();
		}
		String deviceId = ProtocolApi.getDeviceID();
		String token = ProtocolApi.getTokenApplication(activity);
		if (TextUtils.isEmpty(deviceId)) {
			CommonUtils.showTip(activity, "设备id为空！");
		} else {
			preWriteNfcCard(activity, deviceId, token, refCardId, 1, listFrom, imgUrl);
		}
	}

	private void preWriteNfcCard(final Context context, String deviceId,
                                 String token, String cardId, int type, String listFrom, String imgUrl) {
		// The tag is stored so that onDestroy can cancel this request.
		volleyTag = "volley_nfc_pre_write";
		String url = "";
		// With an image URL, listFrom "9" uses its own builder and others use the collection-list
		// builder. Without an image URL the plain pre-write URL is used.
		if (!TextUtils.isEmpty(imgUrl)) {
			if ("9".equals(listFrom)) {
				url = ApiUrls.NFC_PRE_WRITE_HIMALAYA(deviceId, type, listFrom,
						cardId, imgUrl);
			} else {
				url = ApiUrls.NFC_PRE_WRITE_COLLECTION_LIST(
						deviceId, cardId, type, listFrom, imgUrl);
			}
		} else {
			url = ApiUrls.NFC_PRE_WRITE(deviceId, cardId, type, listFrom);
		}
		Logger.i(TAG, "### url : " + url);
		VolleyRequests.RequestGet_JSONObject(DMCApplication
						.getHttpQueues(), url, volleyTag, token,
                new JsonResponseCallback() {
                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(context, error);
                    }
                    @Override
                    public void onMySuccess(JSONObject jsonObject) {
                        // Code 10000 counts as success. Other codes are shown after the busy
                        // message; -1 means a null reply, -2 a JSON error and -3 any other
                        // exception. A reply without "code" shows nothing.
                        int code = -1;
                        String errorTip = CommonUtils.getResourceString(
                                getActivity(), R.string.beeba_make_card_system_is_busy_please_try_again_later);
                        try {
                            if(jsonObject != null){
                                if(jsonObject.has("code")){
                                    code = jsonObject.getInt("code");
                                    if (code == 10000) {
                                        Logger.i(TAG, "预写卡成功");
                                    } else {
                                        CommonUtils.showTip(getActivity(), errorTip + "：" + code);
                                    }
                                }
                            } else {
                                code = -1;
                                CommonUtils.showTip(getActivity(), errorTip + "：" + code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = -2;
                            CommonUtils.showTip(getActivity(), errorTip + "：" + code);
                        } catch (Exception e) {
                            e.printStackTrace();
                            code = -3;
                            CommonUtils.showTip(getActivity(), errorTip + "：" + code);
                        }
                    }
                });
	}
}
