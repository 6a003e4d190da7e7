/*
 * A BannerView subclass that adds no behavior; each of its three constructors passes straight to
 * the matching BannerView constructor.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.jaltalor.platform.dynamicpage.view.BannerView;

public class ScaleBannerView<T> extends BannerView<T> {

    public ScaleBannerView(@NonNull Context context) {
        super(context);
    }

    public ScaleBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
