/*
 * Static pass-through from a skin value code to SkinManager.getSkinValue; the class cannot be
 * instantiated.
 */
package com.jaltalor.platform.ui.skin;

/**
 * Colours of the current skin by their code (see {@link SkinManager#getSkinValue}).
 */
public final class SkinResources {

    private SkinResources() {
    }

    public static int getColor(int type) {
        return SkinManager.getSkinValue(type);
    }
}
