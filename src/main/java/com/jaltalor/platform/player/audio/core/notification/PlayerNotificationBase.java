/*
 * Turns taps on the player notification into player commands. The constructor registers this
 * receiver for six action strings scoped by the package name, and onReceive maps each one to a
 * fixed command sent through CommandFactory. Subclasses build the notification and post it with
 * showNotification, which always uses one id, so a repost replaces the previous notification and
 * cancelNotification removes it. release unregisters the receiver and cancels the notification.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltalor.platform.player.audio.a.CommandFactory;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Logger;

public abstract class PlayerNotificationBase extends BroadcastReceiver {

    protected final Context context;
    protected final ActionNames actionNames;
    /**
     * True before registration and after release; PlayerNotification checks it before reposting a
     * loaded cover.
     */
    protected boolean released = true;

    public PlayerNotificationBase(Context context) {
        this.context = context;
        actionNames = new ActionNames(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionNames.playAction);
        intentFilter.addAction(actionNames.pauseAction);
        intentFilter.addAction(actionNames.toggleAction);
        intentFilter.addAction(actionNames.nextAction);
        intentFilter.addAction(actionNames.preAction);
        intentFilter.addAction(actionNames.stopAction);
        context.registerReceiver(this, intentFilter);
        released = false;
    }

    /**
     * 构造通知。
     */
    public abstract Notification buildNotification(Context context, Playable item);

    public abstract void onPlayStateChanged(boolean playing);

    /**
     * Call at most once: a second call unregisters a receiver that is no longer registered, which
     * Android rejects with IllegalArgumentException.
     */
    public void release() {
        released = true;
        context.unregisterReceiver(this);
        cancelNotification(context);
    }

    /**
     * Incoming actions carry the package-hash suffix, but the commands sent are the bare strings
     * without it. Any other action goes to onUnknownAction, which does nothing unless overridden.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logInfoAll("NotificationConfig", "onReceive()", action);
        if (actionNames.playAction.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.play");
        } else if (actionNames.pauseAction.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.pause");
        } else if (actionNames.toggleAction.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.toggle");
        } else if (actionNames.nextAction.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.next");
        } else if (actionNames.preAction.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.pre");
        } else if (actionNames.stopAction.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.stop");
        } else {
            onUnknownAction(action);
        }
    }

    protected void onUnknownAction(String action) {
    }

    protected void showNotification(Context context, Notification notification) {
        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.notify(100568, notification);
    }

    public void cancelNotification(Context context) {
        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.cancel(100568);
    }

    /**
     * Every button shares request code 1000. The PendingIntents stay separate because their
     * intents differ by action, and FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the
     * same action.
     */
    protected PendingIntent createPendingIntent(Context context, String action) {
        return PendingIntent.getBroadcast(context, 1000, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The suffix is the package name's hash code, so each app using this code gets its own action
     * strings; if that hash were 12345, the play action would be com.jaltalor.player.play12345. A
     * null context gives suffix 0.
     */
    public class ActionNames {
        public final String preAction;
        public final String nextAction;
        public final String pauseAction;
        public final String playAction;
        public final String stopAction;
        public final String toggleAction;

        public ActionNames(Context context) {
            int code = context == null ? 0 : context.getPackageName().hashCode();
            playAction = "com.jaltalor.player.play" + code;
            stopAction = "com.jaltalor.player.stop" + code;
            pauseAction = "com.jaltalor.player.pause" + code;
            nextAction = "com.jaltalor.player.next" + code;
            preAction = "com.jaltalor.player.pre" + code;
            toggleAction = "com.jaltalor.player.toggle" + code;
        }
    }
}
