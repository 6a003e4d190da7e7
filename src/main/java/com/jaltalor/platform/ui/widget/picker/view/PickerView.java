/*
 * Two NumberPickers sit side by side in a bottom dialog, and the second is hidden unless linked
 * options are set. fill turns a list into a picker's labels. setLinkedOptions keeps the per-option
 * lists and refills the second column whenever the first changes. The confirm row reports the
 * first value and, if shown, the second. bottomDialog is also used by TimePickerView.
 */
package com.jaltalor.platform.ui.widget.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one option from a list, or of two linked options (e.g. a province and one of its
 * cities), at the bottom of the screen. Options show as their toString(). "确定" reports the
 * chosen indexes to the listener.
 */
public class PickerView {

    private final Context context;
    private final NumberPicker first;
    private final NumberPicker second;
    private final Dialog dialog;
    /**
     * Null until setLinkedOptions; entry i holds the second-column options for first-column option
     * i.
     */
    private List<? extends List<?>> linked;

    public PickerView(Context context, final OnOptionsSelectListener listener) {
        this.context = context;
        first = new NumberPicker(context);
        second = new NumberPicker(context);
        second.setVisibility(View.GONE);
        dialog = bottomDialog(context, createView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second index is 0 while its column is hidden, and the third is always 0
                // since there is no third column.
                listener.onOptionsSelect(first.getValue(), second.getVisibility() == View.VISIBLE ? second.getValue() : 0, 0, v);
            }
        });
    }

    /** A dialog at the bottom of the screen: a "确定" row that dismisses it and runs onConfirm, then content. */
    static Dialog bottomDialog(Context context, View content, final View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(context, R.style.jaltalor_bottom_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(context.getResources().getColor(R.color.jaltalorColorTheme));
        confirm.setGravity(Gravity.RIGHT);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onConfirm runs, so the listener sees it already
                // closing.
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        root.addView(confirm);
        root.addView(content);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private View createView() {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.addView(first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return columns;
    }

    private static void fill(NumberPicker picker, List<?> options) {
        // At least one label is made, so an empty list gives a single blank row whose index 0 is
        // then reported on confirm; with [A, B, C] the range is 0 to 2.
        String[] labels = new String[Math.max(1, options.size())];
        labels[0] = "";
        for (int i = 0; i < options.size(); i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        // Old labels are cleared before the range changes, so the picker never pairs a new range
        // with a label array of the old length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
    }

    public void setOptions(List<?> options) {
        fill(first, options);
        second.setVisibility(View.GONE);
    }

    /** Two columns; the second shows the options that belong to the option chosen in the first. */
    public void setLinkedOptions(List<?> firstOptions, List<? extends List<?>> secondOptions) {
        fill(first, firstOptions);
        this.linked = secondOptions;
        second.setVisibility(View.VISIBLE);
        // The second column starts with the options that belong to first option 0.
        fill(second, linkedAt(0));
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each move of the first column refills the second and returns it to its first
                // entry, so the second index always refers to the current first option's list.
                fill(second, linkedAt(newVal));
                second.setValue(0);
            }
        });
    }

    private List<?> linkedAt(int index) {
        // A missing list, or an index past its end, gives an empty list and so a single blank row.
        // For example, with two first options but only one list, option 1 shows a blank second
        // column.
        return linked != null && index < linked.size() ? linked.get(index) : new ArrayList<>();
    }

    public void setSelectedIndex(int index) {
        // Indexes outside the first column's range are ignored.
        if (index >= first.getMinValue() && index <= first.getMaxValue()) {
            // setValue from code does not fire the value-change listener, so the second column is
            // refilled here by hand.
            first.setValue(index);
            if (second.getVisibility() == View.VISIBLE) {
                fill(second, linkedAt(index));
                second.setValue(0);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
