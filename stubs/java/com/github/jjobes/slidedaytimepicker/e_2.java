/*
 * Stand-in for the obfuscated SlideDayTimePicker of jjobes' SlideDayTimePicker (a modified copy),
 * which no registry serves. Built with the builder a_2; show() opens the picker dialog (c_2) and
 * returns it.
 */
package com.github.jjobes.slidedaytimepicker;

import android.support.v4.app.FragmentManager;

public class e_2 {

    private final FragmentManager fragmentManager;
    private final d_2 listener;
    private final int initialDay;
    private final int initialHour;
    private final int initialMinute;
    private final boolean is24HourTime;
    private final int indicatorColor;
    private final String titleText;

    private e_2(a_2 builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDay = builder.initialDay;
        initialHour = builder.initialHour;
        initialMinute = builder.initialMinute;
        is24HourTime = builder.is24HourTime;
        indicatorColor = builder.indicatorColor;
        titleText = builder.titleText;
    }

    public c_2 show() {
        if (listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDayTimePicker");
        }
        c_2 dialog = c_2.newInstance(listener, initialDay, initialHour, initialMinute, is24HourTime, indicatorColor, titleText);
        dialog.show(fragmentManager, c_2.TAG);
        return dialog;
    }

    public static class a_2 {
        private final FragmentManager fragmentManager;
        private d_2 listener;
        private int initialDay = 1;
        private int initialHour;
        private int initialMinute;
        private boolean is24HourTime = true;
        private int indicatorColor;
        private String titleText;

        public a_2(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public a_2 setListener(d_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 setInitialDay(int day) {
            initialDay = day;
            return this;
        }

        public a_2 setInitialHour(int hour) {
            initialHour = hour;
            return this;
        }

        public a_2 setInitialMinute(int minute) {
            initialMinute = minute;
            return this;
        }

        public a_2 setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public a_2 setIndicatorColor(int color) {
            indicatorColor = color;
            return this;
        }

        public a_2 setTitleText(String title) {
            titleText = title;
            return this;
        }

        public e_2 build() {
            return new e_2(this);
        }
    }
}
