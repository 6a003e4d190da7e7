/*
 * Entry points that open platform pages for the SDK's public calls. Search goes through
 * JumpProxyActivity with a JumpParam, while album, player and push handling are passed on to
 * ChannelNavigator and NavigationHelper. The shared instance is Holder.instance, which is created
 * when Holder is first used.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.NavigationHelper;

/**
 * Opens the platform's pages for the SDK's public calls (search, album, player) and makes the
 * push handler.
 */
public class ActivityLauncher {

    public static class Holder {
        public static final ActivityLauncher instance = new ActivityLauncher();
    }

    /** Opens search, with the keyword filled in when it is not null. */
    public void openSearch(Activity activity, String keyword) {
        JumpParam jumpParam = new JumpParam(13);
        // The keyword goes in the title field, and a null keyword leaves it null.
        jumpParam.title = keyword;
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        // The proxy must read the JumpParam back under this same key, "jumpProxy".
        intent.putExtra("jumpProxy", jumpParam);
        // The caller's Activity starts the proxy, so the new page joins that activity's task.
        activity.startActivity(intent);
    }

    public void openAlbum(Activity activity, AlbumCore albumCore) {
        ChannelNavigator.ChannelNavigatorHolder.INSTANCE.openAlbum(activity, albumCore);
    }

    public void openMusicPlayer(Activity activity) {
        NavigationHelper.startMusicPlayerActivity3(activity);
    }

    public MessagePush.Handler createPushHandler() {
        return ChannelNavigator.ChannelNavigatorHolder.INSTANCE.createPushHandler();
    }
}
