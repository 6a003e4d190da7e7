/*
 * Inflates the given layout with no parent, keeping the root for getView and the frame found under
 * layout_fragment_music_root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.widget.SkinFrameLayout;

public class MusicHolder implements LayoutHolder {

    public final SkinFrameLayout musicRoot;

    private final View rootView;

    public MusicHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        // The cast throws ClassCastException unless the view under that id is a SkinFrameLayout.
        musicRoot = (SkinFrameLayout) rootView.findViewById(R.id.layout_fragment_music_root);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
