/*
 * AlbumListFragment variant that shows as a full page or embedded without the swipe wrapper or
 * title, chosen by the "isFullPage" argument. Tapping an album launches JumpProxyActivity with a
 * JumpParam of code 16 and the album id turned into a string.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album2.AlbumListFragment;

public final class PurchasedFragment extends AlbumListFragment {
    private boolean isFullPage;

    public static PurchasedFragment getInstance(boolean isFullPage) {
        PurchasedFragment fragment = new PurchasedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View content) {
        // isFullPage is set here, so initTitleView relies on attachSwipe having run first; missing
        // arguments count as embedded.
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
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpParam);
        getActivity().startActivity(intent);
    }

    @Override
    protected void startFragment(Album album) {
        JumpParam jumpParam = new JumpParam(16);
        // The numeric album id is converted to a string because JumpParam.albumId holds a string.
        jumpParam.albumId = String.valueOf(album.getId());
        jumpProxyActivity(jumpParam);
    }
}
