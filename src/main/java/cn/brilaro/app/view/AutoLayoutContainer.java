/*
 * Holds one vertical LinearLayout of horizontal rows. setTagViewList splits the given views across
 * those rows in order and gives each one a click handler; all the handlers share the set of
 * selected positions. setRows and setInitSelectedView must be called before setTagViewList,
 * because it reads them while building. The multi-select flag and the listener are read at each
 * click.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A horizontally scrolling block of tag views in a set number of rows. A tap selects a tag (or
 * toggles it when multiple selection is on) and reports the selected positions.
 */
public class AutoLayoutContainer extends HorizontalScrollView {

	public interface OnSelectListener {
		void onSelect(View view, Set<Integer> selectSet);
	}

	private final LinearLayout rowsLayout;
	private int rows = 1;
	private boolean multipleSelectEnable = true;
	private View initSelectedView;
	private OnSelectListener listener;
	/**
	 * Positions into the list last passed to setTagViewList; cleared on every rebuild.
	 */
	private final Set<Integer> selected = new HashSet<Integer>();

	public AutoLayoutContainer(Context context) {
		this(context, null);
	}

	public AutoLayoutContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(rowsLayout);
	}

	public void setRows(int rows) {
		this.rows = Math.max(1, rows);
	}

	public void setMultipleSelectEnable(boolean enable) {
		multipleSelectEnable = enable;
	}

	public void setInitSelectedView(View view) {
		initSelectedView = view;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void setTagViewList(final List<View> views) {
		rowsLayout.removeAllViews();
		selected.clear();
		LinearLayout[] rowLayouts = new LinearLayout[rows];
		for (int r = 0; r < rows; r++) {
			rowLayouts[r] = new LinearLayout(getContext());
			rowLayouts[r].setOrientation(LinearLayout.HORIZONTAL);
			rowsLayout.addView(rowLayouts[r]);
		}
		// Ceiling division: 7 views in 3 rows gives perRow 3, so the rows hold 3, 3 and 1 views.
		int perRow = (views.size() + rows - 1) / rows;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			View view = views.get(i);
			// A view the caller already marked selected stays selected and is recorded as well.
			if (view == initSelectedView || view.isSelected()) {
				view.setSelected(true);
				selected.add(i);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (multipleSelectEnable) {
						if (!selected.remove(position)) {
							selected.add(position);
						}
					} else {
						// In single mode the old selection is cleared first, so tapping the
						// selected tag again keeps it selected rather than toggling it off.
						for (int s : selected) {
							views.get(s).setSelected(false);
						}
						selected.clear();
						selected.add(position);
					}
					v.setSelected(selected.contains(position));
					if (listener != null) {
						// A copy is passed, so the listener cannot alter the internal set.
						listener.onSelect(v, new HashSet<Integer>(selected));
					}
				}
			});
			// i / perRow picks the row, e.g. view 6 with perRow 3 goes to row 2; min caps the
			// index at the last row.
			rowLayouts[Math.min(rows - 1, perRow == 0 ? 0 : i / perRow)].addView(view);
		}
	}
}
