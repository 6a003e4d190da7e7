/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize); only the members the app calls. There
 * is no share platform behind it: a share ends in UMShareListener.onError.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
