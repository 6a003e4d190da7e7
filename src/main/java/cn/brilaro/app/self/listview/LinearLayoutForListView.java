/*
 * Builds every adapter row at once and stacks them in a vertical LinearLayout, without any
 * recycling. Binding happens only inside setAdapter(), so later changes to the adapter show up
 * only after setAdapter() is called again. The click listener must be set before then, because
 * binding copies it onto each row.
 */
package cn.brilaro.app.self.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout filled with every row of an adapter (for lists inside a scroll view).
 * Each row gets the click listener set before setAdapter.
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	private OnClickListener onClickListener;

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Only rows bound after this call get the listener, so set it before setAdapter().
	 */
	public void setOnclickLinstener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	private void bindLinearLayout() {
		// Clearing first makes a repeated setAdapter() replace the rows instead of appending to
		// them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With a null convertView, each row is built new on every bind.
			View row = adapter.getView(i, null, this);
			row.setOnClickListener(onClickListener);
			addView(row, i);
		}
	}
}
