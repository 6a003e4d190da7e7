/*
 * Base for dynamic-page row views. The constructor inflates the subclass layout into this
 * FrameLayout, then calls findViews and setupViews, in that order. setItemListener stores a
 * listener and a row position, and dispatchClick tags the clicked view with its ItemEntry before
 * notifying that listener. Static helpers show or hide text views and load images with optional
 * scale, label and rounded-corner transforms.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.LabelMergeTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.imagecore.transformations.ScaleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.util.DensityUtils;

/**
 * 列表项视图基类
 */
public abstract class BaseDynamicView extends FrameLayout implements View.OnClickListener, ClickableItem {

    private int position;
    private ClickableItem.OnItemChildClickListener clickListener;

    /**
     * inflateLayout runs inside this base constructor, before subclass field initializers. A
     * subclass field that has an initializer is set again after findViews and setupViews have run.
     */
    public BaseDynamicView(final Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * 布局相关，加载/查找/设置
     */
    private void inflateLayout() {
        // Passing this as the parent attaches the inflated views as children of this view.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        findViews();
        setupViews();
    }

    /**
     * 必须实现：布局相关：布局ID获取
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void setupViews();

    @Override
    public void setItemListener(ClickableItem.OnItemChildClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    /**
     * Without a listener the click is dropped and the view gets no tag. The tag is set before
     * onItemChildClick, so the listener can read the entry back from the view under
     * jaltalor_dynpage_click_item.
     */
    public void dispatchClick(final View view, final ItemEntry itemEntry) {
        if (clickListener != null) {
            view.setTag(R.id.jaltalor_dynpage_click_item, itemEntry);
            clickListener.onItemChildClick(view, position);
        }
    }

    /**
     * Does nothing; subclasses override it and call super first.
     */
    @Override
    public void onClick(final View view) {

    }

    /**
     * 设置文本或隐藏
     *
     * @param textView 目标[TextView]
     * @param text     赋值文本应为空时则隐藏
     * @return 是否显示
     */
    public static boolean setTextOrHide(TextView textView, CharSequence text) {
        // TextUtils.isEmpty treats null and zero-length text alike; it hides the view and leaves
        // its old text in place.
        if (TextUtils.isEmpty(text)) {
            setVisible(textView, false);
            return false;
        }
        textView.setText(text);
        setVisible(textView, true);
        return true;
    }

    /**
     * 设置文本或隐藏
     *
     * @param textView 目标[TextView]
     * @param text     赋值文本应为空时则隐藏
     * @return 是否显示
     */
    public static boolean setTextOrHide(TextView textView, CharSequence text, boolean visible) {
        // Works like the two-argument form, except that non-empty text is shown only when visible
        // is true. The return value tells whether text was set, not whether the view is shown.
        if (TextUtils.isEmpty(text)) {
            setVisible(textView, false);
            return false;
        }
        textView.setText(text);
        setVisible(textView, visible);
        return true;
    }

    public static void loadImage(final ImageView target, final String imageUrl, final int tagResId, int cornerRadius, int width, int height, int defaultResId) {
        // Shortcut that rounds all four corners.
        loadImage(target, imageUrl, tagResId, cornerRadius, RoundedCornersTransformation.CornerType.ALL, width, height, defaultResId);
    }

    /**
     * 加载图片至[ImageView]
     *
     * @param target       目标控件
     * @param imageUrl     图片Url
     * @param tagResId     图片浮标资源ID
     * @param cornerRadius 圆角大小值
     * @param defaultResId 占位符资源ID
     */
    public static void loadImage(final ImageView target, final String imageUrl, final int tagResId, int cornerRadius, RoundedCornersTransformation.CornerType cornerType, int width, int height, int defaultResId) {
        // The same default resource serves as the placeholder while loading and as the fallback on
        // error, and results are cached on disk with strategy ALL.
        ImageLoader.with(target.getContext())
                .load(imageUrl)
                .bitmapTransform(createTransforms(tagResId, cornerRadius, cornerType, width, height))
                .placeholder(defaultResId)
                .error(defaultResId)
                .crossFade()
                .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                .into(target);
    }

    protected static ImageLoader.BitmapTransform[] createTransforms(final int tagResId, int cornerRadius, RoundedCornersTransformation.CornerType cornerType, int width, int height) {
        // Scaling is added only when both sizes are non-zero; the sizes are in dp and converted to
        // pixels, so a width of 0 skips scaling.
        ScaleTransformation scaleTransform = (width == 0 || height == 0) ? null : new ScaleTransformation(DensityUtils.dpToPx(width), DensityUtils.dpToPx(height));
        LabelMergeTransformation labelTransform = (tagResId == 0) ? null : new LabelMergeTransformation(tagResId);
        int index = 0;
        // One slot for the corners plus one per optional transform: scale, label and corners give
        // 3 slots, corners alone gives 1. The order is scale, then label, and the corner transform
        // always takes the last slot.
        ImageLoader.BitmapTransform[] transforms = new ImageLoader.BitmapTransform[1 + (labelTransform == null ? 0 : 1) + (scaleTransform == null ? 0 : 1)];
        if (scaleTransform != null) {
            transforms[index] = scaleTransform;
            index++;
        }
        if (labelTransform != null) {
            transforms[index] = labelTransform;
            index++;
        }
        // The corner radius is converted from dp to pixels.
        transforms[index] = new RoundedCornersTransformation(DensityUtils.dpToPx(cornerRadius), 0, cornerType);
        return transforms;
    }

    /**
     * Null targets are ignored. Hiding uses GONE, and only a VISIBLE view is changed, so an
     * INVISIBLE view stays INVISIBLE when asked to hide.
     */
    private static void setVisible(final View target, boolean visible) {
        if (target != null) {
            if (visible) {
                if (target.getVisibility() != View.VISIBLE) {
                    target.setVisibility(View.VISIBLE);
                }
            } else {
                if (target.getVisibility() == View.VISIBLE) {
                    target.setVisibility(View.GONE);
                }
            }
        }
    }
}
