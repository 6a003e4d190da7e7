/*
 * Builds and updates the player's system notification, with custom compact and expanded views
 * whose buttons fire the package-scoped broadcast actions from PlayerNotificationBase.
 * buildNotification creates the channel on Android O and later, builds both views, stores the
 * notification and starts cover loading. After that, onPlayStateChanged and each finished cover
 * load modify the stored views and repost the stored notification. State changes therefore show
 * only after a notification has been built, and cover loads skip the repost once released is set.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.Logger;

public class PlayerNotification extends PlayerNotificationBase {

    public PlayerNotification(Context context) {
        super(context);
    }

    /**
     * On Android O and later, the builder and the channel created below use this same id.
     */
    private final String channelId = "JaltalorPlayerID";
    private final String channelName = "音频播放器";
    private final String channelDescription = "听书听课听故事，尽在音频播放器";
    Notification notification;

    private RemoteViews compactRemoteViews;
    private RemoteViews bigRemoteViews;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object;
     * loadCoverImage posts to it when called off the main thread.
     */
    private Handler handler = new Handler();
    private Playable currentPlayable;

    /**
     * Runs on every build; for an id that already exists, Android keeps the channel's existing
     * sound and vibration settings, so these silent settings take effect only when the channel is
     * first created.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public Notification buildNotification(Context context, Playable playable) {
        Logger.logHook("NotificationConfig", "build()", context, playable);
        currentPlayable = playable;

        createNotificationChannel(context);

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        // setOnlyAlertOnce and the cleared defaults, sound and vibration keep reposts silent on
        // versions before channels; setWhen stamps the build time.
        builder.setSmallIcon(R.drawable.jaltalor_player_notification_logo)
                .setContentTitle(playable.getTitle())
                .setContentText(playable.getArtist())
                .setDefaults(0)
                .setVibrate(null)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());

        //初始化自定义的显示视图
        compactRemoteViews = createRemoteViews(context, playable, true);
        // Both views are built with playing set to true, so the toggle button starts with the
        // playing-state drawable until onPlayStateChanged reports otherwise.
        builder.setContent(compactRemoteViews);

        // The expanded custom view and public lock-screen visibility apply only from Android N;
        // older versions show the compact view alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bigRemoteViews = createBigRemoteViews(context, playable, true);
            builder.setCustomBigContentView(bigRemoteViews);

            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // The launch intent may be null, and then no content intent is set.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setPackage(null);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each build update the same launch
            // PendingIntent instead of adding another.
            builder.setContentIntent(PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // build() exists from API 16, and getNotification() is used below that; the result is kept
        // for later reposts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * Does nothing until buildNotification has stored a notification. It changes the toggle icon
     * in the stored views and reposts the stored notification, so the update relies on that
     * notification still referring to those same RemoteViews.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        Logger.logHook("NotificationConfig", "change()", playing, notification);
        if (notification == null) {
            Logger.logWarnAll("NotificationConfig", "onPlayStateChange() mNotification is Null");
            return;
        }
        if (compactRemoteViews != null)
            compactRemoteViews.setImageViewResource(R.id.btn_play_pause, playing ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);

        if (bigRemoteViews != null)
            bigRemoteViews.setImageViewResource(R.id.btn_play_pause_big, playing ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);

        // 触发通知更新
        showNotification(context, notification);
    }

    /**
     * Compact layout: title, artist, and toggle and next buttons only. The cover starts as the
     * bundled mini image and is replaced when the asynchronous load finishes.
     */
    private RemoteViews createRemoteViews(Context context, Playable playable, boolean playing) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.jaltalor_player_notification);
        remoteViews.setTextViewText(R.id.tv_music_name, playable.getTitle());
        remoteViews.setTextViewText(R.id.tv_artist, playable.getArtist());
        remoteViews.setImageViewResource(R.id.btn_play_pause, playing ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        remoteViews.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);

        loadCoverImage(context, playable.getImgUrl(), remoteViews);

        remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, createPendingIntent(context, actionNames.toggleAction));
        remoteViews.setOnClickPendingIntent(R.id.btn_next_music, createPendingIntent(context, actionNames.nextAction));
        return remoteViews;
    }

    /**
     * The expanded layout adds previous and destroy buttons, the latter sending the stop action.
     * It starts its own cover load, so on Android N and later each build loads the image twice.
     */
    private RemoteViews createBigRemoteViews(Context context, Playable playable, boolean playing) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.jaltalor_player_notification_big);
        remoteViews.setTextViewText(R.id.tv_music_name, playable.getTitle());
        remoteViews.setTextViewText(R.id.tv_artist, playable.getArtist());
        remoteViews.setImageViewResource(R.id.btn_play_pause_big, playing ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        remoteViews.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);

        loadCoverImage(context, playable.getImgUrl(), remoteViews);

        remoteViews.setOnClickPendingIntent(R.id.btn_pre_music_big, createPendingIntent(context, actionNames.preAction));
        remoteViews.setOnClickPendingIntent(R.id.btn_play_pause_big, createPendingIntent(context, actionNames.toggleAction));
        remoteViews.setOnClickPendingIntent(R.id.btn_next_music_big, createPendingIntent(context, actionNames.nextAction));
        remoteViews.setOnClickPendingIntent(R.id.btn_destroy_big, createPendingIntent(context, actionNames.stopAction));
        return remoteViews;
    }

    /**
     * The ImageLoader callback writes the bitmap into the views passed in and reposts whichever
     * notification is stored at that moment, so a load finishing after a newer build reposts the
     * newer notification. It skips both steps when no notification exists or release has run.
     */
    private void loadCoverImage(final Context context, final String imageUrl,
                                final RemoteViews views) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ImageLoader.with(context).load(imageUrl).into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        if (notification == null || released) {
                            Logger.logDebugAll("NotificationConfig", "loadImage onReady()", notification, released);
                            return;
                        }
                        views.setImageViewBitmap(R.id.iv_music_cover, drawableToBitmap(resource));
                        showNotification(PlayerNotification.this.context, notification);
                    }
                });
            }
        };
        // 图片加载需在主线程发起
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Draws the drawable as CountFormatter does: a size that is not positive is drawn at 1, and
     * any non-opaque drawable keeps ARGB_8888 so transparency is preserved.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Logger.logHook("NotificationConfig", "onResourceReady()", drawable, drawable instanceof BitmapDrawable);
        return CountFormatter.drawableToBitmap(drawable);
    }

}
