/*
 * Acts as the process-wide application object that starts the app's SDKs and holds state shared
 * between screens. onCreate sets up speech recognition, analytics, the Volley queue, push,
 * sharing, DNS-SD discovery, WeChat, stored device preferences and two more SDKs, then exposes
 * itself through a static instance. The static accessors reach fields through the application
 * context or the instance set in onCreate, so they are only meaningful after onCreate has run. The
 * activity list supports quit, and the getters and setters keep the current playback state and
 * device connection objects in one place for every screen.
 */
package cn.brilaro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.constants.CustomerServiceConfig;
import cn.brilaro.app.imageload.UILApplication;
import cn.brilaro.app.mpd.MpdClientService;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import app.util.Logger;
import cn.xiaoneng.uiapi.Ntalker;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.jaltalor.platform.JaltalorPlatform;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;
import com.github.druk.rxdnssd.RxDnssdEmbedded;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cybergarage.upnp.ControlPoint;

public class DMCApplication extends UILApplication {

    {
        //设置微信、QQ空间的appKey
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "");

        // This instance initializer runs while the object is constructed, before attachBaseContext
        // and onCreate, so both share keys are set before onCreate calls UMShareAPI.get.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "");
    }

    private final String logTag = "DMCApplication";

    /**
     * Ordered with the most recently added activity at the end; quit sets it to null, after which
     * addActivity and removeActivity do nothing until onCreate runs again.
     */
    private List<Activity> activities;//Activity列表

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static DMCApplication instance;//DMCApplication的一个实例

    private String[] playlistIds;
    private String fmPlaylistId; // fm's playlist_id
    public ControlPoint controlPoint = null;
    public MpdClientService mpdClient;
    private MpdclientInfo mpdclientInfo;
    private List<CollectionMainSongListInfo> listCollection;
    private String songTitle, songCover, singer, beebaToken, urlMpd;//当前需要播放的音乐信息
    private int playerState, // 音频播放状态
            volume;//当前音量

    /**
     * Created lazily by getCategory_map when null.
     */
    private Map<String, String> categoryMap; // 存电台的category map

    private boolean atAppInterface = false;

    public boolean isDevicePlaying() {
        return devicePlaying;
    }

    public void setDevicePlaying(boolean devicePlaying) {
        this.devicePlaying = devicePlaying;
    }

    private boolean devicePlaying = false;

    private IWXAPI wxApi;

    // rxDnssd
    private RxDnssd rxDnssd;

    /**
     * Created in setUmengPush on the main looper, so runnables posted by the custom message
     * handler run on the main thread.
     */
    private Handler handler;

    //首页告警View
    private MpdConnectHintInfo connectHintInfo;
    private boolean showWarningView;

    /**
     * Assigned in onCreate; getDeviceIP and getDeviceID depend on it and can only be used after
     * that point.
     */
    private SharedPreferences sharedPreferences;

    //请求队列
    public static RequestQueue queues;

    //获取请求队列
    public static RequestQueue getHttpQueues() {
        // Null until onCreate has built the queue through createRequestQueue.
        return queues;
    }

    public static IWXAPI getIWXAPI(@NonNull Context context) {
        // The cast requires that the application context is this class; any other Application type
        // throws ClassCastException.
        return ((DMCApplication) context.getApplicationContext()).wxApi;
    }

    /* 单例模式 */
    public static DMCApplication getInstance() {
        return instance;
    }

    public static RxDnssd getRxDnssd(@NonNull Context context) {
        return ((DMCApplication) context.getApplicationContext()).rxDnssd;
    }

    @Override
    public void onCreate() {
        //语音识别服务初始化
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id) + ",engine_mode=msc");
        // The speech utility is created before the superclass onCreate runs, so it does not depend
        // on the image loading setup done there.
        super.onCreate();

        // Any earlier list is dropped and a fresh empty one is created, which also re-enables
        // tracking after quit.
        if (null != activities) {
            activities = null;
        }
        activities = new ArrayList<>();
        instance = this;

        showWarningView = false;

        //初始化FlurryAgent统计
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        //初始化Volley请求队列
        createRequestQueue(getApplicationContext());
        // 初始化推送服务
        setUmengPush();
        //初始化友盟分享
        //关闭debug模式
        Config.DEBUG = false;
        // Runs after Config.DEBUG is set to false and after the share keys from the instance
        // initializer, so the share API starts with both in place.
        UMShareAPI.get(this);
        // must have rxDnssd
        rxDnssd = createDnsSd();
        // 微信的初始化
        registerWeChat();

        // getDeviceIP and getDeviceID read the last saved device IP and device ID from this
        // preferences file.
        sharedPreferences = getSharedPreferences("beeba_last_box_info",
                Context.MODE_PRIVATE);

        //初始化喜马拉雅FM
        JaltalorPlatform.init(this);
        JaltalorPlatform.setModeDebug(true);
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Data);

        Ntalker.getBaseInstance().enableDebug(false); // 关闭SDK日志

        //初始化小能客服系统
        int result = Ntalker.getBaseInstance().initSDK(this, CustomerServiceConfig.SITE_ID, CustomerServiceConfig.SDK_KEY);
        // Logs the integer result returned by the customer service SDK init call.
        Logger.i(logTag, "初始化小能客服系统：" + result);
    }

    private void createRequestQueue(Context context) {
        // A null context leaves the static queue unchanged, so getHttpQueues keeps returning null
        // if it was never built.
        if (null != context) {
            queues = Volley.newRequestQueue(context);
        }
    }

    /**
     * 获取WeChat API接口，注册应用
     */
    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将app id 注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /* 保存当前程序到任务栈中 */
    public void addActivity(Activity activity) {
        // Moving an existing entry to the end keeps the list free of duplicates and ordered by
        // last add; e.g. adding A, B, A gives B, A.
        if (null != activities) {
            //如果当前activity已经存在于列表中，则需要先移除，再添加到末尾
            if (activities.contains(activity))
                activities.remove(activity);
            activities.add(activity);
        }
    }

    /**
     * 移除当前程序中任务栈中的Activity
     */
    public void removeActivity(Activity activity) {
        if (null != activities) {
            // Removing an activity that is not in the list leaves it unchanged.
            if (activities.contains(activity))
                activities.remove(activity);
        }
    }

    /* 退出beeba */
    public void quit() {
        if (null != activities) {
            // Each tracked activity is asked to finish; because the list is nulled afterwards,
            // removeActivity calls from those activities as they close do nothing.
            for (Activity activity : activities) {
                activity.finish();
            }
            activities = null;
        }
    }

    public boolean getAtAppInterface() {
        return atAppInterface;
    }

    public void setAtAppInterface(boolean value) {
        atAppInterface = value;
    }

    //设置首页告警
    public void setmMpdConnectHintInfo(MpdConnectHintInfo connectHintInfo) {
        this.connectHintInfo = connectHintInfo;
    }

    public MpdConnectHintInfo getmMpdConnectHintInfo() {
        return this.connectHintInfo;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setMpdclientInfo(MpdclientInfo mpdclientInfo) {
        this.mpdclientInfo = mpdclientInfo;
    }

    public MpdclientInfo getMpdclientInfo() {
        return mpdclientInfo;
    }

    public MpdClientService getMpdClient() {
        return mpdClient;
    }

    public void setMpdClient(MpdClientService mpdClient) {
        this.mpdClient = mpdClient;
    }

    public List<CollectionMainSongListInfo> getList_Collection() {
        return listCollection;
    }

    public void setList_Collection(List<CollectionMainSongListInfo> listCollection) {
        this.listCollection = listCollection;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getSongCover() {
        return songCover;
    }

    public String getSinger() {
        return singer;
    }

    public String getBeeba_token() {
        return beebaToken;
    }

    public String getUrl_Mpd() {
        return urlMpd;
    }

    public int getPlayer_state() {
        return playerState;
    }

    public String[] getPlaylist_id() {
        return this.playlistIds;
    }

    public boolean appGetShowWarningViewFlag() {
        return showWarningView;
    }

    public String getFm_playlist_id() {
        return this.fmPlaylistId;
    }

    public Map<String, String> getCategory_map() {
        // If the map is null, including after setCategory_map(null), an empty HashMap is created
        // and kept, so callers never get null.
        if (null == this.categoryMap) {
            this.categoryMap = new HashMap<>();
        }
        return categoryMap;
    }

    public String getDeviceIP() {
        // Returns an empty string when no IP has been saved; the same default applies to the
        // device ID below.
        return sharedPreferences.getString("beeba_last_box_info_ip", "");
    }

    public String getDeviceID() {
        return sharedPreferences.getString("beeba_last_box_info_device_id",
                "");
    }

    public int getVolume() {
        return volume;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setBeeba_token(String token) {
        this.beebaToken = token;
    }

    public void setUrl_Mpd(String url) {
        this.urlMpd = url;
    }

    public void setPlayer_state(int value) {
        this.playerState = value;
    }

    public void setVolume(int value) {
        this.volume = value;
    }

    public void setPlaylist_id(String[] playlistIds) {
        this.playlistIds = playlistIds;
    }

    public void appSetShowWarningViewFlag(boolean isShow) {
        this.showWarningView = isShow;
    }

    public void setFm_playlist_id(String id) {
        this.fmPlaylistId = id;
    }

    public void setCategory_map(Map<String, String> map) {
        this.categoryMap = map;
    }

    private RxDnssd createDnsSd() {
        if (Build.VERSION.RELEASE.contains("4.4.2") &&
                Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            Log.i("DMCApplication", "Using embedded version of dns sd because of " +
                    "Samsung 4.4.2");
            return new RxDnssdEmbedded();
        } else {
            Log.i("DMCApplication", "Using systems dns sd daemon");
            return new RxDnssdBindable(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context attached by the superclass call, and it runs
        // here before onCreate loads other classes.
        super.attachBaseContext(base);
        //解决65535问题
        MultiDex.install(this);
    }

    /* 设置umeng推送服务 */
    public void setUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //开启推送并设置注册的回调处理
        PushAgent.getInstance(this).onAppStart();

        // The handler must exist before messages arrive, so it is created before the message
        // handler that uses it is registered.
        handler = new Handler(this.getMainLooper());

        //sdk开启通知声音
        mPushAgent.setNotificationPlaySound(1);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Click tracking for custom messages is posted to the main thread instead of
                // running on the SDK's calling thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                    }
                });
            }

        };

        mPushAgent.setMessageHandler(messageHandler);


        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The message's custom text is passed on as the action parameter when a song list
                // is opened.
                String aString = msg.custom;

                //如果推送过来的处理任务是打开歌单，执行以下代码，打开歌单
                Map<String, String> aMap = msg.extra;

                // Each extra pair is logged, and only the pair umeng_action=songlist opens
                // ChannelActivity; e.g. extras {umeng_action: songlist} with custom "42" start it
                // with umeng_action_param "42" and umeng_action "songlist".
                for (String aKey : aMap.keySet()) {
                    String aValue = aMap.get(aKey);
                    Log.i(logTag, "自定义参数：" + aKey + ": " + aValue);
                    Log.i(logTag, "自定义行为：" + aString);
                    if (aKey.equals("umeng_action") && aValue.equals("songlist")) {
                        Intent aIntentSongList = new Intent(context, ChannelActivity.class);
                        // The new task flag is required because the activity is started from the
                        // application context, not from an activity.
                        aIntentSongList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle aBundleSongList = new Bundle();
                        aBundleSongList.putString("umeng_action_param", aString);
                        aBundleSongList.putString("umeng_action", aValue);
                        aIntentSongList.putExtras(aBundleSongList);
                        startActivity(aIntentSongList);
                        Log.i(logTag, "自定义行为：打开歌单");
                    }
                }

            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Both registration callbacks only log the result; the device token is not stored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(logTag, "注册推送成功deviceToken：" + deviceToken);

            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i(logTag, "注册推送失败：" + s + "," + s1);
            }
        });

    }
}
