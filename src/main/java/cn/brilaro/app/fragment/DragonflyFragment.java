/*
 * Lets the user browse a multi-level radio catalog and send stations or program lists to the
 * connected player. The first level is fetched with an access token, so onCreateView starts a
 * token check, and the first list is requested only after the token-success message. From the
 * first level, one branch runs second level → paged fourth level, where a tap plays a single
 * station. The other runs categories → paged items → paged programs, which play as a playlist.
 * Requests go through QingTingApi, CollectionApi or Volley, and every result comes back as a
 * Message to messageHandler, which fills adapters and switches views. The *Shown flags record
 * which level is open, handleBack unwinds them one level per press, and pageIndex, firstPage,
 * isRefreshing and the end-reached flags are shared across levels.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.FavoritesDialog2;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.DragonflyFirstInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.CollectionSongManager;
import cn.brilaro.app.request.DragonflyJsonReader;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.QingTingApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蜻蜓电台
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class DragonflyFragment extends BasicFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, DevicePlayInfoListenerManager.DeviceStatusListener, PlayerStatusCallback,
        FavoritesDialog2.CollectionListener {
    private static final String TAG = "DragonflyFragment";
    private static final int MSG_LOAD_FAILED = 100; //一级列表加载失败
    private static final int MSG_LOAD_SUCCESS = 110; //一级列表加载成功
    // Each of these codes is a case label in messageHandler's switch, next to the QingTingApi and
    // CollectionApi codes, so each value must stay distinct from those constants.
    private static final int MSG_THIRDLY_LIST = 1001; //三级目录列表加载更多
    // Although it is not static, a final field with a constant initializer is a constant variable,
    // so it can still serve as a case label in messageHandler.
    private final int itemsMsgWhat = 1105; //节目目录列表加载更多
    private final int programsMsgWhat = 1106; //节目列表加载更多
    // Static, so it is shared by every instance. It is set true after a station or program list
    // starts playing from this fragment, and reset to false only in onDestroy.
    public static boolean PLAY_NOW; //立即播放按钮点击
    // Static. It is set true when the second-level list loads with at least one entry, and cleared
    // when handleBack leaves the second level and in onDestroy.
    public static boolean isFM; //蜻蜓电台——国内电台 页面
    // This class only ever clears this flag, in handleBack when leaving the second level and in
    // onDestroy.
    public static boolean isFM_Switch_Discovered; //点击切换按钮，选择选择发现列表时
    // This field and playStateFlag together let playStateChanged detect a switch between player
    // state 2 and states 1 or 3. Each holds either 0 or the state group last seen.
    private int pauseStateFlag = 0; //停止播放的状态标志位
    private int playStateFlag = 0; //暂停播放的状态标志位
    // Shared by the fourth-level list and the programs list. It is reset to 1 when either list is
    // entered, and raised by their load-more messages. playProgramList also hands its current
    // value to the player.
    private int pageIndex = 1; //蜻蜓节目列表页数
    // Used only by the items load-more message. The first items page is requested with pageIndex,
    // which is also reset to 1, so the load-more requests start from page 2.
    private int itemsPageIndex = 1; //节目目录列表页数
    public int selectedIndex = 0;
    // 每页加载的数据条数
    private final int pageSize = 30;
    // Fallback menu id for the fixed first entry, used only while lastMenuId is still 0.
    private final int defaultMenuId = 9; //国内电台的默认id
    // Joined with each program's default url path and the device id when handleProgramsList builds
    // the encoded play string for each row.
    private final String qingtingBaseUrl = "http://wsod.qingting.fm"; //节目地址前缀
    private String memberPhone; //用户手机号
    private View rootView;                                                                                // 当前Fragment的View
    private CommonWaitDialog waitDialog;                                                        // 等待弹框
    private LayoutInflater inflater;                                                                // 加载View所需的装载器
    // Created lazily by the first-level request methods. cancelRequests stops it and sets it to
    // null, so the next first-level request builds a new queue.
    private RequestQueue requestQueue;                                                // volley请求队列
    // Starts at 1 and is raised by each token failure. A retry happens only while it is below 3.
    // Trace: first failure → 2, retry; second failure → 3, give up. That makes two token attempts
    // in all.
    private int tokenRetryCount = 1;                                                                // 请求Token失败的重试次数
    // Set once token retries are used up. onHiddenChanged reads it to start a fresh token check
    // when the fragment is shown again.
    private boolean tokenFailed;                                                                    // 是否已经彻底的获取Token失败
    // Tracks whether showLoading put a dialog up. Only while it is true does a DISMISS_WAITDIALOG
    // message cancel the requests in flight.
    private boolean waitDialogShowing;                                                        // 是否显示了等待弹框
    // False until the first MSG_LOAD_SUCCESS arrives. Only later success messages strip Channel
    // entries from firstListItems and derive lastMenuId from them.
    private boolean categoryLoaded;                                                                // 是否加载了分类列表
    private boolean canGoBack = true;                                        // 是否可以执行后退操作
    // Rows of the first-level menu. The token-based first-level request appends a fixed entry and
    // the filtered categories to this list.
    private List<SongInfo> songMenuItems = new ArrayList<SongInfo>();                                // 第一级目录
    // Filled only by the device-id first-level request. It feeds the lastMenuId calculation in
    // messageHandler and is not shown in any list.
    private List<SongInfo> firstListItems = new ArrayList<SongInfo>(); //一级列表数据
    private RelativeLayout secondContent;                                                // 二级目录的内容布局
    // These five flags describe which level is open. Entering a level sets its flag; handleBack
    // clears the deepest set flag and shows the level above it.
    private boolean secondShown = false;                                                    // 二级目录页面是否显示
    private boolean categoriesShown = false;                                            // 三级目录页面是否显示
    private boolean thirdlyShown = false;                                                    // 第四级目录页面是否显示
    private boolean itemsShown = false;                                                        // 第五级目录页面是否显示
    private boolean programsShown = false;                                                    // 节目列表页面是否显示
    private View secondSubheading;                                    // 二级目录的头部分类文字
    private TextView categoriesTitle;                                                            // 三级目录的分类标题
    private View categoriesSubheading;                                // 三级目录的头部分类文字
    private View thirdlySubheading;                                        // 四级目录的头部分类文字
    private View itemsSubheading;                                        // 第五级目录的头部分类文字
    private TextView secondTitle; //二级列表标题
    private TextView thirdlyTitle; //第四级目录的分类标题
    private ListView songMenuList;                                                                // 第一级目录列表
    private SongAdapter songMenuAdapter;                                                // 第一级目录列表适配器
    private LinearLayout firstContentLayout;                                            // 蜻蜓部分的内容布局
    private LinearLayout secondContentLayout;                                        // 第一级目录部分的内容布局
    private SongAdapter secondAdapter; //二级列表
    private ListView secondList; //二级列表，显式频道、分类、推荐电台、最近更新、所有电台
    private ImageView secondBackButton; //二级列表返回按钮
    private SongAdapter categoriesAdapter; //三级列表
    private ListView categoriesList; //三级列表，显式某个分类所在的列表
    private View categoriesContentView;                                        // 三级目录的内容布局
    private ImageView categoriesBackButton; //三级列表返回按钮
    private TextView firstNetworkError, secondNetworkError, categoriesNetworkError; //一、二、三级目录错误信息
    private SongListAdapter3 thirdlyAdapter; //第四级电台列表
    private PullToRefreshListView thirdlyPullList; //第四级目录可上啦下拉的列表控件
    private RelativeLayout thirdlyContent; //第四级目录的内容布局
    private ListView thirdlyList; //第四级电台列表
    private ImageView thirdlyBackButton; //第四级目录返回按钮
    private TextView thirdlyNetworkError; //第四级目录错误信息
    private SongAdapter itemsAdapter; //第五级音乐电台
    private PullToRefreshListView itemsPullList; //第五级目录可上啦下拉的列表控件
    private View itemsContent; //第五级目录的内容布局
    private ListView itemsList; //第五级目录的列表
    private ImageView itemsBackButton; //第五级目录返回按钮
    private TextView itemsNetworkError, itemsTitle; //第五级目录错误信息
    private ImageView songListBgPhoto; // 歌单、节目列表的简介能量体正方形的背景图
    private TextView programsTitle, programsNetworkError; // 歌单、节目列表的简介标题
    private TextView programsIntro;                                                        // 歌单、节目列表的简介。点击该简介能进入该歌单或节目列表的介绍页面
    private TextView programsPlayAll;                                                    // 节目列表：播放该节目列表下的全部节目
    private ListView programsList;                                                // 节目列表
    private ImageView programsBackButton; //节目列表返回按钮
    private PullToRefreshListView programsPullList; //节目列表可上啦下拉的列表控件
    private SongListAdapter3 programsAdapter;                                    // 节目列表适配器
    private View programsContent;                                            //：歌单、节目列表的内容布局
    private TextView footerText;                                                                        // 上拉加载更多时底下的文字提示
    private ProgressBar footerProgress; //加载更多时底下的进度
    private View footerView;                                    //上拉加载的底部View
    // Replaced by each successful second-level result before it is converted for secondAdapter.
    private List<DragonflyFirstInfo.DragonflyFirstDataInfo> categoryInfos = new ArrayList<DragonflyFirstInfo.DragonflyFirstDataInfo>(); //所有电台列表
    // Set from firstListItems after the Channel entries are removed. While it is 0, the fixed
    // first menu entry uses defaultMenuId.
    private int lastMenuId; //记录一级目录id
    private List<SongListInfo> thirdlyItems = new ArrayList<SongListInfo>(); //其它分类列表
    private long selectedMenuId; //选中的哪一个第一级目录的id
    // Set from the second-level row that was tapped, or from the first-level menu id for non-fixed
    // entries. It is used as the radio id for the fourth level and for items.
    private long selectedRadioId; //选中的哪一个第二级分类所在的二级列表id
    // Program-list id taken from the tapped items row. It is used for program requests and is
    // passed to the player as the playlist id.
    private long selectedSongListId; //选中的目录id
    private String selectedCategoryName; //选中的第一级目录
    private String selectedMenuName; //选中的第二级title
    private String selectedItemName;
    private String selectedSubCategoryName; //选中的三级分类title
    // Non-null only inside a first-level request method, which sets it back to null on exit.
    // Because of that, the null check there always passes and each call queues a new request.
    private JsonObjectRequest jsonRequest = null; //volley请求对象
    // Size of the most recent fourth-level page. It is compared with pageSize to decide whether
    // more pages exist.
    private int lastPageSize; //记录上次所加载的列表数量
    private QingTingApi qingTingApi;
    private boolean pendingRefresh = false;                // 等待刷新
    // True means the next items or programs request is a fresh load, such as first entry or retry.
    // In that case clearItems and clearPrograms wipe and hide the list, success scrolls to the
    // top, and failure shows the error view instead of a toast. Every result resets it to false.
    private boolean isRefreshing = false;                // 是否正在刷新
    private int selectedCategoryId; //分类二级列表的id
    // Drives the fourth level. While it is true, clearThirdly empties the adapter and shows the
    // dialog, and a failure shows the error view. Once it is false, a failure only shows a toast
    // and new rows are appended.
    private boolean firstPage = true; //是否为第一页
    private List<SongInfo> itemsSongs = new ArrayList<SongInfo>(); //第五级目录列表
    private List<SongListInfo> programsSongInfos = new ArrayList<SongListInfo>();                    // 节目列表
    private String selectedSongListName; //选中的节目列表名
    private String selectedSongListCover;                        // 选中的节目列表封面
    private String selectedSongListIntro;                        // 选中的节目列表简介
    // Despite the name, the fourth-level list also sets and reads this flag, because
    // setLoadMoreListener serves both lists.
    private boolean programsEndReached = false;                // 是否到达了节目列表的最后一条广播
    private boolean itemsEndReached = false;                    // 是否到达了最后一条广播
    // This field and favoriteDescription hold the favorite request across the asynchronous
    // collection-list fetch, until handleCollectionList passes them to addToFavorites.
    private String favoriteTitle;
    private String favoriteDescription;
    private CollectionSongManager collectionSongManager;
    // Slot passed to ChannelActivity.loadFragment when back is pressed on the first level. It is
    // read from the arguments with a default of 0.
    private int fromFragmentPosition; //从哪个Fragment过来

    // 返回键处理
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        // Only the down event of the back key is consumed. The up event and all other keys return
        // false and pass on.
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
            return false;
        }
    };

    // Registers channelCallback for touch events with the host, which is cast to ChannelActivity,
    // so the fragment must be hosted there. onDestroy unregisters it.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        gestureDetector = new GestureDetector(getActivity(), this);
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
    }

    // Every level's back button uses the id iv_second_back, so one case covers them all and
    // handleBack works out which level to leave. Each error view retries its own request with the
    // current token.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_second_back: // 二级目录返回
            case R.id.iv_back_channel: // Channel中后退按钮时
                // 一级二级目录返回逻辑
                handleBack();
                break;
            case R.id.tv_dragonfly_first_network_error: // 第一级目录中的出错后的点击事件
                requesDragonflyFirstList(getAccessToken());
                break;
            case R.id.tv_second_network_error: // 第二级目录中的出错后的点击事件
                requesDragonflySecondList(getAccessToken());
                break;
            case R.id.tv_song_list_intro: // 歌单、节目列表中的简介
                HomeFragment.enterSongListIntroduction(getActivity(), selectedSongListName,
                        selectedSongListIntro, selectedSongListCover);
                break;
            case R.id.tv_song_list_play_all: // 节目列表
                playProgramList(programsSongInfos, 0);
                break;
            // Setting isRefreshing makes clearPrograms wipe the list and makes a second failure
            // show the error view again. The retry asks for the current pageIndex.
            case R.id.tv_dragonfly_programs_network_error:
                isRefreshing = true;
                requestPrograms(getActivity(), messageHandler, selectedSongListId, pageIndex, getAccessToken());
                break;
            case R.id.tv_categories_network_error:
                requestCategories(getActivity(), messageHandler, selectedMenuId, getAccessToken());
                break;
            case R.id.tv_thirdly_network_error:
                // Setting firstPage makes clearThirdly clear the adapter and show the dialog
                // before the retry.
                firstPage = true;
                requesDragonflyThirdlyList(getAccessToken());
                break;
            case R.id.tv_items_network_error:
                // The retry asks for pageIndex rather than itemsPageIndex, with isRefreshing set
                // so the list is rebuilt from scratch.
                isRefreshing = true;
                requestItems(getActivity(), messageHandler, selectedRadioId, selectedCategoryId, pageIndex, getAccessToken());
                break;
        }
    }

    /**
     * 返回蜻蜓Fragment实例
     *
     * @param bundle 数据中包含的键值必须和声明的常量保持一致
     */
    public static DragonflyFragment newInstance(Bundle bundle) {
        DragonflyFragment fragment = new DragonflyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 生成包含来源Fragment位置的参数
     */
    public static Bundle generateBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_fragment_position", position);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromFragmentPosition = bundle.getInt("from_fragment_position", 0);
        }
        rootView = inflater.inflate(R.layout.fragment_dragonfly, container, false); // 根视图
        initViews(rootView);
        qingTingApi = new QingTingApi();
        // The dialog stays up until the token result (MSG_GET_TOKEN_SUCCESS or
        // MSG_GET_TOKEN_FAILURE) and the category list have come back.
        showLoading(R.string.loading_please_wait);
        checkAccessToken();
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);
        // Shows the current player connection state in the hint bar right away, without waiting
        // for the first status callback.
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // clearHandler runs before cancelRequests. After it, messageHandler is null, and
        // sendMessageWhat drops any result that still arrives.
        super.onDestroy();
        if (channelCallback != null) { // 若不为空，则置空处理
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }
        PLAY_NOW = false;
        isFM = false;
        isFM_Switch_Discovered = false;
        clearHandler();
        cancelRequests();
        // Clears the static pause and seek state kept by ControlPlayStaicPojo.
        ControlPlayStaicPojo.clearControlPlayStaicPojo(); //暂停和快进\快退静态类
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            ChannelActivity.deletePlayerStatusChangeListener(this);
        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(this);

            Bundle bundle = getArguments();
            if (bundle != null) {
                fromFragmentPosition = bundle.getInt("from_fragment_position", 0);
            }

            if (rootView != null) {
                rootView.requestFocus(); // 重新获取焦点
            }
            // After the token has finally failed, showing the fragment again starts a fresh token
            // check. MSG_GET_TOKEN_SUCCESS then resets the retry counter.
            if (tokenFailed) checkAccessToken();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_second_music: // 第二层列表，显式频道、分类、推荐电台、最近更新、所有电台
                SongInfo info = (SongInfo) secondList.getAdapter().getItem(position);
                if (info != null) {
                    thirdlyShown = true;
                    programsEndReached = false;
                    selectedItemName = info.getTitle();
                    // Row ids are parsed with Integer.parseInt, so a non-numeric id throws
                    // NumberFormatException.
                    selectedRadioId = Integer.parseInt(info.getId());
                    firstPage = true;
                    // pageIndex is shared by the fourth level and programs. It must be
                    // reset to 1 whenever a new list is entered, or the first request would ask
                    // for a later page.
                    pageIndex = 1;
                    // The first visit inflates the fourth-level layout through initThirdlyView.
                    // Later visits reuse it and only switch visibility before requesting page 1.
                    if (thirdlyContent != null) {
                        setVisibilityIfChanged(secondContent, View.GONE);
                        setVisibilityIfChanged(thirdlyContent, View.VISIBLE);
                        setTextIfPresent(thirdlyTitle, selectedItemName);
                        requesDragonflyThirdlyList(getAccessToken());
                    } else {
                        // 隐藏第二级目录的布局
                        setVisibilityIfChanged(secondContent, View.GONE);
                        // 初始化和设置第三级目录的布局
                        initThirdlyView();
                        setTextIfPresent(thirdlyTitle, selectedItemName);
                        requesDragonflyThirdlyList(getAccessToken());
                    }
                }
                break;
            case R.id.lv_song_menu: // 第一层列表，进去显式频道、分类、推荐电台、最近更新、所有电台
                SongInfo menu = (SongInfo) songMenuList.getAdapter().getItem(position);
                if (menu == null) return;
                String menuName = menu.getTitle();
                // Position 0 is the fixed entry that requesDragonflyFirstList places first with id
                // "-100". Its id is never parsed; the menu id comes from lastMenuId, or 9 while
                // lastMenuId is 0.
                if (position == 0) {
                    selectedMenuName = menuName;
                    if (lastMenuId != 0) {
                        selectedMenuId = lastMenuId;
                    } else {
                        selectedMenuId = defaultMenuId;
                    }
                } else {
                    selectedCategoryName = menuName;
                    // For every other entry, the same parsed id serves as both the menu id for
                    // categories and the radio id later passed to requestItems.
                    selectedRadioId = selectedMenuId = Integer.parseInt(menu.getId());
                }
                if (position == 0) { // 国内电台
                    secondShown = true;
                    // Sharing is turned off while the second level is open. handleBack turns it
                    // back on when leaving that level.
                    BasicFragment.isSelectCanShareMusic = false;
                    if (secondContent != null) {
                        setVisibilityIfChanged(secondContentLayout, View.GONE);
                        setVisibilityIfChanged(contentView, View.GONE);
                        setVisibilityIfChanged(categoriesContentView, View.GONE);
                        setVisibilityIfChanged(secondContent, View.VISIBLE);
                        setTextIfPresent(secondTitle, selectedMenuName);
                        requesDragonflySecondList(getAccessToken());
                    } else {
                        setVisibilityIfChanged(secondContentLayout, View.GONE);
                        setVisibilityIfChanged(contentView, View.GONE);
                        initSecondView();
                        setTextIfPresent(secondTitle, selectedMenuName);
                        requesDragonflySecondList(getAccessToken());
                    }
                } else { // 三级目录 其他分类
                    // The flag is set before requestCategories, so clearCategories shows the
                    // dialog and a failure is reported on the categories error view.
                    categoriesShown = true;
                    if (categoriesContentView != null) {
                        setVisibilityIfChanged(secondContentLayout, View.GONE);
                        setVisibilityIfChanged(contentView, View.GONE);
                        setVisibilityIfChanged(secondContent, View.GONE);
                        setVisibilityIfChanged(categoriesContentView, View.VISIBLE);
                        setTextIfPresent(categoriesTitle, selectedCategoryName);
                        requestCategories(getActivity(), messageHandler, selectedMenuId, getAccessToken());
                    } else {
                        setVisibilityIfChanged(secondContentLayout, View.GONE);
                        setVisibilityIfChanged(contentView, View.GONE);
                        initCategoriesView();
                        setTextIfPresent(categoriesTitle, selectedCategoryName);
                        requestCategories(getActivity(), messageHandler, selectedMenuId, getAccessToken());
                    }

                }
                break;
            case R.id.lv_categories:
                // Entering items resets both page counters to 1 and empties itemsSongs. With
                // isRefreshing set, clearItems also wipes the adapter, so page 1 starts from an
                // empty list.
                SongInfo info1 = (SongInfo) categoriesList.getAdapter().getItem(position);
                if (info1 == null) return;
                selectedSubCategoryName = info1.getTitle();
                selectedCategoryId = Integer.parseInt(info1.getId());
                firstPage = true;
                itemsShown = true;
                itemsEndReached = false;
                pageIndex = 1;
                itemsPageIndex = 1;
                if (itemsSongs != null) {
                    itemsSongs.clear();
                }
                if (itemsContent != null) {
                    setVisibilityIfChanged(categoriesContentView, View.GONE);
                    setVisibilityIfChanged(itemsContent, View.VISIBLE);
                    setTextIfPresent(itemsTitle, selectedSubCategoryName);
                    showLoading(R.string.loading_please_wait);
                    isRefreshing = true;
                    requestItems(getActivity(), messageHandler, selectedRadioId, selectedCategoryId, pageIndex, getAccessToken());
                } else {
                    setVisibilityIfChanged(categoriesContentView, View.GONE);
                    initItemsView();
                    setTextIfPresent(itemsTitle, selectedSubCategoryName);
                    showLoading(R.string.loading_please_wait);
                    isRefreshing = true;
                    requestItems(getActivity(), messageHandler, selectedRadioId, selectedCategoryId, pageIndex, getAccessToken());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DragonflyFragment");
        // Closes any open wait dialog when the fragment pauses.
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DragonflyFragment");
    }

    // Every result from the network helpers and every load-more trigger arrives here, on the
    // looper of the thread that built the fragment. Each message returns true.
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS: // 列表加载成功
                    dismissWaitDialog();
                    setVisibilityIfChanged(firstNetworkError, View.GONE);
                    if (songMenuAdapter != null) {
                        songMenuAdapter.setItems(songMenuItems);
                        songMenuAdapter.notifyDataSetChanged();
                    }
                    // On the first success only the flag is set. On later ones Channel rows are
                    // removed and the loop leaves lastMenuId at the last remaining id. Example:
                    // remaining ids 5 and 12 give lastMenuId 12, and an empty list leaves it
                    // unchanged.
                    if (categoryLoaded) {
                        removeChannelSongs(firstListItems);
                        for (int i = 0; i < firstListItems.size(); i++) {
                            lastMenuId = Integer.parseInt(firstListItems.get(i).getId()); //国内电台id
                        }
                    } else {
                        categoryLoaded = true;
                    }
                    break;
                case MSG_LOAD_FAILED: // 列表加载失败
                    dismissWaitDialog();
                    setVisibilityIfChanged(firstNetworkError, View.VISIBLE);
                    break;
                // MSG_GET_RADIO_SECOND_FAILURE and MSG_GET_RADIO_SECOND_SUCCESS are the results for
                // the second level from requesQingTingRadioSecondData. On failure msg.obj carries
                // the error text.
                case QingTingApi.MSG_GET_RADIO_SECOND_FAILURE: { // 二级列表获取失败
                    dismissWaitDialog();
                    String errorText = (String) msg.obj;
                    CommonUtils.setViewVisibilityState(secondNetworkError, View.VISIBLE);
                    CommonUtils.showTextViewContent(secondNetworkError, errorText);
                }
                break;
                case QingTingApi.MSG_GET_RADIO_SECOND_SUCCESS: // 二级列表获取成功
                    dismissWaitDialog();
                    categoryInfos = (List<DragonflyFirstInfo.DragonflyFirstDataInfo>) msg.obj;
                    // A null or empty result is shown as an error text and the adapter keeps its
                    // cleared state.
                    if (categoryInfos == null || categoryInfos.size() == 0) {
                        CommonUtils.setViewVisibilityState(secondNetworkError, View.VISIBLE);
                        CommonUtils.showTextViewContent(secondNetworkError, "列表为空");
                        break;
                    }
                    CommonUtils.setViewVisibilityState(secondNetworkError, View.GONE);
                    // toSongInfos copies only name and id, so these rows carry no type.
                    secondAdapter.setItems(toSongInfos(categoryInfos));
                    secondAdapter.notifyDataSetChanged();
                    isFM = true;
                    break;
                case QingTingApi.MSG_GET_CATEGORIES_SUCCESS: // 类别列表获取成功的消息
                    Logger.i(TAG, "类别列表获取成功");
                    handleCategoriesList(msg);
                    break;
                case QingTingApi.MSG_GET_PROGRAMS_SUCCESS: // 节目列表的handler消息
                    handleProgramsList(msg);
                    isRefreshing = false;
                    break;
                case QingTingApi.MSG_GET_ITEMS_SUCCESS: // 获取点播电台的节目目列表成功消息
                    handleItemsList(msg);
                    isRefreshing = false;
                    break;
                case QingTingApi.MSG_GET_CATEGORIES_FAILURE: // 类别列表获取失败的消息
                    Logger.e(TAG, "类别列表获取失败");
                    dismissWaitDialog();
                    // The error appears on whichever level asked for the categories: the
                    // categories view when it is open, otherwise the first-level error view.
                    if (categoriesShown) {
                        CommonUtils.setViewVisibilityState(categoriesNetworkError, View.VISIBLE);
                    } else {
                        CommonUtils.setViewVisibilityState(firstNetworkError, View.VISIBLE);
                    }
                    break;
                case QingTingApi.MSG_GET_PROGRAMS_FAILURE: { // 获取节目列表失败消息
                    Logger.e(TAG, "获取点播电台的节\u2f6c目列表失败消息");
                    // The footer is hidden and the end flag cleared so the next scroll to the
                    // bottom tries again. A fresh load shows the error view, while a failed
                    // load-more only shows a toast.
                    setViewVisibility(footerView, View.INVISIBLE);
                    programsEndReached = false;
                    if (isRefreshing) {
                        dismissWaitDialog();
                        setVisibilityIfChanged(programsNetworkError, View.VISIBLE);
                    } else {
                        CommonUtils.showTip(getActivity(), R.string.load_data_failed, Toast.LENGTH_SHORT);
                    }
                    isRefreshing = false;
                }
                break;
                case QingTingApi.MSG_GET_ITEMS_FAILURE: { // 加载失败
                    // Same handling as the programs failure: the footer is hidden and the end flag
                    // reset. A fresh load gets the error view, a load-more gets a toast.
                    setViewVisibility(footerView, View.INVISIBLE);
                    itemsEndReached = false;
                    if (isRefreshing) {
                        dismissWaitDialog();
                        setVisibilityIfChanged(itemsNetworkError, View.VISIBLE);
                    } else {
                        CommonUtils.showTip(getActivity(), R.string.load_data_failed);
                    }
                    isRefreshing = false;
                }
                break;
                case QingTingApi.MSG_GET_TOKEN_SUCCESS: // 获取accessToken成功的消息
                    // Clears the failure state so a later failure again allows the full number of
                    // retries, then loads the first level with the new token.
                    tokenFailed = false;
                    tokenRetryCount = 1;
                    Logger.i(TAG, "获取accessToken成功，开始获取分类列表");
                    requesDragonflyFirstList(getAccessToken());
                    break;
                case QingTingApi.MSG_GET_TOKEN_FAILURE: { // 获取accessToken失败的消息
                    // Trace with the counter starting at 1: the first failure raises it to 2 and
                    // retries, and the second raises it to 3 and stops. The tip text is msg.obj
                    // turned into a string by concatenation.
                    tokenRetryCount = tokenRetryCount + 1;
                    if (tokenRetryCount < 3) {
                        checkAccessToken();
                    } else {
                        dismissWaitDialog();
                        tokenFailed = true;
                        String tip = msg.obj + ", 重新打开APP试一下！";
                        CommonUtils.showTip(getActivity(), tip, Toast.LENGTH_LONG);
                    }
                }
                break;
                case CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS: // 获取收藏歌单列表成功，开始收藏节目或节目列表
                    Logger.i(TAG, "获取收藏列表成功");
                    handleCollectionList(msg);
                    break;
                case CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE: // 获取收藏歌单列表失败
                    Logger.e(TAG, "获取收藏列表失败");
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), R.string.add_collection_failed);
                    break;
                case CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS: // 添加收藏歌单成功
                    Logger.i(TAG, "添加收藏成功");
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), R.string.has_been_added_to_my_favorite_radio_station);
                    break;
                case CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE: // 添加收藏歌单失败
                    Logger.e(TAG, "添加收藏失败");
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), R.string.add_collection_failed);
                    break;
                case CommonWaitDialog.DISMISS_WAITDIALOG: // 等待弹框中的取消
                    // Pending requests are cancelled only while the wait dialog is shown. A stray
                    // DISMISS_WAITDIALOG afterwards has no effect.
                    if (waitDialogShowing) { // 用户在等待过程中按后退按钮
                        cancelRequests();
                        dismissWaitDialog();
                    }
                    break;
                case MSG_THIRDLY_LIST: // 四级目录加载下一页
                    // Redraws the rows already shown, then asks for the next page. firstPage is
                    // false, so clearThirdly keeps the current rows.
                    if (thirdlyAdapter != null) {
                        thirdlyAdapter.notifyDataSetChanged();
                    }
                    // This step is shared with the programs list: both load-more messages
                    // increment the same counter before they request the next page.
                    pageIndex++;
                    firstPage = false;
                    requesDragonflyThirdlyList(getAccessToken());
                    break;
                case itemsMsgWhat: // 节目目录加载下一页
                    // isRefreshing stays false for load-more, so clearItems keeps the rows already
                    // shown and the result is appended.
                    itemsPageIndex++;
                    requestItems(getActivity(), messageHandler, selectedRadioId, selectedCategoryId, itemsPageIndex, getAccessToken());
                    break;
                case programsMsgWhat: // 节目列表加载下一页
                    // Programs load-more with isRefreshing false: clearPrograms keeps the rows and
                    // handleProgramsList appends the new page.
                    pageIndex++;
                    requestPrograms(getActivity(), messageHandler, selectedSongListId, pageIndex, getAccessToken());
                    break;
                case CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_MORE_THAN_LIMIT:
                    Logger.e(TAG, "超过收藏歌单最大限制 ");
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(),
                            R.string.a_maximum_limit_has_been_exceeded_please_select_another_song_collection, Toast.LENGTH_LONG);
                    break;
                case CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED:
                    Logger.e(TAG, "该单曲已经被收藏过");
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), R.string.song_already_exists);
                    break;
                case QingTingApi.MSG_GET_RADIO_THIRDLY_FAILURE: { // 四级目录列表获取失败
                    // msg.obj carries the error text. On the first page it replaces the list with
                    // the error view. On later pages the footer is hidden, the shared end flag
                    // reset and a toast shown.
                    String errorText = (String) msg.obj;
                    if (firstPage) {
                        dismissWaitDialog();
                        setVisibilityIfChanged(thirdlyNetworkError, View.VISIBLE);
                        CommonUtils.showTextViewContent(thirdlyNetworkError, errorText);
                        setVisibilityIfChanged(thirdlyList, View.GONE);
                    } else {
                        setViewVisibility(footerView, View.INVISIBLE);
                        programsEndReached = false;
                        CommonUtils.showTip(getActivity(), "加载失败，" + errorText);
                    }
                }
                break;
                case QingTingApi.MSG_GET_RADIO_THIRDLY_SUCCESS: { // 四级目录列表获取成功
                    if (firstPage) dismissWaitDialog();
                    // msg.obj is used without a null check, so the sender must supply a list,
                    // possibly empty.
                    List<SongListInfo> songInfos = (List<SongListInfo>) msg.obj;
                    lastPageSize = songInfos.size();
                    thirdlyItems.addAll(songInfos);
                    if (thirdlyItems == null) return true;
                    if (thirdlyItems.size() == 0) {
                        setVisibilityIfChanged(thirdlyNetworkError, View.VISIBLE);
                        setVisibilityIfChanged(thirdlyList, View.GONE);
                    } else {
                        setVisibilityIfChanged(thirdlyNetworkError, View.GONE);
                        setVisibilityIfChanged(thirdlyList, View.VISIBLE);
                        thirdlyAdapter.setItems(thirdlyItems, false);
                        thirdlyAdapter.notifyDataSetChanged();
                    }
                    if (thirdlyPullList == null) return true;
                    // Fewer rows than pageSize marks the end. Example: 12 rows means fully loaded
                    // and further scrolls stop requesting, while exactly 30 leaves loading open.
                    if (lastPageSize < pageSize) { // 不足一页
                        programsEndReached = true;
                        setViewVisibility(footerView, View.VISIBLE);
                        showFullyLoaded();
                    } else { // 恰好一页
                        setViewVisibility(footerView, View.INVISIBLE);
                        programsEndReached = false;
                    }
                    // Only a first page scrolls back to the top. Later pages leave the user's
                    // scroll position unchanged.
                    if (firstPage) CommonUtils.listViewScrollTop(thirdlyList);
                    firstPage = false;
                }
                break;
            }
            return true;
        }
    });

    // Copies only name and id into new SongInfo objects. null input gives null and an empty list
    // gives an empty list.
    private List<SongInfo> toSongInfos(List<DragonflyFirstInfo.DragonflyFirstDataInfo> infos) {
        if (infos == null) return null;
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        for (int index = 0; index < infos.size(); index++) {
            SongInfo songInfo = new SongInfo();
            DragonflyFirstInfo.DragonflyFirstDataInfo firstInfo = infos.get(index);
            songInfo.setTitle(firstInfo.getName());
            songInfo.setId(firstInfo.getId() + "");
            songInfos.add(songInfo);
        }
        return songInfos;
    }

    /**
     * 过滤数据
     */
    private List<SongInfo> filterSongs(List<DragonflyFirstInfo.DragonflyFirstDataInfo> infos) {
        if (infos == null) return null;
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        for (int index = 0; index < infos.size(); index++) {
            SongInfo songInfo = new SongInfo();
            DragonflyFirstInfo.DragonflyFirstDataInfo firstInfo = infos.get(index);
            // 去掉一些分类
            if (firstInfo.getId() == 3617 || firstInfo.getId() == 3629 || firstInfo.getId() == 3631
                    || firstInfo.getId() == 3636) {
                continue;
            }
            songInfo.setTitle(firstInfo.getName());
            songInfo.setId(firstInfo.getId() + "");
            songInfo.setType(firstInfo.getItemtype());
            songInfos.add(songInfo);
        }
        return songInfos;
    }

    /**
     * 去掉类型为Channel的条目
     */
    private void removeChannelSongs(List<SongInfo> songs) {
        // Each row's type is compared with equals, so every row needs a non-null type. After a
        // removal the index is stepped back so the row that slides into place is checked too.
        // Example: Channel, Channel, X leaves only X.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getType().equals("Channel")) {
                songs.remove(i);
                i--;
            }
        }
    }


    /**
     * 收藏歌单的handler消息
     * <p/>
     * [获取收藏列表成功]
     */
    private void handleCollectionList(Message msg) {
        // Parses the member's collection lists, caches them, stores the fm playlist id, and then
        // adds the pending favorite to that playlist. If parsing gives no lists, the dialog is
        // closed and nothing is added.
        if (msg == null) {
            Logger.e(TAG, "msg == null");
            return;
        }
        //获取歌单的json数据
        JSONObject jsonObject = (JSONObject) msg.obj;
        if (jsonObject == null) { // json为空---返回提示
            Logger.e(TAG, "jsonObject == null");
            dismissWaitDialog();
            return;
        }
        //实例化收获的list数据
        List<CollectionMainSongListInfo> collectionSongLists = CollectionPosition.getCollectionList(getActivity(), jsonObject);
        if (collectionSongLists != null) {
            AppStateHelper.setCollectionList(getActivity(), collectionSongLists);
            setFmPlaylistID(getActivity(), collectionSongLists);
            addToFavorites(getActivity(), messageHandler, AppStateHelper.getFmPlaylistID(getActivity()), favoriteDescription, favoriteTitle);
        } else {
            dismissWaitDialog();
        }
    }

    /**
     * 点击蜻蜓电台--从服务器获取每一个二级目录下的歌单列表
     * <p/>
     * [成功处理]
     */
    private void handleCategoriesList(Message msg) {
        // The dialog is closed first so that every return path leaves it closed. Only a non-empty
        // list reaches the adapter; anything else shows a tip.
        dismissWaitDialog();
        if (msg == null) return;
        // 列表返回正确
        List<SongInfo> basicSongInfos = (ArrayList<SongInfo>) msg.obj;
        if (basicSongInfos != null && basicSongInfos.size() > 0) {
            if (basicSongInfos.size() == 0) {
                categoriesNetworkError.setVisibility(View.VISIBLE);
                return;
            } else {
                categoriesNetworkError.setVisibility(View.GONE);
            }
            categoriesAdapter.setItems(basicSongInfos);
            categoriesAdapter.notifyDataSetChanged();
        } else {
            CommonUtils.showTip(getActivity(), "内容为空");
        }
    }

    /**
     * 点播电台的节目目列表获取
     * <p/>
     * [成功处理]
     */
    private void handleItemsList(Message msg) {
        // Requires the items views from initItemsView. If any is missing, the result is logged and
        // dropped.
        dismissWaitDialog();
        if (msg == null || itemsList == null || itemsAdapter == null || itemsNetworkError == null
                || itemsPullList == null) {
            Logger.e(TAG, "can't excute handler_items_list_success");
            return;
        }
        ArrayList<SongInfo> songInfos = (ArrayList<SongInfo>) msg.obj;
        if (songInfos != null && songInfos.size() > 0) {
            // New rows are appended to itemsSongs and the whole accumulated list is handed back to
            // the adapter.
            itemsSongs.addAll(songInfos);
            itemsAdapter.setItems(itemsSongs);
            itemsAdapter.notifyDataSetChanged();
            // A fresh load reveals the list that clearItems hid and scrolls it to the top.
            // Load-more keeps the current position.
            if (isRefreshing) {
                setVisibilityIfChanged(itemsList, View.VISIBLE);
                setVisibilityIfChanged(itemsPullList, View.VISIBLE);
                CommonUtils.listViewScrollTop(itemsList);
            }
            int backListSize = songInfos.size();
            if (backListSize == 0) { // 出错处理
                setVisibilityIfChanged(itemsNetworkError, View.VISIBLE);
                setVisibilityIfChanged(itemsList, View.GONE);
                setVisibilityIfChanged(itemsPullList, View.GONE);
            } else {
                setVisibilityIfChanged(itemsNetworkError, View.GONE);
            }
            // A short non-empty page ends loading. Example: 8 rows sets itemsEndReached, while 30
            // rows keeps it false.
            if (backListSize < pageSize && backListSize != 0) { // 不足一页
                itemsEndReached = true;
                setViewVisibility(footerView, View.VISIBLE);
                showFullyLoaded();
            } else { // 恰好一页
                setViewVisibility(footerView, View.INVISIBLE);
                itemsEndReached = false;
            }
        } else {
            CommonUtils.showTip(getActivity(), "内容为空");
            // A null or empty result turns off the pull list's gestures.
            itemsPullList.setMode(Mode.DISABLED); // 禁止再加载更多
        }
    }


    /**
     * 节目列表获取
     * <p/>
     * [成功处理]
     */
    private void handleProgramsList(Message msg) {
        dismissWaitDialog();
        // The cover is loaded on every result, before the guard, from the cover saved when the
        // items row was tapped.
        loadCoverImage(selectedSongListCover, songListBgPhoto);

        if (msg == null || programsList == null || programsAdapter == null
                || programsPullList == null) {
            Logger.e(TAG, "can't excute handler_programs_list_success");
            return;
        }
        List<SongListInfo> songInfos = (ArrayList<SongListInfo>) msg.obj;
        if (songInfos != null && songInfos.size() > 0) {
            // Each row object is updated in place with its encoded play string, built from type 3,
            // title, id, cover and the full program url, and then collected.
            List<SongListInfo> songInfos2 = new ArrayList<SongListInfo>();
            for (int i = 0; i < songInfos.size(); i++) {
                SongListInfo info = songInfos.get(i);
                String songId = info.getId();
                String cover_url = info.getCover_url();
                String title = info.getTitle();
                // 拼接成 %3$s %4$s %5$s 的 urlbase64格式
                String requestUrl = HomeFragment.getUrlBase64(3,
                        title, songId, cover_url, title,
                        qingtingBaseUrl + info.getUrl_default() + "?deviceid="
                                + getDeviceId(), "", "", false);
                info.setUrl_base64(requestUrl);
                songInfos2.add(info);
            }
            // Pages accumulate in programsSongInfos. That list is also what play-all and row taps
            // hand to playProgramList.
            programsSongInfos.addAll(songInfos2);
            programsAdapter.setItems(programsSongInfos, false);
            programsAdapter.notifyDataSetChanged();
            if (isRefreshing) {
                setVisibilityIfChanged(programsList, View.VISIBLE);
                setVisibilityIfChanged(programsPullList, View.VISIBLE);
                CommonUtils.listViewScrollTop(programsList);
            }
            int backListSize = songInfos.size();
            if (backListSize == 0) { // 出错处理
                setVisibilityIfChanged(programsNetworkError, View.VISIBLE);
                setVisibilityIfChanged(programsList, View.GONE);
                setVisibilityIfChanged(programsPullList, View.GONE);
            } else {
                setVisibilityIfChanged(programsNetworkError, View.GONE);
            }
            // A short non-empty page marks the end. Example: 11 rows sets programsEndReached and
            // shows the fully-loaded footer.
            if (backListSize < pageSize && backListSize != 0) { // 不足一页
                programsEndReached = true;
                setViewVisibility(footerView, View.VISIBLE);
                showFullyLoaded();
            } else { // 恰好一页
                setViewVisibility(footerView, View.INVISIBLE);
                programsEndReached = false;
            }
        } else {
            programsPullList.setMode(Mode.DISABLED); // 禁止再加载更多
        }
    }

    /**
     * @Description 根据频道区分参数，设置能量体正方形的简介
     */
    private void setProgramsIntro() {
        // TextUtils.isEmpty treats null as empty, so a missing intro hides the view. On the first
        // entry the views don't exist yet, so initProgramsView calls this again once they do.
        if (TextUtils.isEmpty(selectedSongListIntro)) {
            CommonUtils.setViewVisibilityState(programsIntro, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(programsIntro, View.VISIBLE);
            CommonUtils.showTextViewContent(programsIntro, selectedSongListIntro);
        }
    }

    /**
     * @Description 节目列表页面的点击事件
     */
    private void bindProgramsViews() {
        bindClick(programsNetworkError);
        bindClick(programsBackButton);
        bindClick(programsIntro);
        bindClick(programsPlayAll);
    }

    /**
     * @Description 初始化歌单、节目列表View示图
     */
    private void initProgramsView() {
        // 能量体正方形
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_song_list_top, null);
        addProgramsLayout();
        // Makes the shared subheading include visible for the programs level.
        rootView.findViewById(R.id.include_subhead).setVisibility(View.VISIBLE);
        if (programsAdapter == null) {
            programsAdapter = new SongListAdapter3(getActivity());
            programsAdapter.setIsQingTing(true);
        }
        programsContent = rootView.findViewById(R.id.view_programs_main_content);
        programsPullList = (PullToRefreshListView) rootView.findViewById(R.id.lv_programs);
        // Pull gestures are off. More rows are loaded through the last-item-visible listener set
        // just below.
        programsPullList.setMode(Mode.DISABLED); // 禁用PullToRefresh下拉刷新
        programsList = programsPullList.getRefreshableView();
        programsList.addHeaderView(headerView);
        // The shared footer is added as a non-selectable row, so taps on it are ignored.
        programsList.addFooterView(footerView, null, false);
        // Programs load-more is gated by programsEndReached through setLoadMoreListener.
        setLoadMoreListener(programsPullList, programsMsgWhat);
        programsNetworkError = (TextView) rootView.findViewById(R.id.tv_dragonfly_programs_network_error);
        programsTitle = (TextView) programsContent.findViewById(R.id.tv_title);
        programsIntro = (TextView) rootView.findViewById(R.id.tv_song_list_intro);
        programsPlayAll = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
        programsBackButton = (ImageView) programsContent.findViewById(R.id.iv_second_back);
        songListBgPhoto = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);
        programsPullList.setAdapter(programsAdapter);
        setProgramsIntro();
        bindProgramsViews();
        bindProgramsItemClick(programsList);
    }

    /**
     * 显示节目列表的封面图片
     */
    private void loadCoverImage(String imageUrl, ImageView imageView) {
        // An empty url or a missing view is skipped. Otherwise the default cover drawable shows
        // until the image loads.
        if (TextUtils.isEmpty(imageUrl) || imageView == null) return;
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover, false));
    }


    private void bindBackAndTitle(ImageView backButton, TextView titleView) {
        // Both views route to onClick. For items, the second view is the error text, whose click
        // retries the request.
        bindClick(backButton);
        bindClick(titleView);
    }

    /**
     * @Description 点播电台的节目目列表加载
     */
    private void initItemsView() {
        // The items layout is inflated and bound only when bindItemsItemClick's caller finds
        // itemsContent null, and each view lookup is guarded by a null check.
        if (rootView == null) {
            return;
        }
        addItemsLayout();
        if (itemsAdapter == null) {
            itemsAdapter = new SongAdapter(getActivity());
        }
        if (itemsContent == null) {
            itemsContent = rootView.findViewById(R.id.view_items_main_content);
        }
        if (itemsSubheading == null) {
            itemsSubheading = itemsContent.findViewById(R.id.layout_subheading);
            CommonUtils.setViewVisibilityState(itemsSubheading, View.VISIBLE);
        }
        if (itemsPullList == null) {
            itemsPullList = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_items);
        }
        itemsPullList.setMode(Mode.DISABLED); // 禁用PullToRefresh下拉刷新
        itemsList = itemsPullList.getRefreshableView();
        itemsList.addFooterView(footerView, null, false);
        // Items load-more is gated by itemsEndReached, not by the flag shared by the other lists.
        setItemsLoadMoreListener(itemsPullList, itemsMsgWhat);
        itemsPullList.setAdapter(itemsAdapter);
        itemsBackButton = (ImageView) itemsContent.findViewById(R.id.iv_second_back);
        itemsNetworkError = (TextView) rootView.findViewById(R.id.tv_items_network_error);
        itemsTitle = (TextView) itemsContent.findViewById(R.id.tv_title);
        bindBackAndTitle(itemsBackButton, itemsNetworkError);
        bindItemsItemClick(itemsList);
    }

    /**
     * @Description 清空节目单、节目列表或歌单列表的View数据
     */
    private void clearPrograms() {
        // The error view is always hidden. Rows are wiped and the dialog shown only for a fresh
        // load, so load-more keeps the earlier pages.
        setVisibilityIfChanged(programsNetworkError, View.GONE);
        if (isRefreshing) {
            showLoading(R.string.loading_please_wait);
            setVisibilityIfChanged(programsList, View.GONE);
            setVisibilityIfChanged(programsPullList, View.GONE);
            if (programsAdapter != null) {
                programsAdapter.clear();
            }
            if (programsSongInfos != null) {
                programsSongInfos.clear();
            }
        }
    }

    /**
     * 清空三级目录列表
     */
    private void clearCategories() {
        // categoriesShown is set before every requestCategories call in onItemClick, so the dialog
        // appears on the normal path. The adapter is emptied on every call.
        if (categoriesShown) {
            showLoading(R.string.loading_please_wait);
        }
        if (secondNetworkError != null && secondNetworkError.getVisibility() == View.VISIBLE) {
            secondNetworkError.setVisibility(View.GONE);
        }
        if (categoriesAdapter != null) {
            categoriesAdapter.clear();
        }
    }

    /**
     * 清空一级目录列表
     */
    private void clearFirstList() {
        // Clears the menu adapter and shows the dialog. MSG_LOAD_SUCCESS then hands songMenuItems
        // back to the adapter.
        if (firstNetworkError != null && firstNetworkError.getVisibility() == View.VISIBLE) {
            firstNetworkError.setVisibility(View.GONE);
        }
        showLoading(R.string.loading_please_wait);
        songMenuAdapter.clear();
    }

    /**
     * 清空二级目录列表
     */
    private void clearSecondList() {
        // secondAdapter is used without a null check, so initSecondView must have run before this.
        if (secondNetworkError != null && secondNetworkError.getVisibility() == View.VISIBLE) {
            secondNetworkError.setVisibility(View.GONE);
        }
        showLoading(R.string.loading_please_wait);
        secondAdapter.clear();
    }

    /**
     * 清空四级目录列表
     */
    private void clearThirdly() {
        // thirdlyAdapter is used without a null check on the first page, so this must only run
        // after initThirdlyView.
        if (thirdlyNetworkError != null && thirdlyNetworkError.getVisibility() == View.VISIBLE) {
            thirdlyNetworkError.setVisibility(View.GONE);
        }
        // Only the first page clears the adapter and hides the list. Later pages keep what is
        // shown and append to it in message MSG_GET_RADIO_THIRDLY_SUCCESS.
        if (firstPage) {
            if (thirdlyList != null) {
                thirdlyList.setVisibility(View.GONE);
            }
            showLoading(R.string.loading_please_wait);
            thirdlyAdapter.clear();
        }
    }

    /**
     * @Description 绑定节目列表中点击事件，根据点击位置，判断从哪个位置开始播放
     */
    private void bindProgramsItemClick(ListView list) {
        if (list == null) {
            return;
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as header rows and ignored. Trace: a tap at
                // position 2 passes 1, and playProgramList lowers it to 0, which is the first
                // program.
                if (position < 2) {
                    return;
                }
                playProgramList(programsSongInfos, position - 1);
            }
        });
    }

    /**
     * 绑定节目目录列表点击事件，进入节目列表
     */
    private void bindItemsItemClick(final ListView list) {
        if (list == null) {
            return;
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entering a program list resets paging and end state, saves name, id, cover and
                // intro for the intro page and playback, and clears the old rows.
                SongInfo item = (SongInfo) list.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                programsShown = true;
                programsEndReached = false;
                selectedSongListName = item.getTitle();
                selectedSongListId = Integer.parseInt(item.getId());
                selectedSongListCover = item.getCover_url();
                selectedSongListIntro = item.getDescription();
                firstPage = true;
                pageIndex = 1;
                showLoading(R.string.loading_please_wait);
                setProgramsIntro();
                if (programsSongInfos != null) {
                    programsSongInfos.clear();
                }
                // Later entries reuse the inflated programs layout. The first entry falls through
                // to build it with initProgramsView.
                if (programsContent != null) {
                    setVisibilityIfChanged(itemsContent, View.GONE);
                    setVisibilityIfChanged(programsContent, View.VISIBLE);
                    setTextIfPresent(programsTitle, selectedSongListName);
                    isRefreshing = true;
                    requestPrograms(getActivity(), messageHandler, selectedSongListId, pageIndex, getAccessToken());
                    return;
                }
                setVisibilityIfChanged(itemsContent, View.GONE);
                initProgramsView();
                setTextIfPresent(programsTitle, selectedSongListName);
                isRefreshing = true;
                requestPrograms(getActivity(), messageHandler, selectedSongListId, pageIndex, getAccessToken());
            }
        });
    }

    /**
     * 播放节目列表，从指定位置开始
     */
    private void playProgramList(List<SongListInfo> songs, int index) {
        // Plays only when a device is connected and accepts this source. The playlist covers every
        // program loaded so far, not just the page on screen.
        if (songs == null || songs.size() <= 0) {
            Logger.e(TAG, "can't excute programsPlay");
            return;
        }
        if (!DeviceConnectManager.isConnectDevice(getActivity())) return;
        if (!ProtocolApi.isDeviceCanPlay(getActivity(), "蜻蜓.fm")) return;
        int size = songs.size();
        ArrayList<MpdSong> mpdSongs = new ArrayList<MpdSong>(size);
        for (int i = 0; i < size; i++) {
            SongListInfo info = songs.get(i);
            String songUrl = "http://wsod.qingting.fm/" + info.getUrl_default() + "?deviceid=" + getDeviceId();
            mpdSongs.add(HomeFragment.getMpdSongObject("蜻蜓", info.getId(), selectedSongListCover, info.getTitle(),
                    songUrl, "", "", ""));
        }
        // Turns a list position into a row index. Play-all passes 0, which stays 0, and a tap at
        // list position p arrives as p-1 and becomes p-2.
        if (index != 0) {
            index--;
        }
        SongListInfo song = songs.get(index);
        String songTitle = song != null ? song.getTitle() : "";
        List<String> songUrlList = MpdServiceHelper.getSongUrlList(3, mpdSongs, null, false);
        if (songUrlList == null) {
            return;
        }
        // With a listening-influence task running, the user is asked to confirm instead, and
        // nothing else happens here.
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) { // 有收听干扰任务
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay", thirdlyAdapter,
                    songTitle, songUrlList, 0, true);
            return;
        }
        HomeFragment.sendBroadcastUpdateMiniPlayer(getActivity(), songTitle, "蜻蜓");
        AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
        refreshPrograms();
        // The player gets the full url list, the start index, the playlist id, the current page
        // and a page size of 30.
        DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), songUrlList, index, true, "qingting",
                String.valueOf(selectedSongListId), pageIndex, 30, "");
        logRadioPlay(song.getTitle());
        PLAY_NOW = true;
    }

    /**
     * 请求三级目录的分类列表
     */
    private void requestCategories(Context context, Handler handler, long menuId, String accessToken) {
        // The arguments are null-checked, but the call itself uses getActivity() and
        // messageHandler.
        if (qingTingApi == null || context == null || handler == null) {
            Logger.e(TAG, "can't excute requesCategories");
            return;
        }
        clearCategories();
        qingTingApi.categoriesList(getActivity(), messageHandler, menuId, accessToken);
    }

    /**
     * 循环点播电台的节目目列表
     */
    private void requestItems(Context context, Handler handler, long radioId, long categoryId, int pageIndex, String accessToken) {
        // The pageIndex parameter hides the field of the same name, and values of 0 or less are
        // rejected. clearItems runs before the request, so isRefreshing must be set first for a
        // fresh load.
        if (qingTingApi == null || context == null || handler == null || pageIndex <= 0) {
            Logger.e(TAG, "can't excute requesItems");
            return;
        }
        clearItems();
        qingTingApi.itemsList(context, handler, radioId, categoryId, pageIndex, accessToken);
    }

    /**
     * 请求节目列表
     */
    private void requestPrograms(Context context, Handler handler, long songListID, int pageIndex,
                                 String accessToken) {
        // Same check as requestItems. clearPrograms decides from isRefreshing whether the existing
        // rows survive.
        if (qingTingApi == null || context == null || handler == null || pageIndex <= 0) {
            Logger.e(TAG, "can't excute requesItems");
            return;
        }
        clearPrograms();
        qingTingApi.programsList(context, handler, songListID, pageIndex, accessToken);
    }

    private void clearItems() {
        setVisibilityIfChanged(itemsNetworkError, View.GONE);
        // Load-more leaves rows and items in place. A fresh load hides the list and empties both
        // the adapter and itemsSongs.
        if (isRefreshing) {
            showLoading(R.string.loading_please_wait);
            setVisibilityIfChanged(itemsList, View.GONE);
            setVisibilityIfChanged(itemsPullList, View.GONE);
            if (itemsAdapter != null) {
                itemsAdapter.clear();
            }
            if (itemsSongs != null) {
                itemsSongs.clear();
            }
        }
    }

    public static void setFmPlaylistID(Context context, List<CollectionMainSongListInfo> songLists) { // 设置国内电台收藏歌单的id
        // Each entry of type fm overwrites the stored id, so the last match wins. Example: two fm
        // entries store the second one's id, and no match leaves the stored id unchanged.
        for (int i = 0; i < songLists.size(); i++) {
            String type = songLists.get(i).getType();
            if (type != null && type.equals("fm")) { // 国内电台收藏歌单的id
                AppStateHelper.setFmPlaylistID(context, songLists.get(i).getId());
            }
        }
    }

    /**
     * 添加到我喜欢的电台
     */
    private void addToFavorites(Context context, Handler messageHandler, String songListId, String description, String title) {
        // The manager is created once and reused. loadMemberPhone also creates memberInfo when
        // needed, so it is non-null at the call.
        if (collectionSongManager == null) {
            collectionSongManager = new CollectionSongManager();
        }
        loadMemberPhone();
        collectionSongManager.addOneToFavorlist(context, messageHandler, memberPhone, memberInfo.getMemberAccessToken(), songListId,
                "fm", description, title, "蜻蜓.fm");
    }

    @Override
    public void collectionQingTingFM(String titleName, String songTitle) { // 收藏蜻蜓FM电台名称与发现对应正在播放的专辑名称
        favoriteTitle = titleName;
        favoriteDescription = songTitle;
        List<CollectionMainSongListInfo> songLists = AppStateHelper.getCollectionList(getActivity());
        String fmPlaylistID = AppStateHelper.getFmPlaylistID(getActivity());
        showLoading(R.string.being_processed_please_wait);
        // With no cached collection list or no cached fm playlist id, the list is fetched first.
        // Message MSG_GET_MEMBER_COLLECTION_SUCCESS then calls handleCollectionList, which calls
        // addToFavorites.
        if (songLists == null || songLists.size() <= 0 || TextUtils.isEmpty(fmPlaylistID)) { // 没有获取过收藏列表
            Logger.i(TAG, "获取收藏列表");
            CollectionPosition.getCollectListForMember(getActivity(), messageHandler);
        } else { // 已经获取过收藏列表
            Logger.i(TAG, "添加到我喜欢的电台");
            addToFavorites(getActivity(), messageHandler, fmPlaylistID,
                    favoriteDescription, favoriteTitle);
        }
    }

    @Override
    public void dismissWaitDialog() {
        // Acts only while the host activity runs. Setting the dialog to null makes the next
        // showLoading create a fresh one.
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    /**
     * 显示等待弹框
     */
    private void showLoading(int textResId) {
        // The dialog is created lazily and only shown while the activity runs. The handler is
        // passed to it so that its cancel can arrive as message DISMISS_WAITDIALOG.
        if (getActivity() != null && waitDialog == null) {
            // Repeated calls reuse one dialog until dismissWaitDialog releases it.
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.showWaitDialog(messageHandler, textResId);
            waitDialogShowing = true;
        }
    }

    /**
     * 刷新三级目录的ListView
     */
    private void refreshThirdly() {
        // Called on song and play-state changes so the fourth-level rows redraw against the
        // current player state.
        BaseAdapter adapter = thirdlyAdapter;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * 刷新歌单或节目列表的ListView
     */
    private void refreshPrograms() {
        // Same as refreshThirdly but for the programs list. It is also called right before a
        // program list starts playing.
        BaseAdapter adapter = programsAdapter;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void changeSongInfo(MpdclientInfo info) {
        // Updates the shared player state and the mini player, then redraws both playable lists.
        basicChangeSongInfo(info);
        updateMiniPlayerSongInfo(getActivity(), info);
        refreshThirdly();
        refreshPrograms();
    }

    @Override
    public void playerInfo(MpdclientInfo info) {
        basicMpdClientInfo(info);
    }

    @Override
    public void playerStatusInfo(String songTitle, String singerTitle, int state) {
        // Repackages the status into a hint object for the connection bar and records the state as
        // the last known one.
        Logger.i(TAG, "Channel接口info信息： " + songTitle + ','
                + singerTitle + ',' + state);
        MpdConnectHintInfo info = new MpdConnectHintInfo();
        info.setSongTitle(songTitle);
        info.setSinger(singerTitle);
        info.setPlayerState(state);
        hintConnectState(getActivity(), info);
        setLastPlayerStatus(state);
    }

    @Override
    public void playStateChanged(int playerState) {
        // lastReportedPlayState mirrors every player state change.
        lastReportedPlayState = playerState;
        // 播放状态在2与1、3之间切换时刷新列表
        if (playerState == 2) {
            pauseStateFlag = 2;
            if (playStateFlag == 3) {
                refreshThirdly();
                refreshPrograms();
                playStateFlag = 0;
            }
        }
        if (playerState == 3 || playerState == 1) {
            playStateFlag = 3;
            if (pauseStateFlag == 2) {
                refreshThirdly();
                refreshPrograms();
                pauseStateFlag = 0;
            }
        }
    }

    /**
     * 按设备ID请求蜻蜓分类列表
     */
    public void requesDragonflyFirstList() {
        // This variant uses the device id instead of a token. It fills firstListItems rather than
        // the visible menu, then posts success or failure to messageHandler.
        String requesLetvFirstListUrl = "http://api.qingting.fm/api/beeba/qtradiov2/categories?id=100002&deviceid="
                + getDeviceId();
        if (getActivity() == null) {
            Logger.e(TAG, "getActivity() == null----->不再执行任务！！！");
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity()); // 创建volley请求队列
        }

        // jsonRequest is always null here, because it is reset just after the request is queued.
        if (jsonRequest == null) {
            jsonRequest = new JsonObjectRequest(requesLetvFirstListUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response == null) {
                        sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
                        return;
                    }
                    Logger.i(TAG, "response:" + response);
                    // 获取数据,放入到Items的实体类中
                    List<DragonflyFirstInfo.DragonflyFirstDataInfo> firstInfos = DragonflyJsonReader.getDragonflyFirst(getActivity(), response.toString());
                    if (firstInfos == null || firstListItems == null) {
                        sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
                        return;
                    }
                    firstListItems.addAll(filterSongs(firstInfos));
                    sendMessageWhat(messageHandler, MSG_LOAD_SUCCESS);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "================");
                    Log.e(TAG, error.getMessage(), error);
                    Logger.e(TAG, "================");
                    VolleyErrorHandler.error(getActivity(), error);
                    sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
                }
            });
            requestQueue.add(jsonRequest);
        }
        jsonRequest = null;
    }

    /**
     * 按accessToken请求蜻蜓分类列表
     */
    public void requesDragonflyFirstList(String accessToken) {
        // An empty token, which is also what getAccessToken returns while qingTingApi is null,
        // fails at once with a tip and a failure message.
        if (TextUtils.isEmpty(accessToken)) {
            CommonUtils.showTip(getActivity(), "token为空");
            sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
            return;
        }
        clearFirstList();
        String categoriesUrl = "http://api.open.qingting.fm/v6/media/categories?access_token=" + accessToken;
        if (getActivity() == null) {
            Logger.e(TAG, "getActivity() == null----->不再执行任务！！！");
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity()); // 创建volley请求队列
        }

        if (jsonRequest == null) {
            jsonRequest = new JsonObjectRequest(categoriesUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response == null) {
                        sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
                        return;
                    }
                    Logger.i(TAG, "response:" + response);
                    List<DragonflyFirstInfo.DragonflyFirstDataInfo> firstInfos = DragonflyJsonReader.getDragonflyFirst(getActivity(), response.toString());
                    // An empty list shows a tip and posts no message.
                    if (firstInfos != null && firstInfos.size() <= 0) {
                        CommonUtils.showTip(getActivity(), "数据为空");
                        return;
                    }
                    if (firstInfos != null && songMenuItems != null) {
                        // 国内电台固定在第一项
                        SongInfo domestic = new SongInfo();
                        domestic.setId("-100");
                        domestic.setTitle(CommonUtils.getResourceString(getActivity(), R.string.domestic_radio_station));
                        songMenuItems.add(domestic);
                        songMenuItems.addAll(filterSongs(firstInfos));
                        sendMessageWhat(messageHandler, MSG_LOAD_SUCCESS);
                    } else {
                        // A null list means the response could not be read. The error number and
                        // message are then read from the response for the tip, a JSONException is
                        // only printed, and failure is posted either way.
                        if (firstInfos == null) {
                            try {
                                int errorNo = response.getInt("errorno");
                                String errorMsg = response.getString("errormsg");
                                CommonUtils.showTip(getActivity(), errorMsg + "," + errorNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "================");
                    Log.e(TAG, error.getMessage(), error);
                    Logger.e(TAG, "================");
                    VolleyErrorHandler.error(getActivity(), error);
                    sendMessageWhat(messageHandler, MSG_LOAD_FAILED);
                }
            });
            requestQueue.add(jsonRequest);
        }
        jsonRequest = null;
    }

    /**
     * 加载第二级目录列表
     */
    public void requesDragonflySecondList(String accessToken) {
        // 每次加载第二级目录之前，先清空相关的信息
        clearSecondList();
        // The result arrives as MSG_GET_RADIO_SECOND_SUCCESS or FAILURE in messageHandler.
        qingTingApi.requesQingTingRadioSecondData(getActivity(), messageHandler, accessToken);
    }

    /**
     * 加载第四级目录列表
     *
     * @param accessToken 电台Token
     */
    public void requesDragonflyThirdlyList(String accessToken) {
        // 每次加载之前，先清空相关的信息
        clearThirdly();
        // Sends the current radio id, page and page size. The result arrives as
        // MSG_GET_RADIO_THIRDLY_SUCCESS or FAILURE.
        qingTingApi.requestQingTingRadioThirdlyData(getActivity(), messageHandler,
                selectedRadioId, accessToken, pageIndex, pageSize, selectedItemName);
    }

    /**
     * 加载三级目录项视图
     */
    private void addCategoriesLayout() {
        // Each call inflates a new copy into firstContentLayout, so it runs only on first entry to
        // the categories level. Without a content layout it does nothing.
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        if (firstContentLayout == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_dragonfly_categories, null);
        firstContentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 加载节目目录项视图
     */
    private void addItemsLayout() {
        // Inflates the items layout into firstContentLayout at full size. Callers run it once,
        // through initItemsView.
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        if (firstContentLayout == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_dragonfly_items, null);
        firstContentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 加载节目列表视图
     */
    private void addProgramsLayout() {
        // Inflates the programs layout into firstContentLayout at full size. initProgramsView runs
        // it on the first entry only.
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        if (firstContentLayout == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_dragonfly_programs, null);
        firstContentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * [加载四级目录项视图]
     */
    private void addThirdlyLayout() {
        // Unlike the other add methods, it doesn't check firstContentLayout for null.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.view_dragonfly_thirdly, null);
        firstContentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * @Description 四级目录页面的点击事件
     */
    private void bindThirdlyClicks() {
        bindClick(thirdlyBackButton);
        bindClick(thirdlyNetworkError);
    }

    /**
     * @Description 四级目录页面的点击事件，根据id去请求地址
     */
    private void bindThirdlyItemClick() {
        // A tap plays one station: a single-song list is built and converted with getSongUrlList,
        // and the first url is inserted and played.
        thirdlyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断是否连接设备播放
                if (!DeviceConnectManager.isConnectDevice(getActivity())) return;

                if (!ProtocolApi.isDeviceCanPlay(getActivity(), "蜻蜓.fm")) return;

                ArrayList<MpdSong> mpdSongs = new ArrayList<MpdSong>();
                SongListInfo song = (SongListInfo) thirdlyList.getAdapter().getItem(position);
                MpdSong mpdSong = null;
                mpdSong = HomeFragment.getMpdSongObject(selectedItemName, song.getId(), song.getCover_url(),
                        song.getTitle(), song.getUrl_default(), song.getDesc(), "", "");
                mpdSongs.add(mpdSong);

                String songTitle = "";
                String desc = "";
                if (song != null) {
                    songTitle = song.getTitle();
                    desc = song.getDesc();
                }
                List<String> songUrlList = MpdServiceHelper.getSongUrlList(
                        3, mpdSongs, null, true); // 得到默认歌曲及封面图片
                // With a listening-influence task running, a confirm dialog is shown instead of
                // playing directly.
                if (PlayInfluenceHelper.isPlayingInfluenceTask()) { // 有收听干扰任务
                    PlayInfluenceHelper.showComfirmPlayDialog(
                            getActivity(), "insertSongToPlayListAndPlay", thirdlyAdapter, songTitle,
                            songUrlList.get(0), 0, true);
                } else {
                    HomeFragment.sendBroadcastUpdateMiniPlayer(getActivity(), songTitle, desc);
                    AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
                    refreshThirdly();
                    if (songUrlList != null) {
                        DeviceConnectManager.insertSongToPlayListAndPlay(getActivity(), songUrlList.get(0), true); // 播放url
                    }
                    logRadioPlay(song.getTitle());
                    PLAY_NOW = true;
                }
            }
        });
    }

    /**
     * [加载二级目录项视图]
     */
    private void addSecondLayout() {
        // Inflates the second-level layout into firstContentLayout. initSecondView calls it once,
        // on first entry.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.view_dragonfly_second, null);
        firstContentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * [二级list列表加载]
     */
    private void initSecondView() {
        // 添加二级目录的布局元素
        addSecondLayout();
        // A new adapter is created on each call, so this must run only once, when secondContent is
        // still null.
        secondAdapter = new SongAdapter(getActivity());
        secondContent = (RelativeLayout) rootView.findViewById(R.id.rlyt_second_main_content);
        secondSubheading = secondContent.findViewById(R.id.layout_subheading);
        secondList = (ListView) rootView.findViewById(R.id.lv_second_music); // 获取布局中的listView控件
        secondBackButton = (ImageView) secondContent.findViewById(R.id.iv_second_back);
        secondNetworkError = (TextView) rootView.findViewById(R.id.tv_second_network_error);
        secondTitle = (TextView) secondContent.findViewById(R.id.tv_title);
        secondList.setAdapter(secondAdapter);
        CommonUtils.setViewVisibilityState(secondSubheading, View.VISIBLE);

        // 绑定事件
        bindSecondClicks();
        bindSecondItemClick();
    }


    /**
     * [四级目录初始化]
     */
    private void initThirdlyView() {
        addThirdlyLayout();
        // A new FavoritesDialog2 instance is used only to register this fragment as the receiver
        // of collectionQingTingFM.
        thirdlyAdapter = new SongListAdapter3(getActivity()); // 歌曲列表适配器
        thirdlyAdapter.setIsQingTing(true);
        new FavoritesDialog2().setIcallBackCollectionQingTingFM(this);
        thirdlyContent = (RelativeLayout) rootView.findViewById(R.id.rlyt_thirdly_main_content);
        thirdlySubheading = thirdlyContent.findViewById(R.id.layout_subheading);
        CommonUtils.setViewVisibilityState(thirdlySubheading, View.VISIBLE);
        thirdlyPullList = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_thirdly);
        thirdlyPullList.setMode(Mode.DISABLED); // 禁用PullToRefresh下拉刷新
        thirdlyList = thirdlyPullList.getRefreshableView();
        // The fourth level uses the shared footer and setLoadMoreListener, so its end state sits
        // in programsEndReached.
        thirdlyList.addFooterView(footerView, null, false);
        setLoadMoreListener(thirdlyPullList, MSG_THIRDLY_LIST);
        thirdlyBackButton = (ImageView) thirdlyContent.findViewById(R.id.iv_second_back);
        thirdlyNetworkError = (TextView) rootView.findViewById(R.id.tv_thirdly_network_error); // 网络错误
        thirdlyTitle = (TextView) thirdlyContent.findViewById(R.id.tv_title);
        thirdlyPullList.setAdapter(thirdlyAdapter);
        bindThirdlyClicks();
        bindThirdlyItemClick();
    }

    /**
     * @Description 二级目录页面的点击事件
     */
    private void bindSecondClicks() {
        bindClick(secondBackButton); // 返回的点击监听
        bindClick(secondNetworkError); // 网络错误的点击监听
    }

    /**
     * 绑定第二级目录列表点击事件
     */
    private void bindSecondItemClick() {
        secondList.setOnItemClickListener(this);
    }

    /**
     * 一级目录页面的点击事件
     */
    private void bindFirstClicks() {
        bindClick(firstNetworkError);
    }

    /**
     * 绑定第一级目录列表点击事件
     */
    private void bindFirstItemClick() {
        songMenuList.setOnItemClickListener(this);
    }

    /**
     * 初始化分类三级目录View示图
     */
    private void initCategoriesView() {
        // Lookups are guarded by null checks. The layout itself is inflated on each call, and the
        // caller calls this only while categoriesContentView is null.
        addCategoriesLayout();
        if (categoriesAdapter == null) {
            categoriesAdapter = new SongAdapter(getActivity());
        }
        if (categoriesContentView == null) {
            categoriesContentView = (RelativeLayout) rootView.findViewById(R.id.view_categories_main_content);
        }
        if (categoriesSubheading == null) {
            categoriesSubheading = categoriesContentView.findViewById(R.id.layout_subheading);
            CommonUtils.setViewVisibilityState(categoriesSubheading, View.VISIBLE);
        }
        if (categoriesList == null) {
            categoriesList = (ListView) rootView.findViewById(R.id.lv_categories);
        }
        if (categoriesBackButton == null) {
            categoriesBackButton = (ImageView) categoriesContentView.findViewById(R.id.iv_second_back);
        }
        if (categoriesNetworkError == null) {
            categoriesNetworkError = (TextView) rootView.findViewById(R.id.tv_categories_network_error);
        }
        if (categoriesTitle == null) {
            categoriesTitle = (TextView) categoriesContentView.findViewById(R.id.tv_title);
        }
        categoriesList.setAdapter(categoriesAdapter);
        bindCategoriesClicks();
        bindCategoriesItemClick();
    }

    private void bindCategoriesItemClick() {
        if (categoriesList != null) {
            categoriesList.setOnItemClickListener(this);
        }
    }

    /**
     * @Description 三级目录页面的点击事件
     */
    private void bindCategoriesClicks() {
        bindClick(categoriesBackButton);
        bindClick(categoriesNetworkError);
    }

    private void checkAccessToken() {
        // The outcome arrives as MSG_GET_TOKEN_SUCCESS or MSG_GET_TOKEN_FAILURE.
        if (qingTingApi != null) qingTingApi.checkAccessToken(getActivity(), messageHandler);
    }

    private void clearHandler() {
        // Removes every pending message and callback, then drops the handler. Later
        // sendMessageWhat calls are dropped.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    private void cancelRequests() {
        // cancelAll(this) matches only requests tagged with this fragment. stop halts the queue,
        // and the null makes the next first-level request build a new one. The api's own queue is
        // cancelled separately.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (qingTingApi != null) {
            qingTingApi.cancleRequestQueue();
        }
    }

    private void ensureTitle() {
        if (titleText == null) return;
    }

    /**
     * 获取Token
     *
     * @return String
     */
    private String getAccessToken() {
        // Returns an empty string while the api is null, which requesDragonflyFirstList treats as
        // a missing token.
        return qingTingApi == null ? "" : qingTingApi.getAccess_token();
    }

    /**
     * 获取设备ID
     */
    private String getDeviceId() {
        return ProtocolApi.getDeviceID();
    }

    /**
     * @Description 用户的手机信息
     */
    private void loadMemberPhone() {
        // memberInfo is created on first use, then the phone number is re-read on every call.
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
        memberPhone = memberInfo.getMemberPhone();
    }

    /**
     * @Description 蜻蜓返回逻辑
     */
    private void handleBack() {
        // The me view and square article get the back press first. Each block below checks that no
        // deeper level is open, and a block that clears a flag runs after the check that depends
        // on it. So each press leaves exactly one level.
        if (onBackInMeView()) return;
        if (onBackInSquareArticle()) return;
        // With every level closed, back loads CategoryFragment into the slot given by
        // fromFragmentPosition.
        if (!secondShown && !thirdlyShown && !categoriesShown && !itemsShown && !programsShown && canGoBack
                && getActivity() != null) { // 在一级列表按返回时，转到CategoryFragment
            Bundle bundle = CategoryFragment.generateBundle("", "", 8);
            ((ChannelActivity) getActivity()).loadFragment(bundle, fromFragmentPosition);
        }

        if (!canGoBack) return;

        if (secondShown && !thirdlyShown) {
            setVisibilityIfChanged(secondContentLayout, View.VISIBLE);
            setVisibilityIfChanged(contentView, View.VISIBLE);
            setVisibilityIfChanged(secondContent, View.GONE);
            secondShown = false;
            BasicFragment.isSelectCanShareMusic = true;
            isFM = false;
            isFM_Switch_Discovered = false;
        }
        if (categoriesShown && !itemsShown) {
            setVisibilityIfChanged(secondContentLayout, View.VISIBLE);
            setVisibilityIfChanged(contentView, View.VISIBLE);
            setVisibilityIfChanged(categoriesContentView, View.GONE);
            categoriesShown = false;
        }
        if (thirdlyShown) {
            setVisibilityIfChanged(secondContent, View.VISIBLE);
            setVisibilityIfChanged(thirdlyContent, View.GONE);
            thirdlyShown = false;
        }
        if (itemsShown && !programsShown) {
            setVisibilityIfChanged(categoriesContentView, View.VISIBLE);
            setVisibilityIfChanged(itemsContent, View.GONE);
            itemsShown = false;
        }
        if (programsShown) {
            setVisibilityIfChanged(itemsContent, View.VISIBLE);
            setVisibilityIfChanged(programsContent, View.GONE);
            programsShown = false;
        }
    }

    private void bindClick(View view) {
        // Null views are skipped, since some views exist only after their level's layout is
        // inflated.
        if (view == null) {
            return;
        }
        view.setOnClickListener(this);
    }

    /**
     * 监听返回键
     */
    private void bindBackKey(View view) {
        // The root view must be focusable and focused to receive key events. onHiddenChanged asks
        // for focus again when the fragment is shown.
        if (view == null) {
            return;
        }
        view.setOnKeyListener(backKeyListener);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 初始化上拉加载的底部View
     */
    private void initFooterView(Context context) {
        // One footer instance is shared by the fourth-level, items and programs lists. Its text
        // and progress views are updated by the load-more listeners.
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * 四级目录和节目列表滑到底部时加载更多
     */
    private void setLoadMoreListener(PullToRefreshListView pullList, final int what) {
        // Used by the fourth level and the programs list, which share programsEndReached. At the
        // end the footer only reports fully loaded; otherwise it shows progress and posts the
        // given message code.
        pullList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (programsEndReached) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showFullyLoaded();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(messageHandler, what);
                }
            }
        });
    }

    /**
     * 节目目录列表滑到底部时加载更多
     */
    private void setItemsLoadMoreListener(PullToRefreshListView pullList, final int what) {
        // Same as setLoadMoreListener but gated by itemsEndReached, for the items list only.
        pullList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (itemsEndReached) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showFullyLoaded();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(messageHandler, what);
                }
            }
        });
    }

    /**
     * 底部显示已全部加载
     */
    private void showFullyLoaded() {
        // Hides the spinner and switches the footer text to fully loaded.
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    /**
     * 仅在可见与隐藏之间切换时才设置可见性
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        // Only switches between GONE and VISIBLE. An INVISIBLE view, or a target other than those
        // two, leaves the view as it is. Example: an INVISIBLE view asked to become VISIBLE stays
        // INVISIBLE.
        if (view == null) {
            return;
        }
        int current = view.getVisibility();
        if (visibility == View.VISIBLE && current == View.GONE) {
            view.setVisibility(visibility);
        }
        if (visibility == View.GONE && current == View.VISIBLE) {
            view.setVisibility(visibility);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        // Unlike setVisibilityIfChanged, this sets any visibility value, INVISIBLE included.
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    private void setTextIfPresent(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    private void sendMessageWhat(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void initSuspendPlayer(View view) {
        rootGroup = (ViewGroup) view.findViewById(R.id.view_suspend_player);
    }

    private void initViews(View view) {
        // The footer is built first because the level views add it to their lists later. The root
        // view gets the back key listener, and the title, connection hint and bottom bar are set
        // up here.
        initFooterView(getActivity());
        discoverStub = (ViewStub) view.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) view.findViewById(R.id.stub_recording);
        meStub = (ViewStub) view.findViewById(R.id.stub_me);
        firstContentLayout = (LinearLayout) view.findViewById(R.id.llyt_content_first_view);
        secondContentLayout = (LinearLayout) view.findViewById(R.id.llyt_content_second_view);
        firstNetworkError = (TextView) view.findViewById(R.id.tv_dragonfly_first_network_error);
        songMenuList = (ListView) view.findViewById(R.id.lv_song_menu);
        songMenuAdapter = new SongAdapter(getActivity());
        songMenuList.setAdapter(songMenuAdapter);
        contentView = view.findViewById(R.id.layout_title_content);
        titleText = (TextView) view.findViewById(R.id.tv_home_title);
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.dragonfly));
        initSuspendPlayer(view);
        bindFirstClicks();
        bindFirstItemClick();
        bindBackKey(view);
        initConnectHintView();
        initConnectHintState();
        initBottomBar();
        ensureTitle();
    }

    /**
     * 统计蜻蜓电台的播放
     */
    private void logRadioPlay(String radioName) {
        // Sends three analytics events per play: a source ranking, a playlist ranking using the
        // station name, and a station ranking.
        Map<String, String> contentParams = new HashMap<String, String>();
        contentParams.put("allContentRanking_Name", "蜻蜓.fm");
        FlurryAgent.logEvent("allContentRanking", contentParams);
        Logger.e("Flurry", "蜻蜓电台名称:" + radioName);
        Map<String, String> playlistParams = new HashMap<String, String>();
        playlistParams.put("PlaylistName", "蜻蜓.fm-" + radioName);
        FlurryAgent.logEvent("allPlaylistRanking", playlistParams);
        HashMap<String, String> fmParams = new HashMap<String, String>();
        fmParams.put("FMName", radioName);
        FlurryAgent.logEvent("qingtingFMRanking", fmParams);
    }

    // These callbacks are required by the implemented interfaces and are left empty. The gesture
    // methods return false, so no gesture is consumed.
    @Override
    public void getCurrentSongTags(List<String> tags) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean failed) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songs) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> contents) {
    }

    @Override
    public void isUsbReady(boolean ready) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> playlist) {
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void updateUsb(int state) {
    }

}
