/*
 * Holds the topic loading page. The constructor inflates the given layout with no parent and finds
 * its title view and loading frame by id once, and getView returns the detached root for the
 * caller to attach.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述  专题数据加载中界面
 * <p>
 */
public class SubjectLoadingHolder implements LayoutHolder {

    public final CommonTitleView titleView;
    public final FrameLayout loadingRoot;

    private final View rootView;

    public SubjectLoadingHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        loadingRoot = rootView.findViewById(R.id.layout_loading_root);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
