/*
 * Intercepts a rightward drag that starts within 24 dp of the left edge and moves the wrapped
 * content with the finger. On release it either reports a swipe back or animates the content back
 * to 0. The touch start is recorded in onInterceptTouchEvent and read in onTouchEvent, so both
 * must see the same gesture.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a page's content and lets the user close the page by dragging it to the right from the
 * left edge. The content follows the finger; a release past a third of the width closes the page
 * through the listener, otherwise the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private final int touchSlop;
    private final int edgeSize;
    private View content;
    private OnSwipeBackListener listener;
    private boolean enabled = true;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 24 dp in pixels: at density 3 this is 72 px, so a touch that starts at x 80 never begins
        // a drag.
        edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This is the only place content and listener are set; a layout made with the constructor
     * alone ignores all touches.
     */
    public static SwipeBackLayout wrap(View content, OnSwipeBackListener listener) {
        SwipeBackLayout layout = new SwipeBackLayout(content.getContext());
        layout.content = content;
        layout.listener = listener;
        layout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // A drag starts only from the edge, moving rightward past the touch slop and more
                // horizontally than vertically. Returning true then takes the gesture away from
                // the children, which receive a cancel.
                if (downX <= edgeSize && dx > touchSlop && dx > dy) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event arrives here when no child took it; claiming it only at the edge
                // lets the later moves arrive.
                return downX <= edgeSize;
            case MotionEvent.ACTION_MOVE:
                // Leftward movement clamps at 0, so the content never slides past its resting
                // place.
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Closes when dragged past a third of the width: on a 1080 px view, 400 px closes
                // the page and 300 px springs back over 150 ms.
                if (content.getTranslationX() > getWidth() / 3f && listener != null) {
                    content.setTranslationX(0);
                    listener.onSwipeBack();
                } else {
                    content.animate().translationX(0).setDuration(150).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
