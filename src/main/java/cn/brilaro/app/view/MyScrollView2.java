/*
 * Vertical ScrollView that stops intercepting a gesture once the summed horizontal travel since
 * the finger went down exceeds the summed vertical travel, leaving that gesture to its children;
 * otherwise it uses the normal ScrollView interception.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动多于竖向滑动时不拦截触摸事件的 ScrollView
 */
public class MyScrollView2 extends ScrollView {

	private float lastX;
	private float lastY;

	private float totalDx = 0;
	private float totalDy = 0;

	public MyScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset the running totals for each new gesture, so one swipe's distance never
                // carries into the next.
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float dx = Math.abs(currentX - lastX);
                float dy = Math.abs(currentY - lastY);
                totalDx += dx;
                totalDy += dy;
                lastX = currentX;
                lastY = currentY;
                // Totals add absolute steps, so back-and-forth jitter still counts; e.g. moves of
                // (5,2) then (3,4) give 8 against 6, and this view does not take the gesture.
                if (totalDx > totalDy) {  //横滑多余竖滑，那么竖着的ScrollView就不会处理。此时无法竖滑
                    return false;
                }
                break;
			}
		return super.onInterceptTouchEvent(ev);
	}
	
}
