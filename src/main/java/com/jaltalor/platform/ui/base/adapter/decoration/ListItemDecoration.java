/*
 * Draws dividers between the rows of a vertical list by passing the vertical orientation to its
 * DividerItemDecoration base.
 */
package com.jaltalor.platform.ui.base.adapter.decoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The divider of the vertical track and album lists.
 */
public class ListItemDecoration extends DividerItemDecoration {

    public ListItemDecoration(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
    }
}
