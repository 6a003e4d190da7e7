/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (Android-PullToRefresh),
 * which no registry serves: a pull-to-refresh layout around a plain ListView whose first row is the
 * pull header.
 */
package com.handmark.pulltorefresh.library;

import java.io.Serializable;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // The pull header is the list's first row, as its users count rows (row 0 is no item).
        listView.addHeaderView(new FrameLayout(context), null, false);
        // The header frame stays empty and no footer row is added; the library puts loading views
        // in both.
        return listView;
    }
}
