/*
 * A TabLayout subclass with no added behaviour. Its constructors pass straight to the parent, so
 * it can be named in XML layouts and acts exactly as the design-library tab bar.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The platform's tab bar (a design-library TabLayout).
 */
public class JaltalorTabLayout extends TabLayout {
    public JaltalorTabLayout(Context context) {
        super(context);
    }

    public JaltalorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JaltalorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
