/*
 * Maps server error codes to app-side reactions and tells the caller whether the code was
 * consumed. Each branch shows a tip and then does one of three things: broadcasts a log-off,
 * starts a token refresh and re-posts the caller's failure message after a delay, or tears down
 * the bound-device state and opens device search. Caller handlers are driven only through Handler
 * messages: the dismiss-dialog signal or the caller's own failure code.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.SearchAndChooseDeviceActivity;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.MemberTokenRefresher;
import cn.brilaro.app.util.CommonUtils;

/**
 * 请求错误统一处理
 */
public class ErrorHandler {

    /**
     * 处理错误码
     * @return 错误码已处理时返回true
     */
    public static boolean handlerErrorCode(Context activity, Handler handler, int errorCode ,int what){
        // A missing context means nothing can be shown or started, so the code is reported as
        // unhandled and the caller keeps its own failure path.
        if (activity == null){
            return false;
        }
        // Returns true for the listed codes and false for any other code, so callers can fall back
        // to generic error display.
        switch (errorCode){
            case 42001:
            case 42002:
            case 42108:
                CommonUtils.showTip(activity, "登录已过期，请重新登录");
                CommonUtils.customSendBroadcast(activity, "LOG_OFF");
                // The log-off branches only close the wait dialog; no failure message is posted
                // back to the caller.
                dismissWaitDialog(handler);
                return true;
            case 42003:
            case 42004:
            case 42006:
                CommonUtils.showTip(activity, R.string.hint_refreshtoken);
                MemberTokenRefresher.refreshToken(activity, new MemberRequestHandler(activity),
                        new MemberInfoStore(activity));
                // The token refresh runs asynchronously, so the caller's own failure message is
                // re-posted 3 seconds later to end its pending state instead of closing the dialog
                // here.
                sendFailureMsgDelay(handler, what, 3);
                return true;
            case 43007:
                CommonUtils.showTip(activity, "请使用微信登录后重试");
                CommonUtils.customSendBroadcast(activity, "LOG_OFF");
                dismissWaitDialog(handler);
                return true;
            case 43010:
                dismissWaitDialog(handler);
                // Device rebinding order: disconnect remote control, forget the last device, stop
                // the playback service, wipe the saved box preferences, then open device search.
                RemoteControlOrderHelper.disconnect(activity);
                // 清空设备连接信息
                DeviceStatus.lastConnectDevice = null;
                MpdServiceHelper.stop(activity);// 请求重新绑定，停止相关线程、service
                // Clears the whole preferences file, so every saved last-box value is removed, not
                // just the device address.
                activity.getSharedPreferences("beeba_last_box_info",Context.MODE_PRIVATE).edit().clear().apply();
                activity.startActivity(new Intent(activity, SearchAndChooseDeviceActivity.class));
                CommonUtils.showTip(activity, "请重新绑定设备后再试");
                return true;

            default:
                return false;
        }
    }

    /**
     * 延时一段时间发送失败消息
     */
    public static void sendFailureMsgDelay(Handler handler, int what, int delaySeconds){
        if (handler != null) {
            // Seconds are converted to milliseconds, e.g. a delay of 3 becomes 3000 ms; a null
            // handler makes this a no-op.
            handler.sendEmptyMessageDelayed(what, delaySeconds * 1000);
        }
    }

    /**
     * 用于关闭等待中的对话框
     */
    public static void dismissWaitDialog(Handler handler){
        // The receiving handler must treat what DISMISS_WAITDIALOG as the close-dialog signal.
        if (handler != null) {
            // Only the message code is sent; the handler owning the dialog must act on it.
            handler.sendEmptyMessage(CommonWaitDialog.DISMISS_WAITDIALOG);
        }
    }

}
