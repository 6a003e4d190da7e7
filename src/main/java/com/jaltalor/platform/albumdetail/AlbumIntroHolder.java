/*
 * Inflates an album intro screen with a shared title bar and resolves its cover, title, author and
 * intro views once into public final fields for the caller to bind.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class AlbumIntroHolder implements LayoutHolder {
    private final View rootView;
    public final LinearLayout introLayout;
    public final CommonTitleView titleView;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView authorText;
    public final TextView introText;

    public AlbumIntroHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        introLayout = rootView.findViewById(R.id.layout_album_detail_intro);
        // This uses the common_title_view id that the other title-bar holders share, so any layout
        // passed here must include that view under that id or titleView stays null.
        titleView = rootView.findViewById(R.id.common_title_view);
        coverImage = rootView.findViewById(R.id.iv_img);
        titleText = rootView.findViewById(R.id.tv_title);
        authorText = rootView.findViewById(R.id.tv_author);
        introText = rootView.findViewById(R.id.tv_intro);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
