/*
 * Inflates a list screen built around a HeaderRecyclerView with separate title, footer and
 * loading-space containers. Each one is kept in a public final field that is resolved once in the
 * constructor.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;

public class HeaderRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final FrameLayout rootLayout;
    public final HeaderRecyclerView headerRecyclerView;
    public final RelativeLayout titleContainer;
    public final FrameLayout footerContainer;
    public final FrameLayout loadingSpaceContainer;

    public HeaderRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        // findViewById also matches the view it is called on, so rootLayout may be the same object
        // getView returns if the layout root carries this id.
        rootLayout = rootView.findViewById(R.id.rl_root);
        headerRecyclerView = rootView.findViewById(R.id.base_header_recycler_view);
        titleContainer = rootView.findViewById(R.id.title_container);
        footerContainer = rootView.findViewById(R.id.layout_footer_opt);
        loadingSpaceContainer = rootView.findViewById(R.id.layout_loading_space);
    }

    @Override
    public View getView() {
        return rootView;
    }

}
