/*
 * Returns an Object for a numbered parameter; implementations define what each index maps to.
 */
package com.ximalaya.ting.android.xmtrace.provider;

public interface ValueProvider {

    Object valueAt(int parameterInex);
}
