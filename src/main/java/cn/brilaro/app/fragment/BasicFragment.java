/*
 * Base fragment for the main screens: a bottom navigation bar with four tabs, a mini player cover,
 * a device-connection hint bar, and the "me", record-album and square-article views, each built
 * from a ViewStub the first time its tab is opened. Network helpers and Volley callbacks report
 * back by posting messages to one Handler, and that Handler drives all UI updates. A
 * BroadcastReceiver, registered in onActivityCreated and unregistered in onDestroy, turns device,
 * login and WeChat-auth broadcasts into player-state changes and hint-bar refreshes. Subclasses
 * set rootGroup and the stubs, then call initBottomBar, initConnectHintView and
 * initConnectHintState in that order.
 */
package cn.brilaro.app.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.BindDeviceHelpActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.ControlPlayerActivity;
import cn.brilaro.app.activity.CreateAlbumActivity;
import cn.brilaro.app.activity.DeviceRecordingFileActivity;
import cn.brilaro.app.activity.DraftsActivity;
import cn.brilaro.app.activity.HelpCenterActivity;
import cn.brilaro.app.activity.MyBabyActivity;
import cn.brilaro.app.activity.MyVipActivity;
import cn.brilaro.app.activity.PageProxyActivity;
import cn.brilaro.app.activity.RecordingDataListActivity;
import cn.brilaro.app.activity.SearchAndChooseDeviceActivity;
import cn.brilaro.app.activity.SplashActivity;
import cn.brilaro.app.adapter.AlbumAdapter;
import cn.brilaro.app.beeba.BabyInfo;
import cn.brilaro.app.beeba.BabyInfoStore;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.connect.network.ChooseDeviceTypeActivity;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.constants.EventAction;
import cn.brilaro.app.crop.CropUtils;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.PaySuccessDialog;
import cn.brilaro.app.dialog.RemoteControlHintDialog;
import cn.brilaro.app.dialog.StandardSelectCoordinationPhotoDialog;
import cn.brilaro.app.dialog.StandardSelectDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.discovery.best.hot.HotRankListAdapter;
import cn.brilaro.app.discovery.best.hot.SongListBean;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.HandleBabyInfoActivity;
import cn.brilaro.app.member.MemberChooseDialog;
import cn.brilaro.app.member.MemberEditDialog;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.MemberTokenRefresher;
import cn.brilaro.app.member.PortraitUploader;
import cn.brilaro.app.member.RegistrationAndSignInActivity;
import cn.brilaro.app.member.UserBasicInfoStore;
import cn.brilaro.app.member.UserInfo;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mycache.ViewPagerAdapter;
import cn.brilaro.app.pojo.AlbumInfo;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.pojo.MpdChangeSongInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.record.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioChannel;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSampleRate;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSource;
import cn.brilaro.app.request.PlanTaskApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.request.CollectionApi;

import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.square.SquareAdapter;
import cn.brilaro.app.square.SquareArticle;
import cn.brilaro.app.square.SquareParser;
import cn.brilaro.app.square.SquareUrls;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.UriUtils;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.IdaddyView;
import cn.brilaro.app.view.MyViewPagerForCache;
import cn.brilaro.app.view.PhotoSourceChooser;
import cn.brilaro.app.view.QingTingView;
import cn.brilaro.app.view.QingTingView2;
import cn.brilaro.app.view.XmlyChannelView;
import cn.brilaro.app.wxapi.WeChatApi;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.brilaro.volley.JsonArrayCallback;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.jaltalor.platform.sdk.AlbumCore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面的基类，封装了一些公共的方法
 */
public class BasicFragment extends Fragment implements MemberRequestHandler.MemberCallback,
        StandardSelectDialog2.StandardSelectCallback2, CommonWaitDialog.WaitDialogCancelListener,
        MemberEditDialog.MemberEditDialogListener, MemberChooseDialog.MemberChooseDialogListener,
        PhotoSourceChooser.PhotoSourceListener, PortraitUploader.PortraitUploadListener,
        HotRankListAdapter.OnPlaySongListener, RemoteControlHintDialog.RemoteControlHintListener {

    /**
     * Image-loader drawable URI used as the cover whenever parseNoParamsUri handles a song URI
     * that carried no Base64-encoded parameters.
     */
    public static final String DEDAULT_ALBUM_BLUR_URL = "drawable://2131231983";
    public static final String FROM_FRAGMENT_POSITION = "from_fragment_position";
    /**
     * Key in the "new_function.xml" preferences. Opening the help center sets it to true, and
     * initNewFun then keeps the help red dot hidden.
     */
    public static final String KEY_HELP_CENTER_SHOWN = "help_center_shown";
    /**
     * Boolean extra in the sign-in result. onActivityResult treats the sign-in as successful only
     * if this extra is true and the result code equals SIGNIN_SUCCESS_RESULTCODE.
     */
    public static final String KEY_SIGNIN_SUCCESS = "KEY_SIGNIN_SUCCESS";
    /**
     * Companion key to KEY_VIP_SHOWN's help counterpart. Opening the VIP center sets it, and
     * initNewFun then hides the VIP red dot.
     */
    public static final String KEY_VIP_SHOWN = "vip_shown";
    /**
     * Handler message that hintConnectState posts 3000 ms after it reports a connected device, so
     * the hint bar closes itself.
     */
    public static final int MSG_CLOSE_HINT_CONNECT_STATEBAR = 2101;
    /**
     * Request code for the camera capture. When it returns OK, onActivityResult crops the default
     * portrait file inside cropDir.
     */
    public static final int REQUEST_CODE_CAMAE = 1000;
    /**
     * Result code the sign-in screen must return, together with KEY_SIGNIN_SUCCESS, for the login
     * to be applied here.
     */
    public static final int SIGNIN_SUCCESS_RESULTCODE = 100;
    /**
     * Static flag reset to true every time any instance reaches onActivityCreated.
     */
    public static boolean isSelectCanShareMusic = true;
    private static final String logTag = "BeebaBasicFragment";
    /**
     * Page size for the record-album list. Each load-more advances albumOffset by this amount, and
     * a page with fewer items than this marks the list as fully loaded.
     */
    private static final int MAX_ALBUMS = 100;
    /**
     * Handler message codes for album list loading and album deletion results.
     */
    private static final int MSG_GET_ALL_ALBUMS_ERROR = 8;
    private static final int MSG_GET_ALL_ALBUMS_SUCCESS = 9;
    private static final int MSG_DELETE_ALBUM_ERROR = 16;
    private static final int MSG_DELETE_ALBUM_SUCCESS = 17;
    /**
     * Request code for RegistrationAndSignInActivity. Both the not-logged-in tap and
     * clearLoginState use it.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Output file for the audio recorder, placed at the root of external storage.
     */
    public static final String AUDIO_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    public static boolean isHomeFragment = false;

    /**
     * Stays at -100 until setLastPlayerStatus records a real status.
     */
    protected int lastPlayerStatus = -100;
    protected int lastReportedPlayState = -100;

    /**
     ******************************************************* 主页播放器 *********************************************************
     */
    protected View mpdHintView, bottomBarView;
    /**
     * Mini hint-bar widgets. initConnectHintState binds them from rootGroup, and hintConnectState
     * toggles them for each player state.
     */
    protected ImageView miniWarnIcon;
    protected ProgressBar miniProgressBar;
    protected TextView hintStateText;
    public RelativeLayout closeHintLayout;

    /**
     ******************************************************* 底部导航栏 ******************************************************
     */
    protected ViewGroup rootGroup;
    /**
     * Bottom-bar tab containers, bound in initBottomBar. All of them use clickListener, which
     * dispatches on their ids.
     */
    protected View deviceLayout, recordView, discoverView, meLayout;
    protected View contentView;

    /*对应图标*/
    protected ImageView homeIcon, discoveredIcon, recordIcon, meIcon;
    /*对应文字*/
    protected TextView deviceText, discoveredText, recordText, meText;
    protected TextView titleText;
    /**
     * Mini-player cover that rotates while the device plays. It is set by initBottomBar or
     * setPlayerViewAndListener, and tapping it opens the player or the device flow.
     */
    private CircleImageView playerCover;

    protected GestureDetector gestureDetector;
    /**
     * Forwards touch events from the activity to gestureDetector. It reports the event as
     * unhandled while no detector has been set.
     */
    protected ChannelActivity.ChannelCallback channelCallback = event -> gestureDetector != null && gestureDetector.onTouchEvent(event);

    /**
     * Lazily inflated tab bodies. Each stub is inflated once, on the first visit to its tab; later
     * visits only toggle visibility.
     */
    protected ViewStub discoverStub, recordingStub, meStub;

    /**
     * Currently selected bottom tab, holding one of the four constants below (1 to 4).
     * onBackInMeView acts only when this equals meTab.
     */
    public int currentTab = 1;
    public final int homeTab = 1;
    public final int discoveredTab = 2;
    public final int recordTab = 3;
    public final int meTab = 4;
    /**
     * True only after hintConnectState's connected branch has run. Every other branch resets it,
     * and the DEVICE_ONLINE broadcast uses it to avoid re-announcing a known connection.
     */
    public boolean isDeviceConnected = false;

    /*在哪个界面，在我的页面不显示温馨提示*/
    private boolean inMeView = false;

    /**
     * Home-tab content views supplied by a subclass through setHomeDeviceViews. clickHome shows
     * them unless HomeFragment2 reports a second page is open.
     */
    private View homeDeviceView;
    private View homeDeviceExtraView;

    /**
     ******************************************************* 发现页 ****************************************************************
     */
    protected View discoverLayout;
    /**
     * Discover tab widgets, bound in initDiscoverView and initSquareViews once discoverStub is
     * inflated.
     */
    private MyViewPagerForCache discoverPager;
    private RadioGroup switchRadioGroup;
    private View switchSplitLine;
    protected WebView articleWebView;
    protected PullToRefreshListView squarePullList;
    private ListView squareListView;
    private View footerView;
    private View articleLayout;
    private View subheadingLayout;
    private TextView footerText;
    private ProgressBar footerProgress;
    private SquareAdapter squareAdapter;
    private ImageView secondBackIcon;
    /**
     * True while a square article is open in the web view. onBackInSquareArticle uses it to close
     * the article instead of leaving the screen.
     */
    private boolean isWebViewShown;
    /**
     * Set by showSquareData from SquareParser.isDone. The last-item listener reads it to choose
     * between showing the "fully loaded" footer and requesting another page.
     */
    private boolean hasMoreSquare = false;
    private final int squareFirstPage = 1;
    /**
     * One-based page number of the square feed. It is incremented by handler message 1, stepped
     * back after a request finally fails, and reset to 1 when a refresh finds newer articles.
     */
    private int pageIndex = 1;
    /**
     * Consecutive failures of the current square request. Up to three immediate retries happen,
     * and any success resets it to 0.
     */
    private int squareRetryCount = 0;
    /*当前网络请求时间段*/
    private String squareArticleTime = "";
    /**
     * All square articles loaded so far, with pages appended in order. A refresh that finds newer
     * data clears it first.
     */
    private List<SquareArticle> squareArticles = new ArrayList<>();

    /**
     ********************************************************* 记录页 *********************************************************************
     */
    private View recordingLayout;
    /**
     * Entry to the device recording files. It is hidden when caching is disabled or the device is
     * not high-performance, both at inflation and on SWITCH_DEVICE.
     */
    private RelativeLayout deviceRecordingLayout;
    private AlbumAdapter albumAdapter;
    private RecyclerView albumRecyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout draftsLayout;
    private RelativeLayout topStateBar;
    private TextView albumCountText;
    private TextView loadErrorText;
    /**
     * allAlbumsLoaded stops further load-more requests. hasLoadedAlbums records that the first
     * page was requested for the current account.
     */
    private boolean allAlbumsLoaded, hasLoadedAlbums;
    /**
     * Set by the UPDATE_RECORD_ALBUMS broadcast and consumed in onResume, so the album list
     * reloads only when this screen is visible again.
     */
    private boolean needRefreshAlbums = false;
    /**
     * Phone of the account whose albums are on screen. initRecordView compares it with the stored
     * phone to detect an account switch.
     */
    private String lastMemberPhone;
    /**
     * Offset sent with the next album request. It moves in steps of MAX_ALBUMS: 0, 100, 200, and
     * so on.
     */
    private int albumOffset = 0;
    private int lastVisiblePosition;
    /**
     * Total album count reported by the server. It is decremented locally after each successful
     * delete so the count label stays in step.
     */
    private int albumTotal;
    /**
     * Row position and album id chosen for deletion. They are kept until the confirmation dialog
     * sends the request and the success message removes that row.
     */
    private int deleteIndex;
    private String deleteAlbumId;
    /**
     * Instances kept only so that onDestroy can call their clear methods for the static callbacks
     * registered in initRecordView.
     */
    private DraftsActivity draftsActivity;
    private RecordingDataListActivity recordingDataListActivity;
    private StandardSelectDialog deleteAlbumDialog;
    protected StandardSelectCoordinationPhotoDialog makeCardDialog;
    /**
     * Preferences file "make_card_hint". A true "KEY_HINT_MAKE_CARD_INFO" entry suppresses the
     * make-card instruction dialog.
     */
    protected PrefsStore makeCardPrefs;

    /**
     ********************************************************* 我的页 *********************************************************************
     */
    private View meRootView;
    private View homeLayout;
    private View notLoggedInLayout, loggedInLayout, myInfoParentLayout;
    private View myInfoLayout;
    private View addPortraitLayout, addPortraitInfoLayout;
    private View vipLayout, vipBottomLayout;
    private View purchasedAlbumLayout;
    private View helpLayout;
    private View cancelWechatLayout;
    private View nickNameLayout;
    private View sexLayout;
    private RelativeLayout myBabyLayout;
    private RelativeLayout settingLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout cacheLayout;
    private LinearLayout usbLayout;
    private TextView userPhoneText, userNameText;
    private TextView completeText, phoneText, nickNameText, sexText;
    private Button logOutButton;
    private ImageButton backButton;
    private ImageView portraitImage;
    private ImageView portraitImageInfo;
    private ImageView newVipIcon;
    private ImageView newHelpIcon;

    /**
     * Member API whose results return through this class's MemberCallback methods. It is created
     * lazily in onActivityCreated or queryUserInfo.
     */
    protected MemberRequestHandler userNetworkApi;
    protected MemberInfoStore memberInfo;
    protected BabyInfoStore babyInfo;
    /**
     * Locally saved user profile (nickname, sex, birthday, portrait). showUserBasicInfo queries
     * the server when it holds no saved data yet.
     */
    private UserBasicInfoStore userInfo;
    private PortraitUploader portraitUploader;
    private CommonWaitDialog waitDialog;
    private StandardSelectDialog2 logOffDialog;
    private MemberEditDialog nicknameDialog;
    private MemberChooseDialog memberChooseDialog;
    private PhotoSourceChooser pictureSourceDialog;
    private RemoteControlHintDialog remoteControlDialog;
    /**
     * Lazily created view of "new_function.xml". It stores whether the VIP and help red dots were
     * already dismissed.
     */
    private PrefsStore newFunctionPrefs;
    private WeChatApi weChatApi;
    private RemoteControlApi deviceApi;
    private PlanTaskApi influencePlanApi;
    /**
     * The single Handler that receives network results for this fragment. onActivityCreated
     * creates it, and hintConnectState's connected branch creates a new one.
     */
    private Handler handler;

    /**
     * 已经登录
     */
    private boolean isLoggedIn;
    private boolean isEditingMyInfo;
    /**
     * True while the info-edit page is open. It decides whether a cropped portrait is shown on the
     * edit page or on the main me page.
     */
    private boolean isInfoPortraitEdit;
    /**
     * Ensures the edit page's portrait is fetched only once per fragment instance.
     */
    private boolean portraitLoaded;
    /**
     * Set after a portrait upload or a new login, so the main me page reloads the portrait the
     * next time it is shown.
     */
    private boolean needPortraitRefresh = true;
    /**
     * These flags decide what the shared confirm dialog means: bind prompt, unbind confirmation,
     * or (with both false) logout confirmation.
     */
    private boolean waitingWechatBind, waitingWechatUnbind;
    /**
     * Prevents overlapping bound-device requests. The handler clears it on both success and
     * failure.
     */
    private boolean isGettingDevices;
    private File cropDir;
    private String photoFileName;
    private final int photoSourceCount = 2;
    /**
     * File name of the camera capture in cropDir. photoFileName is set to the same value, so
     * capture and crop use one file.
     */
    private final String defaultPortraitName = "beeba_user.jpg";
    /**
     * Tag of the most recently started request. dismissWaitDialog and onDestroy cancel only the
     * request carrying this tag.
     */
    private String currentRequestTag;
    private String uploadErrorMessage;
    private String wechatCode;
    /**
     * Cover URI for the mini player. It is produced by analysisSongPicture, may be replaced during
     * a running plan, and is displayed when the plan-status reply arrives.
     */
    private String songCover;
    private String channelName;
    private String birthday;
    /**
     * Birthday values read from the profile in showMyInformation. They are sent back on save only
     * when both are present.
     */
    private int birthYear;
    /**
     * squareErrorCode is written by getAllAlbums and shown in the album-load error toast.
     * albumErrorCode does the same for deletes.
     */
    private int squareErrorCode, albumErrorCode;
    private int bindRetryCount = 0;
    /**
     * Caps the automatic profile queries from showUserBasicInfo at three. The counter is never
     * reset in this class.
     */
    private int userInfoRetryCount = 0;

    /**
     * Set by gotoOtherChannel before any show*Channel method runs, because those methods inflate
     * their layouts with it.
     */
    private LayoutInflater inflater;
    /**
     * Channel views created on first use and then updated in place. isNewViewCreated tells callers
     * whether the last show call built a new view.
     */
    public QingTingView qingTingRadioView;
    public QingTingView2 qingTingView;
    public XmlyChannelView xmlyView;
    public IdaddyView idaddyView;
    public boolean isRadio;
    public boolean isNewViewCreated = false;
    public String channelID = "";

    /**
     * Navigation target saved while the free-VIP dialog is open. vipConfirmCallback replays it
     * after the offer is accepted.
     */
    private Bundle pendingBundle;
    private int pendingFragmentPosition;
    private boolean pendingVipPage;

    // 动画
    private Animation rotateAnimation;
    // 动画插值器
    private LinearInterpolator rotateInterpolator;
    /**
     * Rotation animator for API 19 and above. It is created once on the first image view passed
     * in, and later pauses and resumes that same animator.
     */
    private ValueAnimator rotateAnimator;
    private boolean isRotating;

    /**
     * 处理监听广播接收事件
     */
    protected BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent == null || action == null) {
                Logger.e(logTag, "can't excute onReceive");
                return;
            }
            // Handled only while a bind prompt is pending. The auth code, the stored phone and the
            // token go to the bind API, and the result comes back through the handler.
            if (action.equals("WX_AUTH_SUCCESS") && waitingWechatBind) {
                wechatCode = intent.getStringExtra("code");
                if (weChatApi == null) {
                    weChatApi = new WeChatApi();
                }
                initMemberInfo();
                Logger.i(logTag, "onResp code received");
                String phone = memberInfo.getMemberPhone();
                String accessToken = memberInfo.getMemberAccessToken();
                ViewUtils.showWaitDlg(getActivity(), waitDialog, BasicFragment.this, R.string.are_being_bind);
                weChatApi.volleyBindWeChatByToken(getActivity(), handler, wechatCode, phone, accessToken);
            }
            // A failed authorization counts as refusing to bind: the prompt closes and the user is
            // logged off, as when cancel is pressed on the prompt.
            if (action.equals("WX_AUTH_FAILURE") && waitingWechatBind) {
                CommonUtils.showTip(getActivity(), "微信授权失败：" + intent.getStringExtra("msg"));
                waitingWechatBind = false;
                dismissLogOffDialog();
                logOff();
            }
            // Marks the player offline (state 2) only if no device connection is active. The hint
            // bar is refreshed in either case.
            if ("DEVICE_OFFLINE".equals(action)) {
                /*盒子离线了*/
                Logger.i(logTag, "远程控制设备离线");
                if (!DeviceConnectManager.isConnectDevice()) {
                    ChannelActivity.isCloseMpdStateBarHint = false;
                    AppStateHelper.setPlayerState(getActivity(), 2);
                }
                hintConnectState(getActivity(), null);
            }
            if ("DEVICE_ONLINE".equals(action)) {
                /*盒子上线了*/
                Logger.i(logTag, "远程控制设备上线");
                // Skipped when the hint bar already shows a connection, so repeated online
                // broadcasts do not reset the state.
                if (!isDeviceConnected) {
                    ChannelActivity.isCloseMpdStateBarHint = false;
                    AppStateHelper.setPlayerState(getActivity(), 1);
                    hintConnectState(getActivity(), null);
                }
            }
            if ("DEVICE_UNBIND".equals(action)) {
                /*盒子被解绑了*/
                Logger.i(logTag, "远程控制设备被解绑");
                // Clearing the saved box info and lastConnectDevice leaves the bound-device
                // matcher no serial to reconnect to, so it sets state 3.
                getActivity().getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).edit().clear().apply();
                DeviceStatus.lastConnectDevice = null;
                ChannelActivity.isCloseMpdStateBarHint = false;
                AppStateHelper.setPlayerState(getActivity(), 3);
                hintConnectState(getActivity(), null);
            }
            if ("LOG_OFF".equals(action)) {
                Logger.i(logTag, "收到注销广播");
                logOff();
            }
            if ("SWITCH_DEVICE".equals(action)) {
                /*设备切换了*/
                Logger.i(logTag, "收到设备切换广播");
                // Shows or hides the VIP, purchased-album and USB entries for the new device model
                // before re-checking the device recording entry.
                updateDeviceFunctionViews();
                if (!ProtocolApi.getCacheEnabled(null) || !ProtocolApi.isHighPerformanceDevice()) {
                    CommonUtils.setViewVisibilityState(deviceRecordingLayout, View.GONE);
                }
            }
            if ("UPDATE_RECORD_ALBUMS".equals(action)) {
                Logger.i(logTag, "收到更新录音专辑广播，等待更新");
                // Only flags the change. onResume performs the reload so hidden screens do not
                // fetch.
                needRefreshAlbums = true;
            }
        }
    };

    /**
     * One listener shared by the nav bar, me page, record page, hint bar and article back button.
     * It dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back_to_view_me:
                    backToMeView();
                    break;
                case R.id.btn_log_out:
                    // Both WeChat flags are false on this path, so confirming the dialog runs
                    // logOff.
                    showHintConfirmLogOffDlg(R.string.determine_log_out, R.string.confirm_3, R.string.cancel_2);
                    break;
                // Both recording buttons go through the login check before the recorder opens.
                case R.id.btn_recording://记录页录音
                case R.id.btn_recording_temp://主页跳转录音选项
                    checkLoginAndRecord();
                    break;
                case R.id.iv_player://home底部播放按钮
                    // Passes false; the hint-bar tap below passes true. The flag only matters for
                    // state 4, where it becomes the ChooseDeviceTypeActivity extra.
                    expandPanelOrEnterDeviceType(false);
                    break;
                case R.id.iv_second_back:
                    closeSquareArticle();
                    break;
                case R.id.layout_add_head_portrait:
                    showMyInformationView();
                    break;
                case R.id.layout_add_head_portrait_my_information:
                    if (pictureSourceDialog != null) {
                        pictureSourceDialog.showChoosePictureSourceView();
                    }
                    break;
                case R.id.layout_cache://缓存
                    // Needs a connected device and Wi-Fi. Fragment 3 opens only when the device
                    // reports caching enabled; otherwise nothing happens.
                    if (!DeviceConnectManager.isConnectDevice(getActivity())) {
                        return;
                    }
                    if (!CommonUtils.isWiFiAvailable(getActivity())) {
                        CommonUtils.showTip(getActivity(), "未连接WiFi");
                        return;
                    }
                    if (ProtocolApi.getCacheEnabled(getActivity())) {
                        ((ChannelActivity) getActivity()).replaceFragment(3, "");
                    }
                    break;
                case R.id.layout_cancel_bind_wechat:
                    // The flag is set before the dialog opens so that
                    // confirm_StandardSelectDialog2 takes the unbind branch.
                    waitingWechatUnbind = true;
                    showHintConfirmLogOffDlg(R.string.cancel_wechat_bind_hint, R.string.confirm_3, R.string.cancel_2);
                    break;
                case R.id.layout_close_hint://关闭盒子连接状态
                    // Static flag, so other screens' onResume keeps the bar closed until a state
                    // change sets the flag back to false.
                    ChannelActivity.isCloseMpdStateBarHint = true;
                    closeConnectHintBar();
                    break;
                case R.id.layout_device:
                    clickHome();
                    break;
                case R.id.layout_device_recording:
                    // Opens only when the device supports MPD functions and has caching enabled.
                    if (DeviceConnectManager.isSupportMpdFunction(getActivity()) && ProtocolApi.getCacheEnabled(getActivity())) {
                        Intent intent_device_recording = new Intent(getActivity(), DeviceRecordingFileActivity.class);
                        startActivity(intent_device_recording);
                    }
                    break;
                case R.id.layout_discovered:
                    clickDiscovered();
                    break;
                case R.id.layout_drafts://草稿箱
                    Intent intent_drafts = new Intent(getActivity(), DraftsActivity.class);
                    startActivity(intent_drafts);
                    break;
                case R.id.layout_favorite://我收藏的
                    ((ChannelActivity) getActivity()).replaceFragment(2, "");
                    break;
                case R.id.layout_help://帮助
                    // Marks the help center as seen before opening it, so its red dot stays hidden
                    // on later visits.
                    if (newFunctionPrefs == null) {
                        newFunctionPrefs = new PrefsStore(getActivity(), "new_function.xml");
                    }
                    newFunctionPrefs.setSharedPreferencesBoolean(KEY_HELP_CENTER_SHOWN, true);
                    CommonUtils.setViewVisibilityState(newHelpIcon, View.INVISIBLE);
                    Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_me:
                    clickMe();
                    break;
                case R.id.layout_my_baby://我的宝宝
                    // Requires login and both a phone and a token. If either is empty while logged
                    // in, the tap does nothing.
                    if (isLoggedIn) {
                        String phone = memberInfo.getMemberPhone();
                        String accessToken = memberInfo.getMemberAccessToken();
                        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accessToken)) {
                            openMyBaby(getActivity(), phone, accessToken);
                        }
                    } else {
                        CommonUtils.showTip(getActivity(), "请先登录!");
                    }
                    break;
                case R.id.layout_my_information://我的信息
                    if (isLoggedIn) {
                        showMyInformationView();
                    } else {
                        CommonUtils.showTip(getActivity(), "请先登录!");
                    }
                    break;
                case R.id.layout_nick_name://昵称
                    showNicknameDialog();
                    break;
                case R.id.layout_not_logged_in://未登录时，点击跳转登录页
                    // The result comes back to onActivityResult under REQUEST_CODE_SIGN_IN.
                    Intent intent1 = new Intent(getActivity(), RegistrationAndSignInActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_SIGN_IN);
                    break;
                case R.id.layout_purchased_album://已购专辑
                    if (getActivity() != null && DeviceConnectManager.isConnectDevice(getActivity())) {
                        ((ChannelActivity) getActivity()).replaceFragment(17, "");
                    }
                    break;
                case R.id.layout_record:
                    clickRecord();
                    break;
                case R.id.layout_setting://设置
                    ((ChannelActivity) getActivity()).loadFragment(5);
                    break;
                case R.id.layout_sex:
                    // Turns the displayed "男" or "女" into "1" or "2" to preselect the dialog. Any
                    // other text, such as an empty label, is passed unchanged.
                    String sex = sexText != null ? sexText.getText().toString() : "";
                    if (TextUtils.equals(sex, "男")) {
                        sex = "1";
                    } else if (TextUtils.equals(sex, "女")) {
                        sex = "2";
                    }
                    showSexDialog(sex);
                    break;
                case R.id.layout_usb://usb列表
                    if (DeviceConnectManager.isSupportMpdFunction(getActivity())) {
                        ((ChannelActivity) getActivity()).replaceFragment(4, "");
                    }
                    break;
                case R.id.layout_vip://vip中心
                    // Clearing the red dot and opening the VIP center both require a connected
                    // device.
                    if (getActivity() != null && DeviceConnectManager.isConnectDevice(getActivity())) {
                        if (newFunctionPrefs == null) {
                            newFunctionPrefs = new PrefsStore(getActivity(), "new_function.xml");
                        }
                        newFunctionPrefs.setSharedPreferencesBoolean(KEY_VIP_SHOWN, true);
                        CommonUtils.setViewVisibilityState(newVipIcon, View.INVISIBLE);
                        Intent intent_vip = new Intent(getActivity(), MyVipActivity.class);
                        startActivity(intent_vip);
                    }
                    break;
                case R.id.tv_complete://编辑资料确定
                    // Builds the edit request from the on-screen text. Sex is left unset unless
                    // the label is "男" or "女", and birthday fields are sent only when birthYear is
                    // non-zero and birthday is non-empty; for example, birthYear 0 omits both.
                    UserInfo editedInfo = new UserInfo();
                    String nickname = nickNameText.getText().toString();
                    String sexString = sexText.getText().toString();
                    editedInfo.setNickname(nickname);
                    if ("男".equals(sexString)) {
                        editedInfo.setSex("1");
                    } else if ("女".equals(sexString)) {
                        editedInfo.setSex("2");
                    }
                    if (birthYear != 0 && !TextUtils.isEmpty(birthday)) {
                        editedInfo.setBirthyear("" + birthYear);
                        editedInfo.setBirthday(birthday);
                    }
                    // The wait dialog closes in volley_edit_user_info_success or
                    // volley_edit_user_info_error.
                    ViewUtils.showWaitDlg(getActivity(), waitDialog, null, R.string.are_being_dealt_with);
                    editUserInfo(editedInfo);
                    break;
                case R.id.tv_load_record_albums_error:
                    // Retries at the current albumOffset. After a first-page failure that offset
                    // is still 0.
                    CommonUtils.setViewVisibilityState(albumRecyclerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(loadErrorText, View.GONE);
                    getAllAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
                    break;
                case R.id.tv_new_create_album:
                    Intent intent_new_create_album = new Intent(getActivity(), CreateAlbumActivity.class);
                    startActivity(intent_new_create_album);
                    break;
                case R.id.view_hint_mpd_connect_state://连接盒子
                    expandPanelOrEnterDeviceType(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Two-step free-VIP flow: confirmEnableVipFree asks the activity for a second confirmation
     * using this same callback, and a successful enable shows the success dialog, whose confirm
     * runs vipConfirmCallback.
     */
    private VipFreeCallback vipFreeCallback = new VipFreeCallback() {
        @Override
        public void confirmEnableVipFree() {
            if (getActivity() != null && getActivity() instanceof BasicActivity) {
                ((BasicActivity) getActivity()).hintConfirmEnableFreeVipDialog(BasicFragment.this.vipFreeCallback);
            }
        }

        @Override
        public void enableVipFreeSuccess(boolean enableVipFreeSuccess) {
            if (enableVipFreeSuccess && getActivity() != null && getActivity() instanceof BasicActivity) {
                ((BasicActivity) getActivity()).showFreeEnableSuccessDialog("xmly", vipConfirmCallback);
            }
        }
    };

    /**
     * Replays the navigation saved before the free-VIP dialog. pendingVipPage selects the proxy
     * page at position 14; otherwise pendingBundle is loaded at pendingFragmentPosition.
     */
    private PaySuccessDialog.PaySuccessCallback vipConfirmCallback = new PaySuccessDialog.PaySuccessCallback() {
        @Override
        public void confirm() {
            if (pendingVipPage) {
                Intent intent = new Intent(getActivity(), PageProxyActivity.class);
                intent.putExtra("fragment_position", 14);
                startActivity(intent);
            } else {
                ((ChannelActivity) getActivity()).loadFragment(pendingBundle, pendingFragmentPosition);
            }
        }
    };

    /**
     * Runs on every initMeView call, after the me views are bound. It only reassigns the same
     * listener.
     */
    private void setMeViewListeners() {
        notLoggedInLayout.setOnClickListener(clickListener);
        myInfoLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        completeText.setOnClickListener(clickListener);
        logOutButton.setOnClickListener(clickListener);
        cancelWechatLayout.setOnClickListener(clickListener);
        addPortraitLayout.setOnClickListener(clickListener);
        addPortraitInfoLayout.setOnClickListener(clickListener);
        myBabyLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        vipLayout.setOnClickListener(clickListener);
        purchasedAlbumLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        favoriteLayout.setOnClickListener(clickListener);
        cacheLayout.setOnClickListener(clickListener);
        usbLayout.setOnClickListener(clickListener);
    }

    private void initMemberInfo() {
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
    }

    /**
     * Needs an activity and a connected device. A non-VIP user who is offered the free VIP is
     * routed through that dialog with pendingVipPage set, so accepting it opens the same page.
     */
    private void openXmlyVipPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!DeviceConnectManager.isConnectDevice(activity)) {
            return;
        }
        if (!VipApi.IS_XMLY_VIP && VipApi.IS_XMLY_FREE_SHOW) {
            if (activity instanceof BasicActivity) {
                pendingVipPage = true;
                ((BasicActivity) activity).hintGetFreeVipDialog(vipFreeCallback);
            }
            return;
        }
        Intent intent = new Intent(activity, PageProxyActivity.class);
        intent.putExtra("fragment_position", 14);
        startActivity(intent);
    }

    /**
     * Reads HomeFragment2's static flag that tells whether one of its second-level pages is open.
     */
    private boolean isEnterSecondPage() {
        return HomeFragment2.isEnterSecondPage;
    }

    private void hideAlbumViews() {
        CommonUtils.setViewVisibilityState(topStateBar, View.GONE);
        CommonUtils.setViewVisibilityState(albumRecyclerView, View.GONE);
        CommonUtils.setViewVisibilityState(draftsLayout, View.GONE);
    }

    /**
     * 收起mpdclient连接状态提示条
     */
    private void closeConnectHintBar() {
        CommonUtils.setViewVisibilityState(mpdHintView, View.GONE);
        if (bottomBarView != null && isAdded()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBarView.getLayoutParams();
            marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.bottomBarNoMarginTop);
            bottomBarView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Load-more paging: onScrolled records the last visible position. When scrolling stops on the
     * adapter's last item, with pages remaining and no load in progress, the offset advances by
     * MAX_ALBUMS and the next page is requested.
     */
    private void initAlbumList() {
        albumAdapter = new AlbumAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumRecyclerView.setAdapter(albumAdapter);
        albumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /*滑到底部时加载更多*/
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == albumAdapter.getItemCount()
                        && !allAlbumsLoaded && !albumAdapter.isLoadingData()) {
                    // Status 1 is set before the request. The handler later sets 2 on the last
                    // page or 3 when more pages remain.
                    albumAdapter.changeMoreStatus(1);
                    // Example: after the first page, offset 0 becomes 100. If that request fails,
                    // MSG_GET_ALL_ALBUMS_ERROR steps it back to 0.
                    albumOffset += MAX_ALBUMS;
                    getAllAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
                    albumAdapter.setLoadingData(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        albumAdapter.setIDeleteData(new AlbumAdapter.OnAlbumActionListener() {

            @Override
            public void clickItem(String categaryId, String albumName) {
                Intent intent = new Intent(getActivity(), RecordingDataListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ALBUM_ID", categaryId);
                bundle.putString("KEY_MEMBER_ACCESS_TOKEN", memberInfo.getMemberAccessToken());
                bundle.putString("KEY_MEMBER_PHONE", memberInfo.getMemberPhone());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void delete(String groupId, int position) {
                // Only records the target here. The delete request is sent after the user confirms
                // in deleteAlbumDialog.
                deleteIndex = position;
                deleteAlbumId = groupId;
                showDeleteAlbumDialog();
            }

            @Override
            public void edit(String albumId, String albumName, String isOpen, String imageUrl, String baseUrl) {
                Intent intent = new Intent(getActivity(), CreateAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ALBUM_ID", albumId);
                bundle.putString("KEY_ALBUM_NAME", albumName);
                bundle.putString("KEY_ALBUM_IS_OPEN", isOpen);
                bundle.putString("KEY_ALBUM_IMG_URL", imageUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                // Registered after the editor starts, so a successful create or edit reloads the
                // list from offset 0.
                CreateAlbumActivity.setICreateAlbum(new CreateAlbumActivity.CreateAlbumListener() {
                    @Override
                    public void createAlbumSuccess() {
                        refreshAlbums();
                    }

                    @Override
                    public void editAlbumSuccess() {
                        refreshAlbums();
                    }
                });
            }
        });

        // Make-card action: needs a connected device that supports it. The instruction dialog
        // appears unless the user suppressed it, and the pre-write request is sent either way once
        // a device id is known.
        albumAdapter.setICallBackMakeCard((albumId, albumName) -> {
            FragmentActivity activity = getActivity();
            if (DeviceConnectManager.isConnectDevice(activity) && ProtocolApi.isSupportMakeCard(activity)) {
                if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
                    showMakeCardDialog();
                }
                String deviceId = ProtocolApi.getDeviceID();
                String accessToken = ProtocolApi.getTokenApplication(activity);
                if (TextUtils.isEmpty(deviceId)) {
                    CommonUtils.showTip(activity, "设备id为空！");
                } else {
                    // Source is 1 and the member phone serves as the user id in the pre-write URL.
                    nfcPreWriteRecordAlbum(activity, deviceId, accessToken, albumName, 1, HintConstants.CONTENT_TYPE_RECORD_ALBUM, albumId, memberInfo.getMemberPhone());
                }
            }
        });
    }

    private void initNickNameView() {
        nickNameLayout = meRootView.findViewById(R.id.layout_nick_name);
        nickNameText = (TextView) meRootView.findViewById(R.id.tv_my_information_nick_name);
        setNickNameListener();
    }

    /**
     * Binds the sex row only once, and only after meRootView exists.
     */
    private void initSexView() {//性别
        if (sexLayout == null) {
            if (meRootView != null) {
                sexLayout = meRootView.findViewById(R.id.layout_sex);
                sexLayout.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 根据当前盒子型号动态隐藏相应功能
     */
    private void updateDeviceFunctionViews() {
        // The USB entry depends only on device performance. The VIP and purchased-album entries
        // also need an active connection.
        if (!ProtocolApi.isHighPerformanceDevice()) {
            CommonUtils.setViewVisibilityState(usbLayout, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(usbLayout, View.VISIBLE);
        }
        String productId = ProtocolApi.getProductIDOrEmpty();
        // Example: productId "C..." or "S..." hides both VIP entries, as does having no
        // connection.
        if (DeviceConnectManager.isConnectDevice() && !productId.startsWith("C") && !productId.startsWith("D") && !productId.startsWith("S")) {
            CommonUtils.setViewVisibilityState(vipLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(vipBottomLayout, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(vipLayout, View.GONE);
            CommonUtils.setViewVisibilityState(vipBottomLayout, View.GONE);
        }
        // The six listed models never show purchased albums. For example, "M11" hides the entry
        // while another connected model shows it.
        if (DeviceConnectManager.isConnectDevice() && !"B01".equals(productId) && !"B1S".equals(productId) && !"S10".equals(productId) && !"M10".equals(productId) && !"M11".equals(productId) && !"M12".equals(productId)) {
            CommonUtils.setViewVisibilityState(purchasedAlbumLayout, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(purchasedAlbumLayout, View.GONE);
        }
    }

    /**
     * Static so callers without a fragment can start the device-type chooser. setCategory travels
     * as the KEY_OPEN_CHOOSE_DEVICE_TYPE extra.
     */
    public static void enterDeviceType(Context context, boolean setCategory) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ChooseDeviceTypeActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra(ChooseDeviceTypeActivity.KEY_OPEN_CHOOSE_DEVICE_TYPE, setCategory);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Copies saved profile data into the edit page. Sex "1" or "2" maps to the man or woman string
     * and other values show empty; a null sex leaves the label untouched. Birthday values are
     * cached for the save button.
     */
    private void showMyInformation() {
        if (memberInfo != null) {
            CommonUtils.showTextViewContent(phoneText, memberInfo.getMemberPhone());
        }
        if (userInfo != null) {
            CommonUtils.showTextViewContent(nickNameText, userInfo.getUserNickName());
            if (userInfo.getUserSex() != null) {
                String sexString = "";
                String userSexInfo = userInfo.getUserSex();
                if (TextUtils.equals(userSexInfo, "1")) {
                    sexString = CommonUtils.getResourceString(getActivity(), R.string.man);
                } else if (TextUtils.equals(userSexInfo, "2")) {
                    sexString = CommonUtils.getResourceString(getActivity(), R.string.woman);
                }
                CommonUtils.showTextViewContent(sexText, sexString);
            }
            birthYear = userInfo.getUserBirthyear();
            birthday = userInfo.getUserBirthday();
        }
    }

    private void initPlayerCover() {
        if (playerCover != null) {
            // The stored cover is reloaded only when it differs from the last one displayed here,
            // so showing the fragment again does not re-fetch the same image.
            String cover = DMCApplication.getInstance().getSongCover();
            if (!TextUtils.isEmpty(cover) && !TextUtils.equals(cover, songCover)) {
                songCover = cover;
                Logger.i(logTag, "初始化封面：" + cover);
                ImageLoader.getInstance().displayImage(cover, playerCover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.default_small_cover2));
                if (DMCApplication.getInstance().isDevicePlaying()) {
                    Logger.i(logTag, "开始旋转播放器图标");
                    start_rotate_image_view(playerCover);
                }
            }
        }
    }

    private void checkLoginAndRecord() {
        // Blocks recording only when the member store exists and has an empty token. With a null
        // store the recorder opens.
        if (memberInfo != null && TextUtils.isEmpty(memberInfo.getMemberAccessToken())) {
            CommonUtils.showTip(getActivity(), R.string.hint_user_sign_in_can_use_this_function, Toast.LENGTH_SHORT);
            return;
        }
        startRecording();
    }

    /**
     * The discover pager holds a single page, the square view. The square feed is wired and loaded
     * right after the pager gets its adapter.
     */
    private void initSquarePager() {
        View square = LayoutInflater.from(getActivity()).inflate(R.layout.view_square, null);
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(square);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);
        discoverPager.setAdapter(pagerAdapter);
        initSquareViews(square);
        loadSquareData();
    }

    private void loadSquareData() {
        CommonUtils.setViewVisibilityState(squarePullList, View.VISIBLE);
        // The list is wired and the first page requested only when no articles are loaded yet.
        // Later visits keep the existing list.
        if (squareArticles == null || squareArticles.size() <= 0) {
            initSquareList(getActivity());
            if (waitDialog == null) {
                waitDialog = new CommonWaitDialog(getActivity(), true);
            }
            ViewUtils.showWaitDlg(getActivity(), waitDialog, this, R.string.are_being_dealt_with);
            requestSquareData(pageIndex, false);
        }
    }

    /**
     * Logs off on the server when a phone and token exist, otherwise only locally. Both server
     * callbacks call clearLoginState, so the local logout completes even when the server call
     * fails.
     */
    private void logOff() {
        if (userNetworkApi == null) {
            return;
        }
        if (memberInfo == null) {
            return;
        }
        String phone = memberInfo.getMemberPhone();
        String token = memberInfo.getMemberAccessToken();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            /*走接口*/
            if (waitDialog == null) {
                waitDialog = new CommonWaitDialog(getActivity(), true);
            }
            ViewUtils.showWaitDlg(getActivity(), waitDialog, this, R.string.are_being_dealt_with);
            userNetworkApi.volley_logged_off(getActivity(), phone, token);
        } else {
            /*直接本地注销*/
            clearLoginState();
        }
    }

    /**
     * Tears down the session: clears stored member, user and baby data, resets the me page,
     * broadcasts "LOG_OFF_SUCCESS", stops the background services, disconnects remote control,
     * sets player state 3, and reopens sign-in.
     */
    private void clearLoginState() {
        /*清除用户信息和盒子信息*/
        clearUserInfo();
        isLoggedIn = false;
        CommonUtils.setViewVisibilityState(homeLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(myInfoParentLayout, View.GONE);
        updateLoginView();
        ViewUtils.dismissWaitDlg(waitDialog);
        CommonUtils.customSendBroadcast(getActivity(), "LOG_OFF_SUCCESS");
        MpdServiceHelper.stopMpdService(getActivity());
        BackgroundServiceHelper.stopService(getActivity());
        RemoteControlOrderHelper.disconnect(getActivity());
        ProtocolApi.clearResponseBoxInfo();
        SplashActivity.canSearchXmly = false;
        ChannelActivity.isCloseMpdStateBarHint = false;
        AppStateHelper.setPlayerState(getActivity(), 3);
        if (ChannelActivity.isCloseMpdStateBarHint) {
            closeConnectHintBar();
        } else {
            hintConnectState(getActivity(), null);
        }
        startActivityForResult(new Intent(getActivity(), RegistrationAndSignInActivity.class), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Restarts paging from offset 0 with an empty adapter. memberInfo must already exist.
     */
    private void refreshAlbums() {
        if (albumAdapter != null) {
            albumAdapter.clear();
        }
        albumOffset = 0;
        allAlbumsLoaded = false;
        getAllAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
    }

    private void getBindDevices() {
        // Returns at once while a request is running. The handler resets the flag on success and
        // on failure, and a failure retries up to three times.
        if (isGettingDevices) {
            return;
        }
        initMemberInfo();
        String phone = memberInfo.getMemberPhone();
        String accessToken = memberInfo.getMemberAccessToken();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accessToken)) {
            if (deviceApi == null) {
                deviceApi = new RemoteControlApi();
            }
            deviceApi.volleyGetBindDevices(getActivity(), handler, phone, accessToken);
            isGettingDevices = true;
        } else {
            CommonUtils.showTip(getActivity(), "请先登录");
        }
    }

    private void getDevicePlayStatus() {
        Logger.i(logTag, "手动刷新一次播放器状态");
        initMemberInfo();
        String phone = memberInfo.getMemberPhone();
        String accessToken = memberInfo.getMemberAccessToken();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accessToken)) {
            if (deviceApi == null) {
                deviceApi = new RemoteControlApi();
            }
            // The play status is requested for the device id currently held by ProtocolApi.
            String sn = ProtocolApi.getDeviceID();
            deviceApi.volleyGetDevicePlayStatus(getActivity(), handler, phone, sn, accessToken);
        } else {
            CommonUtils.showTip(getActivity(), "请先登录");
        }
    }

    private void unbindWeChat() {
        if (weChatApi == null) {
            weChatApi = new WeChatApi();
        }
        initMemberInfo();
        String phone = memberInfo.getMemberPhone();
        String accessToken = memberInfo.getMemberAccessToken();
        ViewUtils.showWaitDlg(getActivity(), waitDialog, this, R.string.are_being_dealt_with);
        // The result arrives as handler message 2013 (success) or 2014 (failure).
        weChatApi.volleyUnbindWeChat(getActivity(), handler, phone, accessToken);
    }

    /**
     * Built lazily. dismissDeleteAlbumDialog nulls it, so each deletion gets a fresh dialog. If
     * resources are missing the title is just "？" and the buttons are empty.
     */
    private void initDeleteAlbumDialog() {
        if (deleteAlbumDialog == null) {
            Resources resources = getActivity().getResources();
            String title = "";
            String okButton = "";
            String cancelButton = "";
            if (resources != null) {
                title = getActivity().getResources().getString(R.string.are_you_sure_you_want_to_delete);
                okButton = getActivity().getResources().getString(R.string.confirm_2);
                cancelButton = getActivity().getResources().getString(R.string.cancel_2);
            }
            title += "？";
            deleteAlbumDialog = new StandardSelectDialog(getActivity(), R.style.CustomDialog, title, okButton, cancelButton);
            deleteAlbumDialog.setIcallBackStandardSelect(new StandardSelectDialog.StandardSelectCallback() {
                @Override
                public void cancel_StandardSelectDialog() {
                    dismissDeleteAlbumDialog();
                }

                @Override
                public void confirm_StandardSelectDialog() {
                    // Uses the album id saved by the adapter's delete callback. The dialog closes
                    // right away while the wait dialog stays until the handler reports the result.
                    ViewUtils.showWaitDlg(getActivity(), waitDialog, null, R.string.are_being_dealt_with);
                    volley_delete_album(memberInfo.getMemberPhone(), deleteAlbumId, memberInfo.getMemberAccessToken());
                    dismissDeleteAlbumDialog();
                }
            });
        }
    }

    private void setNickNameListener() {
        nickNameLayout.setOnClickListener(clickListener);
    }

    private void showSquareLoadedAll() {
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first; otherwise the icon would not be laid out. This variant puts it on the left.
     */
    public static void setCollectionSongListState(Context ac, TextView tv, int imageResId) {
        if (ac == null) {
            return;
        }
        if (ac.getResources() == null || tv == null) {
            Logger.e(logTag, "getResources() == null || tv == null");
            return;
        }
        Drawable leftDrawable = ac.getResources().getDrawable(imageResId);
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv.setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    /**
     * Same as setCollectionSongListState, but places the drawable above the text.
     */
    public static void setCollectionSongListState2(Context ac, TextView tv, int imageResId) {
        if (ac == null) {
            return;
        }
        if (ac.getResources() == null || tv == null) {
            Logger.e(logTag, "getResources() == null || tv == null");
            return;
        }
        Drawable topDrawable = ac.getResources().getDrawable(imageResId);
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            tv.setCompoundDrawables(null, topDrawable, null, null);
        }
    }

    private void showAlbumViews() {
        CommonUtils.setViewVisibilityState(topStateBar, View.VISIBLE);
        CommonUtils.setViewVisibilityState(albumRecyclerView, View.VISIBLE);
        CommonUtils.setViewVisibilityState(draftsLayout, View.VISIBLE);
    }

    private void showDeleteAlbumDialog() {
        initDeleteAlbumDialog();
        if (deleteAlbumDialog != null) {
            deleteAlbumDialog.show();
        }
    }

    /**
     * Created once and then reused. The box name in its message is read from "beeba_last_box_info"
     * only when the dialog is first built.
     */
    private void showDeviceOfflineDialog() {
        if (remoteControlDialog == null) {
            String lastBoxName = getActivity().getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).getString("beeba_last_box_info_name", "");
            String title = CommonUtils.getResourceString(getActivity(), R.string.bind_device_offline_hint);
            String cancelButton = getResources().getString(R.string.change_device);
            String confirmButton = getResources().getString(R.string.know);
            remoteControlDialog = new RemoteControlHintDialog(getActivity(), R.style.CustomDialog, "已绑定的设备【" + lastBoxName + "】不在线，" + title, cancelButton, confirmButton, false);
            remoteControlDialog.setIcallBackRemoteControlHint(this);
        }
        remoteControlDialog.show();
    }

    private void showNicknameDialog() {
        if (nicknameDialog == null) {
            String title = CommonUtils.getResourceString(getActivity(), R.string.modified_nickname);
            // The dialog is seeded with the nickname on screen. dismissNicknameDialog nulls it, so
            // each opening reads the current text.
            String nickname = nickNameText != null ? (String) nickNameText.getText() : "";
            nicknameDialog = new MemberEditDialog(getActivity(), R.style.CustomDialog, title, nickname);
            nicknameDialog.setIMemberEditDlg(this);
        }
        if (nicknameDialog != null) {
            nicknameDialog.show();
        }
    }

    /**
     * 展开mpdclient连接状态提示条
     */
    private void showConnectHintBar() {
        CommonUtils.setViewVisibilityState(mpdHintView, View.VISIBLE);
        if (bottomBarView != null && isAdded()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBarView.getLayoutParams();
            marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.bottomBarMarginTop);
            bottomBarView.setLayoutParams(marginLayoutParams);
        }
    }

    private void updateLoginView() {
        if (isLoggedIn) {
            CommonUtils.setViewVisibilityState(loggedInLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(notLoggedInLayout, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(loggedInLayout, View.GONE);
            CommonUtils.setViewVisibilityState(notLoggedInLayout, View.VISIBLE);
        }
    }

    /**
     * Shows the saved profile when available and reloads the portrait if flagged. Otherwise a
     * logged-in user triggers a profile query; because a successful query calls back into this
     * method, the retry counter limits this loop to three queries.
     */
    private void showUserBasicInfo() {
        String phone = memberInfo != null ? memberInfo.getMemberPhone() : "";
        if (userInfo == null) {
            userInfo = new UserBasicInfoStore(getActivity());
        }
        String userName = userInfo.getUserNickName();
        if (userInfo.getHasSaveInfo()) {
            CommonUtils.showTextViewContent(userPhoneText, phone);
            CommonUtils.showTextViewContent(userNameText, userName);
            if (needPortraitRefresh) {
                String remotePortraitFileName = userInfo.getUserPortrait();
                displayPortrait(memberInfo.getMemberPhone(), remotePortraitFileName, portraitImage);
            }
        } else if (isLoggedIn && userInfoRetryCount < 3) {
            userInfoRetryCount += 1;
            queryUserInfo();
        }
    }

    @Override
    public void access_token_error() {
        ViewUtils.dismissWaitDlg(waitDialog);
        CommonUtils.showTip(getActivity(), R.string.hint_refreshtoken);
        // Shows a hint and asks MemberTokenRefresher to renew the token with the stored member
        // data. The login callbacks below close the wait dialog.
        MemberTokenRefresher.refreshToken(getActivity(), userNetworkApi, memberInfo);
    }

    public void basicChangeSongInfo(MpdclientInfo mpdclientInfo) {
        // Parses cover and channel from the song URI first. The cover is displayed only when the
        // plan-status reply, success or failure, reaches the handler.
        analysisSongPicture(mpdclientInfo);
        //获取当前熏陶状态
        if (influencePlanApi == null) {
            influencePlanApi = new PlanTaskApi();
        }
        influencePlanApi.volleyGetInfluencePlanStatus(getActivity(), handler, ProtocolApi.getDeviceIP());
    }

    /**
     * 迷你播放器封面随播放状态转动（2 播放中）
     */
    protected void updatePlayerState(int state) {
        // Only state 2 rotates the cover. Any other state pauses it at its current angle instead
        // of resetting it.
        if (state == 2) {
            start_rotate_image_view(playerCover);
        } else {
            stop_rotate_image_view(playerCover, false);
        }
    }

    public void basicMpdClientInfo(MpdclientInfo mpdClientInfo) {
        if (mpdClientInfo != null) {
            // Same rule as updatePlayerState, taking the state from the MPD info. Null info is
            // ignored.
            if (mpdClientInfo.getState() == 2) {
                start_rotate_image_view(playerCover);
            } else {
                stop_rotate_image_view(playerCover, false);
            }
        }
    }

    @Override
    public void cancel_MemberChooseDialog() {
        dismissMemberChooseDialog();
    }

    @Override
    public void cancel_MemberEditDlg() {
        dismissNicknameDialog();
    }

    @Override
    public void cancel_RemoteControlHintDialog() {
        if (remoteControlDialog != null) {
            remoteControlDialog.dismiss();
        }
    }

    @Override
    public void cancel_StandardSelectDialog2() {
        dismissLogOffDialog();
        // Declining the WeChat bind prompt logs the user off. Cancelling an unbind only clears its
        // flag.
        if (waitingWechatBind) {
            waitingWechatBind = false;
            logOff();
        }
        if (waitingWechatUnbind) {
            waitingWechatUnbind = false;
        }
    }

    public void clickHome() {
        // Outside HomeFragment2 the tab switch is delegated to the activity: SettingFragment loads
        // position 0 and forwards the click to the resulting HomeFragment2, and the me screen uses
        // replaceFragment instead of loadFragment.
        FragmentActivity activity = getActivity();
        if (getActivity() != null && !(this instanceof HomeFragment2)) {
            ChannelActivity mainActivity = (ChannelActivity) activity;
            if (this instanceof SettingFragment) {
                mainActivity.loadFragment(0);
                Fragment fragment = mainActivity.getCurrentFragment();
                if (fragment instanceof HomeFragment2) {
                    ((HomeFragment2) fragment).clickHome();
                }
                return;
            }
            if (inMeView) {
                mainActivity.replaceFragment(0, "");
            } else {
                mainActivity.loadFragment(0);
            }
            currentTab = homeTab;
            return;
        }
        // Inside HomeFragment2 the tabs are switched in place: home is highlighted and its views
        // shown unless a second page is open, and every other tab is dimmed and hidden.
        currentTab = homeTab;
        CommonUtils.setImageResource(homeIcon, R.drawable.ic_home_device_p);
        CommonUtils.setTextViewColor(activity, deviceText, R.color.bottombar_choose_text_color);
        if (!isEnterSecondPage()) {
            Logger.d(logTag, "handlerHomeDeviceView view = " + homeDeviceExtraView + "," + homeDeviceView);
            CommonUtils.setViewVisibilityState(homeDeviceView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(homeDeviceExtraView, View.VISIBLE);
        }

        CommonUtils.setImageResource(discoveredIcon, R.drawable.ic_home_discovery_n);
        CommonUtils.setTextViewColor(activity, discoveredText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(discoverLayout, View.GONE);

        CommonUtils.setImageResource(recordIcon, R.drawable.ic_home_recording_n);
        CommonUtils.setTextViewColor(activity, recordText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(recordingLayout, View.GONE);
        CommonUtils.setImageResource(meIcon, R.drawable.ic_home_me_n);
        CommonUtils.setTextViewColor(activity, meText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(meRootView, View.GONE);

        if (DragonflyFragment.isFM) {
            DragonflyFragment.isFM_Switch_Discovered = false;
        }
    }

    @Override
    public void confirm_MemberChooseDialog(String sex) {
        // Closes the dialog and shows "男" or "女" for "1" or "2". The save label turns black,
        // replacing the gray set when the edit page opened.
        dismissMemberChooseDialog();
        if ("1".equals(sex)) {
            CommonUtils.showTextViewContent(sexText, "男");
        } else if ("2".equals(sex)) {
            CommonUtils.showTextViewContent(sexText, "女");
        }
        CommonUtils.setTextViewColor(getActivity(), completeText, R.color.default_black_text_color);
    }

    /**
     * 设置昵称
     */
    @Override
    public void confirm_MemberEditDlg(String newText) {
        // The new nickname is only shown on screen. It is sent to the server when the save label
        // is tapped.
        dismissNicknameDialog();
        CommonUtils.showTextViewContent(nickNameText, newText);
        CommonUtils.setTextViewColor(getActivity(), completeText, R.color.default_black_text_color);
    }

    @Override
    public void confirm_RemoteControlHintDialog() {
        if (remoteControlDialog != null) {
            remoteControlDialog.dismiss();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Opens the device search screen so the user can pick another device.
            startActivity(new Intent(activity, SearchAndChooseDeviceActivity.class));
        }
    }

    @Override
    public void confirm_StandardSelectDialog2() {
        // One dialog, three meanings chosen by the flags. For a bind it requests WeChat auth and
        // stays open until the auth broadcast or a bind result closes it; unbind and logout close
        // it right away.
        if (waitingWechatBind) {
            requestWechatSignIn();
        } else if (waitingWechatUnbind) {
            unbindWeChat();
            dismissLogOffDialog();
        } else {
            /*退出登录弹出确认回调*/
            logOff();
            dismissLogOffDialog();
        }
    }

    @Override
    public void dismissWaitDialog() {
        // Cancelling the wait dialog also cancels the request tagged by currentRequestTag, meaning
        // the most recent one only.
        ViewUtils.dismissWaitDlg(waitDialog);
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), currentRequestTag);
    }

    /**
     * Player state 3 opens device search, 2 shows the offline dialog, 4 opens the device-type
     * chooser with the given flag, and anything else opens the full player with a slide
     * transition.
     */
    public void expandPanelOrEnterDeviceType(boolean open) {
        int connectState = AppStateHelper.getPlayerState(getActivity());
        if (connectState == 3) {
            startActivity(new Intent(getActivity(), SearchAndChooseDeviceActivity.class));
        } else if (connectState == 2) {
            showDeviceOfflineDialog();
        } else if (connectState == 4) {
            enterDeviceType(getActivity(), open);
        } else {
            Activity activity = getActivity();
            startActivity(new Intent(activity, ControlPlayerActivity.class));
            activity.overridePendingTransition(R.anim.player_bottom_fade_in, R.anim.player_top_fade_out);
        }
    }

    public void gotoOtherChannel(String channelMark, SongInfo.ChannelParam channelParam, ViewGroup container, int index) {
        // A channel parameter whose plie is not 1 is shown as a nested view inside container,
        // while plie 1 or a null parameter opens a new page. For example, "idaddy" with plie 2
        // calls showIdaddyChannel.
        this.channelID = channelMark;
        inflater = LayoutInflater.from(getActivity());
        ChannelActivity mainActivity = (ChannelActivity) getActivity();
        switch (channelMark) {
            case "qingting":
                if (channelParam != null && channelParam.getPlie() != 1) {
                    /*不是底层，则跳到当前界面显示子专辑或者电台*/
                    showQingTingChannel(channelParam, container);
                } else if (mainActivity != null) {
                    /*跳转新页面*/
                    mainActivity.loadFragment(DragonflyFragment.generateBundle(index), 8);
                }
                break;
            case "xmly":
                // "xmly" needs a device id, taken first from ProtocolApi and then from the last
                // saved box info. Without one only a tip is shown.
                String deviceId = ProtocolApi.getDeviceID();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getActivity().getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).getString("beeba_last_box_info_device_id", "");
                }
                if (TextUtils.isEmpty(deviceId)) {
                    CommonUtils.showTip(getActivity(), "请先绑定或连接设备！");
                } else if (channelParam != null && channelParam.getPlie() != 1) {
                    /*不是底层，则跳到当前界面显示子专辑或者电台*/
                    showXmlyChannel(channelParam, container);
                } else {
                    /*跳转新页面*/
                    openXmlyVipPage();
                }
                break;
            case "idaddy":
                if (channelParam != null && channelParam.getPlie() != 1) {
                    /*不是底层，则跳到当前界面显示子专辑或者电台*/
                    showIdaddyChannel(channelParam, container);
                } else if (mainActivity != null) {
                    /*跳转新页面*/
                    mainActivity.loadFragment(EngineerFatherFragment.generateBundle(index), 7);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void help_how_to_use() {
        if (remoteControlDialog != null) {
            remoteControlDialog.dismiss();
        }
        startActivity(new Intent(getActivity(), BindDeviceHelpActivity.class));
    }

    /**
     * 初始化“发现”界面
     */
    public void initDiscoverView() {
        // Does nothing for subclasses without a discover stub. The stub is inflated once; later
        // calls only make the layout visible again.
        if (discoverStub == null) {
            return;
        }
        if (discoverLayout == null) {
            discoverLayout = discoverStub.inflate();
            discoverPager = (MyViewPagerForCache) discoverLayout.findViewById(R.id.vp_discover_main);
            switchRadioGroup = (RadioGroup) discoverLayout.findViewById(R.id.rg_switch_hot_content);
            switchSplitLine = discoverLayout.findViewById(R.id.layout_switch_split_line);
            initSquarePager();
        } else {
            CommonUtils.setViewVisibilityState(discoverLayout, View.VISIBLE);
        }
    }

    public void initImmersionBar() {
        // Uses dark status-bar text on a white bar where supported; otherwise a black bar keeps
        // the default light text readable.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)    //状态栏字体是深色
                    .flymeOSStatusBarFontColor(R.color.black)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.white)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black)
                    .init();
        }
    }

    /**
     * 处理我的页小红点
     */
    public void initNewFun() {
        // Each red dot stays visible until its key in "new_function.xml" is true.
        if (newFunctionPrefs == null) {
            newFunctionPrefs = new PrefsStore(getActivity(), "new_function.xml");
        }
        boolean vipHasShown = newFunctionPrefs.getSharedPreferencesBoolean(KEY_VIP_SHOWN, false);
        boolean helpCenterHasShown = newFunctionPrefs.getSharedPreferencesBoolean(KEY_HELP_CENTER_SHOWN, false);
        if (vipHasShown) {
            CommonUtils.setViewVisibilityState(newVipIcon, View.INVISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(newVipIcon, View.VISIBLE);
        }
        if (helpCenterHasShown) {
            CommonUtils.setViewVisibilityState(newHelpIcon, View.INVISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(newHelpIcon, View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is created first because the member, device and status calls below post
        // their results to it. The receiver is registered once per creation and paired with
        // onDestroy.
        initHandler();
        initMemberInfo();
        if (userNetworkApi == null) {
            userNetworkApi = new MemberRequestHandler(getActivity());
            userNetworkApi.setIBeebaBasicNetworkData(this);
        }
        isSelectCanShareMusic = true;
        registerStatusReceiver(statusReceiver);
        // The play status is fetched at startup only for connect type 2 and only on the home or
        // settings fragment.
        if (DeviceConnectManager.getConnectType() == 2 && (this instanceof HomeFragment2 || this instanceof SettingFragment)) {
            getDevicePlayStatus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in success needs request code 0, result code 100 and a true KEY_SIGNIN_SUCCESS
        // extra. The session is then reloaded and the profile and bound devices are fetched.
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == SIGNIN_SUCCESS_RESULTCODE && data != null
                && data.getExtras().getBoolean(KEY_SIGNIN_SUCCESS)) {
            Logger.i(logTag, "登录成功");
            isLoggedIn = true;
            needPortraitRefresh = true;
            memberInfo = new MemberInfoStore(getActivity());
            queryUserInfo();
            getBindDevices();
        }
        // Portrait chain: a gallery pick or camera capture starts a crop, and the crop result is
        // shown and uploaded by handleCropResult. The camera file is found again by name because
        // the capture intent returns no data.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            startCrop(data.getData());
        } else if (requestCode == REQUEST_CODE_CAMAE) {
            if (resultCode == Activity.RESULT_OK) {
                File photoFile = new File(cropDir, defaultPortraitName);
                startCrop(CommonUtils.getUriForFile(getActivity(), photoFile));
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup for everything this fragment started: pending handler messages, member tasks,
        // static activity callbacks, the receiver, WeChat requests and the current tagged request.
        CommonUtils.clearHandler(handler);
        if (userNetworkApi != null) {
            userNetworkApi.clearTask();
        }
        if (draftsActivity != null) {
            draftsActivity.clearICallBackDraftsActivity();
        }
        if (recordingDataListActivity != null) {
            recordingDataListActivity.clearICallBacRecordingDataListActivity();
        }
        if (statusReceiver != null) {
            // Guarded because unregisterReceiver throws when the receiver is not registered, for
            // example if onActivityCreated never ran.
            try {
                getActivity().unregisterReceiver(statusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (weChatApi != null) {
            weChatApi.cancleRequestQueue();
        }
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), currentRequestTag);
        CreateAlbumActivity.removeICreateAlbum();
        // Resets channel state so a recreated fragment rebuilds its channel views.
        channelID = "";
        isNewViewCreated = true;
        qingTingRadioView = null;
        qingTingView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the status-bar style and cover when the fragment becomes visible, because
        // another fragment may have changed them while this one was hidden.
        if (!hidden) {
            initImmersionBar();
            initPlayerCover();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(logTag, "onResume");
        // While no device is connected, each resume fetches the bound devices to try reconnecting
        // to the last one.
        if (!DeviceConnectManager.isConnectDevice()) {
            getBindDevices();
        }
        if (ChannelActivity.isCloseMpdStateBarHint) {
            closeConnectHintBar();
        } else {
            hintConnectState(getActivity(), null);
        }
        // Applies a reload requested by UPDATE_RECORD_ALBUMS while this fragment was in the
        // background.
        if (needRefreshAlbums) {
            needRefreshAlbums = false;
            refreshAlbums();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        initPlayerCover();
        // Created here so the make-card callback can read the suppression flag. Before this runs
        // the flag is treated as unknown and the dialog is skipped.
        if (makeCardPrefs == null) {
            makeCardPrefs = new PrefsStore(getActivity(), "make_card_hint");
        }
    }

    public void openBeebaAlbumFragment(String track_id, String name, int rank, int quantity) {
        // Rank 2 is refused on the six listed models, and rank 1 on products starting with C, D or
        // S. For example, "S10" with rank 2 gets the first toast and "S10" with rank 1 the second.
        String productId = ProtocolApi.getProductIDOrEmpty();
        if (("B01".equals(productId) || "B1S".equals(productId) || "S10".equals(productId) || "M10".equals(productId) || "M11".equals(productId) || "M12".equals(productId)) && rank == 2) {
            ViewUtils.showCenterToast_String(getActivity(), "该设备还不支持\n付费歌单哦", Toast.LENGTH_SHORT);
            return;
        }
        if (rank == 1) {
            if (productId.startsWith("C") || productId.startsWith("D") || productId.startsWith("S")) {
                ViewUtils.showCenterToast_String(getActivity(), "该设备还不支持\n喜马拉雅专区歌单哦", Toast.LENGTH_SHORT);
                return;
            }
            // A non-VIP rank-1 request with the free offer shown goes through the free-VIP dialog.
            // Fragment 13 opens only after the offer is accepted.
            if (!VipApi.IS_XMLY_VIP && VipApi.IS_XMLY_FREE_SHOW) {
                if (getActivity() != null && getActivity() instanceof BasicActivity) {
                    pendingVipPage = false;
                    pendingBundle = AlbumFragment.generateBundle(track_id, name, rank, quantity);
                    pendingFragmentPosition = 13;
                    ((BasicActivity) getActivity()).hintGetFreeVipDialog(vipFreeCallback);
                }
                return;
            }
        }
        if (getActivity() != null) {
            Bundle bundle = AlbumFragment.generateBundle(track_id, name, rank, quantity);
            ((ChannelActivity) getActivity()).loadFragment(bundle, 13);
        }
    }

    public void openXmlyFragment(String albumId, int albumType, int position) {
        String productId = ProtocolApi.getProductIDOrEmpty();
        // C, D and S products cannot open this content. Non-VIP users with the free offer shown go
        // through the free-VIP dialog before fragment 16 loads.
        if (productId.startsWith("C") || productId.startsWith("D") || productId.startsWith("S")) {
            ViewUtils.showCenterToast_String(getActivity(), "该设备还不支持\n喜马拉雅内容播放哦", Toast.LENGTH_SHORT);
            return;
        }
        Bundle bundle = XmlyFreeAlbumFragment.generateBundle(new AlbumCore(albumId, albumType), position);
        if (!VipApi.IS_XMLY_VIP && VipApi.IS_XMLY_FREE_SHOW) {
            if (getActivity() != null && getActivity() instanceof BasicActivity) {
                pendingVipPage = false;
                pendingBundle = bundle;
                pendingFragmentPosition = 16;
                ((BasicActivity) getActivity()).hintGetFreeVipDialog(vipFreeCallback);
            }
            return;
        }
        if (getActivity() != null) {
            ((ChannelActivity) getActivity()).loadFragment(bundle, 16);
        }
    }

    public void openXmlyFreeFragment(String albumId, int albumType, int position) {
        // Same model check as openXmlyFragment but no VIP gate; it always loads fragment 19.
        String productId = ProtocolApi.getProductIDOrEmpty();
        if (productId.startsWith("C") || productId.startsWith("D") || productId.startsWith("S")) {
            ViewUtils.showCenterToast_String(getActivity(), "该设备还不支持\n喜马拉雅内容播放哦", Toast.LENGTH_SHORT);
            return;
        }
        Bundle bundle = XmlyFreeAlbumFragment.generateBundle(new AlbumCore(albumId, albumType), position);
        if (getActivity() != null) {
            ((ChannelActivity) getActivity()).loadFragment(bundle, 19);
        }
    }

    @Override
    public void playSongList(SongListBean.Infos infos) {
        if (infos != null) {
            // Needs a connected device. While an influence task is playing the user must confirm
            // first; otherwise the list's M3U URL plays from index 0.
            if (!DeviceConnectManager.isConnectDevice(getActivity())) {
                return;
            }
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", null, infos.getTitle(), infos.getM3u_url(), 0);
                return;
            }
            DeviceConnectManager.loadPlayListAndPlay(getActivity(), infos.getM3u_url(), 0);
        }
    }

    /**
     * Creates the member API on demand. The result arrives in volley_query_user_info_success.
     */
    public void queryUserInfo() {
        initMemberInfo();
        if (userNetworkApi == null) {
            userNetworkApi = new MemberRequestHandler(getActivity());
            userNetworkApi.setIBeebaBasicNetworkData(this);
        }
        String phone = memberInfo.getMemberPhone();
        String accessToken = memberInfo.getMemberAccessToken();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accessToken)) {
            userNetworkApi.volley_query_user_info(getActivity(), phone, accessToken);
        } else {
            CommonUtils.showTip(getActivity(), "查询用户信息失败,id或token为空");
        }
    }

    /**
     * 请求微信授权以绑定微信
     */
    public void requestWechatSignIn() {
        // Requests the "snsapi_userinfo" scope. The auth result is expected as a WX_AUTH_SUCCESS
        // or WX_AUTH_FAILURE broadcast, which statusReceiver handles.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        IWXAPI api = DMCApplication.getIWXAPI(getActivity());
        if (api.isWXAppInstalled()) {
            if (api.isWXAppSupportAPI()) {
                api.sendReq(req);
            } else {
                CommonUtils.showTip(getActivity(), "请升级微信到最新版本");
            }
        } else {
            CommonUtils.showTip(getActivity(), "未安装微信");
        }
    }

    @Override
    public void selection_from_camera() {
        Logger.i(logTag, "selection_from_camera");
        // cropDir must exist, which initMeView ensures. The camera writes the photo into the given
        // output URI.
        File photoFile = new File(cropDir, photoFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getUriForFile(getActivity(), photoFile));
        startActivityForResult(intent, REQUEST_CODE_CAMAE);
    }

    @Override
    public void selection_from_gallery() {
        Logger.i(logTag, "selection_from_gallery");
        // Passing this fragment routes the pick result to this onActivityResult under
        // Crop.REQUEST_PICK.
        Crop.pickImage(getActivity(), this);
    }

    public void setInMeView(boolean isInMeView) {
        this.inMeView = isInMeView;
    }

    /**
     * Lets a subclass supply its own cover view. A null view keeps the current one.
     */
    public void setPlayerViewAndListener(CircleImageView view) {
        if (view != null) {
            playerCover = view;
            playerCover.setOnClickListener(clickListener);
        }
    }

    /**
     * Title and button texts apply only when the dialog is created. Callers dismiss it first
     * (which nulls it) so the next call rebuilds it with new text.
     */
    public void showHintConfirmLogOffDlg(int titleResId, int okResId, int cancelResId) {
        if (logOffDialog == null) {
            logOffDialog = new StandardSelectDialog2(getActivity(), R.style.CustomDialog,
                    CommonUtils.getResourceString(getActivity(), titleResId),
                    CommonUtils.getResourceString(getActivity(), okResId),
                    CommonUtils.getResourceString(getActivity(), cancelResId));
            logOffDialog.setIcallBackStandardSelect(this);
        }
        if (logOffDialog != null) {
            logOffDialog.show();
        }
    }

    public void start_rotate_image_view(ImageView imageView) {
        // On API 19 and above an ObjectAnimator turns the view a full 360° every 24 s at constant
        // speed, forever. It is bound to the first view passed in, and later calls resume it,
        // since pause and resume need API 19.
        DMCApplication.getInstance().setDevicePlaying(true);
        if (Build.VERSION.SDK_INT >= 19) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0F, 360.0F});
                rotateInterpolator = new LinearInterpolator();
                rotateAnimator.setDuration(24000L);
                rotateAnimator.setInterpolator(rotateInterpolator);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotateAnimator.start();
                isRotating = true;
            } else if (!isRotating) {
                rotateAnimator.resume();
                isRotating = true;
            }
        } else {
            // Older devices use the rotate_image_view XML animation. isRotating stops it from
            // restarting on every call.
            if (rotateAnimation == null) {
                try {
                    rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view);
                } catch (Exception e) {
                    Logger.e(logTag, e.toString());
                }
                rotateInterpolator = new LinearInterpolator();
            }
            if (rotateAnimation != null && imageView != null && !isRotating) {
                rotateAnimation.setInterpolator(rotateInterpolator);
                isRotating = true;
                imageView.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * 统计专辑播放次数
     */
    public void statisticsAlbumPlayCount(String listId, String songId) {
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
        String url = ApiUrls.statisticsAlbumPlayCount(memberInfo.getMemberPhone());
        Map<String, String> map = new HashMap<>();
        map.put("list_id", listId);
        map.put("song_id", songId);
        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObject.toString());
        Map<String, String> headers = MemberHeadersBuilder.volley_member_heards(memberInfo.getMemberAccessToken());
        VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), url, "statisticsAlbumPlayCount", params, headers, new ResponseCallback() {
            @Override
            public void onMyError(VolleyError error) {
                Logger.i(logTag, "统计专辑播放次数：" + VolleyErrorHandler.errorHint(error));
            }

            @Override
            public void onMySuccess(String result) {
                Logger.i(logTag, "统计专辑播放次数：" + result);
            }
        });
    }

    public void stop_rotate_image_view(ImageView imageView, boolean stopRightNow) {
        // With stopRightNow the animator ends at its final value; otherwise it pauses at the
        // current angle so a later start resumes from there.
        DMCApplication.getInstance().setDevicePlaying(false);
        if (Build.VERSION.SDK_INT >= 19) {
            if (rotateAnimator != null) {
                if (stopRightNow) {
                    rotateAnimator.end();
                } else {
                    rotateAnimator.pause();
                }
                isRotating = false;
            }
        } else if (imageView != null) {
            isRotating = false;
            imageView.clearAnimation();
        }
    }

    @Override
    public void upload_image_file_error(String errorMessage) {
        Logger.e(logTag, "上传图片失败");
        // The message is stored and handler message 2 shows it, so the toast appears on the
        // handler's thread. An empty message falls back to a generic string.
        uploadErrorMessage = errorMessage;
        CommonUtils.customSendEmptyMessage(handler, 2);
    }

    @Override
    public void upload_image_file_success(String imageFileNameServer) {
        Logger.i(logTag, "上传图片成功");
        // Stores the server file name and flags the portrait for reloading on the next return to
        // the me page.
        if (userInfo != null) {
            userInfo.setUserPortrait(imageFileNameServer);
            needPortraitRefresh = true;
        }
    }

    /**
     * The album id travels twice, in the path and as the query parameter data={"id":...}. Error
     * codes: server code when not 10000, HTTP status, -1 for an empty body, -3 for an unparsable
     * body, -4 for no response.
     */
    public void volley_delete_album(String phone, String albumId, String accessToken) {
        currentRequestTag = "volley_delete_album";
        albumErrorCode = 0;
        Map<String, String> map = new HashMap<>();
        map.put("id", albumId);
        JSONObject jsonObject = new JSONObject(map);
        String url = ApiUrls.deleteAlbum(phone, albumId) + "?data=" + jsonObject;
        VolleyRequests.RequstDelete_JSONObject(DMCApplication.getHttpQueues(), url, currentRequestTag, null, MemberHeadersBuilder.volley_member_heards(accessToken), new ResponseCallback() {
            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(getActivity(), error);
                Logger.w(logTag, "### error : " + error);
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        albumErrorCode = networkResponse.statusCode;
                        CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_ALBUM_ERROR);
                        return;
                    }
                }
                Logger.e(logTag, "### error.networkResponse error");
                albumErrorCode = -4;
                CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_ALBUM_ERROR);
            }

            @Override
            public void onMySuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_ALBUM_ERROR);
                    albumErrorCode = -1;
                    return;
                }
                Logger.i(logTag, "result : " + result);
                Type type = new TypeToken<AlbumInfo>() {
                }.getType();
                AlbumInfo albumInfo = new Gson().fromJson(result, type);
                if (albumInfo != null) {
                    // Only server code 10000 counts as a successful delete.
                    if (albumInfo.getCode() == 10000) {
                        CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_ALBUM_SUCCESS);
                    } else {
                        albumErrorCode = albumInfo.getCode();
                        CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_ALBUM_ERROR);
                    }
                } else {
                    albumErrorCode = -3;
                    CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_ALBUM_ERROR);
                }
            }
        });
    }

    @Override
    public void volley_edit_user_info_error(String errorMessage) {
        // Shows the server's message as a centered toast.
        ViewUtils.dismissWaitDlg(waitDialog);
        ViewUtils.showCenterToast_String(getActivity(), errorMessage, Toast.LENGTH_SHORT);
    }

    @Override
    public void volley_edit_user_info_success() {
        // Re-queries the profile so saved fields reload, then leaves the edit page.
        ViewUtils.dismissWaitDlg(waitDialog);
        ViewUtils.showCenterToast_String(getActivity(), "修改成功!", Toast.LENGTH_SHORT);
        queryUserInfo();
        backToMeView();
    }

    @Override
    public void volley_logged_off_error() {
        // Server logout failure still clears the local session.
        Logger.w(logTag, "volley_logged_off_error");
        clearLoginState();
    }

    @Override
    public void volley_logged_off_success() {
        Logger.i(logTag, "volley_logged_off_success");
        clearLoginState();
    }

    @Override
    public void volley_query_user_info_success(boolean isBindWeChatAccount) {
        /*ui更新*/
        updateLoginView();
        showUserBasicInfo();
        showMyInformation();
        Logger.i(logTag, "绑定微信1:" + isBindWeChatAccount);
        if (!isBindWeChatAccount) {
            waitingWechatBind = true;
            showHintConfirmLogOffDlg(R.string.hint_bind_wechat, R.string.bind_wechat, R.string.quit_bind_wechat);
        }
    }

    @Override
    public void volley_user_login_error() {
        Logger.e(logTag, "重新登录失败");
        ViewUtils.dismissWaitDlg(waitDialog);
    }

    @Override
    public void volley_user_login_success() {
        Logger.i(logTag, "重新登录成功");
        ViewUtils.dismissWaitDlg(waitDialog);
    }

    /**
     * 关闭发现页中的二级界面
     */
    private void closeSquareArticle() {
        // Loading blank data clears the page. The list, tab switcher and pager swiping return to
        // their non-article state.
        isWebViewShown = false;
        if (articleWebView != null) {
            articleWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
        CommonUtils.setViewVisibilityState(squareListView, View.VISIBLE);
        CommonUtils.setViewVisibilityState(articleLayout, View.GONE);
        CommonUtils.setViewVisibilityState(switchRadioGroup, View.VISIBLE);
        CommonUtils.setViewVisibilityState(switchSplitLine, View.VISIBLE);
        discoverPager.setPagingEnabled(true);
    }

    /**
     * Clears only the stores that exist. Preferences without a store are left untouched.
     */
    private void clearUserInfo() {
        if (memberInfo != null) {
            memberInfo.clearAllInfo();
        }
        if (userInfo != null) {
            userInfo.clearAllInfo();
        }
        if (babyInfo != null) {
            babyInfo.clearBabyInfo();
        }
    }

    private void clickDiscovered() {
        // Outside HomeFragment2 it swaps in HomeFragment2.getInstance(2). Inside it, the discover
        // tab is highlighted and inflated if needed and the other tabs are hidden.
        FragmentActivity activity = getActivity();
        if (activity != null && !(this instanceof HomeFragment2)) {
            ((ChannelActivity) activity).replaceFragment(HomeFragment2.getInstance(2), 0, "");
            currentTab = discoveredTab;
            return;
        }
        currentTab = discoveredTab;
        initDiscoverView();
        CommonUtils.setImageResource(discoveredIcon, R.drawable.ic_home_discovery_p);
        CommonUtils.setTextViewColor(activity, discoveredText, R.color.bottombar_choose_text_color);

        CommonUtils.setImageResource(homeIcon, R.drawable.ic_home_device_n);
        CommonUtils.setTextViewColor(activity, deviceText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(homeDeviceView, View.GONE);
        CommonUtils.setViewVisibilityState(homeDeviceExtraView, View.GONE);

        CommonUtils.setImageResource(recordIcon, R.drawable.ic_home_recording_n);
        CommonUtils.setTextViewColor(activity, recordText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(recordingLayout, View.GONE);
        CommonUtils.setImageResource(meIcon, R.drawable.ic_home_me_n);
        CommonUtils.setTextViewColor(activity, meText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(meRootView, View.GONE);

        // Records in DragonflyFragment's static flag that the user switched to discover while it
        // was in FM mode.
        if (DragonflyFragment.isFM) {
            DragonflyFragment.isFM_Switch_Discovered = true;
        }
    }

    private void setHintBarListeners() {
        // mpdHintView must already be bound, so initConnectHintView has to run before this.
        mpdHintView.setOnClickListener(clickListener);
        /*播放器提示收起按钮*/
        if (closeHintLayout != null) {
            closeHintLayout.setOnClickListener(clickListener);
        }
    }

    private void clickMe() {
        FragmentActivity activity = getActivity();
        // Outside HomeFragment2, SettingFragment on the me screen loads position 0; every other
        // fragment swaps in HomeFragment2.getInstance(3).
        if (activity != null && !(this instanceof HomeFragment2)) {
            if (inMeView && this instanceof SettingFragment) {
                ((ChannelActivity) activity).loadFragment(0);
            } else {
                ((ChannelActivity) activity).replaceFragment(HomeFragment2.getInstance(3), 0, "");
            }
            currentTab = meTab;
            return;
        }
        currentTab = meTab;
        initMeView();
        CommonUtils.setImageResource(meIcon, R.drawable.ic_home_me_p);
        CommonUtils.setTextViewColor(activity, meText, R.color.bottombar_choose_text_color);

        CommonUtils.setImageResource(homeIcon, R.drawable.ic_home_device_n);
        CommonUtils.setTextViewColor(activity, deviceText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(homeDeviceView, View.GONE);
        CommonUtils.setViewVisibilityState(homeDeviceExtraView, View.GONE);

        CommonUtils.setImageResource(discoveredIcon, R.drawable.ic_home_discovery_n);
        CommonUtils.setTextViewColor(activity, discoveredText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(discoverLayout, View.GONE);

        CommonUtils.setImageResource(recordIcon, R.drawable.ic_home_recording_n);
        CommonUtils.setTextViewColor(activity, recordText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(recordingLayout, View.GONE);
    }

    private void clickRecord() {
        FragmentActivity activity = getActivity();
        // Outside HomeFragment2 it swaps in HomeFragment2.getInstance(1). Inside it, the record
        // view is initialized and the other tabs are hidden.
        if (activity != null && !(this instanceof HomeFragment2)) {
            ((ChannelActivity) activity).replaceFragment(HomeFragment2.getInstance(1), 0, "");
            currentTab = recordTab;
            return;
        }
        currentTab = recordTab;
        initRecordView();
        CommonUtils.setImageResource(recordIcon, R.drawable.ic_home_recording_p);
        CommonUtils.setTextViewColor(activity, recordText, R.color.bottombar_choose_text_color);

        CommonUtils.setImageResource(homeIcon, R.drawable.ic_home_device_n);
        CommonUtils.setTextViewColor(activity, deviceText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(homeDeviceView, View.GONE);
        CommonUtils.setViewVisibilityState(homeDeviceExtraView, View.GONE);

        CommonUtils.setImageResource(discoveredIcon, R.drawable.ic_home_discovery_n);
        CommonUtils.setTextViewColor(activity, discoveredText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(discoverLayout, View.GONE);

        CommonUtils.setImageResource(meIcon, R.drawable.ic_home_me_n);
        CommonUtils.setTextViewColor(activity, meText, R.color.default_gray_text_color);
        CommonUtils.setViewVisibilityState(meRootView, View.GONE);
    }

    private void setBottomBarListeners() {
        // A layout without the discover tab is treated as having no bottom bar, and no listeners
        // are attached.
        if (discoverView == null) {
            return;
        }
        if (playerCover != null) {
            playerCover.setOnClickListener(clickListener);
        }
        deviceLayout.setOnClickListener(clickListener);
        recordView.setOnClickListener(clickListener);
        discoverView.setOnClickListener(clickListener);
        meLayout.setOnClickListener(clickListener);
    }

    private void initHandler() {
        // The handler's callback runs all UI updates that come from network callbacks, keyed by
        // message code. It returns true for every message it handles.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case 1://加载下一页广场数据
                    // Sent by the last-item listener with what = 1. It advances to the next square
                    // page.
                    pageIndex++;
                    requestSquareData(pageIndex, false);
                    break;
                case 2://上传头像失败
                    if (TextUtils.isEmpty(uploadErrorMessage)) {
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.upload_picture_failed, Toast.LENGTH_SHORT);
                    } else {
                        ViewUtils.showCenterToast_String(getActivity(), uploadErrorMessage, Toast.LENGTH_SHORT);
                        uploadErrorMessage = "";
                    }
                    break;
                case MSG_GET_ALL_ALBUMS_ERROR:
                    // The toast shows squareErrorCode, which getAllAlbums fills for album
                    // failures.
                    ViewUtils.showCenterToast_String(getActivity(), CommonUtils.getResourceString(getActivity(), R.string.beeba_system_is_busy_please_try_again_later) + ":" + squareErrorCode, Toast.LENGTH_SHORT);
                    if (albumAdapter != null) {
                        albumAdapter.setLoadingData(false);
                    }
                    // A failed later page steps the offset back one page so the next scroll
                    // retries it; for example 200 becomes 100. A failure at offset 0 shows the
                    // error text instead of the list.
                    if (albumOffset > 1) {
                        albumOffset -= MAX_ALBUMS;
                    } else {
                        /*只有第一次加载失败，才需要显示加载失败的错误页*/
                        CommonUtils.setViewVisibilityState(albumRecyclerView, View.GONE);
                        CommonUtils.setViewVisibilityState(loadErrorText, View.VISIBLE);
                    }
                    break;
                case MSG_GET_ALL_ALBUMS_SUCCESS: {
                    List infos = (List) msg.obj;
                    if (infos != null && albumAdapter != null) {
                        albumAdapter.addMoreItem(infos);
                        String format = CommonUtils.getResourceString(getActivity(), R.string.my_album_count);
                        albumCountText.setText(String.format(Locale.CHINESE, format, albumTotal));
                        // A short page ends paging. For example, 37 items marks all loaded, while
                        // exactly 100 keeps load-more enabled for the next scroll.
                        if (infos.size() < MAX_ALBUMS) {
                            /*不足100，一定是最后一次*/
                            allAlbumsLoaded = true;
                            albumAdapter.changeMoreStatus(2);
                        } else {
                            albumAdapter.setLoadingData(false);
                            albumAdapter.changeMoreStatus(3);
                        }
                    }
                    break;
                }
                case MSG_DELETE_ALBUM_ERROR:
                    ViewUtils.dismissWaitDlg(waitDialog);
                    ViewUtils.showCenterToast_String(getActivity(), CommonUtils.getResourceString(getActivity(), R.string.beeba_system_is_busy_please_try_again_later) + ":" + albumErrorCode, Toast.LENGTH_SHORT);
                    break;
                case MSG_DELETE_ALBUM_SUCCESS: {
                    ViewUtils.dismissWaitDlg(waitDialog);
                    if (albumAdapter != null) {
                        // Removes the row saved by the delete callback and decrements the
                        // displayed total by one.
                        albumAdapter.deleteData(deleteIndex);
                    }
                    String format = CommonUtils.getResourceString(getActivity(), R.string.my_album_count);
                    albumTotal -= 1;
                    albumCountText.setText(String.format(Locale.CHINESE, format, albumTotal));
                    break;
                }
                case PlanTaskApi.MSG_GET_PLAN_STATUS_SUCCESS:
                case PlanTaskApi.MSG_GET_PLAN_STATUS_FAILURE://熏陶计划状态
                    // Success and failure share this path, so the cover is shown even if the
                    // status query fails. A "starting" plan replaces it with a fixed drawable.
                    if (TextUtils.equals(PlanTaskApi.latestTaskStatus, "starting")) {
                        Logger.i(logTag, "正在熏陶中!!!");
                        songCover = "drawable://2131231495";
                    }
                    Logger.i(logTag, "新封面图：" + songCover + "\n旧封面图：" + DMCApplication.getInstance().getSongCover());
                    if (playerCover != null) {
                        ImageLoader.getInstance().displayImage(songCover, playerCover, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
                        DMCApplication.getInstance().setSongCover(songCover);
                    }
                    break;
                case MSG_CLOSE_HINT_CONNECT_STATEBAR://关闭mpdclient连接提示条
                    // Closes the bar if the connection is real. Otherwise it tries one direct
                    // reconnect to the last device and falls back to fetching the bound-device
                    // list.
                    if (DeviceConnectManager.isConnectDevice()) {
                        ChannelActivity.isCloseMpdStateBarHint = true;
                        closeConnectHintBar();
                    } else {
                        if (getActivity() == null) {
                            return true;
                        }
                        /*显示已连接但实际未连接，本地需要强制连接一次*/
                        Logger.i(logTag, "显示已连接，实际未连接:" + DeviceStatus.sn);
                        if (RemoteControlOrderHelper.connect(getActivity(), DeviceStatus.lastConnectDevice)) {
                            ChannelActivity.isCloseMpdStateBarHint = true;
                            closeConnectHintBar();
                        } else {
                            Logger.i(logTag, "重新连接设备失败，开始获取已绑定设备列表");
                            getBindDevices();
                        }
                    }
                    break;
                case RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS: {//获取已绑定设备列表成功
                    bindRetryCount = 0;
                    isGettingDevices = false;
                    @SuppressWarnings("unchecked")
                    List<DevicesInfo> bindDevices = (ArrayList<DevicesInfo>) msg.obj;
                    // Matches the bound list against the last device's serial, or else the saved
                    // MAC. With neither, state 3 is set; with no match nothing changes. An online
                    // match reconnects (state 1) and an offline match broadcasts DEVICE_OFFLINE
                    // (state 2).
                    if (bindDevices != null && bindDevices.size() > 0 && getActivity() != null) {
                        DevicesInfo lastConnectDevice = DeviceStatus.lastConnectDevice;
                        String sn = "";
                        if (lastConnectDevice != null) {
                            sn = lastConnectDevice.getSn();
                        }
                        if (TextUtils.isEmpty(sn)) {
                            sn = getActivity().getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).getString("beeba_last_box_info_mac", "");
                        }
                        Logger.i(logTag, "匹配最近连接的设备：" + sn);
                        if (TextUtils.isEmpty(sn)) {
                            AppStateHelper.setPlayerState(getActivity(), 3);
                            break;
                        }
                        DevicesInfo matchedDevice = null;
                        for (DevicesInfo device : bindDevices) {
                            if (TextUtils.equals(device.getSn(), sn)) {
                                matchedDevice = device;
                                break;
                            }
                        }
                        if (matchedDevice == null) {
                            return true;
                        }
                        if (matchedDevice.isOnline()) {
                            RemoteControlOrderHelper.connect(getActivity(), matchedDevice);
                            ChannelActivity.isCloseMpdStateBarHint = true;
                            AppStateHelper.setPlayerState(getActivity(), 1);
                        } else {
                            CommonUtils.customSendBroadcast(getActivity(), "DEVICE_OFFLINE");
                            AppStateHelper.setPlayerState(getActivity(), 2);
                        }
                        if (ChannelActivity.isCloseMpdStateBarHint) {
                            closeConnectHintBar();
                        } else {
                            hintConnectState(getActivity(), null);
                        }
                    }
                    break;
                }
                case RemoteControlApi.MSG_GET_BINDED_DEVICES_FAILURE://获取已绑定设备列表失败，重试
                    isGettingDevices = false;
                    // Retries up to three times, then gives up with state 3 and resets the counter
                    // for the next attempt.
                    if (bindRetryCount < 3) {
                        bindRetryCount++;
                        getBindDevices();
                    } else {
                        bindRetryCount = 0;
                        AppStateHelper.setPlayerState(getActivity(), 3);
                    }
                    break;
                case 2011://绑定微信成功
                    // The bind finished, so the pending prompt and wait dialog close and the user
                    // stays logged in.
                    waitingWechatBind = false;
                    dismissLogOffDialog();
                    ViewUtils.dismissWaitDlg(waitDialog);
                    CommonUtils.showTip(getActivity(), "绑定微信账号成功");
                    break;
                case 2012://绑定微信失败
                    waitingWechatBind = false;
                    dismissLogOffDialog();
                    ViewUtils.dismissWaitDlg(waitDialog);
                    CommonUtils.showTip(getActivity(), "绑定微信" + msg.obj);
                    break;
                case 2013://解绑微信成功
                    ViewUtils.dismissWaitDlg(waitDialog);
                    CommonUtils.showTip(getActivity(), R.string.cancel_wechat_bind_success);
                    waitingWechatUnbind = false;
                    // After an unbind the user is prompted again to bind another account.
                    // Declining that prompt logs off.
                    waitingWechatBind = true;
                    showHintConfirmLogOffDlg(R.string.hint_bind_wechat, R.string.bind_wechat, R.string.quit_bind_wechat);
                    break;
                case 2014://解绑微信失败
                    waitingWechatUnbind = false;
                    ViewUtils.dismissWaitDlg(waitDialog);
                    CommonUtils.showTip(getActivity(), "解绑微信失败，" + msg.obj);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Each dismiss helper nulls its dialog, and dialog callbacks are detached where supported, so
     * the next show builds a fresh dialog.
     */
    private void dismissDeleteAlbumDialog() {
        if (deleteAlbumDialog != null) {
            deleteAlbumDialog.dismiss();
            deleteAlbumDialog = null;
        }
    }

    private void dismissMemberChooseDialog() {
        if (memberChooseDialog != null) {
            memberChooseDialog.dismiss();
            memberChooseDialog.removesetIMemberChooseDialog();
            memberChooseDialog = null;
        }
    }

    private void dismissNicknameDialog() {
        if (nicknameDialog != null) {
            nicknameDialog.dismiss();
            nicknameDialog.removeIMemberEditDlg();
            nicknameDialog = null;
        }
    }

    private void dismissLogOffDialog() {
        if (logOffDialog != null) {
            logOffDialog.dismiss();
            logOffDialog = null;
        }
    }

    /**
     * 启动录音界面
     */
    private void startRecording() {
        // Opens the recorder for AUDIO_FILE_PATH: microphone, mono, 44100 Hz, screen kept on,
        // recording started by the user.
        AndroidAudioRecorder.with(getActivity())
                .setFilePath(AUDIO_FILE_PATH)
                .setColor(ContextCompat.getColor(getActivity(), R.color.white))
                .setRequestCode(0)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_44100)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .record();
    }

    /**
     * 进入我的信息编辑页
     */
    private void showMyInformationView() {
        // Opens the edit page with a gray save label, which the dialogs turn black after a change.
        // The edit-page portrait is fetched only on the first visit.
        isEditingMyInfo = true;
        CommonUtils.setViewVisibilityState(homeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(myInfoParentLayout, View.VISIBLE);
        if (completeText != null) {
            CommonUtils.setTextViewColor(getActivity(), completeText, R.color.gray);
        }
        showMyInformation();
        isInfoPortraitEdit = true;
        if (!portraitLoaded) {
            displayPortrait(memberInfo.getMemberPhone(), userInfo.getUserPortrait(), portraitImageInfo);
            portraitLoaded = true;
        }
    }

    private void backToMeView() {
        // Returns to the main me page and reloads its portrait only if an upload or login flagged
        // it.
        isEditingMyInfo = false;
        CommonUtils.setViewVisibilityState(homeLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(myInfoParentLayout, View.GONE);
        isInfoPortraitEdit = false;
        if (needPortraitRefresh) {
            displayPortrait(memberInfo.getMemberPhone(), userInfo.getUserPortrait(), portraitImage);
            needPortraitRefresh = false;
        }
    }

    private String getCroppedFileName() {
        // Example: phone "p" gives "p_cropped.jpg". Without a member store the fixed name
        // "beeba_cropped.jpg" is used. Crop and upload share this name.
        if (memberInfo != null) {
            return memberInfo.getMemberPhone() + "_cropped.jpg";
        }
        return "beeba_cropped.jpg";
    }

    /*性别选择弹框*/
    private void showSexDialog(String sex) {
        // The preselected sex applies only when the dialog is created. dismissMemberChooseDialog
        // nulls it so the next tap passes the current value.
        if (memberChooseDialog == null) {
            String title = CommonUtils.getResourceString(getActivity(), R.string.sex);
            memberChooseDialog = new MemberChooseDialog(getActivity(), R.style.CustomDialog, false, title,
                    CommonUtils.getResourceString(getActivity(), R.string.man),
                    CommonUtils.getResourceString(getActivity(), R.string.woman),
                    R.drawable.rb_set_user_info_select_sex_male_select,
                    R.drawable.rb_set_user_info_select_sex_female_select, sex);
            memberChooseDialog.setIMemberChooseDialog(this);
        }
        if (memberChooseDialog != null) {
            memberChooseDialog.show();
        }
    }

    protected void initRecordView() {
        // The first visit inflates the record tab, hides the device-recording entry where caching
        // or performance is lacking, wires the list, and requests page one if a token exists.
        if (recordingLayout == null) {
            recordingLayout = recordingStub.inflate();
            FrameLayout btnRecord = (FrameLayout) recordingLayout.findViewById(R.id.btn_recording);
            Button btnRecordTemp = (Button) recordingLayout.findViewById(R.id.btn_recording_temp);
            deviceRecordingLayout = (RelativeLayout) recordingLayout.findViewById(R.id.layout_device_recording);
            if (!ProtocolApi.getCacheEnabled(null) || !ProtocolApi.isHighPerformanceDevice()) {
                CommonUtils.setViewVisibilityState(deviceRecordingLayout, View.GONE);
            }
            draftsLayout = (RelativeLayout) recordingLayout.findViewById(R.id.layout_drafts);
            albumCountText = (TextView) recordingLayout.findViewById(R.id.tv_album_total);
            TextView createAlbum = (TextView) recordingLayout.findViewById(R.id.tv_new_create_album);
            albumRecyclerView = (RecyclerView) recordingLayout.findViewById(R.id.rv_albums);
            topStateBar = (RelativeLayout) recordingLayout.findViewById(R.id.layout_top_state_bar);
            loadErrorText = (TextView) recordingLayout.findViewById(R.id.tv_load_record_albums_error);

            btnRecord.setOnClickListener(clickListener);
            btnRecordTemp.setOnClickListener(clickListener);
            createAlbum.setOnClickListener(clickListener);
            deviceRecordingLayout.setOnClickListener(clickListener);
            draftsLayout.setOnClickListener(clickListener);
            loadErrorText.setOnClickListener(clickListener);

            initAlbumList();
            if (!TextUtils.isEmpty(memberInfo.getMemberAccessToken())) {
                getAllAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
                hasLoadedAlbums = true;
            } else {
                hasLoadedAlbums = false;
            }
        } else {
            CommonUtils.setViewVisibilityState(recordingLayout, View.VISIBLE);
        }
        /*切换了账号需要重新加载*/
        if (lastMemberPhone != null && !lastMemberPhone.equals(memberInfo.getMemberPhone())) {
            hasLoadedAlbums = false;
        }
        if (!hasLoadedAlbums && !TextUtils.isEmpty(memberInfo.getMemberAccessToken())) {
            if (albumAdapter != null) {
                albumAdapter.clear();
            }
            getAllAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
            hasLoadedAlbums = true;
        }
        // Albums are shown only with a token. lastMemberPhone is updated only then, so logged-out
        // visits keep the previous account's phone.
        if (!TextUtils.isEmpty(memberInfo.getMemberAccessToken())) {
            lastMemberPhone = memberInfo.getMemberPhone();
            showAlbumViews();
        } else {
            hideAlbumViews();
        }

        new CreateAlbumActivity();
        // Each visit re-registers the static callbacks so creating, editing, drafts or
        // recording-list changes reload the album list.
        CreateAlbumActivity.setICreateAlbum(new CreateAlbumActivity.CreateAlbumListener() {
            @Override
            public void createAlbumSuccess() {
                refreshAlbums();
            }

            @Override
            public void editAlbumSuccess() {
                refreshAlbums();
            }
        });

        draftsActivity = new DraftsActivity();
        DraftsActivity.setICallBackDraftsActivity(() -> refreshAlbums());

        recordingDataListActivity = new RecordingDataListActivity();
        RecordingDataListActivity.setICallBacRecordingDataListActivity(() -> refreshAlbums());
    }

    /**
     * 初始化底部导航栏，在子类调用
     */
    protected void initBottomBar() {
        // Needs rootGroup from the subclass. The cover found here replaces any set earlier through
        // setPlayerViewAndListener.
        if (rootGroup == null) {
            return;
        }
        deviceLayout = rootGroup.findViewById(R.id.layout_device);
        homeIcon = (ImageView) rootGroup.findViewById(R.id.iv_device);
        deviceText = (TextView) rootGroup.findViewById(R.id.tv_device);
        recordView = rootGroup.findViewById(R.id.layout_record);
        recordIcon = (ImageView) rootGroup.findViewById(R.id.iv_record);
        recordText = (TextView) rootGroup.findViewById(R.id.tv_record);
        playerCover = (CircleImageView) rootGroup.findViewById(R.id.iv_player);
        discoverView = rootGroup.findViewById(R.id.layout_discovered);
        discoveredIcon = (ImageView) rootGroup.findViewById(R.id.iv_discovered);
        discoveredText = (TextView) rootGroup.findViewById(R.id.tv_discovered);
        meLayout = rootGroup.findViewById(R.id.layout_me);
        meIcon = (ImageView) rootGroup.findViewById(R.id.iv_me);
        meText = (TextView) rootGroup.findViewById(R.id.tv_me);
        setBottomBarListeners();
    }

    protected void initMakeCardDialog() {
        // The message is HTML-like text with gray and green font tags around the three hint
        // strings.
        String recordMessage = "<font color='#808080'>"
                + CommonUtils.getResourceString(getActivity(), R.string.make_card_hint_1)
                + "</font><font color='#a5d814'>"
                + CommonUtils.getResourceString(getActivity(), R.string.make_card_hint_2)
                + "</font><font color='#808080'>"
                + CommonUtils.getResourceString(getActivity(), R.string.make_card_hint_3) + "</font>";
        String okButton = CommonUtils.getResourceString(getActivity(), R.string.i_know);
        String noMoreHint = CommonUtils.getResourceString(getActivity(), R.string.next_time_no_longer_prompt);
        if (makeCardDialog == null) {
            makeCardDialog = new StandardSelectCoordinationPhotoDialog(getActivity(), R.style.CustomDialog, recordMessage, okButton, noMoreHint, "", R.drawable.ic_make_card_instruction_book);
            // Closing the dialog with the "no longer prompt" box checked saves the flag that
            // suppresses it next time.
            makeCardDialog.setIcallBackStandardSelectCoordinationPhoto(cbFlag -> {
                dismissMakeCardDialog();
                if (cbFlag) {
                    if (makeCardPrefs != null) {
                        makeCardPrefs.setSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", true);
                    }
                }
            });
        }
    }

    protected void showMakeCardDialog() {
        initMakeCardDialog();
        if (makeCardDialog != null) {
            makeCardDialog.show();
        }
    }

    protected void dismissMakeCardDialog() {
        if (makeCardDialog != null) {
            makeCardDialog.dismiss();
            makeCardDialog = null;
        }
    }

    /**
     * 在我的信息编辑页时按返回键回到我的页
     */
    protected boolean onBackInMeView() {
        // Returns true when back was consumed by leaving the info-edit page on the me tab.
        if (currentTab != meTab) {
            return false;
        }
        if (isEditingMyInfo) {
            backToMeView();
            return true;
        }
        return false;
    }

    /**
     * 在广场文章页时按返回键关闭文章
     */
    protected boolean onBackInSquareArticle() {
        // Returns true when back only closed an open square article.
        if (isWebViewShown) {
            closeSquareArticle();
            return true;
        }
        return false;
    }

    /**
     * 初始化mpdclient连接提示区，需要在子类调用
     */
    protected void initConnectHintView() {
        // Must run before initConnectHintState, which attaches the click listener to mpdHintView.
        mpdHintView = rootGroup.findViewById(R.id.view_hint_mpd_connect_state);
        bottomBarView = rootGroup.findViewById(R.id.rl_bottom_bar);
    }

    /**
     * 需要在子类调用
     */
    protected void initConnectHintState() {
        // Binds the hint widgets and, if the bar was closed elsewhere, collapses it at once.
        miniWarnIcon = (ImageView) rootGroup.findViewById(R.id.iv_mini_warn);
        hintStateText = (TextView) rootGroup.findViewById(R.id.tv_hint_state_1);
        closeHintLayout = (RelativeLayout) rootGroup.findViewById(R.id.layout_close_hint);
        miniProgressBar = (ProgressBar) rootGroup.findViewById(R.id.pbar_mini_wait_connect_device);
        setHintBarListeners();
        if (ChannelActivity.isCloseMpdStateBarHint) {
            closeConnectHintBar();
        }
    }

    protected void initMeView() {
        // The first visit inflates the me page, creates the wait dialog and binds every view. Each
        // visit then refreshes red dots, model-specific entries, login state and profile data, and
        // ensures the crop directory exists.
        currentTab = meTab;
        if (meRootView == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
            meRootView = meStub.inflate();
            homeLayout = meRootView.findViewById(R.id.layout_home_page);
            notLoggedInLayout = meRootView.findViewById(R.id.layout_not_logged_in);
            loggedInLayout = meRootView.findViewById(R.id.layout_has_logged_in);
            addPortraitLayout = meRootView.findViewById(R.id.layout_add_head_portrait);
            addPortraitInfoLayout = meRootView.findViewById(R.id.layout_add_head_portrait_my_information);
            userPhoneText = (TextView) meRootView.findViewById(R.id.tv_user_phone);
            userNameText = (TextView) meRootView.findViewById(R.id.tv_user_name);
            portraitImage = (ImageView) meRootView.findViewById(R.id.custom_iv_head_portrait);
            usbLayout = (LinearLayout) meRootView.findViewById(R.id.layout_usb);
            favoriteLayout = (LinearLayout) meRootView.findViewById(R.id.layout_favorite);
            cacheLayout = (LinearLayout) meRootView.findViewById(R.id.layout_cache);
            myInfoLayout = meRootView.findViewById(R.id.layout_my_information);
            myBabyLayout = (RelativeLayout) meRootView.findViewById(R.id.layout_my_baby);
            settingLayout = (RelativeLayout) meRootView.findViewById(R.id.layout_setting);
            vipLayout = meRootView.findViewById(R.id.layout_vip);
            vipBottomLayout = meRootView.findViewById(R.id.layout_vip_bottom);
            newVipIcon = (ImageView) meRootView.findViewById(R.id.iv_new_vip);
            purchasedAlbumLayout = meRootView.findViewById(R.id.layout_purchased_album);
            helpLayout = meRootView.findViewById(R.id.layout_help);
            newHelpIcon = (ImageView) meRootView.findViewById(R.id.iv_new_help);
            myInfoParentLayout = meRootView.findViewById(R.id.layout_parent_view_my_information);
            backButton = (ImageButton) meRootView.findViewById(R.id.btn_back_to_view_me);
            completeText = (TextView) meRootView.findViewById(R.id.tv_complete);
            phoneText = (TextView) meRootView.findViewById(R.id.tv_my_information_phone_number);
            sexText = (TextView) meRootView.findViewById(R.id.tv_my_information_sex);
            logOutButton = (Button) meRootView.findViewById(R.id.btn_log_out);
            cancelWechatLayout = meRootView.findViewById(R.id.layout_cancel_bind_wechat);
            portraitImageInfo = (ImageView) meRootView.findViewById(R.id.custom_iv_head_portrait_my_information);
            initNickNameView();//昵称相关
            initSexView();//性别相关
            pictureSourceDialog = new PhotoSourceChooser(getActivity());
            pictureSourceDialog.setIChoosePictureSource(this);
        } else {
            CommonUtils.setViewVisibilityState(meRootView, View.VISIBLE);
        }
        initNewFun();
        updateDeviceFunctionViews();//获取当前盒子型号 动态隐藏相应功能
        initMemberInfo();
        // Logged in means both token and phone are non-empty.
        if (!TextUtils.isEmpty(memberInfo.getMemberAccessToken()) && !TextUtils.isEmpty(memberInfo.getMemberPhone())) {
            /*已登录*/
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        updateLoginView();//是否登录
        showUserBasicInfo();//用户基本信息
        setMeViewListeners();
        // mkdir creates only the final directory, and its result is not checked.
        cropDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beeba_crop" + File.separator);
        if (!cropDir.exists()) {
            cropDir.mkdir();
        }
        photoFileName = defaultPortraitName;
    }

    /**
     * 显示发现页中的二级界面
     */
    private void showSquareArticle(String url) {
        // Hides the list and tab switcher and disables pager swiping while the article is open;
        // closeSquareArticle reverses this.
        isWebViewShown = true;
        CommonUtils.setWebViewContent(getActivity(), articleWebView, url, false);
        CommonUtils.setViewVisibilityState(squareListView, View.GONE);
        CommonUtils.setViewVisibilityState(articleLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(switchRadioGroup, View.GONE);
        CommonUtils.setViewVisibilityState(switchSplitLine, View.GONE);
        discoverPager.setPagingEnabled(false);
    }

    private void parseDecodedParams(String uriBase64Decoded) {
        if (TextUtils.isEmpty(uriBase64Decoded)) {
            Logger.e(logTag, "can't excute paramsDecoded");
            return;
        }
        songCover = "";
        channelName = "";
        StringTokenizer st = new StringTokenizer(uriBase64Decoded, "&");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (temp.startsWith("picture=")) {
                // 8 is the length of "picture=". The decoded value is kept unless decoding throws.
                songCover = temp.substring(8);
                try {
                    songCover = URLDecoder.decode(songCover, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (temp.startsWith("channel_name=")) {
                // 13 is the length of "channel_name=".
                String name = temp.substring(13);
                if (name.contains("@@")) {
                    channelName = name.replace("@@", "&");
                } else {
                    channelName = name;
                }
            }
        }
    }

    protected void setLastPlayerStatus(int status) {
        lastPlayerStatus = status;
    }

    /**
     * Used when the URI carried no Base64 parameters. The cover is always the default, and the
     * label depends on the URI: "语音搜索" for web URLs, "录音" for record cache paths, "缓存" for cache
     * paths or "0:/music", and "USB音乐" otherwise.
     */
    private void parseNoParamsUri(String noParamsDecoded) {
        if (noParamsDecoded == null) {
            Logger.e(logTag, "can't excute noParamsDecoded");
            return;
        }
        if (noParamsDecoded.contains("http://") || noParamsDecoded.contains("https://")) {
            songCover = DEDAULT_ALBUM_BLUR_URL;
            channelName = "语音搜索";
        } else {
            songCover = DEDAULT_ALBUM_BLUR_URL;
            if (noParamsDecoded.contains(RecordFragment.RECORD_CACHE_BASIC_PATH)) {
                channelName = "录音";
            } else if (noParamsDecoded.contains(MyCacheFragment.CACHE_BASIC_PATH) || noParamsDecoded.contains("0:/music")) {
                channelName = "缓存";
            } else {
                channelName = "USB音乐";
            }
        }
    }

    /**
     * Each view is looked up only while its field is null, so calling this again keeps the
     * existing bindings.
     */
    private void initSquareViews(View view) {
        if (view == null) {
            return;
        }
        CommonUtils.setViewVisibilityState(view, View.VISIBLE);
        if (squarePullList == null) {
            squarePullList = (PullToRefreshListView) view.findViewById(R.id.plv_square_article);
            squarePullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if (articleLayout == null) {
            articleLayout = view.findViewById(R.id.layout_article_content);
        }
        if (articleWebView == null) {
            articleWebView = (WebView) view.findViewById(R.id.wv_square_article_content);
        }
        if (subheadingLayout == null) {
            subheadingLayout = view.findViewById(R.id.layout_subheading);
            CommonUtils.setViewVisibilityState(subheadingLayout, View.VISIBLE);
        }
        if (secondBackIcon == null) {
            secondBackIcon = (ImageView) view.findViewById(R.id.iv_second_back);
            secondBackIcon.setOnClickListener(clickListener);
        }
    }

    private void saveMpdConnectHintInfo(Context context, MpdConnectHintInfo info) {
        if (context == null) {
            return;
        }
        DMCApplication instance = DMCApplication.getInstance();
        if (instance != null) {
            instance.setmMpdConnectHintInfo(info);
        }
    }

    /**
     * Inflates a new footer on every call. footerView, footerText and footerProgress are
     * reassigned each time.
     */
    private void initSquareFooter(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * Retries up to three times right away. A final failure ends the refresh spinner or hides the
     * footer, reports the error, and steps pageIndex back one; for example page 3 becomes 2, so
     * the next load-more asks for 3 again.
     */
    private void requestSquareData(int page, boolean isRefresh) {
        currentRequestTag = "vollesy_get_square_data";
        VolleyRequests.RequstPost_JsonArray(DMCApplication.getHttpQueues(), SquareUrls.square_content(page), "", null, "", new JsonArrayCallback() {
            @Override
            public void onMySuccess(JSONArray response) {
                ViewUtils.dismissWaitDlg(waitDialog);
                squareRetryCount = 0;
                // A refresh reply is compared against the current first article. A load-more reply
                // is appended.
                if (isRefresh) {
                    refreshSquareData(response);
                    ViewUtils.plv_refresh_complete(squarePullList);
                } else {
                    showSquareData(response);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ViewUtils.dismissWaitDlg(waitDialog);
                if (squareRetryCount < 3) {
                    squareRetryCount++;
                    requestSquareData(page, isRefresh);
                } else {
                    if (isRefresh) {
                        ViewUtils.plv_refresh_complete(squarePullList);
                    } else {
                        handleSquareError(error);
                    }
                    VolleyErrorHandler.error(getActivity(), error);
                    squareRetryCount = 0;
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }
        });
    }

    /**
     * Returns null when context is null or no info is stored on the application.
     */
    protected MpdConnectHintInfo getMpdConnectHintInfo(Context context) {
        MpdConnectHintInfo info = null;
        if (context == null) {
            return null;
        }
        DMCApplication instance = DMCApplication.getInstance();
        if (instance != null) {
            info = instance.getmMpdConnectHintInfo();
        }
        if (info != null) {
            Logger.i(logTag, "MpdConnectHintInfo : " + info.toString());
        }
        return info;
    }

    /**
     * Reloads only when the newest article is newer than the stored time. Example: stored "1000"
     * with incoming first time "1005" clears the list and shows page 1, while "1000" changes
     * nothing.
     */
    private void refreshSquareData(JSONArray response) {
        if (response == null) {
            CommonUtils.showTip(getActivity(), "更新广场数据失败, code: -1");
            return;
        }
        List<SquareArticle> list = SquareParser.success(getActivity(), response);
        if (list != null && list.size() > 0) {
            long lastTime = !TextUtils.isEmpty(squareArticleTime) ? Long.parseLong(squareArticleTime) : 0L;
            if (Long.parseLong(list.get(0).getTime()) > lastTime) {
                pageIndex = 1;
                if (squareArticles != null) {
                    squareArticles.clear();
                    showSquareData(response);
                }
                Logger.i(logTag, "可加载新的广场数据");
            } else {
                Logger.i(logTag, "没有新的广场数据加载");
            }
        } else {
            CommonUtils.showTip(getActivity(), "更新广场内容为空");
        }
    }

    protected void setHomeDeviceViews(View homeDeviceView, View homeDeviceExtraView) {
        this.homeDeviceView = homeDeviceView;
        this.homeDeviceExtraView = homeDeviceExtraView;
    }

    protected void hintConnectState(Context context, MpdConnectHintInfo info) {
        // Player states 4, 2 and 3 open the bar with a warning icon and force it to stay open. Any
        // other state shows the connected icon and device name, marks the device connected, and
        // schedules the bar to close after 3000 ms.
        int playerState = AppStateHelper.getPlayerState(getActivity());
        Logger.i(logTag, "hintConnectState");
        CommonUtils.setBackgroundResource(miniWarnIcon, R.drawable.ic_hint_mpd_exception);
        isDeviceConnected = false;
        String hint;
        if (playerState == 4) {
            showConnectHintBar();
            ChannelActivity.isCloseMpdStateBarHint = false;
            CommonUtils.setViewVisibilityState(miniWarnIcon, View.VISIBLE);
            CommonUtils.setViewVisibilityState(miniProgressBar, View.GONE);
            CommonUtils.setViewVisibilityState(closeHintLayout, View.GONE);
            hint = CommonUtils.getResourceString(getActivity(), R.string.no_binded_device);
        } else if (playerState == 2) {
            showConnectHintBar();
            ChannelActivity.isCloseMpdStateBarHint = false;
            CommonUtils.setViewVisibilityState(miniWarnIcon, View.VISIBLE);
            CommonUtils.setViewVisibilityState(miniProgressBar, View.GONE);
            CommonUtils.setViewVisibilityState(closeHintLayout, View.GONE);
            hint = CommonUtils.getResourceString(getActivity(), R.string.offline_device);
        } else if (playerState == 3) {
            showConnectHintBar();
            ChannelActivity.isCloseMpdStateBarHint = false;
            CommonUtils.setViewVisibilityState(miniProgressBar, View.GONE);
            CommonUtils.setViewVisibilityState(miniWarnIcon, View.VISIBLE);
            CommonUtils.setViewVisibilityState(closeHintLayout, View.GONE);
            hint = CommonUtils.getResourceString(getActivity(), R.string.no_binded_device);
        } else {
            CommonUtils.setViewVisibilityState(miniWarnIcon, View.VISIBLE);
            CommonUtils.setViewVisibilityState(miniProgressBar, View.GONE);
            CommonUtils.setViewVisibilityState(closeHintLayout, View.GONE);
            CommonUtils.setBackgroundResource(miniWarnIcon, R.drawable.ic_hint_mpd_connect_success);
            String deviceName = ProtocolApi.getDeviceName();
            // Falls back to the name saved in "beeba_last_box_info" when the protocol layer has no
            // device name yet.
            if (TextUtils.isEmpty(deviceName)) {
                Logger.i(logTag, "已连接设备：未获取设备名，从本地获取");
                deviceName = getActivity().getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).getString("beeba_last_box_info_name", "");
            }
            hint = "已连接设备：" + deviceName;
            isDeviceConnected = true;
            // The close message below is posted to the handler created on this line.
            initHandler();
            /*延时关闭连接提示条*/
            CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CLOSE_HINT_CONNECT_STATEBAR, 3000L);
        }
        CommonUtils.showTextViewContent(hintStateText, hint);
        Logger.i(logTag, hint);
    }

    /**
     * The list view is wired only once. The footer is added as an unselectable item and the
     * last-item listener sends message 1 to load the next page.
     */
    private void initSquareList(Context context) {
        initSquareFooter(context);
        if (squareListView == null) {
            PullToRefreshBase pullList = squarePullList;
            if (pullList != null) {
                squareListView = (ListView) pullList.getRefreshableView();
                squareListView.addFooterView(footerView, null, false);
                setSquareLastItemListener(squarePullList, 1);
                setSquareRefreshListener(squarePullList);
                setSquareItemClickListener(squareListView);
            }
        }
        if (squareAdapter == null) {
            squareAdapter = new SquareAdapter(context);
            squarePullList.setAdapter(squareAdapter);
        }
    }

    /**
     * Creates the uploader on first use. Its outcome arrives in upload_image_file_success or
     * upload_image_file_error; without a member store nothing is sent.
     */
    private void uploadPortrait(String picPath, String fileName) {
        if (portraitUploader == null) {
            portraitUploader = new PortraitUploader();
            portraitUploader.setIUploadImageFile(this);
        }
        if (memberInfo != null) {
            String portraitUrl = ApiUrls.set_user_portrait(memberInfo.getMemberPhone());
            String accessToken = memberInfo.getMemberAccessToken();
            Logger.d(logTag, "上传absolutePath : " + picPath);
            Logger.d(logTag, "上传fileName : " + fileName);
            portraitUploader.upload_portrait(getActivity(), portraitUrl, picPath, fileName, accessToken);
        }
    }

    private void showXmlyChannel(SongInfo.ChannelParam channelParam, ViewGroup container) {
        // The channel view is created once. On later calls the existing view is updated, and
        // isNewViewCreated records which case ran. Removing and re-adding the view moves it to the
        // end of the container's children.
        int showPlie = channelParam.getPlie();
        if (xmlyView == null) {
            View view = inflater.inflate(R.layout.view_xmly, null);
            if (view != null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            xmlyView = new XmlyChannelView(getActivity(), container, showPlie, channelParam.getTitle(),
                    "" + channelParam.getId(), channelParam.getTag_name(),
                    "" + channelParam.getId(), channelParam.getCover_url(), channelParam.getAlbum_intro());
            isNewViewCreated = true;
        } else {
            xmlyView.showXmlyView(showPlie, channelParam.getTitle(), "" + channelParam.getId(), channelParam.getTag_name(),
                    "" + channelParam.getId(), channelParam.getCover_url(), channelParam.getAlbum_intro());
            isNewViewCreated = false;
        }
        container.removeView(xmlyView.getXmlyView());
        container.addView(xmlyView.getXmlyView());
    }

    private void showQingTingChannel(SongInfo.ChannelParam channelParam, ViewGroup container) {
        // Radio and non-radio channels keep separate cached views. Each is created once, then
        // updated, and moved to the end of container's children.
        int showPlie = channelParam.getPlie();
        isRadio = channelParam.isRadio();
        if (isRadio) {
            if (qingTingRadioView == null) {
                View view = inflater.inflate(R.layout.view_qingting_radio, null);
                if (view != null) {
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                qingTingRadioView = new QingTingView(getActivity(), container, showPlie, channelParam.getTitle(), channelParam.getId());
                isNewViewCreated = true;
            } else {
                qingTingRadioView.showQingTingRadioView(showPlie, channelParam.getTitle(), channelParam.getId());
                isNewViewCreated = false;
            }
            container.removeView(qingTingRadioView.getQingTingRadioView());
            container.addView(qingTingRadioView.getQingTingRadioView());
        } else {
            if (qingTingView == null) {
                View view = inflater.inflate(R.layout.view_qingting, null);
                if (view != null) {
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                qingTingView = new QingTingView2(getActivity(), container, showPlie, channelParam.getTitle(),
                        channelParam.getId(), channelParam.getP_id(), channelParam.getCover_url(), channelParam.getAlbum_intro());
                isNewViewCreated = true;
            } else {
                qingTingView.showQingTingView(showPlie, channelParam.getTitle(),
                        channelParam.getId(), channelParam.getP_id(), channelParam.getCover_url(), channelParam.getAlbum_intro());
                isNewViewCreated = false;
            }
            container.removeView(qingTingView.getQingTingView());
            container.addView(qingTingView.getQingTingView());
        }
    }

    /**
     * Stores the mini-player title on the application, or an empty title when the helper returns
     * no song info.
     */
    protected void updateMiniPlayerSongInfo(Context context, MpdclientInfo mpdclientInfo) {
        if (context != null && mpdclientInfo != null) {
            MpdChangeSongInfo changeSongInfo = cn.brilaro.app.mpd.MpdServiceHelper.mpdMiniPlayerUpdateSongInfo(context, mpdclientInfo);
            AppStateHelper.setSongTitleForApplication(context, changeSongInfo != null ? changeSongInfo.getSongTitle() : "");
        }
    }

    private void setSquareRefreshListener(PullToRefreshListView listView) {
        if (listView == null) {
            return;
        }
        // Pull-down always requests page 1 as a refresh, whatever page is currently loaded.
        listView.setOnRefreshListener(refreshView -> {
            requestSquareData(1, true);
            listView.setRefreshing();
        });
    }

    private void setSquareLastItemListener(PullToRefreshListView listView, int what) {
        // If hasMoreSquare is set, the footer shows the fully loaded text; otherwise it shows a
        // loading spinner and posts the given message code to fetch the next page.
        listView.setOnLastItemVisibleListener(() -> {
            if (hasMoreSquare) {
                setViewVisibility(footerView, View.VISIBLE);
                showSquareLoadedAll();
            } else {
                setViewVisibility(footerView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                CommonUtils.customSendEmptyMessage(handler, what);
            }
        });
    }

    private void setSquareItemClickListener(ListView listView) {
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Looks up the article through the list's adapter and opens its URL in the web view.
            SquareArticle item = (SquareArticle) listView.getAdapter().getItem(position);
            if (item != null) {
                showSquareArticle(item.getUrl());
            }
        });
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibility);
        }
    }

    private void showSquareData(JSONArray response) {
        // Appends the parsed page and records the first article's time for later refresh checks.
        // SquareParser.isDone decides the footer state and hasMoreSquare.
        if (response != null && squareArticles != null) {
            Logger.i(logTag, "######### result:" + response.toString());
            squareArticles.addAll(SquareParser.success(getActivity(), response));
            if (squareArticles.size() > 0) {
                squareArticleTime = squareArticles.get(0).getTime();
                Logger.i(logTag, "squareArticleTime : " + squareArticleTime);
                if (SquareParser.isDone) {
                    setViewVisibility(footerView, View.INVISIBLE);
                    hasMoreSquare = false;
                } else {
                    hasMoreSquare = true;
                    setViewVisibility(footerView, View.VISIBLE);
                    showSquareLoadedAll();
                }
                squareAdapter.setItems(squareArticles);
                squareAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showTip(getActivity(), "获取广场内容为空");
            }
            return;
        }
        CommonUtils.showTip(getActivity(), "获取广场数据失败, code: -1");
    }

    private void handleSquareError(VolleyError error) {
        // After retries run out on a load-more, the footer is hidden and hasMoreSquare is cleared.
        if (error == null) {
            return;
        }
        Logger.e(logTag, "######### error:" + error.toString());
        setViewVisibility(footerView, View.INVISIBLE);
        hasMoreSquare = false;
    }

    /**
     * Sends a GET pre-write request with the access token. Code 10000 is only logged; other codes
     * are shown with the busy message, -2 for a JSON error, -3 for other exceptions and -1 for a
     * null response. A reply without "code" shows nothing.
     */
    private void nfcPreWriteRecordAlbum(Context context, String deviceId, String accessToken, String contentName, int source, String contentType, String contentId, String userId) {
        String requestUrl = cn.brilaro.app.makecard.ApiUrls.NFC_PRE_WRITE_RECORD_ALBUMS(deviceId, contentName, source, contentType, contentId, userId);
        Logger.i(logTag, "### url : " + requestUrl);
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), requestUrl, "volley_nfc_pre_write", accessToken, new JsonResponseCallback() {
            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(context, error);
            }

            @Override
            public void onMySuccess(JSONObject response) {
                String errorMsg = CommonUtils.getResourceString(getActivity(), R.string.beeba_make_card_system_is_busy_please_try_again_later);
                if (response != null) {
                    if (response.has("code")) {
                        try {
                            int code = response.getInt("code");
                            if (code == 10000) {
                                Logger.i(logTag, "预写卡成功");
                            } else {
                                CommonUtils.showTip(getActivity(), errorMsg + "：" + code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showTip(getActivity(), errorMsg + "：-2");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showTip(getActivity(), errorMsg + "：-3");
                        }
                    }
                } else {
                    CommonUtils.showTip(getActivity(), errorMsg + "：-1");
                }
            }
        });
    }

    /**
     * 获取录音专辑列表
     */
    private void getAllAlbums(String phone, String accessToken, int offset) {
        currentRequestTag = "volley_get_all_albums";
        squareErrorCode = 0;
        Map<String, String> map = new HashMap<>();
        map.put("limit", "100");
        map.put("offset", "" + offset);
        JSONObject jsonObject = new JSONObject(map);
        String url = ApiUrls.getAllAlbum(phone) + "?data=" + jsonObject;
        VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, currentRequestTag, null, MemberHeadersBuilder.volley_member_heards(accessToken), new ResponseCallback() {
            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(getActivity(), error);
                Logger.w(logTag, "### error : " + error);
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        squareErrorCode = networkResponse.statusCode;
                        CommonUtils.customSendEmptyMessage(handler, MSG_GET_ALL_ALBUMS_ERROR);
                        return;
                    }
                }
                Logger.e(logTag, "### error.networkResponse error");
                squareErrorCode = -4;
                CommonUtils.customSendEmptyMessage(handler, MSG_GET_ALL_ALBUMS_ERROR);
            }

            @Override
            public void onMySuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    CommonUtils.customSendEmptyMessage(handler, MSG_GET_ALL_ALBUMS_ERROR);
                    squareErrorCode = -1;
                    return;
                }
                Logger.i(logTag, "result : " + result);
                try {
                    Type type = new TypeToken<AlbumInfo>() {
                    }.getType();
                    AlbumInfo albumInfo = new Gson().fromJson(result, type);
                    if (albumInfo != null) {
                        // The total is read before the code check, so the count label reflects the
                        // latest reply even when it holds no items.
                        albumTotal = Integer.parseInt(albumInfo.getTotal());
                        if (albumInfo.getCode() == 10000) {
                            if (albumInfo.getInfos() != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_GET_ALL_ALBUMS_SUCCESS;
                                msg.obj = albumInfo.getInfos();
                                msg.sendToTarget();
                            } else {
                                // A successful reply without an item list ends paging right away.
                                allAlbumsLoaded = true;
                                albumAdapter.changeMoreStatus(2);
                            }
                        } else {
                            squareErrorCode = albumInfo.getCode();
                            CommonUtils.customSendEmptyMessage(handler, MSG_GET_ALL_ALBUMS_ERROR);
                        }
                    } else {
                        squareErrorCode = -3;
                        CommonUtils.customSendEmptyMessage(handler, MSG_GET_ALL_ALBUMS_ERROR);
                    }
                } catch (Exception e) {
                    // Parsing failures, such as a non-numeric total, only show a tip; no handler
                    // message is sent.
                    CommonUtils.showTip(getActivity(), "获取专辑列表失败," + e.toString());
                }
            }
        });
    }

    private void startCrop(Uri uri) {
        /*裁剪结果保存在应用缓存目录*/
        File tempFile = new File(getActivity().getCacheDir(), getCroppedFileName());
        Crop.of(uri, Uri.fromFile(tempFile)).asSquare().start(getActivity(), this);
    }

    private void handleCropResult(int code, Intent data) {
        // Shows the crop on whichever page started the edit, then uploads the cropped file by path
        // under the same name. A crop error shows the library's message.
        if (code == Activity.RESULT_OK) {
            if (isInfoPortraitEdit) {
                showCroppedImage(portraitImageInfo, data);
            } else {
                showCroppedImage(portraitImage, data);
            }
            uploadPortrait(CropUtils.getPicPath(UriUtils.transformation_uri(getActivity(), Crop.getOutput(data))), getCroppedFileName());
        } else if (code == Crop.RESULT_ERROR) {
            CommonUtils.showTip(getActivity(), Crop.getError(data).getMessage());
        }
    }

    private void editUserInfo(UserInfo editedInfo) {
        // Sends the edit only when phone and token exist. The wait dialog shown by the caller
        // closes in the edit callbacks.
        if (memberInfo != null && editedInfo != null) {
            String phone = memberInfo.getMemberPhone();
            String accessToken = memberInfo.getMemberAccessToken();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accessToken)) {
                /*走接口*/
                userNetworkApi.volley_edit_user_info(getActivity(), phone, editedInfo, accessToken);
            } else {
                CommonUtils.showTip(getActivity(), "获取登录信息失败,请重新登录后再试");
            }
        }
    }

    /**
     * Builds the portrait URL from the phone and the server file name. needPortraitRefresh is
     * cleared only when an image is actually requested.
     */
    private void displayPortrait(String phone, String imageUrlServer, ImageView view) {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(imageUrlServer) && view != null) {
            String imageUrl = ApiUrls.get_user_portrait(phone, imageUrlServer);
            Logger.i(logTag, "portrait_url:" + imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, view, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.baby));
            needPortraitRefresh = false;
        }
    }

    private void showCroppedImage(ImageView imageView, Intent data) {
        if (imageView != null && data != null) {
            // Clearing the drawable first resets the view's remembered URI. Otherwise setImageURI
            // with the unchanged crop file URI would not reload the new image.
            imageView.setImageDrawable(null);
            imageView.setImageURI(Crop.getOutput(data));
        }
    }

    /**
     * 添加到我的收藏
     */
    protected boolean songListExistForMember(Handler handler, String channelID, String contentID, String memberPhone, String memberToken, String playListUrl) {
        CollectionApi.songListExistForMember(getActivity(), handler, memberPhone, memberToken, channelID, contentID, playListUrl);
        return true;
    }

    protected void openBabyInfo(Context context, BabyInfo baby) {
        // Opens the baby editor only with a baby, a member store and a context. A null baby shows
        // an "add one" tip instead.
        if (baby != null && memberInfo != null && context != null) {
            Intent intent = new Intent(getActivity(), HandleBabyInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_baby_id", baby.getBaby_id());
            bundle.putString("key_phone", memberInfo.getMemberPhone());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            return;
        }
        if (baby == null && context != null) {
            CommonUtils.showTip(context, "未找到宝宝信息, 快去添加吧!");
        }
    }

    /**
     * Starts MyBabyActivity with the phone and token passed as extras.
     */
    protected void openMyBaby(Context context, String phone, String accessToken) {
        Intent intent = new Intent(getActivity(), MyBabyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_phone", phone);
        bundle.putString("key_token", accessToken);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showIdaddyChannel(SongInfo.ChannelParam channelParam, ViewGroup container) {
        // Same create-once or update pattern as the other channel views, keyed on idaddyView.
        int showPlie = channelParam.getPlie();
        if (idaddyView == null) {
            View view = inflater.inflate(R.layout.view_idaddy, null);
            if (view != null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            idaddyView = new IdaddyView(getActivity(), container, showPlie, channelParam.getTitle(),
                    channelParam.getId(), channelParam.getCover_url());
            isNewViewCreated = true;
        } else {
            idaddyView.showIDaddyView(showPlie, channelParam.getTitle(),
                    channelParam.getId(), channelParam.getCover_url());
            isNewViewCreated = false;
        }
        container.removeView(idaddyView.getIDaddyView());
        container.addView(idaddyView.getIDaddyView());
    }

    private void registerStatusReceiver(BroadcastReceiver broadcastReceiver) {
        // Registers all handled actions with EventAction.BROADCAST_PERMISSION, so only senders
        // holding that permission reach statusReceiver.
        if (broadcastReceiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_AUTH_SUCCESS");
        intentFilter.addAction("WX_AUTH_FAILURE");
        intentFilter.addAction("DEVICE_OFFLINE");
        intentFilter.addAction("DEVICE_ONLINE");
        intentFilter.addAction("DEVICE_UNBIND");
        intentFilter.addAction("LOG_OFF");
        intentFilter.addAction("SWITCH_DEVICE");
        intentFilter.addAction("UPDATE_RECORD_ALBUMS");
        getActivity().registerReceiver(broadcastReceiver, intentFilter, EventAction.BROADCAST_PERMISSION, null);
    }

    /**
     * 根据mpdclient的song_uri获取歌曲封面图片和频道名
     */
    private void analysisSongPicture(MpdclientInfo mpdClientInfo) {
        if (mpdClientInfo == null) {
            Logger.e(logTag, "can't excute analysisSongPicture");
            return;
        }
        String songUri = mpdClientInfo.getUri();
        if (TextUtils.isEmpty(songUri)) {
            Logger.e(logTag, "can't excute analysisSongPicture");
            return;
        }
        Logger.i(logTag, "当前歌曲uri：" + songUri);
        channelName = "";
        String uriBase64Decoded = cn.brilaro.app.mpd.MpdServiceHelper.decodeBase64(songUri);
        if (!TextUtils.isEmpty(uriBase64Decoded)) {
            parseDecodedParams(uriBase64Decoded);
        } else {
            parseNoParamsUri(songUri);
        }
        if ("智能熏陶".equals(channelName)) {
            songCover = "drawable://2131231057";
        }
    }

    /**
     * Provides no view of its own. The layout-based init methods rely on rootGroup and the stubs
     * being set elsewhere.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Password-change results and profile-query failures are ignored here.
     */
    @Override
    public void volley_modify_password_error() {
    }

    @Override
    public void volley_modify_password_success() {
    }

    @Override
    public void volley_query_user_info_error() {
    }
}
