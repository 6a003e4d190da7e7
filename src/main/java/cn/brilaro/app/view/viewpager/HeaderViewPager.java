/*
 * The scroll position of the whole layout is the collapse state: 0 shows the full header and maxY
 * hides all of it except topOffset pixels. onMeasure derives maxY and makes the layout taller by
 * it, onInterceptTouchEvent decides when a vertical drag belongs to the header rather than to the
 * scrollable view, and onTouchEvent feeds the drag into scrollBy, which lands in the clamping
 * scrollTo. setCurrentScrollableView must be kept current, so a pull-down expands only once that
 * view is at its top.
 */
package cn.brilaro.app.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away (down to topOffset) before the
 * current scrollable view below it scrolls; pulling down at the top of that view brings the header
 * back. Each change of the scroll is reported as onScroll(currentY, maxY).
 */
public class HeaderViewPager extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private View scrollableView;
	private OnScrollListener onScrollListener;
	private int topOffset;
	private int maxY;
	/**
	 * Finger position of the last applied move; downY stays at the gesture's start for the slop
	 * test.
	 */
	private float lastY;
	private float downY;
	private final int touchSlop;

	public HeaderViewPager(Context context) {
		this(context, null);
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
		// maxY depends on topOffset and is recomputed only in onMeasure.
		requestLayout();
	}

	public void setCurrentScrollableView(View view) {
		scrollableView = view;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public int getMaxY() {
		return maxY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildCount() > 0 ? getChildAt(0) : null;
		if (header != null) {
			// The header is measured with unlimited height so that its full natural height counts.
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// Example: the parent gives 1000 px, the header measures 300 and topOffset is 100, so
			// maxY is 200 and the layout measures 1200; after scrolling 200 the header shows 100
			// px and the children below still fill the 1000 px window.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean isScrollableAtTop() {
		// With no scrollable view set, it counts as being at its top.
		return scrollableView == null || !scrollableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The slop is measured from ACTION_DOWN, so small jitters never take the gesture away
			// from the child.
			if (Math.abs(dy) > touchSlop) {
				boolean collapse = dy < 0 && getScrollY() < maxY;
				boolean expand = dy > 0 && getScrollY() > 0 && isScrollableAtTop();
				if (collapse || expand) {
					// Resetting lastY here keeps the first scrollBy from jumping by the slop
					// distance.
					lastY = ev.getY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive delta and scrolls the header away; the cast
			// drops the fraction on each move.
			scrollBy(0, (int) (lastY - ev.getY()));
			lastY = ev.getY();
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, scrollBy included, passes here and is clamped to 0..maxY; the listener
		// hears the clamped value even when it did not change.
		int scrollY = Math.max(0, Math.min(maxY, y));
		super.scrollTo(x, scrollY);
		if (onScrollListener != null) {
			onScrollListener.onScroll(scrollY, maxY);
		}
	}
}
