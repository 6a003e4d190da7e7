package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.request.KaolaClient;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考拉电台模块
 */
public class KaolaFragment extends BasicFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DevicePlayInfoListenerManager.DeviceStatusListener, GestureDetector.OnGestureListener, PlayerStatusCallback {
    private static final String LOG_TAG = "KaolaFragment";
    //考拉AOPENID 的存储字符串
    public static final String KAOLA_OPENID = "kaola_openid";
    /**
     * Key of the openid inside the preferences file named by KAOLA_OPENID; onCreateView and both
     * the init and activate success handlers read the openid from it rather than from the response
     * message.
     */
    public static final String OPENID = "openid";

    //初始化报文发送请求成功处理
    public static final int REQUES_APPLICATIONINIT_IALIZATION_SUCCESS = 1002;

    //初始化报文发送请求失败处理
    public static final int REQUES_APPLICATIONINIT_IALIZATION_FAILURE = 1001;

    //激活当前设备数据请求失败
    public static final int REQUES_ACTIVATE_CURRENT_EQUIPMENT_FAILURE = 1005;

    //激活当前设备数据请求成功
    public static final int REQUES_ACTIVATE_CURRENT_EQUIPMENT_SUCCESS = 1006;

    //获取分类下列表失败
    public static final int REQUES_CATEGORY_LIST_FAILURE = 1007;

    //获取分类下列表成功
    public static final int REQUES_CATEGORY_LIST_SUCCESS = 1008;

    //获取分类内容失败
    public static final int REQUES_CATEGORY_CONTENT_FAILURE = 1009;

    //获取分类内容成功
    public static final int REQUES_CATEGORY_CONTENT_SUCCESS = 1010;

    //获取指定播放列表失败
    public static final int REQUES_ASSIGN_CATEGORY_CONTENT_FAILURE = 1011;

    //获取指定播放列表成功
    public static final int REQUES_ASSIGN_CATEGORY_CONTENT_SUCCESS = 1012;

    //考拉搜索专辑列表成功
    public static final int REQUES_KAOLA_SEARCH_ALBUMS_SUCCESS = 1114;

    //考拉搜索专辑列表失败
    public static final int REQUES_KAOLA_SEARCH_ALBUMS_FAILURE = 1113;

    //考拉专辑下面的歌曲列表成功
    public static final int REQUES_KAOLA_SONGS_LIST_SUCCESS = 1116;

    //考拉专辑下面的歌曲列表失败
    public static final int REQUES_KAOLA_SONGS_LIST_FAILURE = 1115;

    //加载更多分类
    private static final int MSG_LOAD_MORE_CATEGORY = 0x69;

    //加载更多歌曲
    private static final int MSG_LOAD_MORE_SONGS = 0x6a;

    //每页请求条数30
    private final int pageSize = 30;
    /**
     * Sent as the page size of every content request and used as the short-page test for track
     * lists, while pageSize is the short-page test for category content; both are 30, and the
     * no-more detection only holds while each test matches the size actually requested.
     */
    private final int defaultPageSize = 30; //默认分页大小
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissWaitDialog, so each
     * loading phase gets a new dialog.
     */
    private CommonWaitDialog loadingDialog; //loading对话框
    /**
     * Lets onRequestTimeout tell a real timeout of a shown dialog from a late timeout message that
     * arrives after the dialog was already dismissed.
     */
    private boolean isWaitDialogShowing; //等待加载的对话框是否正在显示
    private KaolaClient kaolaRequester; //考拉网络请求器
    private View rootView; //主视图
    /**
     * Top-level menu items; onCategoryListSuccess appends every parsed entry here and hands the
     * list to songMenuAdapter.
     */
    private List<SongInfo> categoryList = new ArrayList<SongInfo>(); //分类下的列表
    /**
     * Albums of the current category, appended page by page in onCategoryContentSuccess and handed
     * to categoryAdapter.
     */
    private List<SongInfo> categoryContentList = new ArrayList<SongInfo>(); //分类下列表的内容
    /**
     * Tracks of the current album accumulated over all loaded pages; playSongList2 builds the
     * playback queue from the whole list and indexes into it with the start position.
     */
    private List<SongListInfo> songListItems = new ArrayList<SongListInfo>(); //歌单列表数据
    private SongAdapter songMenuAdapter; //歌单目录适配器
    private SongAdapter categoryAdapter; //分类适配器
    private SongListAdapter3 songListAdapter; //歌单列表适配器
    private ListView categoryListView; //分类列表ListView
    private ListView songListView; //用户点击分类Item时的歌单列表
    private ListView songMenuListView; //用户进入考拉电台时的目录列表
    private PullToRefreshListView categoryPullView; //分类列表容器
    private PullToRefreshListView songListPullView; //用户点击分类Item时的歌单列表容器
    private RelativeLayout categoryLayout; //二级界面，分类列表
    private RelativeLayout songListLayout; //三级界面，歌单列表
    private LinearLayout firstContentView; //该界面包括ListView和错误空视图
    private LinearLayout secondContentView; //该界面包括ListView和错误空视图
    private View categorySubheading;  //二级界面的副标题布局
    private View songListSubheading; //三级界面的副标题布局
    private View footerView;  //列表底部的加载更多视图
    private ImageView songListBackButton; //三级点击item后的歌单列表返回按钮
    private ImageView categoryBackButton; //二级点击item后的歌单目录返回按钮
    private TextView categoryTitleText; //二级界面，显示标题
    private TextView songListTitleText; //三级界面，显示标题
    private TextView firstErrorText; //首页错误提示文字
    private TextView categoryErrorText; //二级界面，分类列表
    private TextView songListErrorText; //三级界面，歌单列表
    private TextView playAllText; //三级界面，添加歌单列表到播放列表中并播放
    private ImageView songListBgImage; //歌单列表背景photo
    private TextView footerText; //底部显示的文字，如"正在加载数据..."
    private ProgressBar loadMoreProgress; //列表底部的查看更多进度条
    private ImageView titleBackButton; //返回频道的按钮
    protected SharedPreferences sharedPreferences; //存储考拉openid
    /**
     * Together with lastPlayState this remembers the last paused (2) or playing (3) state seen by
     * playStateChanged; 0 means no transition is pending, so the track list is refreshed only when
     * the state actually flips.
     */
    private int lastPauseState = 0; //记录暂停状态
    private int lastPlayState = 0; //记录播放状态
    public int loadedCount = 0;
    /**
     * Filled only for album type "0" responses, from their "total" field, and reset to 0 when a
     * first page of tracks is requested; onAssignListSuccess stops paging once the loaded count
     * equals it.
     */
    int totalCount = 0; //服务器一共返回的总歌单数目
    /**
     * Page counters start at 1, are advanced before each load-more request and are put back to 1
     * when a new item is opened or the error text is tapped.
     */
    private int categoryPage = 1; //分类的页码，默认第一页
    private int songListPage = 1; //歌单列表的页码，默认第一页
    /**
     * Sent with every catalogue request; it may become null, because onCreateView and the success
     * handlers read it with a null default.
     */
    private String openId = ""; //考拉OpenID，用于请求数据的时候唯一识别用户
    private String currentCategoryId = ""; //当前选中的分类ID
    private String currentCategoryTitle; //当前选中的分类标题
    private String currentSongListId = ""; //当前选中的歌单列表ID
    private String currentSongListTitle; //当前选中的歌单列表标题
    /**
     * Selects the response shape in onAssignListSuccess: "0" means result is an object holding
     * list and total, any other value means result is itself the array of tracks.
     */
    private String currentSongListType = ""; //歌单列表的类型
    private String currentCoverUrl = ""; //当前歌单列表封面的URL
    /**
     * goBack only steps back through the in-fragment levels while this is true; no method here
     * assigns it after initialization.
     */
    private boolean isFirstPage = true; //记录当前是否位于首页
    private boolean isCategoryPageShown = false; //点击分类列表Item时会加一个新的layout，该值置true,表示该字段界面显示中
    private boolean isSongListPageShown = false; //点击歌单列表Item时会加一个新的layout，该值置true,表示该字段界面显示中
    /**
     * True means the next response starts a fresh list: the reset methods hide the list, show the
     * loading dialog and clear the adapter, and the success handlers dismiss the dialog, scroll to
     * the top and then set it to false so later pages append.
     */
    private boolean isFirstPageLoad = true; //该值表示第一页的加载
    /**
     * Read by the last-item-visible listeners: when set they only show the fully loaded footer
     * instead of posting a load-more message; success handlers set these flags from the size of
     * each page and failure handlers clear them.
     */
    private boolean isCategoryNoMore = false; //分类列表的分页，已经没有更多了
    private boolean isSongListNoMore = false; //歌单列表的分页，已经没有更多了

    private long lastEventTime;
    /**
     * Static, so it is shared by all instances; it is set after playSongList2 starts playback on
     * the device and cleared in onDestroy.
     */
    public static boolean PLAY_NOW = false; //是否点击了播放

    /**
     * Handler bound to the thread that constructs the fragment; KaolaClient and CommonWaitDialog
     * receive it so their results come back here keyed by msg.what, and releaseHandler empties its
     * queue and sets it to null in onDestroy.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {  //Handler中处理请求结果和加载更多
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The two load-more codes are posted by the last-item-visible listeners; the rest
                // are request results.
                case MSG_LOAD_MORE_CATEGORY:
                    loadMoreCategory();
                    break;
                case MSG_LOAD_MORE_SONGS:
                    loadMoreSongs();
                    break;

                case REQUES_ACTIVATE_CURRENT_EQUIPMENT_FAILURE:
                    onActivateDeviceFailure();
                    break;

                case REQUES_ACTIVATE_CURRENT_EQUIPMENT_SUCCESS:
                    onActivateDeviceSuccess();
                    break;

                case REQUES_CATEGORY_LIST_FAILURE:
                    onCategoryListFailure();
                    break;

                case REQUES_CATEGORY_LIST_SUCCESS:
                    onCategoryListSuccess(msg);
                    break;

                case REQUES_APPLICATIONINIT_IALIZATION_FAILURE:
                    onInitFailure();
                    break;

                case REQUES_APPLICATIONINIT_IALIZATION_SUCCESS:
                    onInitSuccess();
                    break;

                case REQUES_CATEGORY_CONTENT_FAILURE:
                    onCategoryContentFailure();
                    break;

                case REQUES_CATEGORY_CONTENT_SUCCESS:
                    onCategoryContentSuccess(msg);
                    break;

                case REQUES_ASSIGN_CATEGORY_CONTENT_FAILURE:
                    onAssignListFailure();
                    break;

                case REQUES_ASSIGN_CATEGORY_CONTENT_SUCCESS:
                    onAssignListSuccess(msg);
                    break;

                // CommonWaitDialog posts this code to the handler passed to showWaitDialog, and it
                // is treated as a request timeout.
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    onRequestTimeout();
                    break;
            }
        }
    };

    /**
     * 网络请求超时后，响应结果
     */
    private void onRequestTimeout() {
        if (isWaitDialogShowing) { //如果显示中
            // The queue is cancelled before the dialog goes away, so a response that arrives later
            // is not acted on by a page the user no longer waits for.
            cancelRequest();
            dismissWaitDialog();
        }
    }

    /**
     * 激活设备请求失败的响应处理
     */
    private void onActivateDeviceFailure() {
        dismissWaitDialog();
        Logger.e(LOG_TAG, "考拉激活设备失败");
        // The fragment may already be detached when the result arrives, in which case getActivity
        // returns null and no tip is shown.
        if ((getActivity() != null) && (getActivity().getResources() != null)) {
            CommonUtils.showTip(getActivity(), getActivity().getResources().getString(R.string.failed_to_initialize_please_open_to_try_again), Toast.LENGTH_LONG);
        }
    }

    /**
     * 激活设备请求成功的响应处理
     */
    private void onActivateDeviceSuccess() {
        Logger.i(LOG_TAG, "考拉激活设备成功");
        dismissWaitDialog();
        // The openid is read back from SharedPreferences instead of being taken from the message,
        // then the category menu is requested with it.
        openId = sharedPreferences.getString(OPENID, null); //从SharedPreferences中读出刚才请求回来的openid参数
        requesCategoryList();
    }

    /**
     * 初始化请求失败的响应处理
     */
    private void onInitFailure() {
        // The dialog is left on screen here, because the activation request started below keeps
        // the user waiting until its own result arrives.
        if (kaolaRequester == null) {
            kaolaRequester = new KaolaClient();
        }
        Logger.e(LOG_TAG, "考拉应用初始化失败，调用激活设备的接口");
        // Activation is the fallback path; its success and failure come back as
        // REQUES_ACTIVATE_CURRENT_EQUIPMENT_* messages.
        kaolaRequester.postActivateCurrentEquipment(getActivity(), handler);
    }

    /**
     * 初始化请求成功的响应处理
     */
    private void onInitSuccess() {
        dismissWaitDialog();
        // Same as after activation: the openid is taken from preferences and the menu request
        // follows.
        openId = sharedPreferences.getString(OPENID, null); //从SharedPreferences中读出刚才请求回来的openid参数
        Logger.i(LOG_TAG, "考拉应用初始化成功 openid:" + openId);
        requesCategoryList();
    }

    /**
     * 获取指定播放列表失败后的响应处理
     */
    private void onAssignListFailure() {
        Logger.e(LOG_TAG, "获取指定播放列表失败");
        setViewVisibility(footerView, View.INVISIBLE);//隐藏
        // Clearing the flag lets a later load-more attempt request the same page again.
        isSongListNoMore = false; //标明资源仍然存在
        dismissWaitDialog();

        //显示加载失败重新加载按钮，同时隐藏列表
        CommonUtils.setViewVisibilityState(songListErrorText, View.VISIBLE);
        // The list is hidden and the error text shown; tapping that text runs the retry case in
        // onClick, which starts again from page 1.
        CommonUtils.setViewVisibilityState(songListPullView, View.GONE);
    }

    /**
     * 获取分类内容失败后的响应处理
     */
    private void onCategoryContentFailure() {
        Logger.i(LOG_TAG, "获取分类内容失败");
        setViewVisibility(footerView, View.INVISIBLE);//隐藏
        isCategoryNoMore = false; //标明资源仍然存在
        dismissWaitDialog();

        //显示加载失败重新加载按钮，同时隐藏列表
        CommonUtils.setViewVisibilityState(categoryErrorText, View.VISIBLE);
        // Same pattern as the track list: the error text becomes the retry button for page 1 of
        // the current category.
        CommonUtils.setViewVisibilityState(categoryPullView, View.GONE);
    }

    /**
     * 分类列表获取失败后的响应处理
     */
    private void onCategoryListFailure() {
        Logger.e(LOG_TAG, "获取分类下列表失败");
        dismissWaitDialog();
        if ((getActivity() != null) && (getActivity().getResources() != null)) {
            // Unlike the other two levels, a failed menu request only shows a tip; firstErrorText
            // stays as it was.
            CommonUtils.showTip(getActivity(), getActivity().getResources().getString(R.string.failed_to_initialize_please_open_to_try_again), Toast.LENGTH_LONG);
        }
    }

    /**
     * 指定播放列表加载更多操作
     */
    private void loadMoreSongs() {
        if (songListAdapter != null) {
            // Redraws the list that already exists before the next page is requested.
            songListAdapter.notifyDataSetChanged();
        }
        songListPage = songListPage + 1;
        // Cleared so that resetSongList keeps the current items and shows no loading dialog; the
        // new page is appended below.
        isFirstPageLoad = false;
        requestAssignCategoryContent(currentSongListId, currentSongListType);
    }

    /**
     * 分类内容加载更多操作
     */
    private void loadMoreCategory() {
        // Mirrors loadMoreSongs for category content, reusing currentCategoryId saved by the last
        // request.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        categoryPage = categoryPage + 1;//请求下页分类内容
        isFirstPageLoad = false;
        requesCategoryContent(currentCategoryId);
    }

    /**
     * 重置歌单列表，隐藏ListView界面，如果是第一页，显示加载动画
     */
    private void resetSongList() {
        //将出错的布局隐藏
        CommonUtils.setViewVisibilityState(songListErrorText, View.GONE);

        //第一次进来，显示加载动画，隐藏列表界面
        if (isFirstPageLoad) {
            // Only a first page hides the list, shows the dialog, clears the adapter and resets
            // totalCount; on later pages the error text is hidden and the list stays visible.
            CommonUtils.setViewVisibilityState(songListPullView, View.GONE);
            showLoadingDialog();
            if (songListAdapter != null) {
                songListAdapter.clear();
            }
            totalCount = 0; //重置总数
        }
    }

    /**
     * 重置分类内容，隐藏ListView和错误按钮，如果是第一页，显示加载动画
     */
    private void resetCategoryContent() {

        //将出错的布局隐藏
        CommonUtils.setViewVisibilityState(categoryErrorText, View.GONE);

        //第一次进来，显示加载动画，隐藏列表界面
        if (isFirstPageLoad) {
            // On a first page the list is hidden and emptied while the dialog shows; a later page
            // only hides the error text.
            CommonUtils.setViewVisibilityState(categoryPullView, View.GONE);
            showLoadingDialog();
            if (categoryAdapter != null) {
                categoryAdapter.clear();
            }
        }
    }

    /**
     * 重置分类，隐藏错误按钮，显示加载动画
     */
    private void resetCategoryList() {
        //将出错的布局隐藏
        CommonUtils.setViewVisibilityState(firstErrorText, View.GONE);

        //显示加载动画
        showLoadingDialog();
        // The menu is always reloaded from scratch: the dialog is shown and the adapter emptied on
        // every call, including retries from firstErrorText.
        if (songMenuAdapter != null) {
            songMenuAdapter.clear();
        }
    }

    /**
     * 获取歌单目录列表
     */
    public void requesCategoryList() {
        // Hides the error text and shows the dialog before the request; the result arrives as
        // REQUES_CATEGORY_LIST_SUCCESS or FAILURE.
        resetCategoryList();
        if (kaolaRequester == null) {
            kaolaRequester = new KaolaClient();
        }
        // The KaolaClient is created on first use and then kept, so cancelRequest can later cancel
        // its queue.
        kaolaRequester.getCategoryList(getActivity(), handler, openId);
    }

    /**
     * 获取歌单目录内容
     *
     * @param categoryId 分类ID
     */
    public void requesCategoryContent(String categoryId) {
        // Reset runs first so a first page starts with an empty adapter and a visible dialog.
        resetCategoryContent(); //重置分类

        if (kaolaRequester == null) {
            kaolaRequester = new KaolaClient();
        }
        // Saved so that load-more and the retry tap can repeat the request for the same category.
        currentCategoryId = categoryId;
        // categoryPage is read as it stands, so callers set or advance it before calling.
        kaolaRequester.getCategoryContent(getActivity(), handler, openId, categoryId, categoryPage, defaultPageSize);
    }

    /**
     * 加载歌单背景photo，头部有歌单封面
     */
    private void loadSongListBgImage() {
        // The image loader is used as shown; a missing or failed cover falls back to the
        // default song list cover drawable.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(currentCoverUrl, songListBgImage, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover, false));
    }

    /**
     * 当歌单列表或分类内容加载完毕，显示加载完毕的footer
     */
    private void showNoMoreFooter() {
        // Only hides the progress bar and sets the fully loaded text; callers make the footer
        // itself visible.
        CommonUtils.setViewVisibilityState(loadMoreProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    /**
     * 绑定首页错误提示和返回键的点击事件
     */
    private void bindErrorClicks() {
        // The first-level error text acts as a retry button; onClick maps its id to
        // requesCategoryList.
        firstErrorText.setOnClickListener(this);

        //返回键
        titleBackButton.setOnClickListener(this);
    }

    /**
     * 绑定歌单目录的点击事件
     */
    private void bindSongMenuClick() {
        // The fragment is the listener, and onItemClick checks the parent id to confirm the tap
        // came from this menu.
        songMenuListView.setOnItemClickListener(this);
    }

    /**
     * 绑定歌单列表的Item点击事件
     */
    private void bindSongListItemClick() {
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The wrapped adapter returns null for header and footer rows, whose data was
                // added as null, so taps on the cover header or the footer do nothing.
                SongListInfo songListInfo = (SongListInfo) songListView.getAdapter().getItem(position);
                if (songListInfo != null) {
                    //位置减去列表头部占用的两个位置
                    playSongList2(position - 2);
                }
            }
        });
    }

    /**
     * 点击分类内容Item时创建歌单列表页面
     */
    private void createSongListPage() {
        // The third-level layout must be inflated into firstContentView first, because every
        // findViewById below looks up views that only exist after this call.
        addAssignCategoryView();
        songListAdapter = new SongListAdapter3(getActivity());
        songListLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_thirdly_main_content);
        // Holds the album cover and the play-all text and is added as a list header further down.
        View topView = LayoutInflater.from(getActivity()).inflate(R.layout.view_song_list_top, null);
        songListSubheading = songListLayout.findViewById(R.id.layout_subheading);
        CommonUtils.setViewVisibilityState(songListSubheading, View.VISIBLE);
        songListPullView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_thirdly);
        // Pull gestures are turned off; paging is driven only by the last-item-visible listener
        // set just below.
        songListPullView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView = songListPullView.getRefreshableView(); //获取内部ListView
        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        songListView.addFooterView(footerView, null, false);
        setSongListLoadMoreListener(songListPullView, MSG_LOAD_MORE_SONGS); //滑到底部时加载更多

        //歌单列表界面对应控件的引用
        songListBackButton = (ImageView) songListLayout.findViewById(R.id.iv_second_back);
        // This error text is looked up from rootView; its id is distinct from the second level's,
        // so onClick can tell the retry targets apart.
        songListErrorText = (TextView) rootView.findViewById(R.id.tv_thirdly_network_error);  //三级界面的错误显示文字
        songListTitleText = (TextView) songListLayout.findViewById(R.id.tv_title); //标题，歌单列表标题

        songListView.addHeaderView(topView); //添加顶部的封面和文字
        // The adapter is set through the pull view, which passes it to the inner ListView and its
        // header and footer wrapper.
        songListPullView.setAdapter(songListAdapter);
        songListBgImage = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);
        playAllText = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);

        //绑定三级界面点击事件
        bindCategoryButtons();
        // Both the button bindings and the item click need the views found above, so they run
        // last.
        bindSongListItemClick();
    }

    /**
     * 绑定三级界面的返回键、重新加载键和全部播放键
     */
    private void bindCategoryButtons() {
        songListBackButton.setOnClickListener(this);
        songListErrorText.setOnClickListener(this);

        //全部播放
        playAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Play all starts the queue at the first loaded track; playSongList2 builds the
                // queue from every page loaded so far.
                playSongList2(0);
            }
        });
    }

    /**
     * 创建分类页面
     */
    private void createCategoryPage() {
        // Inflates the second-level layout into firstContentView before its views are looked up,
        // the same ordering as createSongListPage.
        addCategoryView();
        categoryAdapter = new SongAdapter(getActivity());
        categoryLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_second_main_content);
        categorySubheading = categoryLayout.findViewById(R.id.layout_subheading);
        CommonUtils.setViewVisibilityState(categorySubheading, View.VISIBLE);

        categoryPullView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_category_content);
        categoryPullView.setMode(PullToRefreshBase.Mode.DISABLED);
        categoryListView = categoryPullView.getRefreshableView(); //获取内部ListView
        // The same footerView instance is added here and to the track list, so both levels share
        // one footer text and progress bar.
        categoryListView.addFooterView(footerView, null, false);
        setCategoryLoadMoreListener(categoryPullView, MSG_LOAD_MORE_CATEGORY); //滑到底部时加载更多

        //分类界面对应控件的引用
        categoryBackButton = (ImageView) categoryLayout.findViewById(R.id.iv_second_back);
        // Error text of the second level; its click is bound in bindSecondBackButtons and handled
        // by the tv_second_network_error case in onClick.
        categoryErrorText = (TextView) rootView.findViewById(R.id.tv_second_network_error);  //二级界面的错误显示文字
        categoryTitleText = (TextView) categoryLayout.findViewById(R.id.tv_title); //标题，二级界面的标题

        // Unlike the track list, the adapter is set on the inner ListView directly, after the
        // footer was added.
        categoryListView.setAdapter(categoryAdapter);
        bindSecondBackButtons();
        bindCategoryItemClick();
    }

    /**
     * 绑定二级界面的返回键和重新加载键
     */
    private void bindSecondBackButtons() {
        categoryBackButton.setOnClickListener(this);
        categoryErrorText.setOnClickListener(this);
    }

    /**
     * 绑定二级界面每一个分类下的Item
     */
    private void bindCategoryItemClick() {
        //为二级界面的每个专辑Item项绑定点击事件
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Header and footer rows return null from getItem and are ignored.
                SongInfo categoryItem = (SongInfo) categoryListView.getAdapter().getItem(position);
                if (categoryItem != null) {
                    //设置isSongListPageShown为true
                    isSongListPageShown = true;
                    // Opening an album restarts paging: first page, page 1, no-more flag cleared.
                    isFirstPageLoad = true;
                    songListPage = 1; //重置加载页码为1
                    isSongListNoMore = false;
                    // Cover URL and title are stored in fields because loadSongListBgImage and
                    // logFlurryEvents read them later.
                    currentCoverUrl = categoryItem.getCover_url();
                    currentSongListTitle = categoryItem.getTitle();
                    String id = categoryItem.getId();
                    String typeString = categoryItem.getType();
                    // Has an effect only when a track adapter already exists, that is, from the
                    // second album opened onward.
                    markNeedContrastPhoto(); //标记需要对比播放的列表
                    // The third-level page is created once and reused; later album taps only swap
                    // visibility and reload.
                    if (songListLayout != null) { //已经创建了歌单列表页面
                        //隐藏分类页面，显示歌单列表
                        CommonUtils.setViewVisibilityState(categoryLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(songListLayout, View.VISIBLE);

                        //将标题显示到该界面上
                        CommonUtils.showTextViewContent(songListTitleText, currentSongListTitle);
                        requestAssignCategoryContent(id, typeString);
                    } else {//没有创建歌单列表页面
                        //隐藏分类页面，添加歌单列表
                        CommonUtils.setViewVisibilityState(categoryLayout, View.GONE);
                        // The new page is added while the category layout is hidden, so only the
                        // track list level is shown.
                        createSongListPage(); //创建歌单列表界面

                        //将标题显示到该界面上
                        CommonUtils.showTextViewContent(songListTitleText, currentSongListTitle);
                        requestAssignCategoryContent(id, typeString);
                    }
                }
            }
        });
    }

    /**
     * 获取指定播放列表
     *
     * @param songListId 歌单列表ID
     * @param typeString 类型
     */
    private void requestAssignCategoryContent(String songListId, String typeString) {
        // Reset runs before the fields are updated, so a first page clears the old album before
        // the new request goes out.
        resetSongList(); //重置歌单列表状态，隐藏数据列表，显示加载动画
        if (kaolaRequester == null) {
            kaolaRequester = new KaolaClient();
        }
        // Saved so load-more and the retry tap can request the same album with the same type.
        currentSongListId = songListId; //获取指定播放列表时需要
        currentSongListType = typeString;
        // Results come back as REQUES_ASSIGN_CATEGORY_CONTENT_SUCCESS or FAILURE on the handler.
        kaolaRequester.getAssignCategoryContent(getActivity(), handler, typeString, openId, songListId, songListPage, defaultPageSize);
    }

    /**
     * 获取分类内容成功后的响应处理
     *
     * @param msg 线程发过来的消息
     */
    private void onCategoryContentSuccess(Message msg) {
        if (msg == null) {
            Logger.e(LOG_TAG, "can't excute " + "handler_category_content_success");
            return;
        }
        Logger.i(LOG_TAG, "获取分类内容成功");
        // Only the first page showed the dialog, so only then is it dismissed; later pages use the
        // footer progress instead.
        if (isFirstPageLoad) {
            dismissWaitDialog();
        }

        // KaolaClient is expected to deliver the parsed response body as a JSONObject in msg.obj.
        JSONObject response = (JSONObject) msg.obj;
        if (response == null) {
            Logger.e(LOG_TAG, "can't excute " + "handler_category_content_success");
            return;
        }
        // Counts the entries of this page only; if parsing throws before it is set it stays 0,
        // which the paging check below treats as a short page.
        int len = 0; //存储本次请求返回回来条目的数目
        try {
            JSONObject jsonObject = response.getJSONObject("result");
            if (jsonObject == null) {
                CommonUtils.showTip(getActivity(), "获取列表失败, jsonObject is null");
                Logger.e(LOG_TAG, "can't excute " + "handler_category_content_success");
                return;
            }
            JSONArray ja = jsonObject.getJSONArray("list");
            if (ja == null) {
                CommonUtils.showTip(getActivity(), "获取列表失败, jsonArray is null");
                Logger.e(LOG_TAG, "can't excute " + "handler_category_content_success");
                return;
            }
            len = ja.length();
            // Each entry needs every listed key; a missing key throws JSONException, stopping the
            // loop with the items parsed so far kept.
            for (int i = 0; i < ja.length(); i++) {
                SongInfo songItem = new SongInfo();
                JSONObject jo = ja.getJSONObject(i);
                songItem.setCategoryId(jo.getString("categoryId"));
                songItem.setCategoryName(jo.getString("categoryName"));
                songItem.setId(jo.getString("cid"));
                songItem.setSub_title(jo.getString("description"));
                songItem.setCover_url(jo.getString("img"));
                songItem.setTitle(jo.getString("name"));
                songItem.setType(jo.getString("type"));
                categoryContentList.add(songItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(getActivity(), "获取列表失败," + e.toString());
        }

        //显示ListView页面，或者错误页面
        if (categoryContentList.size() == 0) { //说明接口断开或者错误
            CommonUtils.showTip(getActivity(), "列表内容为空");
            CommonUtils.setViewVisibilityState(categoryErrorText, View.VISIBLE);
            CommonUtils.setViewVisibilityState(categoryPullView, View.GONE);
        } else { //列表内容不为空
            if (categoryAdapter != null) {
                categoryAdapter.setItems(categoryContentList);
                categoryAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(categoryErrorText, View.GONE);
            CommonUtils.setViewVisibilityState(categoryPullView, View.VISIBLE);
        }

        if (categoryPullView != null) { //设置查看更多内容是否可见
            // Example: a page of 30 items leaves the footer hidden and allows another request,
            // while a page of 12 sets the no-more flag and shows the fully loaded footer.
            if (len < pageSize) {
                isCategoryNoMore = true;
                setViewVisibility(footerView, View.VISIBLE);
                showNoMoreFooter();
            } else {
                setViewVisibility(footerView, View.INVISIBLE);
                isCategoryNoMore = false;
            }
        }
        // Scrolling to the top happens only for a first page, so appended pages keep the user's
        // position.
        if (isFirstPageLoad && categoryListView != null) {
            categoryListView.scrollTo(0, 0); //清空滚动时的位置
            categoryListView.setSelection(0); //从第一行开始显示
        }
        // Cleared on every path that gets this far, so the next response of this list is treated
        // as an appended page.
        isFirstPageLoad = false;
    }

    /**
     * 获取指定播放列表请求成功后的响应处理
     *
     * @param msg 线程传过来的消息
     */
    private void onAssignListSuccess(Message msg) {
        if (msg == null) {
            Logger.e(LOG_TAG, "can't excute " + "handler_assign_category_content_success");
            return;
        }
        Logger.i(LOG_TAG, "获取指定播放列表成功");
        if (isFirstPageLoad) {
            dismissWaitDialog();
        }

        // The cover is loaded before the body is checked, so it appears even when the track list
        // fails to parse.
        loadSongListBgImage(); //加载图片photo

        JSONObject response = (JSONObject) msg.obj;
        if (response == null) {
            Logger.e(LOG_TAG, "can't excute " + "handler_assign_category_content_success");
            CommonUtils.showTip(getActivity(), "获取列表失败,msg.obg is null");
            return;
        }
        int len = 0; //本次请求返回的条目数
        try {
            JSONArray jsonArray;
            // Type "0" responses nest the tracks under result.list and carry a total; other types
            // return the array directly under result.
            if (currentSongListType.equals("0")) {
                JSONObject jsonObject = response.getJSONObject("result");
                if (jsonObject == null) {
                    Logger.e(LOG_TAG, "can't excute " + "handler_assign_category_content_success");
                    return;
                }
                jsonArray = jsonObject.getJSONArray("list");
                // total arrives as a string and is parsed to an int for the end-of-list check.
                totalCount = Integer.parseInt(jsonObject.getString("total")); //保存服务器返回来的总歌单数目
            } else {
                jsonArray = response.getJSONArray("result");
            }
            if (jsonArray == null) {
                Logger.e(LOG_TAG, "can't excute " + "handler_assign_category_content_success");
                CommonUtils.showTip(getActivity(), "获取列表失败, jsonArray is null");
                return;
            }
            len = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each track goes through parseSongListInfo, which also builds the base64 URL used
                // by the track adapter.
                songListItems.add(parseSongListInfo(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(getActivity(), "获取列表失败," + e.toString());
        }

        // itemSize counts every item accumulated across pages, not just this page. songListItems
        // is emptied by resetSongList on a first page (the adapter's clear() empties this list).
        int itemSize = songListItems.size();
        //显示ListView页面，或者错误页面
        if (itemSize == 0) { //说明接口断开或者错误
            CommonUtils.showTip(getActivity(), "列表内容为空");
            CommonUtils.setViewVisibilityState(songListErrorText, View.VISIBLE);
            CommonUtils.setViewVisibilityState(songListPullView, View.GONE);
        } else { //列表内容不为空
            if (songListAdapter != null) {
                songListAdapter.setItems(songListItems, false);
                songListAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(songListErrorText, View.GONE);
            CommonUtils.setViewVisibilityState(songListPullView, View.VISIBLE);
        }

        if (songListPullView != null) { //设置查看更多内容是否可见
            //已加载数目等于总数时，直接显示"加载完毕"
            if ((len < defaultPageSize) || (itemSize == totalCount)) {
                isSongListNoMore = true;
                setViewVisibility(footerView, View.VISIBLE);
                showNoMoreFooter();
            } else {
                setViewVisibility(footerView, View.INVISIBLE);
                isSongListNoMore = false;
            }
        }
        // Same first-page scroll reset as the category list.
        if (isFirstPageLoad && songListView != null) {
            songListView.scrollTo(0, 0); //清空滚动时的位置
            songListView.setSelection(0); //从第一行开始显示
        }
        isFirstPageLoad = false;
    }

    /**
     * 将jsonObject转换成歌单信息
     *
     * @param jsonObject json对象
     * @return 返回歌单信息数据对象
     */
    private SongListInfo parseSongListInfo(JSONObject jsonObject) {
        // A null entry yields null; a JSONException instead leaves a partly filled item holding
        // only the fields set before the missing key.
        if (jsonObject == null) {
            return null;
        }
        SongListInfo songListItem = new SongListInfo();
        try {
            songListItem.setAid(jsonObject.getString("aid"));
            songListItem.setAlbumDescription(jsonObject.getString("albumDescription"));
            songListItem.setId(jsonObject.getString("albumId"));
            songListItem.setSub_title(jsonObject.getString("albumName"));
            songListItem.setCategoryId(jsonObject.getString("categoryId"));
            songListItem.setClockId(jsonObject.getString("clockId"));
            songListItem.setCover_url(jsonObject.getString("cover"));
            songListItem.setDescription(jsonObject.getString("description"));
            songListItem.setDuration(jsonObject.getString("duration"));
            songListItem.setHostList(jsonObject.getString("hostList"));
            songListItem.setIntercutTime(jsonObject.getString("intercutTime"));
            songListItem.setUrl_default(jsonObject.getString("playurl"));
            // Kaola items have no separate artist, so from is fixed to the source name below.
            songListItem.setTitle(jsonObject.getString("title"));

            //考拉的from内容为"考拉FM"
            songListItem.setFrom("考拉FM");

            //base64编码，考拉source参数值为"10"
            songListItem.setUrl_base64(HomeFragment.getUrlBase64(10, "考拉FM", songListItem.getId(), songListItem.getCover_url(), songListItem.getTitle(), songListItem.getUrl_default(), "", "", false));
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(getActivity(), "解析json数据失败," + e.toString());
        }
        return songListItem;
    }

    /**
     * 将考拉指定播放列表添加到播放列表并从指定位置播放
     */
    private void playSongList2(int start) {

    	// Returns without any message when DeviceConnectManager.isConnectDevice reports false.
    	if(!DeviceConnectManager.isConnectDevice(getActivity())){
    		return;
    	}
    	
        // Every accumulated track is converted, so the queue sent to the device covers all loaded
        // pages, not only the tapped one.
        ArrayList<MpdSong> mpdSongs = new ArrayList<MpdSong>(songListItems.size());
        for (int i = 0; i < songListItems.size(); i++) {
            SongListInfo songListInfo = songListItems.get(i);
            MpdSong mpdSong = HomeFragment.getMpdSongObject("考拉FM", songListInfo.getId(), songListInfo.getCover_url(), songListInfo.getTitle(), songListInfo.getUrl_default(), "", "", "");
            mpdSongs.add(mpdSong);
        }
        // start has to lie between 0 and the list size minus one; the item click passes position
        // minus 2 and play all passes 0.
        SongListInfo currentSong = songListItems.get(start);
        String firstSongTitle = "";
        if (currentSong != null) {
            firstSongTitle = currentSong.getTitle();
        }
        // Source 10 matches the source passed to getUrlBase64 in parseSongListInfo.
        List<String> songUrlList = MpdServiceHelper.getSongUrlList(10, mpdSongs, null, false); //source = 10

        // When another task that affects playback is running, the confirm dialog receives the
        // queue and start index and this method returns before broadcasting, logging or setting
        // PLAY_NOW.
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            //当前存在有影响播放的任务，则给予提示是否继续
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay", songListAdapter, firstSongTitle, songUrlList, start, true);
            return;
        }
        //设置当前歌曲
        sendNowPlayingBroadcast(firstSongTitle);
        // The title is both broadcast and stored app-wide before playback starts so now-playing
        // views update at once.
        AppStateHelper.setSongTitleForApplication(getActivity(), firstSongTitle);

        //刷新列表
        notifySongListAdapter();

        // Queue replacement and start are left to DeviceConnectManager; only after that call are
        // the statistics sent and PLAY_NOW set.
        DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), songUrlList, start, true);
        logFlurryEvents();

        //记录已经开始播放
        PLAY_NOW = true;
    }

    /**
     * 上报播放统计事件
     */
    private void logFlurryEvents() {
        //记录某个音源选集的播放次数(如：考拉FM下面的歌单列表的播放次数排名)
        Map<String, String> allContentRankingMap = new HashMap<String, String>();
        // Three events are logged for one play: source ranking, playlist ranking keyed by source
        // plus album title, and album ranking keyed by the title alone.
        allContentRankingMap.put("allContentRanking_Name", "考拉FM");
        FlurryAgent.logEvent("allContentRanking", allContentRankingMap);

        Map<String, String> allPlaylistRankingMap = new HashMap<String, String>();
        allPlaylistRankingMap.put("PlaylistName", "考拉FM" + currentSongListTitle);
        FlurryAgent.logEvent("allPlaylistRanking", allPlaylistRankingMap);

        Map<String, String> kaolaSonglistRankingMap = new HashMap<String, String>();
        kaolaSonglistRankingMap.put("SonglistName", currentSongListTitle);
        FlurryAgent.logEvent("kaolaSonglistRanking", kaolaSonglistRankingMap);
    }

    /**
     * 发送正在播放信息更新的广播
     *
     * @param title 歌曲标题
     */
    private void sendNowPlayingBroadcast(String title) {
        // The artist slot always carries the source name, matching the from value set in
        // parseSongListInfo.
        Intent intent = new Intent();
        intent.putExtra("Title", title);
        intent.putExtra("Artist", "考拉FM");
        intent.setAction("NOW_PLAYING_INFO_UPDATE");
        // Assumes the fragment is attached; getActivity is not checked here.
        getActivity().sendBroadcast(intent);
    }

    /**
     * 分类下列表获取后的响应处理
     *
     * @param msg 线程传过来的消息
     */
    private void onCategoryListSuccess(Message msg) {
        if (msg == null) {
            Logger.e(LOG_TAG, "can't excute " + "handler_category_list_success");
            return;
        }
        Logger.i(LOG_TAG, "获取分类下列表成功");
        // The dialog goes away before parsing, so a parse failure still ends the loading state.
        dismissWaitDialog();
        JSONObject response = (JSONObject) msg.obj;
        if (response == null) {
            Logger.e(LOG_TAG, "can't excute " + "handler_category_list_success");
            return;
        }
        try {
            JSONArray ja = response.getJSONArray("result");
            if (ja == null) {
                Logger.e(LOG_TAG, "can't excute " + "handler_category_list_success");
                return;
            }
            // Every entry needs the cid, hassub, logo and name keys; the first missing one throws
            // and ends the loop with earlier items kept.
            for (int i = 0; i < ja.length(); i++) {
                SongInfo songItem = new SongInfo();
                JSONObject jo = ja.getJSONObject(i);
                songItem.setId(jo.getString("cid"));
                songItem.setHassub(jo.getString("hassub"));
                songItem.setCover_url(jo.getString("logo"));
                songItem.setTitle(jo.getString("name"));
                categoryList.add(songItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(getActivity(), "获取分类列表失败," + e.toString());
        }

        //显示ListView页面，或者错误页面
        if (categoryList.size() == 0) { //说明接口断开或者错误
            CommonUtils.showTip(getActivity(), "列表数据为空");
            CommonUtils.setViewVisibilityState(firstErrorText, View.VISIBLE);
            CommonUtils.setViewVisibilityState(songMenuListView, View.GONE);
        } else { //列表内容不为空
            CommonUtils.setViewVisibilityState(firstErrorText, View.GONE);
            CommonUtils.setViewVisibilityState(songMenuListView, View.VISIBLE);
            if (songMenuAdapter != null) {
                songMenuAdapter.setItems(categoryList);
                songMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are set up before any request, because the handlers touch them when results
        // arrive.
        rootView = inflater.inflate(R.layout.fragment_kaola, container, false);
        initViews(rootView);
        //获取SharedPreferences
        sharedPreferences = getActivity().getSharedPreferences(KAOLA_OPENID, getActivity().MODE_PRIVATE);
        //初始化考拉应用,获取openID
        openId = sharedPreferences.getString(OPENID, null);
        Logger.i(LOG_TAG, "openid : " + openId);
        // Covers both null and empty: without an openid the app must first initialize with Kaola;
        // with one the menu is requested directly.
        if (TextUtils.isEmpty(openId)) {
            //显示加载进度对话框
            showLoadingDialog();

            kaolaRequester = new KaolaClient();
            kaolaRequester.postApplicationInitialization(getActivity(), handler); //获取OpenId
        } else {
            requesCategoryList();
        }

        //设置设备状态变化回调函数
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(KaolaFragment.this);
        // Shows the current connection state in the hint view right away instead of waiting for
        // the first status callback.
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        checkBottomText();
        return rootView;
    }

    /**
     * 标题文字控件为空时不做处理
     */
    private void checkBottomText() {
        if (titleText == null) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //为了让OnTouchListener可以监听，需要addOnTouchListener
        gestureDetector = new GestureDetector(getActivity(), this);
        //注册回调函数，屏幕滑动的回调函数
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化视图及视图事件的监听
     *
     * @param parentView 布局主视图
     */
    private void initViews(View parentView) {
        // The footer must exist before either lower level is created, since both add footerView to
        // their list.
        initFooter(getActivity());
        discoverStub = (ViewStub) parentView.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) parentView.findViewById(R.id.stub_recording);
        meStub = (ViewStub) parentView.findViewById(R.id.stub_me);
        firstContentView = (LinearLayout) parentView.findViewById(R.id.llyt_content_first_view);
        secondContentView = (LinearLayout) parentView.findViewById(R.id.llyt_content_second_view);
        firstErrorText = (TextView) parentView.findViewById(R.id.tv_dragonfly_first_network_error); //首页的错误显示文字
        songMenuListView = (ListView) parentView.findViewById(R.id.lv_song_menu);
        contentView = parentView.findViewById(R.id.layout_title_content);
        titleBackButton = (ImageView) parentView.findViewById(R.id.iv_back_channel);
        titleText = (TextView) parentView.findViewById(R.id.tv_home_title);
        // The title text is set from a string resource here; the lower levels set their own titles
        // when they open.
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.kaola));
        songMenuAdapter = new SongAdapter(getActivity());
        // The top-level adapter is attached once here; onCategoryListSuccess later fills it.
        songMenuListView.setAdapter(songMenuAdapter);
        bindSuspendPlayer(parentView);
        bindErrorClicks();
        bindSongMenuClick();
        //设置监听
        setupKeyListener(parentView);
        initConnectHintView(); //初始化浮层下视图
        initConnectHintState();
        initBottomBar();
    }

    /**
     * 绑定浮窗播放
     */
    private void bindSuspendPlayer(View parentView) {
        rootGroup = (ViewGroup) parentView.findViewById(R.id.view_suspend_player);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_channel:
            // Both lower layouts give their back button the same id, so one case covers the second
            // and third levels.
            case R.id.iv_second_back:
                goBack();
                break;
            case R.id.tv_dragonfly_first_network_error:
                requesCategoryList(); //重新获取
                break;

            case R.id.tv_second_network_error:
                // Retries always restart from page 1 with a first-page reset, discarding any
                // partly loaded pages.
                isFirstPageLoad = true;
                categoryPage = 1;
                requesCategoryContent(currentCategoryId);
                break;
            case R.id.tv_thirdly_network_error:
                isFirstPageLoad = true;
                songListPage = 1;
                requestAssignCategoryContent(currentSongListId, currentSongListType);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves every touch to the list views and other handlers.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the top-level menu uses the fragment as item click listener, so taps from any other
        // list are ignored here.
        if (parent.getId() == R.id.lv_song_menu) {
            SongInfo categoryItem = (SongInfo) songMenuListView.getAdapter().getItem(position);
            if (categoryItem != null) {
                isCategoryPageShown = true;
                // Opening a category restarts its paging from page 1 with a fresh first-page load.
                isFirstPageLoad = true;
                isCategoryNoMore = false;
                categoryPage = 1;
                currentCategoryTitle = categoryItem.getTitle();
                String id1 = categoryItem.getId();
                // The second-level page is created on the first tap and reused afterwards by
                // toggling visibility.
                if (categoryLayout != null) {
                    //隐藏分类目录，显示分类内容
                    CommonUtils.setViewVisibilityState(secondContentView, View.GONE);
                    CommonUtils.setViewVisibilityState(categoryLayout, View.VISIBLE);

                    //将标题显示到该界面上
                    CommonUtils.showTextViewContent(categoryTitleText, currentCategoryTitle);
                    requesCategoryContent(id1);
                } else {//没有创建分类内容页面
                    //隐藏分类目录页面，添加分类内容
                    CommonUtils.setViewVisibilityState(secondContentView, View.GONE);
                    createCategoryPage(); //创建分类内容界面

                    //将标题显示到该界面上
                    CommonUtils.showTextViewContent(categoryTitleText, currentCategoryTitle);
                    requesCategoryContent(id1);
                }
            }
        }
    }

    /**
     * 添加分类内容布局
     */
    private void addCategoryView() {
        //动态添加view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Added with full width and height, so the new level fills firstContentView.
        firstContentView.addView(inflater.inflate(R.layout.view_kaola_category_content, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 添加指定播放列表布局
     */
    private void addAssignCategoryView() {
        //动态添加view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        firstContentView.addView(inflater.inflate(R.layout.view_kaola_assign_category_content, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroy() {
        // Cleanup empties the handler queue and cancels the request queue, so results posted after
        // destruction are not delivered.
        super.onDestroy();
        PLAY_NOW = false; //取消播放记录
        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }
        releaseHandler();
        cancelRequest(); //中止请求
        // Clears the static play control state held by ControlPlayStaicPojo.
        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        ChannelActivity.deletePlayerStatusChangeListener(KaolaFragment.this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    /**
     * Fragment隐藏时注销监听，显示时重新注册
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the fragment stops receiving device and player callbacks; showing it
        // registers them again.
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            ChannelActivity.deletePlayerStatusChangeListener(KaolaFragment.this);
        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(KaolaFragment.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics use the page name DragonflyFragment for both start and end.
        MobclickAgent.onPageEnd("DragonflyFragment"); //页面统计结束
        // The dialog is dismissed on pause, and dismissWaitDialog only acts while the activity
        // reports it is running.
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DragonflyFragment"); //页面统计开始
    }

    /**
     * 播放状态改变，需要更新界面
     */
    @Override
    public void playStateChanged(int playState) {
        lastReportedPlayState = playState;
        // Example: play (3), then pause (2) refreshes the list once and clears lastPlayState; a
        // second pause does nothing; the next play (3 or 1) refreshes again because lastPauseState
        // is 2.
        if (playState == 2) {
            lastPauseState = 2;
            if (lastPlayState == 3) { //状态发生变化，刷新列表
                notifySongListAdapter();
                lastPlayState = 0;
            }
        }

        if ((playState == 3) || (playState == 1)) {
            lastPlayState = 3;
            if (lastPauseState == 2) { //状态发生变化，刷新列表
                notifySongListAdapter();
                lastPauseState = 0;
            }
        }
    }

    @Override
    public void playerInfo(MpdclientInfo mpd) {
        // Player info handling is done entirely by the base class.
        basicMpdClientInfo(mpd);
    }

    @Override
    public void changeSongInfo(MpdclientInfo mpd) {
        basicChangeSongInfo(mpd);
        updateMiniPlayerSongInfo(getActivity(), mpd);
        // A song change redraws the track list so the marked current song follows the device.
        notifySongListAdapter();
    }

    /**
     * These interface callbacks carry data this fragment does not use, so they are left empty.
     */
    @Override
    public void lsPlaylist(List<MpdclientEntity> imagelist) {
    }

    @Override
    public void getCurrentSongTags(List<String> artistsAndTitle) {
    }

    @Override
    public void updateUsb(int mediaScanFinish) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> usblists) {
    }

    @Override
    public void isUsbReady(boolean isUsbReady) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean isShowFailureState) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songlists) {
    }

    @Override
    public void playerStatusInfo(String title, String info, int playerState) {
        Logger.i(LOG_TAG, "Channel接口info信息： " + title + "," + info + "," + playerState);
        // The status strings are packed into a hint object so the same hintConnectState used at
        // startup can render them.
        MpdConnectHintInfo mcHintInfo = new MpdConnectHintInfo(); //建立数据对象，便于下面使用
        mcHintInfo.setSongTitle(title);
        mcHintInfo.setSinger(info);
        mcHintInfo.setPlayerState(playerState);
        hintConnectState(getActivity(), mcHintInfo);
        updatePlayerState(playerState);
    }

    /**
     * 刷新歌单列表界面
     */
    private void notifySongListAdapter() {
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记进入《考拉电台列表》时，《指定播放列表》的列表需要特殊对比
     */
    private void markNeedContrastPhoto() {
        if (songListAdapter != null) {
            // Tells the adapter to compare its items with the playing song when the next album is
            // shown.
            songListAdapter.setNeedContrastPhoto(true);
        }
    }

    /**
     * 显示等待加载的对话框
     */
    private void showLoadingDialog() {
        // The dialog is built only while attached, and shown only if the activity reports it is
        // running; otherwise isWaitDialogShowing stays false.
        if ((getActivity() != null) && (loadingDialog == null)) {
            loadingDialog = new CommonWaitDialog(getActivity(), true);
        }
        if ((loadingDialog != null) && (getActivity() != null) && (((ChannelActivity) getActivity()).isActivityRun())) {
            // The handler is passed so the dialog can post DISMISS_WAITDIALOG, which
            // onRequestTimeout handles.
            loadingDialog.showWaitDialog(handler);
            isWaitDialogShowing = true;
        }
    }

    /**
     * 释放handler对象
     */
    private void releaseHandler() {
        if (handler != null) {
            // Drops pending results and load-more messages; after this the handler field is null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 中止网络请求
     */
    private void cancelRequest() {
        if (kaolaRequester != null) {
            // Cancels whatever KaolaClient still has queued; used on timeout and on destroy.
            kaolaRequester.cancleRequestQueue();
        }
    }

    /**
     * 设置视图的可见状态
     *
     * @param view       视图
     * @param visibility 可见状态
     */
    private void setViewVisibility(final View view, final int visibility) {
        // The footer can be null when initFooter ran without a context, hence the check.
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    @Override
    public void dismissWaitDialog() {
        // When the activity is not running nothing happens, leaving the dialog and
        // isWaitDialogShowing as they were.
        if ((loadingDialog != null) && (getActivity() != null) && (((ChannelActivity) getActivity()).isActivityRun())) {
            loadingDialog.dismissWaitDialog();
            isWaitDialogShowing = false;
            // Setting the field to null makes the next showLoadingDialog build a new dialog.
            loadingDialog = null;
        }
    }

    /**
     * 自定义键盘点击监听器
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of BACK is consumed, so the key-up does not trigger a second step
            // back.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                goBack();
                return true; //不往下执行
            }
            return false;
        }
    };

    /**
     * 点击返回键，逐级返回到上一层界面
     */
    private void goBack() {
        // Overlays of the base class get the back key first; if one handles it, the level views
        // stay unchanged.
        if (onBackInSquareArticle()) {
            return; //已处理，不再往下执行
        }
        if (onBackInMeView()) {
            return; //已处理，不再往下执行
        }
        // At the top level, back asks the activity to load fragment 0; both flags are false, so
        // the checks below do nothing.
        if (!isCategoryPageShown && !isSongListPageShown && isFirstPage) {
            if (getActivity() != null) {
                ((ChannelActivity) getActivity()).loadFragment(0);
            }
        }
        if (!isFirstPage) {
            return;
        }
        // Each press moves back one level: from the albums of a category back to the menu.
        if (isCategoryPageShown && !isSongListPageShown) { //从分类内容界面返回歌单目录界面
            CommonUtils.setViewVisibilityState(secondContentView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(categoryLayout, View.GONE);
            isCategoryPageShown = false;
        }

        // From the tracks of an album back to its category; the category flag stays set, so the
        // next press returns to the menu.
        if (isSongListPageShown) { //从歌单列表页面返回分类内容页面
            CommonUtils.setViewVisibilityState(categoryLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(songListLayout, View.GONE);
            isSongListPageShown = false;
        }
    }

    /**
     * 设置监听
     *
     * @param parentView 主视图
     */
    private void setupKeyListener(View parentView) {
        //键盘
        parentView.setOnKeyListener(keyListener);
        // Without focusable and focus in touch mode the root view would not receive key events for
        // keyListener.
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        parentView.requestFocus(); //请求获得焦点
    }

    /**
     * 初始化分类列表，底部显示是否还有更多内容
     *
     * @param listView 分类列表
     * @param msg      加载更多的msg
     */
    private void setCategoryLoadMoreListener(PullToRefreshListView listView, final int msg) {
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // When no more pages exist the footer only shows the fully loaded text and no
                // message is posted.
                if (isCategoryNoMore) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showNoMoreFooter();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(loadMoreProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    // Posts MSG_LOAD_MORE_CATEGORY to the handler, which advances categoryPage and
                    // requests the next page.
                    CommonUtils.customSendEmptyMessage(handler, msg);
                }
            }
        });
    }

    /**
     * 初始化歌单列表，底部显示是否还有更多内容
     *
     * @param listView 歌单列表
     * @param msg      加载更多的msg
     */
    private void setSongListLoadMoreListener(PullToRefreshListView listView, final int msg) {
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Same as the category listener, but driven by isSongListNoMore and posting
                // MSG_LOAD_MORE_SONGS.
                if (isSongListNoMore) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showNoMoreFooter();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(loadMoreProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(handler, msg);
                }
            }
        });
    }

    /**
     * 初始化listView底部查看更多视图
     *
     * @param context 上下文context
     */
    private void initFooter(Context context) {
        if (context != null) {
            // Inflated without a parent because it is later added as a list footer.
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }
}
