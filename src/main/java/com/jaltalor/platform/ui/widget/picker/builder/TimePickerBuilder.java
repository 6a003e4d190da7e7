/*
 * Collects the listener, opening date and range, and passes them to a new TimePickerView on build.
 * Only setDate and setRangeDate store anything, and every setter returns this for chaining.
 */
package com.jaltalor.platform.ui.widget.picker.builder;

import android.content.Context;

import com.jaltalor.platform.ui.widget.picker.listener.OnTimeSelectListener;
import com.jaltalor.platform.ui.widget.picker.view.TimePickerView;

import java.util.Calendar;

/**
 * Makes a date picker: the date it opens on and the range of dates. The column, label and centre
 * label settings are taken as given; the picker always shows year, month and day.
 */
public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    /**
     * Null until set, in which case the picker opens on the current date.
     */
    private Calendar date;
    private Calendar start;
    /**
     * start and end may each stay null, leaving that side of the range open.
     */
    private Calendar end;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    public TimePickerBuilder setColumnFlags(boolean[] flags) {
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerBuilder setCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * The Calendars are kept as given and read when build runs, so changing them before build
     * changes the picker.
     */
    public TimePickerBuilder setRangeDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, date, start, end);
    }
}
