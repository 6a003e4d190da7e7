/*
 * Adds nothing to PlanSongListAdapter; it only passes the context through its constructor.
 */
package cn.brilaro.app.adapter;

import android.content.Context;

/**
 * The checkable track results of the plan screen's search; the list itself is
 * {@link PlanSongListAdapter}.
 */
public class SearchSongAdapter extends PlanSongListAdapter {

    public SearchSongAdapter(Context context) {
        super(context);
    }
}
