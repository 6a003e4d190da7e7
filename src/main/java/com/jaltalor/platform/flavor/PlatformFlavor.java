/*
 * Flavor used in Data mode. Each album open builds an AlbumCore from an id and a type chosen by
 * which method was called. It passes that AlbumCore with the activity to
 * PlayEntranceHolder.notifyAlbumDetailStart and returns a fresh placeholder. The view and search
 * factories return concrete widgets. The login handler reports every activity it is given as a
 * play-entrance click.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.flavor.impl.widget.view.FlavorView;
import com.jaltalor.platform.flavor.search.SearchResultFragment;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlayEntranceHolder;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.fragmentfactory.ActivityFilter;

/**
 * Flavor that forwards album opens to PlayEntranceHolder and hands back a new placeholder
 * fragment instead of a real page.
 */
public class PlatformFlavor implements Flavor {

    @Override
    public Fragment openAlbum(Activity activity, String id) {
        // A plain open maps to TRACK_LISTEN_LIST.
        PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore(id, AlbumCore.Type.TRACK_LISTEN_LIST));
        return new PlaceholderFragment();
    }

    @Override
    public Fragment openAlbumWithType(Activity activity, String id, String type, String tag) {
        // type and tag are not read; the album always goes out as ALBUM_PAY.
        PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore(id, AlbumCore.Type.ALBUM_PAY));
        return new PlaceholderFragment();
    }

    /**
     * For type "100009" the tag, not the id, is passed as the album key, with type XIAOYA_ALBUM.
     */
    @Override
    public Fragment openAlbumWithSource(Activity activity, String id, String type, String tag, String source) {
        // The constant is on the left, so a null type takes the else branch instead of throwing.
        // Example: type "100009", id "5", tag "7" sends key "7".
        if ("100009".equals(type)) {
            PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore(tag, AlbumCore.Type.XIAOYA_ALBUM));
        } else {
            // Any other type, including null, sends the id as ALBUM; source is not used in either
            // branch.
            PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore(id, AlbumCore.Type.ALBUM));
        }
        return new PlaceholderFragment();
    }

    @Override
    public Fragment openAlbumWithFlag(Activity activity, String id, String type, boolean open) {
        // type and open are not read; the id always goes out as SUBJECT.
        PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore(id, AlbumCore.Type.SUBJECT));
        return new PlaceholderFragment();
    }

    @Override
    public View createView(Context context) {
        return new FlavorView(context);
    }

    @Override
    public SearchResultBaseFragment createSearchFragment() {
        return new SearchResultFragment();
    }

    @Override
    public SearchNoResultFragment createPlayerFragment() {
        return new SearchNoResultFragment();
    }

    @Override
    public ActivityFilter createLoginHandler() {
        // Fires the click notification, then returns true, so every activity passed in matches.
        return new ActivityFilter() {
            @Override
            public boolean matches(Activity activity) {
                PlayEntranceHolder.notifyPlayEntranceClick(activity);
                return true;
            }
        };
    }


    /**
     * Returned by every album open, so callers always get a non-null fragment to show.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class PlaceholderFragment extends Fragment {
        /**
         * 空白占位的文本显示帧
         */
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Built in code rather than inflated, so no layout resource is needed and the
            // container is left untouched.
            TextView textView = new TextView(getContext());

            textView.setBackgroundColor(Color.GRAY);
            textView.setTextColor(Color.RED);
            // 20 is in scaled pixels, the unit setTextSize(float) uses by default.
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER);
            textView.setText("Data Mode PlaceHolder.");

            return textView;
        }
    }
}
