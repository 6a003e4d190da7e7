/*
 * A ViewPager whose swiping can be switched off, and stays off until setScrollEnable(true) is
 * called.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义可以禁止滑动的ViewPager
 */
public class IsScrollViewPager extends ViewPager {
    private boolean scrollEnabled = false;//默认不滑动

    public IsScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否滑动
     *
     * @param flag 传递的boolean值
     */
    public void setScrollEnable(boolean flag) {
        scrollEnabled = flag;
    }

    /**
     * 指定是否允许滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, returning false here and in onTouchEvent means swipes are neither taken
        // from child views nor consumed, so pages change only through code such as setCurrentItem.
        if (scrollEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

}
