/*
 * ScrollView that reports reaching the bottom: on each scroll change it checks whether the visible
 * bottom edge has reached the content height and, while listening is enabled, calls the registered
 * callback. The flag and listener are plain fields set by the setters. Every further scroll change
 * at the bottom repeats the check, so the callback can fire more than once.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util.Logger;

/**
 * 通过覆写OnScrollChanged()方法来监听ScrollView滑到底部
 */
public class MyScrollViewBottomListener extends ScrollView {
    private boolean canListenOnScroll = true;
    private ScrollBottomListener bottomListener;

    /**
     * Interface definition for a callback to be invoked when initiate
     * scrolling to the bottom
     */
    public interface ScrollBottomListener {
        public void scrollBottom();
    }

    public MyScrollViewBottomListener(Context context) {
        super(context);
    }

    public MyScrollViewBottomListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollViewBottomListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isCanListenerOnScrollChanged() {
        return canListenOnScroll;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The vertical offset plus the view height is the bottom of the visible window; e.g. y 600
        // and height 400 against a range of 1000 gives 1000 >= 1000, which counts as the bottom.
        if (y + getHeight() >= computeVerticalScrollRange() && isCanListenerOnScrollChanged()) {
            // A missing listener only skips the callback; the log line still runs.
            if (null != bottomListener) {
                // 滑到底部啦
                bottomListener.scrollBottom();
            }
            Logger.d("Ace", "### 滑动到底部啦！！！");
        }
    }

    public void setCanListenerOnScrollChanged(boolean canListenOnScroll) {
        this.canListenOnScroll = canListenOnScroll;
    }

    public void setScrollBottomListener(ScrollBottomListener listener) {
        this.bottomListener = listener;
    }
}
