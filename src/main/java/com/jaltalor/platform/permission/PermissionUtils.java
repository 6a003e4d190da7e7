/*
 * Static helpers to check and request runtime permissions from an Activity or a support Fragment.
 * Requests go through requestRawPermissions, which asks only for permissions not yet granted and
 * reports whether a system prompt was started; below Android 6.0 (API 23) the request and check
 * helpers treat everything as granted. throwIfDenied turns denials into a PermissionException, and
 * the showPermissionDialog overloads open PermissionDialog, whose button calls back into
 * requestPermissions2.
 */
package com.jaltalor.platform.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class PermissionUtils {
    /**
     * Request code used by PermissionDialog.openAppSettings when starting the app settings screen
     * for a result.
     */
    public static final int REQUEST_APP_SETTINGS = 1638;
    /**
     * Request code passed with every permission prompt started here.
     */
    public static final int REQUEST_CODE = 16;

    /**
     * Maps each Permission to its manifest string in order, then returns requestRawPermissions'
     * result.
     */
    public static <T> boolean requestPermissions2(final T host, Permission... permissions) {
        final List<String> permissionStrings = new ArrayList<>(permissions.length);
        for (Permission permission : permissions) {
            permissionStrings.add(permission.permissionName);
        }
        return requestRawPermissions(host, permissionStrings.toArray(new String[permissionStrings.size()]));
    }

    public static void showPermissionDialog(final Activity host, Permission... permissions) {
        new PermissionDialog(host, permissions).show();
    }

    public static <T> boolean requestRawPermissions(final T host, final String... permissions) {
        // A host that is not a Fragment is cast to Activity; any other type throws
        // ClassCastException inside the try, which is caught, so the method returns false.
        final boolean isFragment = host instanceof Fragment;

        try {
            // Below API 23 nothing is requested and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final List<String> toRequest = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission((isFragment ? ((Fragment) host).getActivity() : (Activity) host), permission) != PackageManager.PERMISSION_GRANTED) {
                        toRequest.add(permission);
                    }
                }
                // True only when a prompt was started; false means all were granted, the list was
                // empty, the SDK is older, or something threw.
                if (!toRequest.isEmpty()) {
                    String[] array = new String[toRequest.size()];
                    toRequest.toArray(array);
                    // A Fragment host asks through the fragment itself; other hosts go through
                    // ActivityCompat.
                    if (isFragment) {
                        ((Fragment) host).requestPermissions(array, REQUEST_CODE);
                    } else {
                        ActivityCompat.requestPermissions((Activity) host, array, REQUEST_CODE);
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Stops at the first denied permission; an empty list, or API below 23, yields true.
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Lombok's SneakyThrows lets the checked PermissionException leave without a throws clause, so
     * callers can only catch it through Exception.
     */
    @SneakyThrows
    public static void throwIfDenied(Activity activity, Permission... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        final List<Permission> deniedPermissions = new ArrayList<>();
        for (Permission permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission.permissionName) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        // Every permission is checked before throwing, so the exception lists all denied ones, not
        // just the first.
        if (!deniedPermissions.isEmpty()) {
            throw new PermissionException(deniedPermissions.toArray(new Permission[deniedPermissions.size()]));
        }
    }


    public static void showPermissionDialog(final Fragment host, Permission... permissions) {
        new PermissionDialog(host, permissions).show();
    }
}
