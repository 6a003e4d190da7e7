/*
 * Inflates a logout screen and resolves its title bar and logout button once, leaving click
 * handling to the caller.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class LogoutHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final Button logoutButton;

    public LogoutHolder(LayoutInflater inflater, int resource) {
        // The root is not attached here; the caller adds getView's result to its own container.
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        logoutButton = rootView.findViewById(R.id.btn_logout);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
