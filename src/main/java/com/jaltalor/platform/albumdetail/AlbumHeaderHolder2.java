/*
 * Inflates one album detail header layout and keeps direct references to its root container,
 * spacer, cover image, expandable intro text, brief intro text and expand button so callers can
 * fill them in; getView hands the inflated root to whatever consumes the LayoutHolder.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.ui.widget.ExpandableSubjectTextView;

/**
 * 专辑详情头部
 */
public class AlbumHeaderHolder2 implements LayoutHolder {

    private final View rootView;
    public final LinearLayout headerRoot;
    public final View spaceView;
    public final RateImageView coverImage;
    public final ExpandableSubjectTextView expandableText;
    public final TextView briefText;
    public final TextView expandButton;

    public AlbumHeaderHolder2(LayoutInflater inflater, int layoutRes) {
        // Inflated with a null parent, so the layout's root gets no LayoutParams here; whoever
        // adds the view supplies them.
        rootView = inflater.inflate(layoutRes, null);

        headerRoot = rootView.findViewById(R.id.layout_album_detail_header_root);
        spaceView = rootView.findViewById(R.id.view_space);
        coverImage = rootView.findViewById(R.id.iv_img);
        expandableText = rootView.findViewById(R.id.expandable_text_view);
        briefText = rootView.findViewById(R.id.tv_brief_intro);
        expandButton = rootView.findViewById(R.id.iv_intro_expand);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
