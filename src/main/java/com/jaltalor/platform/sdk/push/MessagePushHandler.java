/*
 * Turns push payloads into navigation. openPage first translates the push link type through
 * mapLinkType, then navigateByLinkType switches on the translated code: track playback, page jumps
 * through a channel listener, a web view, or the baby profile screen. Page jumps go through
 * JumpProxyStarter, which packs each jump into an Intent for JumpProxyActivity. Every activity
 * start adds FLAG_ACTIVITY_NEW_TASK because the given Context need not be an Activity.
 */
package com.jaltalor.platform.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.home.AudioListView;
import com.jaltalor.platform.home.AudioLoader;
import com.jaltalor.platform.ui.activity.BabyProfileActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.channel.MusicChannelFragment;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class MessagePushHandler implements MessagePush.Handler {

    @Override
    public void openPage(Context context, int linkType, String value, String extra) {
        // The two numbering schemes differ. For example, push type 1 becomes 2 and is handled by
        // openFragment, and push type 4 becomes 1 and starts playback.
        linkType = mapLinkType(linkType);
        navigateByLinkType(context, linkType, value, extra);
    }

    @Override
    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mTitle", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Expects an already-mapped code, which openPage supplies from mapLinkType; a raw push type
     * would pick the wrong branch. A fresh JumpProxyStarter and ItemEntry are built on every call.
     */
    public void navigateByLinkType(final Context context, int linkType, String value, String extra) {
        MusicChannelFragment.ChannelActionListener listener = new JumpProxyStarter(context);
        ItemEntry entry = new ItemEntry(linkType, value, extra);
        switch (linkType) {
            case 1://播放
                // The entry's title is used as the track id to load.
                playTracks(context, entry.getTitle());
                break;
            case 2://专辑
                listener.openFragment(entry);
                break;
            case 4://音轨列表页
                listener.openFragmentWithFlag(entry);
                break;
            case 7:
            case 8:
                // The raw value string is used as the URL; push type 3 maps to 7 and lands here.
                openUrl(context, value);
                break;
            case 9:
                break;
            case 12://搜索结果页
            case 23://语音搜索
                // The value is not used here: the category comes from the hot-word category id in
                // settings, with the entry title as the second argument. Push types 5 and 8 end up
                // here.
                listener.pushPageWithId(SettingsManager.getInstance(context).getHotWordCategoryId(), entry.getTitle());
                break;
            case 18://专题分类展开页
                showSubjectCategories(context, listener, value);
                break;
            case 26://专题主题详情页
                listener.openSubjectAlbumDetail(entry);
                break;
            case 27://热门频道详情页
                listener.openJumpChannel(entry);
                break;
            case 28://宝贝简介详情页
                context.startActivity(new Intent(context, BabyProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                // Also reached by mapped code 14, from push type 6, and by 0, from unmapped push
                // types, because neither has a case above.
                Logger.logDebugAll("PushHandler", "openPage() linkType " + linkType + "   value " + value);
                break;
        }
    }

    /**
     * Loads audio for trackId. On success the loaded list replaces the player's play list and the
     * position goes to 0; on failure only a toast is shown.
     */
    private void playTracks(final Context context, String trackId) {
        AudioListView audioListView = new AudioListView() {
            @Override
            public void onLoaded(List<Playable> playables) {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(context);
                player.setPlayList(playables, new PlayerExtra(null, "", PlayerExtra.TYPE_CUSTOM_AUDIO));
                player.seekTo(0);
            }

            @Override
            public void onFailure() {
                ToastUtils.show("音频加载失败");
            }
        };
        AudioLoader audioLoader = new AudioLoader(new SimpleSubscriptionEnable(), audioListView);
        audioLoader.loadAudio(trackId);
    }

    private void showSubjectCategories(Context context, MusicChannelFragment.ChannelActionListener listener, String value) {
        // Putting the literal first keeps a null value from throwing; any other value does
        // nothing.
        if ("allSubjectCategory".equals(value)) {
            listener.pushPage(SettingsManager.getInstance(context).getIndustryId());
        }
    }

    /**
     * Inputs that are not listed, including 0 and negatives, fall through to type 0.
     */
    private int mapLinkType(int linkType) {
        int type = 0;
        switch (linkType) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 7;
                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 12;
                break;
            case 6:
                type = 14;
                break;
            case 7:
                type = 18;
                break;
            case 8:
                type = 23;
                break;
            case 9:
                type = 26;
                break;
            case 10:
                type = 27;
                break;
            case 11:
                type = 28;
                break;
        }
        return type;
    }

    /**
     * Passes null to the base constructor. Each JumpParam that reaches dispatchJump starts
     * JumpProxyActivity, carried as the "jumpProxy" extra with a new-task flag.
     */
    public static class JumpProxyStarter extends MusicChannelFragment.JumpProxyDispatcher {
        private final Context context;

        public JumpProxyStarter(Context context) {
            super(null);
            this.context = context;
        }

        @Override
        protected void dispatchJump(JumpParam jumpParam) {
            Intent intent = new Intent(context, JumpProxyActivity.class);
            intent.putExtra("jumpProxy", jumpParam);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
