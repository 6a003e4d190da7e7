/*
 * An AppCompatImageView whose only change is setPressed: the pressed state adds a colour filter
 * over the image, and the released state clears it.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image that darkens while it is pressed, so a tap on it shows.
 */
public class ClickEffectImageView extends AppCompatImageView {

    public ClickEffectImageView(Context context) {
        super(context);
    }

    public ClickEffectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEffectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The super call runs first so the view's own pressed state is updated whatever the filter
        // does; clearColorFilter on release also drops any filter set elsewhere on this view.
        super.setPressed(pressed);
        if (pressed) {
            setColorFilter(0x33000000);
        } else {
            clearColorFilter();
        }
    }
}
