/*
 * Runs a two-level radio browser inside a layout it is given: level 2 is a list of categories, and
 * level 3 is a paged list of items for one channel. Construction binds the views and asks the
 * requester to check the access token. A token success calls refreshByLevel, which requests data
 * for currentLevel. Every response comes back as a message on uiHandler, which fills the adapters
 * and sets the error views and the load-more footer. rootLevel records the entry level, so the
 * back key either steps from 3 to 2 or exits through the callback. Tapping a level-3 item inserts
 * it into the connected device's playlist and plays it. The favorites path adds an item to the
 * member's "fm" collection, fetching the collection list first when its ID is not cached.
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
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.ThirdChannelCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.FavoritesDialog2;
import cn.brilaro.app.fragment.DragonflyFragment;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.CollectionSongManager;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.QingTingApi;
import cn.brilaro.app.request.RadioSongConverter;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.pojo.DragonflyFirstInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QingTingView implements View.OnClickListener, FavoritesDialog2.CollectionListener {
    private static final String TAG = "QingTingView";

    public static boolean PLAY_NOW = false;
    /**
     * android 界面
     **/
    private RelativeLayout secondContentLayout;
    private RelativeLayout thirdContentLayout;
    private ListView secondListView;
    private TextView secondErrorView;
    /**
     * Wraps thirdListView; initViews disables its pull modes, so it serves only for the
     * last-item-visible callback that drives load-more.
     */
    private PullToRefreshListView thirdPullToRefresh;
    private ListView thirdListView;
    private TextView thirdErrorView;
    private ImageView backButton;
    private TextView titleView;
    private TextView footerTextView;
    private ProgressBar footerProgress;
    private LinearLayout radioParentLayout;
    private View footerView;
    private View subheadingView;

    /**
     * Created in the constructor after initViews; it also holds the access token that
     * getAccessToken returns.
     */
    private QingTingApi radioRequester;
    private SongAdapter secondAdapter;
    private SongListAdapter3 thirdAdapter;
    /**
     * 获取访问令牌的次数
     **/
    private int tokenRetryCount = 1;
    /**
     * Created lazily by showWaitDialog and set to null again on dismissal, so each load builds a
     * new dialog; waitDialogShowing records whether a show actually happened, and it gates request
     * cancellation.
     */
    private CommonWaitDialog waitDialog;
    private boolean waitDialogShowing;
    /**
     * One-based level-3 page index: raised before a load-more request, lowered again if that
     * request fails, and reset to 1 when a new channel is entered.
     */
    private int pageNumber = 1;
    /**
     * Used both as the request size and as the end-of-list threshold: a page holding fewer than 30
     * items marks the list fully loaded.
     */
    private final int pageSize = 30;
    private Context context;
    /**
     * Invoked when back is pressed at the root level, to leave the radio view.
     */
    private ThirdChannelCallback exitListener;
    /**
     * 当前级别/根级别
     **/
    private int currentLevel, rootLevel;
    /**
     * Channel ID for level-3 requests; it comes from the entry arguments for a level-3 entry or is
     * parsed from a tapped level-2 item.
     */
    private long radioId;
    /**
     * 当前电台的名称
     **/
    private String channelName;
    /**
     * 二级标题
     **/
    private String secondLevelTitle;
    /**
     * 加载更多是否结束
     **/
    private boolean listFullyLoaded;
    /**
     * 第三级别加载更多的数据数目
     **/
    private int loadedCount;
    // 第二级数据源
    private List<DragonflyFirstInfo.DragonflyFirstDataInfo> firstLevelItems = new ArrayList<DragonflyFirstInfo.DragonflyFirstDataInfo>();
    // 第三级数据源
    private List<SongListInfo> thirdLevelSongs = new ArrayList<SongListInfo>();
    //添加收藏夹
    private CollectionSongManager favoriteRequester;
    /**
     * Created once by initMemberInfo; memberPhone is read from it again on every add to favorites.
     */
    private MemberInfoStore memberInfo;
    private String memberPhone;
    //item标题
    private String favoriteTitle;
    //item副标题
    private String favoriteDesc;
    /**
     * True while the next level-3 response is a first page, which brings the wait dialog, the
     * adapter clear and the scroll to top; false for load-more pages.
     */
    private boolean refreshing = true;//默认是第一页

    /**
     * Every asynchronous result arrives here: token checks, level-2 and level-3 lists, and the
     * collection fetch and add. The Handler is built without a Looper argument, so it runs on the
     * constructing thread's Looper, and each case returns true to mark the message handled.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS://获取收藏列表成功
                    Logger.i(TAG, "获取收藏列表成功");
                    handleCollectionMessage(msg);
                    break;
                case CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE://获取收藏列表失败
                    Logger.e(TAG, "获取收藏列表失败");
                    dismissWaitDialog();
                    CommonUtils.showTip(context, R.string.add_collection_failed);
                    break;
                case CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS:// 添加其中一首歌，收藏成功
                    Logger.i(TAG, "添加收藏成功");
                    dismissWaitDialog();
                    CommonUtils.showTip(context, R.string.has_been_added_to_my_favorite_radio_station);
                    break;
                case CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE:// 添加其中一首歌，收藏失败
                    Logger.e(TAG, "添加收藏失败");
                    dismissWaitDialog();
                    CommonUtils.showTip(context, R.string.add_collection_failed);
                    break;
                case CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_MORE_THAN_LIMIT:// 超过收藏歌单最大限制
                    Logger.e(TAG, "超过收藏歌单最大限制 ");
                    dismissWaitDialog();
                    CommonUtils.showTip(context, R.string.a_maximum_limit_has_been_exceeded_please_select_another_song_collection, Toast.LENGTH_LONG);
                    break;
                case CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED:// 该单曲已经被收藏过
                    Logger.e(TAG, "该单曲已经被收藏过");
                    dismissWaitDialog();
                    CommonUtils.showTip(context, R.string.song_already_exists);
                    break;
                // ------- 获取access token 的结果-------
                case QingTingApi.MSG_GET_TOKEN_SUCCESS:// 获取accessToken成功
                    // Resetting the counter gives a later token failure the full retry budget
                    // again; then the current level is loaded.
                    tokenRetryCount = 1;
                    Logger.i(TAG, "获取accessToken成功");
                    refreshByLevel();
                    break;
                case QingTingApi.MSG_GET_RADIO_SECOND_SUCCESS://获取第二级数据成功
                    dismissWaitDialog();
                    // msg.obj may be null, and the size check below treats null as an empty list.
                    firstLevelItems = (List<DragonflyFirstInfo.DragonflyFirstDataInfo>) msg.obj;
                    int size = firstLevelItems != null ? firstLevelItems.size() : 0;
                    if (size == 0) {
                        CommonUtils.setViewVisibilityState(secondErrorView, View.VISIBLE);
                        CommonUtils.showTextViewContent(secondErrorView, "列表为空");
                    } else {
                        CommonUtils.setViewVisibilityState(secondErrorView, View.GONE);
                        // Items are converted to SongInfo for the shared song adapter; the level-2
                        // item click reads them back as SongInfo.
                        secondAdapter.setItems(RadioSongConverter.getRadioSecondSongInfo(firstLevelItems));
                        secondAdapter.notifyDataSetChanged();
                    }
                    break;
                case QingTingApi.MSG_GET_TOKEN_FAILURE://获取accessToken失败
                    // The counter starts at 1. The first failure makes it 2 and retries; the
                    // second makes it 3 and gives up, so at most two token checks run before the
                    // error tip.
                    tokenRetryCount++;
                    if (tokenRetryCount < 3) {
                        checkAccessToken();
                    } else {
                        dismissWaitDialog();
                        CommonUtils.showTip(context, R.string.failed_to_initialize_please_open_to_try_again, Toast.LENGTH_LONG);
                    }
                    break;
                case QingTingApi.MSG_GET_RADIO_SECOND_FAILURE://获取第二级失败
                    dismissWaitDialog();
                    CommonUtils.setViewVisibilityState(secondErrorView, View.VISIBLE);
                    CommonUtils.showTextViewContent(secondErrorView, (String) msg.obj);
                    break;
                case QingTingApi.MSG_GET_RADIO_THIRDLY_SUCCESS://获取第三级数据成功
                    // Load-more pages show no dialog, so only a first page dismisses it.
                    if (refreshing) {//拉取第一页数据
                        dismissWaitDialog();
                    }
                    List<SongListInfo> thirdDatas = (List<SongListInfo>) msg.obj;
                    // loadedCount is the size of this page only, not the running total, and it
                    // alone decides the end-of-list check below.
                    loadedCount = thirdDatas.size();
                    // Appends to the accumulated list, then hands the whole list to the adapter.
                    thirdLevelSongs.addAll(thirdDatas);
                    int dataSize = thirdLevelSongs.size();
                    if (dataSize == 0) {
                        CommonUtils.setViewVisibilityState(thirdErrorView, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(thirdListView, View.GONE);
                        CommonUtils.showTextViewContent(thirdErrorView, "列表为空");
                    } else {
                        CommonUtils.setViewVisibilityState(thirdErrorView, View.GONE);
                        CommonUtils.setViewVisibilityState(thirdListView, View.VISIBLE);
                        thirdAdapter.setItems(thirdLevelSongs, false);
                        thirdAdapter.notifyDataSetChanged();
                    }
                    // Without the pull wrapper, the footer and the paging flags are left unchanged
                    // and refreshing keeps its value.
                    if (null == thirdPullToRefresh)
                        break;
                    // Example: with pageSize 30, a page of 30 items leaves loading open; a page of
                    // 12 marks the list complete and shows the fully-loaded footer, so
                    // onLastItemVisible stops posting load-more messages.
                    if (loadedCount < pageSize) {
                        listFullyLoaded = true;
                        CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
                        showFullyLoaded();
                    } else {
                        CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
                        listFullyLoaded = false;
                    }
                    if (refreshing) {// 当是初次拉取数据时，listView跳回顶端
                        CommonUtils.listViewScrollTop(thirdListView);
                    }
                    // Cleared after the first page so that later responses are treated as
                    // load-more.
                    refreshing = false;
                    break;
                // Sent by the last-item listener; the page number is advanced before the request,
                // and a failed load-more steps it back so the same page is requested again.
                case 106:// 加载更多
                    if (thirdAdapter != null)
                        thirdAdapter.notifyDataSetChanged();
                    pageNumber++;
                    // Keeps prepareThirdLoad from clearing the adapter or showing the dialog for
                    // this page.
                    refreshing = false;
                    requesDragonflyThirdlyList(getAccessToken());
                    break;
                case QingTingApi.MSG_GET_RADIO_THIRDLY_FAILURE://获取第三级失败
                    String error = (String) msg.obj;
                    if (refreshing) {//拉取第一页数据
                        dismissWaitDialog();
                        // A failed first page hides the list and shows the error text instead;
                        // tapping that text retries through onClick.
                        CommonUtils.setViewVisibilityState(thirdErrorView, View.VISIBLE);
                        CommonUtils.showTextViewContent(thirdErrorView, error);
                        CommonUtils.setViewVisibilityState(thirdListView, View.GONE);
                    } else {//加载更多
                        CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
                        // Reopens loading so the next last-item event tries again.
                        listFullyLoaded = false;
                        pageNumber--;
                        CommonUtils.showTip(context, "加载失败，" + error);
                    }
                    break;
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    // 等待框取消时，取消网络请求
                    if (waitDialogShowing) {
                        // When the user cancels the wait dialog, all pending requests of the radio
                        // requester are dropped; once dismissWaitDialog has reset the flag, this
                        // no longer runs.
                        cancelRequests();
                        dismissWaitDialog();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * level is expected to be 2 or 3, and only level 3 uses channelId. No list is requested here:
     * loading waits until the token check reports success and the handler calls refreshByLevel.
     */
    public QingTingView(Context ctx, View collectionQTRadioView, int level, String title, long channelId) {
        context = ctx;
        rootLevel = level;
        currentLevel = level;
        if (rootLevel == 2) {
            secondLevelTitle = title;
        } else if (rootLevel == 3) {
            radioId = channelId;
            channelName = title;
        }
        initViews(collectionQTRadioView);
        radioRequester = new QingTingApi();
        CommonUtils.showTextViewContent(titleView, title);
        checkAccessToken();
    }

    /**
     * 记录我喜欢的电台歌单ID
     */
    public static void setFmPlaylistID(Context mContext, List<CollectionMainSongListInfo> myCollectionList) {
        // Checks every entry, and each "fm" match overwrites the stored ID, so with several
        // matches the last one wins; the list must be non-null.
        for (int i = 0; i < myCollectionList.size(); i++) {
            String mTag = myCollectionList.get(i).getType();
            if ((mTag != null) && mTag.equals("fm")) {// 如果是电台歌单 fm
                AppStateHelper.setFmPlaylistID(mContext, myCollectionList.get(i).getId());
            }
        }
    }

    /**
     * Uses the cached "fm" playlist ID when present; otherwise fetches the collection list first,
     * and handleCollectionMessage finishes the add with the title and description stored here.
     */
    @Override
    public void collectionQingTingFM(String mDesc, String mTitle) {
        List<CollectionMainSongListInfo> mListInfos = AppStateHelper.getCollectionList(context);
        String fmPlaylistID = AppStateHelper.getFmPlaylistID(context);
        showWaitDialog(R.string.being_processed_please_wait);// 显示等待框
        // A null list, an empty list or an empty stored ID each forces the fetch path. The dialog
        // shown above is dismissed by whichever result message arrives.
        if ((mListInfos == null) || (mListInfos.size() <= 0) || TextUtils.isEmpty(fmPlaylistID)) {
            Logger.i(TAG, "获取收藏列表");
            favoriteTitle = mTitle;
            favoriteDesc = mDesc;
            CollectionPosition.getCollectListForMember(context, uiHandler);
        } else {
            Logger.i(TAG, "添加到我喜欢的电台");
            addToFavorites(context, uiHandler, fmPlaylistID, mTitle, mDesc);
        }
    }

    /**
     * 对话框关闭
     */
    public void dismissWaitDialog() {
        // Casts context to ChannelActivity, so this view must be hosted by that activity; while it
        // is not running, the dialog and the flag are left untouched.
        if (waitDialog != null && context != null && ((ChannelActivity) context).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    /**
     * Root layout bound in initViews; showQingTingRadioView makes it visible again.
     */
    public View getQingTingRadioView() {
        return radioParentLayout;
    }

    public void handleBackKey() {
        // At the root level both adapters are emptied and the exit callback fires. Otherwise the
        // level drops by one without a refetch, because the level-2 adapter still holds its items.
        final int back_level = rootLevel;
        // 如果当前级别是根级别,则退出电台页面
        if (back_level == currentLevel) {
            if (secondAdapter != null) {
                secondAdapter.clear();
                secondAdapter.notifyDataSetChanged();
            }
            if (null != thirdAdapter) {
                thirdAdapter.clear();
                thirdAdapter.notifyDataSetChanged();
            }
            if (exitListener != null)
                exitListener.exitThirdChannelView();

            // Resets the static flag that prepareThirdLoad sets to true, together with a second
            // flag on the same fragment class.
            DragonflyFragment.isFM = false;
            DragonflyFragment.isFM_Switch_Discovered = false;
        } else {
            // Reached only when the view was entered at level 2 and a level-2 item tap moved it to
            // level 3.
            if (currentLevel == 3) {
                CommonUtils.setViewVisibilityState(secondContentLayout, View.VISIBLE);
                CommonUtils.setViewVisibilityState(thirdContentLayout, View.GONE);
                CommonUtils.showTextViewContent(titleView, secondLevelTitle);
            }
            currentLevel--;
        }
    }

    @Override
    public void onClick(View v) {
        // The two error TextViews act as retry buttons. The level-3 retry sets refreshing, so the
        // current pageNumber is reloaded as a first page.
        switch (v.getId()) {
            case R.id.iv_second_back:
                handleBackKey();
                break;
            case R.id.tv_second_network_error://第二级的重试
                requesDragonflySecondList(getAccessToken());
                break;
            case R.id.tv_thirdly_network_error://第三级的重试
                refreshing = true;
                requesDragonflyThirdlyList(getAccessToken());
                break;
        }
    }

    /**
     * 获取QingTing第二级的电台列表
     *
     * @param accessToken 访问令牌
     */
    public void requesDragonflySecondList(String accessToken) {
        // Clears the adapter and shows the dialog before the request, so the old list is not shown
        // during the reload.
        prepareSecondLoad();
        if (radioRequester != null)
            radioRequester.requesQingTingRadioSecondData(context, uiHandler, accessToken);
    }

    /**
     * 获取QingTing第三级的电台列表
     *
     * @param accessToken 访问令牌
     */
    public void requesDragonflyThirdlyList(String accessToken) {
        // For load-more (refreshing false), only the error view is hidden and the rows already
        // loaded stay in place.
        prepareThirdLoad();
        if (radioRequester != null)
            radioRequester.requestQingTingRadioThirdlyData(context, uiHandler, radioId, accessToken, pageNumber, pageSize, channelName);
    }

    public void setOnExitThirdChannelListener(ThirdChannelCallback listener) {
        exitListener = listener;
    }

    /**
     * Reuses this view for another entry point; a level-3 entry restarts paging at the first page.
     */
    public void showQingTingRadioView(int level, String title, long channelId) {
        rootLevel = level;
        currentLevel = level;
        if (rootLevel == 2) {
            secondLevelTitle = title;
        } else if (rootLevel == 3) {
            radioId = channelId;
            channelName = title;
            // A level-2 entry keeps the earlier paging state; a level-2 item tap resets it before
            // any level-3 request.
            pageNumber = 1;
            refreshing = true;
            listFullyLoaded = false;
        }
        CommonUtils.showTextViewContent(titleView, title);
        CommonUtils.setViewVisibilityState(radioParentLayout, View.VISIBLE);
        // Requests straight away with whatever token the requester holds, while the constructor
        // checks the token first.
        refreshByLevel();
    }

    /**
     * 初始化 footerView
     */
    private void initFooterView() {
        if (context != null) {
            // Inflated without a parent; initViews adds it to the level-3 list as a non-selectable
            // footer.
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerTextView = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    private void prepareSecondLoad() {
        if (null != secondErrorView && secondErrorView.getVisibility() == View.VISIBLE) {
            secondErrorView.setVisibility(View.GONE);
        }
        showWaitDialog(R.string.loading_please_wait);
        secondAdapter.clear();
    }

    private void prepareThirdLoad() {
        if (null != thirdErrorView && thirdErrorView.getVisibility() == View.VISIBLE) {
            thirdErrorView.setVisibility(View.GONE);
        }
        if (refreshing) {
            if (thirdListView != null)
                thirdListView.setVisibility(View.GONE);
            showWaitDialog(R.string.loading_please_wait);
            thirdAdapter.clear();
        }
        // Set on every level-3 request, load-more included; handleBackKey clears it at the root
        // level.
        DragonflyFragment.isFM = true;
    }

    /**
     * 根据当前的级别，刷新显示的内容。
     */
    private void refreshByLevel() {
        // Runs on token success and when the view is reused; each level shows its own content
        // layout before requesting.
        switch (currentLevel) {
            case 2:
                CommonUtils.setViewVisibilityState(secondContentLayout, View.VISIBLE);
                CommonUtils.setViewVisibilityState(thirdContentLayout, View.GONE);
                requesDragonflySecondList(getAccessToken());
                break;
            case 3:
                CommonUtils.setViewVisibilityState(secondContentLayout, View.GONE);
                CommonUtils.setViewVisibilityState(thirdContentLayout, View.VISIBLE);
                requesDragonflyThirdlyList(getAccessToken());
                break;
            default:
                // Any other level hides both content layouts and shows the level value in a tip.
                CommonUtils.setViewVisibilityState(secondContentLayout, View.GONE);
                CommonUtils.setViewVisibilityState(thirdContentLayout, View.GONE);
                CommonUtils.showTip(context, "wrong level：" + currentLevel);
                break;
        }
    }

    /**
     * 显示已全部加载
     */
    private void showFullyLoaded() {
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(context, footerTextView, R.string.has_been_fully_loaded);
    }

    private void bindClickListeners() {
        // initViews must bind all three views before this runs.
        backButton.setOnClickListener(this);
        secondErrorView.setOnClickListener(this);
        thirdErrorView.setOnClickListener(this);
    }

    private void setItemClickListeners() {
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Reads back the SongInfo items that were set from the level-2 response.
                SongInfo info = (SongInfo) secondListView.getAdapter().getItem(position);
                if (info != null) {
                    currentLevel = 3;
                    listFullyLoaded = false;
                    channelName = info.getTitle();
                    // Parses the item ID as a decimal int, which widens into the long radioId; a
                    // non-numeric ID throws NumberFormatException.
                    radioId = Integer.parseInt(info.getId());
                    // Entering a channel restarts paging at page 1 as a first page.
                    refreshing = true;
                    pageNumber = 1;
                    CommonUtils.setViewVisibilityState(secondContentLayout, View.GONE);
                    CommonUtils.setViewVisibilityState(thirdContentLayout, View.VISIBLE);
                    CommonUtils.showTextViewContent(titleView, channelName);
                    requesDragonflyThirdlyList(getAccessToken());
                }
            }
        });
        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Nothing plays unless a device is connected and accepts this source; both checks
                // return without a message.
                if (!DeviceConnectManager.isConnectDevice(context))
                    return;
                if (!ProtocolApi.isDeviceCanPlay(context, "蜻蜓.fm")) {
                    return;
                }
                String title = "", desc = "";
                List<String> result;
                ArrayList<MpdSong> songs = new ArrayList<MpdSong>();
                SongListInfo songInfo = (SongListInfo) thirdListView.getAdapter().getItem(position);
                String playlistId = songInfo.getId();
                // Wraps the tapped item as a single MpdSong under the current channel name, using
                // its default URL as the stream.
                songs.add(HomeFragment.getMpdSongObject(channelName, playlistId, songInfo
                        .getCover_url(), songInfo.getTitle(), songInfo.getUrl_default(), songInfo.getDesc(), "", ""));
                if (songInfo != null) {
                    title = songInfo.getTitle();
                    desc = songInfo.getDesc();
                }
                // Turns the one-song list into playable URLs, of which only the first entry is
                // used.
                result = MpdServiceHelper.getSongUrlList(3, songs, null, true);
                // If another task that affects playback is running, a confirm dialog handles the
                // insert-and-play, and the analytics below are skipped.
                if (PlayInfluenceHelper.isPlayingInfluenceTask()) {//判断是否存在播放效果重叠
                    PlayInfluenceHelper.showComfirmPlayDialog(context, "insertSongToPlayListAndPlay", thirdAdapter, title, result.get(0), 0, true);
                    return;
                }
                if (result != null) {
                    // Updates the mini player and the stored title before the song is inserted
                    // into the device playlist and played.
                    HomeFragment.sendBroadcastUpdateMiniPlayer(context, title, desc);
                    AppStateHelper.setSongTitleForApplication(context, title);
                    if (null != thirdAdapter) {
                        thirdAdapter.notifyDataSetChanged();
                    }
                    DeviceConnectManager.insertSongToPlayListAndPlay(context, result.get(0), true);
                }
                // Each tap that passes the checks and is not sent to the confirm dialog logs the
                // analytics events.
                logRadioPlay(title);
                DragonflyFragment.PLAY_NOW = true;
            }
        });
    }

    private void setPullListener() {
        // Fires when the last row becomes visible. If the list is complete, it only shows the end
        // footer again; otherwise it shows the loading footer and posts message 106, so the
        // request starts from the handler.
        thirdPullToRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (listFullyLoaded) {
                    CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
                    showFullyLoaded();
                    return;
                }
                CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                CommonUtils.showTextViewContent(context, footerTextView, R.string.loading);
                CommonUtils.customSendEmptyMessage(uiHandler, 106);
            }
        });
    }

    private String getAccessToken() {
        // Returns an empty string when there is no requester; otherwise whatever token the
        // requester holds at that moment.
        if (radioRequester == null)
            return "";
        return radioRequester.getAccess_token();
    }

    /**
     * 初始化会员信息
     */
    private void initMemberInfo() {
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(context);
        }
        memberPhone = memberInfo.getMemberPhone();
    }

    /**
     * 检测访问令牌
     */
    private void checkAccessToken() {
        if (radioRequester != null) {
            // The result arrives on uiHandler as a token success or failure message.
            radioRequester.checkAccessToken(context, uiHandler);
        }
    }

    private void initViews(View collectionQTRadioView) {
        // The footer is inflated first because it must be added to the list before the adapter is
        // set, the order older ListView versions require.
        initFooterView();
        radioParentLayout = (LinearLayout) collectionQTRadioView.findViewById(R.id.layout_qingting_radio_parent_view);
        subheadingView = radioParentLayout.findViewById(R.id.layout_subheading);
        CommonUtils.setViewVisibilityState(subheadingView, View.VISIBLE);
        backButton = (ImageView) radioParentLayout.findViewById(R.id.iv_second_back);
        titleView = (TextView) radioParentLayout.findViewById(R.id.tv_title);
        secondAdapter = new SongAdapter(context);
        secondContentLayout = (RelativeLayout) radioParentLayout.findViewById(R.id.rlyt_second_main_content);
        secondListView = (ListView) radioParentLayout.findViewById(R.id.lv_second_music);
        secondErrorView = (TextView) radioParentLayout.findViewById(R.id.tv_second_network_error);
        secondListView.setAdapter(secondAdapter);
        thirdAdapter = new SongListAdapter3(context);
        thirdAdapter.setIsQingTing(true);
        FavoritesDialog2 mFDialog = new FavoritesDialog2();
        // Registers this view as the collection callback of the dialog class, which routes to
        // collectionQingTingFM.
        mFDialog.setIcallBackCollectionQingTingFM(this);
        thirdContentLayout = (RelativeLayout) radioParentLayout.findViewById(R.id.rylt_third_main_content);
        thirdPullToRefresh = (PullToRefreshListView) radioParentLayout.findViewById(R.id.pullListView_third);
        // Pull gestures are disabled; the wrapper is used only for its last-item callback.
        thirdPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        thirdListView = thirdPullToRefresh.getRefreshableView();
        thirdListView.addFooterView(footerView, null, false);
        thirdErrorView = (TextView) radioParentLayout.findViewById(R.id.tv_third_error);
        thirdPullToRefresh.setAdapter(thirdAdapter);
        setPullListener();
        bindClickListeners();
        setItemClickListeners();
    }

    /**
     * 取消所有的网络请求
     */
    private void cancelRequests() {
        if (radioRequester != null)
            radioRequester.cancleRequestQueue();
    }

    /**
     * 播放电台的Flurry统计
     *
     * @param thirdPlayListName 电台名称
     */
    private void logRadioPlay(String thirdPlayListName) {
        /** 网络电台--电台名排行**/
        Map<String, String> mapFavoritesSong = new HashMap<String, String>();
        // Logs three Flurry events: a source ranking with a fixed source label, a playlist ranking
        // keyed by that label and the tapped item's title joined with "-", and a per-item ranking
        // keyed by the title alone.
        mapFavoritesSong.put("allContentRanking_Name", "蜻蜓.fm");
        FlurryAgent.logEvent("allContentRanking", mapFavoritesSong);

        Logger.e("Flurry", "蜻蜓电台名称:" + thirdPlayListName);
        /**全部歌单排行**/
        mapFavoritesSong = new HashMap<String, String>();
        mapFavoritesSong.put("PlaylistName", "蜻蜓.fm" + "-" + thirdPlayListName);
        FlurryAgent.logEvent("allPlaylistRanking", mapFavoritesSong);

        /**蜻蜓FM电台统计**/
        HashMap<String, String> mapFM = new HashMap<String, String>();
        mapFM.put("FMName", thirdPlayListName);
        FlurryAgent.logEvent("qingtingFMRanking", mapFM);
    }

    /**
     * 显示对话框
     *
     * @param resId 显示在对话框中的字符串资源id
     */
    private void showWaitDialog(int resId) {
        if (context != null && waitDialog == null) {
            // An existing dialog is reused; uiHandler is passed to it, and the handler's
            // DISMISS_WAITDIALOG case is where requests get cancelled.
            waitDialog = new CommonWaitDialog(context, true);
        }
        // As in dismissWaitDialog, context must be a ChannelActivity; if it is not running, the
        // dialog is created but not shown and the flag stays false.
        if (waitDialog != null && context != null && ((ChannelActivity) context).isActivityRun()) {
            waitDialog.showWaitDialog(uiHandler, resId);
            waitDialogShowing = true;
        }
    }

    /**
     * 处理收藏歌单列表的消息
     *
     * @param msg 收藏列表的消息
     */
    private void handleCollectionMessage(Message msg) {
        if (msg == null) {
            Logger.e(TAG, "msg == null");
            return;
        }
        // msg.obj is taken as the JSON response of the collection fetch.
        JSONObject jsonObject = (JSONObject) msg.obj;
        if (jsonObject == null) {
            Logger.e(TAG, "jsonObject == null");
            dismissWaitDialog();
            return;
        }
        List<CollectionMainSongListInfo> mListInfos = CollectionPosition.getCollectionList(context, jsonObject);//解析获取收藏列表
        // On success the list is cached app-wide and the "fm" ID is derived from it again. The
        // pending add then completes with the title and description saved by collectionQingTingFM;
        // a null parse only dismisses the dialog.
        if (mListInfos != null) {
            AppStateHelper.setCollectionList(context, mListInfos);// 设置记录到全局里面
            setFmPlaylistID(context, mListInfos);
            //添加收藏
            Context nContext = context;
            addToFavorites(nContext, uiHandler, AppStateHelper.getFmPlaylistID(nContext), favoriteTitle, favoriteDesc);
        } else
            dismissWaitDialog();
    }

    /**
     * 添加收藏
     */
    private void addToFavorites(Context context, Handler handler, String favlistID, String title, String desc) {
        favoriteTitle = title;
        favoriteDesc = desc;
        if (favoriteRequester == null) {
            // Created once and reused for later adds.
            favoriteRequester = new CollectionSongManager();
        }
        initMemberInfo();
        // Sends the member's phone and token with the target list ID, the fixed type "fm" and the
        // source label; the outcome arrives on handler as one of the add-result messages.
        favoriteRequester.addOneToFavorlist(context, handler,
                memberPhone, memberInfo.getMemberAccessToken(), favlistID, "fm", title, desc, "蜻蜓.fm");
    }

}
