/*
 * Implements the Flavor factory by returning a new fragment, handler or view for each request,
 * with the concrete class chosen inside each method. None of the methods reads its Activity
 * argument; only createView uses its Context, to build the view. The album openers differ in which
 * detail fragment they create and which arguments they forward, and openAlbumWithSource is the
 * only one that branches on its input. The login handler it hands out is PlayerEntranceImpl, which
 * delegates to the class stored in PlayerPrefs.
 */
package com.jaltalor.platform.flavor.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.flavor.Flavor;
import com.jaltalor.platform.flavor.impl.player.PlayerEntranceImpl;
import com.jaltalor.platform.flavor.album.detail.AlbumDetailContainerFragment;
import com.jaltalor.platform.flavor.album.detail.AlbumDetailFragment;
import com.jaltalor.platform.flavor.album.detail.AlbumDetailFragment2;
import com.jaltalor.platform.flavor.album.detail.ListenListDetailFragment;
import com.jaltalor.platform.flavor.album.detail.SearchResultFragment;
import com.jaltalor.platform.flavor.album.detail.SubjectAudioFragment;
import com.jaltalor.platform.flavor.impl.widget.view.FlavorView;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.fragmentfactory.ActivityFilter;

public class FlavorImpl implements Flavor {

    @Override
    public Fragment openAlbumWithType(Activity context, String id, String title, String type) {
        return AlbumDetailContainerFragment.newInstance2(id, title, type);
    }

    @Override
    public Fragment openAlbum(Activity context, String id) {
        // The second argument is fixed to an empty string; only the id comes from the caller.
        return ListenListDetailFragment.newInstance(id, "");
    }

    @Override
    public Fragment openAlbumWithFlag(Activity context, String id, String title, boolean flag) {
        return SubjectAudioFragment.newInstance(id, title, flag);
    }

    @Override
    public Fragment openAlbumWithSource(Activity context, String id, String type,
                                        String dataJson, String source) {
        // Type "100009" builds the fragment from dataJson alone, so id and source are dropped;
        // every other type, including null, uses id and source and ignores dataJson.
        if("100009".equals(type)) {
            return AlbumDetailFragment2.newInstance(dataJson);
        }
        return AlbumDetailFragment.newInstance(id, source);
    }

    @Override
    public ActivityFilter createLoginHandler() {
        return new PlayerEntranceImpl();
    }

    @Override
    public SearchResultBaseFragment createSearchFragment() {
        return SearchResultFragment.newInstance();
    }

    @Override
    public SearchNoResultFragment createPlayerFragment() {
        return new SearchNoResultFragment();
    }

    @Override
    public View createView(Context context) {
        return new FlavorView(context);
    }

}
