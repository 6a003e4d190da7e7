/*
 * Stand-in for com.shizhefei.view.indicator.Indicator (shizhefei/ViewPagerIndicator), which no
 * registry serves: a tab strip that shows one tab view per page and marks the current one.
 */
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    void setTabViews(View[] tabViews);

    void setCurrentItem(int item);

    int getCurrentItem();

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
