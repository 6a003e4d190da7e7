/*
 * Holds one my FM playing entry: a holder view, title and album texts, a play-state frame with its
 * button and buffering bar, and previous and next buttons. The constructor finds all of them by id
 * from a root inflated with no parent.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.ClickEffectImageView;

/**
 * 类描述 我的FM播放条目
 * <p>
 */
public class MyFmItemHolder implements LayoutHolder {

    public final View holderView;
    public final TextView titleText;
    public final TextView albumText;
    public final FrameLayout playStateLayout;
    public final ClickEffectImageView playStateButton;
    public final ProgressBar bufferingBar;
    public final ClickEffectImageView prevButton;
    public final ClickEffectImageView nextButton;

    private final View rootView;

    public MyFmItemHolder(LayoutInflater inflater, int layoutId) {
        // Each lookup searches only this root. An id missing from the layout leaves its field
        // null, and a view of another type throws ClassCastException at the assignment.
        rootView = inflater.inflate(layoutId, null);
        holderView = rootView.findViewById(R.id.view_holder);
        titleText = rootView.findViewById(R.id.tv_title);
        albumText = rootView.findViewById(R.id.tv_album);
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
