/*
 * Shows the splash image and app version, then after half a second routes the launch through one
 * Handler whose messages drive every later step. A first run goes to WelcomeActivity; a signed-in
 * user has the bound-device list fetched by phone number, retried on failure, and the last used
 * device is reconnected when it is online, with a player state recorded for each outcome. Each
 * route then posts a permission check that opens sign-in or ChannelActivity. A broadcast receiver
 * handles FINISH_APP and LOG_OFF, and a successful sign-in result restarts the device lookup.
 */
package cn.brilaro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.BabyInfoStore;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.EventAction;
import cn.brilaro.app.fragment.BasicFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.RegistrationAndSignInActivity;
import cn.brilaro.app.member.UserBasicInfoStore;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.util.AnimUtil;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.SignStateHelper;
import cn.brilaro.app.pojo.DevicesInfo;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 欢迎(闪屏页)页面
 */
public class SplashActivity extends ConnectBasicActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SplashActivity";

    /**
     * 必须权限请求标识
     */
    private static final int MUST_PERMISSIONS_REQUEST_CODE = 124;
    /**
     * 权限检查
     */
    private final int MSG_PERMISSION_CHECK = 103;
    /**
     * 开始执行
     */
    private final int MSG_START = 104;
    /**
     * Neither flag is read or written anywhere in this class.
     */
    private boolean hasStarted = false;
    private boolean hasPendingPermission = false;
    /**
     * 版本号显示
     */
    private TextView versionText;
    private MemberInfoStore memberInfoStore;
    private Handler mHandler;
    private SoftReference<Drawable> backgroundRef;
    /**
     * 第一次获取设备信息时，重试次数(最大3次)
     */
    private int retryCount = 0;
    /**
     * This is opened on the first loadBoundDevices(). onDevicesLoaded() reads it without a null
     * check, so message MSG_GET_BINDED_DEVICES_SUCCESS must only follow a loadBoundDevices()
     * call.
     */
    private SharedPreferences lastBoxPreferences;
    /**
     * 会员手机号
     */
    private String memberPhone;

    private RemoteControlApi deviceBinder;

    private UserBasicInfoStore accountStore;
    private BabyInfoStore babyStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
        initHandler();

        // 注册广播
        registerReceiver(logoutReceiver);
        // The delay lets the splash image show before routing. clearHandler drops this message if
        // the activity is destroyed first.
        CommonUtils.customSendEmptyMessageDelayed(mHandler, MSG_START, 500);


    }

    /**
     * 设置欢迎页和其它页面交互过渡动画
     */
    private void setTransitionAnimation() {
        AnimUtil.setTranstionAnim(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 初始化消息处理器
     */
    private void initHandler() {
        // Every branch returns false, so the message counts as unhandled by the callback and also
        // reaches Handler.handleMessage. A plain Handler does nothing more with it.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PERMISSION_CHECK:
                        // 开启必要权限检查
                        Logger.i(TAG, "必要权限检查：" + checkAllMustPermissions());
                        break;
                    case MSG_START:
                        routeOnStart();
                        break;
                    // Messages MSG_GET_BINDED_DEVICES_SUCCESS/MSG_GET_BINDED_DEVICES_FAILURE are the
                    // device-list success/failure replies posted by volleyGetBindDevices. A success
                    // resets the retry budget, so a later failure gets three more retries.
                    case RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS:
                        // 获取设备列表成功
                        retryCount = 0;
                        onDevicesLoaded(msg);
                        break;
                    case RemoteControlApi.MSG_GET_BINDED_DEVICES_FAILURE:
                        // 获取设备列表失败
                        // 最多重试三次
                        if (retryCount < 3) {
                            retryCount++;
                            loadBoundDevices();
                        } else {
                            // Resetting here gives any later lookup in this activity, such as
                            // after sign-in, a fresh three-retry budget. boundDevices stays unset,
                            // so ChannelActivity receives -1 as the device count.
                            retryCount = 0;
                            AppStateHelper.setPlayerState(SplashActivity.this, 3);
                            CommonUtils.customSendEmptyMessageDelayed(mHandler, MSG_PERMISSION_CHECK, 800);
                        }
                        break;
                    // Messages GET_DEVICE_PERMISSION_FOR_CHANNEL_SUCCESS/FAILURE are the
                    // success/failure replies of the "xmly"/"search" channel-permission request.
                    // The result lands in a static field, so it outlives this activity.
                    case MemberRequestHandler.GET_DEVICE_PERMISSION_FOR_CHANNEL_SUCCESS:
                        Logger.i(TAG, "搜索第三方频道权限:" + ((boolean) msg.obj));
                        canSearchXmly = (boolean) msg.obj;
                        //搜索重试次数赋值为0
                        searchRetryCount = 0;
                        break;
                    case MemberRequestHandler.GET_DEVICE_PERMISSION_FOR_CHANNEL_FAILURE:
                        // Unlike the device retries, this counter is not reset when the retries
                        // run out. It stays at 3, so any later failure in this activity goes
                        // straight to false.
                        if (searchRetryCount < 3) {
                            searchRetryCount++;
                            if (permissionRequester == null) {
                                permissionRequester = new MemberRequestHandler(SplashActivity.this);
                            }
                            permissionRequester.volley_device_channel_permission(mHandler, "xmly",
                                    "search");
                        } else {
                            canSearchXmly = false;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 清除Handler
     */
    private void clearHandler() {
        // Removing all callbacks and messages stops a delayed MSG_START or permission check from
        // firing after onDestroy. The null check lets a second call do nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 初始化页面的view
     */
    private void initView() {
        ImageView logoImageView = (ImageView) findViewById(R.id.iv_logo);
        loadSplashImage(logoImageView, R.drawable.default_app_start_bg);
        // 显示版本号
        versionText = (TextView) findViewById(R.id.tv_app_version);
        // The version name is looked up under the fixed package string and shown with a "v"
        // prefix, for example "v2.3.1".
        versionText.setText("v" + CommonUtils.getVersionName(SplashActivity.this, "cn.brilaro.app"));
    }

    /**
     * 清空本地存储的会员以及宝宝信息
     */
    private void clearStoredInfo() {
        // Clears the member, account and baby stores in that order. Each store is created lazily,
        // so this works even if routing never created them.
        ensureMemberStore();
        memberInfoStore.clearAllInfo();
        if (accountStore == null) {
            accountStore = new UserBasicInfoStore(this);
        }
        accountStore.clearAllInfo();
        if (babyStore == null) {
            babyStore = new BabyInfoStore(this);
        }
        babyStore.clearBabyInfo();
    }

    /**
     * 加载闪屏图片
     *
     * @param imageView 图片控件
     * @param resId     图片资源Id
     */
    private void loadSplashImage(ImageView imageView, int resId) {
        // 创建BitmapFactory.Options来设置解码参数
        // 解码后转化成Drawable对象，以软引用保存并设置到控件上
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bitmap is decoded at full colour depth. It is kept only through the soft reference
        // and the image view, and onDestroy clears the reference.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // 获得到资源
        InputStream is = this.getResources().openRawResource(resId);
        // 建立对象
        final Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
        // 把它设置到背景
        BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
        this.backgroundRef = new SoftReference<Drawable>(bd);

        // The drawable is re-read from the soft reference. The null checks let a missing view or a
        // decode that returned null leave the view empty instead of throwing.
        if (backgroundRef != null) {
            Drawable gameResultBgDrawable = backgroundRef.get();
            if (imageView != null && gameResultBgDrawable != null) {
                imageView.setImageDrawable(gameResultBgDrawable);
            }
        }
    }

    /**
     * 根据启动情况动作处理
     */
    private void routeOnStart() {
        // 首次启动的动画过渡
        setTransitionAnimation();

        // 初始化并执行检测友盟参数
        MobclickAgent.updateOnlineConfig(this);

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String dataString = intent.getDataString();
            Logger.i(TAG, "dataString: " + dataString);
            if (uri != null) {
                if (dataString.startsWith("beeba://list")) {
                    // 网页打开歌单详情页
                    initAlbumId = uri.getQueryParameter("list_id");
                    Logger.i(TAG, "网页打开歌单详情页: " + initAlbumId);
                }
            }
        }

        // 检测引导页是否已打开过
        boolean hasOpen = SignStateHelper.activityIsHasOpen(this, "WelcomeActivity12");
        if (!hasOpen) {
            // 本地尚未记录启动WelcomeActivity，进入引导页
            goToActivity(WelcomeActivity.class);
        } else {
            // memberInfoStore is created here on the non-guide path. checkAllMustPermissions and
            // onActivityResult read it without a null check, so they rely on this step having run.
            ensureMemberStore();
            memberPhone = memberInfoStore.getMemberPhone();
            // Both the access token and the phone number must be stored to count as signed in. If
            // either is empty, the device lookup is skipped and boundDevices stays null.
            if (!TextUtils.isEmpty(memberInfoStore.getMemberAccessToken())
                    && !TextUtils.isEmpty(memberPhone)) {
                // 已登录
                // 根据手机号码获取盒子列表([用户手机号码])
                loadBoundDevices();
            } else {
                // 未登录，进行权限检查
                CommonUtils.customSendEmptyMessageDelayed(mHandler, MSG_PERMISSION_CHECK, 300);
            }

        }
    }

    /**
     * 开始加载设备列表
     *
     */
    private void loadBoundDevices() {
        // The API object and the preferences are created once and reused by every retry and by the
        // lookup that follows a sign-in.
        if (deviceBinder == null) {
            deviceBinder = new RemoteControlApi();
        }
        if (lastBoxPreferences == null) {
            // 记录上次连接的设备信息
            lastBoxPreferences = getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
        }
        // 根据手机号码获取盒子列表
        deviceBinder.volleyGetBindDevices(this, mHandler, memberPhone, memberInfoStore
                .getMemberAccessToken());
    }

    /**
     * 确保memberInfoStore已被初始化
     */
    private void ensureMemberStore() {
        // 实例化会员信息存储工具类
        if (memberInfoStore == null) {
            memberInfoStore = new MemberInfoStore(this);
        }
    }

    /**
     * 检查必须的权限，具备时根据登录状态进入对应页面，否则请求权限
     *
     * @return 是否已具备全部必须权限
     */
    @AfterPermissionGranted(MUST_PERMISSIONS_REQUEST_CODE)
    public boolean checkAllMustPermissions() {
        // The required-permission list is empty, so the result depends on what EasyPermissions
        // returns for no permissions. The annotation calls this method again when request code 124
        // is granted.
        String[] perms = {};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts), MUST_PERMISSIONS_REQUEST_CODE, perms);
            return false;
        }

        // Without a phone number or token, sign-in opens with request code 0 and this activity
        // stays alive to receive the result in onActivityResult. Otherwise ChannelActivity opens
        // and the splash finishes.
        if (TextUtils.isEmpty(memberInfoStore.getMemberPhone()) || TextUtils.isEmpty(memberInfoStore.getMemberAccessToken())) {
            //未登录跳转到登录位置
            Intent intent = new Intent(this, RegistrationAndSignInActivity.class);
            startActivityForResult(intent, 0);
        } else {
            Intent signalIntent = new Intent(this, ChannelActivity.class);
            ChannelActivity.NEED_CHECK_APP_VERSION = true;
            // -1 means no device list was received, for example when signed out or when retries
            // ran out. 0 means the list arrived empty.
            signalIntent.putExtra("binded_device_size", boundDevices == null ? -1 : boundDevices.size());
            signalIntent.putExtra("is_launch_app", true);
            signalIntent.putExtra("init_album_id", initAlbumId);
            startActivity(signalIntent);
            finish();
        }

        AnimUtil.doGoToActivityAnim(this);

        return true;
    }


    /**
     * 沉浸式状态栏设置
     */
    @Override
    public void initImmersionBar() {
        //如果支持状态栏深色字体
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            //采用沉浸式状态栏（透明）
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    //透明导航栏
                    .transparentNavigationBar()
                    .flymeOSStatusBarFontColor(R.color.black)
                    .init();
        } else {
            //采用指定颜色的状态栏
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black)
                    .transparentNavigationBar()
                    .init();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16061 re-runs the permission check, which then routes by sign-in state as
        // usual.
        if (requestCode == 16061) {
            checkAllMustPermissions();
        }
        // Returning from sign-in with result SIGNIN_SUCCESS_RESULTCODE re-reads the phone number
        // that was just stored and restarts the device lookup, which then leads to the channel page.
        if(requestCode==0&&resultCode== BasicFragment.SIGNIN_SUCCESS_RESULTCODE){
            // Request code 0 is used both by checkAllMustPermissions and by the LOG_OFF receiver,
            // so a successful sign-in from either one comes back here.
            memberPhone = memberInfoStore.getMemberPhone();
            loadBoundDevices();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted");
    }

    /**
     * 权限被拒绝时，提示用户可前往设置页面手动开启
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The listener only logs. EasyPermissions shows the ask-again dialog only when a denied
        // permission is marked as never ask again.
        DialogInterface.OnClickListener olcl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "点击了哦！！！！！！！！！！");
            }
        };
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.rationale_ask_again),
                R.string.setting, R.string.cancel, olcl,
                perms);
    }

    /**
     * Override onRequestPermissionsResult callback method to send the results
     * of the permissions request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results must be forwarded so EasyPermissions can invoke onPermissionsGranted or
        // onPermissionsDenied and the AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode + ": "
                + ", permissions : " + permissions
                + " , grantResults: :" + grantResults);
        // Forward results to EasyPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 生命周期：activity的 onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        AnimUtil.doGoToActivityAnim(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.i(TAG, "### onDestroy");
        clearHandler();

        // Clearing the soft reference releases this activity's hold on the splash drawable.
        if (backgroundRef != null) {
            backgroundRef.clear();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the catch keeps onDestroy from failing in that case.
        try {
            if (logoutReceiver != null) {
                unregisterReceiver(logoutReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播
     *
     * @param receiver 接收退出应用及退出登录的广播
     */
    @Override
    public void registerReceiver(BroadcastReceiver receiver) {
        // Both actions go to the same receiver, which tells them apart by action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FINISH_APP");
        filter.addAction("LOG_OFF");
        // Only senders holding the app's signature permission, i.e. the app itself, reach the receiver.
        this.registerReceiver(receiver, filter, EventAction.BROADCAST_PERMISSION, null);
    }

    /**
     * This is a field initializer, so it runs before onCreate, and the receiver already exists
     * when onCreate registers it.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            //finish
            if ("FINISH_APP".equals(intent.getAction())) {
                finish();
            }

            //登出
            if ("LOG_OFF".equals(intent.getAction())) {
                // 清除用户信息等
                clearStoredInfo();
                // 停止媒体服务
                MpdServiceHelper.stopMpdService(SplashActivity.this);
                // 停止服务
                BackgroundServiceHelper.stopService(SplashActivity.this);
                // 断开与设备的连接
                RemoteControlOrderHelper.disconnect(SplashActivity.this);
                ChannelActivity.isCloseMpdStateBarHint = false;
                AppStateHelper.setPlayerState(SplashActivity.this, 3);

                Intent signInIntent = new Intent(SplashActivity.this, RegistrationAndSignInActivity.class);
                // 跳入会员登录页面，等待返回结果
                startActivityForResult(signInIntent, 0);
            }
        }
    };


    /**
     * 跳转Activity并关闭当前页面
     */
    private void goToActivity(Class<?> targetActivity) {
        // finish runs right after startActivity, so the splash leaves the back stack and Back from
        // the target does not return here.
        Intent intent = new Intent(SplashActivity.this, targetActivity);
        startActivity(intent);
        finish();
        AnimUtil.doGoToActivityAnim(SplashActivity.this);
    }

    /**
     * 解码图片资源
     *
     * @param res   资源
     * @param resId 资源Id
     */
    private Bitmap decodeBitmapResource(Resources res, int resId) {

        // Returns null for a null Resources object or when decoding throws. Callers must handle
        // null.
        if (res == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 是否可以搜索第三方频道
     */
    public static boolean canSearchXmly = false;
    /**
     * 搜索重试次数
     */
    private int searchRetryCount = 0;
    /**
     * 目前绑定的设备集合
     */
    private List<DevicesInfo> boundDevices;
    /**
     * 初始显示歌单id
     */
    private String initAlbumId;
    private MemberRequestHandler permissionRequester;

    /**
     * 加载设备后的处理
     *
     * @param msg 消息
     */
    private void onDevicesLoaded(Message msg) {
        // 根据手机号码获取盒子列表成功
        boundDevices = (List<DevicesInfo>) msg.obj;
        // This reads lastBoxPreferences without a null check, so it needs a prior loadBoundDevices
        // call, which is the only way a success reply is requested.
        String lastDeviceId = lastBoxPreferences.getString("beeba_last_box_info_device_id", null);
        DevicesInfo findDevices = null;
        if (boundDevices != null && boundDevices.size() > 0) {
            //绑定了设备
            if (!TextUtils.isEmpty(lastDeviceId)) {
                //设备id不为空，进行查找
                for (DevicesInfo item : boundDevices) {
                    if (TextUtils.equals(item.getUuid(), lastDeviceId)) {
                        findDevices = item;
                        break;
                    }
                }
                if (findDevices != null) {
                    //存在找到
                    if (findDevices.isOnline()) {
                        //当设备在线，进行设备连接
                        RemoteControlOrderHelper.connect(this, findDevices);
                        SharedPreferences.Editor editor = lastBoxPreferences.edit();
                        String ip = findDevices.getIp();
                        // When the IP is empty or the text "null", an error is uploaded and the
                        // previously saved IP is kept instead of being overwritten.
                        if (TextUtils.isEmpty(ip) || TextUtils.equals(ip, "null")) {
                            DeviceErrorHandler.uploadErrorMsg(this, "ip异常", "设备ip地址(" + ip + ")异常，请重启APP.\n" + findDevices.toString());
                        } else {
                            editor.putString("beeba_last_box_info_ip", ip);
                            Logger.i(TAG, "保存IP：" + ip);
                        }
                        editor.putString("beeba_last_box_info_name", findDevices.getName());
                        editor.putString("beeba_last_box_info_wifi", findDevices.getWifi());
                        editor.putString("beeba_last_box_info_mac", findDevices.getSn());
                        // apply writes asynchronously, so the saved values may not yet be on disk
                        // when ChannelActivity starts.
                        editor.apply();
                        if (permissionRequester == null) {
                            permissionRequester = new MemberRequestHandler(SplashActivity.this);
                        }
                        // The channel-search permission is only requested once a device is online
                        // and connected. Its reply arrives as
                        // GET_DEVICE_PERMISSION_FOR_CHANNEL_SUCCESS/FAILURE.
                        permissionRequester.volley_device_channel_permission(mHandler, "xmly",
                                "search");
                        AppStateHelper.setPlayerState(SplashActivity.this, 1);
                    } else {
                        AppStateHelper.setPlayerState(SplashActivity.this, 2);
                    }
                } else {
                    AppStateHelper.setPlayerState(SplashActivity.this, 3);
                }
            } else {
                //本地没有记录上次的设备
                AppStateHelper.setPlayerState(SplashActivity.this, 3);
            }

        } else {
            // 未绑定设备
            AppStateHelper.setPlayerState(SplashActivity.this, 4);
        }
        // 发送权限检查的消息
        CommonUtils.customSendEmptyMessageDelayed(mHandler, MSG_PERMISSION_CHECK, 800);
    }
}
