/*
 * Declares one predicate deciding whether a given Activity passes a filter.
 */
package com.jaltalor.platform.fragmentfactory;

import android.app.Activity;

/**
 * Activity 过滤器.
 */
public interface ActivityFilter {

    boolean matches(Activity activity);
}
