/*
 * Inflates a base title bar layout and keeps its container, background image and title view in
 * public final fields for the caller to style.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleBarHolder implements LayoutHolder {
    private final View rootView;
    public final RelativeLayout titleBarLayout;
    public final ImageView titleBackground;
    public final CommonTitleView titleView;

    public TitleBarHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleBarLayout = rootView.findViewById(R.id.rl_base_titlebar);
        titleBackground = rootView.findViewById(R.id.iv_base_titlebar_bg);
        // The title id here is tb_base_title, not common_title_view, so this holder finds no title
        // in layouts built for the other title holders.
        titleView = rootView.findViewById(R.id.tb_base_title);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
