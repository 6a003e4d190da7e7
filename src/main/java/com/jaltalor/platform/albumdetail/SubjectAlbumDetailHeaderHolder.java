/*
 * Holds the topic detail header views: the root layout, spacer, cover image, brief intro text,
 * expandable text and expand control. The constructor finds all of them by id from a root inflated
 * with no parent, and getView returns that root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.ui.widget.ExpandableSubjectTextView;

/**
 * 类描述 专题详情信息头部
 * <p>
 */
public class SubjectAlbumDetailHeaderHolder implements LayoutHolder {

    public final RelativeLayout headerRoot;
    public final View spaceView;
    public final RateImageView coverImage;
    public final TextView briefIntroText;
    public final ExpandableSubjectTextView expandableText;
    public final TextView expandButton;

    private final View rootView;

    public SubjectAlbumDetailHeaderHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        headerRoot = rootView.findViewById(R.id.layout_album_detail_header_root);
        spaceView = rootView.findViewById(R.id.view_space);
        coverImage = rootView.findViewById(R.id.iv_img);
        // The lookup order does not matter, because each call only reads the finished hierarchy.
        expandableText = rootView.findViewById(R.id.expandable_text_view);
        briefIntroText = rootView.findViewById(R.id.tv_brief_intro);
        // The view under iv_intro_expand must be a TextView or a subclass, or this assignment
        // throws ClassCastException.
        expandButton = rootView.findViewById(R.id.iv_intro_expand);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
