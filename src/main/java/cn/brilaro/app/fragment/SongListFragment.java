/*
 * Shows one song list: it reads the list id and URL from the fragment arguments, requests page 0
 * through BeebaDataRequester, and appends later pages when the last row becomes visible. Every
 * asynchronous result comes back as a Message on messageHandler, which updates the shared paging
 * flags (currentPage, pageTotal, isReloading, isPaging, isFullyLoaded) and the collection flag
 * isNotCollected. These results are list pages, the collection existence check, collection create
 * and delete, and wait-dialog timeouts. Clicks start play-all, single-item play, collection
 * toggling and card pre-write requests. Device and player listeners are registered in
 * onCreateView, dropped when the fragment is hidden or destroyed, and keep the rows and the
 * connect hint up to date.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.MemberTokenRefresher;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;

import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.AnimUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单界面
 */
public class SongListFragment extends BasicFragment implements View.OnClickListener,
        DevicePlayInfoListenerManager.DeviceStatusListener, PlayerStatusCallback, MemberRequestHandler.RefreshTokenListener {
    /**
     * Tag passed to every Logger call in this class.
     */
    private final static String LOG_TAG = "BeebaAlbumFragment";

    /**
     * 传入的Bundle参数名
     */
    public final static String SONGLISTID = "songlistid";
    /**
     * Argument keys written by generateBundle and read back by loadFromArguments, which falls back
     * to "" when a key is absent.
     */
    public final static String SONGLISTURL = "songlisturl";


    /**
     * 主界面根View
     */
    private View rootView;

    /**
     * 歌曲列表适配器
     */
    private SongListAdapter3 songListAdapter;

    /**
     * Cover heights in dp. Scrolling to position 1 shrinks coverImage from 210 to 50, and a
     * pull-to-refresh or goBack grows it from 50 back to 210. Each use converts the value to
     * pixels with dip2px.
     */
    private static final int HEADER_EXPANDED_DP = 210;
    private static final int HEADER_COLLAPSED_DP = 50;

    // PullToRefresh Views
    private PullToRefreshListView pullListView;
    /**
     * The footer is added to listView as a non-selectable footer. It shows a progress bar with
     * "loading" text while a page is requested, and only the text once the last page has arrived.
     */
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;     // 用于显示刷新数据文字
    private View subheadingView;
    private TextView titleView;
    private RelativeLayout middleLayout;
    private ImageView coverImage;

    /**
     * The three content panes below the header are switched by the radio group, which hides all
     * three and then shows the one that was picked.
     */
    private LinearLayout messageContent, voiceContent, detailsContent;
    private TextView collectionButton;
    private RadioButton messageRadio, musicRadio, detailsRadio;

    private ScrollView detailsScroll;
    private TextView detailsText;
    private LinearLayout.LayoutParams detailsLayoutParams;

    private TextView networkErrorView;
    /**
     * 记录播放、暂停状态
     */
    private int wasPlaying, wasPaused;

    // 收藏记录id、歌单id
    private String collectionSongListId = "";
    /**
     * Sent to the collection existence check, to collection creation and to the whole-list card
     * pre-write.
     */
    private String songListId = "";
    // 歌单地址
    private String songListUrl = "";
    // 播放列表(m3u)地址
    private String playlistUrl = "";

    /**
     * Header data copied from the requester on each page result. songListTitle and songListTotal
     * are also sent when a collection is created.
     */
    private String songListTitle = "";
    private String coverUrl = "";
    private String songListDescription = "";
    private String songListTotal = "";

    private ListView listView;
    /**
     * Read from the arguments (default 0) and handed to ChannelActivity.loadFragment by goBack.
     */
    private int fromFragmentPosition;

    /**
     * currentPage is zero-based and pageTotal is the page count the requester reported for the
     * last result. With pageTotal 3 the valid pages are 0, 1 and 2.
     */
    private int currentPage = 0;
    private int pageTotal = 0;
    /**
     * Chooses between create and delete in toggleCollection. It starts true and is corrected by
     * the existence check sent from reloadList.
     */
    private boolean isNotCollected = true;
    /**
     * 是否已经到底
     */
    private boolean isFullyLoaded = false;
    /**
     * 是否重新加载
     */
    private boolean isReloading = false;
    /**
     * 是否正在加载下一页
     */
    private boolean isPaging;
    /**
     * Cleared when volley_logged_off_success runs.
     */
    private boolean isTokenValid = true;
    /**
     * 请求tag，销毁时取消对应请求
     */
    private String requestTag;
    /**
     * An empty value means no member phone is stored. toggleCollection then shows a hint instead
     * of calling the collection API.
     */
    private String memberPhone;
    private MemberRequestHandler memberManager;
    /**
     * The requester keeps the metadata of the last page it loaded (title, m3u URL, totals, cover),
     * and handleSongListResult reads it back after each success.
     */
    private BeebaDataRequester requester;
    /**
     * Rows accumulated across pages. The same list object is handed to the adapter on every
     * result, so clearing it in prepareLoad also empties the adapter's data.
     */
    private List<SongListInfo> songList;

    /**
     * Sent by the last-item listener and handled in messageHandler, which turns it into a request
     * for the next page.
     */
    private static final int MSG_LOAD_NEXT_PAGE = 0x03E8;

    /**
     * 显示等待提示框
     */
    private CommonWaitDialog waitDialog;
    /**
     * 等待提示框是否正在显示
     */
    private boolean isWaitDialogShowing;

    /**
     * Set once the cover has shrunk, so that later scroll events at position 1 do not restart the
     * animation. Refresh and goBack reset it.
     */
    private boolean isHeaderCollapsed = false;
    /**
     * 处理消息的Handler
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        // Runs on the main thread, so every field written here is touched only by UI code. It
        // returns true for all messages, so none fall through to a default handler.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_NEXT_PAGE:
                    // The page number is advanced before the range check. Example: with pageTotal
                    // 3 and currentPage 2 it becomes 3, 3 <= 2 is false, and no request is sent.
                    // If a request is sent and fails, the failure branch steps it back.
                    currentPage++;
                    if (currentPage <= pageTotal - 1) {
                        loadNextPage(songListUrl, currentPage);
                    }
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                    Logger.i(LOG_TAG, "收藏歌单成功");
                    // msg.obj carries the id of the new collection record. A later toggle sends
                    // this id to the delete call.
                    collectionSongListId = (String) msg.obj;
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(),
                            R.string.collection_song_list_success, Toast.LENGTH_SHORT);
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_favorites_p);
                    isNotCollected = false;
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
                    Logger.e(LOG_TAG, "收藏歌单失败 ");
                    dismissWaitDialog();
                    String errorCode = (String) msg.obj;
                    // The error text decides the outcome. Text containing "41002" is shown as the
                    // "already exists" toast, and the button is set to collected. Text containing
                    // "41001" shows the limit toast and stays uncollected. Any other text appends
                    // the error code to the generic failure text.
                    if (!TextUtils.isEmpty(errorCode) && errorCode.contains("41002")) {
                        ViewUtils.showCenterToast_Int(getActivity(),
                                R.string.collection_of_existed, Toast.LENGTH_SHORT);
                        setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_favorites_p);
                        isNotCollected = false;
                    } else if (!TextUtils.isEmpty(errorCode) && errorCode.contains("41001")) {
                        ViewUtils.showCenterToast_Int(getActivity(),
                                R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
                        isNotCollected = true;
                    } else {
                        ViewUtils.showCenterToast_String(getActivity(),
                                CommonUtils.getResourceString(getActivity(), R.string.collection_song_list_failure) + errorCode, Toast.LENGTH_SHORT);
                        isNotCollected = true;
                    }
                    break;
                case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                    Logger.i(LOG_TAG, "取消收藏列表成功");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(),
                            R.string.cancel_collection_song_list_success, Toast.LENGTH_SHORT);
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_favorites_n);
                    isNotCollected = true;
                    break;
                case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                    Logger.e(LOG_TAG, "取消收藏列表失败");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(),
                            R.string.cancel_collection_song_list_failure, Toast.LENGTH_SHORT);
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE:
                    Logger.e(LOG_TAG, "检测歌单是否存在失败");
                    isNotCollected = true;
                    dismissWaitDialog();
                    break;
                // The existence check returns the id of the existing record, so uncollecting works
                // without creating a new record first.
                case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION:
                    Logger.i(LOG_TAG, "此歌单已收藏过");
                    collectionSongListId = (String) msg.obj;
                    dismissWaitDialog();
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_favorites_p);
                    isNotCollected = false;
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:
                    Logger.i(LOG_TAG, "此歌单未被收藏过");
                    dismissWaitDialog();
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_favorites_n);
                    isNotCollected = true;
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS:
                    Logger.i(LOG_TAG, "加载第三层数据成功");
                    handleSongListResult(msg);
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE:
                    Logger.e(LOG_TAG, "加载第三层数据失败");
                    // The tip is wrapped so that an exception thrown while showing the server's
                    // message is reported as a tip itself instead of stopping the failure handling
                    // below.
                    try {
                        if (msg.obj != null) {
                            CommonUtils.showTip(getActivity(), "获取歌单"+msg.obj);
                        }
                    } catch (Exception e) {
                        CommonUtils.showTip(getActivity(), "获取歌单"+e.toString());
                    }

                    // Undoes the increment from MSG_LOAD_NEXT_PAGE so the same page is asked for
                    // again on the next last-item event. Example: page 2 fails, currentPage goes
                    // back to 1, and the next scroll to the bottom raises it to 2 again. A reload
                    // already set currentPage to 0.
                    if (!isReloading && currentPage > 0) {
                        currentPage--;
                    }
                    showLoadFailure();
                    break;
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    // Sent by the wait dialog, using the handler passed to showWaitDialog. It
                    // acts only while the dialog is still marked as showing: the pending requests
                    // are cancelled and the dialog is closed.
                    if (isWaitDialogShowing) {
                        cancelRequests();
                        dismissWaitDialog();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * 根View的返回键监听
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is acted on, so one press of the back key calls goBack once rather
            // than once for down and again for up. Returning true consumes the key so the activity
            // does not handle it too.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_BACK)) {         // 是返回键
                goBack();
                return true;
            }
            return false;
        }
    };

    public SongListFragment() {
        // Required empty public constructor
    }

    /**
     * Makes the root view focusable and gives it focus. Without focus the
     * key listener never receives the back key.
     */
    private void focusRootView() {
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * Looks up the header, tab and list views, builds the details text view in code, and wires the
     * adapter, footer, pull-to-refresh and scroll listeners. It must run before loadFromArguments,
     * because handleSongListResult writes into these views.
     */
    private void initSongListViews() {
        subheadingView = rootView.findViewById(R.id.layout_subheading);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);
        ImageView backkImage = (ImageView) rootView.findViewById(R.id.iv_second_back);
        backkImage.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        middleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_middle);
        messageContent = (LinearLayout) rootView.findViewById(R.id.content_leave_msg);
        voiceContent = (LinearLayout) rootView.findViewById(R.id.content_voice);
        detailsContent = (LinearLayout) rootView.findViewById(R.id.content_details);
        RadioGroup contentDetailsRadion = (RadioGroup) rootView.findViewById(R.id.rg_song_list_content);
        messageRadio = (RadioButton) rootView.findViewById(R.id.rb_message);
        musicRadio = (RadioButton) rootView.findViewById(R.id.rb_music);
        detailsRadio = (RadioButton) rootView.findViewById(R.id.rb_details);
        // detailsScroll and detailsText are created once and re-added to detailsContent each time
        // the details tab is selected.
        detailsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        detailsScroll = new ScrollView(getActivity());
        detailsScroll.setVerticalScrollBarEnabled(false);
        detailsText = new TextView(getActivity());
        detailsText.setLineSpacing(3.0f, 1.2f);
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        CommonUtils.setTextViewColor(getActivity(), detailsText, R.color.gray);
        detailsScroll.addView(detailsText);
        contentDetailsRadion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All three panes are hidden first, so exactly one is visible after the switch
                // below.
                CommonUtils.setViewVisibilityState(messageContent, View.GONE);
                CommonUtils.setViewVisibilityState(voiceContent, View.GONE);
                CommonUtils.setViewVisibilityState(detailsContent, View.GONE);
                switch (checkedId) {
                    case R.id.rb_details:
                        // detailsScroll is still a child of detailsContent from an earlier
                        // selection. Removing it first avoids adding a view that already has a
                        // parent, which Android rejects with an exception.
                        detailsContent.removeAllViews();
                        CommonUtils.setViewVisibilityState(detailsContent, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
                        detailsContent.addView(detailsScroll, detailsLayoutParams);
                        break;
                    case R.id.rb_message:
                        CommonUtils.setViewVisibilityState(messageContent, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
                        break;
                    case R.id.rb_music:
                        CommonUtils.setViewVisibilityState(voiceContent, View.VISIBLE);
                        // The music tab shows middleLayout again. networkErrorView is left in
                        // whatever state the last load put it in.
                        CommonUtils.setViewVisibilityState(middleLayout, View.VISIBLE);
                        break;
                }
            }
        });

        TextView playAllButton = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
        playAllButton.setOnClickListener(this);

        collectionButton = (TextView) rootView.findViewById(R.id.tv_song_list_collection);
        CommonUtils.setViewVisibilityState(collectionButton, View.VISIBLE);
        collectionButton.setOnClickListener(this);

        TextView makeCardView = (TextView) rootView.findViewById(R.id.tv_make_card);
        CommonUtils.setViewVisibilityState(makeCardView, View.VISIBLE);
        makeCardView.setOnClickListener(this);

        TextView songListSort = (TextView) rootView.findViewById(R.id.tv_song_list_sorting_order);
        CommonUtils.setViewVisibilityState(songListSort, View.GONE);
        networkErrorView = (TextView) rootView.findViewById(R.id.tv_network_error);
        networkErrorView.setOnClickListener(this);

        initFooter(getActivity());

        songListAdapter = new SongListAdapter3(getActivity());
        // Callback for the per-row card button. It runs the same checks as makeCardForList but
        // sends the row's list id.
        songListAdapter.setICallBackSongListAdapterMakeCard(new SongListAdapter3.MakeCardCallback() {
            @Override
            public void makeCard(String songListId, String songListUrl) {
                FragmentActivity activity = getActivity();
                if (!DeviceConnectManager.isConnectDevice(activity) || !ProtocolApi.isSupportMakeCard(activity)) { // 是否有设备连接,是否支持卡接口
                    return;
                }
                // 未提示过制卡信息时显示提示框
                if (makeCardPrefs != null
                        && !makeCardPrefs.getSharedPreferencesBoolean(
                        "KEY_HINT_MAKE_CARD_INFO", false)) {
                    showMakeCardDialog();
                }

                // The device id and device token come from the connected device state. The request
                // is dropped with a tip when the id is empty.
                String boxId = ProtocolApi.getDeviceID();
                String deviceToken = ProtocolApi.getTokenApplication(activity);
                if (TextUtils.isEmpty(boxId)) {
                    CommonUtils.showTip(activity, "设备id为空！");
                    return;
                }
                // Item-level card making sends album type "6". The header button in
                // makeCardForList sends "3" for the whole list.
                sendNfcPreWrite(activity, boxId, deviceToken, songListId, 1, "6");
            }
        });
        songList = new ArrayList<>();
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView);
        // Only pull-down from the top is enabled. Pages at the bottom are loaded by the last-item
        // listener instead.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullListView.getRefreshableView();
        // The footer must be added before setAdapter. The ListView then wraps the adapter, and
        // getItem positions count the header and footer rows.
        listView.addFooterView(footerView, null, false);

        setLoadMoreListener(pullListView, MSG_LOAD_NEXT_PAGE);
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shrinks the cover once the first visible position reaches 1, that is, when the
                // row above the first song has scrolled away.
                if (firstVisibleItem == 1 && !isHeaderCollapsed) {
                    AnimUtils.animateViewHeight(coverImage, ViewUtils.dip2px(getActivity(), HEADER_EXPANDED_DP), ViewUtils.dip2px(getActivity(), HEADER_COLLAPSED_DP));
                    isHeaderCollapsed = true;
                }
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull only re-expands the cover and reloads nothing. The refresh indicator is
                // closed 500 ms later.
                if (isHeaderCollapsed) {
                    AnimUtils.animateViewHeight(coverImage, ViewUtils.dip2px(getActivity(), HEADER_COLLAPSED_DP), ViewUtils.dip2px(getActivity(), HEADER_EXPANDED_DP));
                    isHeaderCollapsed = false;
                }

                // messageHandler is null after onDestroy, and then nothing is posted.
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        setSongItemClick();
        listView.setAdapter(songListAdapter);
    }

    private void setSongItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, not a song, so position n maps to song
                // index n - 1. Example: tapping position 3 plays index 2, the third song of the
                // m3u playlist.
                if (position < 1) {
                    return;
                }
                if (!DeviceConnectManager.isConnectDevice(getActivity())) {
                    return;
                }
                // getItem goes through the ListView's adapter with list positions, so the header
                // offset is handled there. The title falls back to "" when the lookup returns
                // null.
                SongListInfo info = getSongListObject(listView, position);
                String songTitle = (info != null) ? info.getTitle() : "";
                int playId = position - 1;
                // While another play task is running, a confirmation dialog takes over the play
                // request, and nothing is played or recorded here.
                if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                    PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", songListAdapter, songTitle, playlistUrl, playId);
                    return;
                }
                DeviceConnectManager.loadPlayListAndPlay(getActivity(), playlistUrl, playId);
                // 设置最后播放的歌曲
                AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
                // Redraws the rows after the play request so they reflect the new last-played
                // title.
                refreshSongList();
            }
        });
    }

    /**
     * isPaging tells prepareLoad to skip the wait dialog, and tells handleSongListResult not to
     * jump back to the top.
     */
    private void loadNextPage(String url, int pageNum) {
        isReloading = false;
        isPaging = true;
        requestPage(url, Integer.toString(pageNum));
    }

    /**
     * Requests one page of the song list. prepareLoad must run
     * first so a reload clears the old rows before the new page is appended.
     */
    private void requestPage(String url, String pageNum) {
        prepareLoad();
        if (requester != null) {
            // getThirdlyUrl is applied here as well as in reloadList, so a first load
            // passes an already converted path through it a second time.
            String path = HomeClassifyParser.getThirdlyUrl(url);
            // The result arrives on messageHandler as the MSG_REQUES_GET_MENUDATA_THIRDLY success
            // or failure message. Nothing is requested if the requester has not been created yet.
            requester.requestBeeBaThirdly(getActivity(), messageHandler, path, pageNum);
        }
    }


    private void loadFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            songListId = bundle.getString(SONGLISTID, "");
            songListUrl = bundle.getString(SONGLISTURL, "");
            fromFragmentPosition = bundle.getInt("from_fragment_position", 0);
        }
        // Runs even without arguments. songListUrl then keeps its previous value, which starts as
        // "".
        reloadList(songListUrl);
    }

    private void reloadList(String songListUrl) {
        // Setting isReloading makes prepareLoad clear the old rows, and resetting currentPage
        // starts paging again from page 0.
        isReloading = true;
        currentPage = 0;
        String path = HomeClassifyParser.getThirdlyUrl(songListUrl);
        requestPage(path, "0");

        // loadMemberPhone also creates memberInfo when it is missing, which the existence check on
        // the next line reads.
        if (TextUtils.isEmpty(memberPhone)) {
            loadMemberPhone();
        }
        CollectionApi.songListExistForMember(getActivity().getApplicationContext(), messageHandler, memberPhone, memberInfo.getMemberAccessToken(), "ecec", songListId, "");
    }

    /**
     * Starts the whole m3u playlist at index 0 on the connected device. Nothing happens when no
     * device is connected.
     */
    private void playAll() {
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", songListAdapter, "", playlistUrl, 0);
            return;
        }
        DeviceConnectManager.loadPlayListAndPlay(getActivity(), playlistUrl, 0);
        // 统计歌单播放次数
        reportListPlay(songListId);
    }

    /**
     * Sends a GET to the card pre-write URL built from the device id, album id, service type and
     * album type, under the queue tag "volley_nfc_pre_write" with the device token. The outcome is
     * only reported: code 10000 is logged as success and any other code is shown after the busy
     * text. A null response shows -1, a JSON error -2 and any other exception -3. A response
     * without "code" shows nothing.
     */
    private void sendNfcPreWrite(Context context, String boxId, String deviceToken, String albumId, int serviceType, String albumType) {
        String strUrl = ApiUrls.NFC_PRE_WRITE(boxId, albumId, serviceType, albumType);
        Logger.i(LOG_TAG, "### url : " + strUrl);

        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(),
                strUrl,
                "volley_nfc_pre_write",
                deviceToken,
                new JsonResponseCallback() {

                    @Override
                    public void onMySuccess(JSONObject response) {
                        String errorString = CommonUtils.getResourceString(getActivity(), R.string.beeba_make_card_system_is_busy_please_try_again_later);

                        if (response != null) {
                            if (response.has("code")) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 10000) {
                                        Logger.i(LOG_TAG, "预写卡成功");
                                    } else {
                                        CommonUtils.showTip(getActivity(), errorString + "：" + code);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(getActivity(), errorString + "：-2");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(getActivity(), errorString + "：-3");
                                }
                            }
                        } else {
                            CommonUtils.showTip(getActivity(), errorString + "：-1");
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Network and HTTP errors are passed to VolleyErrorHandler with the
                        // context captured when the request was built.
                        VolleyErrorHandler.error(context, error);
                    }
                });
    }

    /**
     * 处理歌单数据加载结果
     *
     * @param msg Message
     */
    private void handleSongListResult(Message msg) {
        // The wait dialog is closed first, so it goes away even on the early returns below.
        dismissWaitDialog();
        if (msg == null) {
            CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
            return;
        }
        List<SongListInfo> infoList = (List<SongListInfo>) msg.obj;
        // The metadata is copied before the null check on the rows, so a result without a list
        // still updates the title, m3u URL and totals.
        songListTitle = requester.getSongList_Title();
        playlistUrl = requester.get_m3u_url();
        songListTotal = requester.getSongListTotal();
        coverUrl = requester.getCover_url_for_beeba_thirdly();
        songListDescription = requester.getSongList_Description();
        if (infoList == null) {
            dismissWaitDialog();
            CommonUtils.showTip(getActivity(), "数据为空");
            return;
        }

        CommonUtils.setViewVisibilityState(listView, View.VISIBLE);

        CommonUtils.showTextViewContent(titleView, songListTitle);
        CommonUtils.showTextViewContent(detailsText, songListDescription);
        CommonUtils.showTextViewContent(musicRadio, String.format("声音(%s)", songListTotal));

        showCover(coverUrl);

        // Scrolls the list's own content back to the origin before new rows are shown.
        if (listView != null) {
            listView.scrollTo(0, 0);
        }
        // An empty page shows the retry text on networkErrorView. Tapping it runs reloadList
        // through onClick.
        if (infoList.size() == 0) {
            CommonUtils.showTip(getActivity(), "数据为空");
            CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
            CommonUtils.showTextViewContent(networkErrorView, CommonUtils.getResourceString(getActivity(), R.string.no_content_click_retry));
        } else {
            CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
        }
        // Pages are appended in arrival order. The list is cleared only by a reload (isReloading)
        // in prepareLoad.
        if (songList != null) {
            songList.addAll(infoList);
        }

        if (requester != null) {
            pageTotal = requester.getBeebaThirdlyPagetotal();
            songListTotal = requester.getSongListTotal();
        }
        // The last page is reached when the next page number would exceed the last index. Example:
        // with pageTotal 3, after page 1, 2 > 2 is false and more pages remain. After page 2, 3 >
        // 2 is true and the list is fully loaded. With pageTotal 0 or 1, page 0 is already the
        // last page.
        if (currentPage + 1 > pageTotal - 1) {
            isFullyLoaded = true;
            setViewVisibility(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            setViewVisibility(footerView, View.INVISIBLE);
            isFullyLoaded = false;
        }
        if (songListAdapter != null) {
            songListAdapter.setShowNFC(true);
            // The accumulated list, not the single page, is handed to the adapter, so rows from
            // earlier pages stay in place.
            songListAdapter.setItems(songList, false);
            songListAdapter.notifyDataSetChanged();
        }
        isReloading = false;
        // Only non-paging loads jump to the first row. A page appended while scrolling keeps the
        // user's position.
        if (!isPaging) {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    }

    /**
     * Prepares a load: it shows the wait dialog only for non-paging loads
     * and, on reload, clears the rows and hides the list until the data arrives.
     */
    private void prepareLoad() {
        // A paging load keeps the footer's own progress as its only indicator. A first load or
        // reload hides the error view and shows the dialog.
        if (!isPaging) {
            CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
            showWaitDialog(R.string.loading_please_wait);
        }
        if (isReloading) {
            if (songList != null) {
                songList.clear();
            }
            CommonUtils.setViewVisibilityState(listView, View.GONE);
        }
    }

    /**
     * 显示等待提示框
     *
     * @param msgResId
     */
    private void showWaitDialog(int msgResId) {
        // A new dialog is built whenever none exists, because dismissWaitDialog drops the
        // instance. messageHandler is passed so the dialog can post DISMISS_WAITDIALOG back.
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                waitDialog.showWaitDialog(messageHandler, msgResId);
                isWaitDialogShowing = true;
            }
        }
    }

    @Override
    public void dismissWaitDialog() {
        if (waitDialog != null) {
            // When the activity is gone or finishing, nothing is done, and the dialog and
            // isWaitDialogShowing keep their current values.
            if (getActivity() != null && !getActivity().isFinishing()) {
                waitDialog.dismissWaitDialog();
                isWaitDialogShowing = false;
                waitDialog = null;
            }
        }
    }

    @SuppressLint("CutPasteId")
    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        // The stubs and the suspend-player group are looked up before the connect-hint and
        // bottom-bar setup that follows. The song list views are set up last.
        discoverStub = (ViewStub) rootView.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) rootView.findViewById(R.id.stub_recording);
        meStub = (ViewStub) rootView.findViewById(R.id.stub_me);

        rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);

        initConnectHintView();

        initConnectHintState();

        initBottomBar();
        clearHomeDeviceViews();


        initSongListViews();
    }

    /**
     * 以空View调用基类的设备View设置
     */
    private void clearHomeDeviceViews() {
        // Passes null for both device views.
        setHomeDeviceViews(null, null);
    }

    /**
     * 读取会员手机号
     */
    private void loadMemberPhone() {
        // memberInfo is created on first use. reloadList and toggleCollection read its access
        // token right after this call.
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
        memberPhone = memberInfo.getMemberPhone();
    }

    /**
     * Hides the footer and clears isFullyLoaded so a later scroll to the bottom can request the
     * page again. It also shows the error view as a retry button.
     */
    private void showLoadFailure() {
        setViewVisibility(footerView, View.INVISIBLE);
        isFullyLoaded = false;
        dismissWaitDialog();
        CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
    }

    /**
     * Builds arguments for newInstance. from_fragment_position is later read by goBack.
     */
    public static Bundle generateBundle(String songid, String songUrl, int from_fragment_position) {
        Bundle bundle = new Bundle();
        bundle.putString(SONGLISTID, songid);
        bundle.putString(SONGLISTURL, songUrl);
        bundle.putInt("from_fragment_position", from_fragment_position);
        return bundle;
    }

    /**
     * Returns null when listView is null. Otherwise it casts the wrapped adapter's item at the
     * list position given.
     */
    private SongListInfo getSongListObject(ListView listView, int position) {
        if (listView == null) {
            Logger.e(LOG_TAG, "can't excute getSongListObject");
            return null;
        }
        return (SongListInfo) (listView.getAdapter().getItem(position));
    }

    /**
     * Factory that attaches the bundle from generateBundle as the fragment's arguments.
     */
    public static SongListFragment newInstance(Bundle bundle) {
        SongListFragment discoveredFragment = new SongListFragment();
        discoveredFragment.setArguments(bundle);
        return discoveredFragment;
    }

    @Override
    public void access_token_error() {
        // Called on an access-token error. It hands the refresh to MemberTokenRefresher with this
        // fragment's member handler and member store.
        MemberTokenRefresher.refreshToken(getActivity(), memberManager, memberInfo);
    }

    /**
     * Only cancels the requester's pending requests.
     */
    private void cancelRequests() {
        // Cancels only the requester's queue. Collection and pre-write requests are not touched
        // here.
        if (requester != null) {
            requester.cancleRequestQueue();
        }
    }

    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {
        // The base class updates the song info and the mini player, and then the rows are redrawn.
        super.basicChangeSongInfo(mpdclientInfo);
        super.updateMiniPlayerSongInfo(getActivity(), mpdclientInfo);

        refreshSongList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_second_back:
                goBack();
                break;
            case R.id.tv_song_list_play_all:
                playAll();
                break;
            // The error view doubles as a retry button that runs a full reload from page 0.
            case R.id.tv_network_error:
                reloadList(songListUrl);
                break;
            case R.id.tv_make_card:
                makeCardForList(songListId);
                break;
            case R.id.tv_song_list_collection:
                toggleCollection();
                break;

        }
    }

    /**
     * The order matters: the member store and handler are created first, then the requester, then
     * the views and focus. Listeners are registered next, and the load starts last, because
     * requestPage does nothing while the requester is null and results write into the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_beeba_album, container, false);

        loadMemberPhone();
        memberManager = new MemberRequestHandler(getActivity());
        memberManager.setIMemberAccessToken(this);

        requester = new BeebaDataRequester();

        initViews(rootView, inflater, container);

        focusRootView();

        // 注册设备状态监听
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        // 注册播放器状态监听
        ChannelActivity.addPlayerStatusChangeListener(this);
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));

        loadFromArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued messages and delayed runnables are removed. Nulling the field makes the refresh
        // listener's null check skip posting.
        releaseHandler();

        cancelRequests();
        // 移除根View的事件监听
        if (rootView != null) {
            rootView.setOnKeyListener(null);
            keyListener = null;
        }

        ChannelActivity.deletePlayerStatusChangeListener(this);
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    private void releaseHandler() {
        if (messageHandler != null) {
            // A null token removes every callback and message queued on this handler.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    public void playerInfo(MpdclientInfo mpdclientInfo) {
        if (mpdclientInfo != null) {
            basicMpdClientInfo(mpdclientInfo);
        }
    }

    @Override
    public void updateUsb(int stats) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> objs) {

    }

    @Override
    public void getCurrentSongTags(List<String> objs) {

    }

    @Override
    public void isUsbReady(boolean flag) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean stats) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> objs) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> objs) {

    }

    /**
     * Hiding unregisters both listeners. Showing registers them again, selects the music tab and
     * reloads the list from its arguments, so each time the fragment is shown it starts again from
     * page 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            ChannelActivity.deletePlayerStatusChangeListener(this);
        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(this);
            if (musicRadio != null)
                musicRadio.setChecked(true);
            loadFromArguments();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page start and end for the analytics page named "BeebaFragment" are paired here and in
        // onResume.
        MobclickAgent.onPageEnd("BeebaFragment");
        // The dialog is closed on pause so it is not left open while the fragment is off screen.
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BeebaFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Grows the cover back to full height, then asks ChannelActivity to show the fragment at
     * fromFragmentPosition. Nothing is loaded when the host is another activity.
     */
    private void goBack() {
        FragmentActivity activity = getActivity();

        AnimUtils.animateViewHeight(coverImage, ViewUtils.dip2px(activity, HEADER_COLLAPSED_DP), ViewUtils.dip2px(activity, HEADER_EXPANDED_DP));
        isHeaderCollapsed = false;

        if (activity instanceof ChannelActivity) {
            // For position 10 a CategoryFragment bundle with position 11 is passed along. Every
            // other value uses the plain loadFragment call.
            if (fromFragmentPosition == 10) {
                Bundle bundle = CategoryFragment.generateBundle("", "", 11);
                ((ChannelActivity) activity).loadFragment(bundle, fromFragmentPosition);
            } else {
                ((ChannelActivity) activity).loadFragment(fromFragmentPosition);
            }
        }
    }

    /**
     * Redraws the rows from the adapter's current data without any new request.
     */
    private void refreshSongList() {
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the member phone first so a login made elsewhere is picked up. With no phone it only
     * shows a hint.
     */
    private void toggleCollection() {
        loadMemberPhone();

        if (TextUtils.isEmpty(memberPhone)) {
            ViewUtils.showCenterToast_Int(getActivity(), R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is closed by the matching collection success or failure message in
        // messageHandler.
        showWaitDialog(R.string.being_processed_please_wait);
        String token = memberInfo.getMemberAccessToken();
        // isNotCollected picks the call. Creation sends the current title and total. Deletion
        // sends the record id saved from an earlier create or existence check.
        if (isNotCollected) {
            Logger.i(LOG_TAG, "收藏歌单");
            CollectionApi.createCollectionListForMember(getActivity().getApplicationContext(), messageHandler,
                    memberPhone, token, "list", songListTitle, "ecec", songListId, "", songListTotal);
        } else {
            Logger.i(LOG_TAG, "取消收藏歌单");
            CollectionApi.delCollectListForMember(getActivity().getApplicationContext(), messageHandler, memberPhone, token, collectionSongListId);
        }
    }

    @Override
    public void volley_logged_off_success() {
        super.volley_logged_off_success();
        isTokenValid = false;
    }

    /**
     * Hides the footer progress and shows the "fully loaded" text. The footer's visibility is set
     * by the callers.
     */
    private void showFullyLoaded() {
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    @Override
    public void volley_refresh_token_error() {
        // A failed token refresh logs the member off with the stored phone and token.
        // volley_logged_off_success then runs on success.
        Logger.e(LOG_TAG, "刷新token失败");
        if (memberManager != null && memberInfo != null) {
            memberManager.volley_logged_off(getActivity(), memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken());
        }
    }

    @Override
    public void volley_refresh_token_exception() {
        Logger.e(LOG_TAG, "刷新token网络异常");
    }

    @Override
    public void volley_refresh_token_success() {
        Logger.i(LOG_TAG, "刷新token成功");
    }

    /**
     * Null views are skipped, such as the footer when no context was available.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    /**
     * The footer is inflated without a parent, because addFooterView attaches it. If the context
     * is null the footer fields stay null.
     */
    private void initFooter(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView
                    .findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView
                    .findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * Each time the last row becomes visible, the footer shows either the "fully loaded" state or
     * "loading". In the loading case MSG_GET_MORE is sent, and messageHandler then advances the
     * page and requests it.
     */
    private void setLoadMoreListener(
            PullToRefreshListView mPullRefreshListView,
            final int MSG_GET_MORE) {
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // After the last page this branch only redraws the footer and sends no
                        // request.
                        if (isFullyLoaded) {
                            setViewVisibility(footerView, View.VISIBLE);
                            showFullyLoaded();
                        } else {
                            setViewVisibility(footerView, View.VISIBLE);
                            CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                            CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                            CommonUtils.customSendEmptyMessage(messageHandler, MSG_GET_MORE);
                        }
                    }
                });
    }

    private void showCover(String coverUrl) {
        // The universal image loader shows songlist_def_cover while loading and when the URL
        // cannot be loaded.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(coverUrl, coverImage, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
    }

    /**
     * Pre-writes a card for the whole list. It needs a connected device that supports the card
     * interface and a non-empty device id.
     */
    private void makeCardForList(String albumId) {
        FragmentActivity activity = getActivity();
        if (!DeviceConnectManager.isConnectDevice(activity) || !ProtocolApi.isSupportMakeCard(activity)) { // 是否有设备连接,是否支持卡接口
            return;
        }
        // 未提示过制卡信息时显示提示框
        if (makeCardPrefs != null
                && !makeCardPrefs.getSharedPreferencesBoolean(
                "KEY_HINT_MAKE_CARD_INFO", false)) {
            showMakeCardDialog();
        }

        String boxId = ProtocolApi.getDeviceID();
        String deviceToken = ProtocolApi.getTokenApplication(activity);
        if (TextUtils.isEmpty(boxId)) {
            CommonUtils.showTip(activity, "设备id为空！");
            return;
        }
        sendNfcPreWrite(activity, boxId, deviceToken, albumId, 1, "3");
    }

    /**
     * Reports one play of kind "list" for this id through the member handler when it exists, and
     * logs a Flurry event with a fixed ranking name.
     */
    private void reportListPlay(String songListId) {
        if (memberManager != null) {
            memberManager.volley_statistics_ranking_list_play_count(getActivity(), "list", songListId);
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("allContentRanking_Name", "早教频道");
        FlurryAgent.logEvent("allContentRanking", args);
    }

    @Override
    public void playStateChanged(int playState) {
        // Values 2 and 1 or 3 are remembered separately, and the rows are redrawn when the state
        // changes from one group to the other after the other group has been seen. Example: 2 (no
        // redraw, since no 1 or 3 yet), then 3 (redraw), then 2 (redraw). The fields are never
        // reset, so every later change between the groups redraws.
        lastReportedPlayState = playState;
        if (playState == 2) {
            wasPlaying = 2;
            if (wasPaused == 3) {
                refreshSongList();
            }
        }
        if (playState == 3 || playState == 1) {
            wasPaused = 3;
            if (wasPlaying == 2) {
                refreshSongList();
            }
        }
    }

    @Override
    public void playerStatusInfo(String songname, String singer, int playerStatus) {
        Logger.i(LOG_TAG, "Channel接口info信息： " + songname + "," + singer + "," + playerStatus);
        // Builds a new hint record from the player's reported title, singer and status, and passes
        // it to the connect-hint display.
        MpdConnectHintInfo connectHintInfo = new MpdConnectHintInfo();
        connectHintInfo.setSongTitle(songname);
        connectHintInfo.setSinger(singer);
        connectHintInfo.setPlayerState(playerStatus);

        hintConnectState(getActivity(), connectHintInfo);

        // The raw status is also stored through the base class.
        setLastPlayerStatus(playerStatus);
    }
}
