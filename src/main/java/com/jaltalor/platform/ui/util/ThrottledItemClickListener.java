/*
 * Item click listener that forwards a click to onItemClick at once when it hits a different
 * position from the last one. A click on the same position is forwarded only when more than
 * intervalMillis (1000 ms) has passed since the last forwarded click.
 */
package com.jaltalor.platform.ui.util;

import android.view.View;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * Item点击效果节流器
 */
public abstract class ThrottledItemClickListener<T> implements BaseRecyclerAdapter.OnItemClickListener<T> {

    /*** 最短的触发间隔 ms*/
    public final int intervalMillis = 1000;
    /*** 上次触发的时间戳 ms */
    private long lastCallTime = 0;
    /*** 上次触发的点击位置 */
    private int lastPosition = -1;

    @Override
    public final void onClick(int position, View view, T o) {
        long currentTime = System.currentTimeMillis();
        // Switching items resets the throttle, so tapping A, then B, then A again in quick
        // succession forwards all three clicks.
        if (lastPosition != position) {
            //不相等，说明点的不同的Item
            lastPosition = position;
            lastCallTime = currentTime;
            onItemClick(position, view, o);
        } else {
            // Dropped clicks do not update lastCallTime, so tapping the same item steadily still
            // gets through about once a second.
            if (currentTime - lastCallTime > intervalMillis) {
                lastCallTime = currentTime;
                onItemClick(position, view, o);
            }
        }
    }

    /**
     * 实现本方法接收点击事件
     */
    public abstract void onItemClick(int position, View view, T o);
}
