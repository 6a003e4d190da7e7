/*
 * Builds an album loader once, with a fixed filter, metadata key and source type, and relays the
 * loader's five view calls to the ListCallback one for one. getPageLoader().load() restarts the
 * list at page 1, and loadNextPage asks the loader for the following page.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.content.MetadataResponse.MetadataAttribute;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * The albums recommended when a search finds nothing: story albums of the hot list (metadata "6"),
 * page by page, reported to a {@link ListCallback}.
 */
public class ListParams {

    private final AlbumDetailPresenter pageLoader;
    /**
     * An inner class, not a static one, so it drives this instance's loader; getPageLoader always
     * returns this same object.
     */
    private final PageLoader loader = new PageLoader();

    public ListParams(SubscriptionEnable subscriptions, final ListCallback<List<Album>> callback) {
        pageLoader = new AlbumDetailPresenter(subscriptions, new AlbumDetailView() {
            @Override
            public void showAlbums(List<Album> albums) {
                callback.onFirstPageLoaded(albums);
            }

            @Override
            public void appendAlbums(List<Album> albums) {
                callback.onPageLoaded(albums);
            }

            @Override
            public void showError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void hideLoading() {
                callback.onLoadFinished();
            }

            @Override
            public void onLastPage() {
                callback.onNoMore();
            }
        });
        // The filter and keys are set once here and never changed, so every page of this list
        // shares them.
        MetadataAttribute story = new MetadataAttribute();
        story.setAttrKey(19);
        story.setAttrValue("故事");
        pageLoader.putFilter(-1, story);
        pageLoader.setMetadataKey("6");
        pageLoader.setSourceType(1);
    }

    public PageLoader getPageLoader() {
        return loader;
    }

    public void loadNextPage() {
        pageLoader.nextPage();
    }

    /** Starts the list again from its first page. */
    public class PageLoader {
        public void load() {
            // Resetting first makes a repeated call reload page 1 rather than the page reached
            // through loadNextPage.
            pageLoader.setPage(1);
            pageLoader.loadAlbums();
        }
    }
}
