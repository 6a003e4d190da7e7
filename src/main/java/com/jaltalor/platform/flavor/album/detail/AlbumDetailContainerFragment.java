/*
 * Builds the album detail screen on BoughtAlbumFragment by supplying its own content:
 * createContentFragment delegates to subscribeRxBus, which returns an AlbumDetailContentFragment,
 * and that nested fragment supplies an AlbumTrackListFragment as its track list. newInstance2
 * stores the album id, image and title in the arguments bundle.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.ui.album2.AlbumPayFragment;
import com.jaltalor.platform.ui.album2.BoughtAlbumFragment;

/**
 * 专辑详情二级界面
 */
public class AlbumDetailContainerFragment extends BoughtAlbumFragment {

    /**
     * Returns a new instance on every call, so each createContentFragment call gets its own
     * content fragment.
     */
    protected AlbumPayFragment subscribeRxBus() {
        return new AlbumDetailContentFragment();
    }

    @Override
    protected Fragment createContentFragment() {
        return subscribeRxBus();
    }

    /**
     * @param categoryId 专辑ID
     * @param categoryImg 专辑图片
     * @param title 标题
     */
    public static AlbumDetailContainerFragment newInstance2(String categoryId, String categoryImg, String title) {
        AlbumDetailContainerFragment fragment = new AlbumDetailContainerFragment();
        Bundle bundle = new Bundle();
        // AlbumDetailFragment reads "albumId" and "albumImg" back with exactly these spellings, so
        // renaming a key here breaks that lookup.
        bundle.putString("albumId", categoryId);
        bundle.putString("albumImg", categoryImg);
        bundle.putString("albumTitle", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class AlbumDetailContentFragment extends AlbumPayFragment {
        @Override
        protected Fragment createTrackListFragment() {
            return new AlbumTrackListFragment();
        }
    }
}
