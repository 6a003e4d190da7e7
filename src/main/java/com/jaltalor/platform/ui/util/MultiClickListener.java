/*
 * Click listener that calls onMultiClick only after a run of rapid clicks, each less than 1000 ms
 * after the one before. clickCount grows while the gaps stay short and restarts at 1 after a
 * longer gap. Once the required count is reached, 10 unless a subclass overrides
 * getRequiredClickCount, the callback runs and the count returns to 0.
 */
package com.jaltalor.platform.ui.util;

import android.view.View;

/**
 * 多击响应监听器
 */
public abstract class MultiClickListener implements View.OnClickListener {
    private long lastClickTime;
    private int clickCount = 0;

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The very first click compares against lastClickTime 0, so it always starts a new run.
        if (currentTime - lastClickTime < 1000) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = System.currentTimeMillis();
        if (clickCount < getRequiredClickCount()) {
            return;
        }
        clickCount = 0;
        onMultiClick(v);
    }

    protected int getRequiredClickCount(){
        return 10;
    }

    /**
     * 只有多击（规定次数内完成）才回调
     */
    public abstract void onMultiClick(View v);
}
