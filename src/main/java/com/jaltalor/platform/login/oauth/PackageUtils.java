/*
 * Two static checks on the package manager: whether any activity matches an intent, and which
 * version code a package has.
 */
package com.jaltalor.platform.login.oauth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether another app is there to answer an intent, and its version.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones
        // startActivity could pick, so an activity that matches but lacks that category still
        // gives false.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The version code of the installed package, or -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
