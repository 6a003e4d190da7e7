/*
 * Drives one song-list screen inside a ChannelActivity: it binds views already present in the
 * supplied root view, requests the list page by page, and plays the whole list or one tapped song
 * on the connected device. Network replies come back as Message codes on the single handler, which
 * also drives next-page loading, the wait dialog and the favourite toggle. Shared fields such as
 * pageIndex, pageTotal, isReloading, isLastPage and songList carry the paging state between the
 * scroll listeners, the request calls and handleSongListResponse. The constructor registers this
 * object as the device-status listener, and the back button removes it. A make-card request shows
 * an optional hint dialog and then sends an NFC pre-write GET request.
 */
package cn.brilaro.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import cn.brilaro.app.beeba.HomeAssistant;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectCoordinationPhotoDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;

import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.AnimUtils;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.SongListInfo;

import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：米贝云内容，普通歌单
 */
public class NormalSongListView implements DevicePlayInfoListenerManager.DeviceStatusListener,
        SongListAdapter3.MakeCardCallback {
    private static final String LOG_TAG = "NormalSongListView";

    // ListView&Adapter
    private SongListAdapter3 songListAdapter;
    /**
     * Accumulates every page received since the last reload; handleSongListResponse appends to it
     * and hands it to the adapter, and resetSongListViews empties it when a reload starts.
     */
    private List<SongListInfo> songList; // 歌单数据
    private PullToRefreshListView pullRefreshView; // 下拉刷新,上拉加载
    private ListView listView;

    private HomeAssistant playerBroadcaster;
    private BeebaDataRequester songListRequester;
    private Context context;
    private View rootView;

    /**
     * secondId is the id sent to the favourite and make-card requests, and thirdlyId is the id the
     * song-list requests are built from.
     */
    private String secondId, firstId, thirdlyId;
    private String songListTitle, songListDescription, m3uUrl, coverUrl;

    /**
     * True between a reload request and its successful response; while true, resetSongListViews
     * clears songList and hides the list.
     */
    private boolean isReloading = false; // 是否在重新加载页面
    /**
     * Zero-based index of the last page asked for; the MSG_LOAD_NEXT_PAGE case increments it and
     * the failure case decrements it.
     */
    private int pageIndex = 0; // 第三层歌单页码，从 0 开始
    /**
     * Copied from the requester after each successful page, for example 3 when the server reports
     * three pages, and compared with pageIndex to decide whether more pages exist.
     */
    private int pageTotal = 0; // 页总数
    private static final int MSG_LOAD_NEXT_PAGE = 1000;
    /**
     * When true, reaching the last row shows the "fully loaded" footer instead of sending
     * MSG_LOAD_NEXT_PAGE.
     */
    private boolean isLastPage = false; // 是否为最后一页
    /**
     * Set to true by loadPage and not reset anywhere in this class; while it is true,
     * resetSongListViews leaves the error text alone and a response does not reset the selection
     * to row 0.
     */
    private boolean isRefreshing = false; // 浏览第n+1页时请求

    private TextView footerText;
    private ProgressBar footerProgress;
    private LinearLayout contentLayout;
    private View footerView;
    private RadioButton messageRadio, musicRadio, detailsRadio;
    private FrameLayout topLayout;
    /**
     * Measured height of the top layout, used as the full height when the cover photo is collapsed
     * to 0 and expanded again.
     */
    private int topHeight;
    private RelativeLayout middleLayout;
    private LinearLayout messageContainer, voiceContainer, detailsContainer;
    private LinearLayout.LayoutParams detailsLayoutParams;
    private ScrollView detailsScroll;
    private TextView descriptionText;
    /**
     * Tracks whether the cover photo is collapsed, so the collapse and expand animations each run
     * only once per state change.
     */
    private boolean isHeaderHidden = false;
    private ImageView backgroundPhoto;
    private TextView networkErrorText, titleText;

    private ExitListener exitListener;
    private ParentExitListener parentExitListener;

    /**
     * Called by the back button before the device-status listener is removed.
     */
    public interface ExitListener {
        void exit_normal_songlist_view();
    }

    /**
     * Called by the back button right after ExitListener, when one is set.
     */
    public interface ParentExitListener {
        void exit_normal_songlist_view_for_parent_class();
    }

    /**
     * Created lazily in showWaitDialog and set to null in dismissWaitDialog, so each showing after
     * a dismissal uses a new dialog.
     */
    private CommonWaitDialog waitDialog;// 等待对话框
    /**
     * Checked by the DISMISS_WAITDIALOG case, which only cancels requests while a dialog is marked
     * as showing.
     */
    private boolean isWaitDialogShowing = false;

    /**
     * Returns the content layout found in initViews, which is made visible there; it is null if
     * called before initViews.
     */
    public View getNormalSongListView() {
        return contentLayout;
    }

    /**
     * Starts a full reload from page 0 behind a "loading" wait dialog. The constructor calls it,
     * so a second call only refreshes the same list.
     */
    public void loadSongList() {
        showWaitDialog(R.string.loading);
        loadThirdlyPage(thirdlyId, 0);
    }

    private final int sourceType;
    private StandardSelectCoordinationPhotoDialog makeCardDialog; // 制卡提示对话框
    private PrefsStore hintPreferences;
    private TextView collectionButton;
    /**
     * Starts false, so a click before the server reports the favourite state takes the delete
     * branch; each collection-related handler case sets it.
     */
    private boolean isNotCollected = false; // 为true时，点击执行收藏；为false时，点击取消收藏
    private View subheadingView;
    private String memberPhone;
    private MemberInfoStore memberInfo;
    /**
     * Set from msg.obj by the already-collected and create-success cases, and sent with the delete
     * request.
     */
    private String collectionId; // 收藏歌单id
    /**
     * Holds the song total reported with the most recent page, sent as the song count when
     * creating a favourite.
     */
    private String totalSongCount = "";
    private boolean makeCardEnabled; // 是否启用制卡功能

    /**
     * Takes a long list of descriptive strings, stores the context, root view, source type and
     * make-card flag, and then builds and loads the screen at once. Because the handler is a field
     * initializer, it exists before initSongList runs here.
     */
    public NormalSongListView(Context context, View rootView, String thirdlyId, String m3uUrl,
                              String songListTitle, String songListDescription, String coverUrl,
                              String firstId, String secondId, String songCount,
                              String contentNumber, int sourceType, boolean makeCardEnabled) {
        this.context = context;
        this.rootView = rootView;
        this.sourceType = sourceType;
        this.makeCardEnabled = makeCardEnabled;

        initSongList(secondId, thirdlyId, m3uUrl, songListTitle, coverUrl, songListDescription);
    }

    /**
     * Same as the other constructor except that makeCardEnabled keeps its default false, so
     * initViews never shows the make-card button.
     */
    public NormalSongListView(Context context, View rootView, String thirdlyId, String m3uUrl,
                              String songListTitle, String songListDescription, String coverUrl,
                              String firstId, String secondId, String songCount,
                              String contentNumber, int sourceType) {
        this.context = context;
        this.rootView = rootView;
        this.sourceType = sourceType;

        initSongList(secondId, thirdlyId, m3uUrl, songListTitle, coverUrl, songListDescription);
    }

    /**
     * Order matters here: initViews must run before setMainParams and loadSongList, because the
     * load shows a wait dialog and its response writes into the adapter, list and text views that
     * initViews creates.
     */
    private void initSongList(String secondId, String thirdlyId, String m3uUrl,
                              String songListTitle, String coverUrl, String songListDescription) {
        playerBroadcaster = new HomeAssistant(context);

        // 主内容页第三层Requester；联网获取第三层歌单
        songListRequester = new BeebaDataRequester();
        initViews();

        // 设置参数，添加设备状态监听，重新请求联网数据
        setMainParams(secondId, thirdlyId, m3uUrl, songListTitle, coverUrl, songListDescription);
        loadSongList();
    }

    /**
     * 设置参数，添加设备状态监听
     */
    public void setMainParams(String secondId, String thirdlyId, String m3uUrl,
                              String songListTitle, String coverUrl, String songListDescription) {
        // 设置内容参数
        this.secondId = secondId;
        // Public so the owner can point this view at another list; it stores the new values and
        // registers this object again with the device-status listener manager, but it starts no
        // request.
        this.thirdlyId = thirdlyId;
        this.m3uUrl = m3uUrl;
        this.songListTitle = songListTitle;
        this.coverUrl = coverUrl;
        this.songListDescription = songListDescription;
        // 添加设备状态监听
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
    }

    /**
     * Binds every view by id from rootView, so the root view must contain all these ids; a missing
     * one leads to a NullPointerException when its listener or visibility is set.
     */
    private void initViews() {
        initFooter(context);
        songListAdapter = new SongListAdapter3(context);
        songListAdapter.setShowNFC(true); // 显示NFC图标
        songListAdapter.setICallBackSongListAdapterMakeCard(this); // 设置制卡Callback
        songList = new ArrayList<SongListInfo>();

        subheadingView = rootView.findViewById(R.id.layout_subheading);
        CommonUtils.setViewVisibilityState(subheadingView, View.VISIBLE);

        // 下拉刷新
        pullRefreshView = rootView.findViewById(R.id.pullListView);
        // Only pull-down is enabled; more pages are loaded by the last-item listener in
        // setupListeners, not by a pull-up gesture.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullRefreshView.getRefreshableView();
        // The footer row is added as not selectable, so taps on "loading" or "fully loaded"
        // produce no item click.
        listView.addFooterView(footerView, null, false);
        // Passes MSG_LOAD_NEXT_PAGE as the code the last-item listener sends to the handler.
        setupListeners(pullRefreshView, MSG_LOAD_NEXT_PAGE);

        titleText = rootView.findViewById(R.id.tv_title);

        // 添加点击监听
        setItemClickListener();
        listView.setAdapter(songListAdapter);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.llyt_beeba_thirdly_content);
        CommonUtils.setViewVisibilityState(contentLayout, View.VISIBLE);

        // 获取顶部布局的高度，滚动时隐藏封面用
        topLayout = rootView.findViewById(R.id.layout_top);
        // Measuring with 0, 0 uses an unspecified size spec, which yields the layout's natural
        // height before the first layout pass has run.
        topLayout.measure(0, 0);
        topHeight = topLayout.getMeasuredHeight();

        middleLayout = rootView.findViewById(R.id.layout_middle);
        messageContainer = (LinearLayout) rootView.findViewById(R.id.content_leave_msg);
        voiceContainer = (LinearLayout) rootView.findViewById(R.id.content_voice);
        detailsContainer = (LinearLayout) rootView.findViewById(R.id.content_details);

        RadioGroup contentGroup = (RadioGroup) rootView.findViewById(R.id.rg_song_list_content);
        messageRadio = (RadioButton) rootView.findViewById(R.id.rb_message);
        musicRadio = (RadioButton) rootView.findViewById(R.id.rb_music);
        detailsRadio = (RadioButton) rootView.findViewById(R.id.rb_details);

        // setChecked(true)必须在setOnCheckedChangeListener()之前执行
        musicRadio.setChecked(true);

        // 加载“内容详情”数据-start
        detailsLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The description view lives in its own ScrollView so that long text scrolls inside the
        // details tab and not with the song list.
        detailsScroll = new ScrollView(context);
        detailsScroll.setVerticalScrollBarEnabled(false);
        descriptionText = new TextView(context);
        descriptionText.setLineSpacing(3.0f, 1.2f);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        CommonUtils.setTextViewColor(context, descriptionText, R.color.gray);
        detailsScroll.addView(descriptionText);
        // 加载“内容详情”数据-end

        contentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hides all three tab containers first, so only the container of the checked tab
                // ends up visible.
                CommonUtils.setViewVisibilityState(messageContainer, View.GONE);
                CommonUtils.setViewVisibilityState(voiceContainer, View.GONE);
                CommonUtils.setViewVisibilityState(detailsContainer, View.GONE);
                switch (checkedId) {
                    case R.id.rb_message:
                        CommonUtils.setViewVisibilityState(messageContainer, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
                        break;
                    case R.id.rb_music:
                        CommonUtils.setViewVisibilityState(voiceContainer, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.VISIBLE);
                        break;
                    case R.id.rb_details:
                        // 先清除detailsContainer里的内容项，防止列表滚上去后，再打开“内容详情”，展示布局错乱
                        detailsContainer.removeAllViews();
                        CommonUtils.setViewVisibilityState(detailsContainer, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);

                        // Reads the field on each tab switch, so a description fetched later in
                        // handleSongListResponse is also shown.
                        descriptionText.setText(songListDescription);
                        // The removeAllViews call above also avoids an IllegalStateException here,
                        // because a view can have only one parent and detailsScroll is added again
                        // each time the tab is chosen.
                        detailsContainer.addView(detailsScroll, detailsLayoutParams);
                        break;
                }
            }
        });

        // 全部播放
        TextView playAll = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
        // Reads the m3uUrl field when clicked; a tap on a single song overwrites that field, so
        // later play-all clicks use the tapped item's playlist URL.
        playAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAll(m3uUrl, true);
            }
        });

        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_second_back);
        // Notifies both exit listeners, in this order, and then stops device-status callbacks for
        // this object.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.exit_normal_songlist_view();
                }

                if (parentExitListener != null) {
                    parentExitListener.exit_normal_songlist_view_for_parent_class();
                }

                // 删除设备状态监听事件
                DevicePlayInfoListenerManager.getInstance().removeListener(NormalSongListView.this);
            }
        });

        // 收藏图标，具体状态在协议请求服务器返回后，再调整
        collectionButton = (TextView) rootView.findViewById(R.id.tv_song_list_collection);
        CommonUtils.setViewVisibilityState(collectionButton, View.VISIBLE);
        // Reloads the member phone first; without one, it only shows a hint toast. Otherwise it
        // shows a wait dialog and, depending on isNotCollected, creates or deletes the favourite;
        // the handler cases for success or failure close the dialog.
        collectionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 刷新会员信息
                refreshMemberInfo();

                if (TextUtils.isEmpty(memberPhone)) {
                    ViewUtils.showCenterToast_Int(context, R.string.hint_search_beeba_content_need_user_id,
                            Toast.LENGTH_SHORT);
                    return;
                }

                showWaitDialog(R.string.being_processed_please_wait);

                if (isNotCollected) {
                    // 收藏
                    Logger.i(LOG_TAG, "######收藏歌单 secondId: " + secondId + " , firstId：" + firstId);
                    // firstId is not sent with the create request; it is only logged above and
                    // passed to the exists check in the handler.
                    if (TextUtils.isEmpty(firstId)) {
                        firstId = "";
                    }
                    CollectionApi.createCollectionListForMember(context, handler, memberPhone,
                            memberInfo.getMemberAccessToken(), "list", songListTitle, "ecec",
                            secondId, "", totalSongCount);
                } else {
                    // 取消收藏
                    Logger.i(LOG_TAG, "取消收藏歌单");
                    refreshMemberInfo();
                    // Deletes by collectionId, which was filled in by an earlier exists or create
                    // response; if neither has arrived, collectionId is still null.
                    CollectionApi.delCollectListForMember(context, handler, memberPhone,
                            memberInfo.getMemberAccessToken(), collectionId);
                }
            }
        });

        // Only the constructor that takes makeCardEnabled can turn this on; the button then sends
        // secondId with type "3", while an adapter row sends its URL with type "6".
        if (makeCardEnabled) {
            // 制卡
            TextView makeCard = (TextView) rootView.findViewById(R.id.tv_make_card);
            CommonUtils.setViewVisibilityState(makeCard, View.VISIBLE);
            makeCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // type 用来区分制卡来源
                    requestMakeCard(secondId, "3");
                }
            });
        }

        backgroundPhoto = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);
        networkErrorText = (TextView) rootView.findViewById(R.id.tv_network_error);
        networkErrorText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry text reloads from page 0, so it also resets pageIndex and clears the
                // list.
                loadThirdlyPage(thirdlyId, 0);
            }
        });
    }

    /**
     * Builds the hint text as font-tagged markup each time, but creates the dialog only when none
     * exists; dismissMakeCardDialog sets the field to null, so the next hint builds a new one.
     */
    private void createMakeCardDialog() {
        String hintContentStr = "<font color='#808080'>"
                + CommonUtils.getResourceString(context, R.string.make_card_hint_1) + "</font>"
                + "<font color='#a5d814'>" + CommonUtils.getResourceString(context, R.string.make_card_hint_2)
                + "</font>" + "<font color='#808080'>"
                + CommonUtils.getResourceString(context, R.string.make_card_hint_3) + "</font>";
        String btnName1 = CommonUtils.getResourceString(context, R.string.i_know);
        String btnName2 = CommonUtils.getResourceString(context, R.string.next_time_no_longer_prompt);

        if (makeCardDialog == null) {
            makeCardDialog = new StandardSelectCoordinationPhotoDialog(context, R.style.CustomDialog,
                    hintContentStr, btnName1, btnName2, "", R.drawable.ic_make_card_instruction_book);
            makeCardDialog
                    .setIcallBackStandardSelectCoordinationPhoto(
                            new StandardSelectCoordinationPhotoDialog.CoordinationPhotoCallback() {
                        @Override
                        public void closeDialog(boolean isLongerHint) {
                            dismissMakeCardDialog();

                            // Choosing the "don't prompt again" button saves the flag that
                            // requestMakeCard checks, so the hint is not shown on later make-card
                            // requests.
                            if (isLongerHint && hintPreferences != null) {
                                hintPreferences.setSharedPreferencesBoolean(
                                        "KEY_HINT_MAKE_CARD_INFO", true);
                            }
                        }
                    });
        }
    }

    /**
     * Sets the reference to null after dismissing, so createMakeCardDialog builds and registers a
     * new dialog the next time.
     */
    private void dismissMakeCardDialog() {
        if (makeCardDialog != null) {
            makeCardDialog.dismiss();
            makeCardDialog = null;
        }
    }

    // 加载完全部数据
    private void showLoadedAll() {
        // Hides the spinner and changes the footer text; whether the footer itself is visible is
        // set by the callers.
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(context, footerText, R.string.has_been_fully_loaded);
    }

    /**
     * Each tap plays the whole list starting at the tapped song, or goes through the confirm
     * dialog while a play-influencing task is active.
     */
    private void setItemClickListener() {
        // 点击播放
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is taken as the list's header row, so song rows start at position 1.
                if (position < 1) {
                    return; // 列表头，不产生事件
                }
                // 未连接设备，不可执行播放等操作
                if (!DeviceConnectManager.isConnectDevice(context)) {
                    return;
                }

                // 根据点击的歌单项，获取歌单数据
                String currentSongName = "";
                // Looks the row up through the list's own adapter, so the header offset is already
                // applied; a null result leaves the URL and song name unchanged.
                SongListInfo songList = getSongListInfo(listView, position);
                if (songList != null) {
                    // This overwrites the shared m3uUrl field, which the play-all button also
                    // reads.
                    m3uUrl = songList.getM3u_url();
                    currentSongName = songList.getTitle();
                }

                // 音乐列表索引
                int playPosition = position - 1;

                String m3uUrl_temp = m3uUrl;

                // 播放影响状态，显示提示框
                if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                    // While a play-influencing task is active, the confirm dialog receives the
                    // operation name and arguments, and nothing plays and nothing is broadcast
                    // until the user confirms there.
                    PlayInfluenceHelper.showComfirmPlayDialog(context,
                            "loadPlayListAndPlay", songListAdapter,
                            currentSongName, m3uUrl_temp, playPosition);
                } else {
                    // Example: tapping the third song, position 3, updates the mini player from
                    // row 3 and loads the playlist with index 2.
                    updateMiniPlayer(listView, position); // 更新miniPlayer

                    AppStateHelper.setSongTitleForApplication(context, currentSongName);
                    refreshAdapter(); // 更新列表显示
                    DeviceConnectManager.loadPlayListAndPlay(context, m3uUrl_temp, playPosition);

                    playerBroadcaster.uploadData(titleText);
                }
            }
        });
    }

    /**
     * Resets isLastPage so that a later last-item event tries the failed page again, and closes
     * the wait dialog so that the retry can show a new one.
     */
    private void showNetworkErrorView() {
        // INVISIBLE keeps the footer's space in the list while hiding its text and spinner.
        setViewVisibility(footerView, View.INVISIBLE);
        isLastPage = false;

        dismissWaitDialog(); // 确保对话框被销毁，重新刷新请求数据

        // 显示'网络异常提示'、'点击刷新'
        CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
    }

    /**
     * Null-tolerant wrapper, used for footerView, which initFooter leaves null when no context was
     * given.
     */
    private void setViewVisibility(View targetView, int visibility) {
        if (targetView != null) {
            CommonUtils.setViewVisibilityState(targetView, visibility);
        }
    }

    @Override
    public void playStateChanged(int state) {
    }

    /**
     * Only a song change is handled, by redrawing the list so that the adapter can highlight the
     * now-playing title; the other device callbacks are left empty.
     */
    @Override
    public void changeSongInfo(MpdclientInfo info) {
        // 更新当前歌曲信息及列表显示
        refreshAdapter();
    }

    @Override
    public void playerInfo(MpdclientInfo info) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean isExcuteConnectMpdFailure) {
    }

    /**
     * 刷新Adapter页面，使正在播放标题加亮
     */
    private void refreshAdapter() {
        // Redraws the rows without changing the data, which is enough for the now-playing
        // highlight because the adapter reads the current song itself.
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCurrentSongTags(List<String> allTags) {
    }

    /**
     * 播放歌单列表
     */
    private void playAll(String m3uUrl, boolean loadFromStart) {
        // 未连接设备，不可执行播放等操作
        if (!DeviceConnectManager.isConnectDevice(context)) {
            return;
        }

        // The loadFromStart branch plays from index 0 without updating the mini player; the other
        // branch names and shows list position 2, which is the first song after the header row.
        if (loadFromStart) {
            String m3uUrl_temp = m3uUrl;
            // 播放影响状态，显示提示框
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                PlayInfluenceHelper.showComfirmPlayDialog(context,
                        "loadPlayListAndPlay", songListAdapter, "", m3uUrl_temp,
                        0);
                return;
            }

            DeviceConnectManager.loadPlayListAndPlay(context, m3uUrl_temp, 0);
        } else {
            if (listView == null) {
                return;
            }
            // 播放影响状态，显示提示框
            String m3uUrl_temp = m3uUrl;
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                String currentSongName = "";

                // Position 2 in the list view is the second song row, since position 0 is the
                // header.
                SongListInfo songList = getSongListInfo(listView, 2);
                if (songList != null) {
                    currentSongName = songList.getTitle();
                }
                PlayInfluenceHelper.showComfirmPlayDialog(context,
                        "loadPlayListAndPlay", songListAdapter, currentSongName,
                        m3uUrl_temp, 0);
                return;
            }

            updateMiniPlayer(listView, 2); // 更新miniPlayer

            DeviceConnectManager.loadPlayListAndPlay(context, m3uUrl_temp, 0);
        }

        // Reached only after a direct play; the confirm-dialog paths return earlier, with no
        // upload and no toast.
        playerBroadcaster.upLoadData();
        CommonUtils.showTip(context, R.string.play_all, Toast.LENGTH_SHORT);
    }

    /**
     * Returns null only when the list view is null; a position that is out of range still raises
     * an exception from the adapter's getItem.
     */
    protected SongListInfo getSongListInfo(ListView listView, int position) {
        if (listView == null) {
            Logger.e(LOG_TAG, "can't excute getSongListObject");
            return null;
        }
        // The cast means every non-header row must be a SongListInfo; the footer was added with
        // null data.
        return (SongListInfo) listView.getAdapter().getItem(position);
    }

    // 更新miniPlayer展示的歌名
    protected void updateMiniPlayer(ListView listView, int position) {
        // Sends the row's title, artist and album in a mini-player broadcast; nothing is sent for
        // a null row.
        if (listView == null) {
            Logger.e(LOG_TAG, "can't excute updateMiniPlayer");
            return;
        }
        SongListInfo currentSong = getSongListInfo(listView, position);
        if (currentSong != null) {
            String trackName = currentSong.getTitle();
            String artistName = currentSong.getArtist();
            String albumName = currentSong.getAlbum();

            playerBroadcaster.sendBroadcastUpdateMiniPlayer(trackName, artistName, albumName);
        }
    }

    /**
     * Appends a page without clearing the list: isReloading false keeps the current rows, and
     * isRefreshing true suppresses the reset of the selection to row 0.
     */
    private void loadPage(String thirdlyId, int pageIndex) {
        isReloading = false;
        isRefreshing = true; // 设置下一页可刷新的标识

        String reloadingIndex = Integer.toString(pageIndex);
        requestThirdlyPage(thirdlyId, reloadingIndex);
    }

    /**
     * Starts a full reload: the list is cleared and hidden, and pageIndex goes back to 0, which
     * handleSongListResponse then uses to compute isLastPage.
     */
    private void loadThirdlyPage(String thirdlyId, int pageIndex) {
        isReloading = true; // 重新加载，清空列表
        this.pageIndex = 0; // 重新加载，重置pageIndex，默认为第一页歌单数据

        String reloadingIndex = Integer.toString(pageIndex);
        requestThirdlyPage(HomeClassifyParser.getThirdlyUrl(thirdlyId), reloadingIndex);
    }

    /**
     * Must run before the list view adds its footer in initViews; with a null context, the footer
     * and its text and spinner stay null.
     */
    private void initFooter(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer,
                    null);
            // 初始化第三层歌单列表上拉刷新控件
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * Wires three behaviours: loading the next page when the last row appears, collapsing the
     * cover once scrolling starts, and expanding it again on a pull-down, which only shows the
     * spinner for 500 ms and does not reload.
     */
    private void setupListeners(PullToRefreshListView pullRefreshView, final int nextPageMessage) {
        pullRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Every last-row event while more pages remain sends one message, so the handler
                // may see more than one next-page message before a reply arrives.
                if (isLastPage) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showLoadedAll();
                } else {
                    setViewVisibility(footerView, View.VISIBLE); // footerView可见，显示上拉加载进度条
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(context, footerText, R.string.loading);

                    CommonUtils.customSendEmptyMessage(handler, nextPageMessage);// 加载下一页数据
                }
            }
        });

        pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Collapses the cover only once the first song row is at the top, and only once
                // per collapse, thanks to isHeaderHidden.
                if (firstVisibleItem == 1 && !isHeaderHidden) {
                    AnimUtils.animateViewHeight(backgroundPhoto, topHeight, 0);
                    isHeaderHidden = true;
                }
            }
        });

        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down expands the cover again only when it was collapsed, resetting the
                // flag so that the next scroll can collapse it again.
                if (isHeaderHidden) {
                    AnimUtils.animateViewHeight(backgroundPhoto, 0, topHeight);
                    isHeaderHidden = false;
                }

                // Ends the refresh animation after 500 ms; no data is requested here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshView.onRefreshComplete();
                    }
                }, 500);
            }

        });
    }

    /**
     * Expands the cover without checking isHeaderHidden and selects the music tab; since the
     * change listener is set, this also shows the voice container and middle layout again.
     */
    public void onBack() {
        AnimUtils.animateViewHeight(backgroundPhoto, 0, topHeight);
        isHeaderHidden = false;
        if (musicRadio != null) {
            musicRadio.setChecked(true);
        }
    }

    /**
     * Runs before every page request: the error text is hidden only while no next-page load has
     * been started, and a reload also clears the rows and hides the list until a response shows it
     * again.
     */
    private void resetSongListViews() {
        if (!isRefreshing) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
        }

        if (isReloading) {
            if (songList != null) {
                songList.clear();
            }
            CommonUtils.setViewVisibilityState(listView, View.GONE);
        }
    }

    /**
     * The id is turned into a URL here, and the page number is passed as a string, for example "0"
     * for the first page; the result comes back to the handler as a success or failure code.
     */
    private void requestThirdlyPage(String thirdlyId, String pageIndex) {
        resetSongListViews();

        if (songListRequester != null) {
            String thirdlyUrl = HomeClassifyParser.getThirdlyUrl(thirdlyId);
            // 传入Handler对象，将网络请求的结果通过Handler返回
            songListRequester.requestBeeBaThirdly(context, handler, thirdlyUrl, pageIndex);
        }
    }

    /**
     * Created without an explicit Looper, so its messages are handled on the thread that builds
     * this object; every network reply, the next-page trigger and the wait dialog's dismiss code
     * end up here.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The what value equals MSG_LOAD_NEXT_PAGE because setupListeners sends nextPageMessage as the
                // message code; changing MSG_LOAD_NEXT_PAGE moves this case. pageIndex is bumped before the
                // bound check, so with pageTotal 3 and pageIndex 2 it becomes 3, nothing is
                // requested, and the index stays past the end.
                case MSG_LOAD_NEXT_PAGE: // 加载下一页
                    pageIndex++;
                    if (pageIndex <= pageTotal - 1) {
                        loadPage(thirdlyId, pageIndex);
                    }
                    break;
                // The exists check returns true at once, so the dialog is not dismissed here; it
                // stays up until one of the collection-status cases below dismisses it.
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS:
                    Logger.i(LOG_TAG, "加载第三层数据成功");
                    handleSongListResponse(msg);
                    // 检查此歌单是否已被收藏
                    if (!isSongListExist(handler, secondId, firstId)) {
                        dismissWaitDialog();
                    }
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE:
                    Logger.e(LOG_TAG, "加载第三层数据失败");

                    // 歌单加载出现异常，给予提示
                    if (msg.obj != null) {
                        // The failure text is shown only when the message carries one.
                        CommonUtils.showTip(context, "歌单加载失败：" + msg.obj);
                    }

                    // Undoes the increment made by case MSG_LOAD_NEXT_PAGE so the next last-item event asks
                    // for the same page again; after a failed first load it drops from 0 to -1.
                    pageIndex--;
                    // 显示'网络异常提示'、'点击刷新'
                    showNetworkErrorView();
                    break;
                // A status reply also closes the wait dialog shown for the page load, because the
                // dialog stayed open until this answer arrived.
                case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION:
                    Logger.i(LOG_TAG, "此歌单已收藏过");
                    // msg is never null inside handleMessage, so this always copies msg.obj, which
                    // may itself be null.
                    if (msg != null) {
                        collectionId = (String) msg.obj;
                    }
                    dismissWaitDialog();

                    // 已收藏，设置为可用状态
                    setCollectionIcon(collectionButton, R.drawable.ic_favorites_p);
                    // false means the list is already collected, so the next click deletes it.
                    isNotCollected = false; // 已收藏，显示为"未收藏"
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:
                    Logger.i(LOG_TAG, "此歌单未被收藏过");
                    dismissWaitDialog();

                    // 未收藏，设置为不可用状态
                    setCollectionIcon(collectionButton, R.drawable.ic_favorites_n);
                    isNotCollected = true; // 未收藏，显示为"收藏"
                    break;
                // When the check fails, isNotCollected is set so that the next click tries to
                // create the favourite, and the icon is left as it was.
                case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE:
                    Logger.e(LOG_TAG, "检测歌单是否存在失败");
                    dismissWaitDialog();

                    isNotCollected = true; // 未收藏，显示为"收藏"
                    break;
                // Stores the new collectionId so that a delete right after the create can use it.
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                    Logger.i(LOG_TAG, "收藏歌单成功");
                    if (msg != null) {
                        collectionId = (String) msg.obj;
                    }
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(context, R.string.collection_song_list_success,
                            Toast.LENGTH_SHORT);

                    // 成功收藏，设置icon为可用状态
                    setCollectionIcon(collectionButton, R.drawable.ic_favorites_p);
                    isNotCollected = false; // 已收藏，显示为"未收藏"
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
                    Logger.e(LOG_TAG, "收藏歌单失败 ");
                    dismissWaitDialog();

                    String errorMsg = (String) msg.obj;
                    // An error text containing 41002 is handled as already collected: the icon
                    // shows the collected state, and the next click deletes. Text containing 41001
                    // shows the limit toast; any other text is appended to the generic failure
                    // message.
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("41002")) {
                        ViewUtils.showCenterToast_Int(context, R.string.collection_of_existed,
                                Toast.LENGTH_SHORT);

                        // 已收藏歌单，设置为可用状态
                        setCollectionIcon(collectionButton, R.drawable.ic_favorites_p);
                        isNotCollected = false; // 已收藏，显示为"未收藏"
                    } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("41001")) {
                        ViewUtils.showCenterToast_Int(context, R.string.collection_of_out_of_limit,
                                Toast.LENGTH_SHORT);
                        isNotCollected = true; // 未收藏，显示为"收藏"
                    } else {
                        String prompt = CommonUtils.getResourceString(context,
                                R.string.collection_song_list_failure);
                        ViewUtils.showCenterToast_String(context, prompt + errorMsg, Toast.LENGTH_SHORT);

                        isNotCollected = true; // 未收藏，显示为"收藏"
                    }
                    break;
                // After a delete, the next click creates the favourite again; collectionId keeps
                // its old value until the next create or status reply.
                case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                    Logger.i(LOG_TAG, "取消收藏列表成功");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(context, R.string.cancel_collection_song_list_success,
                            Toast.LENGTH_SHORT);

                    // 取消收藏，设置为不可用状态
                    setCollectionIcon(collectionButton, R.drawable.ic_favorites_n);
                    isNotCollected = true; // 未收藏，显示为"收藏"
                    break;
                // A failed delete leaves the icon and isNotCollected unchanged, so another click
                // tries the delete again.
                case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                    Logger.e(LOG_TAG, "取消收藏列表失败");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(context, R.string.cancel_collection_song_list_failure,
                            Toast.LENGTH_SHORT);
                    break;
                // Arrives from the wait dialog, which showWaitDialog gives this handler; pending
                // song-list requests are cancelled only while the dialog is marked as showing.
                case CommonWaitDialog.DISMISS_WAITDIALOG: // 关闭等待对话框
                    if (isWaitDialogShowing) {
                        // 取消请求
                        if (songListRequester != null) {
                            songListRequester.cancleRequestQueue();
                        }
                        dismissWaitDialog();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Shows one page of songs: it updates the counts, title and description, appends the rows,
     * updates the paging state and footer, and loads the cover.
     */
    private void handleSongListResponse(Message msg) {
        // Only the handler calls this, with a non-null message, so in practice the null-list check
        // below is the early exit.
        if (msg == null) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
            return;
        }
        // msg.obj must be a List<SongListInfo> for the MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS
        // case; the cast is unchecked.
        List<SongListInfo> songList = (List<SongListInfo>) msg.obj;

        // 如果songList是null，隐藏对话框，直接return
        if (songList == null) {
            // A null list only closes the dialog; after a reload, the list stays hidden and the
            // error text stays as resetSongListViews left it.
            dismissWaitDialog();
            return;
        }

        // 更新声音数量
        String voiceNumber = "声音(" + songListRequester.getSongListTotal() + ")";
        // The music tab label shows the total song count reported by the requester, not the size
        // of this page.
        CommonUtils.showTextViewContent(musicRadio, voiceNumber);
        CommonUtils.showTextViewContent(titleText, songListTitle);
        CommonUtils.setViewVisibilityState(listView, View.VISIBLE); // 刷新布局

        // 联网获取描述信息
        if (TextUtils.isEmpty(songListDescription)) {
            // Only an empty description is replaced, with the one the requester parsed from this
            // reply.
            BeebaDataRequester requester = songListRequester;
            if (requester != null && descriptionText != null) {
                // 获取细分歌单描述信息
                songListDescription = requester.getSongList_Description();
                descriptionText.setText(songListDescription);
            }
        }

        // 设置ListView的滚动位置为初始位置
        if (listView != null) {
            listView.scrollTo(0, 0);
        }

        // An empty page shows the error text, which is also the tap-to-retry control.
        if (songList.size() == 0) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
        }

        // Appends the page, so pages arrive in request order; a reload has already cleared the
        // list in resetSongListViews.
        if (this.songList != null) {
            this.songList.addAll(songList);
        }

        // 获取总页码
        if (songListRequester != null) {
            // Both values are read again on every page, so the last reply always wins.
            pageTotal = songListRequester.getBeebaThirdlyPagetotal();
            totalSongCount = songListRequester.getSongListTotal();
        }

        // Example: with pageTotal 3 and pageIndex 2, 3 > 2 marks the last page; with pageIndex 0,
        // 1 > 2 is false; with pageTotal 1, page 0 is already the last.
        if ((pageIndex + 1) > pageTotal - 1) {
            isLastPage = true;
            setViewVisibility(footerView, View.VISIBLE);
            showLoadedAll();
        } else {
            setViewVisibility(footerView, View.INVISIBLE);
            isLastPage = false;
        }

        // Hands the whole accumulated list to the adapter and redraws it.
        if (songListAdapter != null) {
            songListAdapter.setItems(this.songList, false);
            songListAdapter.notifyDataSetChanged();
        }
        // Cleared only on a non-null reply; after a null list or a failure, the next request still
        // counts as a reload.
        isReloading = false; // 重置加载标识

        // 非加载下一页时，选中第一项
        if (!isRefreshing) {
            // Jumps back to the top only while no next-page load has been started.
            if (listView != null) {
                listView.setSelection(0);
            }
        }

        // Called on every page, so each appended page also requests the cover image again.
        loadCoverImage(coverUrl);
    }

    /**
     * Shows the songlist_def_cover drawable when the URL is missing or loading fails.
     */
    private void loadCoverImage(String url) {
        // 加载第三层封面
        ImageLoader.getInstance().displayImage(url, backgroundPhoto,
                DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
    }

    /**
     * Requires the context to be a ChannelActivity, because of the cast; the dialog is shown only
     * while that activity reports that it is running.
     */
    private void showWaitDialog(int waitTips) {
        if (context != null) {
            if (waitDialog == null) {
                waitDialog = new CommonWaitDialog(context, true);
            }

            // The null checks repeat the ones above; the flag is set only after a show call has
            // been made.
            if (waitDialog != null && context != null
                    && ((ChannelActivity) context).isActivityRun()) {
                waitDialog.showWaitDialog(handler, waitTips);
                isWaitDialogShowing = true;
            }
        }
    }

    /**
     * Public so the owner can close the dialog; while the activity is not running, the dialog and
     * the flag are left unchanged.
     */
    public void dismissWaitDialog() {
        if (waitDialog != null && context != null && ((ChannelActivity) context).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            isWaitDialogShowing = false;
            waitDialog = null;
        }
    }

    /**
     * The USB and playlist callbacks of the device listener are not used by this view.
     */
    @Override
    public void updateUsb(int state) {
    }

    @Override
    public void isUsbReady(boolean b) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> usbSonglists) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> usbSongs) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> songlists) {
    }

    /**
     * Adapter callback for one row: sends that row's URL with type "6"; the song name is not used.
     */
    @Override
    public void makeCard(String url, String currentSongName) {
        requestMakeCard(url, "6"); // type 用来区分制卡来源
    }

    /**
     * Needs a connected device and a device that supports making cards; otherwise it returns
     * without any feedback. The hint dialog does not block the request: the pre-write is sent
     * right after the dialog is shown.
     */
    private void requestMakeCard(String url, String type) {
        // 未连接设备
        if (!DeviceConnectManager.isConnectDevice(context)) {
            return;
        }

        if (!ProtocolApi.isSupportMakeCard(context)) {
            return; // 不支持制卡功能
        }

        // 未显示时，显示提示对话框
        if (hintPreferences == null) {
            // Created once and kept; the same preference name and key are written when the hint
            // dialog is closed.
            hintPreferences = new PrefsStore(context, "make_card_hint");
        }

        // The hint is shown until the user picks "don't prompt again"; the default false means it
        // is shown the first time.
        if (!hintPreferences.getSharedPreferencesBoolean(
                "KEY_HINT_MAKE_CARD_INFO", false)) {
            showMakeCardHint();
        }

        // 执行预写卡命令
        String deviceID = ProtocolApi.getDeviceID();
        String authorization = ProtocolApi.getTokenApplication(context);
        // An empty device id only shows a toast; the token is passed on even when it is empty.
        if (TextUtils.isEmpty(deviceID)) {
            CommonUtils.showTip(context, "设备id为空！");
        } else {
            sendNfcPreWrite(context, deviceID, authorization, url, 1, type);
        }
    }

    private void showMakeCardHint() {
        createMakeCardDialog();
        if (makeCardDialog != null) {
            makeCardDialog.show();
        }
    }

    /**
     * 预写卡
     */
    private void sendNfcPreWrite(final Context context, String deviceID, String authorization,
                                 String url, int version, String type) {
        // Builds the GET URL from device id, content URL, version 1 and the source type, and logs
        // it before sending.
        String nfcPreWriteUrl = ApiUrls.NFC_PRE_WRITE(deviceID, url, version, type);
        Logger.i(LOG_TAG, "### url : " + nfcPreWriteUrl);
        // Runs on the app's shared Volley queue under the tag "volley_nfc_pre_write"; errors go to
        // VolleyErrorHandler.
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), nfcPreWriteUrl,
                "volley_nfc_pre_write", authorization, new JsonResponseCallback() {

                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(context, error);
                    }

                    @Override
                    public void onMySuccess(JSONObject jsonObject) {
                        String errPrompt = CommonUtils
                                .getResourceString(context, R.string.beeba_make_card_system_is_busy_please_try_again_later);
                        // Code 10000 is only logged as success. Any other code is shown after the
                        // busy message, as are -1 for a null body, -2 for a JSON error and -3 for
                        // any other exception; a body without "code" shows nothing.
                        if (jsonObject != null) {
                            if (jsonObject.has("code")) {
                                try {
                                    int code = jsonObject.getInt("code");
                                    if (code == 10000) {
                                        Logger.i(LOG_TAG, "预写卡成功");
                                    } else {
                                        CommonUtils.showTip(context, errPrompt + "：" + code);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(context, errPrompt + "：" + "-2");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(context, errPrompt + "：" + "-3");
                                }
                            }
                        } else {
                            CommonUtils.showTip(context, errPrompt + "：" + "-1");
                        }
                    }

                });
    }

    /**
     * 刷新会员信息
     */
    private void refreshMemberInfo() {
        // Creates the member store once and reads the phone again on every call, so a login during
        // the screen's lifetime is seen at the next click.
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(context);
        }
        memberPhone = memberInfo.getMemberPhone();
    }

    /**
     * Always returns true; the answer arrives later on the handler as MSG_SONG_LIST_EXIST_FAILURE,
     * MSG_SONG_LIST_EXIST_HAS_COLLECTION or MSG_SONG_LIST_EXIST_NO_COLLECTION.
     */
    private boolean isSongListExist(Handler handler, String innerId, String outterId) {
        // Refreshes the member data first, because the check needs the current phone and access
        // token.
        refreshMemberInfo();
        CollectionApi.songListExistForMember(context, handler, memberPhone,
                memberInfo.getMemberAccessToken(), "ecec", innerId, outterId);
        return true;
    }

    /**
     * Requires the context to be an Activity, because of the cast; a null TextView only logs, and
     * the drawable is placed on the left at its minimum size.
     */
    protected void setCollectionIcon(TextView tv, int drawableId) {
        Context getContext = ((Activity) context);
        if (getContext != null) {
            if (getContext.getResources() == null || tv == null) {
                Logger.e(LOG_TAG, "getResources() == null || tv == null");
                return;
            }
            Drawable drawable = getContext.getResources().getDrawable(drawableId);
            if (drawable != null) {
                // Compound drawables need bounds set first; without them, setCompoundDrawables
                // would draw nothing.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Only one exit listener is kept; setting a new one replaces the previous one.
     */
    public void setIExitNormalSongListView(ExitListener l) {
        this.exitListener = l;
    }

    /**
     * Also a single slot, called by the back button after the plain exit listener.
     */
    public void setIExitNormalSongListViewForParentClass(ParentExitListener l) {
        this.parentExitListener = l;
    }

    /**
     * For the owner to call when the screen goes away, so that this view's handler is cleared
     * through CommonUtils.clearHandler.
     */
    public void clearHandler() {
        CommonUtils.clearHandler(handler);
    }
}
