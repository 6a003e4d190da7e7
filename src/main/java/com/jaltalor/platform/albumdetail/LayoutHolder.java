/*
 * Common contract that lets callers fetch any holder's inflated root view.
 */
package com.jaltalor.platform.albumdetail;

import android.view.View;

public interface LayoutHolder {

    View getView();

}
