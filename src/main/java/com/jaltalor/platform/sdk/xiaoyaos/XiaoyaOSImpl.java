/*
 * Implements the XiaoyaOS entry points. SDK setup and listener registration are delegated to the
 * VoiceManager singleton, while the launch of the voice pickup screens is gated. Both launch
 * methods funnel into the four-argument startOSFloatActivity. It applies a shared two-second tap
 * guard, then checks the activity, the audio recording permission, the network and VoiceManager2's
 * connected flag, in that order. When not connected, it calls VoiceManager2.initialize with an
 * ActivityStartCallback holding the same launch arguments and shows a loading toast instead of
 * launching.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.jaltalor.platform.R;
import com.jaltalor.platform.sdk.xiaoyaos.callback.ActivityStartCallback;
import com.jaltalor.platform.sdk.xiaoyaos.callback.VoiceListenerAdapter;
import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;
import com.jaltalor.platform.sdk.xiaoyaos.voice.VoiceManager2;

/**
 * 小雅OS接口实现
 * @see XiaoyaOS
 */
@Keep
public class XiaoyaOSImpl implements XiaoyaOS{

    public static final String TAG = "XiaoyaOSImpl";

    /**
     * Static, so the tap guard is shared by every instance. It starts at 0, so the first call
     * always passes the guard.
     */
    public static long mClickTime;

    @Override
    public void initSDK(Context context, String clientId, String clientKey, String productId, String productKey) {
        VoiceManager.getInstance().initSDK(context, clientId, clientKey, productId, productKey);
    }

    @Override
    public void setVoiceListener(VoiceListener listener) {
        //取消监听
        if(null == listener) VoiceManager.getInstance().cleanVoiceListener();
        else VoiceManager.getInstance().setIVoiceListener(new VoiceListenerAdapter(this, listener));
    }

    @Override
    public void startOSActivity(Activity ctx, String[] values) {
        // The full-screen pickup activity is launched with request code 0.
        startOSFloatActivity(ctx, PickupActivity.class, 0, values);
    }

    @Override
    public void startOSFloatActivity(Activity ctx, int requestCode, String[] values) {
        startOSFloatActivity(ctx, PickupFloatingActivity.class, requestCode, values);
    }

    public void startOSFloatActivity(Activity ctx, Class<?> activityClass, int requestCode, String[] values) {
        // 2 秒内的重复点击直接忽略
        if (System.currentTimeMillis() - mClickTime < 2000) {
            NluUtils.logError(TAG, "start OS Activity 重复点击了");
            return;
        } else {
            NluUtils.logError(TAG, "没有重复点击");
        }

        // The time is recorded before the remaining checks, so a launch refused for a finishing
        // activity, permission or network still blocks taps for two seconds. For example, a
        // refused tap at 0 ms blocks one at 1500 ms but not one at 2100 ms.
        mClickTime = System.currentTimeMillis();
        if (null == ctx || ctx.isFinishing()) {
            NluUtils.logError(TAG, "activity is null or finish");
            return;
        }
        // Permission is only checked through PackageManager for this package, never requested; a
        // denial shows a toast and stops the launch.
        boolean permissionState = ctx.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!permissionState) {
            Toast.makeText(ctx, "没有录音权限，请开启录音权限", Toast.LENGTH_SHORT).show();
            NluUtils.logError(TAG, "没有录音权限");
            return;
        }

        if (!NluUtils.isNetworkConnected(ctx)) {
            NluUtils.logError(TAG, "无网络");
            Toast.makeText(ctx, R.string.jaltalor_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!VoiceManager2.getInstance().connected){
            NluUtils.logError(TAG, "sdk 初始化未获取到登录结果");
            reInit(ctx, activityClass, requestCode, values);
            return;
        }

        VoiceManager.getInstance().startActivity(ctx, activityClass, requestCode, values);
    }

    private void reInit(Activity ctx, Class<?> activityClass, int requestCode, String[] values) {
        VoiceManager2.getInstance().initialize(new ActivityStartCallback(this, ctx, activityClass, requestCode, values));
        Toast.makeText(ctx, "正在加载...", Toast.LENGTH_LONG).show();
    }
}
