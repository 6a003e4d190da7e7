/*
 * One confirm callback with the chosen date and the tapped view.
 */
package com.jaltalor.platform.ui.widget.picker.listener;

import android.view.View;

import java.util.Date;

/** The date confirmed in a date picker. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
