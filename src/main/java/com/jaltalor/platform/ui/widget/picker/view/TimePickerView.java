/*
 * Sets the range and opening date on a DatePicker once in the constructor, then puts it in the
 * shared bottom dialog. The dialog's confirm row reads the picker's year, month and day into a
 * Date.
 */
package com.jaltalor.platform.ui.widget.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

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
        // A null date opens on today; month fields are zero-based in both Calendar and DatePicker,
        // so they pass straight through.
        Calendar shown = date == null ? Calendar.getInstance() : date;
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog = PickerView.bottomDialog(context, datePicker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Calendar starts at the current moment and only its date fields are set, so
                // the reported Date keeps the time of day of the confirm tap, e.g. 14:05.
                Calendar picked = Calendar.getInstance();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onTimeSelect(picked.getTime(), v);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
