/*
 * Exposes the SDK as static entry points. init wires up the application context, logging,
 * credentials, statistics and the loader and delegate registries. The other methods each forward
 * one call to a request, launcher, holder or store object. Query methods build a fresh request
 * object on each call and return it as an XmlyRequest, and their results arrive through the
 * callback passed in. Login and account calls read shared singletons, such as UserSession and the
 * account service holder, rather than state kept in this class.
 */
package com.jaltalor.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.jaltalor.locator.ServiceLocator;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.pay.PayNavigator;
import com.jaltalor.platform.home.ChannelListLoader;
import com.jaltalor.platform.common.player.Player;
import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.b.SettingsStore;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.ExpiringValue;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.activity.LoginActivity;
import com.jaltalor.platform.sdk.burl.AudioUrlRequest;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.category.AlbumMetadataRequest;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.CategoryListRequest;
import com.jaltalor.platform.sdk.category.Metadata;
import com.jaltalor.platform.sdk.category.MetadataRequest;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.sdk.channel.ActivityLauncher;
import com.jaltalor.platform.sdk.channel.IChannel;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.sdk.impl.PlayEntranceHolder;
import com.jaltalor.platform.sdk.impl.RelativeAlbum;
import com.jaltalor.platform.sdk.impl.RelativeAlbumPagedRequest;
import com.jaltalor.platform.sdk.impl.RelativeAlbumRequest;
import com.jaltalor.platform.sdk.impl.SearchAlbumCallback;
import com.jaltalor.platform.sdk.impl.SearchAlbumRequest;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.sdk.user.BindThirdUser;
import com.jaltalor.platform.sdk.user.BindThirdUserRequest;
import com.jaltalor.platform.sdk.user.BoughtAlbum;
import com.jaltalor.platform.sdk.user.BoughtAlbumRequest;
import com.jaltalor.platform.sdk.user.HasBoughtAlbumRequest;
import com.jaltalor.platform.sdk.user.PlayHistoryUploader;
import com.jaltalor.platform.sdk.user.SubscribeRequest;
import com.jaltalor.platform.sdk.user.SubscribedAlbum;
import com.jaltalor.platform.sdk.user.SubscribedAlbumRequest;
import com.jaltalor.platform.sdk.user.UnbindThirdUserRequest;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaPlatformImpl;
import com.jaltalor.platform.startup.Initializer;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.skin.SkinPackage;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AccountServiceImpl;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DefaultPlatformInfo;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.WebViewDelegate;
import com.jaltalor.platform.playlist.loader.AlbumPlaylistLoader;
import com.jaltalor.platform.playlist.loader.CurrentPlaylistLoader;
import com.jaltalor.platform.playlist.loader.PaidPlaylistLoader;
import com.jaltalor.platform.util.trace.TraceManager;
import com.jaltalor.platform.xiaoyaos.NluStarter;

import java.util.List;

/**
 * All entry points are static. The implemented interfaces supply callback types used in the
 * signatures, such as GetBurl.BatchAudioUrlCallback.
 */
@NotProguard
public final class JaltalorPlatform implements XmlyResource, GetBurl, XmlyCategory, IChannel, RelativeAlbum, BindThirdUser, BoughtAlbum, SubscribedAlbum {

    /** Permissions the SDK needs. */
    public static final String[] NEED_PERMISSION = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    };

    /**
     * Shared static mode that starts as Normal until setSDKMode replaces it. In this class only
     * getSdkMode reads it.
     */
    private static SDKMode sdkMode = SDKMode.Normal;

    /**
     * 初始化SDK，使用已保存的认证信息。
     *
     * @param application
     * @return 初始化是否成功。
     */
    public static boolean init(@Param("application") Application application) {
        // Passing three nulls makes the full init take every credential from the saved AppConfig
        // values.
        return init(application, null, null, null);
    }

    /**
     * Returns a fixed string literal; nothing here computes it.
     */
    public static String getBuildTime() {
        return "2020-09-17 17:04:24";
    }

    /**
     * Fixed version name that init also sends as the version in the tracking event.
     */
    public static String getVersionName() {
        return "1.5.5";
    }

    /**
     * Fixed integer version code, kept separately from the name above.
     */
    public static int getVersionCode() {
        return 65;
    }

    public static SDKMode getSdkMode() {
        return sdkMode;
    }

    /**
     * 初始化SDK。若appKey、appSecret、sn有任一为null，则使用已保存的值。
     *
     * @param application Application.
     * @param appKey The appKey.
     * @param appSecret The appSecret.
     * @param sn The serial number of the device.
     * @return The initialization is successful or not.
     */
    public static boolean init(@Param("application") Application application, @Param("appKey") String appKey, @Param("appSecret") String appSecret, @Param("sn") String sn) {
        // Stops before any other setup when the application cannot be set. In that case no
        // registry or loader is touched and the caller gets false.
        if(!AppContextProvider.setApplication(application)) {
            return false;
        }
        // Logging is forced off here, so a setModeDebug(true) call made before init is undone.
        // Call setModeDebug after init to keep the logs.
        Logger.setDebugHook(false);
        Logger.setEnabled(false);
        Logger.logDebugAll("JaltalorPlatform","init() application =",application,"   pid =", Process.myPid(), false);
        AppConfig appConfig = AppConfig.getInstance(application);
        // If any one of the three is null, all three are replaced by the saved values, so a
        // non-null appKey passed with a null sn is ignored. Only a complete set is saved for later
        // calls.
        if (null == appKey || null == appSecret || null == sn) {
            appKey = appConfig.getAppKey();
            appSecret = appConfig.getSecret();
            sn = appConfig.getSn();
        } else {
            appConfig.setCredentials(appKey, appSecret, sn);
        }

        // Installs a new DefaultPlatformInfo in the service locator on every init call, before the
        // initializers below run.
        ServiceLocator.ServiceLocatorHolder.setPlatformInfo(new DefaultPlatformInfo());

        Initializer.init(application);
        DownloadManager.init(application);
        long methodStartTime = 0;
        // isSupport gates statistics, tracking, tracing and the optional SDK start below. When it
        // is false, only the steps from the player interceptors onward still run.
        boolean isSupport = DensityUtils.isSupported(application);
        // The installation id is logged, then reused both for statistics and for the optional SDK
        // start.
        String deviceId = DeviceIdentity.getInstallationId(application);
        Logger.logInfoAll("StatisticTAG","init() deviceId",deviceId,Process.myPid());
        if (isSupport) {
            Logger.logHook("JaltalorPlatform", "init() callStatistics =", System.currentTimeMillis() - methodStartTime);
            // Reports startup to statistics with the fixed arguments 1 and 0.
            ChannelListLoader.callStatistics2(application, deviceId, 1, 0);
            Logger.logHook("JaltalorPlatform", "init() callStatistics end =", System.currentTimeMillis() - methodStartTime);
            // Builds the agent tag. A channel "ch" with appKey "k" gives "ch_k", and a null
            // channel leaves just the appKey.
            String agent = DensityUtils.getChannel(application);
            if (agent != null) {
                agent = agent + "_" + appKey;
            } else {
                agent =appKey;
            }
            String version = getVersionName();
            // The tracking event carries the version name, the agent tag and a token type derived
            // from the current access token.
            TrackingUtils.sendCustomEvent(application, version,agent, DensityUtils.getTokenType(UserSession.getAccessToken()));
            Logger.logHook("JaltalorPlatform", "init() TraceManager =", agent,System.currentTimeMillis() - methodStartTime);
            // TraceManager starts only on supported devices, after the tracking event has been
            // sent.
            TraceManager.init();
        }

        // Initializes the XiaoyaOS SDK when it is available.
        if (isSupport && XiaoyaOS.ImplLoader.isAvailable()) {
            XiaoyaOS.ImplLoader.instance.initSDK(application, appKey, appSecret, sn, deviceId);
        }

        // Player interceptors and playlist loaders are set up whether or not the device is
        // supported.
        Player.initInterceptors();
        // Registers loader classes under the integer keys 1, 2 and 10 in the playlist factory.
        PlaylistLoader.Factory.registerLoader(1, AlbumPlaylistLoader.class);
        PlaylistLoader.Factory.registerLoader(2, PaidPlaylistLoader.class);
        PlaylistLoader.Factory.registerLoader(10, CurrentPlaylistLoader.class);

        //语音模块初始化
        NluStarter.registerImpl(XiaoyaPlatformImpl.class);
        // Sets a static delegate class that WebViewActivity reads. Each init call writes the same
        // class again.
        WebViewActivity.delegateClass = WebViewDelegate.class;

        // The push holder may hold null, in which case push setup is skipped. Otherwise push gets
        // a handler created by the activity launcher.
        MessagePush messagePush = MessagePush.MessagePushHolder.instance;
        if (messagePush != null) {
            messagePush.init(application, ActivityLauncher.Holder.instance.createPushHandler());
        }
        // Returns true once the application was accepted; none of the later steps changes the
        // result.
        return true;
    }

    /**
     * 是否显示通知栏。
     *
     * @param isShow 若为false，设置关闭通知栏.
     */
    public static void showNotification(final boolean isShow) {
        // Stores the flag in SettingsStore, so showNotification(false) turns the notification
        // setting off.
        SettingsStore.setEnabled(isShow);
    }

    /**
     * 设置是否是Debug模式，Debug模式会有logcat日志，方便定位和调试问题
     *
     * @param isDebug 是否显示debug
     */
    public static void setModeDebug(@Param("isDebug") boolean isDebug) {
        // Only switches logcat output; init turns it off again, so call this after init.
        Logger.setEnabled(isDebug);
    }

    /**
     * Set the device sn.
     * @param sn The device sn.
     */
    public static void setAppSN(Context context, String sn) {
        // Replaces only the saved sn; the key and secret stay. init uses the saved sn whenever any
        // of its credentials is null.
        AppConfig.getInstance(context).setSn(sn);
    }

    /**
     * Set the SDK mode.
     * @param mode
     */
    public static void setSDKMode(@Param("mode") SDKMode mode) {
        sdkMode = mode;
    }

    /**
     * 设置连接设备信息。
     *
     * @param type 播放设备类型
     * @param deviceId 设备ID
     * @param sn 设备唯一序列号
     */
    public static void setConnectedDeviceInfo(@Param("deviceType") PlayDeviceType type, @Param("deviceId") String deviceId, @Param("sn") String sn) {
    }

    /**
     * 批量获取声音播放地址。
     */
    public static XmlyRequest getBatchAudioUrl(@Param("ids") String[] ids, @Param("isPaid") boolean isPaid, @Param("deviceType") GetBurl.PlayDeviceType deviceType, @Param("deviceId") String deviceId, @Param("sn") String sn, @Param("callback") GetBurl.BatchAudioUrlCallback callback) {
        // Each call builds a new AudioUrlRequest. The ids, paid flag and device data pass through
        // untouched, and the results arrive on the callback.
        return new AudioUrlRequest().getAudioUrls(ids, isPaid, deviceType, deviceId, sn, callback);
    }

    /**
     * Jump to the search page
     * @param activity
     */
    public static void startSearchActivity(Activity activity) {
        // Opens search with no preset text. The null is typed as String so the call goes to the
        // same openSearch entry as the text overload.
        ActivityLauncher.Holder.instance.openSearch(activity, (String) null);
    }

    /**
     * Jump to the search page with the given text
     * 跳转搜索页面
     * @param activity Context of activity.
     * @param speechResult 搜索文本。
     */
    public static void startSearchActivity(Activity activity,String speechResult) {
        ActivityLauncher.Holder.instance.openSearch(activity, speechResult);
    }

    public static void startAlbumActivity(Activity activity, AlbumCore albumCore) {
        ActivityLauncher.Holder.instance.openAlbum(activity, albumCore);
    }

    public static void startMusicPlayerActivity(@Param("activity") Activity activity) {
        ActivityLauncher.Holder.instance.openMusicPlayer(activity);
    }

    public static void startNlu(Context context, String text, NluCallback callback) {
        // Delegates to the starter instance held in NluStarter.Holder; init registers the
        // implementation class through NluStarter.registerImpl.
        NluStarter.Holder.instance.startNlu(context, text, callback);
    }

    public static void openWebUrl(Context context, String url) {
        // Loads the url with null as the third argument of loadUrl.
        WebViewActivity.loadUrl(context, url, null);
    }

    public static void setAlbumDetailCallback(@Param("callback") final AlbumDetailCallback callback) {
        // Hands the callback to PlayEntranceHolder; unlike queryAlbumDetail, no request is sent or
        // returned.
        PlayEntranceHolder.setAlbumDetailCallback(callback);
    }

    public static XmlyRequest queryAlbumDetail(@Param("albumCore") final AlbumCore album, @Param("callback") final AlbumDetailPage callback) {
        // The callback is bound to a new AlbumRequest before loading, so each query gets its own
        // request object.
        return new AlbumRequest(callback).loadAlbum(album);
    }

    public static void setOnPlayEntranceClick(@Param("callback") final OnPlayEntranceClick callback) {
        PlayEntranceHolder.setPlayEntranceClick(callback);
    }

    /**
     * 查询专辑关联的相关专辑。
     *
     * @param albumId The id of album.
     * @param callback The callback of relative album.
     * @return XmlyRequest
     */
    public static XmlyRequest queryAlbumRelativeAlbum(@Param("albumId") long albumId, @Param("callback") final RelativeAlbumCallback callback) {
        // Album relations use the plain request, while queryTrackRelativeAlbum uses the paged
        // request class for tracks.
        return new RelativeAlbumRequest(callback).loadRelatedAlbums(albumId);
    }

    /**
     * 查询声音关联的相关专辑。
     *
     * @param trackId The id of track.
     * @param callback The callback of relative album.
     * @return XmlyRequest
     */
    public static XmlyRequest queryTrackRelativeAlbum(@Param("trackId") long trackId, @Param("callback") final RelativeAlbumCallback callback) {
        return new RelativeAlbumPagedRequest(callback).loadRelatedAlbumsPaged(trackId);
    }

    public static XmlyRequest searchAlbum(@Param("keyword") String keyword, @Param("callback") SearchAlbumCallback callback) {
        // Unlike most queries, search goes through a static method on SearchAlbumRequest instead
        // of a new instance.
        return SearchAlbumRequest.searchAlbums(keyword, callback);
    }

    /**
     * 绑定第三方用户ID。
     *
     * @param uid The id of user.
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest bindThirdUid(@Param("thirdUid") String uid, @Param("callback") BindThirdUserCallback callback) {
        return new BindThirdUserRequest().bindThirdUser(uid, callback);
    }

    /**
     * 解绑第三方用户ID。
     *
     * @param uid The id of user.
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest unbindThirdUid(@Param("thirdUid") String uid, @Param("callback") BindThirdUserCallback callback) {
        return new UnbindThirdUserRequest().unbindThirdUser(uid, callback);
    }

    /**
     * 使用第三方用户ID登录，传入null则清除。
     *
     * @param thirdUid 用户id。
     */
    public static void loginByThirdUid(@Param("thirdUid") final String thirdUid) {
        // A null uid clears the stored account, and any other value is wrapped in a new
        // ExpiringValue. Both branches cast the holder's instance to AccountServiceImpl, so any
        // other implementation in the holder throws ClassCastException.
        if (thirdUid == null) {
            ((AccountServiceImpl) AccountService.AccountServiceHolder.getInstance()).setAccount((ExpiringValue) null);
        } else {
            ((AccountServiceImpl) AccountService.AccountServiceHolder.getInstance()).setAccount(new ExpiringValue(thirdUid));
        }
    }

    /**
     * Gets the user ID that was most recently set by loginByThirdUid(String uid).
     */
    public static String getThirdUid() {
        // Uses the same cast as loginByThirdUid. The uid is the key of the stored ExpiringValue,
        // or null when none is set.
        ExpiringValue account = ((AccountServiceImpl) AccountService.AccountServiceHolder.getInstance()).getAccount();
        return account == null ? null : account.getKey();
    }

    /**
     * 启动登录界面。
     *
     * @param activity
     * @return
     */
    public static boolean startLoginActivityForResult(@Param("activity") Activity activity, @Param("requestCode") int requestCode) {
        // Returns true without checking whether the activity actually launched.
        LoginActivity.startActivityForResult(activity, requestCode);
        return true;
    }

    /**
     * 已登录时执行successRunnable，否则打开登录界面。
     */
    public static void checkLogin(@Param("activity") final Activity activity, @Param("successRunnable") Runnable successRunnable) {
        // The failure path starts LoginActivity with a plain startActivity, so unlike
        // startLoginActivityForResult no result comes back to the caller.
        queryLoginState(successRunnable, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }

    /**
     * 检测是否登陆。
     *
     * @param successRunnable 成功回调。
     * @param errorRunnable 失败回调
     */
    public static void queryLoginState(@Param("successRunnable") final Runnable successRunnable, @Param("errorRunnable") final Runnable errorRunnable) {
        // Either runnable may be null, and the callback simply skips it. The access token given on
        // success is not passed on.
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                if (successRunnable != null) {
                    successRunnable.run();
                }
            }

            @Override
            public void onLoginFailure() {
                if (errorRunnable != null) {
                    errorRunnable.run();
                }
            }
        });
    }

    /**
     * 打开专辑支付界面，未登录时提示并返回false。
     */
    public static boolean startPayAlbumActivityForResult(@Param("activity") Activity activity, @Param("album") XmlyAlbum album, @Param("requestCode") int requestCode) {
        // Checks the session token first. Without a token it shows a fixed toast and returns false
        // before touching the album, so a null album only throws once a user is logged in.
        if (UserSession.getInstance().getToken() == null) {
            ToastUtils.show("\u8bf7\u5148\u767b\u5f55\uff01");
            return false;
        }
        // Passes null as the fourth argument. Success does nothing, and failure shows a fixed
        // toast.
        PayNavigator.payAlbum(album.getAlbumId(), activity, requestCode, null, new PayNavigator.PayResultCallback() {
            @Override
            public void onFailure() {
                ToastUtils.show("\u652f\u4ed8\u5931\u8d25\uff01");
            }

            @Override
            public void onSuccess() {
            }
        });
        // True only means the pay flow was started; the pay outcome arrives later through the
        // callback above.
        return true;
    }

    /**
     * 查询付费专辑列表。
     *
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest queryBoughtAlbumList(@Param("callback") BoughtAlbumCallback callback) {
        // Bought and subscribed album lists follow the same pattern: a new request object on each
        // call, with the list delivered to the callback.
        return new BoughtAlbumRequest().fetchBoughtAlbums(callback);
    }

    /**
     * 查询是否已购买专辑。
     *
     * @param album The target album.
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest hasBoughtAlbum(@Param("albumCore") AlbumCore album, @Param("callback") HasBoughtAlbumCallback callback) {
        // Takes an AlbumCore rather than an id, unlike the relative-album queries.
        return new HasBoughtAlbumRequest().checkBoughtAlbum(album, callback);
    }

    /**
     * 查询订阅专辑列表。
     *
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest querySubscribedAlbumList(@Param("callback") SubscribedAlbumCallback callback) {
        return new SubscribedAlbumRequest().fetchSubscribedAlbums(callback);
    }

    /**
     * 订阅专辑。
     *
     * @param albumCore The target album.
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest subscribeAlbum(@Param("albumCore") final AlbumCore albumCore, @Param("callback") SubscribeCallback callback) {
        // The subscribe, unsubscribe and check calls each create a fresh SubscribeRequest and
        // share the SubscribeCallback type.
        return new SubscribeRequest().subscribe(albumCore, callback);
    }

    /**
     * 取消订阅专辑。
     *
     * @param albumCore The target album.
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest unsubscribeAlbum(@Param("albumCore") AlbumCore albumCore, @Param("callback") SubscribeCallback callback) {
        return new SubscribeRequest().unsubscribe(albumCore, callback);
    }

    /**
     * 查询是否订阅某专辑。
     *
     * @param albumCore The target album.
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest hasSubscribeAlbum(@Param("albumCore") AlbumCore albumCore, @Param("callback") SubscribeCallback callback) {
        return new SubscribeRequest().checkSubscription(albumCore, callback);
    }

    /**
     * 获取分类列表。
     *
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest queryCategoriesList(@Param("callback") CategoryListCallback callback) {
        return new CategoryListRequest().getCategories(callback);
    }

    /**
     * 获取频道列表。
     *
     * @param callback The callback of result.
     * @return XmlyRequest
     */
    public static XmlyRequest queryChannelList(@Param("callback") IChannel.ChannelListCallback callback) {
        // The class name is fully qualified because com.jaltalor.platform.home.ChannelListLoader,
        // used for statistics in init, is imported under the same simple name.
        return new com.jaltalor.platform.sdk.channel.ChannelListLoader().loadChannels(callback);
    }

    /**
     * 查询元数据列表。
     *
     * @param category 分类。
     * @param callback 元数据列表回调。
     */
    public static XmlyRequest queryMetadata(@Param("category") Category category, @Param("callback") XmlyCategory.MetadataListCallback callback) {
        // The Metadata.Attributes in this result are the type that queryMetadataAlbums takes as
        // its attribute list.
        return new MetadataRequest().getMetadata(category, callback);
    }

    /**
     * 查询元数据下的专辑。
     *
     * @param category 分类。
     * @param attributes 元数据属性列表。
     * @param sort 排序维度。
     * @param callback 专辑列表回调。
     */
    public static XmlyRequest queryMetadataAlbums(@Param("category") Category category, @Param("attributes") List<Metadata.Attributes> attributes, @Param("sortDimension") SortDimension sort, @Param("callback") XmlyCategory.MetadataAlbumCallback callback) {
        // Category, attribute list and sort dimension are forwarded as given; none of them is
        // checked here.
        return new AlbumMetadataRequest().getAlbumMetadata(category, attributes, sort, callback);
    }

    /**
     * 上传播放历史。
     *
     * @param track 播放声音。
     * @param playBeginTime 开始播放时间。
     * @param playDuration 播放时长。
     * @param breakTimeSec 中断时的秒数。
     */
    public static void uploadPlayHistory(@Param("xmlyTrack") XmlyTrack track, @Param("playBeginTime") long playBeginTime, @Param("playDuration") int playDuration, @Param("breakTimeSec") int breakTimeSec) {
        // Forwards the track and timing values unchanged to the static uploader. Unlike the
        // queries, this returns no request object.
        PlayHistoryUploader.uploadPlayHistory(track, playBeginTime, playDuration, breakTimeSec);
    }

    public static void release() {
        // Releases the local audio player, then the download manager that init set up. The
        // application context and registries from init are left in place.
        LocalAudioPlayer.releaseInstance();
        DownloadManager.release();
    }

    /**
     * 设置皮肤包。
     */
    public static void setSkinPackage(@Param("skinPackage") SkinPackage skinPackage) {
        SkinManager.setSkinPackage(skinPackage);
    }

    /**
     * Values for the static sdkMode field; Normal is the starting value.
     */
    public enum SDKMode {
        Normal,
        Data,
        Push
    }
}
