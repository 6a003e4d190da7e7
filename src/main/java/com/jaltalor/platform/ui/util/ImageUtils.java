/*
 * Loads an image URL into an ImageView through the project's ImageLoader. The error drawable also
 * serves as the placeholder, the image cross-fades in, and every disk cache option is used.
 * Transforms are built from dp sizes converted to pixels: scaling when both width and height are
 * non-zero, then rounded corners, which are always added. getDefaultTransforms supplies a fixed
 * BlurTransformation and ColorFilterTransformation pair for callers.
 */
package com.jaltalor.platform.ui.util;

import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.BlurTransformation;
import com.jaltalor.imagecore.transformations.ColorFilterTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.imagecore.transformations.ScaleTransformation;
import com.jaltalor.platform.util.DensityUtils;

public class ImageUtils {

    public static void loadImage(ImageView img, String url, int errorResId,
                                  int borderRadius, int width, int height) {
        ImageLoader.with(img.getContext())
                .load(url)
                .bitmapTransform(buildTransforms(borderRadius, width, height))
                .placeholder(errorResId)
                .error(errorResId)
                .crossFade()
                .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                .into(img);
    }

    private static ImageLoader.BitmapTransform[] buildTransforms(int borderRadius, int width, int height) {
        ScaleTransformation scaleTransformation = null;
        // A width or height of 0 skips scaling entirely.
        if (width != 0 && height != 0) {
            scaleTransformation = new ScaleTransformation(
                    DensityUtils.dpToPx((float) width),
                    DensityUtils.dpToPx((float) height));
        }

        // The array holds the optional scale plus the corner transform, so it has length 1 or 2,
        // with scaling first.
        ImageLoader.BitmapTransform[] transforms = new ImageLoader.BitmapTransform[(scaleTransformation == null ? 0 : 1) + 1];
        int index = 0;

        if (scaleTransformation != null) {
            transforms[index++] = scaleTransformation;
        }

        // Added even when borderRadius is 0.
        transforms[index] = new RoundedCornersTransformation(
                DensityUtils.dpToPx((float) borderRadius), 0);

        return transforms;
    }

    public static ImageLoader.BitmapTransform[] getDefaultTransforms() {
        return new ImageLoader.BitmapTransform[]{
                new BlurTransformation(25, 60, 60),
                new ColorFilterTransformation(0x40000000),
        };
    }
}
