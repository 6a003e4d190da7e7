/*
 * Holds the news page views: a loading layout, an XRecyclerView, and playback controls made up of
 * a play-state frame with its button and buffering bar plus previous and next buttons. All of them
 * are found by id once from a root inflated with no parent, and getView returns that root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.ClickEffectImageView;

public class TopNewsHolder implements LayoutHolder{

    public final LoadingLayout loadingLayout;
    public final XRecyclerView recyclerView;
    public final FrameLayout playStateLayout;
    public final ClickEffectImageView playStateButton;
    public final ProgressBar bufferingBar;
    public final ClickEffectImageView prevButton;
    public final ClickEffectImageView nextButton;

    private final View rootView;

    public TopNewsHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // These five control ids are the same ones MyFmItemHolder reads, so both layouts must
        // define them with matching view types.
        playStateLayout = rootView.findViewById(R.id.layout_play_state);
        playStateButton = rootView.findViewById(R.id.btn_play_state);
        bufferingBar = rootView.findViewById(R.id.pb_buffering);
        prevButton = rootView.findViewById(R.id.btn_prev);
        nextButton = rootView.findViewById(R.id.btn_next);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
