/*
 * ViewPager whose swiping can be switched off: while the flag is false both touch hooks return
 * false, so the pager neither claims nor handles drags.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description : 可禁止滑动的 ViewPager
 */
public class MyViewPagerForCache extends ViewPager {
	
	private boolean pagingEnabled = true;

	public MyViewPagerForCache(Context context) {
		super(context);
	}

	public MyViewPagerForCache(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// An exception from the superclass interception is printed and treated as not
		// intercepting, so the gesture goes on to the children.
		try {
			return pagingEnabled && super.onInterceptTouchEvent(arg0);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return pagingEnabled && super.onTouchEvent(arg0);
	}

    public void setPagingEnabled(boolean enable) {
		this.pagingEnabled = enable;
	}
}
