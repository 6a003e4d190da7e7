/*
 * Declares no methods; implementing it only tags a type as Traceable.
 */
package com.ximalaya.ting.android.xmtrace.trace;

public interface Traceable {

}
