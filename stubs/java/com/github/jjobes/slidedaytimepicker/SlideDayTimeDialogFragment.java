/*
 * Stand-in for SlideDayTimeDialogFragment of jjobes' SlideDayTimePicker (a modified copy of his
 * SlideDateTimePicker), which no registry serves: a dialog with a day (1..7), hour and minute
 * picker; OK reports the three values, Cancel or dismissing reports a cancel.
 */
package com.github.jjobes.slidedaytimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class SlideDayTimeDialogFragment extends DialogFragment {

    static final String TAG = "tagSlideDayTimeDialogFragment";

    private SlideDayTimeListener listener;
    private int day;
    private int hour;
    private int minute;
    private boolean is24HourTime;
    private int indicatorColor;
    private String titleText;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private boolean reported;

    public SlideDayTimeDialogFragment() {
    }

    static SlideDayTimeDialogFragment newInstance(SlideDayTimeListener listener, int day, int hour, int minute, boolean is24HourTime, int indicatorColor, String titleText) {
        SlideDayTimeDialogFragment dialog = new SlideDayTimeDialogFragment();
        dialog.listener = listener;
        dialog.day = day;
        dialog.hour = hour;
        dialog.minute = minute;
        dialog.is24HourTime = is24HourTime;
        dialog.indicatorColor = indicatorColor;
        dialog.titleText = titleText;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        dayPicker = picker(1, 7, day);
        hourPicker = picker(0, 23, hour);
        minutePicker = picker(0, 59, minute);
        row.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return new AlertDialog.Builder(getActivity())
                .setTitle(titleText)
                .setView(row)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    reported = true;
                    listener.onDayTimeSet(dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> cancelOnce())
                .create();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    private void cancelOnce() {
        if (!reported) {
            reported = true;
            listener.onDayTimeCancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelOnce();
    }
}
