/*
 * Runs the Himalaya channel screen inside ChannelActivity. A pull-to-refresh home list carries a
 * header with the device card, an ad banner and a paged category grid. Second-level and topics
 * lists and a third-level channel view are added to firstLevelContainer on first use and then
 * switched by visibility. Replies from HimalayaApi, BeebaDataRequester, VipApi and CollectionApi
 * arrive as Messages on messageHandler, while home and classify JSON come through Volley callbacks
 * with a raw HTTP thread fallback. Navigation state is held in flags plus the classifyList stack,
 * and handleBack unwinds them from the topmost layer down.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.BuyGoodsActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.beeba.CategoryGridAdapter;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.beeba.HomeAssistant;
import cn.brilaro.app.beeba.SecondMenuSongListAdapter;
import cn.brilaro.app.adapter.HomeClassifyUnitAdapter;
import cn.brilaro.app.adapter.TopicsAdapter;
import cn.brilaro.app.callback.ThirdChannelCallback;
import cn.brilaro.app.constants.EventAction;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.imageload.BannerImageLoader;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.request.VolleyErrorHandler;

import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.MemberTokenRefresher;
import cn.brilaro.app.member.RegistrationAndSignInActivity;
import cn.brilaro.app.mycache.ViewPagerAdapter;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.HttpClient;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.BannerInfo;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.HttpStringBean;
import cn.brilaro.app.pojo.MutilClassifyInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.VipInfo;
import cn.brilaro.app.view.MyGridView;
import cn.brilaro.app.view.XmlyChannelView;
import cn.brilaro.app.beeba.MemberInfoStore;

import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.flurry.android.FlurryAgent;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.way.indicator.CirclePageIndicator;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜马拉雅页面
 */

public class XmlyFragment extends BasicFragment implements View.OnClickListener, MemberRequestHandler.MemberCallback,
        MemberRequestHandler.RefreshTokenListener, SecondMenuSongListAdapter.PlaySongListener, SecondMenuSongListAdapter.MenuActionCallback,
        CategoryGridAdapter.OnCategoryItemClickListener, ThirdChannelCallback {
    private static final String TAG = "XmlyFragment";

    /**
     * Ad endpoint asked for the top banner at start-up, on each pull refresh and on each banner
     * retry; updateBanner only acts on a reply whose place is app_index_head.
     */
    private static final String AD_HEAD_URL = "http://media.example/api/ads/app_index_head.json";

    /**
     * Number of tiles on one page of the category grid; it also fixes where the all-categories
     * tile is moved. With 23 items showClassifyPages builds ceil(23 / 10) = 3 pages.
     */
    private static final int PAGE_SIZE = 10;

    // 返回键处理
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Only ACTION_DOWN is acted on, so one back press runs handleBack once; returning true
            // consumes the back key so it goes no further, while every other key falls through
            // with false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        handleBack();
                        return true;
                }
            }
            return false;
        }
    };

    private LRecyclerView recyclerView;
    private  HomeClassifyUnitAdapter homeClassifyUnitAdapter;

    /**
     * 二级页面标题
     */
    private TextView titleView;

    /**
     * 设备信息
     */
    private View headerDeviceLayout;


    /**
     * Set when a second-level list is opened from a home module or its more entry; while set,
     * opening an album from that list logs the more-song-list event, and each return to the home
     * list clears it.
     */
    private boolean isHomeEntry;

    // 一级页面容器
    private LinearLayout firstLevelContainer;
    // 专辑内容显示的总布局
    private View secondLevelView;
    // 专题列表布局
    private View topicsView;

    /**
     * Error text of the second-level list; it doubles as a retry button that reloads currentUrl,
     * and shows the no-content hint when a reply is empty.
     */
    private TextView secondNetworkErrorView;
    private TextView topicsErrorView;

    // 栏目id
    private String classifyId = null;
    // 上一个 栏目id
    private String previousId = null;
    // 栏目title
    private String classifyTitle = null;
    // 专辑id
    private String albumId = null;
    // 数据接口绑定
    private BeebaDataRequester dataRequest;
    // 当前播放列表url
    private String playlistUrl;
    // 当前专辑页面url
    private String albumUrl;
    // 当前专辑标题
    private String albumTitle;
    // 当前栏目url
    private String currentUrl = null;
    // 当前volley请求标记
    private String requestTag;
    /**
     * Module list from the last home classify reply; it is replaced only by a non-empty parse, so
     * a failed or empty reply leaves the previous modules on screen.
     */
    private List<HomeClassifyItemBean> homeClassifyItems;

    // 是否进入二级页面标记
    public boolean inNestedCategory = false;

    //是否是精选专题
    public boolean isTopicMode = false;

    // 是否进入专题列表
    private boolean inTopicsPage = false;

    // 购买vip后等待显示成功提示
    private boolean payVipPending;

    /**
     * Items behind the category grid pages. Both the classify reply and the HimalayaApi category
     * reply overwrite it, and whichever arrives last decides the grid shown.
     */
    private List<HomeClassifyItemBean> classifySongItems;

    // 会员手机号
    private String memberPhone;
    private View titleContentView;
    private View rootView;

    /**
     * True once the user has gone from a second-level list into a deeper non-leaf category;
     * handleBack then pops classifyList instead of leaving the second-level view.
     */
    private boolean inSubLevel = false;
    /**
     * Position of the item tapped when descending, used to restore the scroll on back. One value
     * serves all depths, so it holds the most recent descent only.
     */
    private int listScrollPosition;
    private View footerView;
    private ListView songListView;
    private ImageView deviceTypeView;//音箱的图标
    private ImageView vipStateView;//VIP的状态
    private TextView deviceNameView;//设备的名称
    private ViewPager classifyPager;
    private CirclePageIndicator classifyIndicator;
    private ViewPagerAdapter pagerAdapter;

    private ListView topicsListView;
    private PullToRefreshListView secondPullListView;
    private PullToRefreshListView topicsPullListView;
    // 标题栏title
    private TextView topicsTitleView;
    // 专辑中的内容
    private SecondMenuSongListAdapter secondAdapter;
    private TopicsAdapter topicsAdapter;
    private boolean logoffReceiverActive = true;
    private TextView loadedHintView;
    // loading加载显示进度条
    private ProgressBar loadingProgress;
    /**
     * Collection state of the current album as set by the collection replies: true after a failed
     * or negative existence check, a limit error, a generic failure or an uncollect; false when
     * the album is found collected, newly collected or already existing.
     */
    private boolean isNotCollected = true;
    // 是否显示喜马拉雅三级页面
    private boolean thirdChannelShowing;
    // 等待对话框
    private CommonWaitDialog waitDialog;
    private HimalayaApi accessTokenRequester;
    /**
     * Read and cleared by dismissWaitDialogUnlessPending; while true, that method leaves the
     * dialog up for one existence-check reply.
     */
    private boolean waitDialogPending;
    /**
     * True between a successful showWaitDialog and dismissWaitDialog; the DISMISS_WAITDIALOG
     * branch cancels requests only while it is set.
     */
    private boolean waitDialogShowing;
    /**
     * Token retries made after the first failure; three retries give four attempts in all before
     * the failure tip. It is reset to zero on a token success while needsToken is true.
     */
    private int tokenRetryCount = 0;
    private VipApi vipStatusManager;
    /**
     * True until the first access token arrives; while true a token success loads the category
     * list and pull refresh asks for a token instead of the list. A token failure with no retries
     * left sets it back to true.
     */
    private boolean needsToken = true;
    /**
     * Set by handleTokenError to its caller's mode; the value 1 makes a later token success, once
     * needsToken is false, repeat requestCategoryList.
     */
    private int retryMode;
    // 标题栏背景色
    @ColorRes
    private int titleBarColor = R.color.bg_xmly_vip;
    /**
     * Failed VIP status fetches retried so far; after three retries it resets and the error hint
     * is shown.
     */
    private int vipRetryCount = 0;
    // 收藏歌单id
    private String collectionId;
    private MemberRequestHandler memberRequest;
    //首页轮播图
    private Banner topBanner;
    private List<BannerInfo.AdsBean> adsList;
    // 多级目录
    private ArrayList<MutilClassifyInfo> classifyList;
    // 播放数据上传
    private HomeAssistant beebaDataUploader;
    /**
     * Banner failures retried so far; the fourth failure in a row resets it and shows the error
     * tip, and any success resets it too.
     */
    private int bannerRetryCount = 0;

    /**
     * Main-thread Handler passed to the requester classes and the wait dialog; each reply is
     * routed by msg.what, and every branch ends by returning true so the message counts as
     * handled.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HimalayaApi.MSG_GET_CATEGORY_FAILURE:
                    Logger.e(TAG,"=====第一层：获取数据失败=====");
                    handleFirstLayerError(msg);
                    break;
                case HimalayaApi.MSG_GET_CATEGORY_SUCCESS://获取最外层数据
                    handleSongListResponse(msg);
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_FAILURE:
                    Logger.e(TAG, "加载第二层数据失败");
                    String error;
                    try {
                        // msg.obj is expected to be a String: null gives an empty tip, and a
                        // non-String lands in the catch, whose text becomes the tip instead.
                        error = msg.obj == null ? "" : (String) msg.obj;
                    } catch (Exception e) {
                        error = "加载失败, " + e.toString();
                    }
                    // The footer is hidden before the tip, then handleLoadFailure closes the wait
                    // dialog and clears the list of the current mode behind its error view.
                    setViewVisibility(footerView, View.INVISIBLE);
                    CommonUtils.showTip(getActivity(), error);
                    handleLoadFailure();
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS:
                    Logger.i(TAG,"加载第二层数据成功");
                    handleSecondLevelData(msg);
                    break;
                case HimalayaApi.MSG_GET_CATEGORY_HTTP_FAILURE:
                    Logger.e(TAG,"=====第一层：获取数据失败HTTP_RESPONSE_ENTITY=====");
                    handleDataFailure(msg);
                    break;
                case HimalayaApi.MSG_GET_TOKEN_SUCCESS: // 获取token成功
                    Logger.i(TAG, "获取 access_token 成功");
                    dismissWaitDialog();
                    // First token of this fragment: clear the flag and retry count, then load the
                    // category list. Otherwise the request came from handleTokenError, and only
                    // retryMode 1 replays the list request.
                    if (needsToken) {
                        needsToken = false;
                        tokenRetryCount = 0;
                        requestCategoryList();
                    } else if (retryMode == 1) {
                        requestCategoryList();
                    }
                    break;
                case HimalayaApi.MSG_GET_TOKEN_FAILURE: // 获取token失败
                    Logger.w(TAG, "获取 access_token 失败");
                    dismissWaitDialog();
                    // Retries only while the first token is still missing; with tokenRetryCount at
                    // 2 one more request goes out, at 3 the else runs. A token failure after the
                    // first success also lands in the else and re-arms needsToken, so the next
                    // pull refresh asks for a token again.
                    if (needsToken && tokenRetryCount < 3) {
                        tokenRetryCount++;
                        requestAccessToken();
                    } else {
                        needsToken = true;
                        CommonUtils.showTip(getActivity(), R.string.failed_to_initialize_please_open_to_try_again, Toast.LENGTH_LONG);
                    }
                    break;
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    // Arrives through the handler handed to the dialog in showWaitDialog; while
                    // the dialog is marked as showing, queued BeebaDataRequester calls are dropped
                    // before it closes.
                    if (waitDialogShowing) {
                        cancelRequests();
                        dismissWaitDialog();
                    }
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_BANNER_FAILURE:
                    // Retries reuse the same endpoint; three retries follow the first failure, and
                    // the fourth failure resets the count and shows msg.obj as a String.
                    if (bannerRetryCount < 3){
                        bannerRetryCount++;
                        requestBanner(AD_HEAD_URL,"top_banner");
                    }else {
                        bannerRetryCount = 0;
                        CommonUtils.showTip(getActivity(), (String) msg.obj);
                    }
                    break;
                case BeebaDataRequester.MSG_REQUES_GET_BANNER_SUCCESS:
                    bannerRetryCount = 0;
                    updateBanner((BannerInfo)msg.obj);
                    break;
                // Success resets the retry count so a later failure gets three fresh retries
                // before the hint.
                case 6000:// 获取vip状态成功
                    vipRetryCount = 0;
                    handleVipStatus(msg);
                    break;
                case 6001:// 获取vip状态失败
                    // dismissDeleteDialog sends the VIP status and purchased albums request again,
                    // so this branch is the retry; after three, msg.obj is shown as a String hint.
                    if (vipRetryCount < 3) {
                        vipRetryCount++;
                        dismissDeleteDialog();
                    }else {
                        vipRetryCount = 0;
                        String errorHint = (String) msg.obj;
                        CommonUtils.showTip(getActivity(), "获取vip状态" + errorHint);
                    }
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
                    Logger.e(TAG, "收藏歌单失败 ");
                    dismissWaitDialog();
                    String dVolleyErrorMsg = (String) msg.obj;
                    // The error text is searched for the two server codes named in the comments
                    // below; any other text, including an empty one, is appended to the generic
                    // failure string.
                    if (!TextUtils.isEmpty(dVolleyErrorMsg) && dVolleyErrorMsg.contains("41002")) {
                        // 歌单存在
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_existed, Toast.LENGTH_SHORT);
                        isNotCollected = false;
                    } else if (!TextUtils.isEmpty(dVolleyErrorMsg) && dVolleyErrorMsg.contains("41001")) {
                        // 歌单达到限制
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
                        isNotCollected = true;
                    } else {
                        ViewUtils.showCenterToast_String(getActivity(), CommonUtils.getResourceString(getActivity(), R.string.collection_song_list_failure) + dVolleyErrorMsg, Toast.LENGTH_SHORT);
                        isNotCollected = true;
                    }
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                    Logger.i(TAG, "收藏歌单成功");
                    // The reply carries the new collection id, kept in collectionId alongside the
                    // flag change below.
                    collectionId = (String) msg.obj;
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_song_list_success, Toast.LENGTH_SHORT);
                    isNotCollected = false;
                    break;
                case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                    // 取消收藏歌单失败
                    Logger.e(TAG, "取消收藏列表失败");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_failure, Toast.LENGTH_SHORT);
                    break;
                case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                    // 取消收藏歌单成功
                    Logger.i(TAG, "取消收藏列表成功");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_success, Toast.LENGTH_SHORT);
                    isNotCollected = true;
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE:
                    Logger.e(TAG, "检测歌单是否存在失败");
                    isNotCollected = true;
                    dismissWaitDialog();
                    // Each existence reply closes the dialog directly and then through
                    // dismissWaitDialogUnlessPending, which also clears waitDialogPending for the
                    // next check.
                    dismissWaitDialogUnlessPending();
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION:
                    //歌单已添加过，可以删除
                    Logger.i(TAG, "此歌单已收藏过");
                    // A found collection sends its id in msg.obj.
                    collectionId = (String) msg.obj;
                    dismissWaitDialog();
                    isNotCollected = false;
                    dismissWaitDialogUnlessPending();
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:
                    //歌单未添加过，可以添加
                    Logger.i(TAG, "此歌单未被收藏过");
                    dismissWaitDialog();
                    isNotCollected = true;
                    dismissWaitDialogUnlessPending();
                    break;
            }
            return true;
        }
    });
    // 注销及切换设备广播接收器
    private BroadcastReceiver logoffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are logged and dropped, since both checks below compare the
            // action.
            if(intent == null || intent.getAction() == null) {
                Logger.e(TAG, "can't excute onReceive");
                return;
            }
            if (intent.getAction().equals("LOG_OFF_SUCCESS")) {
                Logger.i(TAG, "收到注销广播");
                // Logoff only clears the flag; the lists on screen stay as they are.
                logoffReceiverActive = false;
            }

            // 切换设备后重新加载数据
            if (intent.getAction().equals("SWITCH_DEVICE")) {
                // A device switch reloads the category grid and the home modules through Volley;
                // the banner and access token are not requested again here.
                requestClassify();
                requestHomeClassify();
            }
        }
    };

    /**
     * 添加二级页面布局
     */
    private void addSecondView() {
        // Inflated with no parent and appended to firstLevelContainer at full size;
        // initSecondViews must run afterwards because it looks its views up from rootView.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.view_beeba_second, null);
        firstLevelContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 添加专题页面布局
     */
    private void addTopicsView() {
        // Same pattern as addSecondView; initTopicsViews must follow to find the views inside this
        // layout.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.view_beeba_select_topics, null);
        firstLevelContainer.addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 取消所有数据请求
     */
    private void cancelRequests() {
        // Only the BeebaDataRequester queue is cancelled here; Volley requests under requestTag
        // are cancelled separately in onDestroy.
        if (dataRequest != null) {
            dataRequest.cancleRequestQueue();
        }
    }

    /**
     * 移除Handler中的消息
     */
    private void releaseHandler() {
        // removeCallbacksAndMessages(null) drops every queued message and runnable; the field is
        // then nulled, so a second call does nothing.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * 根据标记关闭等待对话框
     */
    private void dismissWaitDialogUnlessPending() {
        // Whether or not the dialog is closed, the pending flag is cleared, so it covers a single
        // reply.
        if (!waitDialogPending) {
            dismissWaitDialog();
        }
        waitDialogPending = false;
    }

    /**
     * 默认轮播图
     */
    private List<Integer> getDefaultBannerImages() {
        // Three copies of one local drawable fill the banner until updateBanner swaps in server
        // images; adsList stays null until then, so taps on them are ignored.
        List<Integer> bannerImagesList = new ArrayList<>();
        bannerImagesList.add(R.drawable.banner1);
        bannerImagesList.add(R.drawable.banner1);
        bannerImagesList.add(R.drawable.banner1);
        return bannerImagesList;
    }

    /**
     * 获取会员手机号
     */
    private void loadMemberPhone() {
        // The store is created on first use; the phone is read again on every call so a login or
        // logoff made since then is picked up.
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
        memberPhone = memberInfo.getMemberPhone();
    }

    /**
     * 获取vip状态及已购专辑
     */
    private void dismissDeleteDialog() {
        // Sends the VIP status and purchased albums request with the stored phone and member
        // token; the VIP success and failure branches of messageHandler deal with the reply.
        if (vipStatusManager != null) {
            vipStatusManager.getVIPStatusAndPurchasedAlbums(getActivity(), messageHandler, memberPhone, memberInfo.getMemberAccessToken());
        }
    }

    /**
     * 通过http获取分类数据
     */
    private void requestClassifyByHttp() {
        // Fallback used when Volley reports an EOFException: a plain thread does a blocking GET,
        // then hands the outcome to the UI thread, where the views may be touched.
        new Thread() {
            @Override
            public void run() {
                String url = ApiUrls.BEEBA_CLASSIFY_VIEW();
                HttpStringBean bean = HttpClient.getStringData(url);
                int errorCode = bean.getStatus();
                if (errorCode == 200) {
                    final String response = bean.getResponse();
                    // When the fragment has been detached by the time the GET returns,
                    // getActivity() is null and the result is dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i(TAG, response);
                                dismissWaitDialog();
                                // The refresh header is stopped before parsing, so a JSON error
                                // still ends the pull refresh.
                                recyclerView.refreshComplete(0);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    handleClassifyResponse(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(getActivity(), "获取分类数据失败，" + e.getMessage());
                                }
                            }
                        });
                    }

                } else {
                    Logger.e(TAG, "HttpErrorCode:" + errorCode);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.refreshComplete(0);
                                dismissWaitDialog();
                                CommonUtils.showTip(getActivity(), "获取分类数据失败，" + errorCode);
                            }
                        });
                    }

                }
            }

            ;
        }.

                start();
    }

    /**
     * 通过http获取首页数据
     */
    private void requestHomeClassifyByHttp() {
        new Thread() {
            @Override
            public void run() {
                String url = ApiUrls.BEEBA_HOME_FM_AND_CLASSIFY_ITEM();
                HttpStringBean bean = HttpClient.getStringData(url);
                int errorCode = bean.getStatus();
                if (errorCode == 200) {
                    final String response = bean.getResponse();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i(TAG, response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Unlike the classify fallback, the refresh header stops only
                                    // after a successful parse, and the wait dialog is not
                                    // touched; a JSON error shows only the tip.
                                    parseHomeClassify(jsonObject);
                                    recyclerView.refreshComplete(0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showTip(getActivity(), "获取首页数据失败，" + e.getMessage());
                                }
                            }
                        });
                    }
                } else {
                    Logger.e(TAG, "HttpErrorCode:" + errorCode);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.refreshComplete(0);
                                CommonUtils.showTip(getActivity(), "获取分类数据失败，" + errorCode);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * 返回键处理
     */
    private void handleBack() {


        // Back is unwound from the topmost layer: the third-level channel first, then the
        // second-level stack, then the topics list, and only then does the activity leave this
        // channel.
        if (thirdChannelShowing) {
            // Only the xmly channel id is forwarded; the channel view handles its own back, and
            // this method stops here in every case.
            switch (channelID) {
                case "xmly":
                    if (xmlyView != null) {
                        xmlyView.handleBackKey();
                    }
                    break;
            }
            return;
        }
        if (inNestedCategory) {
            // Trace: home, category A, then non-leaf B pushes A's snapshot. Back pops A, restores
            // its title, url and items and scrolls to the saved position; the stack is then empty,
            // so the next back takes the else and hides the second-level view.
            if (inSubLevel) {
                int size = classifyList.size();
                if (size > 0) {
                    try {
                        MutilClassifyInfo info = classifyList.get(size - 1);
                        classifyId = info.getId();
                        classifyTitle = info.getTitle();
                        currentUrl = info.getUrl();
                        Logger.i(TAG, "多级返回标题：" + classifyTitle);
                        CommonUtils.showTextViewContent(titleView, classifyTitle);

                        List<SongInfo> data = info.getData();

                        secondAdapter.setItems(data);
                        secondAdapter.notifyDataSetChanged();
                        // setSelection runs only when the restored list is longer than the saved
                        // position; 5 items with position 7 leave the scroll at the top.
                        if (data.size() > listScrollPosition) {
                            songListView.setSelection(listScrollPosition);
                        }

                        CommonUtils.setViewVisibilityState(secondNetworkErrorView, View.GONE);
                        // Removed only after the restore succeeds; an exception above is logged
                        // and leaves the entry on the stack.
                        classifyList.remove(size - 1);
                    }catch (Exception d){
                        Logger.d(TAG,d.toString());
                    }
                } else {
                    inSubLevel = false;
                    // A list reached from the topics page returns to that page instead of the home
                    // list.
                    if (isTopicMode) {
                        inTopicsPage = true;
                        CommonUtils.setViewVisibilityState(topicsView, View.VISIBLE);
                    } else {
                        isHomeEntry = false;
                        CommonUtils.setViewVisibilityState(recyclerView, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(titleContentView, View.VISIBLE);
                    }
                    CommonUtils.setViewVisibilityState(secondLevelView, View.GONE);
                    inNestedCategory = false;

                }
            } else {
                if (isTopicMode) {
                    inTopicsPage = true;
                    CommonUtils.setViewVisibilityState(topicsView, View.VISIBLE);
                } else {
                    isHomeEntry = false;
                    CommonUtils.setViewVisibilityState(recyclerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(titleContentView, View.VISIBLE);
                }
                CommonUtils.setViewVisibilityState(secondLevelView, View.GONE);
                inNestedCategory = false;
            }
            return;
        }
        if (inTopicsPage) {
            isHomeEntry = false;
            CommonUtils.setViewVisibilityState(recyclerView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(titleContentView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(topicsView, View.GONE);
            isTopicMode = false;
            inTopicsPage = false;
            return;
        }

        // Last layer: the host is cast to ChannelActivity and asked to load fragment index 0.
        if (getActivity() != null) {
            ((ChannelActivity) getActivity()).loadFragment(0);
        }
    }

    /**
     * 加载失败处理
     */
    private void handleLoadFailure() {
        dismissWaitDialog();
        showListError();
    }

    /**
     * 清空列表并显示错误提示
     */
    private void showListError() {
        // Which list is cleared follows inTopicsPage, so the flag must match the visible page when
        // a failure arrives.
        if (inTopicsPage) {
            if (topicsAdapter != null) {
                topicsAdapter.clear();
                topicsAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(topicsErrorView, View.VISIBLE);
        } else {
            if (secondAdapter != null) {
                secondAdapter.clear();
                secondAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(secondNetworkErrorView, View.VISIBLE);
        }
    }

    /**
     * 播放歌单
     */
    private void playAll() {
        // Nothing plays without a connected device. While a play-influence task runs, the user
        // confirms first through a dialog given the method name and url; otherwise play starts at
        // index 0, then the upload and the ranking count follow.
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }
        String playUrl = playlistUrl;
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", null, "", playUrl, 0);
        } else {
            DeviceConnectManager.loadPlayListAndPlay(getActivity(), playUrl, 0);
            beebaDataUploader.upLoadData();
            reportPlayCount(albumId);
        }
    }

    /**
     * Called before every second-level request: shows the wait dialog, hides the current mode's
     * error view and clears its adapter; the list is redrawn later by handleSecondLevelData or
     * showListError.
     */
    private void prepareListLoad() {
        // 加载前清空列表
        showWaitDialog(R.string.loading_please_wait);

        if (inTopicsPage) {
            // 专题列表
            CommonUtils.setViewVisibilityState(topicsErrorView, View.GONE);
            if (topicsAdapter != null) {
                topicsAdapter.clear();
            }
        } else {
            CommonUtils.setViewVisibilityState(secondNetworkErrorView, View.GONE);
            // 第二级目录
            if (secondAdapter != null) {
                secondAdapter.clear();
            }
        }
    }


    /**
     * 获取token
     */
    private void requestAccessToken() {
        // The token branches of messageHandler decide what follows, including retries and the
        // category list load.
        if (accessTokenRequester != null) {
            accessTokenRequester.getAccessToken(getActivity(), messageHandler);
        }
    }

    /**
     * 请求分类列表
     */
    private void requestCategoryList() {
        if (accessTokenRequester != null) {
            accessTokenRequester.requesCategoryList(getActivity(), messageHandler);
        }
    }

    /**
     * 初始化二级页面
     */
    private void initSecondViews() {
        // Runs when the second-level layout is first added; the footer must exist before
        // addFooterView, and the adapter is kept across calls with this fragment as its play and
        // menu callback.
        initFooter(getActivity());
        if (secondAdapter == null) {
            secondAdapter = new SecondMenuSongListAdapter(getActivity());
            secondAdapter.setIPlaySongList3(this);
            secondAdapter.setCallBackHomeSecondAdapterMakeCard(this);
        }

        secondLevelView = rootView.findViewById(R.id.rlyt_beeba_second_content);
        secondPullListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_beeba_second_music);
        // Pull gestures are turned off; the wrapped ListView is used as a plain list.
        secondPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView = secondPullListView.getRefreshableView();
        songListView.setAdapter(secondAdapter);
        songListView.addFooterView(footerView, null, false);

        View layout = secondLevelView.findViewById(R.id.layout_subheading);
        titleView = (TextView) secondLevelView.findViewById(R.id.tv_title);
        ImageView backImage = (ImageView) secondLevelView.findViewById(R.id.iv_second_back);
        CommonUtils.setViewVisibilityState(layout, View.VISIBLE);

        backImage.setOnClickListener(this);

        secondNetworkErrorView = (TextView) rootView.findViewById(R.id.tv_beeba_second_network_error);
        secondNetworkErrorView.setOnClickListener(this);
        setSongListItemClick();
    }

    /**
     * Clicks on module items and their more entries both end in openSecondLevel or the album page;
     * the list state fields are set before the view switch reads them.
     */
    private void setClassifyClickListener() {
        homeClassifyUnitAdapter.setClassifyViewOnClickListener(new HomeClassifyUnitAdapter.OnClassifyClickListener() {
            @Override
            public void clickContentItem(HomeClassifyItemBean.SubclassBean subClass) {
                String id = subClass.getId();
                String title = subClass.getTitle();
                String url = subClass.getUrl();
                String action;
                // is_leaf "1" opens the album page directly, keeping the item's m3u url for
                // playAll; any other value opens it as a second-level category list.
                if (TextUtils.equals(subClass.getIs_leaf(),"1")){
                    action = "songList";
                }else {
                    action = "classify";
                }

                switch (action) {
                    case "songList":
                        // 进入歌单
                        albumUrl = url;
                        albumId = id;
                        playlistUrl = subClass.getM3u_url();

                        logHomeSongListEvent(title);
                        openBeebaAlbumFragment(albumId, albumUrl, subClass.getPay_type(), 6);
                        break;
                    case "classify":
                        // 进入分类列表
                        SongInfo songInfo = new SongInfo();
                        songInfo.setId(id);
                        songInfo.setTitle(title);
                        songInfo.setUrl(url);
                        // Marks a home entry so albums opened from the next list log the
                        // more-song-list event.
                        isHomeEntry = true;
                            openSecondLevel(songInfo);
                        break;
                }
            }

            @Override
            public void clickMore(HomeClassifyItemBean item) {
                // 每个模块入口
                String id = item.getId();
                String title = item.getTitle();
                String url = item.getUrl();
                isHomeEntry = true;
                logUnitEvent(title);

                SongInfo songInfo = new SongInfo();
                songInfo.setId(id);
                songInfo.setTitle(title);
                songInfo.setUrl(url);
                // The module titled 精选专题 switches to the topics layout: both flags are set before
                // openSecondLevel, which picks the layout from inTopicsPage.
                if (TextUtils.equals(title, "精选专题")) {
                    inTopicsPage = true;
                    isTopicMode = true;
                }
                openSecondLevel(songInfo);
            }
        });
    }

    /**
     * 设置返回键监听
     */
    private void focusRootView() {
        // The root view must be focusable and hold focus to receive key events; without this
        // keyListener never sees the back key.
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    @Override
    public void access_token_error() {
        // The member token was rejected: a refresh is started with the current request handler and
        // stored member info, and its outcome comes back through the volley_refresh_token
        // callbacks.
        MemberTokenRefresher.refreshToken(getActivity(), memberRequest, memberInfo);
    }

    @Override
    public void dismissWaitDialog() {
        // Closes only while the host ChannelActivity is running; the dialog is then dropped, so
        // the next showWaitDialog builds a new one. On a host that is not running nothing changes,
        // and waitDialogShowing stays true.
        if (waitDialog != null && getActivity() != null && ((ChannelActivity)getActivity()).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    @Override
    public void exitThirdChannelView() {
        // Called by the channel view when it exits: the home list and title bar come back, the bar
        // colour returns to the VIP colour, and the channel view is hidden and removed from the
        // container.
        thirdChannelShowing = false;
        CommonUtils.setViewVisibilityState(recyclerView, View.VISIBLE);
        CommonUtils.setViewVisibilityState(titleContentView, View.VISIBLE);
        titleBarColor = R.color.bg_xmly_vip;
        initImmersionBar();
        switch (channelID) {
            case "xmly":
                if (xmlyView != null) {
                    CommonUtils.setViewVisibilityState(xmlyView.getXmlyView(), View.GONE);
                    firstLevelContainer.removeView(xmlyView.getXmlyView());
                }
                break;
        }
    }

    @Override
    public void homeSecondAddFavorite(SongInfo info) {
        // albumId and albumTitle are overwritten with the tapped item before any check, so later
        // code sees this album even when the collect is refused.
        albumId = info.getId();
        albumTitle = info.getTitle();
        String song_count = info.getSong_count();
        loadMemberPhone();
        //增加收藏歌单：
        if (TextUtils.isEmpty(memberPhone)) {
            ViewUtils.showCenterToast_Int(getActivity(), R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
        } else {
            // Authority type 2 blocks the collect with a VIP hint whose text depends on
            // IS_XMLY_FREE_SHOW; other types send the request with the wait dialog up, and the
            // reply lands in the collection branches of messageHandler.
            int authorityType = ProtocolApi.getAlbumAuthorityType(info.getPay_type(), info.getId());
            if (authorityType == 2) {
                // vip权限,需要购买vip
                int stringId = VipApi.IS_XMLY_FREE_SHOW ? R.string.collect_after_enable_vip : R.string.collect_after_pay_vip;
                ViewUtils.showCenterToast_Int(getActivity(), stringId, Toast.LENGTH_SHORT);
            } else {
                showWaitDialog(R.string.being_processed_please_wait);
                Logger.i(TAG, "收藏歌单");
                CollectionApi.createCollectionListForMember(getActivity().getApplicationContext(), messageHandler, memberPhone,
                        memberInfo.getMemberAccessToken(), "list", albumTitle, "ecec", albumId, "",song_count);
            }
        }
    }

    @Override
    public void homeSecondMakeCard(final SongInfo info) {
        int payType = info.getPay_type();
        // makeCardRequest runs only when ProtocolApi grants this pay type the makecard right.
        if (ProtocolApi.isAuthorityEnable(getActivity(), payType, info.getId(), "makecard")) {
            makeCardRequest(info.getId());
        }
    }

    @Override
    public void homeSecondSongListExist(SongInfo songInfo) {
        if (songInfo != null) {
            albumId = songInfo.getId();
            // The phone is reloaded before the check so it uses the current member; the reply sets
            // isNotCollected and, when found, collectionId in messageHandler.
            loadMemberPhone();
            // 检测是否收藏过
            songListExistForMember(messageHandler, "ecec", albumId, memberPhone, memberInfo.getMemberAccessToken(), classifyId);
        }
    }

    @Override
    public void initImmersionBar() {
        // Applies titleBarColor to the title bar and the status bar; callers set the field first,
        // white for the third-level channel and bg_xmly_vip on return.
        CommonUtils.setBackgroundResource(titleContentView, titleBarColor);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .fitsSystemWindows(true)
                .statusBarColor(titleBarColor)
                .init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buy page is started with request code 1111, but only result code 1112 is checked
        // here; it marks the purchase as pending and fetches the VIP status again, so
        // handleVipStatus shows the success dialog.
        if (resultCode == 1112) {
            Logger.i(TAG, "收到购买喜马拉雅vip成功");
            payVipPending = true;
            dismissDeleteDialog();
        }
    }

    @Override
    public void onCategoryItemClick(HomeClassifyItemBean mutilClassifyInfo, int position) {
        // The all-categories tile only logs; every other tile hides the home list and opens the
        // third-level channel view under the xmly channel id.
        if (mutilClassifyInfo == null) return;
        String title = mutilClassifyInfo.getTitle();
        logMainSelectEvent(title);
        logCategoryEvent(title);
        if (!TextUtils.equals(title, "全部分类")) {
            CommonUtils.setViewVisibilityState(recyclerView, View.GONE);
            CommonUtils.setViewVisibilityState(titleContentView, View.GONE);
            thirdChannelShowing = true;
            channelID = "xmly";
            showXmlyThirdChannel(mutilClassifyInfo, firstLevelContainer);
        }
    }

    @Override
    public void onClick(View v) {
        // The back icons of the home title and the second-level view share handleBack; the retry
        // texts reload currentUrl under the title already on screen.
        switch (v.getId()) {
            case R.id.iv_second_back:
            case R.id.iv_back_channel:
                handleBack();
                break;
            case R.id.btn_enable:
                Intent intent = new Intent(getActivity(), BuyGoodsActivity.class);
                intent.putExtra("key_vip_type", "xmly");
                startActivityForResult(intent, 1111);
                break;
            case R.id.tv_beeba_second_network_error:
            case R.id.tv_beeba_topics_network_error:
                loadClassify(currentUrl);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: helpers are created before initViews, the views before the VIP check that
        // hides headerDeviceLayout, and all of them before the first requests, whose replies write
        // into the views.
        rootView = inflater.inflate(R.layout.fragment_xmly, container, false);
        loadMemberPhone();
        memberRequest = new MemberRequestHandler(getActivity());
        memberRequest.setIBeebaBasicNetworkData(this);
        beebaDataUploader = new HomeAssistant(getActivity());
        dataRequest = new BeebaDataRequester();
        accessTokenRequester = new HimalayaApi();
        vipStatusManager = new VipApi();
        initViews(rootView, inflater, container);
        focusRootView();

        // A VIP hides the device card and uses a white bar; otherwise the card shows under
        // titleBarColor.
        if (VipApi.IS_XMLY_VIP) {
            CommonUtils.setViewVisibilityState(headerDeviceLayout, View.GONE);
            setTitleBarColor(R.color.white);
        } else {
            CommonUtils.setViewVisibilityState(headerDeviceLayout, View.VISIBLE);
            setTitleBarColor(titleBarColor);
        }
        updateDeviceViews();

        // Start-up requests are the token (which then loads the category list), the banner and the
        // home modules; the receiver is registered last.
        requestAccessToken();
        requestBanner(AD_HEAD_URL,"top_banner");
        requestHomeClassify();
        registerStatusReceiver(logoffReceiver);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released and its click listener cleared so it stops calling into this
        // fragment.
        if (topBanner != null) {
            topBanner.releaseBanner();
            topBanner.setOnBannerListener(null);
        }

        releaseHandler();

        cancelRequests();
        if (rootView != null) {
            rootView.setOnKeyListener(null);
            keyListener = null;
        }
        inNestedCategory = false;
        // Only the tag held in requestTag is cancelled, which is whichever of the classify or home
        // request was started last.
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
        // Wrapped so a receiver that was never registered, or a detached activity, only prints the
        // exception.
        try {
            getActivity().unregisterReceiver(logoffReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissWaitDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("XmlyFragment");
        dismissWaitDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics is paired: the page starts here and ends in onPause.
        MobclickAgent.onPageStart("XmlyFragment");
        // A static login flag on RegistrationAndSignInActivity re-arms logoffReceiverActive once;
        // clearing it keeps later resumes from repeating this.
        if (RegistrationAndSignInActivity.isUserLoginSuccess) {
            logoffReceiverActive = true;
            RegistrationAndSignInActivity.isUserLoginSuccess = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void play_song_list_3(SongInfo songInfo) {
        // Adapter play callback: the item's m3u url becomes the playlist before playAll checks the
        // device.
        playlistUrl = songInfo.getM3u_url();
        playAll();
    }

    @Override
    public void volley_logged_off_success() {
        super.volley_logged_off_success();
        logoffReceiverActive = false;
    }

    @Override
    public void volley_refresh_token_error() {
        Logger.e(TAG, "刷新token失败");
        // When the refresh fails, the member is logged off with the stored phone and token;
        // nothing happens without memberRequest or memberInfo.
        if (memberRequest != null) {
            if (memberInfo != null) {
                memberRequest.volley_logged_off(getActivity(), memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken());
            }
        }
    }

    @Override
    public void volley_refresh_token_exception() {
        Logger.e(TAG, "刷新token网络异常");
    }

    @Override
    public void volley_refresh_token_success() {
        Logger.i(TAG, "刷新token成功");
    }

    private void requestSecondLevel(String urlId) {
        // prepareListLoad must run first so the old list and error view are cleared and the dialog
        // is up before the reply arrives.
        prepareListLoad();

        if (dataRequest != null) {
            dataRequest.requestBeeBaSecond(getActivity(), messageHandler, urlId);
        }
    }

    // 分类点击打点
    private void logCategoryEvent(String url) {
        Logger.i(TAG, "点击分类条目：" + url);
        Map<String, String> param = new HashMap<>();
        param.put("CategoryTitle", url);
        FlurryAgent.logEvent("XmlyCategory", param);
    }

    // 二级菜单、三级菜单点击 自定义事件打点
    private void logMoreSongListEvent(String title) {
        Logger.i(TAG, "点击模块入口：" + title);
        Map<String, String> param = new HashMap<>();
        param.put("XmlyMoreSongListTitle", title);
        FlurryAgent.logEvent("XmlyMoreSongList", param);
    }

    // 首页歌单点击 自定义事件打点
    private void logHomeSongListEvent(String title) {
        Logger.i(TAG, "点击首页歌单：" + title);
        Map<String, String> param = new HashMap<>();
        param.put("XmlySongListTitle", title);
        FlurryAgent.logEvent("XmlyHomeSongList", param);
    }

    // 单元模块入口
    private void logUnitEvent(String title) {
        Logger.i(TAG, "点击首页模块入口：" + title);
        Map<String, String> param = new HashMap<>();
        param.put("XmlyUnitTitle", title);
        FlurryAgent.logEvent("XmlyUnit", param);
    }

    // 统计排行榜播放次数
    private void reportPlayCount(String sheetId) {
        if (memberRequest != null) {
            // Counts one play of this sheet under type list; skipped when memberRequest is null.
            memberRequest.volley_statistics_ranking_list_play_count(getActivity(),  "list", sheetId);
        }
    }

    private void logMainSelectEvent(String title) {
        Map<String, String> param = new HashMap<>();
        param.put("MainClassName", title);
        FlurryAgent.logEvent("XmlyMainSelectOne", param);
    }

    // 设置标题栏背景色
    private void setTitleBarColor(@ColorRes int color) {
        // Same chain as initImmersionBar, but with an explicit colour, leaving titleBarColor
        // untouched.
        CommonUtils.setBackgroundResource(titleContentView, color);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .fitsSystemWindows(true)
                .statusBarColor(color)
                .init();
    }

    /**
     * 第一层数据获取失败提示
     */
    private void handleFirstLayerError(Message msg) {
        dismissWaitDialog();

        // msg.obj carries the HTTP status as an Integer; 500 and above shows the network-exception
        // tip, anything lower shows the server-access text with the code, so 404 ends in " : 404".
        final int errorCode = (int) msg.obj;
        if (errorCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            CommonUtils.showTip(getActivity(), R.string.network_exception_click_reload);
        } else {
            // 请求错误
            String string = CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server);
            CommonUtils.showTip(getActivity(), string + " : " + errorCode);
        }
    }

    // 数据获取失败,检查access_token
    private void handleDataFailure(Message msg) {
        dismissWaitDialog();
        // Mode 1 asks handleTokenError to replay the category list if the failure turns out to be
        // an invalid token.
        handleTokenError(msg, 1);
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog(int stringId) {
        // A dialog is built only when none exists, and shown only while the host ChannelActivity
        // runs; messageHandler is handed to it, and that handler's DISMISS_WAITDIALOG branch
        // cancels requests.
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null && ((ChannelActivity)getActivity()).isActivityRun()) {
            waitDialog.showWaitDialog(messageHandler, stringId);
            waitDialogShowing = true;
        }
    }

    private void requestBanner(String adhead,String s) {
        //获取轮播图数据
        if (dataRequest != null) {
            // The reply comes back as a banner success or failure message, and the failure branch
            // calls this method again for its retries.
            dataRequest.requestBannerData(getActivity(), messageHandler, adhead );
        }
    }

    private void parseHomeClassify(JSONObject response) {
        // The adapter keeps its old modules when the parse returns null or an empty list.
        homeClassifyItems = HomeClassifyParser.get_home_classifyItem(response);

        if (homeClassifyItems != null && homeClassifyItems.size() > 0) {
            Logger.d(TAG, "分类栏目:"+homeClassifyItems.size());
            homeClassifyUnitAdapter.setItems(homeClassifyItems);
            homeClassifyUnitAdapter.notifyDataSetChanged();
        }
    }

    private void makeCardRequest(String id) {
        FragmentActivity context = getActivity();
        // Needs a connected device that supports card writing. The first-use hint dialog shows
        // while its preference is false but does not stop the request; an empty device id ends
        // with a tip instead.
        if (DeviceConnectManager.isConnectDevice(context) && ProtocolApi.isSupportMakeCard(context)) {
            if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
                showMakeCardDialog();
            }
            String deviceId = ProtocolApi.getDeviceID();
            String tokenType = ProtocolApi.getTokenApplication(context);
            if (TextUtils.isEmpty(deviceId)) {
                CommonUtils.showTip(context, "设备id为空！");
            } else {
                // The album id fills the page slot with a page count of 1.
                requestNfcPreWrite(context, deviceId, tokenType, id, 1, "3");
            }
        }
    }

    // 二层级数据
    private void handleSecondLevelData(Message msg) {
        dismissWaitDialog();
        // A null message shows the error state; a null list returns with the dialog gone and the
        // list unchanged.
        if (msg == null) {
            showListError();
            return;
        }
        List items = (List) msg.obj;
        if (items == null) {
            return;
        }
        // The target list follows inTopicsPage. An empty list clears that adapter and turns its
        // error text into the no-content retry hint; otherwise the items replace the adapter's and
        // the error view hides.
        if (inTopicsPage) {
            if (items.size() == 0) {
                CommonUtils.showTip(getActivity(), "数据为空");
                showListError();
                String string = CommonUtils.getResourceString(getActivity(), R.string.no_content_click_retry);
                CommonUtils.showTextViewContent(topicsErrorView, string);
                return;
            }

            CommonUtils.setViewVisibilityState(topicsErrorView, View.GONE);
            if (topicsAdapter != null) {
                topicsAdapter.setItems(items);
                topicsAdapter.notifyDataSetChanged();
            }


            CommonUtils.setViewVisibilityState(topicsListView, View.VISIBLE);

        } else {
            if (items.size() == 0) {
                CommonUtils.showTip(getActivity(), "数据为空");
                showListError();
                String string = CommonUtils.getResourceString(getActivity(), R.string.no_content_click_retry);
                CommonUtils.showTextViewContent(secondNetworkErrorView, string);
                return;
            }

            CommonUtils.setViewVisibilityState(secondNetworkErrorView, View.GONE);
            if (secondAdapter != null) {
                secondAdapter.setItems(items);
                secondAdapter.notifyDataSetChanged();
            }

            CommonUtils.setViewVisibilityState(songListView, View.VISIBLE);
        }
    }

    private void handleSongListResponse(Message msg) {
        dismissWaitDialog();

        // Category reply from HimalayaApi: each SongInfo becomes a grid bean with id, cover url
        // and title, replacing classifySongItems before the pages are rebuilt; a null or empty
        // list only shows a tip.
        ArrayList<SongInfo> infos = (ArrayList<SongInfo>) msg.obj;
        if (infos != null && infos.size() > 0) {
            classifySongItems = new ArrayList<>();
            for (SongInfo info : infos) {
                HomeClassifyItemBean bean = new HomeClassifyItemBean();
                bean.setId(info.getId());
                bean.setImg(info.getCover_url());
                bean.setTitle(info.getTitle());
                classifySongItems.add(bean);
            }
            showClassifyPages();
        } else {
            CommonUtils.showTip(getActivity(), "没有获取到相应内容");
        }
    }

    private void initFooter(Context context) {
        if (context != null) {
            // Built only when a context is given; with none, the footer and its hint views stay as
            // they were.
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            loadedHintView = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            loadingProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    @SuppressLint("CutPasteId")
    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
        firstLevelContainer = (LinearLayout) view.findViewById(R.id.llyt_beeba_first_view);
        titleContentView = view.findViewById(R.id.layout_title_content);

        //返回上级
        view.findViewById(R.id.iv_back_channel).setOnClickListener(this);
        TextView title2 = (TextView) view.findViewById(R.id.tv_home_title);
        CommonUtils.showTextViewContent(getActivity(), title2, R.string.himalaya);

        recyclerView = (LRecyclerView) view.findViewById(R.id.rv_classify_home);
        // Head and foot views are inflated against container for layout params but not attached;
        // LRecyclerViewAdapter places them around the module list.
        View headView = inflater.inflate(R.layout.layout_xmly_head, container, false);
        View footView = inflater.inflate(R.layout.layout_home_foot, container, false);
        headerDeviceLayout = headView.findViewById(R.id.layout_device);
        deviceTypeView = (ImageView) headView.findViewById(R.id.iv_device_type);
        vipStateView = (ImageView) headView.findViewById(R.id.iv_vip_state);
        deviceNameView = (TextView) headView.findViewById(R.id.tv_device_name);
        Button btnEnable = (Button) headView.findViewById(R.id.btn_enable);
        btnEnable.setOnClickListener(this);

        //首页轮播图
        topBanner = (Banner) headView.findViewById(R.id.top_banner);
        topBanner.setImageLoader(new BannerImageLoader());
        topBanner.setIndicatorGravity(6);
        topBanner.setImages(getDefaultBannerImages());
        topBanner.start();
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // adsList is null until a server banner arrives, so taps on the default images are
                // ignored; the position indexes adsList directly.
                if (adsList != null) {
                    BannerInfo.AdsBean ads = adsList.get(position);
                    handleBannerClick(ads);
                }
            }
        });
        // 轮播图下的分类入口(9宫格)
        classifyPager = (ViewPager) headView.findViewById(R.id.vp_classify);
        classifyPager.setClickable(false);
        classifyIndicator = (CirclePageIndicator) headView.findViewById(R.id.classify_indicator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //适配器
        homeClassifyUnitAdapter = new HomeClassifyUnitAdapter(getActivity());
        // The module adapter is wrapped so the header, footer and refresh header scroll with the
        // list.
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(homeClassifyUnitAdapter);
        mLRecyclerViewAdapter.addHeaderView(headView);
        mLRecyclerViewAdapter.addFooterView(footView);
        mLRecyclerViewAdapter.setRefreshHeader(new ArrowRefreshHeader(getActivity()));
        //添加刷新监听
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull refresh reloads the banner and home modules, and the grid either through a token
        // request while none has arrived yet or straight through the category list.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestBanner(AD_HEAD_URL, "top_banner");
                if (needsToken) {
                    requestAccessToken();
                } else {
                    requestCategoryList();
                }
                requestHomeClassify();
            }
        });

        // setClassifyClickListener needs homeClassifyUnitAdapter, so it must stay after the
        // adapter is built.
        setClassifyClickListener();
    }


    /**
     * 处理VIP状态
     *
     * @param msg 为套餐列表
     */
    private void handleVipStatus(Message msg) {
        // 判断VIP状态更新UI
        if (VipApi.IS_XMLY_VIP) {
            // 如果是vip刷新页面
            CommonUtils.setViewVisibilityState(headerDeviceLayout, View.GONE);
            // The layout follows the static IS_XMLY_VIP flag; msg.obj is only read for the
            // purchase dialog.
            setTitleBarColor(R.color.white);
            // After a purchase the dialog shows the last_date of the last xmly entry in the list,
            // or an empty string when none matches, and the pending flag is cleared so it shows
            // once.
            if (payVipPending) {
                String lastDate = "";
                List<VipInfo> vipInfoList = (List<VipInfo>) msg.obj;

                if (vipInfoList != null && vipInfoList.size() > 0) {
                    for (VipInfo vipInfo : vipInfoList) {
                        if (TextUtils.equals(vipInfo.getVip_type(), "xmly")) {
                            lastDate = vipInfo.getLast_date();
                        }
                    }
                }
                if (getActivity() != null && getActivity() instanceof BasicActivity) {
                    ((BasicActivity) getActivity()).showPayVipSuccessDialog(lastDate);
                }
                payVipPending = false;
            }
        } else {
            CommonUtils.setViewVisibilityState(headerDeviceLayout, View.VISIBLE);
            setTitleBarColor(titleBarColor);
        }
    }

    /*
    * 设备状态
    */
    private void updateDeviceViews() {
        // The icon is picked by the first letter of the product id: B, C and D have their own
        // icons, anything else including an empty id gets the m icon; C12 gives iv_xmly_vip_c.
        String xmlyType = ProtocolApi.getProductIDOrEmpty();
        String deviceName = ProtocolApi.getDeviceName();
        CommonUtils.showTextViewContent(deviceNameView, deviceName);
        if (xmlyType.startsWith("B")) {
            CommonUtils.setImageResource(deviceTypeView, R.drawable.iv_xmly_vip_b);
        } else if (xmlyType.startsWith("C")) {
            CommonUtils.setImageResource(deviceTypeView, R.drawable.iv_xmly_vip_c);
        } else if (xmlyType.startsWith("D"))
        {
            CommonUtils.setImageResource(deviceTypeView, R.drawable.iv_xmly_vip_d);
        } else {
            CommonUtils.setImageResource(deviceTypeView, R.drawable.iv_xmly_vip_m);
        }
    }

    /**
     * The argument goes straight to requestSecondLevel, and callers pass currentUrl. The title
     * goes to the topics or second-level title view by inTopicsPage.
     */
    private void loadClassify(String classifyId) {
        //栏目名字
        Logger.i(TAG, "二级标题：" + classifyTitle);

        if (inTopicsPage) {
            CommonUtils.showTextViewContent(topicsTitleView, classifyTitle);//标题
        } else {
            CommonUtils.showTextViewContent(titleView, classifyTitle);//标题
        }
        requestSecondLevel(classifyId);
    }

    private void updateBanner(BannerInfo banner) {
        if (banner == null) {
            return;
        }
        String place = banner.getPlace();
        List<BannerInfo.AdsBean> ads = banner.getAds();
        // Only the app_index_head place is handled. adsList and the images change only when the
        // ads list is non-empty, and an ad with an empty image url adds no image.
        if (TextUtils.isEmpty(place)) {
            return;
        }
        switch (place) {
            case "app_index_head":

                List<String> fileList = new ArrayList<>();
                if (ads != null && ads.size() > 0) {
                    adsList = ads;
                    for (BannerInfo.AdsBean ad : adsList) {
                        String filePath = ad.getImg_url();
                        if (!TextUtils.isEmpty(filePath)) {
                            fileList.add(filePath);
                        }
                    }
                    topBanner.update(fileList);
                }
                break;
        }
    }

    /**
     * 首页轮播图点击回调
     */
    private void handleBannerClick(BannerInfo.AdsBean ads) {
        if (ads == null) {
            CommonUtils.showTip(getActivity(), "该轮播图数据为空");
            return;
        }

        String subtitle = ads.getSubtitle();
        String params = ads.getParams();
        String action = ads.getAction();
        // Each action reads params differently: a web url for appweb and browserweb, an album url
        // for the two list actions, and a JSON object for thirdapp.
        switch (action) {
            case "appweb":
                if (!TextUtils.isEmpty(params)) {
                    ((ChannelActivity) getActivity()).loadFragment(JsWebViewFragment.generateBundle(params, subtitle, 6), 12);
                } else {
                    CommonUtils.showTip(getActivity(), "网页链接为空");
                }
                break;
            case "ececlist":
                if (!TextUtils.isEmpty(params)) {
                    albumUrl = params;
                    // The album id is the text between the last '/' and the last '_', so params
                    // ending in /list/42_9.html gives 42; paylist does the same with pay type 2
                    // where ececlist uses 0.
                    albumId = params.substring(params.lastIndexOf("/") + 1, params.lastIndexOf("_")); // 歌单id
                    openBeebaAlbumFragment(albumId, albumUrl, 0, 6);
                }
                break;
            case "paylist":
                if (!TextUtils.isEmpty(params)) {
                    albumUrl = params;
                    albumId = params.substring(params.lastIndexOf("/") + 1, params.lastIndexOf("_")); // 歌单id
                    openBeebaAlbumFragment(albumId, albumUrl, 2, 6);
                }
                break;
            case "thirdapp":
                String httpUrl = null;
                JSONObject object;
                // thirdapp tries actionUrl as a browsable VIEW intent; on any failure, such as bad
                // JSON or no activity to handle it, httpUrl opens in the browser when it is a web
                // url. If the JSON itself fails to parse, httpUrl is still null and nothing opens.
                try {
                    object = new JSONObject(params);
                    httpUrl = object.optString("httpUrl");
                    String actionUrl = object.optString("actionUrl");

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(actionUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isWebUrl(httpUrl)) {
                        CommonUtils.openBrowser(getActivity(), httpUrl);
                    }
                }
                break;
            case "browserweb":
                // Only http or https params open the browser; anything else is ignored without a
                // tip.
                if (isWebUrl(params)) {
                    CommonUtils.openBrowser(getActivity(), params);
                }
                break;
            default:
                CommonUtils.showTip(getActivity(), "未知轮播图数据类型");
                break;
        }
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void handleTokenError(Message msg, int model) {
        int errorCode = 0;
        // A null message leaves errorCode at 0, which shows the server-access tip with " : 0".
        // Only HimalayaApi.ERROR_TOKEN_INVALID starts a new token request, remembering model in
        // retryMode.
        if (msg != null) {
            errorCode = (int) msg.obj;
        }
        if (errorCode == HimalayaApi.ERROR_TOKEN_INVALID) {
            Logger.w(TAG, "access_token无效或者已过期，开始重新获取");
            retryMode = model;
            requestAccessToken();
        } else {
            // 请求错误
            String string = CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server);
            CommonUtils.showTip(getActivity(), string + " : " + errorCode);
        }
    }

    private void handleClassifyResponse(JSONObject response) {
        FragmentActivity activity = getActivity();
        if(activity == null) return;
        classifySongItems = HomeClassifyParser.get_home_classifyItem(response);
        if (classifySongItems != null && classifySongItems.size() > 0) {
            // “全部分类”放到第一页的最后一个
            HomeClassifyItemBean itemBean = null;
            // The all-categories tile is moved to the end of the first page. Breaking right after
            // remove keeps the for-each iterator from advancing over the changed list.
            for (HomeClassifyItemBean bean:classifySongItems) {
                String id = bean.getTitle();
                if (TextUtils.equals(id, "全部分类")) {
                    classifySongItems.remove(bean);
                    itemBean = bean;
                    break;
                }
            }
            if (itemBean != null) {
                // With 15 items, 14 remain after removal and the tile goes to index 9, the last
                // cell of page one; with 6 items it is appended at index 5, the end of the only
                // page.
                if (classifySongItems.size() >= PAGE_SIZE) {
                    classifySongItems.add(PAGE_SIZE - 1, itemBean);
                } else {
                    classifySongItems.add(itemBean);
                }
            }
            showClassifyPages();
        } else {
            CommonUtils.showTip(activity, "分类数据为空");
        }
    }

    /**
     * 分页显示分类宫格
     */
    private void showClassifyPages() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        if (classifySongItems == null || classifySongItems.size() <= 0) return;
        // The page count rounds up: 10 items give 1 page, 11 give 2. Every page's adapter gets the
        // full list together with its page index and PAGE_SIZE.
        double ceil = Math.ceil(1.0 * classifySongItems.size() / (double) PAGE_SIZE);
        int pageCount = (int) ceil;
        //每页GridView的 List
        ArrayList<View> gridViewList = new ArrayList<>();
        for (int page = 0; page < pageCount; page++) {
            View rootView = View.inflate(activity, R.layout.item_classify_page_list, null);
            GridView gridView = (MyGridView) rootView.findViewById(R.id.gv_song_list);
            CategoryGridAdapter gvAdapter = new CategoryGridAdapter(activity, classifySongItems, page, PAGE_SIZE);
            gvAdapter.setListener(this);
            gridView.setAdapter(gvAdapter);
            gridViewList.add(rootView);
        }
        // The pager adapter is made once and the indicator bound then; later calls swap in the new
        // page views and set the adapter again so the pager rebuilds its pages.
        if (pagerAdapter == null) {
            pagerAdapter = new ViewPagerAdapter(gridViewList);
            classifyPager.setAdapter(pagerAdapter);
            classifyIndicator.setViewPager(classifyPager);
        } else {
            pagerAdapter.setViews(gridViewList);
            pagerAdapter.notifyDataSetChanged();
            classifyPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * 二级列表条目点击
     */
    private void setSongListItemClick() {
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the ListView's own adapter, which wraps secondAdapter once
                // the footer is added; the footer was added with null data and not selectable, so
                // it never reaches onSongItemClick.
                SongInfo info = (SongInfo) songListView.getAdapter().getItem(position);
                if (info == null) return;

                onSongItemClick(position, info);
            }
        });
    }

    /**
     * 专题列表条目点击
     */
    private void setTopicsItemClick() {
        topicsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SongInfo info = (SongInfo) topicsListView.getAdapter().getItem(position);
                if (info == null) return;

                onSongItemClick(position, info);
            }
        });

    }

    /**
     * Swaps the footer spinner for the fully-loaded text.
     */
    private void showFullyLoaded() {
        CommonUtils.setViewVisibilityState(loadingProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), loadedHintView, R.string.has_been_fully_loaded);
    }

    /**
     * 初始化专题页面
     */
    private void initTopicsViews() {
        // The adapter is kept if it already exists; the views are looked up after addTopicsView
        // placed the layout.
        if (topicsAdapter == null) {

            topicsAdapter = new TopicsAdapter(getActivity());
        }

        topicsView = rootView.findViewById(R.id.rlyt_beeba_topics_content);
        topicsPullListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_beeba_topics);
        topicsPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        topicsListView = topicsPullListView.getRefreshableView();
        topicsListView.setAdapter(topicsAdapter);
        topicsTitleView = (TextView) topicsView.findViewById(R.id.tv_topics_title);
        ImageView backImage = (ImageView) topicsView.findViewById(R.id.iv_topics_back);
        backImage.setOnClickListener(this);

        topicsErrorView = (TextView) rootView.findViewById(R.id.tv_beeba_topics_network_error);
        topicsErrorView.setOnClickListener(this);

        setTopicsItemClick();
    }

    private void requestClassify() {
        // requestTag is shared with requestHomeClassify; the value set last is the one onDestroy
        // cancels.
        requestTag = "volley_category_data";
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), ApiUrls.BEEBA_CLASSIFY_VIEW(), requestTag, new JsonResponseCallback() {
            @Override
            public void onMyError(VolleyError arg0) {
                Logger.e(TAG, "### VolleyError2: " + arg0.toString());
                // Only an error whose message is exactly java.io.EOFException retries through the
                // raw HTTP thread; every other error closes the dialog, shows the hint and ends
                // the refresh.
                if("java.io.EOFException".equals(arg0.getMessage())){
                    android.util.Log.e(TAG, "获取分类数据EOFException");
                    requestClassifyByHttp();
                }else {
                    dismissWaitDialog();
                    String errorHint = VolleyErrorHandler.errorHint(arg0);
                    CommonUtils.showTip(getActivity(), "获取分类" + errorHint);
                    recyclerView.refreshComplete(0);
                }
            }

            @Override
            public void onMySuccess(JSONObject arg0) {
                Logger.i(TAG, arg0.toString());
                dismissWaitDialog();
                handleClassifyResponse(arg0);
                recyclerView.refreshComplete(0);
            }
        });
    }

    private void requestHomeClassify() {
        requestTag = "volley_home_classify";
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), ApiUrls.BEEBA_HOME_FM_AND_CLASSIFY_ITEM(), requestTag, new JsonResponseCallback() {
            @Override
            public void onMyError(VolleyError arg0) {
                Logger.e(TAG, "### VolleyError2: " + arg0.getMessage());
                if("java.io.EOFException".equals(arg0.getMessage())){
                    android.util.Log.e(TAG, "获取首页数据EOFException");
                    requestHomeClassifyByHttp();
                }else {
                    String errorHint = VolleyErrorHandler.errorHint(arg0);
                    CommonUtils.showTip(getActivity(), "获取首页" + errorHint);
                    recyclerView.refreshComplete(0);
                }
            }

            @Override
            public void onMySuccess(JSONObject arg0) {
                Logger.i(TAG, arg0.toString());
                // Unlike the classify request, neither branch here touches the wait dialog.
                parseHomeClassify(arg0);
                recyclerView.refreshComplete(0);
            }
        });
    }

    /**
     * Factory that only attaches the bundle as the fragment's arguments.
     */
    public static XmlyFragment newInstance(Bundle bundle) {
        XmlyFragment fragment = new XmlyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 列表条目点击,进入歌单或下一级分类
     */
    private void onSongItemClick(int position, final SongInfo info) {
        if (info == null) return;
        // list_is_leaf "1" opens the album page and clears collectionId; any other value descends
        // one level.
        String content = info.getList_is_leaf();
        if (TextUtils.equals(content, "1")) {
            // 进入歌单
            inTopicsPage = false;
            albumId = info.getId();
            albumTitle = info.getTitle();
            albumUrl = info.getUrl();
            playlistUrl = info.getM3u_url();
            collectionId = "";

            if (isHomeEntry){
                logMoreSongListEvent(albumTitle);
            }
            openBeebaAlbumFragment(albumId, albumUrl, info.getPay_type(), 6);

        } else {
            // 进入分类
            Logger.i(TAG, "再次进入二级目录");
            // From the topics page the second-level layout is shown, built on first use, and the
            // topics list is hidden; no snapshot is pushed, so back from here returns to the
            // topics page through isTopicMode.
            if (inTopicsPage) {
                if (secondLevelView != null) {
                    CommonUtils.setViewVisibilityState(secondLevelView, View.VISIBLE);
                } else {
                    addSecondView();
                    initSecondViews();
                }
                CommonUtils.setViewVisibilityState(secondLevelView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(topicsView, View.GONE);
            } else {
                inSubLevel = true;
                listScrollPosition = position;

                if (classifyList == null) {
                    classifyList = new ArrayList<>();
                }
                // A copy of the adapter's items is pushed with the current id, title and url, so
                // handleBack can restore this level without a request.
                if (secondAdapter != null) {
                    List<SongInfo> items = secondAdapter.getItems();
                    List<SongInfo> obj = new ArrayList<>();
                    obj.addAll(items);
                    MutilClassifyInfo classifyInfo = new MutilClassifyInfo(classifyId, classifyTitle, currentUrl, obj, null);
                    classifyList.add(classifyInfo);
                }
            }
            // The current-level fields are replaced only after the snapshot above has captured
            // them.
            inTopicsPage = false;
            inNestedCategory = true;
            previousId = classifyId; //上一次的classifyId
            classifyId = info.getId();//当前id
            classifyTitle = info.getTitle();//当前title
            currentUrl = info.getUrl();

            logMainSelectEvent(classifyTitle);
            loadClassify(currentUrl);
        }
    }

    // NFC制卡
    private void requestNfcPreWrite(Context c, String deviceId, final String tokenType, String page, int pageCount, String cardType) {
        String url = cn.brilaro.app.makecard.ApiUrls.NFC_PRE_WRITE(deviceId, page, pageCount, cardType);
        Logger.i(TAG, "### url : " + url);
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url, "volley_nfc_pre_write", tokenType, new JsonResponseCallback() {
            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(c, error);
            }

            @Override
            public void onMySuccess(JSONObject response) {
                // Code 10000 counts as success and is only logged; other codes show the busy text
                // with the code. The codes -1, -2 and -3 mark a null reply, a JSON read failure
                // and any other exception; a reply without code shows nothing.
                String string = CommonUtils.getResourceString(getActivity(), R.string.beeba_make_card_system_is_busy_please_try_again_later);
                if (response != null) {
                    if (response.has("code")) {
                        try {
                            int code = response.getInt("code");
                            if (code == 10000) {
                                Logger.i(TAG, "预写卡成功");
                            } else {
                                CommonUtils.showTip(getActivity(), string + "：" + code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showTip(getActivity(), string + "：-2");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showTip(getActivity(), string + "：-3");
                        }
                    }
                } else {
                    CommonUtils.showTip(getActivity(), string + "：-1");
                }
            }
        });
    }

    // 进入二级菜单页面
    private void openSecondLevel(SongInfo info) {
        if (info == null) return;
        // On the topics path inNestedCategory is left as it is, so back from the topics list is
        // decided by inTopicsPage.
        if (!inTopicsPage) {
            inNestedCategory = true;
        }
        previousId = classifyId;
        classifyId = info.getId();
        classifyTitle = info.getTitle();
        currentUrl = info.getUrl();

        // Old items are cleared at once only when switching to a different id; reopening the same
        // id keeps them until prepareListLoad clears the adapter.
        if (!TextUtils.isEmpty(previousId) && !TextUtils.equals(previousId, classifyId)) {
            if (inTopicsPage) {
                if (topicsAdapter != null) {
                    topicsAdapter.clear();
                    topicsAdapter.notifyDataSetChanged();
                }
            } else {
                if (secondAdapter != null) {
                    secondAdapter.clear();
                    secondAdapter.notifyDataSetChanged();
                }
            }
        }

        // Hides the home list and title, then shows the layout for the current mode, adding and
        // initialising it the first time.
        CommonUtils.setViewVisibilityState(recyclerView, View.GONE);
        CommonUtils.setViewVisibilityState(titleContentView, View.GONE);
        if (inTopicsPage) {
            if (topicsView != null) {
                CommonUtils.setViewVisibilityState(topicsView, View.VISIBLE);
            } else {
                addTopicsView();
                initTopicsViews();
            }
        } else {
            if (secondLevelView != null) {
                CommonUtils.setViewVisibilityState(secondLevelView, View.VISIBLE);
            } else {
                addSecondView();
                initSecondViews();
            }
        }

        loadClassify(currentUrl);
        logMainSelectEvent(classifyTitle);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    /**
     * 注册注销及切换设备广播
     */
    private void registerStatusReceiver(BroadcastReceiver statusReceiver) {
        // Registered with EventAction.BROADCAST_PERMISSION, so only senders holding that
        // permission reach the receiver.
        if (statusReceiver == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOG_OFF_SUCCESS");
        filter.addAction("SWITCH_DEVICE");
        getActivity().registerReceiver(statusReceiver, filter, EventAction.BROADCAST_PERMISSION, null);
    }

    /**
     * 显示喜马拉雅三级页面
     */
    private void showXmlyThirdChannel(HomeClassifyItemBean item, ViewGroup firstLevelContainer) {
        // The channel view is built once and reused with the new title and id; the exit listener
        // is attached only when it is created.
        if (xmlyView == null) {
            View xmlyVIPView = LayoutInflater.from(getActivity()).inflate(R.layout.view_xmly, null);
            if (xmlyVIPView != null) {
                firstLevelContainer.addView(xmlyVIPView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            xmlyView = new XmlyChannelView(getActivity(), firstLevelContainer, 2, item.getTitle(), item.getId(), "","","","");
            isNewViewCreated = true;
        } else {
            xmlyView.showXmlyView(2, item.getTitle(), item.getId(),"","","","");
            isNewViewCreated = false;
        }
        // Removing and re-adding puts the channel view last in the container each time it is
        // shown.
        firstLevelContainer.removeView(xmlyView.getXmlyView());
        firstLevelContainer.addView(xmlyView.getXmlyView());
        if (isNewViewCreated) {
            isNewViewCreated = false;
            if (xmlyView != null) {
                xmlyView.setOnExitThirdChannelListener(this);
            }
        }
        // The third-level view uses a white bar; exitThirdChannelView restores the VIP colour.
        titleBarColor = R.color.white;
        initImmersionBar();
    }
}
