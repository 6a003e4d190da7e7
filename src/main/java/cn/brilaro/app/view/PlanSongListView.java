/*
 * Drives one song-list screen inside an already inflated root view: it finds the header, tab, list
 * and footer widgets, then fetches songs from one of five sources chosen by listType and appends
 * them page by page to a PlanSongListAdapter. Network replies arrive as Messages on the shared
 * handler, or through the CacheNetworkDataHandle.ListCallback methods for device play lists. Each
 * success handler updates songList, the adapter, the count label and the allLoaded flag. Scrolling
 * to the last row posts the load-more message, which advances pageIndex and calls that source's
 * request again, while failures move pageIndex back. The constructor builds the views and starts
 * the first load; setMainParams followed by loadSongList points the same instance at another list.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.PlanSongListAdapter;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.AnimUtils;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载单个列表的歌曲
 */
public class PlanSongListView implements CacheNetworkDataHandle.ListCallback {

    private static final String TAG = "PlanSongListView";

    // list数据对象
    private List<SongListInfo> songList;
    // 返回的歌曲数量
    private String songCount;
    // m3u下载地址
    private String m3uUrl;
    /**
     * Description shown in the details tab; for listType 3 it is replaced by the description that
     * comes back with each album page.
     */
    private String intro;
    // 第三层歌单请求对象
    private BeebaDataRequester thirdlyRequest;
    // 喜马拉雅专辑请求对象
    private HimalayaApi albumRequest;
    /**
     * Created lazily by requestPlayList with this object registered as its callback, so play-list
     * results come back through volley_play_list_get_success or volley_list_error.
     */
    private CacheNetworkDataHandle cacheLoader;

    // 加载等待对话框
    private CommonWaitDialog waitDialog;
    // 当前数据批页
    private int pageIndex;
    // 每页数据数量
    private int pageSize = 30;
    // 总页数
    private int pageTotal;
    // 总歌曲数量
    private String totalCountText = "";
    // 是否所有数据都加载完毕
    private boolean allLoaded = false;
    // 是否正在刷新
    private boolean refreshing = false;
    // 是否已经已经加载过数据
    private boolean hasLoaded = false;
    // 是否正在显示等待框
    private boolean waitShowing = false;
    // 控制是否隐藏组合顶部view
    private boolean topHidden = false;
    /**
     * Starts true so that the first album load (listType 3) fetches a token first;
     * requestAccessToken sets it false as soon as the request is sent, before the result is known,
     * and the token success case sets it false again.
     */
    private boolean needsAccessToken = true;

    // 歌曲排序方式
    private String sortOrder = HimalayaApi.SORT_ASC;
    /**
     * Container of the details tab; detailsScroll is added to it each time the details tab is
     * selected.
     */
    private LinearLayout detailsLayout;
    private LinearLayout.LayoutParams detailsLayoutParams;
    /**
     * Built in code rather than inflated, and wrapped in detailsScroll so a long description can
     * scroll.
     */
    private TextView detailsText;
    private ScrollView detailsScroll;
    // 顶部布局高度
    private int topHeight;
    // 列表类型（0-4），决定数据的加载方式
    private int listType;
    // 所有歌曲总时长
    private int listDuration;
    // 重新获取access_token次数
    private int tokenRetryCount;

    /**
     * Meaning depends on listType: collection list id for 1 and 2, album id for 3, and the
     * play-list path itself for 4.
     */
    private String songListId = null;
    /**
     * Source id for listType 0, turned into the request address by
     * HomeClassifyParser.getThirdlyUrl.
     */
    private String sourceId;
    private String title;
    /**
     * May arrive empty for listType 0; handleThirdlySuccess then fills it from the response and
     * shows that cover.
     */
    private String coverUrl;
    private String pendingUrl = null;

    private ListView listView;
    private ImageView coverImage;
    private TextView titleText;

    /**
     * The music radio button's label doubles as the song-count display, written as 声音(n) by each
     * success handler.
     */
    private RadioButton detailsRadio, musicRadio;
    private CheckBox checkAll;
    private RadioGroup contentGroup;
    private LinearLayout voiceContent;
    /**
     * Hidden on the message and details tabs and shown again on the music tab.
     */
    private RelativeLayout middleLayout;
    /**
     * Shown when a load fails or returns no songs; tapping it retries the current source from its
     * first page.
     */
    private TextView networkErrorText;
    /**
     * Measured once in initViews to obtain topHeight.
     */
    private FrameLayout topLayout;
    /**
     * Root of the list content; handed to callers by getNormalSongListView.
     */
    private LinearLayout normalContent;

    /**
     * Per-row checkbox state lives in the adapter's selection map, keyed by item index.
     */
    private PlanSongListAdapter songListAdapter;
    private View rootView;
    // 底部字样所在View
    private View footerView;
    // 底部刷新字样View
    private TextView footerText;

    // 底部刷新进度条
    private ProgressBar footerProgress;
    // 下拉刷新view
    private PullToRefreshListView pullListView;
    /**
     * Receives back navigation and the SongInfo built by the complete button.
     */
    private ExitListener exitListener;
    /**
     * Notified only when the back image is tapped.
     */
    private ParentExitListener parentExitListener;

    private View subheadingLayout;
    private Context context;
    // 账号数据接口
    private MemberInfoStore memberAccount;
    /**
     * Reread from MemberInfoStore before each member request.
     */
    private String memberPhone;

    /**
     * Message code for load-more: posted by the last-item listener and handled by the first case
     * of the handler.
     */
    private final int baseWhat = 1000;

    // 处理各种回调消息
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 滚动到列表底部，需要加载更多
                case baseWhat: {
                    // Once allLoaded is set, a stray load-more message does nothing, so pageIndex
                    // cannot move past the last page.
                    if (allLoaded) {
                        return true;
                    }
                    // pageIndex is advanced before the request. Thirdly lists send it as the page
                    // number; member and device lists send it with pageSize 30. For example, after
                    // the first member page (pageIndex 1), reaching the end asks for page 2.
                    // Albums ignore it and use the current song count as offset, and listType 4
                    // has no case because play lists arrive in one batch and set allLoaded.
                    pageIndex++;
                    // hasLoaded stops later success handlers from jumping back to the first row;
                    // refreshing false makes resetEmptyState append instead of clearing.
                    hasLoaded = true;
                    refreshing = false;
                    switch (listType) {
                        case 0:
                            requestThirdlyPage(sourceId, pageIndex);
                            break;
                        case 1:
                            requestMemberSongs(songListId, true);
                            break;
                        case 2:
                            requestDeviceSongs(songListId, true);
                            break;
                        case 3:
                            requestAlbumSongs(songListId, true);
                            break;
                    }
                    break;
                }
                // 获取access_token成功
                case HimalayaApi.MSG_GET_TOKEN_SUCCESS: {
                    Logger.i(TAG, "获取xmly access_token 成功");
                    // With a fresh token, the album is fetched from its first song.
                    needsAccessToken = false;
                    tokenRetryCount = 0;
                    requestAlbumSongs(songListId, false);
                    break;
                }
                // 获取access_token失败
                case HimalayaApi.MSG_GET_TOKEN_FAILURE: {
                    Logger.w(TAG, "获取 xmly access_token 失败");
                    // 重新刷新token
                    if (tokenRetryCount < 3) {
                        tokenRetryCount++;
                        Logger.i(TAG, "继续获取xmly access_token");
                        requestAccessToken();
                    } else {
                        dismissWaitDialog();
                        CommonUtils.showTip(context, R.string.failed_to_initialize_please_open_to_try_again, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case HimalayaApi.MSG_GET_SONGS_HTTP_FAILURE: {
                    Logger.e(TAG, "喜马拉雅：歌曲获取数据失败 HTTP_RESPONSE_ENTITY");
                    loading = false;
                    showLoadError();
                    // errorCode stays 0 when no message object arrives; otherwise msg.obj is
                    // expected to hold an Integer code.
                    int errorCode = 0;
                    if (msg != null) {
                        errorCode = (Integer) msg.obj;
                    }

                    // An invalid-token code starts a new token fetch, whose success reloads the
                    // album from the start; any other code is shown after the generic failure
                    // text.
                    if (errorCode == HimalayaApi.ERROR_TOKEN_INVALID) {
                        Logger.w(TAG, "access_token无效或者已过期，开始重新获取");
                        requestAccessToken();
                    } else {
                        String errPrompt = CommonUtils.getResourceString(context, R.string.load_data_failed) + " : " + errorCode;
                        CommonUtils.showTip(context, errPrompt);
                    }
                    break;
                }
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE: {
                    Logger.e(TAG, "加载第三层数据失败");
                    // The server's message, when present, is appended to the tip.
                    if (msg.obj != null) {
                        CommonUtils.showTip(context, "歌单加载失败：" + msg.obj);
                    }
                    // showLoadError lowers pageIndex once for this failure.
                    showLoadError();
                    break;
                }
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS: {
                    Logger.i(TAG, "加载第三层数据成功");
                    handleThirdlySuccess(msg);
                    break;
                }
                case CollectionApi.MSG_GET_COLLECTION_SONGLIST_FAILURE:
                    Logger.e(TAG, "获取歌曲列表失败");
                    // Also reached when parseSongListResponse itself posts this code for empty or
                    // malformed JSON, so the same rollback runs.
                    showLoadError();
                    break;
                case CollectionApi.MSG_GET_COLLECTION_SONGLIST_SUCCESS: {
                    // JSONException is handled inside the parser; other runtime errors from it,
                    // such as NumberFormatException from a non-numeric total, are caught here so
                    // the handler keeps running, and the wait dialog is dismissed in either case.
                    try {
                        parseSongListResponse(msg);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissWaitDialog();
                    break;
                }
                case HimalayaApi.MSG_GET_SONGS_FAILURE: {
                    Logger.e(TAG, "喜马拉雅获取歌曲列表失败");
                    // Clearing loading lets a retry send a new album request.
                    loading = false;
                    showLoadError();
                    // The error tip shows the load failure text followed by the returned code.
                    CommonUtils.showTip(context, CommonUtils.getResourceString(context, R.string.load_data_failed) + " : " + msg.obj);
                    break;
                }
                case HimalayaApi.MSG_GET_SONGS_SUCCESS: {
                    Logger.i(TAG, "喜马拉雅获取歌曲列表成功");
                    // loading is cleared before handling so the next load-more can request again.
                    loading = false;
                    dismissWaitDialog();
                    handleXimalayaSuccess(msg);
                    break;
                }
                // 取消等待对话框
                case CommonWaitDialog.DISMISS_WAITDIALOG: {
                    // Acts only while the dialog is showing; it stops the thirdly request queue
                    // before closing the dialog, and requests from other sources are not cancelled
                    // here.
                    if (waitShowing) {
                        // 取消请求队列
                        if (thirdlyRequest != null)
                            thirdlyRequest.cancleRequestQueue();
                        dismissWaitDialog();
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Stores the parameters and then builds the views and loads at once, so rootView must already
     * contain every id looked up in initViews. xId becomes sourceId, description becomes intro,
     * and duration is passed on unchanged in the completed SongInfo.
     */
    public PlanSongListView(Context context, View rootView, String xId, String title, String description, String coverUrl, String songListId, int listType, int duration) {
        super();
        this.context = context;
        this.rootView = rootView;
        this.songListId = songListId;
        this.sourceId = xId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.intro = description;
        this.listType = listType;
        this.listDuration = duration;
        initAndLoad();
    }

    public void clearHandler() {
        // Passes the shared handler, which receives every request result and the delayed refresh
        // completion, to CommonUtils.clearHandler.
        CommonUtils.clearHandler(handler);
    }

    public void dismissWaitDialog() {
        // Nulling waitDialog after dismissal makes the next showWaitDialog build a new dialog;
        // with no dialog or no context nothing happens and waitShowing keeps its value.
        if (waitDialog != null && context != null) {
            waitDialog.dismissWaitDialog();
            waitShowing = false;
            waitDialog = null;
        }

    }

    public View getNormalSongListView() {
        return normalContent;
    }

    public void onBack() {
        // Expands the cover back to topHeight, selects the music tab and empties the adapter;
        // songList itself is left untouched here.
        AnimUtils.animateViewHeight(coverImage, 0, topHeight);
        topHidden = false;
        if (musicRadio != null) musicRadio.setChecked(true);
        if (songListAdapter != null) songListAdapter.clear();
    }

    /**
     * Empties the loaded songs and the adapter showing them, and hides the list.
     */
    private void clearSongs() {
        if (songList != null) {
            songList.clear();
        }
        if (songListAdapter != null) {
            songListAdapter.clear();
        }
        CommonUtils.setViewVisibilityState(listView, View.GONE);
    }

    public void setIExitNormalSongListView(ExitListener listener) {
        this.exitListener = listener;
    }

    public void setIExitNormalSongListViewForParentClass(ParentExitListener listener) {
        this.parentExitListener = listener;
    }

    // 设置主参数数据
    public void setMainParams(String songListId, String xId, String title, String coverUrl, String intro, int type, int duration) {
        // Only stores the values: loadSongList must be called afterwards to show and fetch them,
        // and pageIndex, allLoaded, needsAccessToken and tokenRetryCount carry over from the
        // previous list.
        this.songListId = songListId;
        this.sourceId = xId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.intro = intro;
        this.listType = type;
        this.listDuration = duration;
    }

    public void loadSongList() {
        // Two passes over listType: the first sets header content (cover for 0 and 3, m3uUrl for
        // 1, 2 and 4), the second starts the request after the wait dialog is shown, and
        // updateDisplayMode then hides the cover and tabs for types without them.
        CommonUtils.showTextViewContent(titleText, title);
        switch (listType) {
            case 0:
            case 3:
                ImageLoader.getInstance().displayImage(coverUrl, coverImage, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover, false));
                break;
            case 1:
            case 2:
                // The m3u address is built from the collection id for types 1 and 2; for type 4
                // the play-list path is itself the m3u location.
                m3uUrl = "https://api.songlist.example/m3us/favlist/" + songListId + ".m3u";
                break;
            case 4:
                m3uUrl = songListId;
                break;
        }
        showWaitDialog(R.string.loading);
        switch (listType) {
            case 0:
                requestThirdlyList(sourceId, 0);
                break;
            case 1:
                requestMemberSongs(songListId, false);
                break;
            case 2:
                requestDeviceSongs(songListId, false);
                break;
            case 3:
                // 已有token时直接请求专辑歌曲
                if (needsAccessToken) {
                    requestAccessToken();
                } else {
                    requestAlbumSongs(songListId, false);
                }
                break;
            case 4:
                requestPlayList(songListId);
                break;
        }
        updateDisplayMode();
    }

    /**
     * Required by ListCallback; this view only fetches play lists, so add, delete, rename and
     * list-get results are ignored.
     */
    @Override
    public void volley_list_add_success() {
    }

    @Override
    public void volley_list_del_success() {
    }

    @Override
    public void volley_list_rename_success() {
    }

    @Override
    public void volley_list_error(int what, String message) {
        // A what of 0 just closes the dialog; any other code is shown with the message when one is
        // present.
        dismissWaitDialog();
        if (what != 0) {
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showTip(context, "code:" + what + ", " + message);
            } else {
                CommonUtils.showTip(context, "code:" + what);
            }
        }
    }

    @Override
    public void volley_list_get_success(ArrayList<MpdclientEntity> list) {
    }

    @Override
    public void volley_play_list_del_success() {
    }

    @Override
    public void volley_play_list_get_success(ArrayList<MpdclientEntity> listEntities) {
        // Converts each entity to a SongListInfo carrying only its title, adds them to the adapter
        // in one batch and marks allLoaded, because no further pages are requested for play lists;
        // songList is not filled here. Example: 12 entries give the label 声音(12) and the
        // fully-loaded footer.
        dismissWaitDialog();
        if (listEntities != null && listEntities.size() > 0) {
            songCount = String.valueOf(listEntities.size());
            CommonUtils.showTextViewContent(musicRadio, "声音" + "(" + songCount + ")");
            CommonUtils.setViewVisibilityState(listView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
            List<SongListInfo> listInfos = new ArrayList<SongListInfo>();
            for (MpdclientEntity entity : listEntities) {
                SongListInfo info = new SongListInfo();
                info.setTitle(entity.getTitle());
                listInfos.add(info);
            }
            songListAdapter.addItems(listInfos);
            songListAdapter.notifyDataSetChanged();
            allLoaded = true;
            setViewVisible(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            // songCount "0" is what the complete button reports for an empty play list.
            songCount = "0";
            CommonUtils.showTip(context, "列表为空");
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
        }
    }

    // 初始化和加载歌曲列表数据
    private void initAndLoad() {
        // initViews must run first because loadSongList writes into titleText, coverImage and the
        // tab views.
        initViews();
        loadSongList();
    }

    // 请求播放列表
    private void requestPlayList(String listPath) {
        // Created once and reused for later retries.
        if (cacheLoader == null) {
            cacheLoader = new CacheNetworkDataHandle();
            cacheLoader.setICacheCallBack(this);
        }
        cacheLoader.volley_play_list_get(context, ProtocolApi.getDeviceIP(), listPath);
    }

    private void requestAccessToken() {
        // The result comes back as MSG_GET_TOKEN_SUCCESS or MSG_GET_TOKEN_FAILURE; albumRequest is
        // the same object later asked for album songs.
        if (albumRequest == null) {
            albumRequest = new HimalayaApi();
        }
        albumRequest.getAccessToken(context, handler);
        needsAccessToken = false;
    }

    /**
     * The loading flag drops overlapping album requests; it is cleared only by the
     * MSG_GET_SONGS_HTTP_FAILURE, MSG_GET_SONGS_FAILURE and MSG_GET_SONGS_SUCCESS cases.
     */
    private void requestAlbumSongs(String albumId, boolean append) {
        if (loading) {
            return;
        }
        loading = true;
        // Without append, clearSongs empties songList so the offset sent is 0 and the album starts
        // at its first song; with append the offset is the current count, for example 40 loaded
        // songs make the next request start at 40.
        if (!append) {
            clearSongs();
        }
        if (albumRequest == null) {
            albumRequest = new HimalayaApi();
        }
        albumRequest.requesAlbumSongList(context, handler, albumId, songList.size(), sortOrder);
    }

    // 获取喜马拉雅歌曲列表数据成功
    private void handleXimalayaSuccess(Message msg) {
        // Without the list view or songList, nothing can be shown, so the reply is dropped after
        // logging.
        if (msg == null || pullListView == null || songList == null) {
            Logger.e(TAG, "can't excute handler_find_songs_albums_ximalay_success");
            return;
        }
        // msg.obj is expected to be an ArrayList of SongListInfo; null adds nothing and leaves
        // allLoaded and the footer as they were.
        ArrayList<SongListInfo> listInfo = (ArrayList<SongListInfo>) msg.obj;
        if (listInfo == null) {
            return;
        }
        // 加载到现在歌曲列表中
        songList.addAll(listInfo);
        songListAdapter.addItems(listInfo);
        songListAdapter.notifyDataSetChanged();
        // 默认初始加载，显示第一个
        if (!hasLoaded && listView != null) {
            listView.setSelection(0);
        }
        if (songList.size() == 0) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
        }
        // The description and total come from albumRequest, which keeps them from its latest
        // response.
        intro = albumRequest.getSong_list_intro();
        if (!TextUtils.isEmpty(intro)) {
            detailsText.setText(intro);
        }
        int total = albumRequest.getSongTotalCount();
        songCount = String.valueOf(total);
        CommonUtils.showTextViewContent(musicRadio, "声音" + "(" + songCount + ")");
        CommonUtils.setViewVisibilityState(listView, View.VISIBLE);
        // Example: total 75 with 40 loaded hides the footer and allows more; once songList holds
        // 75 or more, allLoaded is set and the fully-loaded text appears. A total of 0 with no
        // songs marks it loaded at once, alongside the error text.
        if (songList.size() >= total) {
            allLoaded = true;
            setViewVisible(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            setViewVisible(footerView, View.INVISIBLE);
            allLoaded = false;
        }
    }

    // 获取第三层列表
    private void requestThirdlyList(String xid, int pageIndex) {
        // Starts or restarts a thirdly list: refreshing makes resetEmptyState clear the old songs
        // before sending, and the field pageIndex is reset to 0 while the parameter of the same
        // name only supplies the page number sent.
        if (thirdlyRequest == null) {
            thirdlyRequest = new BeebaDataRequester();
        }
        refreshing = true;
        // 控制加载更多
        this.pageIndex = 0;
        String pageIndexStr = Integer.toString(pageIndex);
        requestThirdlyUrl(HomeClassifyParser.getThirdlyUrl(xid), pageIndexStr);
    }

    // 滚滑到底部时，加载下一页
    private void requestThirdlyPage(String xid, int pageIndex) {
        // Called from the load-more case with the already advanced pageIndex; refreshing is false
        // there, so results are appended.
        String index = Integer.toString(pageIndex);
        requestThirdlyUrl(xid, index);
    }

    // 根据api和页码加载服务器歌单列表
    private void requestThirdlyUrl(String xid, String path) {
        resetEmptyState();
        // thirdlyRequest is created only in requestThirdlyList, so a page request made before any
        // first-list request sends nothing.
        if (thirdlyRequest != null) {
            String api = HomeClassifyParser.getThirdlyUrl(xid);
            thirdlyRequest.requestBeeBaThirdly(context, handler, api, path);
        }
    }

    // 处理获取到服务器的歌曲列表
    private void handleThirdlySuccess(Message msg) {
        // The dialog is closed first so the empty and error paths also remove it.
        dismissWaitDialog();
        if (msg == null) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
            return;
        }
        List<SongListInfo> list = (List<SongListInfo>) msg.obj;
        // m3uUrl and songCount are read from the requester before the list null check, so they
        // update even when no items arrive.
        m3uUrl = thirdlyRequest.get_m3u_url();
        // 总数
        songCount = thirdlyRequest.getSongListTotal();
        if (list == null) {
            return;
        }
        // 处理之前为空的封面数据
        if (TextUtils.isEmpty(coverUrl) && thirdlyRequest != null && listType == 0) {
            coverUrl = thirdlyRequest.getCover_url_for_beeba_thirdly();
            ImageLoader.getInstance().displayImage(coverUrl, coverImage,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover, false));
        }
        CommonUtils.showTextViewContent(musicRadio, "声音" + "(" + thirdlyRequest.getSongListTotal() + ")");
        CommonUtils.setViewVisibilityState(listView, View.VISIBLE);
        if (listView != null) {
            listView.scrollTo(0, 0);
        }
        if (songList != null) {
            songList.addAll(list);
        }
        // 显示网络错误提示
        if (songList.size() == 0) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
        }
        if (thirdlyRequest != null) {
            pageTotal = thirdlyRequest.getBeebaThirdlyPagetotal();
            totalCountText = thirdlyRequest.getSongListTotal();
        }
        // Pages are numbered from 0. Example with pageTotal 3: pages 0 and 1 leave allLoaded
        // false, and page 2 gives 3 > 2, which marks the list fully loaded; a pageTotal of 1 or 0
        // ends after the first page.
        if ((pageIndex + 1) > (pageTotal - 1)) {
            allLoaded = true;
            setViewVisible(footerView, View.VISIBLE);
            showFullyLoaded();

        } else {
            setViewVisible(footerView, View.INVISIBLE);
            allLoaded = false;
        }
        if (songListAdapter != null) {
            songListAdapter.addItems(list);
            songListAdapter.notifyDataSetChanged();
        }
        // From here on, resetEmptyState appends rather than clears.
        refreshing = false;
        // 默认初始加载，显示第一个
        if (!hasLoaded && listView != null) {
            listView.setSelection(0);
        }
    }

    private void loadMemberPhone() {
        // The store is created once; the phone number is reread on each request.
        if (memberAccount == null) {
            memberAccount = new MemberInfoStore(context);
        }
        memberPhone = memberAccount.getMemberPhone();
    }

    private void requestMemberSongs(String songListId, boolean append) {
        // Member pages start at 1, unlike thirdly pages which start at 0; the reply is a
        // MSG_GET_COLLECTION_SONGLIST message parsed by parseSongListResponse.
        if (!append) {
            clearSongs();
            pageIndex = 1;
        }
        loadMemberPhone();
        CollectionApi.beebaCollectGetSonglistForMember(context, handler, memberPhone, memberAccount.getMemberAccessToken(), songListId, pageIndex, pageSize);
    }

    private void requestDeviceSongs(String songListId, boolean append) {
        if (!append) {
            clearSongs();
            pageIndex = 1;
        }
        // The device ID from ProtocolApi is sent as the phone; when it is empty, no request is
        // sent.
        String phone = ProtocolApi.getDeviceID();
        if (TextUtils.isEmpty(phone)) {
            Logger.e(TAG, "can't excute handler_GetSonglist");
            return;
        }
        CollectionApi.beebaCollectGetSonglist(context, handler, phone, songListId, pageIndex, pageSize);
    }

    private void resetEmptyState() {
        // The error text is hidden only before the first load-more; while refreshing, old songs
        // are cleared so the first page replaces them.
        if (!hasLoaded) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
        }
        if (refreshing) {
            clearSongs();
        }
    }

    private void showFullyLoaded() {
        // Only the footer's spinner and text change here; callers set the footer's own visibility.
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(context, footerText, R.string.has_been_fully_loaded);
    }

    private void setItemClickListener() {
        // Position 0 is ignored and the rest are shifted down by one, so a tap at position 3
        // toggles the row's checkbox through its ViewHolder tag and stores the new state under key
        // 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1)
                    return;
                PlanSongListAdapter.ViewHolder holder = (PlanSongListAdapter.ViewHolder) view.getTag();
                holder.checkBox.toggle();
                // 将CheckBox的选中状况记录下来
                PlanSongListView.this.songListAdapter.getIsSelectedMap().put(position - 1, holder.checkBox.isChecked());
                notifyAdapterChanged();
            }
        });
    }

    private void parseSongListResponse(Message msg) {
        // Accepts two reply shapes: data as an array with total at the top level, or data as an
        // object holding total and its own data array.
        dismissWaitDialog();
        String jsonData = (String) msg.obj;
        if (TextUtils.isEmpty(jsonData)) {
            CommonUtils.showTip(context, "获取数据失败, msg.obj is null");
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
            CommonUtils.customSendEmptyMessage(handler, CollectionApi.MSG_GET_COLLECTION_SONGLIST_FAILURE);
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonData);
            // Stays empty when data is absent; a data value whose text is null is treated as the
            // end of the list, so allLoaded is set and nothing is added.
            String strDataIfNull = "";
            if (object.has("data")) {
                strDataIfNull = object.getString("data");
            }
            // 当data为空的时候，不再向下执行
            if (strDataIfNull != null && strDataIfNull.equals("null")) {
                Logger.w(TAG, "data数据为空，不再向下执行");
                allLoaded = true;
                setViewVisible(footerView, View.INVISIBLE);
                showFullyLoaded();
            } else {
                // optJSONArray returns null when data is not an array, which selects the
                // nested-object shape.
                JSONArray arr = object.optJSONArray("data");
                int total = 0;
                if (arr == null) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    if (jsonObject != null) {
                        if (jsonObject.has("total")) {
                            songCount = jsonObject.getString("total");
                            total = Integer.parseInt(songCount);
                        }
                        if (jsonObject.optJSONArray("data") != null) {
                            arr = jsonObject.getJSONArray("data");
                        }
                    }
                } else {
                    if (object.has("total")) {
                        total = Integer.parseInt(object.getString("total"));
                    }
                    arr = object.getJSONArray("data");
                }
                int length = 0;
                if (arr != null) {
                    // 当前歌曲获取完最后一条，不能下滑
                    if (arr.length() < pageSize) {
                        allLoaded = true;
                        setViewVisible(footerView, View.VISIBLE);
                        showFullyLoaded();
                    } else {
                        allLoaded = false;
                        setViewVisible(footerView, View.INVISIBLE);
                    }
                    length = arr.length();
                }
                List<SongListInfo> list = new ArrayList<SongListInfo>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    SongListInfo info = new SongListInfo();
                    if (jsonObject.has("id")) {
                        info.setId(jsonObject.getString("id"));
                    }
                    jsonObject.has("url");
                    if (jsonObject.has("type")) {
                        info.setType(jsonObject.getString("type"));
                    }
                    if (jsonObject.has("from")) {
                        info.setFrom(jsonObject.getString("from"));
                    }
                    if (jsonObject.has("title")) {
                        info.setTitle(jsonObject.getString("title"));
                    }
                    list.add(info);
                }

                // The label shows the number of items in this reply, not the running total.
                CommonUtils.showTextViewContent(musicRadio, "声音" + "(" + length + ")");
                CommonUtils.setViewVisibilityState(listView, View.VISIBLE);
                if (songList != null) {
                    songList.addAll(list);
                    // A second end test against total: with total 45, the first page leaves 30 <
                    // 45, and the second adds 15, reaching 45 and setting allLoaded. A missing
                    // total stays 0, so any reply marks the list loaded.
                    if (songList.size() >= total) {
                        allLoaded = true;
                        setViewVisible(footerView, View.VISIBLE);
                        showFullyLoaded();
                    }
                }
                if (songList.size() == 0) {
                    CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
                } else {
                    CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
                }
                songListAdapter.addItems(list);
                songListAdapter.notifyDataSetChanged();
                // 默认初始加载，显示第一个
                if (!hasLoaded && listView != null) {
                    listView.setSelection(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "获取数据失败, " + e.toString());
            // Posting the failure code runs showLoadError, which rolls pageIndex back and shows
            // the error text.
            CommonUtils.customSendEmptyMessage(handler, CollectionApi.MSG_GET_COLLECTION_SONGLIST_FAILURE);
        }

    }

    private void setViewVisible(View file, int visibleState) {
        if (file != null) {
            CommonUtils.setViewVisibilityState(file, visibleState);
        }
    }

    private void showLoadError() {
        // Rolls back the page advance so the next load-more asks for the same page again: a failed
        // page 3 leaves pageIndex 2, and the next scroll increments it back to 3.
        setViewVisible(footerView, View.INVISIBLE);
        allLoaded = false;
        pageIndex--;
        dismissWaitDialog();
        CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
    }

    private void setupListListeners(final int message) {
        // message is the code posted when more data is needed; the listener only updates the
        // footer and posts it, and the loading itself happens in the handler.
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (allLoaded) {// 加载完毕
                    setViewVisible(footerView, View.VISIBLE);
                    showFullyLoaded();
                } else {// 准备加载更多
                    setViewVisible(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(context, footerText, R.string.loading);
                    // 发送消息，在handler进行加载数据
                    CommonUtils.customSendEmptyMessage(handler, message);
                }
            }
        });

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Collapses the cover when the first visible item is 1; topHidden keeps the
                // animation from restarting on every scroll callback.
                if (firstVisibleItem == 1) {
                    if (!topHidden) {
                        AnimUtils.animateViewHeight(coverImage, topHeight, 0);
                        topHidden = true;
                    }
                }
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh only expands the cover again and ends the refresh indicator
                // after 500 ms; no data is reloaded.
                if (topHidden) {
                    AnimUtils.animateViewHeight(coverImage, 0, topHeight);
                    topHidden = false;
                }
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pullListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    private void showWaitDialog(int tipID) {

        // The dialog is created with the handler so that cancelling it can send the
        // DISMISS_WAITDIALOG message.
        if (context != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(context, true);
        }
        if (waitDialog != null && context != null) {
            waitDialog.showWaitDialog(handler, tipID);
            waitShowing = true;
        }
    }

    private void initViews() {
        // Order matters: the footer is inflated before addFooterView, added before setAdapter
        // (older Android releases require footers before the adapter), and listeners are installed
        // before loadSongList starts the first request.
        initFooter(context);
        songListAdapter = new PlanSongListAdapter(context);
        songList = new ArrayList<SongListInfo>();
        subheadingLayout = rootView.findViewById(R.id.layout_subheading);
        titleText = (TextView) rootView.findViewById(R.id.tv_songlist_title);
        CommonUtils.setViewVisibilityState(subheadingLayout, View.VISIBLE);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullListView.getRefreshableView();
        listView.addFooterView(footerView, null, false);
        setupListListeners(baseWhat);
        setItemClickListener();
        listView.setAdapter(songListAdapter);
        normalContent = (LinearLayout) rootView.findViewById(R.id.llyt_beeba_thirdly_content);
        CommonUtils.setViewVisibilityState(normalContent, View.VISIBLE);
        topLayout = (FrameLayout) rootView.findViewById(R.id.layout_top);
        // Measuring with both specs 0, which is UNSPECIFIED, gives the layout's natural height
        // before it is laid out; topHeight is then the expanded height for the cover animations.
        topLayout.measure(0, 0);
        topHeight = topLayout.getMeasuredHeight();
        middleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_middle);
        voiceContent = (LinearLayout) rootView.findViewById(R.id.content_voice);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.content_details);
        contentGroup = (RadioGroup) rootView.findViewById(R.id.rg_song_list_content);
        musicRadio = (RadioButton) rootView.findViewById(R.id.rb_music);
        detailsRadio = (RadioButton) rootView.findViewById(R.id.rb_details);
        // The music tab is checked before the group listener is attached further down, so this
        // selection does not run that listener.
        musicRadio.setChecked(true);

        checkAll = (CheckBox) rootView.findViewById(R.id.check_box_all);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 让CheckBox存储着自己的状态，便于改变
                PlanSongListView.this.songListAdapter.isCheckedAll(isChecked);
                // 将所有项的选中状态存储在Map中，便于改变
                for (int i = 0; i < PlanSongListView.this.songList.size(); i++) {
                    PlanSongListView.this.songListAdapter.getIsSelectedMap().put(i, isChecked);
                }
                notifyAdapterChanged();
                int index = listView.getFirstVisiblePosition();
                listView.smoothScrollToPosition(index);
            }
        });

        // The details views are built once here and reattached on each visit to the details tab.
        detailsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailsScroll = new ScrollView(context);
        detailsScroll.setVerticalScrollBarEnabled(false);
        detailsText = new TextView(context);
        detailsText.setLineSpacing(3, 1.2f);
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16);
        CommonUtils.setTextViewColor(context, detailsText, R.color.gray);
        detailsScroll.addView(detailsText);
        contentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both content areas are hidden first, so only the chosen tab's content becomes
                // visible.
                CommonUtils.setViewVisibilityState(voiceContent, View.GONE);
                CommonUtils.setViewVisibilityState(detailsLayout, View.GONE);
                switch (i) {
                    case R.id.rb_message:
                        CommonUtils.setViewVisibilityState(middleLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
                        break;
                    case R.id.rb_details:
                        // detailsScroll can have only one parent, so the layout is emptied before
                        // it is added again; adding it twice would throw.
                        detailsLayout.removeAllViews();
                        CommonUtils.setViewVisibilityState(detailsLayout, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.GONE);
                        CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
                        // intro may have been replaced by an album response since the last visit.
                        detailsText.setText(intro);
                        detailsLayout.addView(detailsScroll, detailsLayoutParams);
                        break;
                    case R.id.rb_music:
                        CommonUtils.setViewVisibilityState(voiceContent, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(middleLayout, View.VISIBLE);
                        break;
                }
            }
        });
        TextView showComplete = (TextView) rootView.findViewById(R.id.tv_complete);
        showComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Packs title, cover, m3u address, song count and duration into a SongInfo; the
                // type code is "0" for listTypes 0 and 3, "1" for 1 and 2 and "2" for 4, and
                // nothing happens without an exitListener.
                if (exitListener != null) {
                    SongInfo info = new SongInfo();
                    info.setTitle(title);
                    info.setThumb(coverUrl);
                    info.setM3u_url(m3uUrl);
                    info.setSong_count(songCount);
                    info.setList_duration(listDuration);
                    switch (listType) {
                        case 0:
                            info.setType("0");
                            break;
                        case 1:
                            info.setType("1");
                            break;
                        case 2:
                            info.setType("1");
                            break;
                        case 3:
                            info.setType("0");
                            break;
                        case 4:
                            info.setType("2");
                            break;

                    }
                    exitListener.exit_and_complete(info);
                }
            }
        });
        ImageView viewBack = (ImageView) rootView.findViewById(R.id.iv_second_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back notifies both listeners, each only if it is set.
                if (exitListener != null) {
                    exitListener.exit_normal_songlist_view();
                }
                if (parentExitListener != null) {
                    parentExitListener.exit_normal_songlist_view_for_parent_class();
                }
            }
        });

        coverImage = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);
        networkErrorText = (TextView) rootView.findViewById(R.id.tv_network_error);
        networkErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the first page; for listType 3 the album is requested directly
                // without checking needsAccessToken, and for 4 the play-list path is requested
                // again.
                showWaitDialog(R.string.loading);
                switch (listType) {
                    case 0:
                        requestThirdlyList(sourceId, 0);
                        break;
                    case 1:
                        requestMemberSongs(songListId, false);
                        break;
                    case 2:
                        requestDeviceSongs(songListId, false);
                        break;
                    case 3:
                        requestAlbumSongs(songListId, false);
                        break;
                    case 4:
                        requestPlayList(songListId);
                        break;
                }
            }
        });
        // Run again by loadSongList, so the cover and tabs follow the current listType.
        updateDisplayMode();
    }

    private void notifyAdapterChanged() {
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    private boolean loading;

    private void initFooter(Context context) {
        if (context != null) {
            // Inflated with no parent; the ListView supplies layout params when the footer is
            // added. With a null context the footer fields stay null.
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    private void updateDisplayMode() {
        // Types 1, 2 and 4 hide the tabs and cover; 0, 3 and any other value show them.
        switch (listType) {
            case 1:
            case 2:
            case 4:
                CommonUtils.setViewVisibilityState(contentGroup, View.GONE);
                CommonUtils.setViewVisibilityState(coverImage, View.GONE);
                break;
            default:
                CommonUtils.setViewVisibilityState(contentGroup, View.VISIBLE);
                CommonUtils.setViewVisibilityState(coverImage, View.VISIBLE);
                break;
        }
    }

    /**
     * Callbacks to the host screen for back navigation and for finishing with a chosen list.
     */
    public static interface ExitListener {
        void exit_normal_songlist_view();

        void exit_and_complete(String path, String title);

        void exit_and_complete(SongInfo info);
    }

    /**
     * Back-navigation callback for an enclosing screen, called after ExitListener.
     */
    public interface ParentExitListener {
        void exit_normal_songlist_view_for_parent_class();
    }
}
