/*
 * Answers the ActivityFilter check by creating an instance of the PlayerEntrance class held in
 * PlayerPrefs and returning what its onPlayerEntranceClick reports for the activity; with no class
 * set the answer is false.
 */
package com.jaltalor.platform.flavor.impl.player;

import android.app.Activity;

import com.jaltalor.platform.sdk.config.PlayerEntrance;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.fragmentfactory.ActivityFilter;

public class PlayerEntranceImpl implements ActivityFilter {

    @Override
    public boolean matches(Activity activity) {
        PlayerPrefs prefs = PlayerPrefs.getInstance();
        Class<?> clazz = prefs.getPlayerEntrance2();
        Logger.logHook("PlayerEntranceImpl onPlayerEntranceClick()", activity, clazz);
        if (clazz == null) {
            return false;
        }
        // A fresh instance is made on every call through the public no-argument constructor; a
        // missing constructor, a failing constructor, a class that is not a PlayerEntrance or an
        // exception thrown by the callback all end in false.
        try {
            return ((PlayerEntrance) clazz.getConstructor().newInstance())
                    .onPlayerEntranceClick(activity);
        } catch (Exception e) {
            Logger.logDebug("PlayerEntranceImpl", "onPlayerEntranceClick()",
                    activity);
            return false;
        }
    }

}
