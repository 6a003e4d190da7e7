/*
 * Empty initialization hook: calling init has no effect, and ctx is unused.
 */
package com.jaltalor.platform.login2;

import android.content.Context;

public class PlatformInit {
    public static void init(Context ctx) {
        // Nothing to initialize.
    }
}
