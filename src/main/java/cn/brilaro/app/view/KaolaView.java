/*
 * Drives a two-level browser for a radio content channel: level 2 lists the items of a category,
 * and level 3 lists the tracks of one chosen item, each in its own paged list. Every network call
 * goes through dataRequester, and its results come back as Message codes to messageHandler. That
 * handler sends them to success or failure methods, which fill the adapters, show error text or
 * set the load-finished flags. Content requests need an openid from SharedPreferences; when none
 * is saved, app initialization, and device activation if that fails, runs first and is followed by
 * refreshByLevel. currentLevel goes up when a category item is clicked and down in goBack until it
 * equals baseLevel, while the page counters, isRefreshing and both finished flags are shared by
 * all these paths.
 */
package cn.brilaro.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.callback.ThirdChannelCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.fragment.KaolaFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.request.KaolaClient;
import cn.brilaro.app.request.KaolaDataHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the back button and both error views share onClick, which switches
 * on the view id.
 */
public class KaolaView implements OnClickListener{
	
	public static final String TAG = "KaolaView"; 
	
	/**标题**/
	private TextView titleView;
	
	private ImageView backButton;
	
	private TextView songListErrorView;
	
	private TextView categoryErrorView;
	
	private Context context;
	
	private LinearLayout rootView;
	
	private ThirdChannelCallback exitListener ;
	
	private CommonWaitDialog waitDialog ;
	
	/**是否已显示了等待框**/
	private boolean waitDialogShown;
	
	/**获取分类内容返回的数据**/
	private List<SongInfo> categorySongs = new ArrayList<SongInfo>();
	
	/**获取指定列表内容返回的数据**/
	private List<SongListInfo> songLists = new ArrayList<SongListInfo>();
	
	private ListView categoryListView;
	
	private ListView songListView;
	
	private RelativeLayout categoryContentLayout;
	
	private RelativeLayout songListContentLayout;
	
	private PullToRefreshListView categoryPullView;
	
	private PullToRefreshListView songListPullView;

	/**每一屏显示的条目数**/
	private final int pageSize = 30;
	
	private KaolaClient dataRequester;
	
	private SharedPreferences preferences ; 
	
	/**
	 * Passed to every content request and re-read from preferences after an init or activation
	 * success message.
	 */
	private String openId;
	
	/**分类Id**/
	private String categoryId;
	
	/**内容类型**/
	private String contentType;
	
	/**分类下音频的总数**/
	private int songListTotalSize ;
	
	/**是否重新加载（清空列表并回到顶部）**/
	private boolean isRefreshing ;
	
	/**
	 * True once a category page comes back shorter than pageSize; the last-item listener then
	 * shows the fully-loaded footer instead of asking for the next page.
	 */
	private boolean categoryLoadFinished;
	
	private boolean songListLoadFinished;
	
	/**当前分类的标题**/
	private String categoryTitle;
	
	private String songListTitle;
	
	private SongAdapter categoryAdapter;
	
	private SongListAdapter3 songListAdapter;
	
	/**
	 * One footer instance is added to both list views, so a visibility change made for one list
	 * applies to the same view.
	 */
	private View footerView;
	
	private TextView footerTextView;
	
	private ProgressBar footerProgressBar;
	
	private ImageView songListCoverView;
	
	private TextView playAllView;
	
	/**分类内容的请求页码**/
	private int categoryPage = 1;
	
	/**歌曲列表的请求页码**/
	private int songListPage = 1;
	
	/**歌曲列表蒙版图片的URL**/
	private String coverUrl;
	
	
	/**
	 * 当前所在级别（2 为分类内容，3 为指定分类的列表）
	 * 点击分类条目时自增，返回时自减
	 * 回到基准级别时退出第三方频道，否则返回上一级
	 * */
	/**基准级别**/
	private int baseLevel;
	
	private int currentLevel;
	
	private View containerView;
	
	private SlidingUpPanelLayout slidingPanel;
	
	/**
	 * Stores the starting level as both base and current level, and keeps the title as
	 * categoryTitle for level 2 or as songListTitle for any other level.
	 */
	public KaolaView(Context context, View containerView, SlidingUpPanelLayout slidingPanel, int level, String title, String categoryId, String contentType, String coverUrl){
		this.context = context;
		this.containerView = containerView;
		this.slidingPanel = slidingPanel;
		this.baseLevel = level;
		this.currentLevel = level;
		this.categoryId = categoryId;
		this.contentType = contentType;
		this.coverUrl = coverUrl;
		if (this.baseLevel == 2) {
			this.categoryTitle = title;
		}else{
			this.songListTitle = title;
		}
		
		// Views are built before any request is sent because the result handlers write into them.
		initViews(this.containerView);
		
		preferences = this.context.getSharedPreferences("kaola_openid", Activity.MODE_PRIVATE);
		
		openId = preferences.getString("openid", null);
		Logger.i(TAG, "openid : " + openId);
		dataRequester = new KaolaClient() ; 
		dataRequester.postApplicationInitialization(this.context, messageHandler);
		// With no saved openid, content waits until onAppInitSuccess or onActivateDeviceSuccess
		// reads it and calls refreshByLevel.
		if (TextUtils.isEmpty(openId)) {
			showWaitDialog(R.string.loading_please_wait);
			dataRequester.postApplicationInitialization(this.context, messageHandler);
		}else {
			refreshByLevel();
		}
		
	}
	
	/**
	 * 对话框释放
	 */
	public void dismissWaitDialog() {
		// context is cast to ChannelActivity, so this view needs that activity; while the activity
		// is not running, the dialog reference and waitDialogShown stay set.
		if (waitDialog != null && context != null && ((ChannelActivity)context).isActivityRun()) {
			waitDialog.dismissWaitDialog();
			waitDialogShown = false ;
			waitDialog = null ;
		}
	}
	
	/**
	 * 返回考拉频道的根视图
	 */
	public View getKaolaView(){
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_second_back:
			// 返回上一级或退出频道
			goBack();
			break;
		case R.id.tv_thirdly_network_error:
			//重新获取指定分类内容
			isRefreshing = true ;
			songListPage = 1;
			requestAssignCategoryContent();
			break;
		case R.id.tv_second_network_error:
			//重新获取分类列表
			isRefreshing = true ;
			categoryPage = 1;
			requesCategoryContent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按返回键要执行的动作
	 */
	private void goBack() {
		// At the base level, back leaves the channel through exitListener and does nothing if none
		// is set. Above it, back returns to the category layout, which still holds its loaded
		// items, and restores categoryTitle.
		if (currentLevel == baseLevel) {
			
			if (exitListener != null) {
				exitListener.exitThirdChannelView();
			}
			
		}else{
			currentLevel -- ;
			CommonUtils.setViewVisibilityState(categoryContentLayout,View.VISIBLE);
			CommonUtils.setViewVisibilityState(songListContentLayout,View.GONE);
			CommonUtils.showTextViewContent(titleView,categoryTitle);
		}
	}
	
	/**
	 * 获取分类内容
	 */
	public void requesCategoryContent() {
		
		showWaitDialog(R.string.loading_please_wait);
		
		CommonUtils.showTextViewContent(titleView,categoryTitle);
		CommonUtils.setViewVisibilityState(categoryErrorView,View.GONE);
		
		// On refresh the list is hidden and emptied, so old rows are not shown while page 1 loads.
		if (isRefreshing) {
			CommonUtils.setViewVisibilityState(categoryPullView,View.GONE);
			if (categoryAdapter != null) {
				categoryAdapter.clear();
			}
		}
		
		// The outcome is handled when messageHandler gets 1010 (success) or 1009 (failure).
		dataRequester.getCategoryContent(context, messageHandler, openId, categoryId, categoryPage, pageSize);
	}
	
	/**
	 * 退出第三方频道的回调接口
	 */
	public void setOnExitThirdChannelListener(ThirdChannelCallback exitListener){
		this.exitListener = exitListener ; 
	}

	/**
	 * 初始化界面View
	 */
	@SuppressLint("InflateParams")
	private void initViews(View containerView) {
		initFooterView();
		rootView = (LinearLayout) containerView.findViewById(R.id.llyt_kaola_parent_view);
		CommonUtils.setViewVisibilityState(rootView, View.VISIBLE);
		
		backButton = (ImageView)rootView.findViewById(R.id.iv_second_back);
		titleView = (TextView)rootView.findViewById(R.id.tv_title);

		//分类内容
		categoryAdapter = new SongAdapter(context);
		categoryContentLayout = (RelativeLayout)rootView.findViewById(R.id.rlyt_second_main_content) ;
		
		categoryPullView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_category_content);
		// Pull gestures are off, so new pages load only through the last-item listener.
		categoryPullView.setMode(Mode.DISABLED);
		categoryListView = categoryPullView.getRefreshableView();
		// isSelectable false keeps the footer from acting as an item; footerView must already be
		// inflated, which is why initFooterView runs first.
		categoryListView.addFooterView(footerView, null, false);
		categoryErrorView = (TextView) rootView.findViewById(R.id.tv_second_network_error);
		categoryListView.setAdapter(categoryAdapter);
		
		//指定分类内容
		songListAdapter = new SongListAdapter3(context);
		songListContentLayout = (RelativeLayout)rootView.findViewById(R.id.rlyt_thirdly_main_content) ;
		View topView = LayoutInflater.from(context).inflate(R.layout.view_song_list_top, null);
		songListPullView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_thirdly);
		songListPullView.setMode(Mode.DISABLED);
		songListView = songListPullView.getRefreshableView();
		songListView.addFooterView(footerView, null, false);
		songListErrorView = (TextView) rootView.findViewById(R.id.tv_thirdly_network_error);
		// The header adds rows before the tracks, so a clicked position is reduced by 2 before it
		// indexes songLists.
		songListView.addHeaderView(topView);
		songListPullView.setAdapter(songListAdapter);
		
	    songListCoverView = (ImageView)rootView.findViewById(R.id.iv_song_list_bg_photo);
	    playAllView = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
	    
		setLoadMoreListeners();
		setClickListeners();
		setItemClickListeners();
	}
	
	private void initFooterView(){
		if (context != null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
			footerTextView = (TextView)footerView.findViewById(R.id.tv_refresh_data);
			footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		}
	}
	
	private void setItemClickListeners() {

		categoryListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A category click moves one level down. It resets paging and the finished flag,
				// takes the item's cover, title, id and type as the target of the track request,
				// swaps the two layouts and asks for page 1.
				SongInfo info = (SongInfo) parent.getAdapter().getItem(position);
				if (info != null) {
					currentLevel ++ ;
					isRefreshing = true;
					songListLoadFinished = false;
					songListPage = 1;
					coverUrl = info.getCover_url();
					songListTitle = info.getTitle();
					categoryId = info.getId();
					contentType = info.getType();
					if (songListAdapter != null) {
						songListAdapter.setNeedContrastPhoto(true);
					}
					CommonUtils.setViewVisibilityState(categoryContentLayout,View.GONE);
					CommonUtils.setViewVisibilityState(songListContentLayout,View.VISIBLE);
					requestAssignCategoryContent();
				}
			}
		});
		
		songListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SongListInfo info = (SongListInfo) parent.getAdapter().getItem(position);
				if (info != null) {
					playSongList(position - 2);
				}
			}
		});
	}

	private void setClickListeners(){
		backButton.setOnClickListener(this);
		categoryErrorView.setOnClickListener(this);
		songListErrorView.setOnClickListener(this);
		playAllView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playSongList(0);
			}
		});
	}
	private void setLoadMoreListeners() {

		// Runs each time the end of the list comes into view, so one scroll to the bottom can post
		// one page request.
		categoryPullView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (categoryLoadFinished) {
					CommonUtils.setViewVisibilityState(footerView,View.VISIBLE);
					showLoadFinished();
				} else {
					CommonUtils.setViewVisibilityState(footerView,View.VISIBLE);
					CommonUtils.setViewVisibilityState(footerProgressBar,View.VISIBLE);
					CommonUtils.showTextViewContent(context,footerTextView,R.string.loading);
					// Message 105 goes to messageHandler, which requests the next category page;
					// 106 does the same for the song list.
					CommonUtils.customSendEmptyMessage(messageHandler, 105);
				}
			}
		});
		
		songListPullView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (songListLoadFinished) {
					CommonUtils.setViewVisibilityState(footerView,View.VISIBLE);
					showLoadFinished();
				} else {
					CommonUtils.setViewVisibilityState(footerView,View.VISIBLE);
					CommonUtils.setViewVisibilityState(footerProgressBar,View.VISIBLE);
					CommonUtils.showTextViewContent(context,footerTextView,R.string.loading);
					CommonUtils.customSendEmptyMessage(messageHandler, 106);
				}
			}
		});
	};
	
	//---------------------------  加载更多  -----------------------
	
	private void showLoadFinished(){
		CommonUtils.setViewVisibilityState(footerProgressBar,View.GONE);
		CommonUtils.showTextViewContent(context,footerTextView,R.string.has_been_fully_loaded);
	}
	
	/**
	 * Same flow as requesCategoryContent for level 3, except that a refresh also sets
	 * songListTotalSize back to 0. Results return as 1012 or 1011, and contentType is passed along
	 * with the id.
	 */
	private void requestAssignCategoryContent() {
		showWaitDialog(R.string.loading_please_wait);
		
		CommonUtils.showTextViewContent(titleView,songListTitle);
		CommonUtils.setViewVisibilityState(songListErrorView,View.GONE);
		
		if (isRefreshing) {
			CommonUtils.setViewVisibilityState(songListPullView,View.GONE);
			if (songListAdapter != null) {
				songListAdapter.clear();
			}
			songListTotalSize = 0;
		}
		dataRequester.getAssignCategoryContent(context, messageHandler, contentType, openId, categoryId, songListPage, pageSize);
	}
	
	/**
	 * 根据级别刷新数据
	 */
	private void refreshByLevel() {
		// Only levels 2 and 3 load data; any other value shows a tip with that level.
		switch (currentLevel) {
		case 2:
			requesCategoryContent();
			break;
		case 3:
			requestAssignCategoryContent();
			break;
		default:
			CommonUtils.showTip(context, "wrong level：" + currentLevel);
			break;
		}
	}
	
	/**
	 * 对外接口   刷新第三方频道数据
	 * @param level  表示级别
	 * @param title    频道名称
	 * @param categoryId  频道Id  
	 * @param contentType 内容类型
	 * @param coverUrl  频道的封面URL
	 */
	public void showKaolaView(int level, String title, String categoryId, String contentType, String coverUrl) {
		
		// Reuses this view for another entry. It resets level, ids and both page counters to 1,
		// shows the layout that matches the level and loads it, but unlike the constructor it does
		// not re-read openid.
		this.baseLevel = level;
		this.currentLevel = level;
		this.categoryId = categoryId;
		this.contentType = contentType;
		this.coverUrl = coverUrl;
		this.categoryPage = 1;
		this.songListPage = 1;
		if (this.baseLevel == 2) {
			this.categoryTitle = title;
		}else{
			this.songListTitle = title;
		}
		CommonUtils.setViewVisibilityState(categoryContentLayout, level == 2 ? View.VISIBLE : View.GONE);
		CommonUtils.setViewVisibilityState(songListContentLayout, level == 2 ? View.GONE : View.VISIBLE);
		refreshByLevel();
	}
	

	//-----------------------------  handleMessage -----------------
	
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				onAppInitFailed();
				break;
				
			case 1002:
				onAppInitSuccess();
				break;
				
			case 1005:
				onActivateDeviceFailed();
				break;
				
			case 1006:
				onActivateDeviceSuccess();
				break;
				
			case 1010:
				onCategoryContentSuccess(msg);
				break;
				
			case 1009:
				onCategoryContentFailed();
				break;
				
			case 1012:
				onAssignContentSuccess(msg);
				break;
				
			case 1011:
				onAssignPlaylistFailed();
				break;
				
			case CommonWaitDialog.DISMISS_WAITDIALOG:
				onWaitDialogCancel();
				break;
				
			case 105:
				categoryPage ++;
				requesCategoryContent();
				break;
				
			case 106:
				songListPage ++;
				requestAssignCategoryContent();
				break;

			}
		}
	};
	
	/**
	 * When app init fails, device activation is tried next, and its result returns as 1006 or
	 * 1005.
	 */
	private void onAppInitFailed() {
		Logger.e(TAG, "考拉应用初始化失败，调用激活设备的接口");
		dataRequester.postActivateCurrentEquipment(context, messageHandler);
	}
	
	private void onActivateDeviceFailed() {
		dismissWaitDialog();
		Logger.e(TAG, "考拉激活设备失败");
		if (context != null && context.getResources() != null) {
			CommonUtils.showTip(context,R.string.failed_to_initialize_please_open_to_try_again);
		}
	}
	
	private void onActivateDeviceSuccess() {
		Logger.i(TAG, "考拉激活设备成功");
		dismissWaitDialog();
		openId = preferences.getString("openid", null);
		refreshByLevel();
	}
	
	private void onAppInitSuccess() {
		dismissWaitDialog();
		openId = preferences.getString("openid", null);
		Logger.i(TAG, "考拉应用初始化成功 openid:" + openId);
		refreshByLevel();
	}
	
	/**
	 * Acts only while a dialog is shown: it cancels the pending client requests and releases the
	 * dialog.
	 */
	private void onWaitDialogCancel() {
		if (waitDialogShown) {
			cancelRequests();
			dismissWaitDialog();
		}
	}
	
	private void onAssignPlaylistFailed() {
		Logger.e(TAG, "获取指定播放列表失败");
		// The footer is hidden and the finished flag cleared, so reaching the end of the list
		// again sends another request.
		CommonUtils.setViewVisibilityState(footerView,View.INVISIBLE);
		songListLoadFinished = false;
		dismissWaitDialog();
		
		showSongListError("");
	}
	
	private void onCategoryContentFailed() {
		Logger.i(TAG, "获取分类内容失败");
		CommonUtils.setViewVisibilityState(footerView,View.INVISIBLE);
		categoryLoadFinished = false;
		dismissWaitDialog();
		showCategoryError("");
	}
	
	/**
	 * The parsed tracks replace songLists, which playSongList reads when building the play queue.
	 */
	private void onAssignContentSuccess(Message msg) {
		if (msg == null) {
			Logger.e(TAG, "can't excute handler_assign_category_content_success");
			return;
		}
		Logger.i(TAG, "获取指定播放列表成功");
		dismissWaitDialog();
		ImageLoader.getInstance().displayImage(coverUrl, songListCoverView, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
		songLists = KaolaDataHandler.getSongListData(msg,contentType);
		
		// Only type "0" stores the server's total; for other types the total keeps its earlier
		// value, which is 0 after a refresh.
		if (contentType.equals("0")) {
			this.songListTotalSize = KaolaDataHandler.total_size;
		}
		

		int size = songLists.size();

		if (size <= 0) {

			showSongListError("列表内容为空");
		} else {

			if (songListAdapter != null) {
				songListAdapter.setItems(songLists,false);
				songListAdapter.notifyDataSetChanged();
			}
			
			CommonUtils.setViewVisibilityState(songListErrorView,View.GONE);
			CommonUtils.setViewVisibilityState(songListPullView,View.VISIBLE);
		}
		
		if (songListPullView != null) {
			// Loading ends on a short page or on a page whose size matches the total. With
			// pageSize 30, a reply of 12 items ends it, and 30 items with total 30 ends it, but 30
			// items out of 75 keeps it open.
			if (size < pageSize || size == songListTotalSize) {
				songListLoadFinished = true;
				CommonUtils.setViewVisibilityState(footerView,View.VISIBLE);
				showLoadFinished();

			} else {
				CommonUtils.setViewVisibilityState(footerView,View.INVISIBLE);
				songListLoadFinished = false;
			}
		}
		
		if (isRefreshing) {
			if (songListView != null) {
				songListView.scrollTo(0, 0);
				songListView.setSelection(0);
			}
		}
		
		// Cleared after each success, so later page requests keep the adapter's contents.
		isRefreshing = false;
		
	}

	
	/**
	 * A null parse result shows KaolaDataHandler.errorHint and returns early, leaving isRefreshing
	 * and categoryLoadFinished unchanged.
	 */
	private void onCategoryContentSuccess(Message msg) {
		if (msg == null) {
			Logger.e(TAG, "can't excute handler_category_content_success");
			return;
		}
		Logger.i(TAG, "获取分类内容成功");
		dismissWaitDialog();
		categorySongs = KaolaDataHandler.getCategoryContent(msg);
		
		if (categorySongs == null) {
			showCategoryError(KaolaDataHandler.errorHint);
			return;
		}

		int size = categorySongs.size();

		if (size <= 0) {

			showCategoryError("列表内容为空");
		} else {

			if (categoryAdapter != null) {
				categoryAdapter.setItems(categorySongs);
				categoryAdapter.notifyDataSetChanged();
			}
			
			CommonUtils.setViewVisibilityState(categoryErrorView,View.GONE);
			CommonUtils.setViewVisibilityState(categoryPullView,View.VISIBLE);
		}
		
		if (categoryPullView != null) {
			// Category paging has no total, so only a page shorter than 30 ends it.
			if (size < pageSize) {
				categoryLoadFinished = true;
				CommonUtils.setViewVisibilityState(footerView,View.VISIBLE);
				showLoadFinished();

			} else {
				CommonUtils.setViewVisibilityState(footerView,View.INVISIBLE);
				categoryLoadFinished = false;
			}
		}
		if (isRefreshing) {
			if (categoryListView != null) {
				categoryListView.scrollTo(0, 0);
				categoryListView.setSelection(0);
			}
		}
		
		isRefreshing = false;
	}
	
	/**
	 * The error text takes the list's place; tapping it reloads page 1 through onClick.
	 */
	private void showCategoryError(String str){
		CommonUtils.setViewVisibilityState(categoryErrorView,View.VISIBLE);
		CommonUtils.showTextViewContent(categoryErrorView,str);
		CommonUtils.setViewVisibilityState(categoryPullView,View.GONE);
	}
	
	private void showSongListError(String str){
		CommonUtils.setViewVisibilityState(songListErrorView, View.VISIBLE);
		CommonUtils.showTextViewContent(songListErrorView,str);
		CommonUtils.setViewVisibilityState(songListPullView,View.GONE);
	}
	
	// 显示加载数据等待框
	private void showWaitDialog(int wait_msgid) {
		if (context != null  && waitDialog == null) {
			waitDialog = new CommonWaitDialog(context, true);
		}
		if (waitDialog != null && context != null && ((ChannelActivity)context).isActivityRun()) {
			waitDialog.showWaitDialog(messageHandler, wait_msgid);
			waitDialogShown = true ;
		}
	}
	
	/**
	 * 播放列表
	 * @param startPosition 开始播放的序号
	 */
	private void playSongList(int startPosition){
		
			if (!DeviceConnectManager.isConnectDevice(context)) {
				return;
			}
			ArrayList<MpdSong> songs = new ArrayList<MpdSong>(songLists.size());
			for(int i = 0 ; i < songLists.size() ; i ++){
				SongListInfo info = songLists.get(i);
				MpdSong song = HomeFragment.getMpdSongObject("考拉FM",info.getId(),info.getCover_url(),info.getTitle(),info.getUrl_default(),"","","");
				songs.add(song);
			}
			// startPosition must be a valid index into songLists; 0 is what "play all" passes.
			SongListInfo info = songLists.get(startPosition);
			String title = "";
			if (info != null) {
				title = info.getTitle();
			}
			List<String> urlLists = MpdServiceHelper.getSongUrlList(10,songs,null,false);
			if(PlayInfluenceHelper.isPlayingInfluenceTask()){
				PlayInfluenceHelper.showComfirmPlayDialog(context, "addSongsListToPlayListAndPlay",songListAdapter, title, urlLists, startPosition, true);
				return ;
			}
			sendNowPlayingBroadcast(title);
			AppStateHelper.setSongTitleForApplication(context, title);
			if (songListAdapter != null) {
				songListAdapter.notifyDataSetChanged();
			}
			DeviceConnectManager.addSongsToPlayListAndPlay(context, urlLists, startPosition, true);
			logRankingEvents();
			KaolaFragment.PLAY_NOW = true ;
	}
	
	private void sendNowPlayingBroadcast(String songName) {
		Intent intent = new Intent();
		intent.putExtra("Title", songName);
		intent.putExtra("Artist", "考拉FM");
		intent.setAction("NOW_PLAYING_INFO_UPDATE");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Logs three Flurry events per play, two of which carry songListTitle.
	 */
	private void logRankingEvents(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("allContentRanking_Name", "考拉FM");
		FlurryAgent.logEvent("allContentRanking", params);
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("PlaylistName", "考拉FM" + songListTitle);
		FlurryAgent.logEvent("allPlaylistRanking", params2);
		Map<String, String> params3 = new HashMap<String, String>();
		params3.put("SonglistName", songListTitle);
		FlurryAgent.logEvent("kaolaSonglistRanking", params3);
	}
	
	/**
	 * 取消所有请求
	 */
	private void cancelRequests(){
		if (dataRequester != null) {
			dataRequester.cancleRequestQueue();
		}
	}
}
