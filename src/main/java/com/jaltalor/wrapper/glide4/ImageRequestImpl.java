/*
 * Collects image request settings through chained setters and turns them into a Glide request only
 * when into is called. buildRequest maps the stored placeholder, error image, cache strategy,
 * listener, bitmap transforms and cross-fade onto a RequestBuilder. Along the way it converts the
 * core library's types into Glide types or local equivalents. Each into call builds a fresh
 * request from the current fields, so setters must come before into.
 */
package com.jaltalor.wrapper.glide4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jaltalor.imagecore.ImageLoader;

/**
 * <p>Glide框架实现</p>
 */
public class ImageRequestImpl implements ImageLoader.ImageRequest{
    /**
     * Used both for the main request and for the placeholder thumbnail request.
     */
    private final Context context;
    private String url;
    private ImageLoader.RequestListener requestListener;
    /**
     * Resource ids stay 0 when not set; a zero placeholder also turns off the transformed
     * thumbnail.
     */
    private int placeholderResourceId;
    private int errorResourceId;
    private ImageLoader.DiskCacheStrategy cacheStrategy;
    private ImageLoader.BitmapTransform[] transforms;
    private int crossFadeDuration;

    public ImageRequestImpl(Context context) {
        this.context = context;
    }

    private static DiskCacheStrategy parseCacheStrategy(ImageLoader.DiskCacheStrategy cacheStrategy) {
        // A null argument must not reach this switch, and buildRequest checks for null first.
        // SOURCE maps to Glide's DATA (the original bytes), and any other value maps to RESOURCE
        // (the transformed result).
        switch (cacheStrategy){
            case ALL: return DiskCacheStrategy.ALL;
            case NONE: return DiskCacheStrategy.NONE;
            case SOURCE: return DiskCacheStrategy.DATA;
            default: return DiskCacheStrategy.RESOURCE;
        }
    }

    public static Transformation<Bitmap> parseTransform(ImageLoader.BitmapTransform[] transforms) {
        // The array is sized for every input; unrecognised transform types are skipped and leave
        // empty slots at the end.
        Transformation[] transformations = new Transformation[transforms.length];
        int index = 0;
        for (ImageLoader.BitmapTransform transform : transforms) {
            if(transform instanceof com.jaltalor.imagecore.transformations.BlurTransformation) {
                com.jaltalor.imagecore.transformations.BlurTransformation.Value value = ((com.jaltalor.imagecore.transformations.BlurTransformation) transform).getValue();
                transformations[index++] = new BlurTransformation(value.getRadius(), value.getSamplingWidth(), value.getSamplingHeight());
            } else if (transform instanceof com.jaltalor.imagecore.transformations.ColorFilterTransformation) {
                com.jaltalor.imagecore.transformations.ColorFilterTransformation.Value value = ((com.jaltalor.imagecore.transformations.ColorFilterTransformation) transform).getValue();
                transformations[index++] = new ColorFilterTransformation(value.getColor());
            } else if (transform instanceof com.jaltalor.imagecore.transformations.CropCircleTransformation) {
                transformations[index++] = new CropCircleTransformation();
            } else if (transform instanceof com.jaltalor.imagecore.transformations.RoundedCornersTransformation) {
                com.jaltalor.imagecore.transformations.RoundedCornersTransformation.Value value = ((com.jaltalor.imagecore.transformations.RoundedCornersTransformation) transform).getValue();
                transformations[index++] = new RoundedCornersTransformation(value.getRadius(), value.getMargin(), value.getCornerType());
            } else if (transform instanceof com.jaltalor.imagecore.transformations.LabelMergeTransformation) {
                com.jaltalor.imagecore.transformations.LabelMergeTransformation.Value value = ((com.jaltalor.imagecore.transformations.LabelMergeTransformation) transform).getValue();
                transformations[index++] = new LabelMergeTransformation(value.getLabelResId());
            } else if (transform instanceof com.jaltalor.imagecore.transformations.ScaleTransformation) {
                com.jaltalor.imagecore.transformations.ScaleTransformation.Value value = ((com.jaltalor.imagecore.transformations.ScaleTransformation) transform).getValue();
                transformations[index++] = new ScaleTransformation(value.getWidth(), value.getHeight());
            }
        }
        //剔除空位
        if (index == 0) throw new RuntimeException("transformations is Empty!");
        // For example, three inputs with one unrecognised give index 2, so the first two entries
        // are copied into a new array of length 2.
        if (index < transforms.length) {
            Transformation[] newTransformations = new Transformation[index];
            System.arraycopy(transformations, 0, newTransformations, 0, index);
            transformations = newTransformations;
        }
        // A single transform is used as it is; several are chained by MultiTransformation in the
        // order given.
        return transformations.length == 1 ? (Transformation<Bitmap>) transformations[0] : new MultiTransformation<>(transformations);
    }

    @Override
    public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transforms) {
        // Stored as given, because parsing happens in buildRequest; an array with no recognised
        // type fails only when into is called.
        this.transforms = transforms;
        return this;
    }

    public RequestBuilder<Drawable> buildRequest() {
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholderResourceId);
        options.error(errorResourceId);
        if(cacheStrategy != null) {
            options.diskCacheStrategy(parseCacheStrategy(cacheStrategy));
            // NONE also skips the memory cache, so the image is kept neither on disk nor in
            // memory.
            if(cacheStrategy == ImageLoader.DiskCacheStrategy.NONE) {
                options.skipMemoryCache(true);
            }
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url)
            .apply(options);
        if(requestListener != null) {
            // Adapts Glide's callbacks: the model is passed as String.valueOf(model), and the
            // ready callback always reports false for its third argument. The returned boolean
            // decides whether Glide still updates the target.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    return requestListener.onException(e, String.valueOf(o), b);
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    return requestListener.onResourceReady(drawable, String.valueOf(o), false, b);
                }
            });
        }
        
        Transformation<Bitmap> bitmapTransformations = null;
        if(transforms != null && transforms.length > 0) {
            bitmapTransformations = parseTransform(transforms);
        }
        if(bitmapTransformations != null) {
            requestBuilder.transform(bitmapTransformations);
        }
        // When there is both a placeholder and a transform, the placeholder is also loaded as a
        // center-cropped, transformed thumbnail. It then shows with the same effect until the main
        // image arrives.
        if(placeholderResourceId != 0 && bitmapTransformations != null) {
            RequestOptions optionsClone = new RequestOptions().centerCrop().transform(bitmapTransformations);
            requestBuilder.thumbnail(Glide.with(context).load(placeholderResourceId).apply(optionsClone));
        }
        // A duration of 0 leaves Glide's default transition in place.
        if(crossFadeDuration != 0) {
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(crossFadeDuration));
        }
        return requestBuilder;
    }

    @Override
    public ImageLoader.ImageRequest crossFade() {
        return crossFade(50);//默认动画持续时间：50毫秒
    }

    @Override
    public ImageLoader.ImageRequest crossFade(int duration) {
        this.crossFadeDuration = duration;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy mode) {
        this.cacheStrategy = mode;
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
    public void into(ImageLoader.Target target) {
        // SimpleTarget's default constructor asks for the original size, which
        // BitmapTransformation turns into the source bitmap's dimensions. Only successful loads
        // reach the core target.
        buildRequest().into(new SimpleTarget<Drawable>(){
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                target.onResourceReady(resource);
            }
        });
    }

    @Override
    public ImageLoader.ImageRequest listener(ImageLoader.RequestListener listener) {
        this.requestListener = listener;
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
}
