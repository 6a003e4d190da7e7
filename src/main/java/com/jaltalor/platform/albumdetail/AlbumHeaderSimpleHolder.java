/*
 * Inflates a header layout and binds the same views as AlbumHeaderHolder except pushAllText, so it
 * works with a layout that lacks that id. Every lookup happens once in the constructor into public
 * final fields. getView hands back the unattached root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.ShadowFrameLayout;

public class AlbumHeaderSimpleHolder implements LayoutHolder {
    private final View rootView;
    public final RelativeLayout headerRoot;
    public final View leftTagImage;
    public final ShadowFrameLayout imageLayout;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView announcerText;
    public final TextView playCountText;
    public final TextView briefIntroText;
    public final LinearLayout channelLayout;
    public final TextView episodeCountText;
    public final TextView orderText;

    public AlbumHeaderSimpleHolder(LayoutInflater inflater, int resource) {
        // Because the parent is null, the caller must attach the returned root, and the root's
        // layout_ attributes stay unapplied until then.
        rootView = inflater.inflate(resource, null);
        // Lookups go by id across the whole tree, and a missing id yields a null field rather than
        // an error.
        headerRoot = rootView.findViewById(R.id.layout_album_detail_header_root);
        leftTagImage = rootView.findViewById(R.id.tag_img_left);
        imageLayout = rootView.findViewById(R.id.layout_img);
        coverImage = rootView.findViewById(R.id.iv_img);
        titleText = rootView.findViewById(R.id.tv_title);
        announcerText = rootView.findViewById(R.id.tv_announcer);
        playCountText = rootView.findViewById(R.id.tv_play_count);
        briefIntroText = rootView.findViewById(R.id.tv_brief_intro);
        channelLayout = rootView.findViewById(R.id.layout_channel);
        episodeCountText = rootView.findViewById(R.id.tv_episode_count);
        orderText = rootView.findViewById(R.id.tv_order);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
