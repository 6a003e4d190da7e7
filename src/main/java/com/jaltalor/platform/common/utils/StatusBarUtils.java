/*
 * Static helpers for pages drawn edge to edge. One reads the status bar height from the system
 * dimension resource so that views can be padded below the bar. The other sets the window flags
 * that lay content out behind a transparent bar.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar height and laying a page out under the status bar.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name in the "android" package; getIdentifier returns 0 when
        // there is none, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The page draws under a transparent status bar. */
    public static void setFullScreen(Activity activity) {
        // Translucent status has to be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
