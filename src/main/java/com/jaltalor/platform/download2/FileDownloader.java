/*
 * Static entry point: init accepts a Context, and getInstance returns the DownloadTask that
 * DownloadManager uses to create tasks.
 */
package com.jaltalor.platform.download2;

import android.content.Context;

public class FileDownloader {

    public static DownloadTask getInstance() {
        return null;
    }

    public static void init(Context context) {
    }
}
