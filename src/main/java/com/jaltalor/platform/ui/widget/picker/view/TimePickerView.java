package com.jaltalor.platform.ui.widget.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.picker.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A date picker at the bottom of the screen, limited to a range and opening on a given date.
 * "确定" reports the chosen day.
 */
public class TimePickerView {

    private final Dialog dialog;
    private final DatePicker datePicker;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end) {
        datePicker = new DatePicker(context);
        if (start != null) {
            datePicker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTimeInMillis());
        }
        Calendar shown = date == null ? Calendar.getInstance() : date;
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog = new Dialog(context, R.style.jaltalor_bottom_dialog);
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
                dialog.dismiss();
                Calendar picked = Calendar.getInstance();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onTimeSelect(picked.getTime(), v);
            }
        });
        root.addView(confirm);
        root.addView(datePicker);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
