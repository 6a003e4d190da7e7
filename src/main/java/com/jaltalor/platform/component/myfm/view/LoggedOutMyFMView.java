/*
 * The same card as its parent, but showsTopNews returns true, which switches both the subtitle and
 * the opened page to include top news.
 */
package com.jaltalor.platform.component.myfm.view;

import android.content.Context;

/**
 * The FM card of the home header in the usual settings: the FM page it opens starts with the
 * top-news page, followed by the channels.
 */
public class LoggedOutMyFMView extends LoggedInMyFMView {

    public LoggedOutMyFMView(Context context) {
        super(context);
    }

    @Override
    protected boolean showsTopNews() {
        return true;
    }
}
