/*
 * A FrameLayout that hands shadow drawing to a ShadowLayoutHelper built from the layout
 * attributes, keeping it updated on each draw and resize.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaltalor.platform.ui.widget.ShadowLayoutHelper;

public class ShadowFrameLayout extends FrameLayout{

    private ShadowLayoutHelper shadowHelper;

    public ShadowFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All constructors lead here, so every instance has its helper before it is sized or drawn.
     */
    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    private void initShadow(AttributeSet attrs) {
       shadowHelper = new ShadowLayoutHelper(this,attrs);
    }

    /**
     * The shadow is drawn before the children, so the children paint over it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        shadowHelper.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * The helper gets the new size after the frame has stored it, so its bounds follow each
     * resize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shadowHelper.updateBounds(w,h,oldw,oldh);
    }
}
