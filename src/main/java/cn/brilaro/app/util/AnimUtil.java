package cn.brilaro.app.util;

import android.app.Activity;

/**
 * The transition animations used when one screen opens the next.
 */
public class AnimUtil {
    private static int enterAnim;
    private static int exitAnim;
    private static int backEnterAnim;
    private static int backExitAnim;

    /**
     * Sets the animations of going to a screen (enter, exit) and of coming back (enter, exit).
     */
    public static void setTranstionAnim(int enter, int exit, int backEnter, int backExit) {
        enterAnim = enter;
        exitAnim = exit;
        backEnterAnim = backEnter;
        backExitAnim = backExit;
    }

    /**
     * Call right after startActivity.
     */
    public static void doGoToActivityAnim(Activity activity) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Call right after finish.
     */
    public static void doBackActivityAnim(Activity activity) {
        activity.overridePendingTransition(backEnterAnim, backExitAnim);
    }
}
