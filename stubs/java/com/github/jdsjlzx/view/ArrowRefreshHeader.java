/*
 * Stand-in for com.github.jdsjlzx.view.ArrowRefreshHeader (jdsjlzx/LRecyclerView), which no registry
 * serves: the header shown while a pull to refresh runs.
 */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ArrowRefreshHeader extends LinearLayout {
    public ArrowRefreshHeader(Context context) {
        super(context);
    }
}
