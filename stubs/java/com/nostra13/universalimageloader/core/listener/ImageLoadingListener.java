/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader); only the members the
 * app calls. The served 1.9.5 cannot be used: the app hands its own subclass-free display
 * options around, and this small loader is enough to show pictures.
 */
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
