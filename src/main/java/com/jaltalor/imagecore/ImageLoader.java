/*
 * Picks an image-loading implementation at run time by class name and exposes it through the
 * ImageRequest builder, so callers never reference a loader library directly. Callers chain load,
 * placeholders, caching and transform settings on the returned request and finish with one of the
 * into methods. The transform classes only carry values, which the chosen implementation reads
 * through getValue.
 */
package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaltalor.reflect.ReflectUtil;

/**
 * Image loading facade: ImageLoader.with(context).load(url)...into(view or target). The work is
 * done by the Glide 4 wrapper (com.jaltalor.wrapper.glide4.ImageRequestImpl), or by the Glide 3
 * one when only that is present.
 */
public final class ImageLoader {

    private static final String[] IMPLS = {
            "com.jaltalor.wrapper.glide4.ImageRequestImpl",
            "com.jaltalor.wrapper.glide3.ImageRequestImpl"
    };

    private ImageLoader() {
    }

    public static ImageRequest with(Context context) {
        // Names are tried in array order; a null from ReflectUtil moves on to the next name.
        for (String name : IMPLS) {
            ImageRequest request = ReflectUtil.createInstanceWithArgs(name, new Class<?>[]{Context.class}, new Object[]{context});
            if (request != null) {
                return request;
            }
        }
        // Reached only when every name gave null.
        throw new IllegalStateException("No image loader implementation");
    }

    public enum DiskCacheStrategy {
        ALL, NONE, SOURCE, RESULT
    }

    /** Describes a bitmap transformation; the loader implementation applies it. */
    public interface BitmapTransform<T> {
        /**
         * May return null when the transform has no settings, as CropCircleTransformation does.
         */
        T getValue();
    }

    /** Receives the loaded image. */
    public interface Target {
        void onResourceReady(Drawable resource);
    }

    public interface RequestListener {
        boolean onException(Exception e, String model, boolean isFirstResource);

        boolean onResourceReady(Drawable resource, String model, boolean isFromMemoryCache, boolean isFirstResource);
    }

    public interface ImageRequest {
        ImageRequest load(String url);

        ImageRequest placeholder(int resourceId);

        ImageRequest error(int resourceId);

        ImageRequest crossFade();

        ImageRequest crossFade(int duration);

        ImageRequest diskCacheStrategy(DiskCacheStrategy mode);

        ImageRequest bitmapTransform(BitmapTransform... transforms);

        ImageRequest listener(RequestListener listener);

        void into(ImageView imageView);

        void into(Target target);
    }
}
