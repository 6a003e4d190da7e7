/*
 * Keeps the Application in a static field for code that has no Context, and derives the platform's
 * working directories from it. setApplication must run before the directory methods, since both
 * dereference the stored Application.
 */
package com.jaltalor.platform.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppContextProvider {
    private static Application application;
    private static EmptyHolder configService;

    public AppContextProvider() {
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Creates "jaltalorPlatform" under the internal files directory on demand.
     */
    public static File getAppFilesDir() {
        File baseFile = getApplication().getFilesDir();
        baseFile = new File(baseFile, "jaltalorPlatform");
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }

        return baseFile;
    }

    public static File getExternalCacheDir() {
        File appDir = null;
        // Compares with the literal state string for mounted storage; any other state, such as
        // removed or read-only, falls back to the internal jaltalorPlatform directory.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File sdDir = Environment.getExternalStorageDirectory();
            // Builds the app-specific path by hand from the storage root and the package name,
            // rather than asking the Context for it.
            appDir = new File(sdDir, "Android/data/" + getApplication().getPackageName() + "/jaltalorPlatform");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        } else {
            Logger.logWarnAll("App", "getBaseSDCardDir() ExternalStorage is Empty!");
            appDir = getAppFilesDir();
        }

        return appDir;
    }

    public static boolean setApplication(Application application) {
        AppContextProvider.application = application;
        return true;
    }

    public static void init(Object services) {
    }
}
