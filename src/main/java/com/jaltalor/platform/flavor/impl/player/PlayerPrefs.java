/*
 * Holds player-related settings in one process-wide instance. The entrance class name and a
 * push-all button flag are written to a private SharedPreferences file, the enabled flag and the
 * in-memory entrance class live only in fields, and the title flag goes to a static field of
 * CommonTitleView. The instance is built from the application context on the first getInstance
 * call. Writes use commit, so each persisting setter blocks until the file is written.
 */
package com.jaltalor.platform.flavor.impl.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.platform.sdk.config.PlayerEntrance;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;

/**
 * 控制推送、playerEntrance、titleViewEnabled。
 */
public class PlayerPrefs {

    private static PlayerPrefs instance;

    public static PlayerPrefs getInstance() {
        if (instance == null) {
            instance = new PlayerPrefs(AppContextProvider.getContext());
        }
        return instance;
    }

    private final SharedPreferences prefs;

    private PlayerPrefs(Context context) {
        prefs = context.getSharedPreferences("jaltalorWiFiPreference", Context.MODE_PRIVATE);
    }

    /**
     * These flags are plain fields, so they start as true in every new process and are not
     * persisted.
     */
    private boolean enabled = true;
    private boolean pushAllEnabled = true;
    private Class<?> playerEntranceClass;

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitleViewFlag(boolean v) {
        CommonTitleView.titleViewEnabled = v;
    }

    /**
     * Returns the class set in this process if there is one; otherwise resolves the name last
     * persisted by setPlayerEntrance2, so a choice survives a restart. The resolved class is not
     * kept in the field, so each such call repeats Class.forName, and a name that no longer
     * resolves is logged and gives null. The cast is unchecked, so the type is not verified here.
     */
    public <T extends PlayerEntrance> Class<T> getPlayerEntrance2() {
        Logger.logHook("PlayerEntranceImpl getPlayerEntrance()", playerEntranceClass, playerEntranceClass == null ? "null" : playerEntranceClass.getName());
        if (playerEntranceClass != null) return (Class<T>) playerEntranceClass;
        String c = prefs.getString("playerEntranceClazz", null);
        Logger.logHook("PlayerEntranceImpl getPlayerEntrance() mmm", c);
        if (c != null) try {
            return (Class<T>) Class.forName(c);
        } catch (ClassNotFoundException e) {
            Logger.logDebug("PreferenceTag", "getPlayerEntrance()", e);
        }
        return null;
    }

    public void setPushAllButtonVisible(boolean flag) {
        prefs.edit().putBoolean("showViewPushAllButton", flag).commit();
    }

    public <T extends PlayerEntrance> void setPlayerEntrance2(Class<T> playerEntranceClass) {
        this.playerEntranceClass = playerEntranceClass;
        Logger.logHook("PlayerEntranceImpl setPlayerEntrance()", playerEntranceClass, playerEntranceClass == null ? "null" : playerEntranceClass.getName());
        // Passing null removes the stored name, so a read after a restart also yields null.
        if (playerEntranceClass == null) {
            prefs.edit().remove("playerEntranceClazz").commit();
        } else {
            prefs.edit().putString("playerEntranceClazz", (playerEntranceClass.getName())).commit();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
