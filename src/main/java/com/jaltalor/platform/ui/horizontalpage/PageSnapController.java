/*
 * Snaps a RecyclerView to whole pages, where a page is one view width, or one view height when the
 * layout manager scrolls vertically. The touch listener records the scroll totals when a gesture
 * starts, and the scroll listener keeps running totals of the pixels scrolled. When scrolling goes
 * idle, the distance from the start decides between moving one page and snapping back. The fling
 * listener then animates from the current total to that page boundary through scrollBy.
 * attachToRecyclerView must be called first, because every other method reads recyclerView and it
 * zeroes the totals through updateOrientation.
 */
package com.jaltalor.platform.ui.horizontalpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jaltalor.platform.util.Logger;

public class PageSnapController {
	
	/**
	 * NULL means the layout manager scrolls on neither axis; snapping is then skipped.
	 */
	enum ScrollOrientation {
		HORIZONTAL,
		VERTICAL,
		NULL
	}
	
	RecyclerView recyclerView = null;
	private PageScrollListener scrollListener = new PageScrollListener();
	private PageFlingListener flingListener = new PageFlingListener();
	/**
	 * Running sums of dx and dy from onScrolled, used as the content offset; they are zeroed only
	 * in updateOrientation, so they match the real offset only if the list was at its start at
	 * that moment.
	 */
	private int totalScrollY = 0;
	private int totalScrollX = 0;
	
	/**
	 * Totals at the point where the current gesture or snap began; page decisions are measured
	 * from here.
	 */
	int dragStartY = 0;
	int dragStartX = 0;
	
	private ScrollOrientation orientation = ScrollOrientation.HORIZONTAL;
	ValueAnimator scrollAnimator = null;
	
	private int getStartPage() {
		// A zero size before the first layout yields page 0 instead of dividing by zero.
		if (recyclerView.getHeight() == 0 || recyclerView.getWidth() == 0) return 0;
		if (orientation == ScrollOrientation.VERTICAL) {
			return this.dragStartY / recyclerView.getHeight();
		}else{
			// Integer division: a start of 2500 px with 1000 px pages is page 2.
			return this.dragStartX / recyclerView.getWidth();
		}
	}
	
	private int getCurrentPage(){
		if (recyclerView.getHeight() == 0 || recyclerView.getWidth() == 0) return 0;
		if (orientation == ScrollOrientation.VERTICAL) {
			return (totalScrollY)/recyclerView.getHeight();
		}else{
			return (totalScrollX)/recyclerView.getWidth();
		}
	}
	
	public void attachToRecyclerView(RecyclerView recyclerView){
		if (recyclerView == null) {
			throw new IllegalArgumentException("recycleView must be not null");
		}
		this.recyclerView = recyclerView;
		// Replaces the RecyclerView's fling handling with flingListener, so every fling ends on a
		// page boundary.
		this.recyclerView.setOnFlingListener(flingListener);
		this.recyclerView.setOnScrollListener(scrollListener);
		this.recyclerView.setOnTouchListener(new PageTouchListener());
		updateOrientation();
	}
	
	public void updateOrientation(){
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if(layoutManager!=null){
			if(layoutManager.canScrollVertically()){
				orientation = ScrollOrientation.VERTICAL;
			}else if(layoutManager.canScrollHorizontally()){
				orientation = ScrollOrientation.HORIZONTAL;
			}else {
				orientation = ScrollOrientation.NULL;
			}
			// Cancels any running snap and zeroes the totals and start points, because offsets
			// counted along the old axis no longer apply.
			if (scrollAnimator != null)	scrollAnimator.cancel();
			this.dragStartX = 0;
			this.dragStartY = 0;
			totalScrollX = 0;
			totalScrollY = 0;
		}
	}
	
	/**
	 * True between gestures; the first touch event after it records the start point.
	 */
	private boolean isIdle = true;
	
	public class PageTouchListener implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(isIdle){
				isIdle = false;
				// The totals are captured at the first event of a gesture, whatever its action, so
				// later moves are measured from where the drag began.
				dragStartY = totalScrollY;
				dragStartX = totalScrollX;
			}
			if(event.getAction()== MotionEvent.ACTION_UP||
					event.getAction()== MotionEvent.ACTION_CANCEL){
				isIdle = true;
			}
			// Returning false lets the RecyclerView still receive and handle the touch.
			return false;
		}
	}
	
	public class PageScrollListener extends RecyclerView.OnScrollListener {
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			PageSnapController.this.totalScrollY += dy;
			PageSnapController.this.totalScrollX += dx;
			
			Logger.logHook("PageViewTAG", "onScrolled() offsetX = "+totalScrollX + "   dx = "+dx);
		}
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				if(orientation == ScrollOrientation.NULL)	return;
				int velocityX = 0;
				int velocityY = 0;

				if (orientation == ScrollOrientation.VERTICAL){
					// A move of more than half a page from the start goes one page in the drag's
					// direction; otherwise both velocities stay 0 and the snap returns to the
					// start page. With 1000 px pages, a 600 px drag gives 1000 and a 400 px drag
					// gives 0.
					boolean willNextPage = Math.abs(totalScrollY - dragStartY) <= recyclerView.getHeight()/2?false:true;
					if(willNextPage){
						velocityY = (totalScrollY-dragStartY)>=0?1000:-1000;
					}
				}else {
					boolean willNextPage = Math.abs(totalScrollX - dragStartX) <= recyclerView.getWidth()/2?false:true;
					if(willNextPage){
						velocityX = (totalScrollX-dragStartX)>=0?1000:-1000;
					}
				}
				// Called directly with the chosen velocity; onFling uses only its sign.
				PageSnapController.this.flingListener.onFling(velocityX, velocityY);
			}
		}
	}
	
	public class PageFlingListener extends RecyclerView.OnFlingListener {
		@Override
		public boolean onFling(int velocityX, int velocityY) {
			if(orientation == ScrollOrientation.NULL)	return false;
			int startValue;
			int endValue;
			// The target counts from the gesture's start page, not the current page, so one
			// gesture moves at most one page. Example: start 2000 px, width 1000 and positive
			// velocity give page 3 and an end value of 3000. Only the lower end is clamped here;
			// the layout manager limits scrolling past the last page.
			int pageStart = getStartPage();
			if(orientation == ScrollOrientation.VERTICAL){
				startValue = totalScrollY;
				if (velocityY < 0) {
					--pageStart;
				}else if (velocityY > 0) {
					++pageStart;
				}
				endValue = pageStart * recyclerView.getHeight();
			}else{
				startValue = totalScrollX;
				if (velocityX < 0) {
					--pageStart;
				}else if (velocityX > 0) {
					++pageStart;
				}
				endValue = pageStart * recyclerView.getWidth();
			}
			if (endValue < 0) {
				endValue = 0;
			}
			// The animator is built once with its listeners and then reused with new values;
			// cancelling first stops any run still in progress.
			if (scrollAnimator == null) {
				scrollAnimator = new ValueAnimator();
				scrollAnimator = ValueAnimator.ofInt(startValue, endValue);
				scrollAnimator.setDuration(300);
				scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int animatedValue = (int) animation.getAnimatedValue();
						if (orientation == ScrollOrientation.VERTICAL) {
							// Each frame scrolls by the gap between the animated value and the
							// running total, which onScrolled advances by the amount actually
							// consumed.
							int dy = animatedValue - totalScrollY;
							recyclerView.scrollBy(0, dy);
						}else{
							int dx = animatedValue - totalScrollX;
							recyclerView.scrollBy(dx, 0);
						}
					}
				});
				scrollAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Reports the page computed from the final total, then moves the start
						// point so the next gesture is measured from the page it snapped to.
						if (pageChangeListener != null) {
							pageChangeListener.onPageSelected(getCurrentPage());
						}
						recyclerView.stopScroll();
						dragStartY = totalScrollY;
						dragStartX = totalScrollX;
					}
				});
			}else {
				scrollAnimator.cancel();
				scrollAnimator.setIntValues(startValue, endValue);
			}
			scrollAnimator.start();
			return true;
		}
	}
	
	
	public void smoothScrollToPage(int in) {
		if (scrollAnimator == null) {
			// With no animator yet, a zero-velocity fling creates one and snaps back to the start
			// page, so the animator can be reused below.
			flingListener.onFling(0, 0);
		}
		if (scrollAnimator != null) {
			int startValue;
			if(orientation == ScrollOrientation.VERTICAL){
				startValue = totalScrollY;
			}else{
				startValue = totalScrollX;
			}
			// The page index in is multiplied by the page size, and nothing clamps the result
			// here.
			int endValue = in * (orientation == ScrollOrientation.VERTICAL?recyclerView.getHeight():recyclerView.getWidth());
			// When already on the page, the animator is not restarted.
			if (startValue != endValue) {
				scrollAnimator.setIntValues(startValue, endValue);
				scrollAnimator.start();
			}
		}
	}
	
	
	
	public interface PageChangeListener {
		void onPageSelected(int currentPage);
	}
	/**
	 * Optional; when it is null, finished snaps report nothing.
	 */
	PageChangeListener pageChangeListener;
	public void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}
}
