/*
 * Static entry points that forward logging, toasts and status-bar styling to Logger, ToastUtils
 * and StatusBarCompat, kept from code shrinking by @Keep.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.support.annotation.Keep;

import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ToastUtils;

@Keep
public class SDKUtils {
    public static void i(Object... args) {
        Logger.logInfoAll(args);
    }

    public static void d(Object... args) {
        Logger.logDebugAll(args);
    }

    public static void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 设置Activity状态栏主题
     *
     * @param blackFontIcon 深色icon参数为true,浅色icon参数为false
     */
    public static boolean renderStatusBarTheme(Activity activity, boolean blackFontIcon) {
        // Returns false below Android 6.0, leaving the window unchanged.
        return StatusBarCompat.renderStatusBarTheme(activity, blackFontIcon);
    }
}
