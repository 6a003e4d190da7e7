/*
 * Sets the status-bar icon style of an activity on Android 6.0 (API 23) and later, and reports
 * whether it could. The static renderStatusBarTheme does the work. The lazily created singleton
 * only hands out a cached StatusFontIcon, whose dark-theme answer also depends on the API level
 * alone.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.View;

public class StatusBarCompat {
    private static StatusBarCompat instance;
    private StatusFontIcon fontIcon;

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static StatusBarCompat getInstance() {
        if (instance == null) {
            instance = new StatusBarCompat();
        }
        return instance;
    }

    /**
     * 设置Activity状态栏主题
     *
     * @param isBlackTheme 为true时使用深色icon,否则使用浅色icon
     */
    @Keep
    public static boolean renderStatusBarTheme(Activity activity, boolean isBlackTheme) {
        if (isAtLeastMarshmallow()) {
            if (isBlackTheme) {
                // LIGHT_STATUS_BAR asks for dark icons, and LAYOUT_FULLSCREEN lets content draw
                // under the status bar. setSystemUiVisibility replaces the whole flag set, so any
                // other flags on the decor view are cleared.
                int uiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
            } else {
                // The same layout flag without LIGHT_STATUS_BAR, which gives light icons.
                int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
            }
            return true;
        }
        return false;
    }

    public StatusFontIcon getFontIcon() {
        if (fontIcon == null) {
            fontIcon = new StatusFontIcon() {
                @Override
                public boolean isDarkTheme() {
                    // True on API 23 and above, no matter what was set on any window.
                    return isAtLeastMarshmallow();
                }
            };
        }
        return fontIcon;
    }

    @Keep
    public interface StatusFontIcon {
        boolean isDarkTheme();
    }
}
