/*
 * Scroller that ignores the duration callers pass: both startScroll overloads use scrollDuration
 * instead, 800 ms unless setScrollDuration changed it, so every scroll it starts runs for that
 * fixed time.
 */
package cn.brilaro.app.view.viewpager;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerWithDuration extends Scroller {

	private int scrollDuration = 800;
	
	public ScrollerWithDuration(Context context) {
		super(context);
	}

	public int getScrollDuration() {
		return scrollDuration;
	}

	public void setScrollDuration(int mScrollDuration) {
		// Only scrolls started after this call use the new value.
		this.scrollDuration = mScrollDuration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {//这里的duration，传不过了，返回了设置的值。
		// A caller asking for 250 ms still gets the current scrollDuration, for example 800 ms.
		super.startScroll(startX, startY, dx, dy, scrollDuration);

	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	public ScrollerWithDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@TargetApi(11)
	public ScrollerWithDuration(Context context, Interpolator interpolator,
			boolean flywheel) {
		super(context, interpolator, flywheel);
	}
	

}
