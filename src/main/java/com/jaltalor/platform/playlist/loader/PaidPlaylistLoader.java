/*
 * Loads track pages of a paid album and gives each track a type code and a URL.
 * AlbumTracksPresenter fetches a page. PaidPageCallback then works out whether the album counts as
 * paid, asking BatchPaidAlbumPresenter only for active VIP users and caching the answer per album.
 * PaidItemConverter combines that flag with each track's authorized and free flags and the
 * comma-separated paid id list in the page's extra text to choose type and URL.
 */
package com.jaltalor.platform.playlist.loader;

import android.text.TextUtils;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.playlist.convert.PlaylistSource;
import com.jaltalor.platform.pay.AlbumTracksPresenter;
import com.jaltalor.platform.pay.BatchPaidAlbumPresenter;
import com.jaltalor.platform.pay.PagedListView;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 功能描述：专辑支付专用列表加载器
 * <p>
 */
public class PaidPlaylistLoader extends BasePlaylistLoader {

    /**
     * Removes spaces and splits on commas; entries that are not valid longs are logged and
     * skipped, and duplicates collapse. For example, "1, 2,x,2" gives {1, 2}, and null gives an
     * empty set.
     */
    public static Set<Long> parseIds(String ids) {
        Set<Long> idSet = new HashSet<>();
        if (ids == null) return idSet;
        String[] idArray = ids.replace(" ", "").split(",");
        int length = idArray.length;
        for (int i = 0; i < length; i++) {
            try {
                idSet.add(Long.valueOf(idArray[i]));
            } catch (NumberFormatException e) {
                Logger.logInfo("PayAlTAG", "HasPayPage()", e);
            }
        }
        return idSet;
    }

    @Override
    public void loadPage(final int page, final boolean after) {
        // The playlist value serves as the album id, both for fetching tracks and for the paid
        // lookup.
        String albumId = playlistPage.getPlaylistValue();
        AlbumTracksPresenter presenter = new AlbumTracksPresenter(subscription, new PaidPageCallback(playlistPage, subscription, albumId) {
            @Override
            public void onPageLoaded(List<Track> dataList, boolean hasPaid) {
                // The paid id list is read each time a page arrives, so changes to the extra text
                // apply to later pages.
                String payIds = playlistPage.getExtraText();
                List<Playable> contentList = CollectionUtils.mapNotNull(new PaidItemConverter(null, payIds, hasPaid), dataList);
                deliverSuccess(contentList, page, after);
            }

            @Override
            public void showError(String message) {
                deliverFailure(message);
            }
        });
        presenter.setAlbumId(albumId);
        presenter.loadPage(page);
    }

    public static class PaidItemConverter extends PlaylistSource {
        private final Set<Long> paidIds;
        private final boolean hasPaid;

        public PaidItemConverter(String imgUrl, String paidIds, boolean hasPaid) {
            super(imgUrl);
            this.paidIds = parseIds(paidIds);
            this.hasPaid = hasPaid;
        }

        @Override
        public Playable convert(Track content) {
            Playable item = super.convert(content);
            // Branches run in priority order: authorized, then album paid, then id in the paid
            // list, then everything else. Authorized tracks take type 4096 with their own id as
            // the URL.
            if (content.isAuthorized()) {
                item.setType(4096);
                item.setUrl(item.getId());
            } else if (hasPaid) {
                // When the whole album is paid, every track that is not authorized gets type 4100
                // and its id as the URL.
                item.setType(4100);
                item.setUrl(item.getId());
            } else if (paidIds.contains(content.getDataId())) {
                // A listed track that is free and has a non-empty play URL keeps that URL with
                // type 0; any other listed track gets type 4098 and its id as the URL.
                if (content.isFree() && !TextUtils.isEmpty(content.getPlayUrl())) {
                    item.setType(0);
                    item.setUrl(content.getPlayUrl());
                } else {
                    item.setType(4098);
                    item.setUrl(item.getId());
                }
            } else {
                // Remaining tracks take type 4097 and keep the URL that PlaylistSource resolved.
                item.setType(4097);
            }
            return item;
        }
    }

    /**
     * Turns the paged view callbacks into a single onPageLoaded call that carries a paid flag.
     * First and appended pages both take this path.
     */
    public static abstract class PaidPageCallback implements PagedListView {
        private final PlaylistPage page;
        private final SubscriptionEnable subscription;
        private final String playlistValue;
        /**
         * Static, so each album's paid answer is shared across loaders and never cleared. Only the
         * VIP lookup writes to it.
         */
        private static Map<String, Boolean> cache = new HashMap<>();

        public PaidPageCallback(PlaylistPage page, SubscriptionEnable subscription, String playlistValue) {
            this.page = page;
            this.subscription = subscription;
            this.playlistValue = playlistValue;
        }

        @Override
        public final void appendPage(List<Track> data) {
            showFirstPage(data);
        }

        @Override
        public final void showFirstPage(final List<Track> dataList) {
            if (UserSession.isVipActive()) {
                // Reads with page.getPlaylistValue() and writes with playlistValue;
                // PaidPlaylistLoader builds this callback with both taken from the same page.
                Boolean hit = cache.get(page.getPlaylistValue());
                if (hit != null) {
                    onPageLoaded(dataList, hit);
                    return;
                }
                // On a cache miss, the page is held until the paid lookup returns, and an error
                // goes to showError instead.
                BatchPaidAlbumPresenter presenter = new BatchPaidAlbumPresenter(subscription, new BatchPaidAlbumPresenter.PaidAlbumCallback() {
                    @Override
                    public void onError(String message) {
                        showError(message);
                    }

                    @Override
                    public void onAlbumLoaded(Album album) {
                        cache.put(playlistValue, album.isPaid());
                        onPageLoaded(dataList, album.isPaid());
                    }
                });
                presenter.loadBatchPaidAlbums(playlistValue);
            } else {
                // Non-VIP users always get hasPaid false, and nothing is cached for them.
                onPageLoaded(dataList, false);// 非会员默认没有订阅该专辑
            }
        }

        public abstract void onPageLoaded(List<Track> dataList, boolean hasPaid);

        @Override
        public final void showLoading() {

        }

        @Override
        public final void hideLoading() {

        }
    }
}
