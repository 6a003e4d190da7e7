/*
 * A DatePickerDialog whose latest selectable date is set to the current time whenever myShow opens
 * it.
 */
package cn.brilaro.app.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker for a baby's birthday; dates after today cannot be picked.
 */
public class BirthdayPickerDialog extends DatePickerDialog {

	public BirthdayPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
	}

	/** Shows the dialog with today as the latest date. */
	public void myShow() {
		// Recomputed on each show, so a dialog kept across midnight still caps at today.
		getDatePicker().setMaxDate(System.currentTimeMillis());
		show();
	}
}
