/*
 * Blurs a bitmap with ScriptIntrinsicBlur and copies the result back into that same bitmap, which
 * it then returns.
 */
package com.jaltalor.wrapper.glide4.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap in place with RenderScript's intrinsic blur (radius up to 25).
 */
public final class RSBlur {
    private RSBlur() {
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 reads four 8-bit channels per pixel, which matches an ARGB_8888 bitmap.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // The radius is clamped to the range 1 to 25, so 40 becomes 25 and 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            // Frees the RenderScript context even when a step throws, and the exception still
            // reaches the caller.
            if (rs != null) {
                rs.destroy();
            }
        }
        return bitmap;
    }
}
