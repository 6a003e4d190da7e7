/*
 * Shared paging state for playlist loaders. init stores the PlaylistPage, whose start and end page
 * indexes bound the window of pages already loaded, and next or previous requests widen that
 * window by one page. Subclasses report results through deliverSuccess or deliverFailure, which
 * update the window, push items to the default LocalAudioPlayer and notify the callback. init must
 * run before any paging call.
 */
package com.jaltalor.platform.playlist.loader;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public abstract class BasePlaylistLoader implements PlaylistLoader {
    protected PlaylistPage playlistPage;
    protected PageCallback callback;
    /**
     * Holds at most one subscription: adding a new one unsubscribes and replaces the previous one,
     * so only the latest request stays subscribed.
     */
    protected SubscriptionEnable subscription = new SubscriptionEnable() {
        private Subscription subscription;

        @Override
        public void addSubscription(Subscription subscription) {
            if (this.subscription != null) {
                this.subscription.unsubscribe();
                this.subscription = null;
            }
            this.subscription = subscription;
        }
    };

    @Override
    public void init(PlaylistPage page) {
        this.playlistPage = page;
    }

    @Override
    public int getTotalCount() {
        return playlistPage.getTotalCount();
    }

    @Override
    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean hasNextPage() {
        // For example, with 5 pages and the end index at 4, 4 < 5, so a next page exists; with the
        // end index at 5 there is none.
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public boolean hasPreviousPage() {
        // Pages are 1-based, so a window that starts at page 1 has nothing before it.
        return playlistPage.getStartPageIndex() > 1;
    }

    public abstract void loadPage(final int page, final boolean after);

    @Override
    public void loadNextPage() {
        if (!hasNextPage()) {
            return;
        }
        // A forward load passes after=false, which later moves the end index; the base class does
        // not check the callback here.
        loadPage(playlistPage.getEndPageIndex() + 1, false);
    }

    @Override
    public void loadPreviousPage() {
        if (!hasPreviousPage()) {
            return;
        }
        loadPage(playlistPage.getStartPageIndex() - 1, true);
    }

    protected void deliverSuccess(List<Playable> contentList, int pageIndex, boolean after) {
        Logger.logHook("PlaylistLoader", "callLoadSuccess()", pageIndex, after, contentList == null ? "null" : contentList.size());
        // A previous-page load (after=true) lowers the start index to pageIndex; a next-page load
        // raises the end index.
        if (after) {
            playlistPage.setStartPageIndex(pageIndex);
        } else {
            playlistPage.setEndPageIndex(pageIndex);
        }
        // The player playlist is extended before the callback runs, so the callback sees the
        // updated playlist.
        LocalAudioPlayer.getDefaultInstance().setPlaylistWithFlag(after, contentList);
        callback.onLoadSuccess(pageIndex, contentList);
    }

    protected void deliverFailure(String message) {
        Logger.logHook("PlaylistLoader", "callLoadFailure()", message);
        callback.onLoadFailure();
    }
}
