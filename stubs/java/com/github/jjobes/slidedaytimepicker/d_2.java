/*
 * Stand-in for the obfuscated SlideDayTimeListener of jjobes' SlideDayTimePicker (a modified copy),
 * which no registry serves: receives the chosen day, hour and minute, or the cancel.
 */
package com.github.jjobes.slidedaytimepicker;

public abstract class d_2 {
    public abstract void onDayTimeSet(int day, int hour, int minute);

    public void onDayTimeCancel() {
    }
}
