/*
 * setActivity may run once for each header build, so an implementer sees it several times for the
 * same view.
 */
package com.jaltalor.platform.presenter.home.widget;

import android.app.Activity;

/**
 * A header view of the home page that needs the activity it is shown in; the header model hands
 * it over on every build.
 */
public interface ActivityBoundView {
    void setActivity(Activity activity);
}
