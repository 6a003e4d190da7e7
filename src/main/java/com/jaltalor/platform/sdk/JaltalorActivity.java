/*
 * Implemented by host activities, which reach their fragment stack only through the returned
 * helper.
 */
package com.jaltalor.platform.sdk;

/**
 * An activity that hosts the platform's pages in its own fragment stack, through its helper.
 */
public interface JaltalorActivity {
    JaltalorActivityHelper getJaltalorActivityHelper();
}
