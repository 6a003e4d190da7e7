/*
 * Reads the skin code from XML attributes only while constructing and paints the skin colour as
 * the background. Later skin changes leave this view as it was.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * A LinearLayout whose background colour comes from the skin: the jaltalor_skinColorStyle attribute names
 * the skin value (e.g. 1001 the page background); without it the background stays as laid out.
 */
public class SkinLinearLayout extends LinearLayout {

    public SkinLinearLayout(Context context) {
        super(context);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            // The attribute's absence yields -1, which keeps the laid-out background.
            int style = ta.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, -1);
            ta.recycle();
            if (style != -1) {
                // Overrides whatever background the layout declared, drawable or colour.
                setBackgroundColor(SkinManager.getSkinValue(style));
            }
        }
    }
}
