/*
 * Hosts xmly content pages as fragments chosen by the int FRAGMENT_POSITION extra. Position 14
 * shows the JaltalorMusicFragment page with a title bar, position 16 shows an
 * XmlyFreeAlbumFragment built from the intent extras, and any other value finishes the activity.
 * At position 14 it also checks VIP state and registers callbacks on JaltalorPlatform, so album
 * clicks, play-entrance clicks and push-to-device requests from the SDK come back here. A push
 * turns the SDK track list into SongListInfo entries, fetches their play URLs in one batch and
 * sends the playable ones to the connected device. Purchase results from BuyGoodsActivity arrive
 * in onActivityResult, which requests fresh VIP status through the handler before a success dialog
 * is shown.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.RenewVipDialog;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.fragment.XmlyFreeAlbumFragment;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.VipInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceListener;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 喜马拉雅页面总控
 */
public class PageProxyActivity extends BasicActivity implements DevicePlayInfoListenerManager.DeviceStatusListener {
    public static final String TAG = "PageProxyActivity";
    /**
     * Intent extra holding the page position; a missing extra reads as 0, which leads to finish().
     */
    public static final String FRAGMENT_POSITION = "fragment_position";
    /**
     * Holds one fragment per position, so going back to a position reuses the same instance
     * instead of adding another.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * The fragment shown now; showFragment hides it before showing the next one.
     */
    private Fragment currentFragment;
    //顶部标题
    private View titleLayout;
    /**
     * Consecutive failed status replies on handler; it is reset on success and after the third
     * retry.
     */
    private int retryCount = 0;
    private VipApi vipApi;
    private MemberInfoStore memberAccount;
    /**
     * Set by a purchase result so that only the next successful status reply shows the success
     * dialog; handlePayVipResult clears it.
     */
    private boolean vipPurchasePending;
    //批量歌曲
    private List<SongListInfo> songList;
    /**
     * songList and currentAlbum are filled by the push listener and read later by
     * batchUrlCallback, because the URL batch arrives after the push call has returned.
     */
    private XYAlbums currentAlbum;
    /**
     * The index the user tapped in the pushed list, counted before unplayable tracks are dropped.
     */
    private int pendingPlayIndex;
    private XmlyResource.AlbumDetailCallback albumDetailCallback;
    private XmlyResource.OnPlayEntranceClick playEntranceCallback;
    private XYPushAudioToDeviceListener pushListener;
    private GetBurl.BatchAudioUrlCallback batchUrlCallback;
    /**
     * A success resets the retry count and passes the message to handlePayVipResult. A failure
     * requests status again through dismissEnableVipDialog up to three times in a row, and the
     * fourth failure in a row shows a fixed tip. Returning false lets Handler's own handleMessage
     * run after this callback as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 6000:
                    retryCount = 0;
                    handlePayVipResult(msg);
                    break;
                case 6001:
                    //最多重试3次
                    if (retryCount < 3) {
                        // Each retry sends a new request, whose reply comes back to this same
                        // handler.
                        retryCount++;
                        dismissEnableVipDialog();
                    } else {
                        retryCount = 0;
                        CommonUtils.showTip(PageProxyActivity.this, "获取VIP开通信息失败，请重新打开页面");
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Handed to checkVipInfo and hintGetFreeVipDialog. Confirming asks the user once more, and
     * success shows the free-enable dialog for type xmly.
     */
    private VipFreeCallback vipFreeCallback = new VipFreeCallback() {
        @Override
        public void confirmEnableVipFree() {
            hintConfirmEnableFreeVipDialog(this);
        }

        @Override
        public void enableVipFreeSuccess(boolean result) {
            showFreeEnableSuccessDialog("xmly", null);
        }
    };
    /**
     * Opens BuyGoodsActivity as a renewal with request code 1111; the outcome comes back through
     * onActivityResult.
     */
    private RenewVipDialog.RenewVipConfirmListener confirmListener = new RenewVipDialog.RenewVipConfirmListener() {
        @Override
        public void onConfirm(String openVipType) {
            Intent buyIntent = new Intent(PageProxyActivity.this, BuyGoodsActivity.class);
            buyIntent.putExtra("key_vip_type", "xmly");
            buyIntent.putExtra("key_is_renew_vip", true);
            startActivityForResult(buyIntent, 1111);
        }
    };


    /**
     * Requests fresh VIP status and purchased albums, creating VipApi and MemberInfoStore on first
     * use. The reply arrives on handler as a 6000 or 6001 message.
     */
    private void dismissEnableVipDialog() {
        //vip管理器
        if (vipApi == null) {
            vipApi = new VipApi();
        }
        if (memberAccount == null) {
            memberAccount = new MemberInfoStore(this);
        }
        vipApi.getVIPStatusAndPurchasedAlbums(this, handler, memberAccount.getMemberPhone(), memberAccount.getMemberAccessToken());
    }

    /**
     * 注册喜马拉雅SDK回调
     */
    private void registerXmlyCallbacks() {
        // Each callback is created once and kept in a field, so onDestroy can remove the same
        // pushListener instance that was added here.
        if (albumDetailCallback == null) {
            albumDetailCallback = new XmlyResource.AlbumDetailCallback() {
                @Override
                public void onAlbumDetailPageStart(Activity from, AlbumCore album) {
                    // 通过 from 的类型来判断来源
                    if (from instanceof cn.brilaro.app.activity.PageProxyActivity) {
                        // 在当前activity中打开
                        Bundle bundle = XmlyFreeAlbumFragment.generateBundle(album, 14);
                        // The callback is set on JaltalorPlatform for all callers, so from may be
                        // another activity. Only when it is a PageProxyActivity is the album
                        // loaded into this activity, as position 16.
                        loadFragment(bundle, 16);
                    } else {
                        // 打开新的页面
                        Bundle bundle = new Bundle();
                        // Any other caller opens a new PageProxyActivity at position 16. Its
                        // onCreate takes the non-14 branch and loads the album fragment from these
                        // extras without registering callbacks.
                        bundle.putParcelable("albumcore", album);
                        bundle.putInt("from_fragment_position", -1);
                        Intent intent = new Intent(from, cn.brilaro.app.activity.PageProxyActivity.class);
                        intent.putExtra(cn.brilaro.app.activity.PageProxyActivity.FRAGMENT_POSITION, 16);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            };
        }
        if (playEntranceCallback == null) {
            playEntranceCallback = new XmlyResource.OnPlayEntranceClick() {
                @Override
                public void onPlayEntranceClick(Activity activity) {
                    openControlPlayer(activity);
                }
            };
        }
        //添加批量监听
        if (pushListener == null) {
            pushListener = new XYPushAudioToDeviceListener() {
                @Override
                public void pushAudioCommonToDevice(XYAlbums currAlbum, List<XYAudioEntity> playList, int position) {
                    //判断是否是喜马拉雅会员
                    if (!VipApi.IS_XMLY_VIP) {
                        //根据VIP免费秀，弹出免费VIP的提示框
                        if (VipApi.IS_XMLY_FREE_SHOW) {
                            // Non-members never reach the URL fetch. They get the free-VIP dialog
                            // when IS_XMLY_FREE_SHOW is set; otherwise they get a tip and
                            // BuyGoodsActivity with request code 1111.
                            hintGetFreeVipDialog(vipFreeCallback);
                        } else {
                            CommonUtils.showTip(PageProxyActivity.this, "请先开通喜马拉雅服务");
                            //跳转购买
                            Intent buyIntent = new Intent(PageProxyActivity.this, BuyGoodsActivity.class);
                            buyIntent.putExtra("key_vip_type", "xmly");
                            startActivityForResult(buyIntent, 1111);
                        }
                        return;
                    }
                    // Each push replaces the fields that batchUrlCallback reads, so the callback
                    // always works on the most recent push.
                    songList = new ArrayList<>();
                    currentAlbum = currAlbum;
                    pendingPlayIndex = position;
                    //远程连接时不支持推送此专辑
                    if (TextUtils.equals(currentAlbum.getAlbumName(), "智慧知识卡") && DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_REMOTE) {
                        CommonUtils.showTip(PageProxyActivity.this, "暂不支持远程推送");
                        return;
                    }
                    if (playList != null) {
                        //创建列表
                        String[] keysArray = new String[playList.size()];
                        // keysArray and songList are filled in playList order, so index i in the
                        // URL batch lines up with songList entry i.
                        for (int i = 0; i < playList.size(); i++) {
                            XYAudioEntity audioEntity = playList.get(i);
                            String key = audioEntity.getId();
                            keysArray[i] = key;
                            SongListInfo song = new SongListInfo();
                            song.setId(audioEntity.getId());
                            song.setAlbumName(audioEntity.getAlbumTitle());
                            song.setCover_url(audioEntity.getImgUrl());
                            song.setArtist(audioEntity.getArtist());
                            song.setTitle(audioEntity.getTitle());
                            song.setFrom("喜马拉雅");
                            //添加歌曲进入列表，序号与获取到的 url 序号对应
                            songList.add(song);
                        }
                        Logger.i(TAG, "准备推送歌单：" + currAlbum.getAlbumName() + "，歌曲数量：" + playList.size() + "，播放位置：" + position);
                        // Created once and reused for every push; it reads songList, currentAlbum
                        // and pendingPlayIndex from the fields when the result arrives.
                        if (batchUrlCallback == null) {
                            batchUrlCallback = new GetBurl.BatchAudioUrlCallback() {
                                @Override
                                public void onBatchAudioUrlFailure(Exception e) {
                                    Logger.i(TAG, "获取喜马拉雅播放链接失败：" + e);
                                }

                                @Override
                                public void onBatchAudioUrlSuccess(List<XmlyAudioUrl> xmlyAudioUrls) {
                                    Logger.i(TAG, "获取喜马拉雅播放链接成功：" + xmlyAudioUrls.size());
                                    // Nothing is sent when the batch is empty or no device has
                                    // been connected.
                                    if (xmlyAudioUrls.size() <= 0) {
                                        return;
                                    }
                                    //判断是否连接过设备
                                    if (!DeviceConnectManager.isConnectDevice(PageProxyActivity.this)) {
                                        return;
                                    } else {
                                        List<String> url_base64 = new ArrayList<>();
                                        int skippedBeforeStart = 0;
                                        // Tracks with an empty play URL are dropped, and each one
                                        // dropped before pendingPlayIndex moves the start back by
                                        // one. Example: with pendingPlayIndex 3 and tracks 0 and 2
                                        // empty, skippedBeforeStart is 2 and currentPosition is 1,
                                        // which in the kept list [1, 3, 4, ...] is the original
                                        // track 3.
                                        for (int i = 0; i < xmlyAudioUrls.size(); i++) {
                                            XmlyAudioUrl xmlyAudioUrl = xmlyAudioUrls.get(i);
                                            SongListInfo song = songList.get(i);
                                            //歌曲播放链接
                                            String playUrl = xmlyAudioUrl.getPlayUrl();
                                            if (!TextUtils.isEmpty(playUrl)) {
                                                String getUrl = HomeFragment.getUrlBase64(2, currentAlbum.getAlbumName(), String.valueOf(xmlyAudioUrl.getId()),
                                                        currentAlbum.getAlbumImgUrl(), song.getTitle(), playUrl, song.getArtist(), "", false);
                                                url_base64.add(getUrl);
                                            } else if (i < pendingPlayIndex) {
                                                skippedBeforeStart++;
                                            }
                                        }
                                        Logger.i(TAG, "url_base64: " + url_base64.size());
                                        //判断位置
                                        int currentPosition = 0;
                                        // A negative index keeps the start at 0.
                                        if (pendingPlayIndex >= 0) {
                                            currentPosition = pendingPlayIndex - skippedBeforeStart;
                                        }
                                        // Passes the encoded URLs and the adjusted start index to
                                        // DeviceConnectManager for the connected device.
                                        DeviceConnectManager.addSongsToPlayListAndPlay(PageProxyActivity.this, url_base64, currentPosition, true);
                                    }
                                }
                            };
                        }
                        // The device ID and product ID come from ProtocolApi and select the URL
                        // request parameters.
                        String deviceMac = ProtocolApi.getDeviceID();
                        String productID = ProtocolApi.getProductIDOrEmpty();
                        GetBurl.PlayDeviceType playDeviceType;
                        String deviceIdConst;
                        // The B, C and D prefix tests run first, then the exact IDs M10, M11, M12
                        // and M11P, and any other ID uses the last pair. A product ID such as M11P
                        // matches no prefix, so it reaches its own exact test.
                        if (productID.startsWith("B")) {
                            playDeviceType = GetBurl.PlayDeviceType.Linux;
                            deviceIdConst = "1162_00_10062";
                        } else if (productID.startsWith("C")) {
                            playDeviceType = GetBurl.PlayDeviceType.Rtos;
                            deviceIdConst = "1160_00_10060";
                        } else if (productID.startsWith("D")) {
                            playDeviceType = GetBurl.PlayDeviceType.Rtos;
                            deviceIdConst = "1163_00_10063";
                        } else if ("M10".equals(productID) || "M11".equals(productID) || "M12".equals(productID)) {
                            playDeviceType = GetBurl.PlayDeviceType.Linux;
                            deviceIdConst = "1161_00_10061";
                        } else if ("M11P".equals(productID)) {
                            playDeviceType = GetBurl.PlayDeviceType.Rtos;
                            deviceIdConst = "1159_00_10059";
                        } else {
                            playDeviceType = GetBurl.PlayDeviceType.Rtos;
                            deviceIdConst = "1158_00_10058";
                        }
                        // isShouldPaid comes from the album the SDK passed in, and the result is
                        // delivered to batchUrlCallback.
                        JaltalorPlatform.getBatchAudioUrl(keysArray, currAlbum.isShouldPaid(), playDeviceType, deviceMac, deviceIdConst, batchUrlCallback);
                    }
                }
            };
        }
        //设置sdk回调
        JaltalorPlatform.setAlbumDetailCallback(albumDetailCallback);
        // Only activities opened at position 14 reach this registration, after their first
        // fragment is loaded.
        JaltalorPlatform.setOnPlayEntranceClick(playEntranceCallback);
        XYPushAudioToDeviceManager.getInstance().addListener(pushListener);
    }

    /**
     * Builds and caches the position-14 fragment the first time, and sends the analytics event
     * only then. Any other position not in the cache finishes the activity.
     */
    public void loadFragment(int position) {
        Fragment fragment;
        // check if created
        if (fragmentCache.containsKey(position)) {
            fragment = fragmentCache.get(position);
        } else {
            switch (position) {
                case 14:
                    MobclickAgent.onEvent(PageProxyActivity.this, "fmxosmusic");
                    // Hides the SDK page's own status bar, back button and play entrance;
                    // initTitleBar shows this activity's title bar and back button for position
                    // 14.
                    JaltalorMusicFragment.PageConfig jaltalorConfig = new JaltalorMusicFragment.PageConfig();
                    jaltalorConfig.setShowStateBar(false);
                    jaltalorConfig.setShowBackBtn(false);
                    jaltalorConfig.setShowPlayEntrance(false);
                    fragment = JaltalorMusicFragment.getInstance(jaltalorConfig);
                    fragmentCache.put(position, fragment);
                    break;
                default:
                    finish();
                    return;
            }
        }
        showFragment(fragment, String.valueOf(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes set vipPurchasePending and request fresh status; 1112 sets IS_RENEW
        // false and 1114 sets it true. requestCode is not checked, so these codes count from any
        // launched activity.
        if (resultCode == 1112) {
            Logger.i(TAG, "接收到购买喜马拉雅vip成功");
            vipPurchasePending = true;
            IS_RENEW = false;
            dismissEnableVipDialog();
        }
        if (resultCode == 1114) {
            Logger.i(TAG, "接收到续费喜马拉雅vip成功");
            vipPurchasePending = true;
            IS_RENEW = true;
            dismissEnableVipDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_proxy);
        Intent intent = getIntent();
        // Defaults to 0 when absent, which makes loadFragment(Bundle, int) finish the activity.
        int position = intent.getIntExtra(FRAGMENT_POSITION, 0);
        Bundle bundle = intent.getExtras();
        //顶部标题
        initTitleBar(position);
        //设置设备状态监听
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        // Only position 14 checks VIP state and registers the SDK callbacks; other positions just
        // load the album fragment from the intent extras.
        if (position == 14) {
            //获取是否是vip
            checkVipInfo(vipFreeCallback, confirmListener);
            //先显示喜马拉雅能力平台
            loadFragment(position);
            //注册喜马拉雅SDK回调
            registerXmlyCallbacks();
        } else {
            loadFragment(bundle, position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
        // The listener added by this activity is removed, and the album and play-entrance
        // callbacks it set on JaltalorPlatform are cleared.
        XYPushAudioToDeviceManager.getInstance().removeListener(pushListener);
        // albumDetailCallback is set only by registerXmlyCallbacks, so only an instance that
        // registered clears the shared callbacks. A position-16 instance leaves the callbacks of
        // the activity that opened it in place.
        if (albumDetailCallback != null) {
            JaltalorPlatform.setAlbumDetailCallback(null);
            JaltalorPlatform.setOnPlayEntranceClick(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void playerInfo(MpdclientInfo mpdclientInfo) {
        // Only the volume of each player update is used, to update the volume seek bar and the
        // application-wide value.
        if (mpdclientInfo != null) {
            //同步音量
            int volume = mpdclientInfo.getVolume();
            setVolumeSeekBar(volume);
            DMCApplication.getInstance().setVolume(volume);
        }
    }

    /**
     * The remaining listener events have no effect on this page.
     */
    @Override
    public void updateUsb(int iUpdateID) {

    }

    @Override
    public void isUsbReady(boolean bIsUsbReady) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> listEntity) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> listEntity) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> listEntity) {

    }

    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {

    }

    @Override
    public void playStateChanged(int state) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean isSuccess) {

    }

    @Override
    public void getCurrentSongTags(List<String> strings) {

    }

    private void initTitleBar(int position) {
        //顶部标题
        titleLayout = findViewById(R.id.layout_title_content);
        // Only position 14 shows the title bar and gives its back button a handler.
        if (position == 14) {
            CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
            //标题
            TextView titleView = (TextView) findViewById(R.id.tv_home_title);
            CommonUtils.showTextViewContent(titleView, "喜马拉雅专区");
            //设置返回
            ImageView backButton = (ImageView) findViewById(R.id.iv_back_channel);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            CommonUtils.setViewVisibilityState(titleLayout, View.GONE);
        }
    }

    /**
     * Starts the player from the activity the SDK passes in, which may not be this one, and
     * applies the transition animation to that activity.
     */
    private void openControlPlayer(Activity activity) {
        Intent intent = new Intent(activity, ControlPlayerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.player_bottom_fade_in, R.anim.player_top_fade_out);
    }

    private void applyStatusBarForFragment(Fragment fragment) {
        // The SDK music fragment gets the title bar and a status bar that fits system windows:
        // dark text on white where supported, otherwise a black bar. Any other fragment hides the
        // title and is laid out under a transparent status bar.
        if (fragment instanceof JaltalorMusicFragment) {
            //显示顶部标题
            CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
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
        } else {
            //隐藏顶部标题
            CommonUtils.setViewVisibilityState(titleLayout, View.GONE);
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .transparentStatusBar()
                    .init();
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        //调整statusBar
        applyStatusBarForFragment(fragment);
        //执行开始
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Adds the fragment only when neither the instance nor a fragment with this tag is already
        // in the manager; otherwise it is shown.
        if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            ft.add(R.id.container, fragment, tag);
        } else {
            ft.show(fragment);
        }
        currentFragment = fragment;
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void loadFragment(Bundle args, int position) {
        Fragment fragment;
        // A cached fragment has its arguments replaced with the new bundle instead of a new
        // instance being created.
        if (fragmentCache.containsKey(position)) {
            // update fragment content
            fragment = fragmentCache.get(position);
            fragment.setArguments(args);
        } else {
            if (position == 16) {
                fragment = XmlyFreeAlbumFragment.newInstance(args);
                fragmentCache.put(position, fragment);
            } else {
                finish();
                return;
            }
        }
        showFragment(fragment, String.valueOf(position));
    }

    private void handlePayVipResult(Message msg) {
        //判断用户vip
        if (VipApi.IS_XMLY_VIP && vipPurchasePending) {
            // Acts only when the reply follows a purchase and the user is now a member; otherwise
            // vipPurchasePending stays set for the next reply.
            String lastDate = "";
            List<VipInfo> vipList = (List<VipInfo>) msg.obj;
            if (vipList != null && vipList.size() > 0) {
                // If several entries are of type xmly, the date of the last one is shown.
                for (VipInfo vipInfo : vipList) {
                    //取出喜马拉雅VIP
                    String vipType = vipInfo.getVip_type();
                    if (TextUtils.equals(vipType, "xmly")) {
                        lastDate = vipInfo.getLast_date();
                    }
                }
            }
            //显示开通成功提示
            showPayVipSuccessDialog(lastDate);
            vipPurchasePending = false;
        }
    }
}
