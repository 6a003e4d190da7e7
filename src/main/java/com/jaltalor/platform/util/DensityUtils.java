/*
 * Holds static helpers for pixel sizes, screen metrics, drawables, the soft keyboard, manifest
 * meta-data, the current process and lenient number parsing. The dp helpers all end in dpToPx, and
 * every parse helper ends in parseOrDefault or parseLong, which turn bad input into a default
 * instead of throwing. No method keeps state between calls.
 */
package com.jaltalor.platform.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collection;
import java.util.List;

/**
 * Sizes, screen metrics, meta-data, number parsing and list checks used across the platform.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Uses the system's display metrics rather than a context's, so it needs no context and
     * ignores any per-context configuration.
     */
    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * density() + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The given fraction of the screen height, in pixels. */
    public static int heightFraction(Context context, float fraction) {
        // The cast truncates, so a 1920 px screen at 0.33 gives 633.6, returned as 633.
        return (int) (getScreenHeight(context) * fraction);
    }

    public static Drawable getDrawable(int resId) {
        return AppContextProvider.getContext().getResources().getDrawable(resId);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that has a bitmap hands back that same bitmap rather than a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is kept at least 1 px for
        // createBitmap to accept it.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's own bounds to the bitmap size before drawing, and the drawable keeps
        // these bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A meta-data value of the application's manifest entry as text, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any stored type is turned into text with String.valueOf, so an integer value 100
            // comes back as "100"; a missing bundle or key gives null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Also reached when the package is not found.
        return null;
    }

    /** The distribution channel named in the manifest meta-data JALTALOR_CHANNEL, or null. */
    public static String getChannel(Application application) {
        return getMetaData(application, "JALTALOR_CHANNEL");
    }

    /** True in the application's main process, where statistics and tracing are started once. */
    public static boolean isSupported(Application application) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // When the running processes cannot be read, the method assumes it is in the main process.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                // The main process is named after the package; a process with a suffix such as
                // ":remote" has another name and gives false.
                return application.getPackageName().equals(process.processName);
            }
        }
        // A pid that is absent from the list also counts as the main process.
        return true;
    }

    /** 1 for a logged-in user (a token is present), 0 otherwise. */
    public static long getTokenType(String accessToken) {
        return TextUtils.isEmpty(accessToken) ? 0 : 1;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static int parseInt(String text) {
        return parseOrDefault(text, 0);
    }

    public static int toInt(String text) {
        return parseOrDefault(text, 0);
    }

    public static int toLinkType(String text) {
        return parseOrDefault(text, 0);
    }

    public static int parseOrDefault(String text, int defaultValue) {
        try {
            // Trims first, so " 42 " gives 42; null, "4.2", "abc" and values past the int range
            // such as "3000000000" all throw and end as the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text) {
        try {
            // Follows the same rules within the long range: null or unparsable text gives 0.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseId(String id) {
        return parseLong(id);
    }

    public static long parseCount(String count) {
        return parseLong(count);
    }
}
