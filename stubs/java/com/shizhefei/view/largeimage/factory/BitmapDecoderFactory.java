/*
 * Stand-in for com.shizhefei.view.largeimage.factory.BitmapDecoderFactory (shizhefei/LargeImageView),
 * which no registry serves: the source of the image a LargeImageView shows.
 */
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;

public interface BitmapDecoderFactory {
    Bitmap decode();
}
