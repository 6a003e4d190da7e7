/*
 * Stand-in for com.gyf.barlibrary.ImmersionBar (the ImmersionBar status-bar library, not served by
 * a registry). Only the members the app calls. The settings are collected and init() applies the
 * status-bar colour to the window; dark-font and the Flyme colour only record what was asked.
 */
package com.gyf.barlibrary;

import java.io.Serializable;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Window;

public class ImmersionBar implements Serializable {

    private final Activity activity;
    private boolean darkFont;
    private boolean fitsSystemWindows;
    private int statusBarColor = -1;
    private boolean transparentStatusBar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Dark status-bar icons exist from Android 6.0 on. */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        // Only stored; init() never applies it, while ImmersionBar makes the content view fit the
        // system windows.
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = colorRes;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        transparentStatusBar = true;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        // Returns without changing the navigation bar, unlike ImmersionBar, which makes it
        // transparent.
        return this;
    }

    public void init() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (transparentStatusBar) {
            window.setStatusBarColor(0);
        } else if (statusBarColor != -1) {
            window.setStatusBarColor(activity.getResources().getColor(statusBarColor));
        }
        if (darkFont && isSupportStatusBarDarkFont()) {
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() | 0x00002000);
        }
    }

    public void destroy() {
    }
}
