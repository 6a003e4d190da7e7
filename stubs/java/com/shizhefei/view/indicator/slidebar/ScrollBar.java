/*
 * Stand-in for com.shizhefei.view.indicator.slidebar.ScrollBar (shizhefei/ViewPagerIndicator), which
 * no registry serves: the bar that marks the current tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    Gravity getGravity();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    View getSlideView();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
