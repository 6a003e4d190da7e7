/*
 * Static helpers for the channel screen's lifecycle: showing the volume window, holding and
 * releasing a Wi-Fi lock, and registering and unregistering the screen's broadcast receiver. They
 * also stop the MPD and DLNA search services and clear the main Handler.
 * setApplicationVariableAndInterfaceVariable links this class with AppStateHelper: it writes song
 * title, singer and state into the application singleton, then pushes the same values to every
 * registered PlayerStatusCallback. The at-app-interface flag is also stored in DMCApplication,
 * read through getInstance from activities and through Service.getApplication from services.
 */
package cn.brilaro.app.helper;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.activity.NetworkSettingActivity_Ap_Connect;
import cn.brilaro.app.activity.PromptActivity;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.dlnasearch.DLNASearchService;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.view.VolumeWindowHelper;
import cn.brilaro.app.wifi.WifiHelper;

import java.util.LinkedList;

/**
 * 作用: 频道界面控制辅助类
 */
public class ChannelControlHelper {

    private static final String TAG = "ChannelCotrolHelper";

    /**
     * 显示音量控制窗口
     *
     * @param localRotation 音量图标旋转角度
     */
    public static void addVolumeView(Context context, int localRotation, int height) {

        if (context != null) {
            // 创建音量控制窗口
            VolumeWindowHelper.createVolumeWindow(context, localRotation, height);
        }
    }

    /**
     * 若连接mpd服务成功，应该在连接口成功的方法里面调用本方法
     */
    public static void connectMpdSuccess(Context mContext) {
        if (mContext == null) {
            Logger.e(TAG, "can't excute connectMpdSuccess");
            return;
        }
        // When the flag is on, mContext must be an Activity, since it is cast and finished; a
        // Service or application context then throws ClassCastException.
        if (PromptActivity.OPEN_PROMPTACTIVITY) {
            Logger.i(TAG, "PromptActivity 模式开启，结束此activity");
            ((Activity) mContext).finish();
        }
    }



    /**
     * 初始化WiFi设置
     *
     * @return the helper that holds the lock, for releaseWifiLock
     */
    public static WifiHelper initWiFiSetting(Context mContext, WifiHelper wifiHelper) {
        if (mContext != null) {
            // The passed helper is replaced by a new one whose lock is created and acquired; the
            // caller must keep the returned helper and later pass it to releaseWifiLock. With a
            // null Context the argument comes back unchanged.
            wifiHelper = new WifiHelper(mContext);
            wifiHelper.creatWifiLock();//锁定wifi
            wifiHelper.acquireWifiLock();
        }
        return wifiHelper;
    }

    /**
     * 监测boxs状态
     */
    public static void monitorDLNADevice(Handler mainHandler, int delayTime) {
        if (mainHandler == null) {
            Logger.e(TAG, "can't excute monitorDLNADevice");
            return;
        }
        CommonUtils.customSendEmptyMessage(mainHandler, delayTime);
    }



    /**
     * 清除主线程Handler消息
     */
    public static void clearHandler(Handler mainHandler) {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }



    /**
     * 结束MPD服务及DLNA搜索服务
     */
    public static void stopAllService(Context mContext) {
        if (mContext == null) {
            return;
        }
        // The MPD service is left running when the AP network setup has reported success; the DLNA
        // search service is stopped in both cases.
        if (!NetworkSettingActivity_Ap_Connect.isNetworkSetSuccess) {
            MpdServiceHelper.stopMpdService(mContext);
        }
        Intent stopService = new Intent(mContext, DLNASearchService.class);
        mContext.stopService(stopService);
    }

    /**
     * 取消请求队列
     */
    public static void cancleRequestQueue(BeebaDataRequester dataRequester) {
        if (dataRequester != null) {
            dataRequester.cancleRequestQueue();
        }
    }





    public static void registerReceiver(Context mContext, BroadcastReceiver localReceiver) {
        // 本地广播监听
        IntentFilter filter = new IntentFilter();
        // Custom app action strings plus the system Wi-Fi state change; each registration must be
        // matched by one unregisterReceiver call with the same receiver.
        filter.addAction("FINISH_CHANNEL_ACTIVITY");
        filter.addAction("FINISH_APP");
        filter.addAction("MPD_CONNECT_SUCCESS");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("CHECK_REMOTE_CHANGE_TO_MPD");
        filter.addAction("CONECT_DEVICE_SUCCESS");
        filter.addAction("DEVICE_OFFLINE");
        mContext.registerReceiver(localReceiver, filter);
    }



    public static void unregisterReceiver(Context mContext, BroadcastReceiver localReceiver) {
        if (mContext == null || localReceiver == null) {
            Logger.e(TAG, "can't excute unregisterReceiver");
            return;
        }
        // Unregistering a receiver that was never registered, or was already removed, makes
        // Android throw IllegalArgumentException; it is caught and printed so repeated teardown
        // does not crash.
        try {
            mContext.unregisterReceiver(localReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void setApplicationVariableAndInterfaceVariable(Context mContext, LinkedList<PlayerStatusCallback> callbacks, int nameid, int actorid, int state) {
        if (mContext == null || mContext.getResources() == null) {
            Logger.e(TAG, "can't excute setInterfaceVariable");
            return;
        }
        // nameid and actorid are string resource IDs, resolved once so the application state and
        // the callbacks receive identical text.
        String mSongTitle = mContext.getResources().getString(nameid);
        String mSinger = mContext.getResources().getString(actorid);
        /*******设置接口全局变量 开始***********/
        AppStateHelper.setSongTitleForApplication(mContext, mSongTitle);
        AppStateHelper.setSingerForApplication(mContext, mSinger);
        AppStateHelper.setPlayerState(mContext, state);
        /*******设置接口全局变量 结束***********/
        setPlayerStatusInfoListener(callbacks, mSongTitle, mSinger, state);
    }

    /**
     * 设置是否处于APP界面
     */
    public static void setAtAppInterface(Context mContext, boolean isAtAppInterface) {
        DMCApplication application = DMCApplication.getInstance();
        if (application != null) {
            application.setAtAppInterface(isAtAppInterface);
        }
    }

    public static boolean isAtAppInterface(Context mContext) {
        DMCApplication application = DMCApplication.getInstance();
        return application != null && application.getAtAppInterface();
    }

    /**
     * service判断是否处于APP界面
     */
    public static boolean isAtAppInterfaceForService(Service mService) {
        // The cast assumes the service runs inside DMCApplication; a false result covers both an
        // unset flag and a null application.
        DMCApplication application = (DMCApplication) mService.getApplication();
        return application != null && application.getAtAppInterface();
    }

    /**
     * 通知各回调当前播放状态
     */
    public static void setPlayerStatusInfoListener(LinkedList<PlayerStatusCallback> callbacks, String songTitle, String singer, int playerState) {
        // callbacks must not be null, as iterating it is unguarded; null entries are skipped so
        // one missing listener doesn't stop the others from being told.
        for (PlayerStatusCallback callback : callbacks) {
            if (callback != null) {
                callback.playerStatusInfo(songTitle, singer, playerState);
            }
        }
    }


    /**
     * 释放WIFI锁
     */
    public static void releaseWifiLock(WifiHelper wifiHelper) {
        if (wifiHelper != null) {
            wifiHelper.releaseWifiLock();
        }
    }
}
