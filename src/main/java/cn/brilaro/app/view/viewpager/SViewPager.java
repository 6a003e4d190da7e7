/*
 * Lets page swiping on a ViewPager be locked: while canScroll is false, its starting value, both
 * touch hooks return false, so the pager neither intercepts nor handles swipes and touches are
 * left to its children.
 */
package cn.brilaro.app.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SViewPager extends ViewPager {

    /**
     * 是否允许滚动(锁定)
     */
    private boolean canScroll = false;

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(canScroll){
    		try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
    	}else{
    		return false;
    	}
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if(canScroll){
    		return super.onTouchEvent(ev);
    	}else{
    		return false;
    	}
    }

    /**
     * 切换锁定
     */
    public void toggleLock(){
        // Flips between locked and unlocked for touches that arrive after the call.
        canScroll = !canScroll;
    }
}
