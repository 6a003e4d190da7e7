/*
 * Inflates a screen with a common title bar and a FrameLayout loading container, both resolved
 * once by id. The caller puts its own views into loadingContainer and attaches getView's root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleLoadingHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final FrameLayout loadingContainer;

    public TitleLoadingHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        loadingContainer = rootView.findViewById(R.id.layout_loading_root);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
