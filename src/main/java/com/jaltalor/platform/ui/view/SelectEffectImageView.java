/*
 * Image view that tints itself with a color filter while selected and removes the tint when
 * deselected.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 被选中效果项
 */

public class SelectEffectImageView extends AppCompatImageView {

    public SelectEffectImageView(Context context) {
        super(context);
    }

    public SelectEffectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectEffectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (selected) {
            setColorFilter(0x66000000);
        } else {
            clearColorFilter();
        }
    }
}
