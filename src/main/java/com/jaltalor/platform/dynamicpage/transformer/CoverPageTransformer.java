/*
 * ViewPager page transformer that shrinks pages as they move away from the centre, from maxScale 1
 * down to minScale 0.8, and shifts them sideways so the shrunken neighbours sit closer to the
 * current page. The first calls cache the pager's padding ratio and the page width, and each
 * position is shifted by that ratio before use.
 */
package com.jaltalor.platform.dynamicpage.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverPageTransformer implements ViewPager.PageTransformer {

    private ViewPager viewPager;
    private int pageMargin;
    private float translationOffset = 0;//控制滑动之后缩放图或别的图人出现偏移的
    private float pageWidth = 0;
    private float paddingRatio = 0;//padding 占视图宽度的比例

    private float maxScale = 1;//最大和最小缩放比例
    private float minScale = 0.8f;

    public CoverPageTransformer(ViewPager viewpager) {
        viewPager = viewpager;
    }

    @Override
    public void transformPage(View view, float position) {

        // Left padding divided by the content width; for example, 60 px of padding on each side of
        // a 1080 px pager gives 60/960 = 0.0625.
        if (paddingRatio == 0) {
            float left =  viewPager.getPaddingLeft();
            float right = viewPager.getPaddingRight();

            float width = viewPager.getMeasuredWidth();
            paddingRatio = left / (width - left -right);
        }
        //Set the new position and focus on the adjusted position
        position = position - paddingRatio;

        if (pageWidth == 0) {
            pageWidth = view.getWidth();
            // Half the width lost between the two scales; for example, 960 * (2 - 1 - 0.8) / 2 =
            // 96 px.
            translationOffset = pageWidth * (2 - maxScale - minScale)/2;
        }
        if (position <= -1) {
            view.setTranslationX(translationOffset + pageMargin);

            view.setScaleX(minScale);
            view.setScaleY(minScale);
        } else if (position <= 1) {
            // Scale falls linearly from 1 at position 0 to 0.8 at ±1; for example, position 0.5
            // gives 0.8 + 0.2 * 0.5 = 0.9.
            float scale = (maxScale - minScale) * Math.abs(1 - Math.abs(position));
            float translationX = -translationOffset * position;

            // The margin fades in beyond ±0.5 and is full at ±1, so this branch meets the outer
            // branches at the edges: at -1 the shift is translationOffset + pageMargin, the same
            // as for pages farther left.
            if (position <= -0.5) {
                translationX += pageMargin * Math.abs(Math.abs(position) - 0.5f)/0.5f;
                view.setTranslationX(translationX);
            } else if (position <=  0) {
                view.setTranslationX(translationX);
            } else if (position >= 0.5) {
                translationX -= pageMargin * Math.abs(Math.abs(position) - 0.5f)/0.5f;
                view.setTranslationX(translationX);
            } else {
                view.setTranslationX(translationX);
            }

            float newMaxScaleShown = minScale + scale;
            view.setScaleX(newMaxScaleShown);
            view.setScaleY(newMaxScaleShown);
        } else {
            view.setScaleX(minScale);
            view.setScaleY(minScale);

            view.setTranslationX(-translationOffset - pageMargin);//  获取向左偏移
        }
    }
}
