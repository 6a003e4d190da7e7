/*
 * Subscribed-album list that shows as a full page or embedded, chosen by the "isFullPage"
 * argument. Embedded mode skips the swipe wrapper and hides the title. Tapping an album opens
 * JumpProxyActivity with JumpParam code 1, where PurchasedFragment uses 16.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment;

public final class SubscribedFragment extends SubscribedAlbumListFragment {
    private boolean isFullPage;

    public static SubscribedFragment getInstance(boolean isFullPage) {
        SubscribedFragment fragment = new SubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View content) {
        // isFullPage is set here and read later by initTitleView, so this call must come first;
        // missing arguments count as embedded.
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

    void jumpProxyActivity(JumpParam jumpParam) {
        // Builds the same intent as ChannelNavigatorImpl: the JumpParam travels under the
        // "jumpProxy" extra.
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpParam);
        getActivity().startActivity(intent);
    }

    @Override
    protected void startFragment(Album album) {
        JumpParam jumpParam = new JumpParam(1);
        // The numeric album id is stored as a string in the JumpParam.
        jumpParam.albumId = String.valueOf(album.getId());
        jumpProxyActivity(jumpParam);
    }
}
