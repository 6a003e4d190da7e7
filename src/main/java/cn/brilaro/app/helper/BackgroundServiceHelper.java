/*
 * Starts and stops BeebaBackgroundService, and decides whether to show the line-in prompt now or
 * retry later through the main thread's Handler when the box reports line-in input. startService
 * tags the start Intent with the caller's name, and stopService sends a stop Intent for the same
 * service class. check_line_in_state depends on HomeFragment2.isInitDone being set before it
 * redirects.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.fragment.HomeFragment2;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.service.BeebaBackgroundService;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

/**
 * 作用: BeebaBackgroundService 服务辅助类
 */
public class BackgroundServiceHelper {

    private static final String TAG = "BeebaBackgroundServiceHelper";



    /**
     * 开启BeebaBackgroundService服务
     */
    public static void startService(Context mContext, String whichActivity) {
        // A null Context or empty caller name aborts the start with only a log line; nothing is
        // thrown.
        if(mContext == null || TextUtils.isEmpty(whichActivity)) {
            Logger.e(TAG, "can't excute startService");
            return;
        }
        Intent startService = new Intent(mContext, BeebaBackgroundService.class);
        Bundle mBundle = new Bundle();
        // The caller name is both key and value, so the service can tell which screen started it
        // by checking whether that key exists in the extras.
        mBundle.putString(whichActivity, whichActivity);
        startService.putExtras(mBundle);
        CommonUtils.startService(mContext, startService);
    }



    /**
     * 关闭BeebaBackgroundService服务
     */
    public static void stopService(Context mContext) {
        if(mContext == null) {
            Logger.e(TAG, "can't excute disconnect");
            return;
        }
        Intent startservice = new Intent(mContext, BeebaBackgroundService.class);
        mContext.stopService(startservice);
    }


    /**
     * Line in检测
     */
    public static void check_line_in_state(Context mContext, Handler mainHandler) {
        if(mContext == null || mainHandler == null) {
            Logger.e(TAG, "can't excute check_line_in_state");
            return;
        }
        // Nothing is done when the box is not in line-in state; the delayed retry below is
        // scheduled only for the line-in case.
        if(ProtocolApi.isLineInState()) {
            Logger.i(TAG, "准备跳转Line前，判断监测状态： " + HomeFragment2.isInitDone);
            if(HomeFragment2.isInitDone) {
                Logger.i(TAG, "跳转到Line in界面");
                //跳转到Line In界面
                MpdServiceHelper.skipToPrompt(mContext, 1);
            } else {
                // 初始化未完成，稍后再检测
                CommonUtils.customSendEmptyMessageDelayed(mainHandler, BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS_IS_CHECK_LINE_IN, 2000L);
            }
        }
    }

}
