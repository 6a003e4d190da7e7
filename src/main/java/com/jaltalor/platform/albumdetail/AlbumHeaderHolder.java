/*
 * Inflates an album header layout and keeps its cover, text and action views in public final
 * fields for a caller to fill in. The lookups run once in the constructor, so the fields stay tied
 * to that first inflated tree. getView returns that same root for attaching.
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

public class AlbumHeaderHolder implements LayoutHolder {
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
    public final TextView pushAllText;
    public final TextView orderText;

    public AlbumHeaderHolder(LayoutInflater inflater, int resource) {
        // No parent is given, so the root is detached and its XML layout_ attributes are not
        // applied until a container adopts it.
        rootView = inflater.inflate(resource, null);
        // An id missing from the inflated layout leaves its field null, and a view of the wrong
        // type throws ClassCastException at the assignment.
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
        pushAllText = rootView.findViewById(R.id.tv_push_all);
        orderText = rootView.findViewById(R.id.tv_order);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
