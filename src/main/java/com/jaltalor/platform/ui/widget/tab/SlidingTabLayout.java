/*
 * Sets up a TabLayout whose tabs scroll sideways and take their text and indicator colours from
 * the skin values 9002 and 9001. The colours are read only once, when the view is built.
 */
package com.jaltalor.platform.ui.widget.tab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * The channel tabs of the music page: scrollable tabs in the skin's tab colours (9002 normal,
 * 9001 selected).
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        // Each shorter constructor passes on to the three-argument one, so every way of creating
        // the view gets the same setup.
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMode(MODE_SCROLLABLE);
        setTabTextColors(SkinManager.getSkinValue(9002), SkinManager.getSkinValue(9001));
        setSelectedTabIndicatorColor(SkinManager.getSkinValue(9001));
    }
}
