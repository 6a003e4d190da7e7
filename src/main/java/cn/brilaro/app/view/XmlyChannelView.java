/*
 * Drives a three-level Himalaya browsing screen: level 2 lists tags, level 3 lists the albums of a
 * chosen tag, and level 4 lists an album's tracks, which can be sorted, collected, played and
 * written to a card. The constructor first requests an access token, and the list for currentLevel
 * loads only when the token success message reaches refreshLevelView. Every network reply, plus
 * the load-more triggers 2001 and 2002, arrives as a Message on the one handler, which hands it to
 * the matching loaded or error method. currentLevel and rootLevel decide how back navigation
 * works. refreshAlbums and refreshSongs decide whether a request replaces a list or appends a
 * page. One footer view is shared by both paged lists.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.ThirdChannelCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectCoordinationPhotoDialog;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyChannelView implements View.OnClickListener, SongListAdapter3.MakeCardCallback {
	private final static String TAG = "XmlyView";

	private Context context;

	private View rootView;

	private LinearLayout rootLayout;
	private ImageView backButton;
	private TextView titleView;

	// 首层：
	private SongAdapter songAdapter;// 首层：适配器
	private RelativeLayout tagContainer;// 首层：当前布局
	private View subheadingLayout;// 副标题栏布局
	private ListView tagListView;// 首层：当前布局的列表
	private TextView tagErrorView;// 首层：错误提示

	// 第二层：
	private PullToRefreshListView albumPullList;
	private TextView albumErrorView;
	private ListView albumListView;
	private RelativeLayout albumContainer;// 当前布局
	private SongAdapter albumAdapter;// 适配器
	private StandardSelectCoordinationPhotoDialog hintDialog;// 碰碰贴使用说明

	// 第三层：
	private ListView songListView;
	private TextView songListErrorView;
	private PullToRefreshListView songPullList;
	private ImageView coverImage; // 封面
	private TextView introView;// 描述
	private TextView sortView;// 排序
	private TextView playAllView;// 播放全部
	private TextView collectionView;// 收藏
	private RelativeLayout songListContainer;// 当前布局
	private SongListAdapter3 songListAdapter; // 歌曲列表适配器
	private PrefsStore prefs;

	private View footerView;// 加载更多提示
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;

	/**
	 * handleBackKey compares currentLevel to this value: when they are equal, back leaves the
	 * whole view instead of stepping up one level.
	 */
	private int rootLevel; // 起始层级
	/**
	 * The level now shown: 2 is tags, 3 is albums, 4 is tracks. Item clicks raise it and
	 * handleBackKey lowers it by one until it reaches rootLevel.
	 */
	private int currentLevel;
	private String channelId;
	private String albumTitle;
	private String thirdLevelTitle;
	private String secondLevelTitle;
	private String songListTitle; // 歌单名
	/**
	 * When true, the next loadAlbums clears the album adapter, resets albumOffset and shows the
	 * wait dialog. When false, the request appends the next page. onAlbumsLoaded sets it false
	 * after each page arrives.
	 */
	private boolean refreshAlbums = true; // 是否重新加载专辑列表
	/**
	 * Works for the track list the way refreshAlbums works for albums. onSongListLoaded also reads
	 * it to scroll back to the top after a full reload.
	 */
	private boolean refreshSongs = true;
	private String songListId; // 收藏:歌单ID
	private String songListIntro; // 介绍
	/**
	 * Set from the create-success and exists replies. delCollectListForMember sends it when the
	 * member removes the collection.
	 */
	private String collectionId;// 歌单收藏后的id，未收藏时为空
	private String coverUrl; // 封面

	/**
	 * Guards loadAlbumSongs so that only one track request runs at a time. Any songs success,
	 * failure or HTTP-failure message clears it.
	 */
	private boolean loadingSongs;
	private HimalayaApi apiClient;
	/**
	 * Set from the reported album total in onAlbumsLoaded. The album last-item listener reads it
	 * to choose between showing "fully loaded" and requesting another page.
	 */
	private boolean albumsFullyLoaded = false;
	private MemberInfoStore memberInfo;
	private String memberPhone;
	/**
	 * Set when the reported track total is not above the number of loaded tracks. The track
	 * last-item listener reads it.
	 */
	private boolean songsFullyLoaded = false;
	private CommonWaitDialog waitDialog;
	/**
	 * True between a successful showWaitDialog and a dismissWaitDialog that actually closed the
	 * dialog. The DISMISS_WAITDIALOG case cancels requests only while it is true.
	 */
	private boolean waitDialogShowing;
	/**
	 * Stays true until the first token success. Only while it is true does a token failure trigger
	 * a retry.
	 */
	private boolean awaitingToken = true;
	/**
	 * Set by the sort click and cleared at the end of onSongListLoaded, so repeated sort taps are
	 * ignored while a sorted load is running.
	 */
	private boolean sorting;
	/**
	 * The token failure branch retries while this is below 3. The first request plus three retries
	 * gives at most four attempts before the error text appears.
	 */
	private int retryCount = 0; // 重连次数

	private boolean sortAscending = true;// 排序
	/**
	 * The collection replies set it to true when the list is found not collected, when a check
	 * fails, or when a create attempt fails. They set it to false once the list is created or
	 * already exists.
	 */
	private boolean collected = false; // true：未收藏，点击将收藏
	private String sortOrder = HimalayaApi.SORT_ASC;
	/**
	 * Album pages, with paid albums removed, are appended here. The whole list is handed to
	 * albumAdapter after each page.
	 */
	private List<SongInfo> songs = new ArrayList<SongInfo>();
	/**
	 * Advances by the full page size returned, counting paid albums that get removed afterwards.
	 * For example, a page of 20 holding 3 paid albums adds 20 here but only 17 to songs.
	 */
	private int albumOffset = 0;
	/**
	 * Loaded tracks in order. Its size is the offset for the next track page, and its indices are
	 * the positions that playSongList plays.
	 */
	private List<SongListInfo> songLists = new ArrayList<SongListInfo>();

	/**
	 * Records the starting level and entry data, and stores title in the title field for that
	 * level (level 2, 3 or 4; other levels store none). It then builds the views and requests a
	 * token, so no list is requested until MSG_GET_TOKEN_SUCCESS arrives.
	 */
	public XmlyChannelView(Context context, View rootView, int level,
			String title, String channelId, String album_title,
			String songListId, String songListCoverUrl, String songListIntro) {
		this.context = context;
		this.rootView = rootView;
		this.rootLevel = level;
		this.currentLevel = rootLevel;
		this.channelId = channelId;
		this.albumTitle = album_title;
		this.songListId = songListId;
		this.coverUrl = songListCoverUrl;
		this.songListIntro = songListIntro;

		switch (rootLevel) {
		case 2:
			this.secondLevelTitle = title;
			break;
		case 3:
			this.thirdLevelTitle = title;
			break;
		case 4:
			this.songListTitle = title;
			break;
		default:
			break;
		}
		initViews(this.rootView);
		apiClient = new HimalayaApi();
		awaitingToken = true;
		CommonUtils.showTextViewContent(titleView, title);
		requestAccessToken();
	}

	/**
	 * One callback receives replies from HimalayaApi, CollectionApi, the wait dialog and the
	 * load-more listeners. As a field initializer it runs before the constructor body, so the
	 * handler exists when the constructor passes it to getAccessToken. Handler(Callback) binds to
	 * the looper of the creating thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case HimalayaApi.MSG_GET_TOKEN_FAILURE: // 获取 token 失败
				Logger.w(TAG, "获取 access_token 失败");
				dismissWaitDialog();

				// After a token has been obtained once (awaitingToken is false), a later failure,
				// such as the renewal started by handleRequestError, shows the token error on the
				// current level's error view right away. A level outside 2 to 4 shows a tip
				// instead.
				if (awaitingToken && retryCount < 3) {
					retryCount += 1;
					requestAccessToken();
				} else {
					switch(currentLevel){
					case 2:
						showTokenError(tagErrorView);
						break;
					case 3:
						showTokenError(albumErrorView);
						break;
					case 4:
						showTokenError(songListErrorView);
						break;
					default:
						CommonUtils.showTip(context, R.string.failed_to_initialize_please_open_to_try_again);
						break;
					}
				}
				break;
			case HimalayaApi.MSG_GET_TOKEN_SUCCESS: // 获取 token 成功
				Logger.i(TAG, "获取 access_token 成功");
				if (awaitingToken) {
					awaitingToken = false;
					retryCount = 0;
				}
				// Reloads the list for whatever level is current, so a token renewed after an
				// invalid-token error re-runs the request that failed.
				refreshLevelView();
				break;

			// 第三层
			case HimalayaApi.MSG_GET_ALBUMS_SUCCESS:// 专辑列表成功
				onAlbumsLoaded(msg);
				break;
			// Posted by the album last-item listener. Switching to append mode before loadAlbums
			// stops prepareAlbumLoad from clearing the list.
			case 2001:// 加载更多专辑
				refreshAlbums = false;
				loadAlbums();
				break;
			case HimalayaApi.MSG_GET_ALBUMS_FAILURE:// 专辑列表失败
				Logger.e(TAG, "=====第三层：获取数据失败=====");
				onAlbumLoadError(msg);
				break;
			case HimalayaApi.MSG_GET_ALBUMS_HTTP_FAILURE:// 专辑列表失败
				Logger.e(TAG, "=====第三层：获取数据失败HTTP_RESPONSE_ENTITY=====");
				onAlbumHttpError(msg);
				break;
			case HimalayaApi.MSG_GET_SONGS_SUCCESS:// 歌曲列表成功
				loadingSongs = false;
				onSongListLoaded(msg);
				// 是否存在
				ensureMemberInfo();
				CollectionApi.songListExistForMember(context, handler, memberPhone, memberInfo.getMemberAccessToken(),
						"xmly", songListId, "");
				break;
			// Posted by the track last-item listener. Append mode makes the request use
			// songLists.size() as the offset without clearing the adapter.
			case 2002:// 加载更多
				refreshSongs = false;
				loadAlbumSongs(sortOrder);
				break;
			case HimalayaApi.MSG_GET_SONGS_FAILURE:// === 歌曲列表失败
				Logger.e(TAG, "=====第四层：获取数据失败=====");
				loadingSongs = false;
				onSongListLoadError(msg);
				break;
			case HimalayaApi.MSG_GET_SONGS_HTTP_FAILURE:
				Logger.e(TAG, "=====第四层：获取数据失败HTTP_RESPONSE_ENTITY=====");
				loadingSongs = false;
				onSongListHttpError(msg);
				break;
			// Does the same steps as cancelWaitingRequests: pending HimalayaApi requests are
			// cancelled and the dialog is closed, but only while a dialog is marked as showing.
			case CommonWaitDialog.DISMISS_WAITDIALOG:// 等待框取消
				if (waitDialogShowing) {
					cancelRequests();
					dismissWaitDialog();
				}
				break;
			case HimalayaApi.MSG_GET_TAGS_SUCCESS: // 标签列表成功
				onTagsLoaded(msg);
				break;
			case HimalayaApi.MSG_GET_TAGS_FAILURE: // 标签列表失败
				Logger.e(TAG, "=====第二层：获取数据失败=====");
				onTagLoadError(msg);
				break;
			case HimalayaApi.MSG_GET_TAGS_HTTP_FAILURE: // 标签列表失败
				Logger.e(TAG, "=====第二层：获取数据失败HTTP_RESPONSE_ENTITY=====");
				onTagHttpError(msg);
				break;

			// 以下为收藏等处理
			case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS: // 创建成功
				Logger.i(TAG, "收藏歌单成功");
				if (msg != null) {
					// msg.obj holds the new collection id, kept so that the next click, now in
					// delete mode, can remove it.
					collectionId = (String) msg.obj;
				}
				ViewUtils.showCenterToast_Int(context, R.string.collection_song_list_success, Toast.LENGTH_SHORT);
				CommonUtils.setTextViewDrawableLeft(context, collectionView, R.drawable.ic_favorites_p);
				collected = false;
				dismissWaitDialog();
				break;
			case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE: // 创建失败
				Logger.e(TAG, "收藏歌单失败 ");
				String error = (String) msg.obj;
				// TextUtils.isEmpty also covers a null error. In the final else branch a null
				// error is concatenated as the text "null".
				if (!TextUtils.isEmpty(error) && error.contains("41002")) {
					// 已收藏过
					ViewUtils.showCenterToast_Int(context, R.string.collection_of_existed, Toast.LENGTH_SHORT);
					CommonUtils.setTextViewDrawableLeft(context, collectionView, R.drawable.ic_favorites_p);
					collected = false;
				} else if (!TextUtils.isEmpty(error) && error.contains("41001")) {
					// 收藏已达上限,则不允许再收藏，依旧为未收藏状态
					ViewUtils.showCenterToast_Int(context, R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
					collected = true;
				} else {
					ViewUtils.showCenterToast_String(
							context,
							CommonUtils.getResourceString(context, R.string.collection_song_list_failure)
									+ error, Toast.LENGTH_SHORT);
					collected = true;
				}
				dismissWaitDialog();
				break;
			case CollectionApi.MSG_DEL_COLLECTION_SUCCESS: // 取消收藏成功
				Logger.i(TAG, "取消收藏列表成功");
				ViewUtils.showCenterToast_Int(context, R.string.cancel_collection_song_list_success, Toast.LENGTH_SHORT);
				CommonUtils.setTextViewDrawableLeft(context, collectionView, R.drawable.ic_favorites_n);
				collected = true;
				dismissWaitDialog();
				break;
			case CollectionApi.MSG_DEL_COLLECTION_FAILURE: // 取消收藏失败
				Logger.e(TAG, "取消收藏列表失败");
				ViewUtils.showCenterToast_Int(context, R.string.cancel_collection_song_list_failure, Toast.LENGTH_SHORT);
				collected = false;
				dismissWaitDialog();
				break;
			// Arrives after each track page loads. It records the collection id so that a later
			// click deletes this collection.
			case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION: // 歌单已收藏过
				Logger.i(TAG, "此歌单已收藏过");
				if (msg != null) {
					collectionId = (String) msg.obj;
				}
				CommonUtils.setTextViewDrawableLeft(context, collectionView, R.drawable.ic_favorites_p);
				collected = false;
				dismissWaitDialog();
				break;
			case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION: // 歌单未收藏
				Logger.i(TAG, "此歌单未被收藏过");
				CommonUtils.setTextViewDrawableLeft(context, collectionView, R.drawable.ic_favorites_n);
				collected = true;
				dismissWaitDialog();
				break;
			case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE: // 检测失败
				Logger.e(TAG, "检测歌单是否存在失败");
				// When the check fails the button is left in create mode, so the next click tries
				// to collect.
				collected = true;
				dismissWaitDialog();
				break;
			}
			return true;
		}
	});

	/**
	 * Casts context to ChannelActivity, so any other Context throws ClassCastException. The dialog
	 * is closed and dropped only while the activity is running; otherwise waitDialog and
	 * waitDialogShowing stay as they are.
	 */
	public void dismissWaitDialog() {
		if (waitDialog != null && context != null && ((ChannelActivity) context).isActivityRun()) {
			waitDialog.dismissWaitDialog();
			waitDialogShowing = false;
			waitDialog = null;
		}
	}

	/**
	 * Returns the inner LinearLayout found in initViews, not the rootView passed to the
	 * constructor.
	 */
	public View getXmlyView() {
		return rootLayout;
	}

	/**
	 * Routes the clicks registered in bindClickListeners by view id. The two error views for tags
	 * and albums, and the track error view, act as retry buttons that run a full reload of their
	 * level.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_second_back:
			handleBackKey();
			break;
		case R.id.tv_second_network_error:
			loadTags();
			break;
		case R.id.tv_thirdly_network_error:
			refreshAlbums = true;
			loadAlbums();
			break;
		case R.id.tv_song_list_intro:
			HomeFragment.enterSongListIntroduction(context, songListTitle, songListIntro, coverUrl);
			break;
		case R.id.tv_song_list_play_all:
			// Plays the loaded tracks starting at index 0 of songLists.
			playSongList(0);
			break;
		case R.id.tv_song_list_collection:
			ensureMemberInfo();

			// Collecting needs both the member phone and the member access token. If either is
			// empty, a hint toast appears and no request is sent.
			if (TextUtils.isEmpty(memberPhone) || TextUtils.isEmpty(memberInfo.getMemberAccessToken())) {
				ViewUtils.showCenterToast_Int(context, R.string.hint_search_beeba_content_need_user_id,
						Toast.LENGTH_SHORT);
				return;
			}
			Logger.e(TAG, "can't excute createCollectionList");
			showWaitDialog(R.string.being_processed_please_wait);
			// collected true means create mode. The collection is created with the total track
			// count that apiClient last reported, sent as a string (0 if apiClient is null). The
			// reply then arrives as MSG_CREATE_COLLECTION_LIST_SUCCESS or
			// MSG_CREATE_COLLECTION_LIST_FAILURE.
			if (collected) {
				Logger.i(TAG, "收藏歌单");
				int totalSongs = 0;
				if (apiClient != null) {
					totalSongs = apiClient.getSongTotalCount();
				}
				CollectionApi.createCollectionListForMember(context, handler, memberPhone, memberInfo.getMemberAccessToken(),
						"list", songListTitle, "xmly", songListId,
						coverUrl, "" + totalSongs);
			} else {
				Logger.i(TAG, "取消收藏歌单");
				ensureMemberInfo();
				CollectionApi.delCollectListForMember(context, handler, memberPhone, memberInfo.getMemberAccessToken(),
						collectionId);
			}
			break;
		case R.id.tv_song_list_sorting_order:
			// Ignores taps until onSongListLoaded clears sorting. A failed load leaves it set.
			if (sorting) {
				return;
			}
			sorting = true;
			showWaitDialog(R.string.loading_please_wait);
			// Empties the visible track list before the request, and shows the wait dialog
			// directly, instead of leaving both to prepareSongListLoad.
			if (songListAdapter != null) {
				songListAdapter.clear();
				songListAdapter.notifyDataSetChanged();
			}
			// Toggles the order: ascending switches to SORT_DESC with the negative-sequence icon,
			// and descending switches back to SORT_ASC.
			if (sortAscending) {
				if (sortView != null) {
					sortView.setCompoundDrawablesWithIntrinsicBounds(
							ViewUtils.getDrawable(context, R.drawable.ic_negative_sequence), null, null, null);
				}
				sortOrder = HimalayaApi.SORT_DESC;
				sortAscending = false;
				loadAlbumSongs(sortOrder);
			} else {
				if (sortView != null) {
					sortView.setCompoundDrawablesWithIntrinsicBounds(
							ViewUtils.getDrawable(context, R.drawable.ic_positive_sequence), null, null, null);
				}
				sortOrder = HimalayaApi.SORT_ASC;
				sortAscending = true;
				loadAlbumSongs(sortOrder);
			}
			break;
		case R.id.tv_himalaya_fourthly_network_error:
			refreshSongs = true;
			loadAlbumSongs(sortOrder);
			break;
		}
	}

	@Override
	public void makeCard(String songId, String message) {
		if (!DeviceConnectManager.isConnectDevice(context)) {
			return;
		}
		if (!ProtocolApi.isSupportMakeCard(context)) {
			return;
		}
		if (prefs == null) {
			// Created lazily here and reused by the hint dialog's closeDialog, which saves the
			// opt-out flag only when prefs is non-null.
			prefs = new PrefsStore(context, "make_card_hint");
		}
		if (prefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false) == false) {
			// 使用说明
			showMakeCardHint();
		}
		String deviceID = ProtocolApi.getDeviceID();
		String authority = ProtocolApi.getTokenApplication(context);
		if (TextUtils.isEmpty(deviceID)) {
			CommonUtils.showTip(context, "设备id为空！");
		} else {
			// Passes the fixed arguments 1 and "9" through as given, with the device id and the
			// application token.
			apiClient.volley_pre_write_nfc(context, deviceID, authority, songId, 1, "9", message);
		}
	}

	/**
	 * 处理返回按键
	 */
	public void handleBackKey() {
		// At the root level, empties all three adapters, resets albumOffset and asks the callback
		// to leave the view. Otherwise it shows the container one level up with that level's title
		// and decrements currentLevel. A level with no case here still decrements.
		if (currentLevel == rootLevel) {
			if (songAdapter != null) {
				songAdapter.clear();
				songAdapter.notifyDataSetChanged();
			}
			if (albumAdapter != null) {
				albumAdapter.clear();
				albumOffset = 0;
				albumAdapter.notifyDataSetChanged();
			}
			if (songListAdapter != null) {
				songListAdapter.clear();
				songListAdapter.notifyDataSetChanged();
			}
			if (callback != null) {
				callback.exitThirdChannelView();
			}
		} else {
			switch (currentLevel) {
			case 3:
				CommonUtils.setViewVisibilityState(tagContainer, View.VISIBLE);
				CommonUtils.setViewVisibilityState(albumContainer, View.GONE);
				CommonUtils.showTextViewContent(titleView, secondLevelTitle);
				break;
			case 4:
				CommonUtils.setViewVisibilityState(albumContainer, View.VISIBLE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.showTextViewContent(titleView, thirdLevelTitle);
				break;
			default:
				break;
			}
			currentLevel--;
		}
	}

	private ThirdChannelCallback callback;

	public void setOnExitThirdChannelListener(ThirdChannelCallback callback) {
		this.callback = callback;
	}

	/**
	 * Reuses this instance for a new entry point. It sets the same state as the constructor but
	 * requests no token: it makes the root visible and calls refreshLevelView immediately with
	 * whatever token apiClient already holds.
	 */
	public void showXmlyView(int level, String title, String channelId, String album_title, String songListId,
			String songListCoverUrl, String songListIntro) {

		this.rootLevel = level;
		this.currentLevel = rootLevel;
		this.channelId = channelId;
		this.albumTitle = album_title;
		this.songListId = songListId;
		this.coverUrl = songListCoverUrl;
		this.songListIntro = songListIntro;

		switch (rootLevel) {
		case 2:
			this.secondLevelTitle = title;
			break;
		case 3:
			this.thirdLevelTitle = title;
			break;
		case 4:
			this.songListTitle = title;
			break;
		default:
			break;
		}
		CommonUtils.showTextViewContent(titleView, title);
		CommonUtils.setViewVisibilityState(rootLayout, View.VISIBLE);
		refreshLevelView();
	}

	/**
	 * Creates the store lazily but re-reads the phone on every call, so checks made after the
	 * member logs in see the current phone.
	 */
	private void ensureMemberInfo() {
		if (memberInfo == null) {
			memberInfo = new MemberInfoStore(context);
		}
		memberPhone = memberInfo.getMemberPhone();
	}

	private void initViews(View rootView) {
		// Must run first, because footerView is added to both paged lists further down.
		createFooter();
		rootLayout = (LinearLayout) rootView.findViewById(R.id.llyt_xmly_parent_view);
		subheadingLayout = rootLayout.findViewById(R.id.layout_subheading);
		CommonUtils.setViewVisibilityState(subheadingLayout, View.VISIBLE);// 子标题显示
		CommonUtils.setViewVisibilityState(rootLayout, View.VISIBLE);// 根布局
		backButton = (ImageView) rootLayout.findViewById(R.id.iv_second_back);
		titleView = (TextView) rootLayout.findViewById(R.id.tv_title);

		songAdapter = new SongAdapter(context);
		tagContainer = (RelativeLayout) rootView.findViewById(R.id.rlyt_second_main_content);
		tagListView = (ListView) rootView.findViewById(R.id.lv_second_music);
		tagErrorView = (TextView) rootView.findViewById(R.id.tv_second_network_error);
		tagListView.setAdapter(songAdapter);

		albumAdapter = new SongAdapter(context);
		albumContainer = (RelativeLayout) rootView.findViewById(R.id.rlyt_thirdly_main_content);
		albumPullList = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_thirdly);
		// Pull-down refresh is turned off. Paging happens only through the last-item-visible
		// listeners bound in bindLoadMoreListeners.
		albumPullList.setMode(PullToRefreshBase.Mode.DISABLED);// 下拉刷新失效
		albumListView = albumPullList.getRefreshableView();
		// The same footerView instance is added to both the album list and the track list, so one
		// "loading / fully loaded" indicator serves both levels.
		albumListView.addFooterView(footerView, null, false);
		albumErrorView = (TextView) rootView.findViewById(R.id.tv_thirdly_network_error);
		albumPullList.setAdapter(albumAdapter);

		songListAdapter = new SongListAdapter3(context);
		// Turns on the card action in track rows and routes it to makeCard.
		songListAdapter.setShowNFC(true);
		songListAdapter.setICallBackSongListAdapterMakeCard(this);
		songListContainer = (RelativeLayout) rootView.findViewById(R.id.rlyt_himalaya_fourthly_main_content);
		songPullList = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_fourthly);
		songPullList.setMode(PullToRefreshBase.Mode.DISABLED);
		songListView = songPullList.getRefreshableView();
		songListView.addFooterView(footerView, null, false);
		View topView = LayoutInflater.from(context).inflate(R.layout.view_song_list_top, null);
		// topView becomes a header row of the track list, which shifts item positions. The track
		// click handler subtracts 2 to get the index in songLists.
		songListView.addHeaderView(topView);
		coverImage = (ImageView) topView.findViewById(R.id.iv_song_list_bg_photo);
		songListErrorView = (TextView) rootView.findViewById(R.id.tv_himalaya_fourthly_network_error);
		introView = (TextView) topView.findViewById(R.id.tv_song_list_intro);
		playAllView = (TextView) topView.findViewById(R.id.tv_song_list_play_all);
		collectionView = (TextView) topView.findViewById(R.id.tv_song_list_collection);
		sortView = (TextView) topView.findViewById(R.id.tv_song_list_sorting_order);
		CommonUtils.showTextViewContent(context, sortView, R.string.sorting_order);
		CommonUtils.setViewVisibilityState(collectionView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(sortView, View.VISIBLE);
		songPullList.setAdapter(songListAdapter);

		bindClickListeners();
		bindItemListeners();
		bindLoadMoreListeners();

	}

	private void createFooter() {
		if (context != null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
			loadMoreText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
			loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);

		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		tagErrorView.setOnClickListener(this);
		albumErrorView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		introView.setOnClickListener(this);
		playAllView.setOnClickListener(this);
		songListErrorView.setOnClickListener(this);

	}

	/**
	 * 绑定监听
	 */
	private void bindItemListeners() {
		// A tag click moves to level 3 and requests a full album reload, using the tag's title
		// both as the screen title and as the albumTitle query.
		tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SongInfo info = (SongInfo) tagListView.getAdapter().getItem(position);
				if (info != null) {
					currentLevel = 3;
					refreshAlbums = true;
					albumsFullyLoaded = false;
					thirdLevelTitle = info.getTitle();
					albumTitle = info.getTitle();
					CommonUtils.setViewVisibilityState(tagContainer, View.GONE);
					CommonUtils.setViewVisibilityState(albumContainer, View.VISIBLE);
					CommonUtils.showTextViewContent(titleView, thirdLevelTitle);
					loadAlbums();
				}
			}
		});
		// An album click moves to level 4 with the album id as songListId. It clears collectionId,
		// resets the sort to ascending along with its icon, and requests a full track reload.
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SongInfo info = (SongInfo) albumListView.getAdapter().getItem(position);
				if (info != null) {
					currentLevel = 4;
					refreshSongs = true;
					songsFullyLoaded = false;
					songListId = info.getId();
					coverUrl = info.getCover_url_large();
					songListTitle = info.getTitle();
					collectionId = "";
					if (songListAdapter != null) {
						songListAdapter.setNeedContrastPhoto(true);
					}
					if (sortView != null) {
						sortView.setCompoundDrawablesWithIntrinsicBounds(
								ViewUtils.getDrawable(context, R.drawable.ic_positive_sequence), null, null, null);
					}
					sortOrder = HimalayaApi.SORT_ASC;
					sortAscending = true;
					CommonUtils.setViewVisibilityState(albumContainer, View.GONE);
					CommonUtils.setViewVisibilityState(songListContainer, View.VISIBLE);
					CommonUtils.showTextViewContent(titleView, songListTitle);
					loadAlbumSongs(sortOrder);
				}
			}
		});

		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 前两项为列表头部
				if (position < 2) {
					return;
				}
				// The position is turned into an index in songLists; for example, position 2 plays
				// index 0.
				playSongList(position - 2);
			}
		});
	}

	/**
	 * 绑定加载监听
	 */
	private void bindLoadMoreListeners() {
		// Both listeners share the footer widgets. When everything is loaded they only show the
		// "fully loaded" text; otherwise they show the spinner and post 2001 or 2002, which the
		// handler turns into an append request.
		albumPullList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (albumsFullyLoaded) {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					showLoadComplete();
				} else {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(loadMoreProgress, View.VISIBLE);
					CommonUtils.showTextViewContent(context, loadMoreText, R.string.loading);
					CommonUtils.customSendEmptyMessage(handler, 2001);
				}
			}
		});
		songPullList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (songsFullyLoaded) {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					showLoadComplete();
				} else {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(loadMoreProgress, View.VISIBLE);
					CommonUtils.showTextViewContent(context, loadMoreText, R.string.loading);
					CommonUtils.customSendEmptyMessage(handler, 2002);
				}
			}
		});
	}

	private void showMakeCardHint() {
		buildMakeCardHint();
		if (hintDialog != null) {
			hintDialog.show();
		}
	}

	/**
	 * Builds the hint text as HTML font markup: grey, green, then grey pieces taken from three
	 * string resources. The dialog is created only while hintDialog is null, and hideHintDialog
	 * sets it back to null, so each time it is shown again it is rebuilt.
	 */
	private void buildMakeCardHint() {
		String message = "<font color='#808080'>"
				+ CommonUtils.getResourceString(context, R.string.make_card_hint_1) + "</font><font color='#a5d814'>"
				+ CommonUtils.getResourceString(context, R.string.make_card_hint_2) + "</font><font color='#808080'>"
				+ CommonUtils.getResourceString(context, R.string.make_card_hint_3) + "</font>";
		String confirm = CommonUtils.getResourceString(context, R.string.i_know);
		String checkTxt = CommonUtils.getResourceString(context, R.string.next_time_no_longer_prompt);
		if (hintDialog == null) {
			hintDialog = new StandardSelectCoordinationPhotoDialog(context, R.style.CustomDialog, message, confirm,
					checkTxt, "", R.drawable.ic_make_card_instruction_book);
			hintDialog.setIcallBackStandardSelectCoordinationPhoto(
					new StandardSelectCoordinationPhotoDialog.CoordinationPhotoCallback() {

				@Override
				public void closeDialog(boolean choose) {
					// choose is the dialog's "do not prompt again" state. When it is true, the
					// flag is saved and makeCard stops showing this hint.
					hideHintDialog();
					if (choose && prefs != null) {
						prefs.setSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", true);
					}
				}
			});
		}
	}

	private void showLoadComplete() {
		CommonUtils.setViewVisibilityState(loadMoreProgress, View.GONE);
		CommonUtils.showTextViewContent(context, loadMoreText, R.string.has_been_fully_loaded);

	}

	private void updateIntro() {
		// An intro that is empty or is the literal text "null" hides the intro view instead of
		// showing it.
		if (TextUtils.isEmpty(songListIntro) || TextUtils.equals("null", songListIntro)) {
			CommonUtils.setViewVisibilityState(introView, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(introView, View.VISIBLE);
			CommonUtils.showTextViewContent(introView, songListIntro);
		}
	}

	private void logFlurryRanking() {
		// Logs three Flurry events for every playback started: the content source, the
		// source-prefixed playlist name, and the track list name.
		Map<String, String> allContent_parameters = new HashMap<String, String>();
		allContent_parameters.put("allContentRanking_Name", "喜马拉雅");
		FlurryAgent.logEvent("allContentRanking", allContent_parameters);
		Logger.e("Flurry", "喜马拉雅歌单名称:" + songListTitle);
		Map<String, String> allPlaylist_parameters = new HashMap<String, String>();
		allPlaylist_parameters.put("PlaylistName", "喜马拉雅-" + songListTitle);
		FlurryAgent.logEvent("allPlaylistRanking", allPlaylist_parameters);

		Map<String, String> _XimalayaSonglistFavorites = new HashMap<String, String>();
		_XimalayaSonglistFavorites.put("SonglistName", songListTitle);
		FlurryAgent.logEvent("xmlySonglistRanking", _XimalayaSonglistFavorites);

	}

	/**
	 * Tag loads always replace the whole list: the error is hidden, the wait dialog is shown, and
	 * the list stays hidden until onTagsLoaded or an error handler runs.
	 */
	private void prepareTagLoad() {
		if (tagErrorView != null && tagErrorView.getVisibility() == View.VISIBLE) {
			CommonUtils.setViewVisibilityState(tagErrorView, View.GONE);
		}
		showWaitDialog(R.string.loading_please_wait);
		songAdapter.clear();
		CommonUtils.setViewVisibilityState(tagListView, View.GONE);
	}

	private void loadTags() {
		prepareTagLoad();
		apiClient.requesTagList(context, handler, channelId);
	}

	/**
	 * Expects msg.obj to hold an Integer error code, which showErrorText unboxes.
	 */
	private void onTagLoadError(Message msg) {
		showErrorText(msg, tagErrorView);
		CommonUtils.setViewVisibilityState(tagListView, View.GONE);
		CommonUtils.setViewVisibilityState(tagErrorView, View.VISIBLE);
		dismissWaitDialog();
	}

	private void onTagHttpError(Message msg) {
		dismissWaitDialog();
		handleRequestError(msg, 2, tagErrorView);
	}

	private void requestAccessToken() {
		if (null != apiClient) {
			apiClient.getAccessToken(context, handler);
		}
	}

	@SuppressWarnings("unchecked")
	private void onTagsLoaded(Message msg) {
		List<SongInfo> items = (List<SongInfo>) msg.obj;
		if (items == null || items.size() == 0) {
			CommonUtils.setViewVisibilityState(tagListView, View.GONE);
			CommonUtils.setViewVisibilityState(tagErrorView, View.VISIBLE);
			CommonUtils.showTextViewContent(tagErrorView, "数据为空");
		} else {
			CommonUtils.setViewVisibilityState(tagErrorView, View.GONE);
			CommonUtils.setViewVisibilityState(tagListView, View.VISIBLE);
			songAdapter.setItems(items);
			songAdapter.notifyDataSetChanged();
		}
		dismissWaitDialog();
	}

	/**
	 * Runs only in refresh mode. A load-more page keeps the existing list visible and shows no
	 * wait dialog.
	 */
	private void prepareAlbumLoad() {
		if (refreshAlbums) {
			if (albumErrorView != null && albumErrorView.getVisibility() == View.VISIBLE) {
				CommonUtils.setViewVisibilityState(albumErrorView, View.GONE);
			}
			showWaitDialog(R.string.loading_please_wait);
			albumAdapter.clear();
			albumOffset = 0;
			CommonUtils.setViewVisibilityState(albumPullList, View.GONE);
		}
	}

	private void loadAlbums() {
		prepareAlbumLoad();
		if (apiClient != null) {
			// Sends albumOffset as the paging offset and albumTitle (the chosen tag's title) as
			// the query.
			apiClient.requesAlbumList(context, handler, channelId, albumTitle, albumOffset);
		}

	}

	private void onAlbumLoadError(Message msg) {
		showErrorText(msg, albumErrorView);
		CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
		albumsFullyLoaded = false;
		CommonUtils.setViewVisibilityState(albumErrorView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(albumPullList, View.GONE);
		dismissWaitDialog();
	}

	private void onAlbumHttpError(Message msg) {
		dismissWaitDialog();
		CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
		CommonUtils.setViewVisibilityState(albumPullList, View.GONE);
		albumsFullyLoaded = false;
		handleRequestError(msg, 3, albumErrorView);
	}

	/**
	 * A code of 500 or more leaves the view enabled with the "click to reload" text, so tapping it
	 * retries through onClick. A lower code, such as 404, shows "获取失败 : 404" and disables the
	 * view. A null msg.obj would throw when unboxed.
	 */
	private void showErrorText(Message msg, TextView view) {
		if (msg != null) {
			int errorCode = (Integer) msg.obj;
			if (errorCode >= 500) {
				CommonUtils.setEnabled(view, true);
				CommonUtils.setViewVisibilityState(view, View.VISIBLE);
				CommonUtils.showTextViewContent(context, view, R.string.network_exception_click_reload);
			} else {
				CommonUtils.setEnabled(view, false);
				CommonUtils.setViewVisibilityState(view, View.VISIBLE);
				CommonUtils.showTextViewContent(view, "获取失败 : " + errorCode);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void onAlbumsLoaded(Message msg) {
		List<SongInfo> items = (List<SongInfo>) msg.obj;

		// A null page shows the error view without changing its text and leaves albumOffset and
		// the paging flags untouched.
		if (items == null) {
			dismissWaitDialog();
			CommonUtils.setViewVisibilityState(albumPullList, View.GONE);
			CommonUtils.setViewVisibilityState(albumErrorView, View.VISIBLE);
			return;
		} else {
			// Advanced before paid albums are removed, so the offset follows the server's item
			// count.
			albumOffset += items.size();
			// 去掉付费专辑
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getIs_paid()) {
					items.remove(i);
					i--;
				}
			}
			songs.addAll(items);
		}
		if (refreshAlbums) {
			dismissWaitDialog();
		}
		refreshAlbums = false;
		// Tests the accumulated list, not this page, so a page whose albums were all paid still
		// leaves the earlier ones shown.
		if (songs.size() == 0) {
			CommonUtils.setViewVisibilityState(albumErrorView, View.VISIBLE);
			CommonUtils.showTextViewContent(albumErrorView, "数据为空");
			CommonUtils.setViewVisibilityState(albumPullList, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(albumErrorView, View.GONE);
			if (albumAdapter != null) {
				albumAdapter.setItems(songs);
				albumAdapter.notifyDataSetChanged();
			}
			CommonUtils.setViewVisibilityState(albumPullList, View.VISIBLE);
		}
		int total = apiClient.getAlbumTotalCount();
		// Compares the server-side offset with the total apiClient reported. For example, with a
		// total of 45 and pages of 20, offsets run 20, 40, 45, and only the third page marks the
		// list fully loaded.
		if (albumOffset >= total) {
			albumsFullyLoaded = true;
			CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
			showLoadComplete();
		} else {
			CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
			albumsFullyLoaded = false;
		}

	}

	/**
	 * Shows only the container for currentLevel and starts that level's load. Any other level
	 * hides all three containers and shows a "wrong level" tip.
	 */
	private void refreshLevelView() { // 根据当前层次来刷新列表
		switch (currentLevel) {
		case 2:
			CommonUtils.setViewVisibilityState(tagContainer, View.VISIBLE);
			CommonUtils.setViewVisibilityState(albumContainer, View.GONE);
			CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
			loadTags();
			break;
		case 3:
			CommonUtils.setViewVisibilityState(tagContainer, View.GONE);
			CommonUtils.setViewVisibilityState(albumContainer, View.VISIBLE);
			CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
			loadAlbums();
			break;
		case 4:
			CommonUtils.setViewVisibilityState(tagContainer, View.GONE);
			CommonUtils.setViewVisibilityState(albumContainer, View.GONE);
			CommonUtils.setViewVisibilityState(songListContainer, View.VISIBLE);
			loadAlbumSongs(sortOrder);
			break;

		default:
			CommonUtils.setViewVisibilityState(tagContainer, View.GONE);
			CommonUtils.setViewVisibilityState(albumContainer, View.GONE);
			CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
			CommonUtils.showTip(context, "wrong level：" + currentLevel);
			break;
		}
	}

	/**
	 * Creates the dialog lazily and shows it only while the ChannelActivity runs, passing the
	 * handler so the dialog can report back. waitDialogShowing becomes true only when it is
	 * actually shown.
	 */
	private void showWaitDialog(int messageId) {
		if (context != null && waitDialog == null) {
			waitDialog = new CommonWaitDialog(context, true);
		}
		if (waitDialog != null && context != null && ((ChannelActivity) context).isActivityRun()) {
			waitDialog.showWaitDialog(handler, messageId);
			waitDialogShowing = true;
		}
	}

	private void cancelWaitingRequests() {
		if (waitDialogShowing) {
			cancelRequests();
			dismissWaitDialog();
		}
	}

	@SuppressWarnings("unchecked")
	private void onSongListLoaded(Message msg) {
		List<SongListInfo> items = (List<SongListInfo>) msg.obj;
		if (items == null) {
			dismissWaitDialog();
			songPullList.onRefreshComplete();
			CommonUtils.setViewVisibilityState(songListView, View.GONE);
			CommonUtils.setViewVisibilityState(songListErrorView, View.VISIBLE);
			return;
		}
		songLists.addAll(items);
		int size = songLists.size();
		if (size == 0) {
			CommonUtils.setViewVisibilityState(songListErrorView, View.VISIBLE);
			CommonUtils.showTextViewContent(songListErrorView, "数据为空");
			CommonUtils.setViewVisibilityState(songPullList, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(songListErrorView, View.GONE);
			if (songListAdapter != null) {
				songListAdapter.setItems(songLists, false);
				songListAdapter.notifyDataSetChanged();
			}
			CommonUtils.setViewVisibilityState(songPullList, View.VISIBLE);
		}
		// Each page refreshes the intro text from apiClient and redraws the cover from coverUrl,
		// with a default cover as the placeholder.
		int total = apiClient.getSongTotalCount();
		songListIntro = apiClient.getSong_list_intro();
		updateIntro();
		ImageLoader.getInstance().displayImage(coverUrl, coverImage,
				DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
		// For example, with a reported total of 65, after 60 tracks more pages are still allowed,
		// and after 65 the footer shows "fully loaded".
		if (total <= size) {
			songsFullyLoaded = true;
			CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
			showLoadComplete();
		} else {
			CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
			songsFullyLoaded = false;
		}
		CommonUtils.setViewVisibilityState(songListView, View.VISIBLE);
		// 重新加载时回到列表顶部
		if (refreshSongs) {
			if (songListView != null) {
				songListView.scrollTo(0, 0);
				songListView.setSelection(0);
			}
		}
		refreshSongs = false;
		sorting = false;
	}

	/**
	 * Runs only in refresh mode; a load-more page keeps the current rows and shows no dialog.
	 */
	private void prepareSongListLoad() {
		if (refreshSongs) {
			if (songListErrorView != null && songListErrorView.getVisibility() == View.VISIBLE) {
				CommonUtils.setViewVisibilityState(songListErrorView, View.GONE);
			}
			showWaitDialog(R.string.loading_please_wait);
			songListAdapter.clear();
			CommonUtils.setViewVisibilityState(songPullList, View.GONE);
		}
	}

	private void hideHintDialog() {
		if (hintDialog != null) {
			hintDialog.dismiss();
			hintDialog = null;
		}
	}

	/**
	 * The parameter hides the field of the same name. Callers pass the field, or the value just
	 * written to it. While a request is pending, further calls return without doing anything.
	 */
	private void loadAlbumSongs(String sortOrder) {
		if (!loadingSongs) {
			loadingSongs = true;
			prepareSongListLoad();
			if (apiClient != null) {
				// The offset is songLists.size(), so the next page starts right after the tracks
				// already held.
				apiClient.requesAlbumSongList(context, handler, songListId, songLists.size(), sortOrder);
			}
		}
	}

	private void onSongListLoadError(Message msg) {
		showErrorText(msg, songListErrorView);
		CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
		songsFullyLoaded = false;
		CommonUtils.setViewVisibilityState(songListErrorView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(songPullList, View.GONE);
		dismissWaitDialog();
	}

	private void onSongListHttpError(Message msg) {
		dismissWaitDialog();
		CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
		CommonUtils.setViewVisibilityState(songPullList, View.GONE);
		songsFullyLoaded = false;
		handleRequestError(msg, 4, songListErrorView);
	}

	/**
	 * Expects msg.obj to hold an Integer code. The invalid-token code starts a token request,
	 * whose success message reloads the current level through refreshLevelView. Any other code
	 * shows "获取失败 : code" on a disabled view. A null msg gives code 0.
	 */
	private void handleRequestError(Message msg, int level, TextView view) {
		int errorCode = 0;
		if (msg != null) {
			errorCode = (Integer) msg.obj;
		}
		// 5003：token 无效或过期
		if (errorCode == HimalayaApi.ERROR_TOKEN_INVALID) {
			Logger.w(TAG, "access_token无效或者已过期，开始重新获取");
			requestAccessToken();
		} else {
			CommonUtils.showTextViewContent(view, "获取失败 : " + errorCode);
			CommonUtils.setViewVisibilityState(view, View.VISIBLE);
			CommonUtils.setEnabled(view, false);
		}
	}

	/**
	 * Keeps the view enabled so that tapping it runs that level's reload through onClick.
	 */
	private void showTokenError(TextView view) {
		CommonUtils.setEnabled(view, true);
		CommonUtils.setViewVisibilityState(view, View.VISIBLE);
		CommonUtils.showTextViewContent(view, "获取token失败");
	}

	private void cancelRequests() {
		if (apiClient != null) {
			apiClient.cancleRequestQueue();
		}
	}

	/**
	 * Does nothing when no tracks are loaded or no device is connected. Every loaded track becomes
	 * an MpdSong tagged with songListTitle, and position indexes songLists.
	 */
	private void playSongList(int position) {
		if (songLists.size() == 0) {
			return;
		}
		if (!DeviceConnectManager.isConnectDevice(context)) {// 需要连接设备
			return;
		}
		ArrayList<MpdSong> songListInfos = new ArrayList<MpdSong>(songLists.size());
		for (int i = 0; i < songLists.size(); i++) {
			SongListInfo songInfo = songLists.get(i);
			MpdSong item = HomeFragment.getMpdSongObject(songListTitle, songInfo.getId(), songInfo.getCover_url_large(),
					songInfo.getTitle(), songInfo.getUrl_default(), "", "", "");
			songListInfos.add(item);
		}
		SongListInfo songInfo = songLists.get(position);
		String songListInfoTitle = "";
		if (songInfo != null) {
			songListInfoTitle = songInfo.getTitle();
		}
		List<String> songUrllist = MpdServiceHelper.getSongUrlList(2,
				songListInfos, null, false);
		// While a play-influence task runs, the confirmation dialog receives the URLs and playback
		// arguments and decides what to do, so this method returns without playing or logging.
		if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
			PlayInfluenceHelper.showComfirmPlayDialog(context, "addSongsListToPlayListAndPlay",
					songListAdapter, songListInfoTitle, songUrllist, position, true,
					"xmly", songListId, 0, 30, sortOrder);
			return;
		}

		AppStateHelper.setSongTitleForApplication(context, songListInfoTitle);

		if (songListAdapter != null) {
			songListAdapter.notifyDataSetChanged();
		}
		if (songUrllist != null) {
			// Starts playback at position, using the same fixed arguments 0 and 30 and the current
			// sortOrder as the confirmation path. Nothing is played if getSongUrlList returned
			// null.
			DeviceConnectManager.addSongsToPlayListAndPlay(context, songUrllist, position, true, "xmly", songListId, 0,
					30, sortOrder);
		}
		logFlurryRanking();
	}
}
