/*
 * Receives the result of loading a Playable; subclasses must handle success, while failure by
 * default only logs a warning with the exception.
 */
package com.jaltalor.platform.player.audio.core;

import android.support.annotation.Keep;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Logger;

@Keep
public abstract class PlayableCallback {
    public abstract void onSuccess(Playable playable);

    public void onFailure(Exception e) {
        Logger.logWarnAll("FxPlayerManager", "PlayableCallback onFailure", e);
    }
}
