/*
 * Formats playback durations and play counts for display, and converts drawables to bitmaps.
 */
package com.jaltalor.platform.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class CountFormatter {
    public CountFormatter() {
    }

    public static String formatDuration(int duration) {
        // Negative durations are shown as 00:00.
        if (duration < 0) {
            duration = 0;
        }

        int second = duration % 60;
        int minute = duration % 3600 / 60;
        int hour = duration / 60 / 60;
        // Hours appear only when non-zero: 3725 seconds gives 01:02:05, while 65 seconds gives
        // 01:05.
        return (hour == 0 ? "" : (hour < 10 ? "0" + hour : hour) + ":") + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    public static String formatCount(long count) {
        String txt;
        // Counts below 10000, negative ones included, are printed unchanged.
        if (count < 10000L) {
            txt = String.valueOf(count);
        } else {
            // At most one fraction digit and no trailing zero: 12345 becomes 1.2 万 and 10000
            // becomes 1 万.
            DecimalFormat df = new DecimalFormat(".#");
            if (count < 100000000L) {
                txt = df.format(count / 10000.0F) + " 万";
            } else {
                txt = df.format(count / 1.0E8F) + " 亿";
            }
        }

        return txt;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, so the caller shares it rather than getting a
            // copy.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            // Only opaque drawables get the alpha-less RGB_565. Drawables without an intrinsic size
            // report -1, which is drawn at 1.
            Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Changes the drawable's bounds as a side effect.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
