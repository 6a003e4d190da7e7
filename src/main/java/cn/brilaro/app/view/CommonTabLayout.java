/*
 * setTabData builds one TextView per CustomTabEntity, each taking an equal share of the width.
 * currentTab alone decides how the tabs look: updateTabStyles repaints every tab's colour,
 * selected state and top icon from it. setCurrentTab changes it without notifying the listener;
 * only taps reach the listener.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon over a title. The current tab shows its selected icon; a tap
 * on another tab selects it and reports onTabSelect, a tap on the current one reports
 * onTabReselect.
 */
public class CommonTabLayout extends LinearLayout {

	private static final int SELECTED_COLOR = 0xFF2BB0F0;
	private static final int UNSELECTED_COLOR = 0xFF666666;

	private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
	private OnTabSelectListener listener;
	/**
	 * Kept across setTabData calls and reset to 0 only when the new data has fewer tabs.
	 */
	private int currentTab;

	public CommonTabLayout(Context context) {
		this(context, null);
	}

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
		tabEntities.clear();
		// The entries are copied into this class's own list, so adding to or removing from the
		// caller's list later does not change the tabs.
		tabEntities.addAll(tabEntitys);
		removeAllViews();
		for (int i = 0; i < tabEntities.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(tabEntities.get(i).getTabTitle());
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentTab != position) {
						setCurrentTab(position);
						if (listener != null) {
							listener.onTabSelect(position);
						}
					} else if (listener != null) {
						listener.onTabReselect(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (currentTab >= tabEntities.size()) {
			currentTab = 0;
		}
		updateTabStyles();
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * There is no range check and no listener call; an index outside the tabs leaves every tab
	 * unselected.
	 */
	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
		updateTabStyles();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public int getTabCount() {
		return tabEntities.size();
	}

	private void updateTabStyles() {
		for (int i = 0; i < getChildCount() && i < tabEntities.size(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean selected = i == currentTab;
			CustomTabEntity entity = tabEntities.get(i);
			tab.setSelected(selected);
			tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
			int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
			// The icon goes in the top slot, above the title; an id of 0 shows no icon.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
	}
}
