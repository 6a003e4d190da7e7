/*
 * Shows one song list: it reads the list id, list URL and pay type from its arguments, loads the
 * songs page by page through BeebaDataRequester, and fills a header, a two-page ViewPager (song
 * list and HTML introduction) and a song ListView. Every network reply arrives as a Message on
 * messageHandler, including song pages, collection state, goods price and VIP status. The switch
 * there updates shared fields such as currentPage, pageTotal, canCollect, collectionId and
 * goodsBean. Playback goes to the connected device through DeviceConnectManager after device and
 * authority checks. Purchases run in BuyGoodsActivity and come back through onActivityResult, and
 * onCreateView builds all views before loadFromArguments starts the first requests.
 */
package cn.brilaro.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.BuyGoodsActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.InfluenceActivity;
import cn.brilaro.app.adapter.AlbumSongsAdapter;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.PaySuccessDialog;
import cn.brilaro.app.dialog.RenewVipDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.MemberTokenRefresher;
import cn.brilaro.app.mycache.ViewPagerAdapter;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.GoodsBean;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.VipInfo;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;

import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.share.ShareUtils;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.viewpager.HeaderViewPager;

import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.flurry.android.FlurryAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, device status listener, player status callback, token-refresh
 * listener, renew-confirm listener and VIP-free callback. The device and player registrations are
 * made in onCreateView and again whenever the fragment is shown. They are removed when it is
 * hidden or destroyed.
 */
public class AlbumFragment extends BasicFragment implements View.OnClickListener,
        DevicePlayInfoListenerManager.DeviceStatusListener, PlayerStatusCallback,
        MemberRequestHandler.RefreshTokenListener, RenewVipDialog.RenewVipConfirmListener, VipFreeCallback {

    private static final String TAG = "AlbumFragment";

    /**
     * Argument keys written by generateBundle and read by loadFromArguments. The id is also what
     * collection, authority, goods, share and card requests are made for.
     */
    public static final String SONGLISTID = "songlistid";
    public static final String SONGLISTURL = "songlisturl";
    public static final String SONGLISTTYPE = "songlisttype";

    /**
     * Codes for messages this fragment posts to itself. 1000 comes from the last-item-visible
     * listener, and 1001 is sent one second after loading a type-1 list. They share the switch
     * with the request reply codes, so they must stay distinct from them.
     */
    private static final int MSG_LOAD_NEXT_PAGE = 1000;
    private static final int MSG_CHECK_VIP = 1001;

    /**
     * Template for page URLs, passed through HomeClassifyParser.getThirdlyUrl before each request.
     * loadFromArguments builds it from albumId when the argument is empty.
     */
    private String songListUrl = "";
    private int songListType;// 收费状态:[0]免费，[1]喜马拉雅付费,[2]付费歌单

    /**
     * Id of this list's entry in the member's collection, taken from the exist-check and create
     * replies. toggleCollection deletes by this id when canCollect is false.
     */
    private String collectionId = "";
    private String albumId = "";
    /**
     * List metadata copied from songListRequest on every successful page. Share, plan, purchase,
     * collection and playback all reuse the last copied values, which stay empty strings until a
     * page arrives.
     */
    private String playUrl = "";
    private String albumTitle = "";
    private String subtitle = "";
    private String coverUrl = "";
    private String description = "";
    private String playNum = "";
    private String songCount = "";

    private int duration;
    /**
     * Zero-based and paired with pageTotal from the last reply. reloadSongList resets it,
     * MSG_LOAD_NEXT_PAGE raises it, and a failed load-more lowers it. With pageTotal 3, pages 0, 1
     * and 2 can be requested.
     */
    private int currentPage = 0; // 当前页
    private int pageTotal = 0; // 总页数

    /**
     * True means the collect button creates a collection entry, and false means it deletes one.
     * Only collection replies change it.
     */
    private boolean canCollect = true;
    /**
     * Once set, the last-item-visible listener only shows the fully-loaded footer instead of
     * posting another page request.
     */
    private boolean allLoaded = false;
    /**
     * True from reloadSongList until the next successful page. During that time
     * prepareSongListRequest clears songList, so the reply replaces the list instead of appending,
     * and a failure leaves currentPage alone.
     */
    private boolean refreshing = false;
    /**
     * Set by loadMoreSongs. While true, requests skip the wait dialog and the error-view reset,
     * and showSongListData does not jump the list back to the first row.
     */
    private boolean isLoadingMore;
    /**
     * Tells the DISMISS_WAITDIALOG case whether a dialog is still up, so pending requests are only
     * cancelled then.
     */
    private boolean waitDialogShowing;
    /**
     * Records which status bar style is applied, so the scroll listener switches ImmersionBar only
     * when the threshold is crossed and not on every scroll event.
     */
    private boolean isTopBarShown;

    /**
     * Markers set by playStateChanged and never cleared. Once both a pause and a play have been
     * seen, every later state change refreshes the list.
     */
    private int pausedState;
    private int playingState;

    private String memberPhone;// 用户id

    /**
     * Counts re-sends after a 6001 reply. It is reset by a 6000 reply or when the retries are
     * given up.
     */
    private int vipRetryCount;
    /**
     * The PaySuccessDialog created by initSexLayout. switchToMe dismisses it on destroy.
     */
    private PaySuccessDialog vipDialog;
    /**
     * Set in onActivityResult so that the next 6000 reply shows PaySuccessDialog once, and only if
     * authority has become 0.
     */
    private boolean pendingVipDialog;

    /**
     * Counts re-sends after a 6003 reply, with the same three-retry limit as vipRetryCount.
     */
    private int goodsRetryCount = 0;
    /**
     * First goods item from the last 6002 reply. loadFromArguments clears it, and
     * dismissMemberChooseDialog will not open the purchase screen while it is null.
     */
    private GoodsBean goodsBean;

    private boolean isLoggedIn = true;
    /**
     * Read from "from_fragment_position" and used by returnToChannel to choose the screen to go
     * back to.
     */
    private int fromPosition;
    /**
     * Sends the goods request (replies 6002 and 6003) and the VIP status request (replies 6000 and
     * 6001) to messageHandler.
     */
    private VipApi payPresenter;
    private String requestTag;
    private MemberRequestHandler memberManager;
    private BeebaDataRequester songListRequest;
    private CommonWaitDialog waitDialog;
    private View rootView;
    private View footerView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;
    private TextView networkErrorView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private AlbumSongsAdapter adapter;
    private List<SongListInfo> songList;
    private ImageView coverImage, blurBgImage;
    private ImageView payFlagImage, backImage, backWhiteImage;
    private TextView titleView, subtitleView;
    private TextView topTitleView, albumTitleView;
    private TextView playNumView;
    private TextView purchasedView;
    private View xmlyFlagView;
    private TextView collectionView;
    private RadioButton musicTab, detailsTab;
    private View payAlbumLayout, payVipLayout;
    private TextView priceView, payVipHintView, payVipView;
    private View titleBgView, statusBarView;
    private View introduceView;
    private WebView introduceWebView;
    private ScrollView introScrollView;
    private ViewPager viewPager;
    private HeaderViewPager headerViewPager;
    private View pagerHeaderView;

    /**
     * Built without a Looper, so it runs on the thread that constructs the fragment, and every
     * reply below is handled there. releaseHandler clears it and sets it to null in onDestroy.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Example with pageTotal 3: after page 0, the first scroll-to-end raises
                // currentPage to 1 and loads page 1, and the next loads page 2. The reply for page
                // 2 then sets allLoaded, so the listener stops posting this code.
                case MSG_LOAD_NEXT_PAGE:
                    // The page number is raised before the bounds check and is not lowered when
                    // the check fails. Once the last page is passed, further scroll-to-end events
                    // keep raising it without loading anything, and only reloadSongList sets
                    // it back to 0.
                    currentPage++;
                    if (currentPage <= (pageTotal - 1)) {
                        loadMoreSongs(songListUrl, currentPage);
                    }
                    break;
                // The hosting activity does the VIP check only if it is a BasicActivity. This
                // fragment is passed for both of its callback parameters.
                case MSG_CHECK_VIP:
                    if (getActivity() != null && getActivity() instanceof BasicActivity) {
                        ((BasicActivity) getActivity()).checkVipInfo(AlbumFragment.this, AlbumFragment.this);
                    }
                    break;
                // Successful page reply. msg.obj holds this page's songs, and the list metadata is
                // read from songListRequest itself.
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS:
                    Logger.i(TAG, "加载第三层数据成功");
                    showSongListData(msg);
                    break;
                // When msg.obj is present it is appended to the tip. The catch keeps a failing tip
                // from skipping the rollback and failure display below.
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE:
                    Logger.e(TAG, "加载第三层数据失败");
                    try {
                        if (msg.obj != null) {
                            CommonUtils.showTip(getActivity(), "获取歌单" + msg.obj);
                        }
                    } catch (Exception e) {
                        CommonUtils.showTip(getActivity(), "获取歌单" + e.toString());
                    }
                    // A failed load-more rolls the page number back, so the next scroll-to-end
                    // asks for the same page again. A failed reload keeps currentPage at 0.
                    if (!refreshing && currentPage > 0) {
                        currentPage--;
                    }
                    showLoadFailure();
                    break;
                // showWaitDialog hands messageHandler to CommonWaitDialog, and this code is
                // handled here. The waitDialogShowing check makes a late message do nothing once
                // the dialog is already gone.
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    if (waitDialogShowing) {
                        cancelRequests();
                        dismissWaitDialog();
                    }
                    break;
                // 6000 and 6001 pair with the request sent by initHandler. A 6000 reply resets the
                // retry counter and re-applies authority through dismissDeleteDialog.
                case 6000:
                    vipRetryCount = 0;
                    dismissDeleteDialog();
                    break;
                // Counter values 0, 1 and 2 each re-send the request, so at most four requests go
                // out. The fourth failure shows the tip and resets the counter.
                case 6001:
                    if (vipRetryCount < 3) {
                        vipRetryCount++;
                        initHandler();
                    } else {
                        vipRetryCount = 0;
                        CommonUtils.showTip(getActivity(), "获取付费信息失败，请重新打开该歌单");
                    }
                    break;
                // 6002 and 6003 pair with the goods request from switchToRecord. Success resets
                // the counter and renders the first item's price.
                case 6002:
                    goodsRetryCount = 0;
                    showGoodsPrice(msg);
                    break;
                // Same three-retry pattern as 6001. On giving up, the wait dialog is also
                // dismissed and msg.obj is appended to the tip.
                case 6003:
                    if (goodsRetryCount < 3) {
                        goodsRetryCount++;
                        switchToRecord();
                    } else {
                        goodsRetryCount = 0;
                        dismissWaitDialog();
                        CommonUtils.showTip(getActivity(), "获取商品信息" + msg.obj);
                    }
                    break;
                // Every collection reply below dismisses the wait dialog and sets the icon and
                // canCollect together, so the next tap performs the opposite action.
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                    Logger.i(TAG, "收藏歌单成功");
                    // The collection id from the success reply is kept, because cancelling a
                    // collection in toggleCollection deletes by this id.
                    collectionId = (String) msg.obj;
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_song_list_success, Toast.LENGTH_SHORT);
                    setCollectionSongListState2(getActivity(), collectionView, R.drawable.album_collected);
                    canCollect = false;
                    break;
                // If the existence check itself fails, collecting stays allowed and the icon is
                // left as it was.
                case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE:
                    Logger.e(TAG, "检测歌单是否存在失败");
                    canCollect = true;
                    dismissWaitDialog();
                    break;
                // The existence check sent by reloadSongList found this list. Its entry id is kept
                // so a later tap can delete it.
                case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION:
                    Logger.i(TAG, "此歌单已收藏过");
                    collectionId = (String) msg.obj;
                    dismissWaitDialog();
                    setCollectionSongListState2(getActivity(), collectionView, R.drawable.album_collected);
                    canCollect = false;
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:
                    Logger.i(TAG, "此歌单未被收藏过");
                    dismissWaitDialog();
                    setCollectionSongListState2(getActivity(), collectionView, R.drawable.album_collect);
                    canCollect = true;
                    break;
                // The error text is matched by substring. 41002 shows collection_of_existed and
                // switches to the collected state, 41001 shows the limit message, and any other
                // text, including null or empty, is shown after the generic failure string.
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
                    Logger.e(TAG, "收藏歌单失败 ");
                    dismissWaitDialog();
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("41002")) {
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_existed, Toast.LENGTH_SHORT);
                        setCollectionSongListState2(getActivity(), collectionView, R.drawable.album_collected);
                        canCollect = false;
                    } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("41001")) {
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
                        canCollect = true;
                    } else {
                        ViewUtils.showCenterToast_String(getActivity(), CommonUtils.getResourceString(getActivity(),
                                R.string.collection_song_list_failure) + errorMsg, Toast.LENGTH_SHORT);
                        canCollect = true;
                    }
                    break;
                // After a successful delete, CANCEL_COLLECTION is broadcast. collectionId is left
                // unchanged until the next create or exist reply replaces it.
                case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                    Logger.i(TAG, "取消收藏列表成功");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_success, Toast.LENGTH_SHORT);
                    setCollectionSongListState2(getActivity(), collectionView, R.drawable.album_collect);
                    canCollect = true;
                    CommonUtils.customSendBroadcast(getActivity(), "CANCEL_COLLECTION");
                    break;
                // On a delete failure only a toast is shown, and canCollect stays false so the
                // next tap tries the delete again.
                case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                    Logger.e(TAG, "取消收藏列表失败");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_failure, Toast.LENGTH_SHORT);
                    break;
            }
            // Returning true marks every message handled, including codes the switch does not
            // list.
            return true;
        }
    });

    /**
     * Attached to rootView by focusRootView. Only the back key's down event is acted on and
     * consumed; its up event returns false.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                returnToChannel();
                return true;
            }
            return false;
        }
    };

    @Override
    public void confirmEnableVipFree() {

    }

    @Override
    public void access_token_error() {
        // Starts a token refresh with memberManager, whose listener is this fragment, and the
        // stored memberInfo.
        MemberTokenRefresher.refreshToken(getActivity(), memberManager, memberInfo);
    }

    @Override
    public void playerInfo(MpdclientInfo mpdclientInfo) {
        // Null info from the device is ignored, and anything else goes to the base class.
        if (mpdclientInfo != null) {
            basicMpdClientInfo(mpdclientInfo);
        }
    }

    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {
        // After the base state and the mini player take the new song, the adapter is redrawn so
        // the rows reflect the change.
        basicChangeSongInfo(mpdclientInfo);
        updateMiniPlayerSongInfo(getActivity(), mpdclientInfo);
        refreshList();
    }

    @Override
    public void updateUsb(int status) {
    }

    @Override
    public void isUsbReady(boolean status) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> contents) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songs) {
    }

    /**
     * Example: for events 3, 2, 3, the first 3 sets playingState without a refresh. The 2 sets
     * pausedState and refreshes because playingState is 3, and the second 3 refreshes again. State
     * 1 is treated like 3.
     */
    @Override
    public void playStateChanged(int state) {
        lastReportedPlayState = state;
        if (state == 2) {
            pausedState = 2;
            if (playingState == 3) {
                refreshList();
            }
        }
        if (state == 3 || state == 1) {
            playingState = 3;
            if (pausedState == 2) {
                refreshList();
            }
        }
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean status) {
    }

    @Override
    public void getCurrentSongTags(List<String> songTags) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> mpdclientEntities) {
    }

    @Override
    public void playerStatusInfo(String songName, String singer, int playState) {
        // Packs the device's song, singer and state into MpdConnectHintInfo for the connect hint.
        // The state is also kept through setLastPlayerStatus.
        Logger.i(TAG, "Channel接口info信息： " + songName + "," + singer + "," + playState);
        MpdConnectHintInfo mpdConnectHintInfo = new MpdConnectHintInfo();
        mpdConnectHintInfo.setSongTitle(songName);
        mpdConnectHintInfo.setSinger(singer);
        mpdConnectHintInfo.setPlayerState(playState);
        hintConnectState(getActivity(), mpdConnectHintInfo);
        setLastPlayerStatus(playState);
    }

    @Override
    public void volley_logged_off_success() {
        super.volley_logged_off_success();
        isLoggedIn = false;
    }

    @Override
    public void volley_refresh_token_exception() {
        Logger.e(TAG, "刷新token网络异常");
    }

    @Override
    public void volley_refresh_token_success() {
        Logger.i(TAG, "刷新token成功");
    }

    @Override
    public void volley_refresh_token_error() {
        // A failed refresh logs the member off with the stored phone and token. Nothing happens if
        // memberManager or memberInfo is missing.
        Logger.e(TAG, "刷新token失败");
        if (memberManager != null && memberInfo != null) {
            memberManager.volley_logged_off(getActivity(), memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken());
        }
    }

    /**
     * Pairs with generateBundle. The arguments are read in onCreateView and again each time the
     * fragment is shown.
     */
    public static AlbumFragment newInstance(Bundle bundle) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The order matters. memberInfo, memberManager, songListRequest and payPresenter must exist,
     * and the views must be found, before loadFromArguments, because it changes the pay views and
     * at once starts the page, collection and possibly goods requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        loadMemberPhone();
        memberManager = new MemberRequestHandler(getActivity());
        memberManager.setIMemberAccessToken(this);
        songListRequest = new BeebaDataRequester();
        payPresenter = new VipApi();
        initViews();
        focusRootView();
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        loadFromArguments();
        return rootView;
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
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            if (headerViewPager != null) {
                headerViewPager.scrollTo(0, 0);
            }
            loadFromArguments();
        }
    }

    @Override
    public void initImmersionBar() {
        // Light status bar text over a transparent bar, used while the header is expanded. The
        // scroll listener switches between this and initDarkImmersionBar.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .flymeOSStatusBarFontColor(R.color.white)
                .statusBarColor(R.color.transparent)
                .init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Only the dialog is dismissed when paused; pending requests keep running, and their
        // replies still reach messageHandler.
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3112) {
            Logger.i(TAG, "接收到购买付费歌单成功");
            pendingVipDialog = true;
            initHandler();
        } else if (resultCode == 1112) {
            Logger.i(TAG, "接收到购买喜马拉雅vip成功");
            pendingVipDialog = true;
            BasicActivity.IS_RENEW = false;
            initHandler();
        }
        if (resultCode == 1114) {
            Logger.i(TAG, "接收到续费喜马拉雅vip成功");
            pendingVipDialog = true;
            BasicActivity.IS_RENEW = true;
            initHandler();
        }
    }

    @Override
    public void onConfirm(String tag) {
        //续费
        Intent intent = new Intent(getActivity(), BuyGoodsActivity.class);
        intent.putExtra("key_vip_type", "xmly");
        intent.putExtra("key_is_renew_vip", true);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onDestroy() {
        // The handler is released first, so queued page loads, VIP checks and late replies are
        // dropped before the rest is torn down. Pending song list requests are then cancelled, the
        // dialogs closed and the listeners removed.
        super.onDestroy();
        releaseHandler();
        cancelRequests();
        if (rootView != null) {
            rootView.setOnKeyListener(null);
            keyListener = null;
        }
        dismissWaitDialog();
        switchToMe();
        ChannelActivity.deletePlayerStatusChangeListener(this);
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles every click registered in initAlbumViews. Both back buttons return to the
        // channel screen, and the tabs move the ViewPager.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_white:
                returnToChannel();
                break;
            case R.id.rb_music:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_details:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_play_all:
                ensureMemberInfo();
                break;
            case R.id.tv_collection:
                toggleCollection();
                break;
            case R.id.tv_network_error:
                reloadSongList(songListUrl);
                break;
            // The pay-VIP and pay-album buttons go to dismissNicknameDialog and
            // dismissMemberChooseDialog, which open the purchase screen.
            case R.id.tv_pay_vip:
                dismissNicknameDialog();
                break;
            case R.id.tv_pay_album:
                dismissMemberChooseDialog();
                break;
            case R.id.tv_make_card:
                makeCardForAlbum(albumId);
                break;
            // Only free lists (type 0) are shared, as a web page URL built from albumId together
            // with the current title, subtitle and cover.
            case R.id.tv_share:
                if (songListType == 0) {
                    //分享
                    ShareUtils.shareWebByWechat(getActivity(), albumTitle, subtitle,
                            cn.brilaro.app.beeba.ApiUrls.getShareAlbumWebUrl(albumId), coverUrl);
                } else {
                    CommonUtils.showTip(getActivity(), "该歌单暂不支持分享");
                }
                break;
            case R.id.tv_add_plan_task:
                addToPlan();
                break;
        }
    }

    @Override
    public void dismissWaitDialog() {
        // A dismissed dialog is set to null so that showWaitDialog builds a new one next time.
        // Nothing is done while the activity is finishing.
        if (waitDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    @Override
    public void enableVipFreeSuccess(boolean success) {
        if (success) {
            refreshAuthorityState(true);
        }
    }

    /**
     * Closes PaySuccessDialog if initSexLayout created one. Only onDestroy calls this.
     */
    private void switchToMe() {
        if (vipDialog != null) {
            vipDialog.dismiss();
        }
    }

    /**
     * Cancels the song list requester's queue. It is used on destroy and when the wait dialog
     * reports a dismissal.
     */
    private void cancelRequests() {
        if (songListRequest != null) {
            songListRequest.cancleRequestQueue();
        }
    }

    /**
     * Creates memberInfo on first use and caches the phone. Callers reload it while memberPhone is
     * empty, so a login made after creation is picked up on the next request.
     */
    private void loadMemberPhone() {
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
        memberPhone = memberInfo.getMemberPhone();
    }

    /**
     * Removes every pending callback and message, then sets messageHandler to null.
     */
    private void releaseHandler() {
        Handler handler = messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * The base-class stubs and the floating player group must be found first.
     * refreshAuthorityState later shows or hides rootGroup, and initAlbumViews builds everything
     * else.
     */
    private void initViews() {
        discoverStub = (ViewStub) rootView.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) rootView.findViewById(R.id.stub_recording);
        meStub = (ViewStub) rootView.findViewById(R.id.stub_me);
        rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);
        initConnectHintView();
        showConnectHintState();
        initBottomBar();
        clearHomeDeviceViews();
        initAlbumViews();
    }

    /**
     * Re-reads the arguments on every call and clears goodsBean, so goods fetched for an earlier
     * list cannot be bought. The pay type selects the flag views, and type 1 also schedules a VIP
     * check one second later. Authority is then applied without a redraw and page 0 is requested.
     * Null arguments load nothing.
     */
    private void loadFromArguments() {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            albumId = argBundle.getString(SONGLISTID, "");
            songListUrl = argBundle.getString(SONGLISTURL, "");
            songListType = argBundle.getInt(SONGLISTTYPE);
            fromPosition = argBundle.getInt("from_fragment_position", 0);
            // When only an id is given, the page URL is built from it.
            if (!TextUtils.isEmpty(albumId) && TextUtils.isEmpty(songListUrl)) {
                songListUrl = String.format("http://content-server.example/contents/music/list/%s_0.json", albumId);
            }
            goodsBean = null;
            if (songListType == 1) {
                CommonUtils.setViewVisibilityState(xmlyFlagView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(payFlagImage, View.INVISIBLE);
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessageDelayed(MSG_CHECK_VIP, 1000L);
                }
            } else if (songListType == 2) {
                CommonUtils.setViewVisibilityState(xmlyFlagView, View.GONE);
                CommonUtils.setViewVisibilityState(payFlagImage, View.VISIBLE);
                CommonUtils.setImageResource(payFlagImage, R.drawable.tag_quality_middle);
            } else {
                CommonUtils.setViewVisibilityState(xmlyFlagView, View.GONE);
                CommonUtils.setViewVisibilityState(payFlagImage, View.INVISIBLE);
            }
            refreshAuthorityState(false);
            reloadSongList(songListUrl);
        } else {
            Logger.i(TAG, "无歌单信息");
        }
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    /**
     * One dialog is reused until dismissWaitDialog clears it. It receives messageHandler for its
     * dismiss message, and msgs is the string resource it shows. Nothing is shown while the
     * activity is finishing.
     */
    private void showWaitDialog(int msgs) {
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            waitDialog.showWaitDialog(messageHandler, msgs);
            waitDialogShowing = true;
        }
    }

    private void clearHomeDeviceViews() {
        setHomeDeviceViews(null, null);
    }

    private void showConnectHintState() {
        initConnectHintState();
    }

    // 收起头部后的状态栏样式：白底黑字
    private void initDarkImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarColor(R.color.white)
                .init();
    }

    /**
     * Builds the collapsing header and both pages. The status-bar spacer gets the real status bar
     * height, the info layout is padded by the same amount, and the title bar and spacer start
     * fully transparent.
     */
    private void initAlbumViews() {
        FragmentActivity activity = getActivity();
        titleBgView = rootView.findViewById(R.id.bg_title);
        statusBarView = rootView.findViewById(R.id.status_bar_fix);
        backWhiteImage = (ImageView) rootView.findViewById(R.id.iv_back_white);
        backWhiteImage.setOnClickListener(this);
        albumTitleView = (TextView) rootView.findViewById(R.id.tv_album);
        int statusBarHeight = CommonUtils.getStatusBarHeight(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        titleBgView.setAlpha(0.0F);
        statusBarView.setAlpha(0.0F);
        rootView.findViewById(R.id.layout_album_info).setPadding(0, statusBarHeight, 0, 0);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        topTitleView = (TextView) rootView.findViewById(R.id.tv_top_title);
        backImage.setOnClickListener(this);
        headerViewPager = (HeaderViewPager) rootView.findViewById(R.id.scrollableLayout);
        // The header stops collapsing 100 dp plus the status bar height from the top, keeping the
        // title bar area visible.
        headerViewPager.setTopOffset(ViewUtils.dip2px(activity, 100.0F) + statusBarHeight);
        pagerHeaderView = rootView.findViewById(R.id.pagerHeader);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        payFlagImage = (ImageView) rootView.findViewById(R.id.iv_pay_flag);
        blurBgImage = (ImageView) rootView.findViewById(R.id.iv_blur_bg);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_subtitle);
        playNumView = (TextView) rootView.findViewById(R.id.tv_play_num);
        purchasedView = (TextView) rootView.findViewById(R.id.tv_purchased);
        xmlyFlagView = rootView.findViewById(R.id.layout_xmly_flag);
        collectionView = (TextView) rootView.findViewById(R.id.tv_collection);
        collectionView.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_share)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_make_card)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_add_plan_task)).setOnClickListener(this);
        musicTab = (RadioButton) rootView.findViewById(R.id.rb_music);
        musicTab.setOnClickListener(this);
        detailsTab = (RadioButton) rootView.findViewById(R.id.rb_details);
        detailsTab.setOnClickListener(this);
        initFooterView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        ArrayList<View> pages = new ArrayList<>();
        View songsView = inflater.inflate(R.layout.view_songs_list, null, false);
        networkErrorView = (TextView) songsView.findViewById(R.id.tv_network_error);
        networkErrorView.setOnClickListener(this);
        pullListView = (PullToRefreshListView) songsView.findViewById(R.id.pullListView);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-to-refresh re-applies authority and restarts from page 0, just like a fresh load.
        pullListView.setOnRefreshListener(refreshView -> {
            refreshAuthorityState(false);
            reloadSongList(songListUrl);
        });
        listView = pullListView.getRefreshableView();
        ((TextView) songsView.findViewById(R.id.tv_play_all)).setOnClickListener(this);
        CommonUtils.setViewVisibilityState((TextView) songsView.findViewById(R.id.tv_sort), View.GONE);
        introduceView = inflater.inflate(R.layout.view_albums_introduce, null, false);
        introScrollView = (ScrollView) introduceView.findViewById(R.id.scrollView);
        introduceWebView = (WebView) introduceView.findViewById(R.id.web_introduce);
        pages.add(songsView);
        pages.add(introduceView);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        // The header follows the song list first. onPageSelected switches it to the introduction's
        // ScrollView on page 1, so collapsing follows whichever page is scrolled.
        headerViewPager.setCurrentScrollableView(listView);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    if (position == 1) {
                        headerViewPager.setCurrentScrollableView(introScrollView);
                        musicTab.setChecked(false);
                        detailsTab.setChecked(true);
                    }
                } else {
                    headerViewPager.setCurrentScrollableView(listView);
                    musicTab.setChecked(true);
                    detailsTab.setChecked(false);
                }
            }
        });
        // alpha grows 4.2 times faster than the scroll fraction. With maxY 1000, currentY 100
        // gives 0.42 and keeps the light bar, while currentY 200 gives 0.84, passes 0.8 and
        // switches to the dark top bar with the top title and back icon.
        headerViewPager.setOnScrollListener((currentY, maxY) -> {
            float alpha = currentY * 4.2F / maxY;
            if (alpha >= 0.8F) {
                if (!isTopBarShown) {
                    isTopBarShown = true;
                    initDarkImmersionBar();
                    CommonUtils.setViewVisibilityState(topTitleView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(backImage, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(albumTitleView, View.INVISIBLE);
                    CommonUtils.setViewVisibilityState(backWhiteImage, View.INVISIBLE);
                }
            } else if (isTopBarShown) {
                isTopBarShown = false;
                initImmersionBar();
                CommonUtils.setViewVisibilityState(topTitleView, View.INVISIBLE);
                CommonUtils.setViewVisibilityState(backImage, View.INVISIBLE);
                CommonUtils.setViewVisibilityState(albumTitleView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(backWhiteImage, View.VISIBLE);
            }
            titleBgView.setAlpha(alpha);
            statusBarView.setAlpha(alpha);
        });
        viewPager.setCurrentItem(0);
        // The per-song actions come back through this callback. audition plays only that song, and
        // makeCard writes that song to a card.
        adapter = new AlbumSongsAdapter(activity);
        adapter.setShowNFC(true);
        adapter.setClickCallBack(new AlbumSongsAdapter.ItemActionListener() {
            @Override
            public void audition(int position) {
                playSongAtPosition(position);
            }

            @Override
            public void makeCard(String id, String name) {
                FragmentActivity context = getActivity();
                if (DeviceConnectManager.isConnectDevice(context)
                        && ProtocolApi.isSupportMakeCard(context, songListType, albumId)) {
                    if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
                        showMakeCardDialog();
                    }
                    String deviceId = ProtocolApi.getDeviceID();
                    String token = ProtocolApi.getTokenApplication(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        CommonUtils.showTip(context, "设备id为空！");
                    } else {
                        sendNfcPreWrite(context, deviceId, token, id, 1, "6");
                    }
                }
            }
        });
        // songList is the single list handed to the adapter on every update. The footer is added
        // before setAdapter and is not selectable.
        songList = new ArrayList<>();
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        // Scroll-to-end posts MSG_LOAD_NEXT_PAGE to messageHandler while allLoaded is false.
        setLoadMoreListener(pullListView, MSG_LOAD_NEXT_PAGE);
        setSongItemClick();
        payAlbumLayout = rootView.findViewById(R.id.layout_pay_album);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        ((TextView) rootView.findViewById(R.id.tv_pay_album)).setOnClickListener(this);
        payVipLayout = rootView.findViewById(R.id.layout_pay_vip);
        payVipView = (TextView) rootView.findViewById(R.id.tv_pay_vip);
        payVipHintView = (TextView) rootView.findViewById(R.id.tv_pay_vip_hint);
        payVipView.setOnClickListener(this);
    }

    /**
     * The footer holds the loading text and the spinner that the load-more listener and
     * showFullyLoaded switch between.
     */
    private void initFooterView(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer_3, null);
            footerTextView = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * Builds the arguments that loadFromArguments reads. position is returned to by
     * returnToChannel.
     */
    public static Bundle generateBundle(String songListId, String songListUrl, int songListType, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(SONGLISTID, songListId);
        bundle.putString(SONGLISTURL, songListUrl);
        bundle.putInt(SONGLISTTYPE, songListType);
        bundle.putInt("from_fragment_position", position);
        return bundle;
    }

    /**
     * Restarts in refresh mode from page 0, then asks whether the member already collected this
     * list. The reply sets canCollect and collectionId. memberInfo must exist by now, which
     * loadMemberPhone ensures when the phone is empty.
     */
    private void reloadSongList(String urlFormat) {
        refreshing = true;
        currentPage = 0;
        String url = HomeClassifyParser.getThirdlyUrl(urlFormat);
        //请求第三层歌单数据
        requestSongListPage(url, "0");
        if (TextUtils.isEmpty(memberPhone)) {
            loadMemberPhone();
        }
        //判断歌单是否存在
        CollectionApi.songListExistForMember(getActivity().getApplicationContext(),
                messageHandler, memberPhone, memberInfo.getMemberAccessToken(), "ecec", albumId, "");
    }

    /**
     * page is the page number as text. The reply arrives on messageHandler as the MENUDATA_THIRDLY
     * success or failure code.
     */
    private void requestSongListPage(String url, String page) {
        prepareSongListRequest();
        if (songListRequest != null) {
            String thirdlyUrl = HomeClassifyParser.getThirdlyUrl(url);
            songListRequest.requestBeeBaThirdly(getActivity(), messageHandler, thirdlyUrl, page);
        }
    }

    /**
     * A refresh clears songList and hides the list before the reply arrives. A load-more keeps
     * both, so its reply is appended.
     */
    private void prepareSongListRequest() {
        if (!isLoadingMore) {
            CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
            showWaitDialog(R.string.loading_please_wait);
        }
        if (refreshing) {
            if (songList != null) {
                songList.clear();
            }
            CommonUtils.setViewVisibilityState(listView, View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void showSongListData(Message msg) {
        dismissWaitDialog();
        if (pullListView != null) {
            pullListView.onRefreshComplete();
        }
        if (msg == null) {
            CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
        } else {
            List<SongListInfo> songLists = (List<SongListInfo>) msg.obj;
            albumTitle = songListRequest.getSongList_Title();
            playUrl = songListRequest.get_m3u_url();
            songCount = songListRequest.getSongListTotal();
            coverUrl = songListRequest.getCover_url_for_beeba_thirdly();
            subtitle = songListRequest.getSongList_Subtitle();
            playNum = songListRequest.getSongList_PlayNum();
            description = songListRequest.getSongList_Description();
            duration = songListRequest.getSongList_Duration();
            if (songLists == null) {
                dismissWaitDialog();
                CommonUtils.showTip(getActivity(), "数据为空");
                return;
            }
            CommonUtils.setViewVisibilityState(listView, View.VISIBLE);
            CommonUtils.showTextViewContent(titleView, albumTitle);
            CommonUtils.showTextViewContent(topTitleView, albumTitle);
            if (!TextUtils.isEmpty(subtitle) && !TextUtils.equals(subtitle, "null")) {
                CommonUtils.setViewVisibilityState(subtitleView, View.VISIBLE);
                CommonUtils.showTextViewContent(subtitleView, subtitle);
            } else {
                CommonUtils.setViewVisibilityState(subtitleView, View.GONE);
            }
            if (!TextUtils.isEmpty(description)) {
                // Every <img tag gets an inline style with max-width 100% so images scale to the
                // WebView width.
                String urlPattern = description.replace("<img", "<img style=\"display:        ;max-width:100%;\"");
                introduceWebView.loadDataWithBaseURL(null, urlPattern, "text/html", "UTF-8", null);
            }
            if (TextUtils.isEmpty(playNum)) {
                CommonUtils.setViewVisibilityState(playNumView, View.GONE);
            } else {
                CommonUtils.setViewVisibilityState(playNumView, View.VISIBLE);
                // Counts of 10000 or more are shown in units of ten thousand with one decimal, so
                // 123456 becomes "12.3万", while 9999 stays "9999". A value that is not a number is
                // shown as it is.
                String playNum2 = playNum;
                try {
                    if (Long.valueOf(playNum) >= 10000) {
                        playNum2 = String.format(Locale.CHINA, "%.1f万", ((float) Long.valueOf(playNum)) / 10000);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                CommonUtils.showTextViewContent(playNumView, String.format("%s次播放", playNum2));
            }
            // The tab label carries the total song count, for example "声音(25)".
            CommonUtils.showTextViewContent(musicTab, String.format("声音(%s)", songCount));
            showCover(coverUrl);
            if (listView != null) {
                listView.scrollTo(0, 0);
            }
            // An empty page puts the tap-to-retry text into the error view, and tapping it calls
            // reloadSongList.
            if (songLists.size() == 0) {// 数据为空
                CommonUtils.showTip(getActivity(), "数据为空");
                CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
                CommonUtils.showTextViewContent(networkErrorView,
                        CommonUtils.getResourceString(getActivity(), R.string.no_content_click_retry));
            } else {
                CommonUtils.setViewVisibilityState(networkErrorView, View.GONE);
            }

            if (songList != null) {
                songList.addAll(songLists);
            }
            if (songListRequest != null) {
                pageTotal = songListRequest.getBeebaThirdlyPagetotal();
                songCount = songListRequest.getSongListTotal();
            }

            // With pageTotal 3, page 1 gives 2 > 2, which is false, so more pages remain, and page
            // 2 gives 3 > 2, which is true. A pageTotal of 1 or 0 marks everything loaded after
            // the first page.
            if ((currentPage + 1) > (pageTotal - 1)) {// 加载全部
                allLoaded = true;
                setViewVisibility(footerView, View.VISIBLE);
                showFullyLoaded();
            } else {
                setViewVisibility(footerView, View.INVISIBLE);
                allLoaded = false;
            }
            updateListAdapter();
            refreshing = false;
            // Only a first load or a refresh jumps back to the first row, so a load-more keeps the
            // scroll position.
            if (!isLoadingMore) {
                if (this.listView != null) {
                    this.listView.setSelection(0);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void showGoodsPrice(Message msg) {
        try {
            ArrayList<GoodsBean> goodsBeans = (ArrayList<GoodsBean>) msg.obj;
            if (goodsBeans.size() > 0) {
                goodsBean = goodsBeans.get(0);
                float price = Float.valueOf(goodsBean.getPrice());
                String priceTag = String.format(Locale.CHINA, "¥%.2f", price);
                SpannableString spannableString = new SpannableString(priceTag);
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(getActivity(), R.style.vip_price_unit2);
                spannableString.setSpan(textAppearanceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(getActivity(), R.style.vip_price_num2);
                spannableString.setSpan(textAppearanceSpan2, 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                CommonUtils.showTextViewContent(priceView, spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 shows the pay-album bar, hides the floating player and fetches goods for the price.
     * Status 2 shows the pay-VIP bar, with texts chosen by VipApi.IS_XMLY_FREE_SHOW. Anything else
     * hides both bars and shows the player. The status is returned, and dismissDeleteDialog checks
     * it for 0.
     */
    private int refreshAuthorityState(boolean refresh) {
        final int alAuthStatus = ProtocolApi.getAlbumAuthorityType(songListType, albumId);
        Logger.i(TAG, "歌单授权状态：" + alAuthStatus);
        if (alAuthStatus == 1) {
            CommonUtils.setViewVisibilityState(payAlbumLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(payVipLayout, View.GONE);
            CommonUtils.setViewVisibilityState(rootGroup, View.GONE);
            switchToRecord();
        } else if (alAuthStatus == 2) {// 喜马拉雅vip授权
            CommonUtils.setViewVisibilityState(payAlbumLayout, View.GONE);
            CommonUtils.setViewVisibilityState(payVipLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(rootGroup, View.GONE);
            if (VipApi.IS_XMLY_FREE_SHOW) {
                CommonUtils.showTextViewContent(getActivity(), payVipView, R.string.enable_free);
                CommonUtils.showTextViewContent(getActivity(), payVipHintView, R.string.xmly_vip_introduce3);
            } else {
                CommonUtils.showTextViewContent(getActivity(), payVipView, R.string.enable_now);
                CommonUtils.showTextViewContent(getActivity(), payVipHintView, R.string.xmly_vip_introduce2);
            }
        } else {
            CommonUtils.setViewVisibilityState(payAlbumLayout, View.GONE);
            CommonUtils.setViewVisibilityState(payVipLayout, View.GONE);
            CommonUtils.setViewVisibilityState(rootGroup, View.VISIBLE);
        }
        if (refresh) {
            updateListAdapter();
        }
        return alAuthStatus;
    }

    /**
     * Pushes the song list and the current authority
     * and pay type into the adapter and redraws it.
     */
    private void updateListAdapter() {
        // Authority is read again here instead of being passed in, so each redraw uses the value
        // at that moment.
        int alAuthStatus = ProtocolApi.getAlbumAuthorityType(songListType, albumId);
        Logger.i(TAG, "歌单授权状态：" + alAuthStatus);
        if (adapter != null) {
            adapter.setItems(songList);
            adapter.setAuthority_type(alAuthStatus);
            adapter.setPay_type(songListType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to append mode before asking for the page. Its reply or failure returns through
     * messageHandler.
     */
    private void loadMoreSongs(String urlFormat, int page) {
        refreshing = false;
        isLoadingMore = true;
        requestSongListPage(urlFormat, Integer.toString(page));
    }

    /**
     * when is the message code posted on scroll-to-end, and the only caller passes
     * MSG_LOAD_NEXT_PAGE. The footer is made visible in both branches.
     */
    private void setLoadMoreListener(PullToRefreshListView pullListView, final int when) {
        pullListView.setOnLastItemVisibleListener(() -> {
            if (allLoaded) {
                setViewVisibility(footerView, View.VISIBLE);
                showFullyLoaded();
            } else {
                setViewVisibility(footerView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(footerProgressBar, View.VISIBLE);
                CommonUtils.showTextViewContent(getActivity(), footerTextView, R.string.loading);
                CommonUtils.customSendEmptyMessage(messageHandler, when);
            }
        });
    }

    private void showFullyLoaded() {
        CommonUtils.setViewVisibilityState(footerProgressBar, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerTextView, R.string.has_been_fully_loaded);
    }

    private void setSongItemClick() {
        // The ListView's positions include one leading row. Position 0 is ignored, and position -
        // 1 is the song index given to playback. The device must be connected before anything else
        // happens.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < 1) {
                return;
            }
            int position2 = position - 1;
            FragmentActivity context = getActivity();
            if (!DeviceConnectManager.isConnectDevice(context)) {
                return;
            }
            SongListInfo infos = getSongListObject(listView, position);
            String title = "";
            String songId = "";
            if (infos != null) {
                title = infos.getTitle();
            }
            int alAuthStatus = ProtocolApi.getAlbumAuthorityType(songListType, albumId);
            // In a status-1 list, a song marked listenable plays on its own and skips the
            // play-authority check below.
            if (alAuthStatus == 1 && infos.getIs_listen()) {
                playSongAtPosition(position2);
                return;
            }
            if (!ProtocolApi.isAuthorityEnable(context, songListType, albumId, "play")) {
                return;
            }
            // While an influence task is playing, a confirmation dialog takes over and starts
            // playback itself. Otherwise the whole list is loaded on the device from the tapped
            // index and the play is counted.
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                PlayInfluenceHelper.showComfirmPlayDialog(context, "loadPlayListAndPlay", adapter, title, playUrl, position2);
                return;
            } else {
                DeviceConnectManager.loadPlayListAndPlay(context, playUrl, position2);
                if (infos != null) {
                    songId = infos.getId();
                }
                statisticsAlbumPlayCount(albumId, songId);
                AppStateHelper.setSongTitleForApplication(context, title);
                refreshList();
            }
        });
    }

    /**
     * position is the raw ListView position. It goes through listView.getAdapter(), which includes
     * the leading row, so no offset is applied here.
     */
    private SongListInfo getSongListObject(ListView listView, int position) {
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            return (SongListInfo) listAdapter.getItem(position);
        } else {
            Logger.e(TAG, "can't excute getSongListObject");
            return null;
        }
    }

    /**
     * Plays the whole list from index 0. It needs a connected device and "play" authority, and it
     * defers to the confirmation dialog while an influence task is playing. The first loaded
     * song's id, or an empty id, is used for the album count, and the ranking count is sent too.
     */
    private void ensureMemberInfo() {
        FragmentActivity activity = getActivity();
        boolean isConnected = DeviceConnectManager.isConnectDevice(activity);
        if (!isConnected) {
            return;
        }
        if (!ProtocolApi.isAuthorityEnable(activity, songListType, albumId, "play")) {
            return;
        }
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(activity, "loadPlayListAndPlay", adapter, "", playUrl, 0);
        } else {
            DeviceConnectManager.loadPlayListAndPlay(activity, playUrl, 0);
            String songId = "";
            if (songList != null && songList.size() > 0) {
                songId = songList.get(0).getId();
            }
            statisticsAlbumPlayCount(albumId, songId);
            statisticsRankingPlayCount(albumId);
        }
    }

    /**
     * Sends the ranking play count through memberManager when it exists. A Flurry event with a
     * fixed parameter is logged in every case.
     */
    private void statisticsRankingPlayCount(String id) {
        if (memberManager != null) {
            memberManager.volley_statistics_ranking_list_play_count(getActivity(), "list", id);
        }
        Map<String, String> params = new HashMap<>();
        params.put("allContentRanking_Name", "喜马拉雅");
        FlurryAgent.logEvent("allContentRanking", params);
    }

    /**
     * Clears allLoaded so a later scroll can retry, hides the footer, ends the pull-to-refresh
     * spinner and shows the tap-to-retry error view.
     */
    private void showLoadFailure() {
        setViewVisibility(footerView, View.INVISIBLE);
        allLoaded = false;
        dismissWaitDialog();
        CommonUtils.setViewVisibilityState(networkErrorView, View.VISIBLE);
        if (pullListView != null) {
            pullListView.onRefreshComplete();
        }
    }

    /**
     * 播放歌单中的指定位置歌曲
     *
     * @param position 播放的歌曲的位置
     */
    private void playSongAtPosition(int position) {
        FragmentActivity context = getActivity();
        // position is an adapter index with the leading row already removed. The song's base64 URL
        // is added to the device playlist alone and played from index 0.
        SongListInfo infos = adapter.getItem(position);
        String urlBase64 = infos.getUrl_base64();
        String title = infos.getTitle();
        List<String> urls = new ArrayList<>();
        urls.add(urlBase64);
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(context, "addSongsListToPlayListAndPlay", adapter, title, urls, 0, true);
            return;
        } else {
            DeviceConnectManager.addSongsToPlayListAndPlay(context, urls, 0, true);
            String songId = "";
            if (infos != null) {
                songId = infos.getId();
            }
            statisticsAlbumPlayCount(albumId, songId);
            AppStateHelper.setSongTitleForApplication(context, title);
            refreshList();
        }
    }

    /**
     * The image is loaded twice. Once it is loaded as a bitmap and blurred (radius 25, sampling 3,
     * off the UI thread) into the background, falling back to a bundled drawable when url is
     * empty. Once it is displayed in the cover view with songlist_def_cover as the default.
     */
    private void showCover(String url) {
        String imageUri = TextUtils.isEmpty(url) ? "drawable://2131231983" : url;
        ImageLoader.getInstance().loadImage(imageUri, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                FragmentActivity activity = getActivity();
                if (loadedImage != null && activity != null) {
                    Blurry.with(activity).radius(25).sampling(3).async().from(loadedImage).into(blurBgImage);
                }
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String uri, View view) {
            }
        });
        ImageLoader.getInstance().displayImage(url, coverImage,
                DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
    }

    /**
     * Nothing is sent without a member phone. canCollect chooses between creating an entry, which
     * needs "collect" authority for type-1 lists, and deleting by collectionId. Both show the wait
     * dialog, and the replies land in messageHandler.
     */
    private void toggleCollection() {
        loadMemberPhone();
        Activity context = getActivity();
        if (TextUtils.isEmpty(memberPhone)) {
            ViewUtils.showCenterToast_Int(context, R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
        } else {
            if (canCollect) {
                if (songListType == 1) {
                    if (!ProtocolApi.isAuthorityEnable(context, songListType, albumId, "collect")) {
                        return;
                    }
                }
                Logger.i(TAG, "收藏歌单");
                showWaitDialog(R.string.being_processed_please_wait);
                CollectionApi.createCollectionListForMember(context.getApplicationContext(),
                        messageHandler, memberPhone, memberInfo.getMemberAccessToken(), "list",
                        albumTitle, "ecec", albumId, "", songCount);
            } else {
                Logger.i(TAG, "取消收藏歌单");
                showWaitDialog(R.string.being_processed_please_wait);
                CollectionApi.delCollectListForMember(context.getApplicationContext(), messageHandler,
                        memberPhone, memberInfo.getMemberAccessToken(), collectionId);
            }
        }
    }

    /**
     * Requests this list's goods as "paylist". The reply is 6002 or 6003, and 6003 calls this
     * method again.
     */
    private void switchToRecord() {
        if (TextUtils.isEmpty(memberPhone)) {
            loadMemberPhone();
        }
        if (payPresenter != null) {
            payPresenter.getGoodsInfo(getActivity(), messageHandler, "paylist", memberPhone, memberInfo.getMemberAccessToken(), albumId);
        }
    }

    /**
     * Requests VIP status and purchased lists for the member. The reply is 6000 or 6001, and 6001
     * calls this method again.
     */
    private void initHandler() {
        if (TextUtils.isEmpty(memberPhone)) {
            loadMemberPhone();
        }
        if (payPresenter != null) {
            payPresenter.getVIPStatusAndPurchasedAlbums(getActivity(), messageHandler, memberPhone, memberInfo.getMemberAccessToken());
        }
    }

    /**
     * Makes rootView focusable and focused so keyListener receives the back key.
     */
    private void focusRootView() {
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * Re-applies authority with a redraw. If it is now 0 and a purchase result is pending,
     * PaySuccessDialog is shown once and the pending flag is cleared.
     */
    private void dismissDeleteDialog() {
        int state = refreshAuthorityState(true);
        if (state == 0 && pendingVipDialog) {
            initSexLayout();
            pendingVipDialog = false;
        }
    }

    /**
     * Opens InfluenceActivity with a plan whose "playlist" task holds the loaded title, cover,
     * count, play URL and duration. Before any page has loaded, these are empty strings and 0.
     */
    private void addToPlan() {
        Activity context = getActivity();
        Intent intent = new Intent(context, InfluenceActivity.class);
        PlanBean planBean = new PlanBean();
        PlanBean.TaskBean taskBean = new PlanBean.TaskBean();
        taskBean.setAction("playlist");
        PlanContentBean paramsBean = new PlanContentBean();
        paramsBean.setTitle(albumTitle);
        paramsBean.setImg(coverUrl);
        paramsBean.setCount(songCount);
        paramsBean.setPlay_url(playUrl);
        paramsBean.setImg_type(0);
        paramsBean.setDuration(duration);
        paramsBean.setContent_type(1);
        taskBean.setParam(paramsBean);
        planBean.setTask(taskBean);
        intent.putExtra("init_plan", planBean);
        context.startActivity(intent);
    }

    /**
     * Only a ChannelActivity host is handled. For fromPosition 10 or 17, it reloads that position
     * with a CategoryFragment bundle of type 13; for any other value it just reloads fromPosition.
     */
    private void returnToChannel() {
        FragmentActivity context = getActivity();
        if (context instanceof ChannelActivity) {
            if (fromPosition == 10 || fromPosition == 17) {
                Bundle bundle = CategoryFragment.generateBundle("", "", 13);
                ((ChannelActivity) context).loadFragment(bundle, fromPosition);
            } else {
                ((ChannelActivity) context).loadFragment(fromPosition);
            }
        }
    }

    /**
     * Opens BuyGoodsActivity for the fetched goods item and this list with request code 3111. A
     * 3112 result then goes through onActivityResult.
     */
    private void dismissMemberChooseDialog() {
        if (goodsBean != null) {
            Intent intent = new Intent(getActivity(), BuyGoodsActivity.class);
            intent.putExtra("key_vip_type", "paylist");
            Bundle bundle = new Bundle();
            bundle.putString("key_goods_id", goodsBean.getId());
            bundle.putString("key_goods_price", goodsBean.getPrice());
            bundle.putString("key_album_id", albumId);
            bundle.putString("key_album_img", coverUrl);
            bundle.putString("key_album_title", albumTitle);
            bundle.putString("key_album_songs_count", songCount);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3111);
        } else {
            CommonUtils.showTip(getActivity(), "未获取歌单商品信息");
        }
    }

    /**
     * Opens the purchase screen only when VipApi.IS_XMLY_FREE_SHOW is false; otherwise this click
     * does nothing here.
     */
    private void dismissNicknameDialog() {
        if (!VipApi.IS_XMLY_FREE_SHOW) {
            Intent intent = new Intent(getActivity(), BuyGoodsActivity.class);
            intent.putExtra("key_vip_type", "xmly");
            startActivityForResult(intent, 1111);
        }
    }

    /**
     * Type-1 lists use "xmly" and the last matching VipInfo's date, since a later match overwrites
     * an earlier one. Other lists use "paylist" with an empty date.
     */
    private void initSexLayout() {
        String lastDate = "";
        String vipType = "paylist";
        if (songListType == 1) {
            vipType = "xmly";
            if (VipApi.VIP_INFO != null && VipApi.VIP_INFO.size() > 0) {
                for (VipInfo vipInfo : VipApi.VIP_INFO) {
                    if (TextUtils.equals(vipInfo.getVip_type(), "xmly")) {
                        lastDate = vipInfo.getLast_date();
                    }
                }
            }
        }
        vipDialog = new PaySuccessDialog(getActivity(), R.style.CustomDialog, vipType, lastDate);
        vipDialog.show();
    }

    /**
     * Needs a connected device and a list type that supports cards. The hint dialog appears while
     * the preference is false, and the write request is sent whenever a device id exists.
     */
    private void makeCardForAlbum(String id) {
        FragmentActivity context = getActivity();
        boolean isConnected = DeviceConnectManager.isConnectDevice(context);
        if (!isConnected) {
            return;
        }
        if (!ProtocolApi.isSupportMakeCard(context, songListType, albumId)) {
            return;
        }
        if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
            showMakeCardDialog();
        }
        String deviceId = ProtocolApi.getDeviceID();
        String token = ProtocolApi.getTokenApplication(context);
        if (TextUtils.isEmpty(deviceId)) {
            CommonUtils.showTip(context, "设备id为空！");
        } else {
            sendNfcPreWrite(context, deviceId, token, id, 1, "3");
        }
    }

    /**
     * Sends the pre-write request with the application token. Code 10000 is only logged. Any other
     * code is shown after the busy message, and local failures show -1 for a null response, -2 for
     * JSON errors and -3 for other exceptions. A response without "code" shows nothing.
     */
    private void sendNfcPreWrite(final Context context, String deviceId, String token, String id, int type, String source) {
        String url = ApiUrls.NFC_PRE_WRITE(deviceId, id, type, source);
        Logger.i(TAG, "### url : " + url);
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url,
                "volley_nfc_pre_write", token, new JsonResponseCallback() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        String msg = CommonUtils.getResourceString(getActivity(),
                                R.string.beeba_make_card_system_is_busy_please_try_again_later);
                        if (response != null) {
                            if (response.has("code")) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 10000) {
                                        Logger.i(TAG, "预写卡成功");
                                    } else {
                                        CommonUtils.showTip(getActivity(), msg + "：" + code);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(getActivity(), msg + "：" + -2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(getActivity(), msg + "：" + -3);
                                }
                            }
                        } else {
                            CommonUtils.showTip(getActivity(), msg + "：" + -1);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(context, error);
                    }
                });
    }
}
