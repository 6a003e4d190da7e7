/*
 * Keeps one Flavor that matches the current SDK mode and replaces it when the mode changes.
 * getInstance re-resolves on every call. resolveFlavor compares the cached mode with
 * JaltalorPlatform.getSdkMode and returns the cached flavor when they match. Otherwise it builds
 * FlavorImpl for Push, PlatformFlavor for Data and a NullFlavor for any other mode. A Flavor a
 * caller has already kept is not replaced when the mode later changes.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.flavor.impl.FlavorImpl;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.fragmentfactory.ActivityFilter;

public class FlavorManager {
    private Flavor flavor;
    /**
     * Mode the cached flavor was built for; it starts null and is updated on each rebuild.
     */
    private JaltalorPlatform.SDKMode sdkMode;

    private FlavorManager() {
    }

    public static Flavor getInstance() {
        // Stored back on every call, so the field holds whichever flavor resolveFlavor returned,
        // whether cached or new.
        SingletonHolder.instance.flavor = SingletonHolder.instance.resolveFlavor();
        return SingletonHolder.instance.flavor;
    }

    @NonNull
    private final Flavor resolveFlavor() {
        // Same mode as the last build: the cached flavor is reused, so repeated calls in Data mode
        // return one PlatformFlavor.
        if (sdkMode == JaltalorPlatform.getSdkMode())
            return flavor;
        if (JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Push) {
            sdkMode = JaltalorPlatform.SDKMode.Push;
            return new FlavorImpl();
        } else if (JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Data) {
            sdkMode = JaltalorPlatform.SDKMode.Data;
            return new PlatformFlavor();
        } else {
            // Records the unrecognized mode as well, so later calls in that mode reuse the same
            // NullFlavor.
            sdkMode = JaltalorPlatform.getSdkMode();
            return new NullFlavor();
        }
    }

    /**
     * Fallback for modes with no implementation; every method returns null, so callers must handle
     * null results.
     */
    private class NullFlavor implements Flavor {
        @Override
        public Fragment openAlbum(Activity activity, String id) {
            return null;
        }

        @Override
        public Fragment openAlbumWithType(Activity activity, String id, String type, String tag) {
            return null;
        }

        @Override
        public Fragment openAlbumWithSource(Activity activity, String id, String type, String tag, String source) {
            return null;
        }

        @Override
        public Fragment openAlbumWithFlag(Activity activity, String id, String type, boolean open) {
            return null;
        }

        @Override
        public View createView(Context context) {
            return null;
        }

        @Override
        public SearchResultBaseFragment createSearchFragment() {
            return null;
        }

        @Override
        public SearchNoResultFragment createPlayerFragment() {
            return null;
        }

        @Override
        public ActivityFilter createLoginHandler() {
            return null;
        }
    }

    /**
     * The instance is created when this holder class is first initialized, on the first call to
     * getInstance.
     */
    private static class SingletonHolder {
        private static FlavorManager instance = new FlavorManager();
    }
}
