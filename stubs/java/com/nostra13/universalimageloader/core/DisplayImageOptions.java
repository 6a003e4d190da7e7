/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader); only the members the
 * app calls. The served 1.9.5 cannot be used: the app hands its own subclass-free display
 * options around, and this small loader is enough to show pictures.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Placeholders and decoding of one display call. */
public class DisplayImageOptions {
    final int imageResOnLoading;
    final Drawable imageOnLoading;
    final int imageResForEmptyUri;
    final int imageResOnFail;
    final boolean cacheInMemory;
    final Bitmap.Config bitmapConfig;

    protected DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageOnLoading = builder.imageOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        cacheInMemory = builder.cacheInMemory;
        bitmapConfig = builder.bitmapConfig;
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private int imageResOnLoading;
        private Drawable imageOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean cacheInMemory;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            imageResOnLoading = 0;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
