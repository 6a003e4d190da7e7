/*
 * Contract for a mode-specific implementation that opens album pages and builds a view, search
 * result and no-result fragments, and an activity filter. FlavorManager picks which implementation
 * is active.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.fragmentfactory.ActivityFilter;

@SuppressWarnings("AlibabaPojoMustOverrideToString")
public interface Flavor {
    /**
     * Implementations may return null; FlavorManager's fallback does so from every method.
     */
    Fragment openAlbum(Activity activity, String id);
    Fragment openAlbumWithType(Activity activity, String id, String type, String tag);
    Fragment openAlbumWithSource(Activity activity, String id, String type, String tag, String source);
    Fragment openAlbumWithFlag(Activity activity, String id, String type, boolean open);

    View createView(Context context);

    SearchResultBaseFragment createSearchFragment();

    SearchNoResultFragment createPlayerFragment();

    ActivityFilter createLoginHandler();
}
