/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader); only the members the
 * app calls. The served 1.9.5 cannot be used: the app hands its own subclass-free display
 * options around, and this small loader is enough to show pictures.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderConfiguration {
    final Context context;
    final int threadPriority;

    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        threadPriority = builder.threadPriority;
    }

    public static class Builder {
        private final Context context;
        private int threadPriority = Thread.NORM_PRIORITY - 2;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder threadPriority(int priority) {
            threadPriority = priority;
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            return this;
        }

        @Deprecated
        public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            return this;
        }

        public Builder writeDebugLogs() {
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
