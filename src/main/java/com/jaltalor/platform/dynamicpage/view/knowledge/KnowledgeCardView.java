/*
 * Shows a knowledge card: one KnowledgeItemView row per audio entry plus a play-all button that
 * drives the shared LocalAudioPlayer. A nested PlaybackTracker compares its tag with the player's
 * current playable name and listens for player events. On each event it calls refreshPlayingItems,
 * which rehighlights the rows and redraws the button. The tracker is created in setupViews. Its
 * listener is removed on detach and re-added on attach, so only attached cards react to playback.
 * Tapping a row title plays that index; the button either toggles the current list or starts from
 * index 0.
 */
package com.jaltalor.platform.dynamicpage.view.knowledge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.recommend.KnowledgeCard;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.player.audio.b.PlayerStateListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.Logger;

import java.util.List;

public class KnowledgeCardView extends BaseDynamicView implements PlayableHost, ClickableItem.OnItemChildClickListener, ItemBinder<KnowledgeCard> {
    /**
     * Stored and returned unchanged through the PlayableHost methods. This class never reads it
     * itself.
     */
    private int sourceSort;
    protected PlaybackTracker playback;

    protected KnowledgeCard data;

    private LinearLayout cardList;

    protected TextView rightButton;

    public KnowledgeCardView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
        // The tracker registers its player listener inside its own constructor, so the card
        // listens as soon as setupViews runs, before it is attached.
        playback = new PlaybackTracker(this, "", PlayerExtra.TYPE_KNOWLEDGE_CARD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_card_dynpage_know_card;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void onClick(View view) {
        // Only the play-all button is handled here. Row clicks arrive through onItemAction.
        if (view == rightButton) {
            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
            // True when the player's current tag matches this card, so the button pauses or resumes
            // the list instead of restarting playback.
            if (playback.updatePlayingState()) {//如果正在播放同一个专辑，暂停-播放
                // isPrepared() toggles the player and returns whether it was playing before.
                updateRightButton(!player.isPrepared());//更新按钮状态
            } else {//当前没有播放这个专辑下的节目
                // No list of this card is playing, so the list is loaded and started from the
                // first entry.
                playTrack(0);//播放第一条
                updateRightButton(true);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The null check covers calls that arrive before setupViews has created the tracker.
        if (playback != null)
            playback.registerListener();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (playback != null)
            playback.unregisterListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playback != null) {
            // Unregistering first clears the stored listener, so the register below adds a fresh
            // one rather than adding the existing one a second time.
            playback.unregisterListener();
            playback.registerListener();
            // Events missed while detached: the list or track may have changed meanwhile.
            playback.updatePlayingState();
            refreshPlayingItems(LocalAudioPlayer.isPlaying2());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps a detached card from getting player callbacks that
        // would touch its views.
        if (playback != null)
            playback.unregisterListener();
        super.onDetachedFromWindow();
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    /**
     * 播放列表
     *
     * @param position The playable index to play.
     * @return True, if a new play operation took place.
     */
    private boolean playTrack(final int position) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(null, "", PlayerExtra.TYPE_KNOWLEDGE_CARD);
        // This is a no-op only when the player holds this list, sits on the same index and is
        // playing. For example, tapping row 2 while row 2 plays returns false. Tapping it while
        // paused falls through and restarts from 2.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentPlayableName()) && player.getCurrentIndex() == position) {//是同一播放列表
            if (player.isPlaying()) {//播放中
                Logger.logHook("KnowledgeCardView playMusic() position ", position);
                return false;
            }
        }

        //不同播放列表  或  是同一播放列表 但未在播放
        player.setPlayList(getPlaylistFromTracks(), extra);
        player.playAt(position, true);

        return true;
    }

    @Override
    protected void findViews() {
        cardList = (LinearLayout) findViewById(R.id.layout_card_list);
        rightButton = (TextView) findViewById(R.id.tv_card_right);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void bind(int position, KnowledgeCard data) {
        this.data = data;
        // Clearing first keeps a rebound view from piling up rows from earlier data.
        cardList.removeAllViews();
        int i = 0;
        List<KnowledgeCard.KnowledgeCardAudio> audios = data.getApiKnowledgeCardAudios();
        for (KnowledgeCard.KnowledgeCardAudio audio : audios) {
            KnowledgeItemView itemView = new KnowledgeItemView(getContext());
            // Row i and playlist entry i come from the same list in the same order. That is why a
            // row's index can be passed straight to playAt.
            itemView.bind(i, audio);
            itemView.setItemListener(this, i++);
            // Every row gets the tracker's single tag source, so a later refreshPlayingItems
            // changes each row's highlight without rebinding.
            itemView.setPlayingItem(playback.getTagProvider());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);

            cardList.addView(itemView);
        }
    }

    /**
     * 跟踪本卡片的播放列表是否为当前播放列表
     */
    public static class PlaybackTracker {

        /**
         * Cached result of the last updatePlayingState. It changes only when that method runs, not
         * in onPlayingChanged.
         */
        private boolean playing = false;
        private PlayerStateListener listener;

        private final KnowledgeCardView view;
        private final String tag;
        private PlayingTagSource tagProvider;

        public PlaybackTracker(KnowledgeCardView view, String contentId, byte from) {
            this.view = view;
            // The tag is built with the knowledge-card type. updatePlayingState compares it with
            // the player's current playable name.
            this.tag = PlayerExtra.getTag(contentId, from);
            updatePlayingState();
            registerListener();
        }

        /**
         * Created lazily once and then reused. It reads the live playing flag on each call, so it
         * returns null whenever this card's list is not the current one.
         */
        private PlayingTagSource getTagProvider() {
            if (tagProvider == null) {
                tagProvider = new PlayingTagSource() {
                    @Override
                    public String getPlayingTag() {
                        if (PlaybackTracker.this.playing) {
                            return LocalAudioPlayer.getCurrentPlayableName();
                        }
                        return null;
                    }
                };
            }
            return tagProvider;
        }

        private void registerListener() {
            // The listener is reused while non-null. Only unregisterListener clears it, and the
            // next register then builds a new one.
            if (listener == null)
                listener = new PlayerStateListener(new PlayerStateListener.PlaybackCallback() {
                    @Override
                    public void onPlaybackChanged() {
                        // A playback change may mean another list was loaded, so the flag is
                        // recomputed before the rows and button are redrawn as playing.
                        PlaybackTracker.this.updatePlayingState();
                        PlaybackTracker.this.view.refreshPlayingItems(true);
                    }

                    @Override
                    public void onPlayingChanged(boolean playing) {
                        // Play and pause keep the same list, so only the redraw is needed and the
                        // flag is left as it is.
                        PlaybackTracker.this.view.refreshPlayingItems(playing);
                    }
                });
            LocalAudioPlayer.getInstance(AppContextProvider.getContext()).addPlayerListener(listener);
        }

        public boolean updatePlayingState() {
            playing = tag.equals(LocalAudioPlayer.getCurrentPlayableName());
            return playing;
        }

        public void unregisterListener() {
            // The null check makes repeated unregister calls harmless, as happens when
            // onViewRemoved and onDetachedFromWindow both run.
            if (listener != null) {
                LocalAudioPlayer.getInstance(AppContextProvider.getContext()).removePlayerListener(listener);
                listener = null;
            }
        }

        public boolean isPlaying() {
            return playing;
        }
    }

    public void refreshPlayingItems(boolean playing) {
        // Only KnowledgeItemView children are refreshed. Each one recomputes its bold or selected
        // state from the shared tag source.
        int childCount = cardList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = cardList.getChildAt(i);
            if (child instanceof KnowledgeItemView)
                ((KnowledgeItemView) child).inflateLayout();
        }
        updateRightButton(playing);
    }

    /**
     * 更新专辑播放按钮图标
     *
     * @param playing True, if playback is running.
     */
    public void updateRightButton(boolean playing) {
        // If the tracker says this card's list is not current, the button always shows play,
        // whatever the argument. The pause state appears only when both the tracker and the
        // argument are true.
        if (!playback.isPlaying()) {
            rightButton.setBackgroundResource(R.drawable.jaltalor_btn_card_play_nor);
            rightButton.setText("全部播放");
            return;
        }
        if (playing) {//播放中
            rightButton.setBackgroundResource(R.drawable.jaltalor_btn_card_pause_nor);
            rightButton.setText("全部暂停");
        } else {
            rightButton.setBackgroundResource(R.drawable.jaltalor_btn_card_play_nor);
            rightButton.setText("全部播放");
        }
    }

    @Override
    public void onItemAction(View view, int position) {
        // Which child was tapped decides the action. The title plays that row, and the detail link
        // sends the ItemEntry stored in the view's tag under the click-item key.
        if (view.getId() == R.id.tv_title)
            playItem(position);
        else if (view.getId() == R.id.tv_go_detail)
            dispatchClick(view, (ItemEntry) view.getTag(R.id.jaltalor_dynpage_click_item));
    }

    protected void playItem(int position) {
        playTrack(position);
        // The rows and button are redrawn as playing right away, including when playTrack returned
        // false because that row was already playing.
        refreshPlayingItems(true);
    }

    private List<Playable> getPlaylistFromTracks() {
        // Each audio supplies id, title and URL. The card supplies artist and image, and duration,
        // size and play count are zero. For example, a card with three audios yields three
        // Playables in the same order.
        return CollectionUtils.mapNotNull(new Converter<KnowledgeCard.KnowledgeCardAudio, Playable>() {
            @Override
            public Playable convert(KnowledgeCard.KnowledgeCardAudio value) {
                Playable apiTrack = new Playable();
                apiTrack.setId(value.getId());
                apiTrack.setTitle(value.getTitle());
                apiTrack.setDuration(0);
                apiTrack.setSize(0);
                apiTrack.setArtist(data.getTitle());
                apiTrack.setUrl(value.getLinkAudioUrl());
                apiTrack.setImgUrl(data.getImgPath());
                apiTrack.setPlayCount(0L);
                return apiTrack;
            }
        }, data.getApiKnowledgeCardAudios());
    }

    public interface PlayingTagSource {
        String getPlayingTag();
    }
}
