/*
 * Shows a BannerItem as a paging banner of images and turns a tap on a page into a click on the
 * matching slide's entry. findViews fetches the BannerView and setupViews attaches the page-click
 * listener. bindData hands the image paths to the banner along with a factory that builds a new
 * BannerImageHolder for each page, then calls start. Each holder builds a full-size image with a
 * logo badge laid over it and loads the page's URL when bound. The class also keeps a sort value
 * for PlayableHost and can recolor the banner background.
 */
package com.jaltalor.platform.dynamicpage.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.BannerView;
import com.jaltalor.platform.dynamicpage.holder.HolderCreator;
import com.jaltalor.platform.dynamicpage.holder.ItemHolder;
import com.jaltalor.platform.dynamicpage.model.BannerItem;
import com.jaltalor.platform.dynamicpage.model.LazyItem;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.DensityUtils;

/**
 * Banner图。
 */

public class BannerItemView extends BaseDynamicView implements PlayableHost, ItemBinder<BannerItem> {

    private BannerView banner;
    /**
     * This is a plain value written by setSourceSort and returned by getSourceSort; nothing else
     * in this class reads it.
     */
    private int sourceSort;

    /**
     * Holds the item from the latest bindData call. The page-click listener reads its slides list
     * when a tap happens, not when the listener is attached.
     */
    private BannerItem source;

    public BannerItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_banner;
    }

    @Override
    protected void setupViews() {
        // This dereferences banner, so findViews must have run before setupViews, or banner is
        // still null here.
        banner.setBannerPageClickListener(new BannerView.PageClickListener() {

            @Override
            public void onPageClick(View view, int position) {
                // The tapped position indexes slides, while the pages themselves are built from
                // imagePaths. Both lists must therefore hold the same items in the same order. A
                // position at or past the size of slides throws IndexOutOfBoundsException.
                LazyItem lazyItem = source.slides.get(position);
                dispatchClick(banner, lazyItem.getEntry());
            }
        });
    }

    @Override
    protected void findViews() {
        banner = findViewById(R.id.banner);
    }

    @Override
    public void bindData(int position, final BannerItem source) {
        this.source = source;

        // Each call to create returns a new BannerImageHolder, so no two pages share the ImageView
        // field that a holder keeps.
        banner.setData(source.imagePaths, new HolderCreator() {
            @Override
            public ItemHolder create() {
                return newHolder();
            }

            public BannerImageHolder newHolder() {
                return new BannerImageHolder();
            }
        });
        banner.start();
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    /**
     * Colors both the padding view and the banner itself. The padding view is looked up again on
     * every call instead of being cached in findViews.
     */
    public void setBannerBgColor(int bgColor) {
        findViewById(R.id.view_padding).setBackgroundColor(bgColor);
        banner.setBannerBgColor(bgColor);
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    /**
     * Each holder owns one banner page. createView must run before bindView, because bindView
     * loads into the ImageView that createView stores in the field.
     */
    public static class BannerImageHolder implements ItemHolder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout layout = new FrameLayout(context);

            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the frame inside its 5dp side margins and does
            // not keep the image's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lpParams.leftMargin = DensityUtils.dpToPx(5f);
            lpParams.rightMargin = DensityUtils.dpToPx(5f);
            layout.addView(imageView, lpParams);

            // The logo is added after the image, so FrameLayout draws it on top. With
            // FrameLayout's default gravity it sits at the top start corner, moved in by the
            // margins set below.
            ImageView imageViewLogo = new ImageView(context);
            //Logo背景设置
            imageViewLogo.setBackgroundResource(R.drawable.jaltalor_shape_bg_banner_logo);
            //Logo内容设置
            imageViewLogo.setImageResource(R.mipmap.jaltalor_banner_icon_logo);
            imageViewLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            //Logo内边距设置
            imageViewLogo.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(5f));
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            //Logo外边距设置
            logoParams.leftMargin = DensityUtils.dpToPx(5f);
            logoParams.leftMargin = DensityUtils.dpToPx(5f);

            logoParams.topMargin = DensityUtils.dpToPx(7f);
            layout.addView(imageViewLogo, logoParams);

            return layout;
        }

        @Override
        public void bindView(Context context, int position, String bannerImageUrl) {
            // This static holder has no outer instance, so the loadImage it calls is a static
            // member reached through the enclosing class. It passes 0 where the card views pass an
            // item's label resource.
            loadImage(imageView, bannerImageUrl, 0, 9, 335, 134, R.mipmap.jaltalor_loading_img_2_to_1);
        }
    }
}
