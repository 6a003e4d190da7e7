/*
 * Colors the system status bar with a color darkened by an alpha amount, using the API each
 * platform level supports. From Lollipop on, the window's status bar color is set directly. On
 * KitKat the bar is made translucent and a StatusBarView of the bar's height is placed in the
 * decor view as its background. The content root is then told to fit system windows so it starts
 * below that view. Below KitKat nothing changes, and blendColor supplies the opaque color for both
 * paths.
 */
package com.jaltalor.platform.ui.view.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 状态栏颜色(4.4、5.0)的设置
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，5.0及以上直接设置，4.4 到5.0 在DecorView中添加一个状态栏大小的View
     *
     * @param activity       当前Activity
     * @param color          状态栏的颜色值
     * @param statusBarAlpha 透明值
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColor(color, statusBarAlpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 到5.0
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int count = decorView.getChildCount();
            // Reusing a StatusBarView that is already the decor view's last child keeps repeated
            // calls from stacking views; only that last child is checked.
            if (count > 0 && decorView.getChildAt(count - 1) instanceof StatusBarView) {
                decorView.getChildAt(count - 1).setBackgroundColor(blendColor(color, statusBarAlpha));
            } else {
                StatusBarView statusBarView = createStatusBarView(activity, color, statusBarAlpha);
                decorView.addView(statusBarView);
            }
            adjustContentView(activity);
        }
    }

    private static StatusBarView createStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(blendColor(color, alpha));
        return statusBarView;
    }

    private static void adjustContentView(Activity activity) {//设置根布局的参数
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Assumes the content view's first child is a ViewGroup. Fitting system windows gives it
        // padding for the status bar, so it is not drawn under the added view.
        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimension and returns it in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 计算叠加透明值后的不透明颜色
     *
     * @param color 状态栏的颜色值
     * @param alpha 透明值
     * @return 颜色值
     */
    private static int blendColor(@ColorInt int color, int alpha) {
        // An alpha of 0 keeps the color and 255 gives black. Example: a red channel of 200 with
        // alpha 51 gives a = 0.8 and red = 160, and the +0.5 rounds to the nearest value.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        // The input's own alpha byte is dropped, so the result is always fully opaque.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

}
