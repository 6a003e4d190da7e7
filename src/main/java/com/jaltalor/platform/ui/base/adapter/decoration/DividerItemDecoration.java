/*
 * Leaves a gap of size pixels after every row except the last (or every column, for HORIZONTAL)
 * and paints it in the divider colour. getItemOffsets makes the space, and onDraw fills it for the
 * children currently laid out. Both skip the same rows, so no line is drawn where no space was
 * left.
 */
package com.jaltalor.platform.ui.base.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.R;

/**
 * A thin line between the rows (VERTICAL) or columns (HORIZONTAL) of a list; none after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // At least one pixel: a dimension that resolves to 0 still gives a 1 px line.
        this.size = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.jaltalor_divider_height));
        paint.setColor(context.getResources().getColor(R.color.jaltalor_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items, positions 0 to 3 get a gap while 4 and the unknown position -1 get none.
        // With an empty or missing adapter, count - 1 is -1, so every row is skipped.
        if (position < 0 || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Any orientation other than VERTICAL is treated as horizontal and gets a gap on the
            // right.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only attached children are visited, so the lines cover just the visible rows.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line fills the gap below the child and spans the list's width inside its
                // left and right padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
