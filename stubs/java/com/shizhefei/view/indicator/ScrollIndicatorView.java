/*
 * Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView (shizhefei/ViewPagerIndicator), which
 * no registry serves: a horizontally scrolling row of tabs with a slide bar under the current tab.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final FrameLayout content;
    private final LinearLayout tabs;
    private ScrollBar scrollBar;
    private int current;
    private OnItemSelectedListener listener;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        tabs = new LinearLayout(context);
        content.addView(tabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar bar) {
        if (scrollBar != null) {
            content.removeView(scrollBar.getSlideView());
        }
        scrollBar = bar;
        if (bar != null) {
            // Only TOP and BOTTOM keep their edge here; TOP_FLOAT and BOTTOM_FLOAT, which the
            // library keeps at the top and bottom edges, drop to the vertical centre along with
            // both CENTENT values.
            int gravity = bar.getGravity() == ScrollBar.Gravity.TOP ? Gravity.TOP
                    : bar.getGravity() == ScrollBar.Gravity.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
            content.addView(bar.getSlideView(), 0, new FrameLayout.LayoutParams(0, 0, gravity));
            requestLayout();
        }
    }

    @Override
    public void setTabViews(View[] tabViews) {
        tabs.removeAllViews();
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(v -> {
                int pre = current;
                setCurrentItem(position);
                if (listener != null) {
                    listener.onItemSelected(v, position, pre);
                }
            });
            tabs.addView(tabViews[i]);
        }
        setCurrentItem(Math.min(current, Math.max(0, tabViews.length - 1)));
    }

    @Override
    public void setCurrentItem(int item) {
        // Choosing a tab only marks it selected and moves the bar; unlike the library, this stub
        // never scrolls the row to bring the chosen tab into view.
        current = item;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == item);
        }
        placeBar(item, 0);
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        placeBar(position, positionOffset);
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeBar(current, 0);
    }

    private void placeBar(int position, float offset) {
        if (scrollBar == null || position >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(position);
        View bar = scrollBar.getSlideView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bar.getLayoutParams();
        int width = scrollBar.getWidth(tab.getWidth());
        int height = scrollBar.getHeight(tab.getHeight());
        int left = tab.getLeft() + (tab.getWidth() - width) / 2 + (int) (offset * tab.getWidth());
        if (lp.width != width || lp.height != height || lp.leftMargin != left) {
            lp.width = width;
            lp.height = height;
            lp.leftMargin = left;
            bar.setLayoutParams(lp);
        }
    }
}
