/*
 * Swaps Glide's loader for GlideUrl-to-InputStream models, so every URL image request goes through
 * OkHttpUrlLoader. It has to run before images load, or earlier requests use the old loader.
 */
package com.jaltalor.platform.startup;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.jaltalor.wrapper.glide4.OkHttpUrlLoader;

import java.io.InputStream;

/**
 * Start-up work that needs the Application: images are fetched through the platform's own
 * OkHttp stream loader.
 */
public final class Initializer {
    private Initializer() {
    }

    public static void init(Application application) {
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
