/*
 * Recent-play list that shows as a full page or embedded, chosen by the "isFullPage" argument;
 * embedded mode skips the swipe wrapper and hides the title view.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.View;


public final class RecentPlayFragment extends com.jaltalor.platform.ui.subject2.RecentPlayFragment {
    private boolean isFullPage;

    public static RecentPlayFragment getInstance(boolean isFullPage) {
        RecentPlayFragment fragment = new RecentPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View content) {
        // Sets isFullPage, which initTitleView reads, so this must run before it; missing
        // arguments mean embedded.
        isFullPage = null != getArguments() && getArguments().getBoolean("isFullPage");
        return isFullPage ? super.attachSwipe(content) : content;
    }

    @Override
    protected void initTitleView() {
        if (isFullPage)
            super.initTitleView();
        else
            bindingView.titleView.setVisibility(View.GONE);
    }
}
