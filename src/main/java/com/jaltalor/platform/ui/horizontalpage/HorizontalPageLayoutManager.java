/*
 * Lays out a RecyclerView's items as a grid of pages placed side by side horizontally, with
 * rowCount rows by columnCount columns on each page. onLayoutChildren measures every item once and
 * caches its rectangle in unscrolled content coordinates, where page p starts at p times the view
 * width. recycleAndFill then binds only the items whose cached rectangles meet the visible window
 * shifted by scrollOffset. scrollHorizontallyBy limits each scroll to between zero and
 * maxScrollOffset, updates scrollOffset and refills, so a layout pass must run before scrolling
 * can show anything.
 */
package com.jaltalor.platform.ui.horizontalpage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager{
	
	/**
	 * Width and height treated as already used when measuring a child, so each child is measured
	 * against one cell: 3 columns of 100 px cells give usedWidth 200, leaving 100 px.
	 */
	int usedWidth;
	int usedHeight;
	int leftOffset = 0;
	
	
	/**
	 * Largest scrollOffset allowed, the left edge of the last page: (pageCount - 1) times the view
	 * width.
	 */
	int maxScrollOffset = 0;
	
	int lastScrollOffset = 0;
	/**
	 * Pixels scrolled from the left edge of page 0; recycleAndFill subtracts it from the cached
	 * rectangles when placing children.
	 */
	int scrollOffset = 0;
	
	
	/**
	 * Rectangle per adapter position in unscrolled content coordinates; existing Rect objects are
	 * reused across layouts, and the shown code only adds to the array.
	 */
	private SparseArray<Rect> itemRects = new SparseArray<>();
	
	
	int rowCount = 0;
	int columnCount = 0;
	int pageCount = 0;
	int cellWidth = 0;
	int cellHeight = 0;
	int pageSize = 0;
	
	public HorizontalPageLayoutManager(int rowCount, int columnCount) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		// rowCount and columnCount must be positive, because onLayoutChildren and updatePageCount
		// divide by them and by their product.
		this.pageSize = rowCount * columnCount;
	}
	
	private int getContentWidth(){
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}
	
	private int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}
	
	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return null;
	}
	
	@Override
	public int computeHorizontalScrollExtent(RecyclerView.State state) {
		// One page is visible at a time, so the extent is one full width, matching a range of
		// pageCount widths.
		return getWidth();
	}
	
	@Override
	public int computeHorizontalScrollOffset(RecyclerView.State state) {
		return scrollOffset;
	}
	
	@Override
	public int computeHorizontalScrollRange(RecyclerView.State state) {
		// pageCount is recomputed from the state first, so the range follows changes in item count
		// even before the next layout.
		updatePageCount(state);
		return pageCount * getWidth();
	}
	
	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		// scrollOffset is kept, so a reattached view shows the page it left, where the snap
		// controller's totals still are.
		lastScrollOffset = 0;
	}
	
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (getItemCount() == 0) {
			removeAndRecycleAllViews(recycler);
			return;
		}
		// The pre-layout pass for predictive animations is skipped; rectangles are computed only
		// in the real layout pass.
		if (state.isPreLayout()) {
			return;
		}
		// Integer division drops the remainder: 305 px over 3 columns gives 101 px cells and
		// leaves 2 px unused.
		cellWidth = getContentWidth() / columnCount;
		cellHeight = getContentHeight() / rowCount;
		usedWidth = (columnCount - 1) * cellWidth;
		usedHeight = (rowCount - 1) * cellHeight;
		updatePageCount(state);
		// Example: 25 items on 3 by 4 pages gives pageSize 12, pageCount 3 and maxScrollOffset of
		// twice the width.
		maxScrollOffset = (pageCount-1)*getWidth();
		detachAndScrapAttachedViews(recycler);
		int childCount = getItemCount();
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					// Positions run row by row within a page, then page by page: with 2 rows of 4,
					// page 1, row 1, column 2 is 8 + 4 + 2 = 14.
					int adapterPosition = pageIndex * pageSize + i * columnCount + j;
					if (adapterPosition == childCount) {
						// no more items: leave the row and page loops as well
						i = rowCount;
						pageIndex = pageCount;
						break;
					}
					View childView = recycler.getViewForPosition(adapterPosition);
					addView(childView);
					measureChildWithMargins(childView, usedWidth, usedHeight);
					int childViewWidth = getDecoratedMeasuredWidth(childView);
					int childViewHeight = getDecoratedMeasuredHeight(childView);
					Rect rect = itemRects.get(adapterPosition);
					if (rect == null) {
						rect = new Rect();
					}
					// Pages step by the full view width while cells use the padded content width,
					// so each page starts exactly one width further on, which matches
					// maxScrollOffset and the page size used by PageSnapController.
					int left = pageIndex * getWidth() + j * cellWidth;
					int top = i * cellHeight;
					rect.set(left, top, left + childViewWidth, top + childViewHeight);
					itemRects.put(adapterPosition, rect);
				}
			}
			removeAndRecycleAllViews(recycler);
		}
		// Fills the views visible at the current scrollOffset, so a relayout keeps showing the
		// same page.
		recycleAndFill(recycler, state);
	}
	
	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Scraps every child so that recycleAndFill can re-add and place the visible items from
		// itemRects at the new offset.
		detachAndScrapAttachedViews(recycler);
		int willScroll = dx;
		int realScroll;
		
		int rightBoundReached = this.maxScrollOffset;
		// Clamp example: scrollOffset 900, maxScrollOffset 1000 and dx 300 give willScroll 100.
		// The returned amount is the scroll that RecyclerView reports to scroll listeners.
		if(scrollOffset + willScroll >rightBoundReached){
			willScroll = rightBoundReached - scrollOffset;
		}else if(scrollOffset + willScroll <0){
			willScroll = (0 - scrollOffset);
		}
		scrollOffset +=willScroll;
		realScroll = willScroll;
		
		offsetChildrenHorizontal(-realScroll);
		recycleAndFill(recycler,state);
		return realScroll;
	}
	
	@Override
	public boolean canScrollHorizontally() {
		return true;
	}

	
	private void updatePageCount(RecyclerView.State state){
		// Ceiling division: 25 items at 12 per page give 2 + 1 = 3 pages, and 24 items give
		// exactly 2.
		pageCount = (state.getItemCount() / pageSize) + (state.getItemCount()%pageSize==0?0:1);
	}

	private void recycleAndFill(RecyclerView.Recycler recycler,RecyclerView.State state){
		if (state.isPreLayout()) {
			return;
		}
		// Visible window in content coordinates: the padded area moved right by scrollOffset.
		Rect displayRect = new Rect(
				getPaddingLeft()+scrollOffset,
				getPaddingTop(),
				getWidth()-getPaddingLeft()-getPaddingRight()+scrollOffset,
				getHeight()-getPaddingTop()-getPaddingBottom()
		);
		Rect childRect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			childRect.left = getDecoratedLeft(child);
			childRect.top = getDecoratedTop(child);
			childRect.right = getDecoratedRight(child);
			childRect.bottom = getDecoratedBottom(child);

			if(!Rect.intersects(displayRect , childRect)){
				removeAndRecycleView(child, recycler);
			}
		}
		// Scans every adapter position, so itemRects must already hold a rectangle for each one,
		// which onLayoutChildren supplies.
		for (int i = 0; i < getItemCount(); i++) {
			if(Rect.intersects(displayRect, itemRects.get(i))){
				View scrap = recycler.getViewForPosition(i);
				addView(scrap);

				// Each child is measured against one cell, but it is placed at the cached
				// rectangle from the last layout, moved left by scrollOffset into view
				// coordinates.
				measureChildWithMargins(scrap, usedWidth, usedHeight);
				Rect rect = itemRects.get(i);
				//将这个item布局出来
				layoutDecorated(scrap,
						rect.left-scrollOffset,
						rect.top,
						rect.right-scrollOffset,
						rect.bottom);
			}
		}
	}
}
