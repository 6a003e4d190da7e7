/*
 * Shows a guide screen until the guide reports it is closed. The constructor registers
 * closeReceiver for the CLOSE_GUIDE action on the host activity. openGuide starts the guide only
 * while SignStateHelper has no record of this key, and the receiver writes that record when the
 * broadcast arrives.
 */
package cn.brilaro.app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * @Description: 广播接收者工具类
 */
public class ReceiverManager {
    private static final String TAG = "GuideHelper";
    private Activity hostActivity;
    private static final int keyVersion = 3;
    private String key = "";//标识Key
    private boolean registered = false;

    public ReceiverManager(Context activity, String key) {
        // The context must be an Activity or null; any other Context type fails this cast.
        this.hostActivity = (Activity) activity;
        // Appending keyVersion 3 turns e.g. "home" into "home3"; a different keyVersion gives new
        // keys, so guides already recorded as closed would show again.
        this.key = key + keyVersion;
        // Field initializers run before this body, so closeReceiver is already built when it is
        // registered.
        if (hostActivity != null) {
            // 注册关闭广播
            registerCloseReceiver(closeReceiver);
        }
    }

    /**
     * 打开引导界面
     */
    public void openGuide(Class<?> guideActivity) {
        if (shouldShowGuide()) {
            if (hostActivity != null) {
                Intent intent = new Intent(hostActivity, guideActivity);
                hostActivity.startActivity(intent);
            }
        }
    }

    /**
     * 取消注册广播接收器
     */
    public void unRegisterReceiver() {
        if (registered) {
            if (hostActivity != null) {
                try {
                    hostActivity.unregisterReceiver(closeReceiver);
                    registered = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The flag is cleared even on failure, so a repeated call does nothing.
                    registered = false;
                }
            }
        }
    }

    /**
     * 初始化接收关闭广播
     *
     * @param closeReceiver 接收关闭广播
     */
    private void registerCloseReceiver(BroadcastReceiver closeReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_GUIDE");
        hostActivity.registerReceiver(closeReceiver, filter);
        registered = true;
    }

    /**
     * 判断是否显示引导页
     */
    private boolean shouldShowGuide() {
        return !SignStateHelper.activityIsHasOpen(hostActivity, key);
    }

    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "CLOSE_GUIDE")) {
                SignStateHelper.setSignActivityHasOpen(context, key);
            }
        }
    };
}
