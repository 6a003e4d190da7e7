/*
 * Blurs a bitmap in Java with repeated box blurs over an int pixel array. blur reads the pixels
 * once, runs three horizontal-then-vertical pairs of boxBlur that pass the data between the two
 * arrays, and writes the result back.
 */
package com.jaltalor.wrapper.glide4.internal;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, for when RenderScript fails: a box blur run three times horizontally and
 * vertically, which comes close to a Gaussian blur.
 */
public final class FastBlur {
    private FastBlur() {
    }

    /**
     * @param canReuseInBitmap blur the given bitmap itself instead of a copy
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Works on the original only when asked and when it is mutable, otherwise on a mutable
        // ARGB_8888 copy; a radius below 1 returns that bitmap unblurred.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window spans 2r+1 pixels clipped at the edges, and n counts only the pixels
                // taken: with r 2 at i 0, k runs from 0 to 2 and n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // Alpha uses the unsigned shift so that a fully opaque pixel adds 255 rather
                    // than a negative number.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
