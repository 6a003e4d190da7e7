package cn.brilaro.app.util;

import android.graphics.Bitmap;

/**
 * Frees the memory of bitmaps that are no longer shown.
 */
public class BitmapRecycler {

    public static void freeBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
