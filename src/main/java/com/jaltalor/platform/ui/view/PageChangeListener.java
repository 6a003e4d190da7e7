/*
 * Names ViewPager.OnPageChangeListener under a local type without adding any callbacks.
 */
package com.jaltalor.platform.ui.view;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
