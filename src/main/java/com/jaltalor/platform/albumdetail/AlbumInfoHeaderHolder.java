/*
 * Inflates a compact album info header and keeps its cover, title, track count and show-album
 * views in public final fields, resolved once at construction.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class AlbumInfoHeaderHolder implements LayoutHolder {
    private final View rootView;
    public final RelativeLayout headerRoot;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView trackCountText;
    public final TextView showAlbumText;

    public AlbumInfoHeaderHolder(LayoutInflater inflater, int resource) {
        // The root is left detached from any parent, and getView returns it for the caller to add.
        // Any id missing from the layout leaves its field null.
        rootView = inflater.inflate(resource, null);
        headerRoot = rootView.findViewById(R.id.layout_album_detail_header_root);
        coverImage = rootView.findViewById(R.id.iv_img);
        titleText = rootView.findViewById(R.id.tv_title);
        trackCountText = rootView.findViewById(R.id.tv_track_count);
        showAlbumText = rootView.findViewById(R.id.tv_show_album);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
