/*
 * Wraps one Activity to handle back presses, login and fragment pushes. When the activity is a
 * JaltalorActivity, back presses and fragment pushes go through its helper. The static methods
 * open the music player only after LocalAudioPlayer loads a current playable. They can skip
 * activities that match the flavor's ActivityFilter, and they give way to FmPageRouter when it
 * opens its FM page instead. The player activity class is static state shared by every caller;
 * while it is unset, MusicPlayerActivity is used.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.component.FmPageRouter;
import com.jaltalor.platform.flavor.FlavorManager;
import com.jaltalor.platform.flavor.PlatformFlavor;
import com.jaltalor.platform.login.LoginManager;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.fragmentfactory.ActivityFilter;

/**
 * 跳转页面辅助类
 */
public class NavigationHelper {

    private static Class<? extends Activity> homeActivityClass;

    /** 音乐播放页面Class文件，用于跳转音乐播放页面 */
    private static Class<? extends Activity> musicPlayerActivityClass;

    private Activity activity;

    public NavigationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 返回
     */
    public void goBack() {
        // JaltalorActivity routes back presses through its helper, so its fragment stack is popped
        // before the activity itself.
        if (activity instanceof JaltalorActivity) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper().onBackPressed();
        } else {
            activity.onBackPressed();
        }
    }

    public void startLogin() {
        LoginManager.getInstance()
                .startLogin(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each call makes a new, independent helper; no instance is cached.
     */
    public static NavigationHelper forActivity(Activity activity) {
        return new NavigationHelper(activity);
    }

    /**
     * Static, so it affects every later startMusicPlayerActivity call from any activity.
     */
    public static void setMusicPlayerActivityClass(Class<? extends Activity> musicPlayerActivityClass) {
        NavigationHelper.musicPlayerActivityClass = musicPlayerActivityClass;
    }

    public void startFragment2(Fragment fragment) {
        // Placeholder fragments only get a hook log and are never pushed.
        if (fragment instanceof PlatformFlavor.PlaceholderFragment) {
            Logger.logHook("NavigationHelper", "startFragment() is DataFragment");
            return;
        }
        // Only an JaltalorActivity can host the fragment; other activities just log a warning.
        if (activity instanceof JaltalorActivity) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper()
                    .startFragment(fragment);
        } else {
            Logger.logWarnAll("NavigationHelper", "startFragment() invalid.", fragment, activity);
        }
    }

    public static void startMusicPlayerActivity3(final Activity activity) {
        // Always passes false, so the ActivityFilter check is skipped and only the playable and
        // router checks apply.
        startMusicPlayerActivity2(activity, false);
    }

    public static void startMusicPlayerActivity2(final Activity activity, final boolean ignoreWhenFragment) {
        // When this is true, the flavor's ActivityFilter decides: a matching activity gets no
        // player page. When it is false, the filter is never consulted.
        if (ignoreWhenFragment) {
            Logger.logDebugAll("NavigationHelper", "startMusicPlayerActivity() activity", activity);
            ActivityFilter activityFilter = FlavorManager.getInstance().createLoginHandler();
            if (activityFilter != null && activityFilter.matches(activity)) {
                return;
            }
        }

        // Loading is asynchronous and the callback holds on to the activity. If there is no
        // current playable, nothing is started.
        LocalAudioPlayer.getInstance(activity).loadCurrentPlayable(new PlayableCallback() {
            @Override
            public void onSuccess(Playable playable) {
                if (playable == null) {
                    return;
                }
                FmPageRouter router = FmPageRouter.Holder.instance;
                // When a router exists and reports that it will open its FM page for this
                // activity, the player page is not started.
                if (router != null && router.needOpenFMPage(activity)) {
                    return;
                }
                // A class set through setMusicPlayerActivityClass takes precedence; null falls
                // back to MusicPlayerActivity.
                activity.startActivity(new Intent(activity, musicPlayerActivityClass == null
                        ? MusicPlayerActivity.class : musicPlayerActivityClass));
            }
        });
    }

    /**
     * 设置主页面的Class文件
     *
     * @param clazz 主页面的 Class
     */
    public static void setHomeActivityClass(Class<? extends Activity> clazz) {
        homeActivityClass = clazz;
    }
}
