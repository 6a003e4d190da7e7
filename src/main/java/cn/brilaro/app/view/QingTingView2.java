/*
 * Presents a three-level radio browser (categories, then items, then programs) inside a channel
 * screen and starts playback of the chosen programs on the connected device. Construction wires
 * the views and asks the API for an access token; a successful token reply shows the layout for
 * the current level and requests its data. Every network reply, page request and wait-dialog
 * dismissal comes back as a message on one Handler, which fills adapters, advances or rolls back
 * the shared page counter and end flags, and shows error views. Row clicks move down a level, the
 * back key moves up, and at the root level the exit listener is told to close the view. The
 * context must be a ChannelActivity, because the dialog code casts it.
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

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.callback.ThirdChannelCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.fragment.DragonflyFragment;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.QingTingApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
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

public class QingTingView2 implements View.OnClickListener {
	// 此Handler处理获取Token、类别列表、条目列表、节目列表以及加载下一页
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case QingTingApi.MSG_GET_TOKEN_SUCCESS:
				// Resetting the counter to 1 gives a later token failure the full retry budget
				// again.
				tokenRetryCount = 1;
				Logger.i(TAG, "获取accessToken成功，开始获取分类列表");
				loadCurrentLevel();
				break;

			case QingTingApi.MSG_GET_TOKEN_FAILURE:
				// The counter starts at 1: the first failure makes it 2 and retries, the second
				// makes it 3 and gives up, so at most two token requests are made per budget.
				tokenRetryCount += 1;
				if (tokenRetryCount < 3) {
					requestAccessToken();
				} else {
					// 重试次数用尽
					dismissWaitDialog();
					CommonUtils.showTip(context, R.string.failed_to_initialize_please_open_to_try_again);
				}
				break;

			case QingTingApi.MSG_GET_CATEGORIES_SUCCESS:
				Logger.i(TAG, "类别列表获取成功");
				handleCategoriesResult(msg);
				break;

			case QingTingApi.MSG_GET_CATEGORIES_FAILURE:
				Logger.e(TAG, "类别列表获取失败");
				dismissWaitDialog();
				// The failure message carries its error text in obj, and that text is shown in the
				// tappable categories error view.
				String text = (String)msg.obj;
				CommonUtils.setViewVisibilityState(categoriesErrorView, View.VISIBLE);
				CommonUtils.showTextViewContent(categoriesErrorView, text);
				break;
				
			case QingTingApi.MSG_GET_ITEMS_SUCCESS:
				handleItemsResult(msg);
				// The flag is cleared only after handleItemsResult has read it, so the result
				// handler can tell a fresh load from an appended page.
				reloading = false;
				break;

			case QingTingApi.MSG_GET_ITEMS_FAILURE:
				CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
				// Clearing the end flag lets the next scroll to the bottom try the failed page
				// again.
				itemsEnd = false;
				if (reloading) {
					// 重新加载reload网络错误
					dismissWaitDialog();
					CommonUtils.setViewVisibilityState(itemsErrorView, View.VISIBLE);
				} else {
					CommonUtils.showTip(context, R.string.load_data_failed);
					// Steps the page back so the next load-more message re-requests the same page;
					// for example, if page 3 fails, currentPage goes to 2, and the next message
					// 107 raises it to 3 again. It never drops below 1, because requestItems
					// rejects page indexes that are not positive.
					if (currentPage > 1) {
						currentPage -= 1;
					}
				}
				reloading = false;
				break;

			case QingTingApi.MSG_GET_PROGRAMS_SUCCESS:
				handleProgramsResult(msg);
				reloading = false;
				break;

			case QingTingApi.MSG_GET_PROGRAMS_FAILURE:
				Logger.e(TAG, "获取歌曲列表失败消息");
				CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
				// Same recovery as for items: the footer is hidden, the end flag is cleared, and
				// either the error view is shown (reload) or the page number is rolled back
				// (paging).
				programsEnd = false;
				if (reloading) {
					// 重新加载，reload网络错误
					dismissWaitDialog();
					CommonUtils.setViewVisibilityState(programsErrorView, View.VISIBLE);
				} else {
					CommonUtils.showTip(context, R.string.load_data_failed);
					if (currentPage > 1) {
						currentPage -= 1;
					}
				}
				reloading = false;
				break;

			case CommonWaitDialog.DISMISS_WAITDIALOG:
				// Pending requests are cancelled only while this view believes its dialog is up,
				// so a dismissal of a dialog that is no longer tracked has no effect.
				if (waitDialogShowing) {
					cancelRequests();
					dismissWaitDialog();
				}
				break;

			case 107:
				// 条目下一页
				currentPage += 1;
				requestItems(categoryId, itemId, currentPage, currentAccessToken());
				break;

			case 108:
				// 节目下一页
				currentPage += 1;
				requestPrograms(songListId, currentPage, currentAccessToken());
				break;

			default:
				break;
			}

			return true;
		}
	});
	private static final String TAG = "QingTingView";
	public static boolean PLAY_NOW;

	/**
	 * A page with fewer entries than this is taken as the last page; the value is also handed to
	 * the device along with the current page when playback starts.
	 */
	private static final int PAGE_SIZE = 30;
	private Context context;
	/**
	 * Prefix joined with each program's default path to build the playback URLs sent to the
	 * device.
	 */
	private final String baseUrl = "http://wsod.qingting.fm";
	
	private LinearLayout rootView;// 添加QingTingView的Root节点，方便中间进行隐藏等操作
	private ImageView backButton;
	private TextView titleView;

	private SongAdapter categoriesAdapter;
	private RelativeLayout categoriesLayout;
	private ListView categoriesListView;

	private SongAdapter itemsAdapter;
	private RelativeLayout itemsLayout;
	private PullToRefreshListView itemsRefresher;
	private ListView itemsListView;

	private SongListAdapter3 programsAdapter;
	private RelativeLayout programsLayout;
	private PullToRefreshListView programsRefresher;
	private ListView programsListView;

	private TextView itemsErrorView;
	private TextView categoriesErrorView;
	private TextView programsErrorView;

	private View subheadingView;// layout_subheading
	private ImageView coverView;  // 歌单的背景图片

	private TextView introView;
	private TextView playAllView;
	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;

	/**
	 * Shared by the items and programs levels; each entry into a level resets it to 1, and
	 * load-more messages raise it.
	 */
	private int currentPage = 1; // 用于表示获取列表和歌单时的第几页
	private int currentLevel; // 当前层级
	/**
	 * The level at which the back key leaves the whole view instead of going up one level.
	 */
	private int rootLevel; // 起始层级：类别为2，仪表盘为3，歌单为4
	private CommonWaitDialog waitDialog;
	/**
	 * Set while a wait dialog shown by this class is up; the dismissal message checks it before
	 * cancelling requests.
	 */
	private boolean waitDialogShowing;
	/**
	 * Counts token attempts for the retry rule in the Handler.
	 */
	private int tokenRetryCount = 1;

	private ThirdChannelCallback exitListener;

	private QingTingApi requester;
	private boolean reloading = false; // 为true时为重新加载，显示等待框并清空旧数据

	/**
	 * Holds every page fetched so far for the current item list; each result appends to it and
	 * hands the whole list to the adapter.
	 */
	private List<SongInfo> itemsData = new ArrayList<SongInfo>();// 用于存储json数据结果
	private List<SongListInfo> programsData = new ArrayList<SongListInfo>();

	private int categoryId; // 如果是类别，存储id，如果是仪表盘，存储上层节点Id
	private String categoryTitle; // 根节点类别
	private int itemId;
	private String itemTitle;

	private int songListId;
	private String songListTitle;
	private String coverUrl;  // 专辑图片地址
	private String songListDescription; // 歌单描述

	/**
	 * True once a short or empty page has arrived; while it is set, scrolling to the bottom shows
	 * the fully-loaded footer instead of requesting more.
	 */
	private boolean itemsEnd = false; // 用于判断仪表盘是否加载全部
	private boolean programsEnd = false;
	/**
	 * The meaning of id depends on rootLevel: at level 2 it is the category; at level 3 it is the
	 * item, with parenId as its category; at level 4 it is the song list, and the cover and
	 * description are kept for the header. Views are bound before the token request, because its
	 * reply goes straight to loadCurrentLevel, which uses them.
	 */
	public QingTingView2(Context context, View qingTingView, int rootLevel, String title, int id, int parenId, String coverUrl, String description) {
		super();
		this.context = context;
		this.rootLevel = rootLevel;
		currentLevel = rootLevel;
		if (currentLevel == 2) {
			categoryTitle = title;
			this.categoryId = id;
		} else if (currentLevel == 3) {
			itemTitle = title;
			this.categoryId = parenId;
			this.itemId = id;
		} else if (currentLevel == 4) {
			songListTitle = title;
			this.coverUrl = coverUrl;
			songListDescription = description;
			songListId = id;
		}
		initViews(qingTingView);
		requester = new QingTingApi();
		CommonUtils.showTextViewContent(titleView, title);
		requestAccessToken();
	}

	/**
	 * Dismisses only while the hosting ChannelActivity still runs. Dropping the reference makes
	 * the next showWaitDialog build a fresh dialog.
	 */
	public void dismissWaitDialog() {
		if (waitDialog != null && context != null) {
			if(((ChannelActivity) context).isActivityRun()) {
				waitDialog.dismissWaitDialog();
				waitDialogShowing = false;
				waitDialog = null;
			}
		}
	}

	public View getQingTingView() {
		return rootView;
	}

	// 处理返回键事件
	public void handleBackKey() {
		if (currentLevel == rootLevel) {
			if (categoriesAdapter != null) {
				categoriesAdapter.clear();
				categoriesAdapter.notifyDataSetChanged();
			}
			if (itemsAdapter != null) {
				itemsAdapter.clear();
				itemsAdapter.notifyDataSetChanged();
			}
			if (programsAdapter != null) {
				programsAdapter.clear();
				programsAdapter.notifyDataSetChanged();
			}
			if (exitListener != null) {
				exitListener.exitThirdChannelView();
			}
		} else {

			if (currentLevel == 3) {
				CommonUtils.setViewVisibilityState(categoriesLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(itemsLayout, View.GONE);
				CommonUtils.showTextViewContent(titleView, categoryTitle);

			} else if (currentLevel == 4) {
				CommonUtils.setViewVisibilityState(itemsLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(programsLayout, View.GONE);
				CommonUtils.showTextViewContent(titleView, itemTitle);
			}
			currentLevel -= 1;
		}
	}

	// ////////////////////////////////////////////////Private
	// Methods//////////////////////////////////////////////////////

	// 获取令牌
	private void requestAccessToken() {
		// The reply arrives on the handler as a token success or failure message.
		if (requester != null) {
			requester.checkAccessToken(context, handler);
		}
	}

	// 按当前层级显示对应布局并请求数据
	private void loadCurrentLevel() {
		if (currentLevel == 2) {
			CommonUtils.setViewVisibilityState(categoriesLayout, View.VISIBLE);
			CommonUtils.setViewVisibilityState(itemsLayout, View.GONE);
			CommonUtils.setViewVisibilityState(programsLayout, View.GONE);
			requestCategories(categoryId, currentAccessToken());
		} else if (currentLevel == 3) {
			CommonUtils.setViewVisibilityState(categoriesLayout, View.GONE);
			CommonUtils.setViewVisibilityState(itemsLayout, View.VISIBLE);
			CommonUtils.setViewVisibilityState(programsLayout, View.GONE);
			requestItems(categoryId, itemId, currentPage, currentAccessToken());
		} else if (currentLevel == 4) {
			CommonUtils.setViewVisibilityState(categoriesLayout, View.GONE);
			CommonUtils.setViewVisibilityState(itemsLayout, View.GONE);
			CommonUtils.setViewVisibilityState(programsLayout, View.VISIBLE);
			requestPrograms(songListId, currentPage, currentAccessToken());
		} else {
			CommonUtils.setViewVisibilityState(categoriesLayout, View.GONE);
			CommonUtils.setViewVisibilityState(itemsLayout, View.GONE);
			CommonUtils.setViewVisibilityState(programsLayout, View.GONE);
			CommonUtils.showTip(context, "wrong level：" + currentLevel);
		}
	}

	/**
	 * Returns the empty string when there is no requester, so the request methods always get a
	 * non-null token argument.
	 */
	private String currentAccessToken() {
		if (requester == null) {
			return "";
		}
		return requester.getAccess_token();
	}

	/**
	 * Unlike the item and program resets, this one always shows the wait dialog and empties the
	 * adapter, because categories are not paged.
	 */
	private void resetCategoriesView() {
		showWaitDialog(R.string.loading_please_wait);
		if (categoriesErrorView != null) {
			if (categoriesErrorView.getVisibility() == View.VISIBLE) {
				categoriesErrorView.setVisibility(View.GONE);
			}
		}
		if (categoriesAdapter != null) {
			categoriesAdapter.clear();
		}
	}

	/**
	 * Only a reload hides the list and clears both adapter and data; when loading the next page,
	 * earlier rows stay so the new page is appended below them.
	 */
	private void resetItemsView() {
		CommonUtils.setViewVisibilityState(itemsErrorView, View.GONE);
		if (reloading) {
			// 重新加载时显示等待框并清空旧数据
			showWaitDialog(R.string.loading_please_wait);
			CommonUtils.setViewVisibilityState(itemsListView, View.GONE);
			CommonUtils.setViewVisibilityState(itemsRefresher, View.GONE);
			if (itemsAdapter != null) {
				itemsAdapter.clear();
			}
			if (itemsData != null) {
				itemsData.clear();
			}
		}
	}

	private void resetProgramsView() {
		// Refreshes the description header on every program request, including next-page requests.
		showSongListIntro();
		CommonUtils.setViewVisibilityState(programsErrorView, View.GONE);
		if (reloading) {
			// 重新加载reload
			showWaitDialog(R.string.loading_please_wait);
			CommonUtils.setViewVisibilityState(programsListView, View.GONE);
			CommonUtils.setViewVisibilityState(programsRefresher, View.GONE);
			if (programsAdapter != null) {
				programsAdapter.clear();
			}
			if (programsData != null) {
				programsData.clear();
			}
		}
	}

	/**
	 * One footer view serves both the items and programs lists, and it must exist before initViews
	 * attaches it.
	 */
	private void inflateFooter() {
		if (context != null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
			footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		}
	}

	// 处理仪表盘数据，尤其分页
	private void handleItemsResult(Message msg) {
		// Dismisses the dialog first, so it closes even when the guard below returns early.
		dismissWaitDialog();
		if (msg == null || itemsListView == null || itemsAdapter == null || itemsErrorView == null
				|| itemsRefresher == null) {
			Logger.e(TAG, "can't excute handler_items_list_success");
			return;
		}
		@SuppressWarnings("unchecked")
		List<SongInfo> list_DragonflyItemsInfo = (ArrayList<SongInfo>) msg.obj;
		if (list_DragonflyItemsInfo != null && list_DragonflyItemsInfo.size() > 0) {
			// 分页 updateUI，并且滑动到底部相应事件处理
			itemsData.addAll(list_DragonflyItemsInfo);
			itemsAdapter.setItems(itemsData);
			itemsAdapter.notifyDataSetChanged();
			// A reload hid the list in resetItemsView, so it is shown again here and scrolled to
			// the first row.
			if (reloading) {
				CommonUtils.setViewVisibilityState(itemsListView, View.VISIBLE);
				CommonUtils.setViewVisibilityState(itemsRefresher, View.VISIBLE);
				CommonUtils.listViewScrollTop(itemsListView);
			}

			int size = list_DragonflyItemsInfo.size();
			if (size == 0) {
				CommonUtils.setViewVisibilityState(itemsErrorView, View.VISIBLE);
				CommonUtils.setViewVisibilityState(itemsListView, View.GONE);
				CommonUtils.setViewVisibilityState(itemsRefresher, View.GONE);
			} else {
				CommonUtils.setViewVisibilityState(itemsErrorView, View.GONE);
			}
			// Page length decides the end: 12 rows (fewer than 30) marks the list finished and
			// shows the fully-loaded footer, while exactly 30 keeps paging on and hides the footer
			// until the next scroll.
			if (size < PAGE_SIZE && size != 0) {
				itemsEnd = true;
				ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
				showFullyLoaded();
			} else {
				ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.INVISIBLE);
				itemsEnd = false;
			}
		} else {
			CommonUtils.showTip(context, "list_DragonflyItemsInfo is empty");
			// An empty or missing page turns the pull mode off and marks the list as finished.
			itemsRefresher.setMode(PullToRefreshBase.Mode.DISABLED);
			itemsEnd = true;
			showFullyLoaded();
		}
	}

	// 处理歌单数据，尤其分页
	private void handleProgramsResult(Message msg) {
		dismissWaitDialog();
		// The cover loads on every program result, before the guard, with a default song-list
		// cover as the display option.
		ImageLoader.getInstance().displayImage(coverUrl, coverView,DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
		if (msg == null || programsListView == null || programsAdapter == null || programsRefresher == null) {
			Logger.e(TAG, "can't excute handler_programs_list_success");
		} else {
			@SuppressWarnings("unchecked")
			List<SongListInfo> list_DragonflyProgramsInfo = (ArrayList<SongListInfo>) msg.obj;
			if (list_DragonflyProgramsInfo != null && list_DragonflyProgramsInfo.size() > 0) {
				
				// Each program gets a base64 playback descriptor, built from its title, id and
				// cover and a URL of base prefix + default path + "?deviceid=" + this device's id,
				// before it is added to the shared list.
				List<SongListInfo> songListInfos = new ArrayList<SongListInfo>();
				for (int i = 0; i < list_DragonflyProgramsInfo.size(); i++) {
					SongListInfo songListInfo = list_DragonflyProgramsInfo.get(i);
                    String id = songListInfo.getId();
                    String cover_url = songListInfo.getCover_url();
                    String title = songListInfo.getTitle();
                    
					String url = baseUrl + songListInfo.getUrl_default() + "?deviceid=" + ProtocolApi.getDeviceID();
					String url_base64 = HomeFragment.getUrlBase64(3,
							title, id, cover_url, title, url,
							"", "", false);
					songListInfo.setUrl_base64(url_base64);
					songListInfos.add(songListInfo);
				}
				programsData.addAll(songListInfos);
				// As with items, programsData grows page by page and the adapter always receives
				// the whole accumulated list.
				programsAdapter.setItems(programsData, false);
				programsAdapter.notifyDataSetChanged();
				if (reloading) {
					CommonUtils.setViewVisibilityState(programsListView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(programsRefresher, View.VISIBLE);
					CommonUtils.listViewScrollTop(programsListView);
				}
				int size = list_DragonflyProgramsInfo.size();
				if (size == 0) {
					CommonUtils.setViewVisibilityState(programsErrorView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(programsListView, View.GONE);
					CommonUtils.setViewVisibilityState(programsRefresher, View.GONE);
				} else {
					CommonUtils.setViewVisibilityState(programsErrorView, View.GONE);
				}
				// Same end-of-list rule as items: a page of 1 to 29 programs marks the end, and a
				// full page of 30 leaves more to fetch.
				if (size < PAGE_SIZE && size != 0) {
					programsEnd = true;
					CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
					showFullyLoaded();
				} else {
					CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
					programsEnd = false;
				}
			} else {
				// An empty or missing page turns the pull mode off and marks the programs as
				// finished.
				programsRefresher.setMode(PullToRefreshBase.Mode.DISABLED);
				programsEnd = true;
				showFullyLoaded();
			}
		}
	}

	// 处理分类结果
	private void handleCategoriesResult(Message msg) {
		// Categories arrive in one reply; a non-empty list replaces the adapter contents, and an
		// empty one shows a fixed empty-content text in the error view.
		dismissWaitDialog();
		if (msg == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<SongInfo> list_DragonflyCategoriesInfo = (ArrayList<SongInfo>) msg.obj;
		if (list_DragonflyCategoriesInfo != null && list_DragonflyCategoriesInfo.size() > 0) {
			// setAdpater
			categoriesErrorView.setVisibility(View.GONE);
			categoriesAdapter.setItems(list_DragonflyCategoriesInfo);
			categoriesAdapter.notifyDataSetChanged();
		} else {
			CommonUtils.setViewVisibilityState(categoriesErrorView, View.VISIBLE);
			CommonUtils.showTextViewContent(categoriesErrorView, "内容为空");
		}
	}

	/**
	 * Switches the shared footer from its spinner to the fully-loaded text; the callers decide
	 * whether the footer itself is visible.
	 */
	private void showFullyLoaded() {
		CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
		CommonUtils.showTextViewContent(context, footerText, R.string.has_been_fully_loaded);
	}

	// 向服务器请求子数据
	private void requestCategories(long categoryId, String accessToken) {
		// Resets the view before sending, so the wait dialog is up before any reply can dismiss
		// it.
		if (requester != null && context != null && handler != null) {
			resetCategoriesView();
			requester.categoriesList(context, handler, categoryId, accessToken);
		} else {
			Logger.e(TAG, "can't excute requesCategories");
		}
	}

	private void requestItems(long categoryId, long itemId, int pageIndex, String accessToken) {
		// A page index of 0 or less is refused, and only a log line is written.
		if (requester != null && context != null && handler != null && pageIndex > 0) {
			resetItemsView();
			requester.itemsList(context, handler, categoryId, itemId, pageIndex, accessToken); // 获取实体
		} else {
			Logger.e(TAG, "can't excute requesItems");
		}
	}

	private void requestPrograms(long songListId, int pageIndex, String accessToken) {
		// Same guard as requestItems; the program reply is handled by handleProgramsResult.
		if (requester != null && context != null && handler != null && pageIndex > 0) {
			resetProgramsView();
			requester.programsList(context, handler, songListId, pageIndex, accessToken); // 获取实体
		} else {
			Logger.e(TAG, "can't excute requesItems");
		}
	}

	/**
	 * Builds one playlist entry from every program in the list, not only the clicked one, and
	 * starts playback at the chosen index. Nothing happens when the list is empty, no device is
	 * connected, or the device cannot play this source.
	 */
	private void playSongList(final List<SongListInfo> songListInfoListData, final int position) {
		if (songListInfoListData != null && songListInfoListData.size() > 0) {
			if(!DeviceConnectManager.isConnectDevice(context)){
				return;
			}
			if (!ProtocolApi.isDeviceCanPlay(context, "蜻蜓.fm")) {
				return;
			}
			
			// 所有Items组合成为数组
			int size = songListInfoListData.size();
			ArrayList<MpdSong> all = new ArrayList<MpdSong>(size);
			for (int i = 0; i < size; i++) {
				SongListInfo songListInfo = songListInfoListData.get(i);
				// This URL puts a slash between the base prefix and the default path; it is built
				// per program, with the current cover as each entry's image.
				String qingting_url = baseUrl + "/" + songListInfo.getUrl_default() + "?deviceid=" + ProtocolApi.getDeviceID();
				MpdSong mpdSong =  HomeFragment.getMpdSongObject(
						"蜻蜓",
						songListInfo.getId(),
						coverUrl,
						songListInfo.getTitle(),
						qingting_url, 
						"", "", "");
				all.add(mpdSong);
			}

			// A non-zero position is lowered by one and 0 stays 0: the play-all button passes 0
			// and starts at index 0, while a program row at list position 2 arrives as 1 and also
			// maps to index 0.
			int playIndex = position != 0 ? position - 1 : position;
			SongListInfo songListInfo = songListInfoListData.get(playIndex);
			String currentSongTitle = songListInfo != null ? songListInfo.getTitle() : "";
			// A null URL list aborts playback before any state is changed.
			List<String> urls = MpdServiceHelper.getSongUrlList(3,all,null,false);
			if(urls == null){
				return;
			}
			
			// If an influence task is playing, the user must confirm in a dialog, which receives
			// the URLs and start index. Otherwise playback starts at once: the mini player and
			// stored title are updated, the list is sent with the song-list id and paging values,
			// Flurry events are logged and the play flag is set.
			if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
				PlayInfluenceHelper.showComfirmPlayDialog(context, "addSongsListToPlayListAndPlay", programsAdapter, currentSongTitle, urls, playIndex,true);
			} else {
				HomeFragment.sendBroadcastUpdateMiniPlayer(context, currentSongTitle, "蜻蜓");
				// keep song title
				AppStateHelper.setSongTitleForApplication(context, currentSongTitle);
				if (programsAdapter != null) {
					programsAdapter.notifyDataSetChanged();
				}
				DeviceConnectManager.addSongsToPlayListAndPlay(context, urls, playIndex,true, "qingting", String.valueOf(songListId), currentPage, PAGE_SIZE, "");
				reportFlurryEvents(songListInfo.getTitle());
				DragonflyFragment.PLAY_NOW = true;
			}
		} else {
			Logger.e(TAG, "can't excute programsPlay");
		}
	}

	// 上报Flurry排行榜统计事件
	private void reportFlurryEvents(String albumName) {
		Map<String, String> allContentRanking = new HashMap<String, String>();
		allContentRanking.put("allContentRanking_Name", "蜻蜓.fm");
		FlurryAgent.logEvent("allContentRanking", allContentRanking);
		Logger.e("Flurry", "蜻蜓专辑名称:" + albumName);

		Map<String, String> allPlaylistRanking = new HashMap<String, String>();
		allPlaylistRanking.put("PlaylistName", "蜻蜓.fm-" + albumName);
		FlurryAgent.logEvent("allPlaylistRanking", allPlaylistRanking);

		Map<String, String> qingtingFMRanking = new HashMap<String, String>();
		qingtingFMRanking.put("FMName", albumName);
		FlurryAgent.logEvent("qingtingFMRanking", qingtingFMRanking);
	}

	/**
	 * Called only when the user dismisses the wait dialog, so replies that would refill the lists
	 * are dropped.
	 */
	private void cancelRequests() {
		if (requester != null) {
			requester.cancleRequestQueue();
		}
	}

	/**
	 * The dialog is created lazily and reused until dismissWaitDialog drops it. It receives the
	 * handler so its dismissal can post DISMISS_WAITDIALOG back, and it is shown only while the
	 * activity runs.
	 */
	private void showWaitDialog(int messageId) {
		if(context != null && waitDialog == null) {
			waitDialog = new CommonWaitDialog(context, true);
		}
		if (waitDialog != null && context != null && ((ChannelActivity) context).isActivityRun()) {
			waitDialog.showWaitDialog(handler, messageId);
			waitDialogShowing = true;
		}
	}

	// 1.更改标题 2.根据层级显示不同布局并请求数据
	public void showQingTingView(int showLevel, String title, int id, int parenId, String coverUrl, String description) {
		rootLevel = showLevel;
		currentLevel = showLevel;
		currentPage = 1;
		itemsEnd = false;
		programsEnd = false;
		itemsData.clear();
		programsData.clear();
		if (currentLevel == 2) {
			categoryTitle = title;
			this.categoryId = id;
		} else if (currentLevel == 3) {
			itemTitle = title;
			this.categoryId = parenId;
			this.itemId = id;
		} else if (currentLevel == 4) {
			songListTitle = title;
			this.coverUrl = coverUrl;
			songListDescription = description;
			songListId = id;
		}
		CommonUtils.showTextViewContent(titleView, title);
		CommonUtils.setViewVisibilityState(rootView, View.VISIBLE);
		loadCurrentLevel();
	}

	/**
	 * The listener is called only from handleBackKey at the root level.
	 */
	public void setOnExitThirdChannelListener(ThirdChannelCallback exitListener) {
		this.exitListener = exitListener;
	}

	// //////////Setup Views/////////////
	private void initViews(View qingTingView) {
		inflateFooter();

		rootView = (LinearLayout) qingTingView.findViewById(R.id.layout_qingting_parent_view);
		
		subheadingView = rootView.findViewById(R.id.layout_subheading);
		CommonUtils.setViewVisibilityState(subheadingView, View.VISIBLE);
		
		backButton = (ImageView) rootView.findViewById(R.id.iv_second_back);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);

		categoriesAdapter = new SongAdapter(context);
		categoriesLayout = (RelativeLayout) qingTingView.findViewById(R.id.view_categories_main_content);
		categoriesListView = (ListView) qingTingView.findViewById(R.id.lv_categories);
		categoriesErrorView = (TextView) qingTingView.findViewById(R.id.tv_categories_network_error);
		categoriesListView.setAdapter(categoriesAdapter);

		itemsAdapter = new SongAdapter(context);
		itemsLayout = (RelativeLayout) qingTingView.findViewById(R.id.view_items_main_content);
		itemsRefresher = (PullToRefreshListView) qingTingView.findViewById(R.id.pullListView_items);

		// 设置不可刷新
		itemsRefresher.setMode(PullToRefreshBase.Mode.DISABLED);
		itemsListView = itemsRefresher.getRefreshableView();
		itemsListView.addFooterView(footerView, null, false);
		itemsRefresher.setAdapter(itemsAdapter);
		itemsErrorView = (TextView) qingTingView.findViewById(R.id.tv_items_network_error);

		programsAdapter = new SongListAdapter3(context);
		programsAdapter.setIsQingTing(true);
		View headerView = LayoutInflater.from(context).inflate(R.layout.view_song_list_top, null);
		programsLayout = (RelativeLayout) qingTingView.findViewById(R.id.view_programs_main_content);
		programsRefresher = (PullToRefreshListView) qingTingView.findViewById(R.id.lv_programs);

		programsRefresher.setMode(PullToRefreshBase.Mode.DISABLED);
		programsListView = programsRefresher.getRefreshableView();
		programsListView.addHeaderView(headerView);
		programsListView.addFooterView(footerView, null, false);
		programsErrorView = (TextView) qingTingView.findViewById(R.id.tv_dragonfly_programs_network_error);
		
		introView = (TextView) qingTingView.findViewById(R.id.tv_song_list_intro);
		playAllView = (TextView) qingTingView.findViewById(R.id.tv_song_list_play_all);
		coverView = (ImageView) qingTingView.findViewById(R.id.iv_song_list_bg_photo);

		programsRefresher.setAdapter(programsAdapter);
		
		// 由于多个View，所以单独方法进行独立监听处理
		bindLoadMoreListeners();
		bindClickListeners();
		bindItemListeners();
	}

	private void bindItemListeners() {
		categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long index) {
				// The row object comes from the list's own adapter, so header or footer positions
				// yield a null that is ignored.
				SongInfo songInfo = (SongInfo)categoriesListView.getAdapter().getItem(position);
				if (songInfo == null) {
					return;
				}

				// Moves to level 3 with a fresh first page; setting reloading makes resetItemsView
				// hide the list and clear old rows before the request.
				currentLevel = 3;
				itemTitle = songInfo.getTitle();
				// The id string must be numeric; Integer.parseInt throws NumberFormatException
				// otherwise.
				itemId = Integer.parseInt(songInfo.getId());
				itemsEnd = false;
				currentPage = 1;
				if (itemsData != null) {
					itemsData.clear();
				}
				CommonUtils.setViewVisibilityState(categoriesLayout, View.GONE);
				CommonUtils.setViewVisibilityState(itemsLayout, View.VISIBLE);
				CommonUtils.showTextViewContent(titleView, itemTitle);
				showWaitDialog(R.string.loading_please_wait);
				reloading = true;
				requestItems(categoryId, itemId, currentPage, currentAccessToken());
			}
		});
		
		itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
				SongInfo songInfo = (SongInfo)itemsListView.getAdapter().getItem(position);
				if (songInfo == null) {
					return;
				}

				// Moves to level 4 and stores the cover and description that the header and the
				// later result handler read.
				currentLevel = 4;
				programsEnd = false;
				songListTitle = songInfo.getTitle();
				songListId = Integer.parseInt(songInfo.getId());
				coverUrl = songInfo.getCover_url(); // 需要歌单信息来填充top_View
				songListDescription = songInfo.getDescription();
				currentPage = 1;

				showWaitDialog(R.string.loading_please_wait);

				if (programsData != null) {
					programsData.clear();
				}
				CommonUtils.setViewVisibilityState(itemsLayout, View.GONE);
				CommonUtils.setViewVisibilityState(programsLayout, View.VISIBLE);
				CommonUtils.showTextViewContent(titleView, songListTitle);
				reloading = true;
				requestPrograms(songListId, currentPage, currentAccessToken());
			}
		});		
		
		programsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				if (position < 2) { // 跳过头部视图
					return;
				}
				// For example, the row at list position 2 is passed as 1, which playSongList turns
				// into index 0, the first program.
				playSongList(programsData, position - 1);
			}
		});
	}

	/**
	 * Hides the intro line when there is no description, so an empty header text never shows.
	 */
	private void showSongListIntro() {
		if (TextUtils.isEmpty(songListDescription)) {
			CommonUtils.setViewVisibilityState(introView, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(introView, View.VISIBLE);
			CommonUtils.showTextViewContent(introView, songListDescription);
		}
	}

	/**
	 * Every tappable view routes to onClick, which switches on the view id.
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		categoriesErrorView.setOnClickListener(this);
		itemsErrorView.setOnClickListener(this);
		programsErrorView.setOnClickListener(this);
		introView.setOnClickListener(this);
		playAllView.setOnClickListener(this);
	}

	/**
	 * When the last row becomes visible, the footer shows either the fully-loaded text (end flag
	 * set) or a spinner while message 107 or 108 requests the next page.
	 */
	private void bindLoadMoreListeners() {
		itemsRefresher.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (itemsEnd) {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					showFullyLoaded();
				} else {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
					CommonUtils.showTextViewContent(context, footerText, R.string.loading);
					CommonUtils.customSendEmptyMessage(handler, 107);
				}
			}
		});

		programsRefresher.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (programsEnd) {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					showFullyLoaded();
				} else {
					ViewUtils.setViewLoadMoreFooterVisibility(footerView, View.VISIBLE);
					CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
					CommonUtils.showTextViewContent(context, footerText, R.string.loading);
					CommonUtils.customSendEmptyMessage(handler, 108);
				}
			}
		});
	}

	/**
	 * Tapping an item or program error view retries the current page with reloading set, so stale
	 * rows are cleared first; the categories error view retries without the flag, because
	 * resetCategoriesView always clears.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_second_back:
			handleBackKey();
			break;

		case R.id.tv_categories_network_error:
			requestCategories(categoryId, currentAccessToken());
			break;

		case R.id.tv_dragonfly_programs_network_error:
			reloading = true;
			requestPrograms(songListId, currentPage, currentAccessToken());
			break;
			
		case R.id.tv_items_network_error:
			reloading = true;
			requestItems(categoryId, itemId, currentPage, currentAccessToken());
			break;
			
		case R.id.tv_song_list_intro:
			HomeFragment.enterSongListIntroduction(context, songListTitle, songListDescription, coverUrl);
			break;
			
		case R.id.tv_song_list_play_all:
			playSongList(programsData, 0);//直接全部进行播放就ok
			break;
		}
	}
}
