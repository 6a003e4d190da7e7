/*
 * Inflates a layout holding a RichTextView under the tv_h5 id and exposes it along with the
 * detached root; the caller sets the content.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RichTextView;

public class RichTextHolder implements LayoutHolder {
    private final View rootView;
    public final RichTextView richTextView;

    public RichTextHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        richTextView = rootView.findViewById(R.id.tv_h5);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
