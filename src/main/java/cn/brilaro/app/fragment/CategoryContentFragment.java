/*
 * Shows the song lists of one category and lets the user narrow them with tag groups shown in a
 * list header. When the first-level tag is "全部", the whole category comes back in a single
 * requestBeeBaSecond response. Otherwise requestBeeBaSecondForTags pages through results 30 at a
 * time, and scrolling to the bottom while idle posts MSG_LOAD_MORE, guarded by loadingMore and
 * loadFinished. Every requester and collection-API result arrives as a Message on one main-looper
 * handler, which dispatches on msg.what and is cleared when the view is destroyed. Row callbacks
 * from the adapter lead to collecting a list, playing it on the connected device, or a card
 * pre-write request.
 */
package cn.brilaro.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.TagGroupAdapter2;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.beeba.SecondMenuSongListAdapter;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.PaySuccessDialog;
import cn.brilaro.app.dialog.StandardSelectCoordinationPhotoDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListTag;
import cn.brilaro.app.view.MyListView;

import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类内容Fragment
 */

public class CategoryContentFragment extends LazyFragment implements View.OnClickListener,
        SecondMenuSongListAdapter.PlaySongListener, SecondMenuSongListAdapter.MenuActionCallback {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "CategoryContentFragment";

    /**
     * Bundle keys for the arguments; readArguments reads the category id, first-level tag id and
     * name, and leaf flag as strings, each defaulting to an empty string.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_TITLE = "category_title";
    public static final String FIRST_LEVEL_TAG_ID = "first_level_tag_id";
    public static final String FIRST_LEVEL_TAG_NAME = "first_level_tag_name";
    public static final String IS_LEAF = "is_leaf";
    public static final String CATEGORY_URL = "category_url";

    /**
     * 每页请求内容为30条
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Posted by the scroll listener and handled in the same switch as the requester and collection
     * codes, where it triggers the next tag-filtered page.
     */
    private static final int MSG_LOAD_MORE = 1000;

    /**
     * Sent with every data and tag request, and used as the key that finds categoryTitle in the
     * application's category map.
     */
    private String categoryId;
    private String categoryTitle;
    private String firstLevelTagId;
    private String firstLevelTagName;
    /**
     * Passed through unchanged as a string to both requestSortTags and requestBeeBaSecondForTags.
     */
    private String isLeaf;

    /**
     * Created in onCreateViewLazy before any request is made; its queue is cancelled when the view
     * is destroyed.
     */
    private BeebaDataRequester dataRequester;

    private PullToRefreshListView refreshListView;
    /**
     * Inner list of the pull-to-refresh view; it holds the tag header at position 0 and the
     * load-more footer at the end.
     */
    private ListView contentListView;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;

    /**
     * Serves both as the error or empty message and as a tap target that reruns reloadContent.
     */
    private TextView networkErrorView;

    // 标签分组
    private SongListTag[][] songListTags;

    // 标签筛选列表View
    private View tagFilterView;
    /**
     * Taken from the checked-tags bar in initViews and used as the lower height in the fade
     * formula in onScroll.
     */
    private int tagFilterViewHeight;

    /**
     * Adapter for the header's tag groups; it reports a new selection map through OnTagViewClick.
     */
    private TagGroupAdapter2 tagGroupAdapter;

    // 当有选择过标签的时候才进一步获取数据，否则使用第一层的搜索
    private boolean hasSelectedTag;

    // 已选择的标签
    private Set<SongListTag> selectedTagSet;
    /**
     * Maps a group index to the indexes chosen inside songListTags[group]; index 0 of every group
     * is the "全部" entry that onTagsLoaded inserts.
     */
    private Map<Integer, Set<Integer>> selectedTagMap;
    /**
     * Accumulates the pages of the tag-filtered path; a new filter or a reset clears it before the
     * next request.
     */
    private List<SongInfo> songList;

    //分类数据适配器
    private SecondMenuSongListAdapter contentAdapter;

    /**
     * Created once by buildHintDialog and nulled on dismiss, so the next show builds a new one.
     */
    private StandardSelectCoordinationPhotoDialog instructionDialog;

    /**
     * Created lazily in showWaitDialog and nulled in dismissWaitDialog, so each wait cycle gets a
     * fresh dialog.
     */
    private CommonWaitDialog waitDialog;

    /**
     * Created on the first makeCard call; until then the hint dialog's checkbox can't persist
     * anything.
     */
    private PrefsStore preferences;

    // 分页加载，第一页为0
    private int pageIndex = 0;
    /**
     * Counts tag-load retries after failures; see the MSG_REQUES_GET_TAGS_FAILURE branch.
     */
    private int tagRetryCount = 0;

    /**
     * Sets the listener that receives items whose list_is_leaf is "0".
     */
    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    private CategoryClickListener categoryClickListener;

    /**
     * Filled from the success message of a collect request or an "already collected" check.
     */
    private String collectionId;// 收藏歌单，歌单id
    private MemberInfoStore memberInfo; // 用户维信息
    /**
     * Tracks whether the current list may still be collected; the collection result cases in the
     * handler set it.
     */
    private boolean collectable = true;
    /**
     * Created on the first successful playSongList call, which is also the only call that sends
     * the play-count statistic.
     */
    private MemberRequestHandler rankingStatistics; // 访问率统计

    /**
     * Main-looper handler that receives every request result; it is null after clearHandler.
     */
    private Handler handler;
    /**
     * Set on every onScroll and read when scrolling stops, to decide whether to load more.
     */
    private boolean reachedBottom = false;
    private View checkedTagsLayout;
    private TextView checkedTagsText;

    /**
     * 加载完是否全部数据
     */
    private boolean loadFinished;
    /**
     * Set when MSG_LOAD_MORE starts a request and reset by the tag-path success or failure, so
     * repeated bottom hits send only one page request.
     */
    private boolean loadingMore;

    /**
     * Implemented by the host to open the next category level for a non-leaf item.
     */
    public interface CategoryClickListener {
        void gotoNextLevelCategory(SongInfo song);
    }

    /**
     * The order matters: the handler must exist before any request receives it, views must exist
     * before listeners are bound, and the arguments must be read before reloadContent picks a
     * path.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        createHandler();
        dataRequester = new BeebaDataRequester();
        setContentView(R.layout.fragment_category_content);
        readArguments();
        initViews();
        bindListeners();
        reloadContent();
    }

    /**
     * Chooses the data path by the first-level tag name and always fetches the tag groups too. For
     * example, a name of "全部" loads the whole category by title; any other name loads page
     * pageIndex filtered by that tag.
     */
    private void reloadContent() {
        if (!TextUtils.equals(firstLevelTagName, "全部")) {
            requestSecondLevelData();
        } else {
            requestCategoryContent(categoryTitle);
        }
        requestTags();
    }

    /**
     * The footer is added as non-selectable, so taps on it never reach the item click listener.
     */
    private void initViews() {
        checkedTagsLayout = findViewById(R.id.layout_checked_tags);
        tagFilterViewHeight = checkedTagsLayout.getMeasuredHeight();
        checkedTagsText = (TextView) findViewById(R.id.tv_checked_tags);

        refreshListView = (PullToRefreshListView) findViewById(R.id.plv_category_content);
        networkErrorView = (TextView) findViewById(R.id.tv_beeba_second_network_error);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        contentListView = refreshListView.getRefreshableView();
        contentAdapter = new SecondMenuSongListAdapter(getActivity());
        contentAdapter.setIPlaySongList3(this);
        contentAdapter.setCallBackHomeSecondAdapterMakeCard(this);
        contentListView.setAdapter(contentAdapter);

        initFooter(getActivity());
        contentListView.addFooterView(footerView, null, false);

        // 初始化标签筛选
        initTagView();
    }

    /**
     * Empties the list and shows the error view; callers set the view's text when they need a
     * specific message.
     */
    private void showEmptyState() {
        if (contentAdapter != null) {
            contentAdapter.clear();
            contentAdapter.notifyDataSetChanged();
        }
        CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
    }

    /**
     * Clears the adapter without notifying it; the list is redrawn when the next response calls
     * setItems and notifyDataSetChanged.
     */
    private void hideEmptyState() {
        CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
        if (contentAdapter != null) {
            contentAdapter.clear();
        }
    }

    /**
     * Merges the chosen tags with the page's own first-level tag and requests the current
     * pageIndex. firstLevelTagId must parse as an int whenever the name isn't "全部", or parseInt
     * throws. pageIndex only advances on success, so a failed page is asked for again with the
     * same index.
     */
    private void requestSecondLevelData() {
        Logger.i(TAG, "加载第二层数据(标签)");
        Set<SongListTag> tags = new HashSet<SongListTag>();
        if (selectedTagSet != null && selectedTagSet.size() > 0) {
            tags.addAll(selectedTagSet);
        }
        if (!TextUtils.equals(firstLevelTagName, "全部")) {
            tags.add(new SongListTag(Integer.parseInt(firstLevelTagId), firstLevelTagName));
        }
        dataRequester.requestBeeBaSecondForTags(getActivity(), handler, categoryId, pageIndex, PAGE_SIZE, tags, isLeaf);
    }

    /**
     * The result arrives as MSG_REQUES_GET_TAGS_SUCCESS or MSG_REQUES_GET_TAGS_FAILURE.
     */
    private void requestTags() {
        dataRequester.requestSortTags(getActivity(), handler, categoryId, isLeaf);
    }

    /**
     * Switches the footer to its "fully loaded" state by hiding the spinner and setting the text.
     */
    private void showLoadedAll() {
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    /**
     * Only dismisses while the host, cast to ChannelActivity, reports it is running; otherwise the
     * dialog reference is kept.
     */
    public void dismissWaitDialog() {
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            Logger.i(TAG, "关闭等待框");
            waitDialog.dismissWaitDialog();
            waitDialog = null;
        }
    }

    // 收藏歌单
    @Override
    public void homeSecondAddFavorite(SongInfo songInfo) {
        // An authority type of 2 blocks collecting; which hint is shown depends on
        // IS_XMLY_FREE_SHOW.
        int playMode = ProtocolApi.getAlbumAuthorityType(songInfo.getPay_type(), songInfo.getId());
        if (playMode == 2) {
            int string_id = VipApi.IS_XMLY_FREE_SHOW ? R.string.collect_after_enable_vip : R.string.collect_after_pay_vip;
            ViewUtils.showCenterToast_Int(getActivity(), string_id, Toast.LENGTH_SHORT);
            return;
        }
        createCollectionList(songInfo.getTitle(), songInfo.getId(), songInfo.getSong_count());
    }

    // 云制卡
    @Override
    public void homeSecondMakeCard(SongInfo songInfo) {
        // Card making goes ahead only when ProtocolApi grants the "makecard" authority for this
        // pay type and id.
        int mode = songInfo.getPay_type();
        if (ProtocolApi.isAuthorityEnable(getActivity(), mode, songInfo.getId(), "makecard")) {
            makeCard(songInfo.getId());
        }
    }

    // 检测歌单是否存在
    @Override
    public void homeSecondSongListExist(SongInfo songInfo) {
        // The answer comes back as one of the MSG_SONG_LIST_EXIST_* codes, which set collectable
        // and possibly collectionId.
        initMemberInfo();
        String phone = memberInfo.getMemberPhone();
        String access_token = memberInfo.getMemberAccessToken();
        String source = "ecec";
        CollectionApi.songListExistForMember(getActivity(), handler, phone, access_token, source,
                songInfo.getId(), categoryId);
    }


    /**
     * Handles the two views that bindListeners registers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_checked_tags:
                // Without loaded tag groups, a tap on the filter bar refetches them; otherwise it
                // scrolls to the top, where the tag header lives.
                if (songListTags == null || songListTags.length <= 0) {
                    requestTags();
                } else if (contentListView != null) {
                    contentListView.setSelection(0);
                }
                break;
            case R.id.tv_beeba_second_network_error:
                reloadContent();
                break;
        }
    }

    /**
     * Removes queued messages and drops the handler before cancelling the requester's queue.
     */
    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        clearHandler();
        cancelRequests();
    }


    // 打开歌单专辑页面
    public void openBeebaAlbumFragment(String id, String url, int payType, int fromType) {
        // Gates opening by device product id and pay type before loading AlbumFragment with
        // request code 13.
        String productID = ProtocolApi.getProductID();
        // On these product ids a payType of 2 is refused with a toast.
        if ("B01".equals(productID) || "B1S".equals(productID) || "S10".equals(productID)
                || "M10".equals(productID) || "M11".equals(productID) || "M12".equals(productID)) {
            if (payType == 2) {
                ViewUtils.showCenterToast_String(getActivity(), "该设备还不支持\n付费歌单哦", Toast.LENGTH_SHORT);
                return;
            }
        }
        // C/D/S系列暂不支持喜马拉雅
        if (payType == 1 && (productID.startsWith("C") || productID.startsWith("D") || productID.startsWith("S"))) {
            ViewUtils.showCenterToast_String(getActivity(), "该设备还不支持\n喜马拉雅专区歌单哦", Toast.LENGTH_SHORT);
            return;
        }
        // With payType 1, IS_XMLY_VIP false and IS_XMLY_FREE_SHOW true, the album bundle is stored
        // and a free-VIP dialog is shown; it opens only after the callback chain ends in
        // enableVipCallback.confirm.
        if (payType == 1 && !VipApi.IS_XMLY_VIP && VipApi.IS_XMLY_FREE_SHOW) {
            if (getActivity() != null && getActivity() instanceof BasicActivity) {
                pendingBundle = AlbumFragment.generateBundle(id, url, payType, fromType);
                pendingRequestCode = 13;
                ((BasicActivity) getActivity()).hintGetFreeVipDialog(vipCallback);
            }
        } else {
            // Any other case opens the album at once with the same request code 13.
            Bundle bundle = AlbumFragment.generateBundle(id, url, payType, fromType);
            ((ChannelActivity) getActivity()).loadFragment(bundle, 13);
        }
    }

    /**
     * Written only in openBeebaAlbumFragment and read by enableVipCallback.confirm.
     */
    private Bundle pendingBundle;
    private int pendingRequestCode;
    /**
     * The first dialog's confirm opens the confirm-enable dialog; a successful enable opens the
     * success dialog, whose confirm loads the pending album.
     */
    private VipFreeCallback vipCallback = new VipFreeCallback() {
        @Override
        public void confirmEnableVipFree() {
            if (getActivity() != null && getActivity() instanceof BasicActivity) {
                ((BasicActivity) getActivity()).hintConfirmEnableFreeVipDialog(vipCallback);
            }
        }

        @Override
        public void enableVipFreeSuccess(boolean isSuccess) {
            if (isSuccess && getActivity() != null && getActivity() instanceof BasicActivity) {
                ((BasicActivity) getActivity()).showFreeEnableSuccessDialog("xmly", enableVipCallback);
            }
        }
    };

    /**
     * Loads the album stored in pendingBundle with pendingRequestCode once the success dialog is
     * confirmed.
     */
    private PaySuccessDialog.PaySuccessCallback enableVipCallback = new PaySuccessDialog.PaySuccessCallback() {

        @Override
        public void confirm() {
            ((ChannelActivity) getActivity()).loadFragment(pendingBundle, pendingRequestCode);
        }
    };


    /**
     * Plays the row's list by its m3u URL and id.
     */
    @Override
    public void play_song_list_3(SongInfo songInfo) {
        playSongList(songInfo.getM3u_url(), songInfo.getId());
    }


    /**
     * 初始化标签筛选
     */
    private void initTagView() {
        // Keeps an existing selection set so the filter survives a rebuilt view.
        selectedTagSet = selectedTagSet != null ? selectedTagSet : new HashSet<SongListTag>();
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_category_tag, null);
        contentListView.addHeaderView(headerView, null, false);
        tagFilterView = headerView;
        ListView headerListView = (MyListView) headerView.findViewById(R.id.lv_tag_group);
        tagGroupAdapter = new TagGroupAdapter2(getActivity());
        headerListView.setAdapter(tagGroupAdapter);
        // Turns the adapter's index map into tag objects, updates the filter bar text, and
        // restarts paging from page 0.
        tagGroupAdapter.setListener(new TagGroupAdapter2.TagSelectListener() {
            @Override
            public void OnTagViewClick(Map<Integer, Set<Integer>> selectedTagMap) {
                // Rebuilt from scratch on every click so tags that were deselected drop out.
                selectedTagSet.clear();
                CategoryContentFragment.this.selectedTagMap = selectedTagMap;
                // An empty or null map changes nothing else.
                if (CategoryContentFragment.this.selectedTagMap != null && CategoryContentFragment.this.selectedTagMap.size() > 0) {
                    // 先初始化hasSelectedTag，方便后面判断
                    hasSelectedTag = false;

                    StringBuilder tagsInfo = new StringBuilder();
                    Logger.i(TAG, "已选择标签：" + CategoryContentFragment.this.selectedTagMap.toString());
                    // Entries at index 0 or named "全部" are skipped. For example, {0:{0}, 1:{2}}
                    // ignores group 0 and adds songListTags[1][2], and the bar then shows that
                    // tag's name alone.
                    for (Integer key : CategoryContentFragment.this.selectedTagMap.keySet()) {
                        Set<Integer> tagIds = CategoryContentFragment.this.selectedTagMap.get(key);
                        if (tagIds.size() > 0) {
                            for (Integer id : tagIds) {
                                try {
                                    // The index can fall outside songListTags if the map and
                                    // groups disagree; the exception is reported with the category
                                    // id and the map, and the remaining ids are still processed.
                                    SongListTag tag = songListTags[key][id];
                                    if (!(tag.getId() == 0 || TextUtils.equals(tag.getName(), "全部"))) {
                                        hasSelectedTag = true;
                                        selectedTagSet.add(tag);
                                        tagsInfo.append(tag.getName()).append(" + ");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DeviceErrorHandler.uploadErrorMsg(getActivity(), "secondLevelTags:" + categoryId,
                                            CategoryContentFragment.this.selectedTagMap.toString());
                                }
                            }
                        }
                    }
                    // No real tag chosen on a "全部" page falls back to the whole-category request
                    // instead of an empty tag filter.
                    if (!hasSelectedTag && TextUtils.equals(firstLevelTagName, "全部")) {
                        resetFilter();
                        requestCategoryContent(categoryTitle);
                        return;
                    }
                    // Strips the trailing " + ", which is three characters; for example "A + B + "
                    // becomes "A + B".
                    String tagInfo = tagsInfo.toString();
                    if (!TextUtils.isEmpty(tagInfo)) {
                        tagInfo = tagInfo.substring(0, tagInfo.length() - 3);
                        CommonUtils.showTextViewContent(checkedTagsText, tagInfo);
                    } else {
                        CommonUtils.showTextViewContent(checkedTagsText, "筛选");
                    }
                    // Paging restarts with an empty list, and the adapter shows the new items when
                    // the response arrives.
                    pageIndex = 0;
                    if (songList != null) {
                        songList.clear();
                    }
                    showWaitDialog(R.string.loading_please_wait);
                    requestSecondLevelData();
                    logTagEvents(selectedTagSet);
                }
            }
        });
    }

    /**
     * Cancels everything queued on the requester.
     */
    private void cancelRequests() {
        if (dataRequester != null) {
            dataRequester.cancleRequestQueue();
        }
    }

    /**
     * Clears both selection structures and the accumulated list, and restores the bar's default
     * label.
     */
    private void resetFilter() {
        if (selectedTagMap != null) {
            selectedTagMap.clear();
        }
        if (selectedTagSet != null) {
            selectedTagSet.clear();
        }
        if (songList != null) {
            songList.clear();
            if (contentAdapter != null) {
                contentAdapter.notifyDataSetChanged();
            }
        }
        pageIndex = 0;
        CommonUtils.showTextViewContent(checkedTagsText, "筛选");
    }

    /**
     * Removes queued messages and callbacks, then drops the reference.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs on the main looper so every response can touch views directly.
     */
    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Ignored while a page request is still running.
                    case MSG_LOAD_MORE:
                        Logger.i(TAG, "加载第二层更多数据");
                        //可能正在加载中(多次触发加载)，就不重复加载
                        if (!loadingMore) {
                            loadingMore = true;
                            requestSecondLevelData();
                        }
                        break;
                    // Both codes share this case. MSG_REQUES_GET_MENUDATA_SECOND_FAILURE is the
                    // failure path and returns early; MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS falls
                    // through to the success handling.
                    case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_FAILURE:
                    case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS:
                        if (msg.what == BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_FAILURE) {
                            Logger.e(TAG, "加载第二层数据失败");
                            // msg.obj should be a String; a failed cast replaces it with a message
                            // built from the exception.
                            String err = "";
                            try {
                                if (msg.obj != null) {
                                    err = (String) msg.obj;
                                }
                            } catch (Exception e) {
                                err = "加载失败, " + e.toString();
                            }

                            // Keeps further paging possible and hides the footer before the list
                            // is emptied.
                            loadFinished = false;
                            setViewVisibility(footerView, View.INVISIBLE);

                            CommonUtils.showTip(getActivity(), err);
                            onLoadFailed();
                            return;
                        }
                        Logger.i(TAG, "加载第二层数据成功");
                        onSecondLevelDataLoaded(msg);
                        break;
                    // Tag-path failure: loadingMore is reset so a later scroll can retry. The
                    // error view is shown only when nothing has loaded yet; already loaded pages
                    // stay visible.
                    case BeebaDataRequester.MSG_REQUES_SECOND_FOR_TAGS_FAILURE:
                        Logger.e(TAG, "加载第二层数据失败(标签)");
                        dismissWaitDialog();
                        loadingMore = false;
                        String err = "";
                        try {
                            if (msg.obj != null) {
                                err = (String) msg.obj;
                            }
                        } catch (Exception e) {
                            err = "请求失败, " + e.toString();
                        }
                        CommonUtils.showTip(getActivity(), err);

                        loadFinished = false;
                        setViewVisibility(footerView, View.INVISIBLE);

                        // Only an empty list switches to the reload message.
                        if (songList == null || songList.size() <= 0) {
                            if (contentAdapter != null) {
                                contentAdapter.clear();
                                contentAdapter.notifyDataSetChanged();
                            }
                            CommonUtils.showTextViewContent(getActivity(), networkErrorView, R.string.network_exception_click_reload);
                            CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
                            return;
                        }
                        break;
                    case BeebaDataRequester.MSG_REQUES_SECOND_FOR_TAGS_SUCCESS:
                        // Appends the page and updates the paging state.
                        onSecondLevelTagsLoaded(msg);
                        break;
                    // Retries while tagRetryCount is below 3, so one request plus three retries;
                    // after the last failure the counter resets and the error is shown.
                    case BeebaDataRequester.MSG_REQUES_GET_TAGS_FAILURE:
                        Logger.e(TAG, "加载分类标签失败" + msg.obj);
                        dismissWaitDialog();
                        if (tagRetryCount < 3) {
                            tagRetryCount++;
                            requestTags();
                        } else {
                            tagRetryCount = 0;
                            // Appends the requester's error text to the prefix, or shows a plain
                            // failure message when there is none.
                            if (msg.obj != null) {
                                CommonUtils.showTip(getActivity(), "获取标签" + msg.obj);
                            } else {
                                CommonUtils.showTip(getActivity(), "获取标签失败");
                            }
                        }
                        break;
                    case BeebaDataRequester.MSG_REQUES_GET_TAGS_SUCCESS:
                        Logger.e(TAG, "加载分类标签成功");
                        onTagsLoaded(msg);
                        break;
                    case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                        Logger.i(TAG, "收藏歌单成功");
                        // The new collection's id arrives as msg.obj.
                        collectionId = (String) msg.obj;
                        dismissWaitDialog();
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_song_list_success, Toast.LENGTH_SHORT);
                        collectable = false;
                        break;
                    case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
                        Logger.e(TAG, "收藏歌单失败 ");
                        dismissWaitDialog();
                        // Known error codes are matched by substring in the error text; any other
                        // error is appended to a generic failure message.
                        String err1 = (String) msg.obj;
                        if (!TextUtils.isEmpty(err1) && err1.contains("41002")) {    //41002 重复收藏
                            ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_existed, Toast.LENGTH_SHORT);
                            collectable = false;
                        } else if (!TextUtils.isEmpty(err1) && err1.contains("41001")) {  //41001 超过收藏上限
                            ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
                            collectable = true;
                        } else {
                            ViewUtils.showCenterToast_String(getActivity(), CommonUtils.getResourceString(getActivity(), R.string.collection_song_list_failure) + err1, Toast.LENGTH_SHORT);
                            collectable = true;
                        }
                        break;
                    case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                        Logger.i(TAG, "取消收藏列表成功");
                        dismissWaitDialog();
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_success, Toast.LENGTH_SHORT);  //移除歌单
                        // After removal, the list can be collected again.
                        collectable = true;
                        break;
                    case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                        Logger.e(TAG, "取消收藏列表失败");
                        dismissWaitDialog();
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_failure, Toast.LENGTH_SHORT);//移除歌单
                        break;

                    // The existing collection's id arrives as msg.obj.
                    case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION: // 此歌单已收藏过
                        Logger.i(TAG, "此歌单已收藏过");
                        collectionId = (String) msg.obj;
                        dismissWaitDialog();
                        collectable = false;
                        break;

                    case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:// 此歌单未被收藏过
                        Logger.i(TAG, "此歌单未被收藏过");
                        dismissWaitDialog();
                        collectable = true;
                        break;

                    case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE: // 检测歌单是否存在失败
                        Logger.e(TAG, "检测歌单是否存在失败");
                        // When the check fails, collecting stays allowed.
                        collectable = true;
                        dismissWaitDialog();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Created once and reused for phone and token lookups.
     */
    private void initMemberInfo() {
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
    }

    /**
     * Shared by the whole-category failure path.
     */
    private void onLoadFailed() {
        dismissWaitDialog();
        showEmptyState();
    }

    /**
     * categoryTitle stays null when categoryId is empty or missing from the application's category
     * map.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getString(CATEGORY_ID, "");
            firstLevelTagId = arguments.getString(FIRST_LEVEL_TAG_ID, "");
            firstLevelTagName = arguments.getString(FIRST_LEVEL_TAG_NAME, "");
            isLeaf = arguments.getString(IS_LEAF, "");

            if (!TextUtils.isEmpty(categoryId)) {
                categoryTitle = DMCApplication.getInstance().getCategory_map().get(categoryId);
            }
        }
    }

    /**
     * Wires the filter bar and error view clicks, load-more on scroll, the filter bar fade, and
     * item navigation.
     */
    private void bindListeners() {
        checkedTagsLayout.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);
        // Only an idle stop at the bottom triggers loading; while scrolling, onScroll only records
        // reachedBottom.
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //AbsListView.OnScrollListener.SCROLL_STATE_IDLE是当屏幕停止滚动时为0
                //当屏幕停止滚动时加载更多
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && reachedBottom) {
                    // 全选情况下直接加载完
                    if (TextUtils.isEmpty(firstLevelTagId) && (selectedTagSet == null || selectedTagSet.size() <= 0)) {
                        // With no first-level tag id and no chosen tags, the whole-category
                        // response already holds everything, so the footer just reports it is
                        // complete.
                        setViewVisibility(footerView, View.VISIBLE);
                        showLoadedAll();
                        return;
                    }
                    // 如果当前已经全部加载完毕
                    if (loadFinished) {
                        // A short last page set loadFinished, so no further request is sent.
                        setViewVisibility(footerView, View.VISIBLE);
                        showLoadedAll();
                        return;
                    }
                    // Shows the loading footer before posting, so the user sees progress until the
                    // handler's request returns.
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(handler, MSG_LOAD_MORE);
                }
            }

            // totalItemCount includes the header and footer. For example, 1 header + 30 rows + 1
            // footer = 32; firstVisibleItem 25 with 6 visible gives 31 >= 31, so reachedBottom is
            // true.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 标记是否可加载更多
                reachedBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount - 1;
                // The filter bar is shown only after the header scrolls past and tag groups exist.
                // Its alpha is (header height − header bottom) / (header height − bar height),
                // clamped to 0..1; with heights 400 and 100 and bottom 250, that is 150 / 300 =
                // 0.5.
                if (firstVisibleItem > 0 && songListTags != null && songListTags.length > 0) {
                    CommonUtils.setViewVisibilityState(checkedTagsLayout, View.VISIBLE);
                    int bottom = tagFilterView.getBottom();
                    int filterViewHeight = tagFilterView.getMeasuredHeight();
                    float alpha = (filterViewHeight - bottom) * 1f / (filterViewHeight - tagFilterViewHeight);
                    if (alpha > 1) {
                        alpha = 1;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }
                    Logger.i(TAG, tagFilterViewHeight + ", " + bottom + ", " + alpha + ", " + firstVisibleItem);
                    checkedTagsLayout.setAlpha(alpha);
                } else {
                    CommonUtils.setViewVisibilityState(checkedTagsLayout, View.GONE);
                }
            }
        });

        // The position counts the header, so the item comes from the list's own adapter rather
        // than contentAdapter.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                SongInfo currentSongInfo = (SongInfo) contentListView.getAdapter().getItem(position);
                // A list_is_leaf of "0" goes to the next level through the listener; any other
                // value opens the album page with fromType 10.
                if (TextUtils.equals(currentSongInfo.getList_is_leaf(), "0")) {
                    if (categoryClickListener != null) {
                        categoryClickListener.gotoNextLevelCategory(currentSongInfo);
                    }
                } else {
                    openBeebaAlbumFragment(currentSongInfo.getId(), currentSongInfo.getUrl(), currentSongInfo.getPay_type(), 10);
                }
            }
        });
    }

    /**
     * Resets to page 0 and clears the list; the result arrives as
     * MSG_REQUES_GET_MENUDATA_SECOND_*. The category may be null when no title was found.
     */
    private void requestCategoryContent(final String category) {
        pageIndex = 0;
        hideEmptyState();

        if (dataRequester != null) {
            dataRequester.requestBeeBaSecond(getActivity(), handler, category);
        }
    }

    /**
     * Builds the dialog if needed, then shows it.
     */
    protected void showHintDialog() {
        buildHintDialog();
        if (instructionDialog != null) {
            instructionDialog.show();
        }
    }

    /**
     * Nulls the dialog after dismissing it, so the next show builds a new one.
     */
    protected void dismissHintDialog() {
        if (instructionDialog != null) {
            instructionDialog.dismiss();
            instructionDialog = null;
        }
    }

    /**
     * The title is HTML font markup wrapping three string resources, with the middle one in a
     * different color. Checking the box stores KEY_HINT_MAKE_CARD_INFO, so makeCard stops showing
     * the hint.
     */
    protected void buildHintDialog() {
        String hintTitle1 =
                "<font color='#808080'>"
                        + CommonUtils.getResourceString(getActivity(), R.string.make_card_hint_1)
                        + "</font><font color='#a5d814'>"
                        + CommonUtils.getResourceString(getActivity(), R.string.make_card_hint_2)
                        + "</font><font color='#808080'>"
                        + CommonUtils.getResourceString(getActivity(), R.string.make_card_hint_3)
                        + "</font>";

        String confirmBntText = CommonUtils.getResourceString(getActivity(), R.string.i_know);
        String promptText = CommonUtils.getResourceString(getActivity(), R.string.next_time_no_longer_prompt);
        if (instructionDialog == null) {
            int imageId = R.drawable.ic_make_card_instruction_book;
            instructionDialog = new StandardSelectCoordinationPhotoDialog(getActivity(), R.style.CustomDialog, hintTitle1, confirmBntText, promptText, "", imageId);
            instructionDialog.setIcallBackStandardSelectCoordinationPhoto(new StandardSelectCoordinationPhotoDialog.CoordinationPhotoCallback() {
                @Override
                public void closeDialog(boolean isCheckbox) {
                    dismissHintDialog();
                    if (isCheckbox && preferences != null) {
                        preferences.setSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", true);
                    }
                }
            });
        }
    }

    /**
     * The dialog is created whenever an activity exists, but shown only while ChannelActivity
     * reports it is running.
     */
    private void showWaitDialog(int showId) {
        if (getActivity() != null) {
            if (waitDialog == null) {
                waitDialog = new CommonWaitDialog(getActivity(), true);
            }
        }
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            Logger.i(TAG, "弹出等待框");
            waitDialog.showWaitDialog(handler, showId);
        }
    }

    /**
     * Needs a connected device that supports card making. The hint is shown if not turned off, and
     * the pre-write request is still sent right away; an empty device id stops it with a tip.
     */
    private void makeCard(String id) {
        FragmentActivity context = getActivity();
        if (DeviceConnectManager.isConnectDevice(context) && ProtocolApi.isSupportMakeCard(context)) {
            if (preferences == null) {
                preferences = new PrefsStore(context, "make_card_hint");
            }
            if (!preferences.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
                showHintDialog();
            }
            // 第一步：先预写卡
            String deviceId = ProtocolApi.getDeviceID();
            String access_token = ProtocolApi.getTokenApplication(context);
            //如果设备id为空
            if (TextUtils.isEmpty(deviceId)) {
                CommonUtils.showTip(context, "设备id为空！");
                return;
            }
            String source = "3";
            requestMakeCardPreWrite(context, deviceId, access_token, id, 1, source);
        }
    }

    /**
     * Whole-category result: the list is replaced, not appended. A null list returns silently, an
     * empty one shows the no-content retry text, and a non-empty one is marked as fully loaded
     * because this path doesn't page.
     */
    private void onSecondLevelDataLoaded(Message msg) {
        dismissWaitDialog();
        if (msg == null) {
            showEmptyState();
            return;
        }
        List<SongInfo> songInfos = (List<SongInfo>) msg.obj;
        if (songInfos == null) return;
        if (songInfos.size() == 0) {
            CommonUtils.showTip(getActivity(), "数据为空");
            showEmptyState();
            CommonUtils.showTextViewContent(networkErrorView, CommonUtils.getResourceString(getActivity(), R.string.no_content_click_retry));
        } else {
            CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
            if (contentAdapter != null) {
                contentAdapter.setItems(songInfos);
                contentAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(contentListView, View.VISIBLE);
            loadFinished = true;
            showLoadedAll();
        }
    }

    /**
     * The footer is only inflated when a context exists; later visibility calls go through the
     * null-safe setViewVisibility.
     */
    private void initFooter(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer_3, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * Skips null views, such as a footer that was never inflated.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    /**
     * Appends one page to songList and marks the end when the page is shorter than PAGE_SIZE. For
     * example, 30 items leave paging open, while 12 items set loadFinished and show the footer.
     */
    private void onSecondLevelTagsLoaded(Message msg) {
        Logger.i(TAG, "加载第二层数据成功(标签)");

        dismissWaitDialog();
        loadingMore = false;
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);

        List<SongInfo> songInfos = (List<SongInfo>) msg.obj;
        if (contentAdapter != null) {
            if (songList == null) {
                songList = new ArrayList<SongInfo>();
            }
            if (songInfos != null) {
                songList.addAll(songInfos);
            }
            contentAdapter.setItems(songList);
            contentAdapter.notifyDataSetChanged();
        }

        if (songInfos == null || songInfos.size() < PAGE_SIZE) {
            loadFinished = true;
            setViewVisibility(footerView, View.VISIBLE);
            showLoadedAll();
        } else {
            loadFinished = false;
            setViewVisibility(footerView, View.INVISIBLE);
        }

        // An empty overall result leaves a hint in the footer to try other tags.
        if (songList == null || songList.size() <= 0) {
            if (contentAdapter != null) {
                contentAdapter.clear();
                contentAdapter.notifyDataSetChanged();
            }
            CommonUtils.showTextViewContent(getActivity(), footerText, R.string.no_conform_content_try_other_tags);
        }
        // Advances even after an empty page, so the next request asks for the following index.
        pageIndex++;
        CommonUtils.setViewVisibilityState(contentListView, View.VISIBLE);
    }

    /**
     * Drops the first tag group and puts one shared "全部" tag with id 0 at index 0 of every other
     * group. For example, 3 groups from the server become 2, and [a, b] becomes [全部, a, b].
     */
    private void onTagsLoaded(Message msg) {
        dismissWaitDialog();
        SongListTag[][] tags = (SongListTag[][]) msg.obj;
        if (tags != null && tags.length > 1) {
            // 去掉第一组标签
            SongListTag[][] subTags = new SongListTag[tags.length - 1][];
            System.arraycopy(tags, 1, subTags, 0, tags.length - 1);
            List<SongListTag> tagGroup;
            songListTags = new SongListTag[subTags.length][];
            SongListTag allTag = new SongListTag(0, "全部");
            for (int i = 0; i < subTags.length; i++) {
                if (subTags[i] == null) {
                    tagGroup = new ArrayList<SongListTag>();
                } else {
                    tagGroup = new ArrayList<SongListTag>(Arrays.asList(subTags[i]));
                }
                tagGroup.add(0, allTag);
                songListTags[i] = tagGroup.toArray(new SongListTag[]{});
            }

            // The default selection maps every group to one shared set holding 0, meaning "全部" is
            // selected everywhere.
            if (selectedTagMap == null) {
                selectedTagMap = new HashMap<Integer, Set<Integer>>();
                Set<Integer> all = new HashSet<Integer>();
                all.add(0);
                for (int i = 0; i < songListTags.length; i++) {
                    selectedTagMap.put(i, all);
                }
            }
        } else {
            // With one group or none, no filter is shown; the scroll listener then keeps the bar
            // hidden, and tapping it refetches the tags.
            songListTags = new SongListTag[0][];
            if (selectedTagMap == null) {
                selectedTagMap = new HashMap<Integer, Set<Integer>>();
            } else {
                selectedTagMap.clear();
            }
        }
        if (tagGroupAdapter != null) {
            tagGroupAdapter.setData(songListTags, selectedTagMap);
            tagGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收藏歌单
     *
     * @param title
     * @param cid
     * @param songCount
     */
    private void createCollectionList(String title, String cid, String songCount) {
        // Needs the member's phone; without it a toast explains why and nothing is sent. The
        // result arrives as MSG_CREATE_COLLECTION_LIST_*.
        initMemberInfo();
        String id = memberInfo.getMemberPhone();
        String access_token = memberInfo.getMemberAccessToken();
        FragmentActivity context = getActivity();
        if (TextUtils.isEmpty(id)) {
            ViewUtils.showCenterToast_Int(context, R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
            return;
        }
        showWaitDialog(R.string.being_processed_please_wait);
        String type = "list";
        String source = "ecec";
        String cover = "";
        Logger.i(TAG, "收藏歌单");
        CollectionApi.createCollectionListForMember(context.getApplicationContext(), this.handler,
                id, access_token, type, title, source, cid, cover, songCount);
    }

    /**
     * Sends one "BeebaTag" Flurry event per chosen tag, plus one for the page's own tag unless
     * that is "全部"; nothing is sent for an empty set.
     */
    private void logTagEvents(Set<SongListTag> tags) {
        if (tags != null && tags.size() > 0) {
            for (SongListTag tag : tags) {
                String name = tag.getName();
                Logger.i(TAG, "使用标签筛选：" + name);
                Map<String, String> tagName = new HashMap<String, String>();
                tagName.put("TagName", name);
                FlurryAgent.logEvent("BeebaTag", tagName);
            }
            //附加当前页面的标签
            if (!TextUtils.equals(firstLevelTagName, "全部")) {
                Map<String, String> tagName = new HashMap<String, String>();
                tagName.put("TagName", firstLevelTagName);
                FlurryAgent.logEvent("BeebaTag", tagName);
            }
        }
    }

    /**
     * 播放歌单
     *
     * @param url
     * @param listId
     */
    private void playSongList(String url, String listId) {
        // Does nothing without a connected device.
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }
        // While another playback task runs, a confirmation dialog is shown instead, carrying the
        // method name and URL to run later.
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", null, "", url, 0);
            return;
        }
        DeviceConnectManager.loadPlayListAndPlay(getActivity(), url, 0);
        Map<String, String> value = new HashMap<String, String>();
        value.put("allContentRanking_Name", "早教频道");
        FlurryAgent.logEvent("allContentRanking", value);
        // The statistics request is sent only when rankingStatistics is still null, which is the
        // first play in this fragment instance.
        if (rankingStatistics == null) {
            rankingStatistics = new MemberRequestHandler(getActivity());
            rankingStatistics.volley_statistics_ranking_list_play_count(getActivity(), "list", listId);
        }
    }

    /**
     * 请求制卡预写卡
     *
     * @param context
     * @param device_id
     * @param token
     * @param origin_id
     * @param pk_count
     * @param resource_type
     */
    private void requestMakeCardPreWrite(final Context context, final String device_id,
                                         final String token, final String origin_id, int pk_count, String resource_type) {
        // Requests one pre-write with the resource type passed in; the token goes with the GET
        // request.
        final String url = ApiUrls.NFC_PRE_WRITE(device_id, origin_id, pk_count, resource_type);
        Logger.i(TAG, "### url : " + url);

        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url, "volley_nfc_pre_write", token, new JsonResponseCallback() {
            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(context, error);
            }

            @Override
            public void onMySuccess(JSONObject rootObject) {
                // The error suffix shows the cause: the server code for any code other than 10000,
                // -2 for JSON errors, -3 for other exceptions, and -1 for a null body. A body
                // without "code" shows nothing.
                String errStr = CommonUtils.getResourceString(getActivity(), R.string.beeba_make_card_system_is_busy_please_try_again_later);

                if (rootObject != null) {
                    if (rootObject.has("code")) {
                        try {
                            int code = rootObject.getInt("code");
                            if (code == 10000) {
                                Logger.i(TAG, "预写卡成功");
                            } else {
                                errStr = errStr + "：" + code;
                                CommonUtils.showTip(getActivity(), errStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errStr = errStr + "：-2";
                            CommonUtils.showTip(getActivity(), errStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            errStr = errStr + "：-3";
                            CommonUtils.showTip(getActivity(), errStr);
                        }
                    }
                } else {
                    errStr = errStr + "：-1";
                    CommonUtils.showTip(getActivity(), errStr);
                }
            }
        });
    }
}
