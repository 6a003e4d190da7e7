/*
 * One confirm callback carrying up to three column indexes and the view that was tapped.
 */
package com.jaltalor.platform.ui.widget.picker.listener;

import android.view.View;

/** The options confirmed in an option picker: the index in each column (0 for unused ones). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
