/*
 * Adds nothing to Traceable, so every implementer is also a Traceable.
 */
package com.ximalaya.ting.android.xmtrace.trace;

public interface ExtendedTraceable extends Traceable {
}
