/*
 * Builds the view tree in show and drops it in dismiss; popupView being non-null is what showing
 * means, so both calls are idempotent. The options (cancelable, selectable, selected index,
 * dismiss listener) are plain fields, read when the view is built or when a tap happens. Taps
 * reach an ActionSheetListener through onItemSelected with the popup as the tag, and the dismiss
 * listener also receives the popup.
 */
package com.jaltalor.platform.ui.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.listener.ActionSheetListener;
import com.jaltalor.platform.ui.widget.listener.OnPopupDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The category picker of a classify page, shown over the page inside a container: a title and
 * the categories in a grid, the current one marked. A tap on a category reports its index and
 * closes the picker; a tap outside the grid closes it when it is cancelable.
 */
public class CategoryPopup {

    /** A category as the picker shows it. */
    public interface CategoryPopupItem {
        String getText();
    }

    private final Activity activity;
    private final FrameLayout container;
    private final String title;
    private final List<CategoryPopupItem> items;
    private final ActionSheetListener listener;
    private OnPopupDismissListener dismissListener;
    private boolean cancelable = true;
    private boolean selectable = true;
    /**
     * -1 marks no category. It is read only when show builds the cells, so changing it while the
     * popup is showing changes nothing on screen until the next show.
     */
    private int selectedIndex = -1;
    /**
     * Non-null exactly while the popup is in the container.
     */
    private View popupView;

    private CategoryPopup(CategoryPopupBuilder builder) {
        this.activity = builder.activity;
        this.container = builder.container;
        this.title = builder.title;
        // A null list becomes an empty one, so the grid is simply empty.
        this.items = builder.items == null ? new ArrayList<CategoryPopupItem>() : builder.items;
        this.listener = builder.listener;
    }

    public void setOnDismissListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Whether the current category is marked. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setSelection(int index) {
        setSelectedIndex(index);
    }

    public boolean isShowing() {
        return popupView != null;
    }

    public void show() {
        if (popupView != null) {
            return;
        }
        popupView = createView();
        // The shade fills the whole container; a null activity or container from the builder fails
        // here or in createView.
        container.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (popupView == null) {
            return;
        }
        container.removeView(popupView);
        // Cleared before the listener runs, so isShowing is already false inside onDismiss and a
        // second dismiss does nothing.
        popupView = null;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private View createView() {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout shade = new FrameLayout(activity);
        shade.setBackgroundColor(0x80000000);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelable is read at tap time, so setCancelable takes effect even while the
                // popup is open.
                if (cancelable) {
                    dismiss();
                }
            }
        });
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes its own taps, so tapping the title or the gaps between cells
        // does not reach the shade and does not close the popup.
        panel.setClickable(true);
        int pad = (int) (12 * density);
        panel.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(activity.getResources().getColor(R.color.jaltalor_item_desc));
            panel.addView(titleView);
        }
        GridLayout grid = new GridLayout(activity);
        // Cells fill four per row, e.g. 10 categories give rows of 4, 4 and 2.
        grid.setColumnCount(4);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView cell = new TextView(activity);
            cell.setText(items.get(i).getText());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            // With selectable false, or selectedIndex -1 or past the end, no cell is marked.
            boolean selected = selectable && i == selectedIndex;
            cell.setTextColor(selected ? activity.getResources().getColor(R.color.jaltalorColorTheme)
                    : activity.getResources().getColor(R.color.jaltalor_item_title));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the item callback, so the dismiss listener hears about
                    // the close before the listener gets the index.
                    dismiss();
                    if (listener != null) {
                        // onItemSelected forwards to onItemClick unless overridden, so either
                        // override receives the index.
                        listener.onItemSelected(CategoryPopup.this, index);
                    }
                }
            });
            grid.addView(cell);
        }
        panel.addView(grid);
        shade.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return shade;
    }

    public static class CategoryPopupBuilder {
        private Activity activity;
        private FrameLayout container;
        private String title;
        private List<CategoryPopupItem> items;
        private ActionSheetListener listener;

        public CategoryPopupBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CategoryPopupBuilder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        public CategoryPopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CategoryPopupBuilder setItems(List<CategoryPopupItem> items) {
            this.items = items;
            return this;
        }

        /** Hears the chosen category. */
        public CategoryPopupBuilder setOnItemSelectedListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Same as setOnItemSelectedListener; the last call of either wins.
         */
        public CategoryPopupBuilder setListener(ActionSheetListener listener) {
            return setOnItemSelectedListener(listener);
        }

        public CategoryPopup build() {
            return new CategoryPopup(this);
        }
    }
}
