/*
 * Filters clicks so that repeated clicks on the same view id within intervalMillis are dropped.
 * The final onClick passes only the accepted clicks on to onDebouncedClick.
 */
package com.jaltalor.platform.util;

import android.view.View;

/**
 * <p>防抖动点击事件监听器。</p>
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;
    private int lastViewId = -1;
    public final int intervalMillis;//间隔时长（单位：毫秒）

    public DebouncedClickListener() {
        this.intervalMillis = 1000;
    }

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        int viewId = v.getId();
        // A click on a different view id always passes and restarts the window, so clicks that
        // alternate between two views are never throttled.
        if (lastViewId != viewId) {
            lastViewId = viewId;
            lastClickTime = currentTime;
            onDebouncedClick(v);
            return;
        }
        // The comparison is strict: with the 1000 ms interval, a click exactly 1000 ms after the
        // last accepted one is dropped, and one at 1001 ms passes.
        if ((currentTime - lastClickTime) > intervalMillis) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    /**
     * 对于防抖动后的事件监听，看作是普通的view.onClick(View v)即可。
     *
     * @param v 被点击的view
     */
    abstract protected void onDebouncedClick(View v);
}
