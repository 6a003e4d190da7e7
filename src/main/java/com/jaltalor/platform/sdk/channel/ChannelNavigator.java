/*
 * Declares the hooks the SDK channel code uses for navigation and UI: building a channel fragment,
 * opening jump, album, download, login and pay screens, and handling push messages.
 * ChannelNavigatorHolder.INSTANCE is a public, non-final static field that defaults to
 * ChannelNavigatorImpl; ChannelListLoader's pages build their fragments through it.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.push.MessagePush;

public interface ChannelNavigator {
    Fragment createFragment(AlbumCategory channel, boolean featured, int position);

    void openJumpProxy(Activity activity, String url);

    MessagePush.Handler createPushHandler();

    void showPayDialog(Context context);

    void showPushMessage(Context context, int linkType, String linkUrl, String title);

    void startLogin(Activity activity);

    void openAlbum(Activity activity, AlbumCore albumCore);

    void openDownloads(Activity activity);

    class ChannelNavigatorHolder {
        public static ChannelNavigator INSTANCE = new ChannelNavigatorImpl();
    }
}
