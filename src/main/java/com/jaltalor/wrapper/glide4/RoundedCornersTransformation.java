/*
 * Draws a bitmap through a BitmapShader as a rounded rectangle inset by margin, then paints plain
 * rectangles over the corners that should stay square. The result keeps the source size, and
 * radius, margin and cornerType together make up equals, hashCode and the disk cache key, so Glide
 * caches each combination separately.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation.CornerType;

import java.security.MessageDigest;

/**
 * Rounds the corners that the CornerType names; the others stay square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.jaltalor.wrapper.glide4.RoundedCornersTransformation.1";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        // A null corner type means all four corners are rounded.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the output as having alpha, so the area outside the rounded shape counts as
        // transparent.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP shading samples the source at the same coordinates, so the margin does not shift
        // the image; the margin strip is simply left unpainted.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // Square the corners that are not to be rounded.
        float half = radius;
        // Each case paints a strip, radius tall or wide, along the edge opposite the rounded side.
        // For a 100x100 image with margin 0, radius 10 and TOP, the strip (0,90)-(100,100) squares
        // both bottom corners.
        switch (cornerType) {
            case TOP:
                canvas.drawRect(new RectF(margin, bottom - half, right, bottom), paint);
                break;
            case BOTTOM:
                canvas.drawRect(new RectF(margin, margin, right, margin + half), paint);
                break;
            case LEFT:
                canvas.drawRect(new RectF(right - half, margin, right, bottom), paint);
                break;
            case RIGHT:
                canvas.drawRect(new RectF(margin, margin, margin + half, bottom), paint);
                break;
            // ALL, and any other corner type, keeps all four corners round.
            default:
                break;
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal() * 10;
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + margin + cornerType).getBytes(CHARSET));
    }
}
