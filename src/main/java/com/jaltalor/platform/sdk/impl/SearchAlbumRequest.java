/*
 * Searches albums by text. searchAlbums creates a SearchRequestBase that acts both as the
 * subscription given to the AlbumMapper presenter and as the XmlyRequest returned for cancelling.
 * The listener maps each album batch with SearchAlbumMapper and hands it over with an XmlyPage
 * that reads its counts from the presenter when asked.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.presenter.search.AlbumMapper;
import com.jaltalor.platform.presenter.search.SearchAlbumListener;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class SearchAlbumRequest {

    public static XmlyRequest searchAlbums(String text, final SearchAlbumCallback searchAlbumCallback) {
        // The returned request and the presenter share this one object, so cancel reaches the
        // search.
        SearchRequestBase baseRequest = new SearchRequestBase();
        AlbumMapper mapper = new AlbumMapper(baseRequest, null);
        mapper.setListener(new SearchAlbumListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
                searchAlbumCallback.onSearchAlbumFailure(new JaltalorException(msg));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onMoreAlbumsLoaded(List<Album> list) {
                onAlbumsLoaded(list);
            }

            @Override
            public void onAlbumsLoaded(List<Album> albums) {
                List<XmlyAlbum> xmlyAlbums = CollectionUtils.mapNotNull(new AlbumRequest.SearchAlbumMapper(), albums);
                // Unlike AlbumPageInfo, this page takes no snapshot. Each getter asks the
                // presenter at call time, so the counts shift as more pages load.
                XmlyPage pageInfo = new XmlyPage() {

                    @Override
                    public void loadNextPage() {
                        mapper.loadNextPage();
                    }

                    @Override
                    public int getTotalPage() {
                        return mapper.getTotalPage();
                    }

                    @Override
                    public int getTotalCount() {
                        return mapper.getTotalCount();
                    }

                    @Override
                    public int getCurrentPage() {
                        return mapper.getCurrentPage();
                    }
                };
                searchAlbumCallback.onSearchAlbumSuccess(xmlyAlbums, pageInfo);
            }
        });
        // The query text must be set before load, which runs the search.
        mapper.search(text);
        mapper.load();
        return baseRequest;
    }

    public static class SearchRequestBase extends SimpleSubscriptionEnable implements XmlyRequest {
        @Override
        public void cancel() {
            removeSubscription();
        }
    }
}
