/*
 * Default ChannelNavigator that turns SDK requests into activity launches and fragment creation.
 * Album and URL navigation mostly goes through JumpProxyActivity, with a JumpParam passed under
 * the "jumpProxy" extra. openAlbum instead calls FragmentFactory whenever PlayEntranceHolder
 * reports data mode. The only state is a MessagePushHandler that showPushMessage creates lazily
 * and reuses; createPushHandler returns a new handler on each call instead.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlayEntranceHolder;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.sdk.push.MessagePushHandler;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.PayDialogActivity;
import com.jaltalor.platform.ui.channel.MusicChannelFragment;

public class ChannelNavigatorImpl implements ChannelNavigator {
    /**
     * Null until the first showPushMessage call and reused after that; it is separate from the
     * handlers that createPushHandler returns.
     */
    private MessagePushHandler pushHandler;

    @Override
    public void openJumpProxy(Activity activity, String url) {
        // The user id comes from SettingsManager for this activity and travels in the JumpParam
        // together with the URL.
        int userId = SettingsManager.getInstance(activity).getUserId();
        JumpParam jumpParam = new JumpParam(13);
        jumpParam.userId = userId;
        jumpParam.url = url;
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpParam);
        activity.startActivity(intent);
    }

    /**
     * Launcher that openAlbum uses; it builds the same intent shape as openJumpProxy, with the
     * JumpParam supplied by the caller.
     */
    private void startJumpProxy(Activity activity, JumpParam jumpParam) {
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpParam);
        activity.startActivity(intent);
    }

    @Override
    public void startLogin(Activity activity) {
        NavigationHelper.forActivity(activity).startLogin();
    }

    @Override
    public void openAlbum(Activity activity, AlbumCore albumCore) {
        // There are two routes. In data mode each album type maps to its own FragmentFactory
        // method; otherwise each type maps to a JumpParam code and the request goes through
        // JumpProxyActivity.
        if (PlayEntranceHolder.isDataMode()) {
            switch (albumCore.getType()) {
                case AlbumCore.Type.ALBUM_PAY:
                    FragmentFactory.getInstance().createFragmentWithExtra(activity, albumCore.getAlbumId(), null, null);
                    break;
                case AlbumCore.Type.SUBJECT:
                    FragmentFactory.getInstance().createFragmentWithFlag(activity, albumCore.getAlbumId(), null, false);
                    break;
                case AlbumCore.Type.XIAOYA_ALBUM:
                    // The album id is passed in two argument positions here, together with a fixed
                    // type string.
                    FragmentFactory.getInstance().createFragmentWithType(activity, albumCore.getAlbumId(), "100009", albumCore.getAlbumId(), null);
                    break;
                case AlbumCore.Type.TRACK_LISTEN_LIST:
                    FragmentFactory.getInstance().createSearchFragment(activity, albumCore.getAlbumId(), null);
                    break;
                // Any type not listed above falls back to the plain createFragment call.
                default:
                    FragmentFactory.getInstance().createFragment(activity, albumCore.getAlbumId(), null);
            }
        } else {
            // Each listed type selects its own constructor code, for example SUBJECT gives 7, and
            // any other type gets 1.
            JumpParam jumpParam;
            switch (albumCore.getType()) {
                case AlbumCore.Type.ALBUM_PAY:
                    jumpParam = new JumpParam(18);
                    break;
                case AlbumCore.Type.SUBJECT:
                    jumpParam = new JumpParam(7);
                    break;
                case AlbumCore.Type.XIAOYA_ALBUM:
                    jumpParam = new JumpParam(22);
                    break;
                case AlbumCore.Type.TRACK_LISTEN_LIST:
                    jumpParam = new JumpParam(21);
                    break;
                default:
                    jumpParam = new JumpParam(1);
            }
            // The album id is set after the switch, so every branch carries it into the intent.
            jumpParam.albumId = albumCore.getAlbumId();
            startJumpProxy(activity, jumpParam);
        }
    }

    @Override
    public void openDownloads(Activity activity) {
        NavigationHelper.startMusicPlayerActivity3(activity);
    }

    @Override
    public Fragment createFragment(AlbumCategory channel, boolean featured, int position) {
        // The second argument is always null and the fourth always true; featured and position
        // come from ChannelPageItem in ChannelListLoader.
        return MusicChannelFragment.newInstance(channel, null, featured, true, position);
    }

    @Override
    public MessagePush.Handler createPushHandler() {
        return new MessagePushHandler();
    }

    @Override
    public void showPayDialog(Context context) {
        PayDialogActivity.showPayDialog3(context);
    }

    @Override
    public void showPushMessage(Context context, int linkType, String linkUrl, String title) {
        // The handler is created on the first call and reused afterwards.
        if (null == pushHandler)
            pushHandler = new MessagePushHandler();
        pushHandler.navigateByLinkType(context, linkType, linkUrl, title);
    }
}
