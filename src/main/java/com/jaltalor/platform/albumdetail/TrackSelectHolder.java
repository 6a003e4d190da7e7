/*
 * Inflates a track selection screen with a title bar, select-all and sort controls, the track
 * RecyclerView, a selection summary text and a download action. The views are resolved once into
 * public final fields, and the caller does the click handling and list binding.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TrackSelectHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final TextView selectAllText;
    public final TextView sortText;
    public final RecyclerView recyclerView;
    public final TextView selectTrackText;
    public final TextView downloadText;

    public TrackSelectHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        selectAllText = rootView.findViewById(R.id.tv_select_all);
        sortText = rootView.findViewById(R.id.tv_list_sort);
        // The list is typed as plain RecyclerView, so any RecyclerView subclass placed under this
        // id also passes the cast.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        selectTrackText = rootView.findViewById(R.id.tv_select_track);
        downloadText = rootView.findViewById(R.id.tv_download);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
