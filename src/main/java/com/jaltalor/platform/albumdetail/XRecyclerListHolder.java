/*
 * Does the same lookup as XRecyclerHolder: an XRecyclerView under the recyclerView id, resolved
 * once. getView returns the detached root for the caller to attach.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class XRecyclerListHolder implements LayoutHolder {
    private final View rootView;
    public final XRecyclerView recyclerView;

    public XRecyclerListHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
