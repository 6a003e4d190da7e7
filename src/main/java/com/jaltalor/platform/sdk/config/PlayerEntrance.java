/*
 * An abstract hook with one method and no state, so any subclass that has a public no-argument
 * constructor can stand in.
 */
package com.jaltalor.platform.sdk.config;

import android.app.Activity;

/**
 * What a host sets to handle taps on the player entrance itself (by class, made with its public
 * no-argument constructor); true when it handled the tap.
 */
public abstract class PlayerEntrance {
    public abstract boolean onPlayerEntranceClick(Activity activity);
}
