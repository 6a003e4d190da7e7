/*
 * Stand-in for SlideDayTimeListener of jjobes' SlideDayTimePicker (a modified copy of his
 * SlideDateTimePicker), which no registry serves: receives the chosen day, hour and minute, or the
 * cancel.
 */
package com.github.jjobes.slidedaytimepicker;

public abstract class SlideDayTimeListener {
    public abstract void onDayTimeSet(int day, int hour, int minute);

    public void onDayTimeCancel() {
    }
}
