/*
 * Gives the pages several names for the same two operations. Both load methods pass their
 * arguments unchanged to the inherited loadImage, and all five transform methods return whatever
 * getDefaultTransforms returns, so the methods in each group can be swapped for one another.
 */
package com.jaltalor.platform.ui.image;

import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Image helpers of the pages: the rounded, scaled cover loads of {@link
 * com.jaltalor.platform.ui.util.ImageUtils} and the blurred, darkened transform of the header
 * backgrounds, under the names the pages call them by.
 */
public class ImageUtils extends com.jaltalor.platform.ui.util.ImageUtils {

    /** Loads a cover with rounded corners (radius, width and height in dp; 0 size skips scaling). */
    public static void loadRoundedImage(ImageView img, String url, int errorResId, int borderRadius, int width, int height) {
        loadImage(img, url, errorResId, borderRadius, width, height);
    }

    /**
     * Identical to loadRoundedImage; both names forward the same arguments.
     */
    public static void loadRoundImage(ImageView img, String url, int errorResId, int borderRadius, int width, int height) {
        loadImage(img, url, errorResId, borderRadius, width, height);
    }

    /** The transform of a header background: blurred, then darkened. */
    public static ImageLoader.BitmapTransform[] blurTransformation() {
        return getDefaultTransforms();
    }

    public static ImageLoader.BitmapTransform[] createTransformation() {
        return getDefaultTransforms();
    }

    public static ImageLoader.BitmapTransform[] defaultTransform() {
        return getDefaultTransforms();
    }

    public static ImageLoader.BitmapTransform[] getTransformation() {
        return getDefaultTransforms();
    }

    /**
     * Despite its name, this gives the same transforms as blurTransformation, because all five
     * methods call getDefaultTransforms.
     */
    public static ImageLoader.BitmapTransform[] roundTransform() {
        return getDefaultTransforms();
    }
}
