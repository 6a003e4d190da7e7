/*
 * Inflates a screen holding a common title bar and a FrameLayout content slot, both found once by
 * id. The caller fills contentLayout and attaches the root returned by getView.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleContentHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final FrameLayout contentLayout;

    public TitleContentHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        contentLayout = rootView.findViewById(R.id.layout_fragment_content);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
