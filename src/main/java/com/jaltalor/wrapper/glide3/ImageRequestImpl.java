/*
 * Backs ImageLoader.ImageRequest with Glide 3. The fluent setters only store the URL, placeholder
 * and error resource ids, cache strategy, listener, transform descriptors and fade duration in
 * fields, and nothing loads until an into method calls buildRequest. buildRequest turns those
 * fields into a Glide request, and parseTransform maps each neutral transform descriptor onto this
 * package's Glide transformation of the same kind. Fields that were never set keep their Java
 * defaults: 0 for resource ids and duration, null for the rest.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jaltalor.imagecore.ImageLoader;

public class ImageRequestImpl implements ImageLoader.ImageRequest {

    private final Context context;
    private String url;
    private int placeholderResourceId;
    private int errorResourceId;
    private int crossFadeDuration;
    private ImageLoader.RequestListener requestListener;
    private ImageLoader.BitmapTransform[] transforms;
    private ImageLoader.DiskCacheStrategy cacheStrategy;

    public ImageRequestImpl(Context context) {
        this.context = context;
    }

    /**
     * Maps the neutral strategy onto Glide's enum and uses RESULT for any constant not matched
     * above. buildRequest calls it only with a non-null strategy, since switching on null would
     * throw.
     */
    private static DiskCacheStrategy parseCacheStrategy(ImageLoader.DiskCacheStrategy strategy) {
        switch (strategy) {
            case ALL:
                return DiskCacheStrategy.ALL;
            case NONE:
                return DiskCacheStrategy.NONE;
            case RESULT:
                return DiskCacheStrategy.RESULT;
            case SOURCE:
                return DiskCacheStrategy.SOURCE;
        }
        return DiskCacheStrategy.RESULT;
    }

    /**
     * Builds one transformation for each recognised descriptor, keeping input order and silently
     * skipping unknown kinds. If none is recognised, including an empty array, it throws. A single
     * result is returned on its own, and several are wrapped in a MultiTransformation that applies
     * them in order. For example, Blur, an unknown kind and CropCircle give an array of length 3
     * with count 2, trimmed to two entries and wrapped.
     */
    public static Transformation<Bitmap> parseTransform(Context context, ImageLoader.BitmapTransform[] transformPars) {
        Transformation[] transformations = new Transformation[transformPars.length];
        int count = 0;

        for (ImageLoader.BitmapTransform transformPar : transformPars) {
            if (transformPar instanceof com.jaltalor.imagecore.transformations.BlurTransformation) {
                com.jaltalor.imagecore.transformations.BlurTransformation.Value value = ((com.jaltalor.imagecore.transformations.BlurTransformation) transformPar).getValue();
                transformations[count++] = new com.jaltalor.wrapper.glide3.BlurTransformation(context, value.getRadius(), value.getSamplingWidth(), value.getSamplingHeight());
            } else if (transformPar instanceof com.jaltalor.imagecore.transformations.ColorFilterTransformation) {
                com.jaltalor.imagecore.transformations.ColorFilterTransformation.Value value = ((com.jaltalor.imagecore.transformations.ColorFilterTransformation) transformPar).getValue();
                transformations[count++] = new com.jaltalor.wrapper.glide3.ColorFilterTransformation(context, value.getColor());
            } else if (transformPar instanceof com.jaltalor.imagecore.transformations.RoundedCornersTransformation) {
                com.jaltalor.imagecore.transformations.RoundedCornersTransformation.Value value = ((com.jaltalor.imagecore.transformations.RoundedCornersTransformation) transformPar).getValue();
                transformations[count++] = new com.jaltalor.wrapper.glide3.RoundedCornersTransformation(context, value.getRadius(), value.getMargin(), value.getCornerType());
            } else if (transformPar instanceof com.jaltalor.imagecore.transformations.LabelMergeTransformation) {
                com.jaltalor.imagecore.transformations.LabelMergeTransformation.Value value = ((com.jaltalor.imagecore.transformations.LabelMergeTransformation) transformPar).getValue();
                transformations[count++] = new LabelMergeTransformation(context, value.getLabelResId());
            } else if (transformPar instanceof com.jaltalor.imagecore.transformations.CropCircleTransformation) {
                transformations[count++] = new com.jaltalor.wrapper.glide3.CropCircleTransformation(context);
            } else if (transformPar instanceof com.jaltalor.imagecore.transformations.ScaleTransformation) {
                com.jaltalor.imagecore.transformations.ScaleTransformation.Value value = ((com.jaltalor.imagecore.transformations.ScaleTransformation) transformPar).getValue();
                transformations[count++] = new com.jaltalor.wrapper.glide3.ScaleTransformation(context, value.getWidth(), value.getHeight());
            }
        }

        if (count == 0)
            throw new RuntimeException("transformations is Empty!");
        //为了消除因判定不支持的转换类型而造成的transformations出现null项的问题。
        if (count < transformations.length) {
            Transformation[] realTransforms = new Transformation[count];
            System.arraycopy(transformations, 0, realTransforms, 0, count);
            transformations = realTransforms;
        }
        // Wrapping is needed only when more than one transformation is left.
        return transformations.length == 1 ? transformations[0] : new MultiTransformation<>(transformations);
    }

    @Override
    public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transformPars) {
        // Stores the given array itself; a later call replaces the earlier transforms instead of
        // adding to them.
        this.transforms = transformPars;
        return this;
    }

    public DrawableTypeRequest<String> buildRequest() {
        // A new Glide request is built from the current fields on each into call, so settings
        // changed between calls apply to the next load.
        DrawableTypeRequest<String> request = Glide.with(context).load(url);

        // Placeholder and error ids are passed even when never set, with the value 0.
        request.placeholder(placeholderResourceId);
        request.error(errorResourceId);

        if (cacheStrategy != null) {
            request.diskCacheStrategy(parseCacheStrategy(cacheStrategy));
            // With NONE the memory cache is skipped too, so the load is not cached in memory or on
            // disk.
            if (cacheStrategy == ImageLoader.DiskCacheStrategy.NONE)
                request.skipMemoryCache(true);
        }

        // The adapter drops Glide's Target argument and forwards the listener's return value
        // unchanged, so the listener decides whether Glide's default handling still runs.
        if (requestListener != null)
            request.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return requestListener.onException(e, model, isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return requestListener.onResourceReady(resource, model, isFromMemoryCache, isFirstResource);
                }

            });

        // Transforms are parsed again on every build; a non-empty array with no supported kind
        // makes this throw.
        Transformation<Bitmap> bitmapTransformation = null;
        if (transforms != null && transforms.length > 0)
            bitmapTransformation = parseTransform(context, transforms);
        if (bitmapTransformation != null)
            request.bitmapTransform(bitmapTransformation);
        // A fade is added only for a non-zero duration, so the default of 0 means no fade.
        if (crossFadeDuration != 0)
            request.crossFade(crossFadeDuration);

        return request;
    }

    @Override
    public ImageLoader.ImageRequest crossFade() {
        // The no-argument form uses a fixed 50 ms fade.
        crossFadeDuration = 50;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy strategy) {
        this.cacheStrategy = strategy;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest error(int resourceId) {
        this.errorResourceId = resourceId;
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        buildRequest().into(imageView);
    }

    @Override
    public ImageLoader.ImageRequest listener(ImageLoader.RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest placeholder(int resourceId) {
        this.placeholderResourceId = resourceId;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest crossFade(int duration) {
        this.crossFadeDuration = duration;
        return this;
    }

    @Override
    public void into(ImageLoader.Target target) {
        // Only a successful load reaches the caller's target; a failure is reported only through
        // the listener, if one was set.
        buildRequest().into(new SimpleTarget<GlideDrawable>() {

            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                target.onResourceReady(glideDrawable);
            }
        });
    }

}
