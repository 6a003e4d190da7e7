/*
 * Drives a two-level channel browser. Level 2 shows one list of songs, and picking one opens level
 * 3, a paged program list with a cover, play-all and load-more footer. Every request goes through
 * EngineerFatherApi with the handler as the reply target; the handler dismisses the wait dialog
 * and routes by currentLevel to the song or program display. Shared fields (currentLevel, offset,
 * pendingCount, initLoading, reachedEnd, networkError) link clicks, scrolling and replies.
 * Playback turns the program list into MPD song objects whose URLs carry the token.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.callback.ThirdChannelCallback;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.request.EngineerFatherApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.SongListConverter;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工程爸爸所展示的2级界面和3级界面
 *
 */
public class IdaddyView implements View.OnClickListener {
	
	private static final String TAG = "IDaddyView";
	private Context context;
	private View rootView;						// 根视图
	private View subheadingView;				// 副标题
	private ImageView backButton;				// 返回按钮
	private TextView titleView;					// 页面title
	private ListView songListView;				// 列表歌曲列表
	private SongAdapter songAdapter;
	private View footerView;					// 滚动到底部时显示的视图
	private ProgressBar footerProgress;			// 底部刷新动画
	private TextView footerText;				// 底部刷新文字描述
	private RelativeLayout contentLayout; 		// 列表主内容
	private PullToRefreshListView pullRefreshList;
	private ListView programListView;
	private SongListAdapter3 songListAdapter;	// 歌单列表适配器
	private View programsContentView;			// programs View;
	private TextView songsErrorView;			// 歌曲列表出错提示
	private TextView programsErrorView;			// 歌单列表出错提示
	private TextView introView;					// 简介
	private TextView playAllButton;
	private ImageView coverImage;

	private CommonWaitDialog waitDialog;
	/**
	 * Set by showWaitDialog and cleared by dismissWaitDialog; cancelLoading only cancels requests
	 * while it is true.
	 */
	private boolean waitDialogShowing;			// 是否显示轮询动画

	private EngineerFatherApi idaddyRequest;
	private String token;
	private int lastIndex = 0;
	private int listIndex = 0;
	/** 列表位置 */
	private int offset = 0;
	/**
	 * Back navigation compares currentLevel with rootLevel: equal means leave the channel,
	 * otherwise step down one level.
	 */
	private int currentLevel;                   // 当前层级
	private int rootLevel;                      // 根层级
	private int channelId;
	/**
	 * Id used for level 3 requests and paging; taken from the clicked SongInfo id, or from
	 * channelId when the view opens directly at level 3.
	 */
	private long programsChannelId;
	private String coverUrl;
	private String secondLevelTitle;            // 二级标题
	private String thirdLevelTitle;             // 三级标题
	/** 是否首次加载的标志 */
	private boolean isFirstLoad = true;
	/** 是否为初次加载列表的标志 */
	private boolean initLoading = false;
	/** 是否有网络错误 */
	private boolean networkError = false;
	private boolean resetSongsScroll = false; 	// 控制歌曲列表滚动到顶部
	private boolean resetProgramsScroll = false; // 歌单列表滚动到顶部
	/**
	 * True once a program page came back with fewer than DEFAULT_PAGE_SIZE items; it makes the
	 * footer show the fully-loaded text instead of requesting more.
	 */
	private boolean reachedEnd = false; 		// 是否已经读取歌曲列表最后1页
	private ThirdChannelCallback exitListener;
	/** 统计已经加载的页号 */
	private int loadedPages = 0;
	private List<EngineerFatherListInfo> infoList;
	
	// 按歌曲id获取地址的接口
	private final String urlPrefix = "http://localhost/cgi-bin/luci/api/contents/get_idaddy_url_by_songid?songid=";
	// 歌单列表
	private List<EngineerFatherListInfo> programList = new ArrayList<EngineerFatherListInfo>();
	/**
	 * Page length used both to advance offset and to detect the last page.
	 */
	private static final int DEFAULT_PAGE_SIZE = 30;
	/**
	 * 1 while a load-more request is in flight. It blocks duplicate message 107 requests and tells
	 * handleListSuccess whether the reply should advance offset.
	 */
	private int pendingCount;
	
	/**
	 * 处理请求回调的消息
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning true below marks every message as handled by this callback.
			int whatValue = msg.what;
			switch (whatValue) {
				case EngineerFatherApi.MSG_GET_TOKEN_SUCCESS: { // 重新读取token
					// Reads the stored token again; if it is still empty, another token request
					// goes out.
					fetchToken();
					break;
				}
				case EngineerFatherApi.MSG_GET_TOKEN_FAILURE: { // 获取token失败
					// For this code and MSG_GET_LIST_FAILURE, msg.obj holds an Integer status code.
					// Any other type makes the cast throw.
					int code = (Integer) msg.obj;
					CommonUtils.showTip(context, "获取token失败，code：" + code);
					break;
				}
				case EngineerFatherApi.MSG_GET_LIST_SUCCESS:  // 获取列表成功
				{
					Logger.i("IDaddyView", "### 获取列表成功");
					handleListSuccess(msg);
					// The dialog is dismissed only after the list is shown.
					dismissWaitDialog();
					break;
				}
				case EngineerFatherApi.MSG_GET_LIST_FAILURE:  // 获取列表失败
				{
					Logger.e("IDaddyView", "### 获取列表失败");
					dismissWaitDialog();
					handleListFailure(msg);
					break;
				}
				case 107: // 滚动到底部 重载数据
				{
					// Paging requests the page after the offset, and the offset moves forward by one
					// page once that page arrives. For example, after the first page the next request
					// starts at 30, then 60.
					if (pendingCount > 0) {
						// A second scroll to the bottom while a page is pending is dropped, so one
						// page is never requested twice.
						break;
					}
					pendingCount = 1;
					loadSongList(programsChannelId, offset + DEFAULT_PAGE_SIZE, 0);
					break;
				}
			}
			return true;
		}
	});
	
	/**
	 * 初始化 IDaddyView
	 *
	 * @param context           上下文
	 * @param parentView        父View
	 * @param level             初始层级
	 * @param title             第二层级的标题
	 * @param channelId         频道Id
	 * @param coverUrl          封面图片
	 */
	public IdaddyView(Context context, View parentView, int level, String title, int channelId, String coverUrl) {
		this.context = context;
		this.channelId = channelId;
		this.coverUrl = coverUrl;

		// Only 2 and 3 are handled; any other level reaches the default branch of updateLevelView,
		// which hides both lists and shows a tip.
		rootLevel = level;
		currentLevel = level;
		
		if (rootLevel == 2) {
			secondLevelTitle = title;
		} else if (rootLevel == 3) {
			thirdLevelTitle = title;
		}

		// Views must exist before the title is set and before updateLevelView toggles them and
		// starts the first load.
		initViews(parentView);
		idaddyRequest = new EngineerFatherApi();
		CommonUtils.showTextViewContent(titleView, title);
		fetchToken();
		updateLevelView();
	}

    /**
     * 隐藏等待动画
     */
	public void dismissWaitDialog() {
		// The context must be a ChannelActivity; any other Context type makes the cast throw. The
		// dialog is nulled so the next showWaitDialog builds a fresh one.
		if ((waitDialog != null) && (context != null) &&
						(((ChannelActivity) context).isActivityRun())) {
			waitDialog.dismissWaitDialog();
			waitDialogShowing = false;
			waitDialog=null;
		}
	}

	/** 获取IDaddyView */
	public View getIDaddyView() {
		return rootView;
	}

	/**
	 * 响应安卓返回按钮
	 */
	public void handleBackKey() {
		// 如果返回的是第1层级的页面
		if (currentLevel == rootLevel) {
			// At the root level, both adapters are emptied before the exit callback, so a reused
			// view does not flash old rows.
			if (songAdapter != null) {
				songAdapter.clear();
				songAdapter.notifyDataSetChanged();
			}
			if (songListAdapter != null) {
				songListAdapter.clear();
				songListAdapter.notifyDataSetChanged();
			}
			if (exitListener != null) {
				exitListener.exitThirdChannelView();
			}
		} else {
			if (currentLevel == 3) {
				// Leaving level 3 drops the loaded programs, so the next program list starts
				// empty. The song list is shown again without reloading.
				if (programList != null) {
					programList.clear();
				}
				CommonUtils.setViewVisibilityState(contentLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(programsContentView, View.GONE);
				CommonUtils.showTextViewContent(titleView, secondLevelTitle);
			}
			currentLevel--;
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.iv_second_back: {
				handleBackKey();
				break;
			}
			case R.id.tv_second_network_error: // 歌曲列表获取失败，点击重新获取
			{
				// Retry works only after a code of 500 or more; for lower codes the error text has
				// no retry.
				if (networkError) {
					networkError = false;
					CommonUtils.setViewVisibilityState(songsErrorView, View.GONE);
					loadSongList(channelId, 0, 0);
				}
				break;
			}
			case R.id.tv_beeba_thirdly_network_error: // 歌单列表获取失败时，点击重新获取
			{
				if (networkError) {
					networkError = false;
					// initLoading makes a second failure show in the error view again rather than
					// as a toast.
					initLoading = true;
					CommonUtils.setViewVisibilityState(programsErrorView, View.GONE);
					loadSongList(programsChannelId, offset, 0);
				}
				break;
			}
			case R.id.tv_song_list_play_all: // 播放列表页面 点击播放全部
			{
				// Position 0 is kept as is by playList, so playback starts at the first program.
				playList(programList, 0);
				break;
			}
		}
	}

	/**
	 * 退出第三方频道的回调
	 *
	 * @param exitListener 退出第三方频道的回调
	 */
	public void setOnExitThirdChannelListener(ThirdChannelCallback exitListener) {
		this.exitListener = exitListener;
	}

	/**
	 * 展示IDaddy View
	 *
	 * @param level        层级
	 * @param title        标题
	 * @param channelId    频道Id
	 * @param coverUrl     封面图片Url
	 */
	public void showIDaddyView(int level, String title, int channelId, String coverUrl) {
		// The view is reused for another channel. The offset and the loaded program list are
		// reset here.
		offset = 0;
		programList.clear();
		pendingCount = 0;
		this.channelId = channelId;
		this.coverUrl = coverUrl;
		
		this.rootLevel = level;
		currentLevel = level;
		
		if (rootLevel == 2) {
			secondLevelTitle = title;
		} else if (rootLevel == 3) {
			thirdLevelTitle = title;
		}
		
		CommonUtils.showTextViewContent(titleView, title);
		CommonUtils.setViewVisibilityState(rootView, View.VISIBLE);
		updateLevelView();
	}

	/**
	 * 取消加载
	 */
	private void cancelLoading() {
		// Does nothing when no wait dialog is showing.
		if (waitDialogShowing) {
			cancelRequest();
			dismissWaitDialog();
		}
	}

	/**
	 * 初始化 loadMore 所需的 footer view
	 */
	private void initFooterView() {
		if (context != null) {
			footerView = LayoutInflater.from(context)
							.inflate(R.layout.view_pull_to_refresh_footer, null);
			footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		}
	}

	/**
	 * 更新层级的显示view
	 */
	private void updateLevelView() {
		switch (this.currentLevel) {
			case 2: {
				CommonUtils.setViewVisibilityState(contentLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(programsContentView, View.GONE);
				// Level 2 loads the channel's song list; level 3 treats channelId itself as the
				// program list id.
				loadSongList(channelId, offset, 0);
				break;
			}
			case 3: {
				CommonUtils.setViewVisibilityState(contentLayout, View.GONE);
				CommonUtils.setViewVisibilityState(programsContentView, View.VISIBLE);
				if (!TextUtils.isEmpty(coverUrl) && (coverImage != null)) {
					ImageLoader.getInstance().displayImage(coverUrl, coverImage, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
				}
				programsChannelId = channelId;
				loadSongList(programsChannelId, offset, 0);
				break;
			}
			default:
				CommonUtils.setViewVisibilityState(contentLayout, View.GONE);
				CommonUtils.setViewVisibilityState(programsContentView, View.GONE);
				CommonUtils.showTip(context, "wrong level：" + currentLevel);
				break;
		}
	}

	/**
	 * 显示加载了全部歌曲的提示
	 */
	private void showFullyLoaded() {
		CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
		CommonUtils.showTextViewContent(context, footerText, R.string.has_been_fully_loaded);
	}

	/**
	 * 初始化事件的监听
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		songsErrorView.setOnClickListener(this);
		programsErrorView.setOnClickListener(this);
		introView.setOnClickListener(this);
		playAllButton.setOnClickListener(this);
	}

	/**
	 * 点击歌曲进入下一层级、点击歌单播放的事件
	 */
	private void bindItemClickListeners() {
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The id must be numeric, or Long.parseLong throws NumberFormatException.
					SongInfo info = (SongInfo) songListView.getAdapter().getItem(position);
					if (info == null) {
						return;
					}
					// Level 3 state is reset before the request: paging restarts at 0, the reply
					// is treated as a first load, and the list scrolls to the top.
					currentLevel = 3;
					initLoading = true;
					resetProgramsScroll = true;
					reachedEnd = false;
					thirdLevelTitle = info.getTitle();
					coverUrl = info.getCover_url();
					programsChannelId = Long.parseLong(info.getId());
					offset = 0;
					if (songListAdapter != null) {
						songListAdapter.setNeedContrastPhoto(true);
					}
					// 更新View
					CommonUtils.setViewVisibilityState(contentLayout, View.GONE);
					CommonUtils.setViewVisibilityState(programsContentView, View.VISIBLE);
					CommonUtils.showTextViewContent(titleView, thirdLevelTitle);
					// 更新封面图片
					if (!TextUtils.isEmpty(coverUrl) && (coverImage != null)) {
						ImageLoader.getInstance().displayImage(coverUrl, coverImage, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
					}
					loadSongList(programsChannelId, offset, 0);
			}
		});
		programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				// 点击了头部
				if (position < 2) {
					return;
				}
					playList(programList, position - 1);
			}
		});
	}

	/**
	 * 初始化滚到最下面时的事件
	 */
	private void bindLoadMoreListener() {
		pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The footer shows either the fully-loaded text or a spinner; only the second case
				// asks the handler for another page.
				if (reachedEnd) {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					showFullyLoaded();
				} else {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
					CommonUtils.showTextViewContent(context, footerText, R.string.loading);
					// Message 107 makes the handler request the page after the offset.
					CommonUtils.customSendEmptyMessage(handler, 107);
				}
			}
		});
	}
	
	/**
	 * 请求获取token
	 */
	private void fetchToken() {
		// An empty stored token starts a request whose replies arrive as the token messages in the
		// handler.
		token = idaddyRequest.getToken(context);
		if (TextUtils.isEmpty(token)) {
			idaddyRequest.requestToken(context, handler);
		}
	}

	/**
	 * 处理获取列表成功的方法
	 *
	 * @param msg 返回的数据
	 */
	@SuppressWarnings("unchecked")
	private void handleListSuccess(Message msg) {
		// The pending flag is read and cleared before any null check, so even a bad reply lets the
		// next scroll request again.
		boolean paged = pendingCount > 0;
		pendingCount = 0;
		if (msg == null) {
			Logger.e("IDaddyView", "### can't excute handler_get_list_success");
			return;
		}
		
		// msg.obj must be an ArrayList of EngineerFatherListInfo, or the cast throws
		// ClassCastException.
		List<EngineerFatherListInfo> list_EngineerFatherListInfos = (ArrayList<EngineerFatherListInfo>) msg.obj;
		if (list_EngineerFatherListInfos == null) {
			Logger.e("IDaddyView", "### can't excute handler_get_list_success list_EngineerFatherListInfos is null");
			return;
		}
		
		Logger.i("IDaddyView", "getList Size : " + list_EngineerFatherListInfos.size());
		// Level 2 replaces the song list with the reply; level 3 appends the reply to the programs
		// already loaded.
		switch (currentLevel) {
			case 2: // 第二层级
			{	
				showSongs(list_EngineerFatherListInfos);
				break;
			}
			case 3: {
				showPrograms(list_EngineerFatherListInfos);
				// Only load-more replies move offset. The first page is fetched at 0 and leaves
				// offset at 0. A scroll then requests 30, and its reply sets offset to 30, so the
				// next scroll requests 60.
				if (paged) {
					offset += DEFAULT_PAGE_SIZE;
				}
				loadedPages++;
				break;
			}
		}
	}

	/**
	 * 显示等待图标
	 *
	 * @param wait_message 等待提示文字的资源Id(如R.string.loading_please_wait)
	 */
	private void showWaitDialog(int wait_message) {
		// 显示等待图标，并且说明文字
		if ((context != null) && (waitDialog == null)) {
			waitDialog = new CommonWaitDialog(context, true);
		}
		
		if ((waitDialog != null) && (context != null) &&
						(((ChannelActivity) context).isActivityRun())) {
			waitDialog.showWaitDialog(handler, wait_message);
			waitDialogShowing = true;
		}
	}

	/**
	 * 初始化Views
	 *
	 * @param parentView 父View
	 */
	private void initViews(View parentView) {
		initFooterView();
		// The header controls are looked up under rootView, while the list views are looked up
		// under parentView.
		rootView = parentView.findViewById(R.id.layout_idaddy_parent_view);
		subheadingView = rootView.findViewById(R.id.layout_subheading);
		CommonUtils.setViewVisibilityState(subheadingView, View.VISIBLE);
		backButton = (ImageView) rootView.findViewById(R.id.iv_second_back);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		
		// 歌曲列表
		songAdapter = new SongAdapter(context);
		contentLayout = (RelativeLayout) parentView.findViewById(R.id.rlyt_second_main_content);
		songListView = (ListView) parentView.findViewById(R.id.lv_second_music);
		songsErrorView = (TextView) parentView.findViewById(R.id.tv_second_network_error);
		songListView.setAdapter(songAdapter);
		
		// 歌单列表
		songListAdapter = new SongListAdapter3(context);
		View headView = LayoutInflater.from(context).inflate(R.layout.view_song_list_top, null);
		programsContentView = parentView.findViewById(R.id.view_programs_main_content);
		pullRefreshList = (PullToRefreshListView) parentView.findViewById(R.id.lv_programs);
		// Pull gestures are off; more pages load only through the last-item-visible listener.
		pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		programListView = pullRefreshList.getRefreshableView();
		programListView.addHeaderView(headView);
		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		programListView.addFooterView(footerView, null, false);
		
		// 隐藏footView
		CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
		programsErrorView = (TextView) parentView.findViewById(R.id.tv_dragonfly_programs_network_error);
		introView = (TextView) parentView.findViewById(R.id.tv_song_list_intro);
		playAllButton = (TextView) parentView.findViewById(R.id.tv_song_list_play_all);
		coverImage = (ImageView) parentView.findViewById(R.id.iv_song_list_bg_photo);
		pullRefreshList.setAdapter(songListAdapter);
		
		bindClickListeners();
		bindItemClickListeners();
		bindLoadMoreListener();
	}

	/**
	 * 歌单列表访问失败的显示
	 *
	 * @param code 错误码
	 */
	private void showProgramsError(int code) {
		// A code of 500 or more sets networkError, which makes a click on the error view retry.
		// Lower codes show the server message with the code and offer no retry.
		if (code >= 500) {
			networkError = true;
			// 提示：点击重新加载
			CommonUtils.showTextViewContent(context, programsErrorView, R.string.network_exception_click_reload);
		} else {
			networkError = false;
			String string = CommonUtils.getResourceString(context, R.string.failed_to_access_server);
			CommonUtils.showTextViewContent(programsErrorView, (string + " : " + code));
		}
		
		// A failed first load replaces the list with the error view and disables play-all. A
		// failed later page keeps the list and only shows a toast.
		if (initLoading) {
			Logger.w(TAG, "初始化列表失败");
			CommonUtils.setViewVisibilityState(programsErrorView, View.VISIBLE);
			CommonUtils.setEnabled(programsErrorView, true);
			CommonUtils.setEnabled(playAllButton, false);
			if (pullRefreshList != null) {
				pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			initLoading = false;
		} else {
			CommonUtils.showTip(context, R.string.load_fail, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 歌单列表的显示
	 *
	 * @param list_programsListInfoItems 新加载的歌单条目
	 */
	private void showPrograms(List<EngineerFatherListInfo> list_programsListInfoItems) {
		if ((programListView == null) || (songListAdapter == null) ||
						(pullRefreshList == null) || (list_programsListInfoItems == null)) {
			Logger.e(TAG, "can't excute handler_programs_list_success");
			return;
		}
		
		programList.addAll(list_programsListInfoItems);
		int listSize = list_programsListInfoItems.size();
		if (songListAdapter != null) {
			// The adapter is rebuilt from the whole accumulated programList each time, with the
			// current token.
			songListAdapter.setItems(SongListConverter.getSongListObj(programList, token), false);
			songListAdapter.notifyDataSetChanged();
		}
		
		// An empty first page shows the empty-list text. An empty later page falls through and
		// marks the end.
		if (initLoading && (listSize == 0)) {
			Logger.w(TAG, "初始化列表Size为0");
			CommonUtils.setViewVisibilityState(programsErrorView, View.VISIBLE);
			CommonUtils.setViewVisibilityState(pullRefreshList, View.GONE);
			CommonUtils.setViewVisibilityState(programListView, View.GONE);
			CommonUtils.showTextViewContent(context, programsErrorView, R.string.list_is_empty);
			pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			return;
		} else {
			CommonUtils.setEnabled(programsErrorView, true);
			CommonUtils.setEnabled(playAllButton, true);
			CommonUtils.setViewVisibilityState(programListView, View.VISIBLE);
			CommonUtils.setViewVisibilityState(pullRefreshList, View.VISIBLE);
			CommonUtils.setViewVisibilityState(programsErrorView, View.GONE);
		}
		
		// A short page ends paging. For example, 30 items keep paging open, while 12 close it. If
		// the last page holds exactly 30, the next request returns 0 and closes it.
		if (listSize < DEFAULT_PAGE_SIZE) {
			reachedEnd = true;
			ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
			showFullyLoaded();
		} else {
			ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.INVISIBLE);
			reachedEnd = false;
		}
		
		// Set when a new program list is opened, so it starts at the top and not at the old scroll
		// position.
		if (resetProgramsScroll) {
			programListView.scrollTo(0, 0);
			programListView.setSelection(0);
			resetProgramsScroll = false;
		}
		initLoading = false;
		Logger.i(TAG, "visible 3:" + rootView.getVisibility() + contentLayout.getVisibility() +
						programsContentView.getVisibility());
	}

	/**
	 * 发起网络请求获取列表内容
	 *
	 * @param id     频道id
	 * @param offset 开始位置
	 * @param limit  限制长度
	 */
	private void loadSongList(long id, int offset, int limit) {
		if (idaddyRequest != null) {
			// Every load shows the wait dialog; the handler dismisses it on success or failure.
			showWaitDialog(R.string.loading_please_wait);
			idaddyRequest.getList(context, handler, id, offset, limit);
		}
	}

	/**
	 * 处理获取列表数据失败的方法
	 *
	 * @param msg 网络返回的数据
	 */
	private void handleListFailure(Message msg) {
		// Offset does not change on failure, so the next scroll retries the same page.
		pendingCount = 0;
		if (msg == null) {
			Logger.e("IDaddyView", "### can't excute handler_get_list_failure");
			return;
		}
		// msg.obj must hold an Integer code, as in the handler's failure cases.
		int code = (Integer) msg.obj;
		switch (currentLevel) {
			case 2: {
				showSongsError(code);
				break;
			}
			case 3: {
				// Clearing reachedEnd lets another scroll try the failed page again.
				reachedEnd = false;
				showProgramsError(code);
				break;
			}
		}
	}

	/**
	 * 展示歌曲列表失败的提示
	 *
	 * @param code 错误码
	 */
	private void showSongsError(int code) {
		CommonUtils.setViewVisibilityState(songsErrorView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(songListView, View.GONE);
		
		if (code >= 500) {
			networkError = true;
			// 提示：点击重新加载
			CommonUtils.showTextViewContent(context, songsErrorView, R.string.network_exception_click_reload);
		} else {
			networkError = false;
			String string = CommonUtils.getResourceString(context, R.string.failed_to_access_server);
			CommonUtils.showTextViewContent(songsErrorView, (string + " : " + code));
		}
	}

	/**
	 * 展示歌曲列表
	 *
	 * @param list_songList 歌曲列表
	 */
	private void showSongs(List<EngineerFatherListInfo> list_songList) {
		if ((songListView == null) || (songAdapter == null) || (list_songList == null)) {
			Logger.e("IDaddyView", "can't excute handler_programs_list_success");
			return;
		}
		if (songAdapter != null) {
			songAdapter.setEngineerFatherSubTitle(true);
			// Each song reply replaces the whole adapter content; level 2 does not page.
			songAdapter.setItems(SongListConverter.convertListSongInfo(list_songList, false));
			songAdapter.notifyDataSetChanged();
		}
		CommonUtils.setViewVisibilityState(songListView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(songsErrorView, View.GONE);
		
		if (resetSongsScroll) {
			songListView.scrollTo(0, 0);
			songListView.setSelection(0);
			resetSongsScroll = false;
		}
		Logger.i(TAG, "visible 2:" + rootView.getVisibility() + contentLayout.getVisibility() +
						programsContentView.getVisibility());
	}

	/**
	 * 清除Handler中的消息并释放Handler
	 */
	@SuppressWarnings("unused")
	private void clearHandler() {
		if (handler != null) {
			// Passing null removes every queued message and callback on this handler.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * 取消联网请求
	 */
	private void cancelRequest() {
		if (idaddyRequest != null)
			idaddyRequest.cancleRequestQueue();
	}

	/**
	 * 点击播放音乐
	 *
	 * @param list     需要播放的列表
	 * @param position 位置
	 */
	private void playList(List<EngineerFatherListInfo> list, int position) {
		// A null or empty list only logs; nothing is played.
		if ((list != null) && (list.size() > 0)) {
			if (!DeviceConnectManager.isConnectDevice(context)) {
				return;
			}else{
				if (!ProtocolApi.isDeviceCanPlay(context, "口袋故事")) {
					return;
				}
				
				int id = position;
				int size = list.size();
				ArrayList mpdSongs = new ArrayList<>(size);
				for (int i = 0; i < size; i++) {
					EngineerFatherListInfo info = list.get(i);
					// One MPD entry is built per program in list order, and the token is appended
					// to each play URL as a query parameter.
					mpdSongs.add(HomeFragment.getMpdSongObject("口袋故事", info.getId(), info.getIcon(), info.getName(), info
									.getPlay_url()+"?token="+token, "", "", ""));
				}
				
				// The index is lowered by one except at 0, so positions 0 and 1 both start at the
				// first program.
				if (id != 0) {
					--id;
				}
				EngineerFatherListInfo info = list.get(id);
				if (info != null) {
					String catName = info.getCat_name();
					List<String> urlList = MpdServiceHelper.getSongUrlList(12, mpdSongs, null, false);
					// A null URL list stops playback before any UI update.
					if (urlList == null) {
						return;
					}
					// If playInfluence reports a task in progress, the confirm dialog receives the
					// same list and index; otherwise the mini player, app title and device
					// playlist are updated directly.
					if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
						PlayInfluenceHelper.showComfirmPlayDialog(context,
							"addSongsListToPlayListAndPlay",
							songListAdapter, catName, urlList, id, true);
					} else {
						HomeFragment.sendBroadcastUpdateMiniPlayer(context, catName, "口袋故事");
						AppStateHelper.setSongTitleForApplication(context, catName);
						if (songListAdapter != null) {
							songListAdapter.notifyDataSetChanged();
						}
						// The program id, offset and page size are passed along with the URL list.
						DeviceConnectManager.addSongsToPlayListAndPlay(context, urlList, id, true,
							"idaddy", String.valueOf(programsChannelId), offset, DEFAULT_PAGE_SIZE, "");
						logFlurryEvents(info.getCat_name());
					}
				}
			}
		} else {
			Logger.e("IDaddyView", "can't excute list3Play");
		}
	}

	/**
	 * 统计播放信息
	 *
	 * @param name 播放内容的名字
	 */
	private void logFlurryEvents(String name) {
		// allContentRanking
		Map<String, String> map = new HashMap<String, String>();
		map.put("allContentRanking_Name", "口袋故事");
		// Three separate events are logged per play, one each for content, playlist and channel
		// rankings.
		FlurryAgent.logEvent("allContentRanking", map);

		Logger.e("Flurry", "口袋故事:" + name);
		// allPlaylistRanking
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("PlaylistName", "口袋故事-" + name);
		FlurryAgent.logEvent("allPlaylistRanking", map2);
		// engineerFatherRanking
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("FMName", name);
		FlurryAgent.logEvent("engineerFatherRanking", map3);
	}
}
