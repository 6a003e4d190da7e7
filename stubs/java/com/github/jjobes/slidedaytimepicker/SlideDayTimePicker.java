/*
 * Stand-in for SlideDayTimePicker of jjobes' SlideDayTimePicker (a modified copy of his
 * SlideDateTimePicker), which no registry serves. Built with its Builder; show() opens the picker
 * dialog (SlideDayTimeDialogFragment) and returns it.
 */
package com.github.jjobes.slidedaytimepicker;

import android.support.v4.app.FragmentManager;

public class SlideDayTimePicker {

    private final FragmentManager fragmentManager;
    private final SlideDayTimeListener listener;
    private final int initialDay;
    private final int initialHour;
    private final int initialMinute;
    private final boolean is24HourTime;
    private final int indicatorColor;
    private final String titleText;

    private SlideDayTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDay = builder.initialDay;
        initialHour = builder.initialHour;
        initialMinute = builder.initialMinute;
        is24HourTime = builder.is24HourTime;
        indicatorColor = builder.indicatorColor;
        titleText = builder.titleText;
    }

    public SlideDayTimeDialogFragment show() {
        if (listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDayTimePicker");
        }
        SlideDayTimeDialogFragment dialog = SlideDayTimeDialogFragment.newInstance(listener, initialDay, initialHour, initialMinute, is24HourTime, indicatorColor, titleText);
        dialog.show(fragmentManager, SlideDayTimeDialogFragment.TAG);
        return dialog;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDayTimeListener listener;
        private int initialDay = 1;
        private int initialHour;
        private int initialMinute;
        private boolean is24HourTime = true;
        private int indicatorColor;
        private String titleText;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDayTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDay(int day) {
            initialDay = day;
            return this;
        }

        public Builder setInitialHour(int hour) {
            initialHour = hour;
            return this;
        }

        public Builder setInitialMinute(int minute) {
            initialMinute = minute;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setIndicatorColor(int color) {
            indicatorColor = color;
            return this;
        }

        public Builder setTitleText(String title) {
            titleText = title;
            return this;
        }

        public SlideDayTimePicker build() {
            return new SlideDayTimePicker(this);
        }
    }
}
