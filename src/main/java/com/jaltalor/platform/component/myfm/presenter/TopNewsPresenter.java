/*
 * Pages through one fixed album's tracks by acting as the view of an AlbumBrowsePresenter and
 * turning its view calls into TopNewsCallback calls. loadFirstPage reloads, and loadMore asks for
 * the next page. The loading flag is set before each request and cleared when a page or an error
 * arrives, which keeps loadMore from overlapping a request in flight. A callback has to be set
 * before any load, because every result is handed to it directly.
 */
package com.jaltalor.platform.component.myfm.presenter;

import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the tracks of the top-news album (听头条) for the FM screen and hands each page to
 * the callback that was set last.
 */
public class TopNewsPresenter implements AlbumBrowseView {
    /** The top-news album; MyFmTopNewsFragment tags its playlist with the same id. */
    private static final String TOP_NEWS_ALBUM_ID = "12692228";

    private final AlbumBrowsePresenter albumPresenter;
    /**
     * Replaced by setCallback; every later result goes to the latest callback only.
     */
    private TopNewsCallback callback;
    /**
     * True from a request until showAlbums, appendAlbums or showError clears it.
     */
    private boolean loading;

    public TopNewsPresenter(SubscriptionEnable subscriptions) {
        // The presenter reports back through this object's AlbumBrowseView methods. The album id
        // is passed in as its category id.
        albumPresenter = new AlbumBrowsePresenter(subscriptions, this).setCategoryId(TOP_NEWS_ALBUM_ID);
    }

    public void setCallback(TopNewsCallback callback) {
        this.callback = callback;
    }

    public AlbumBrowsePresenter getAlbumPresenter() {
        return albumPresenter;
    }

    public void loadFirstPage() {
        // Set without checking the flag, so a first-page reload can start even while another page
        // is still loading.
        loading = true;
        albumPresenter.reload();
    }

    /** Asks for the page after the last loaded one; past the last page it reports no more data. */
    public void loadMore() {
        if (loading) {
            return;
        }
        // For example, with a page count of 3 and current page 3, nothing is requested and
        // onNoMoreData fires at once.
        if (albumPresenter.getCurrentPage() >= albumPresenter.getPageCount()) {
            callback.onNoMoreData();
            return;
        }
        loading = true;
        albumPresenter.loadNextPage();
    }

    @Override
    public void showAlbums(AlbumBrowseResponse audios) {
        loading = false;
        callback.onFirstPageLoaded(tracksOf(audios));
    }

    @Override
    public void appendAlbums(AlbumBrowseResponse audios) {
        loading = false;
        callback.onNextPageLoaded(tracksOf(audios));
    }

    @Override
    public void showError(String msg) {
        loading = false;
        callback.onLoadFailed(msg);
    }

    @Override
    public void onLastPage() {
        callback.onNoMoreData();
    }

    private static List<Track> tracksOf(AlbumBrowseResponse response) {
        // A page without a track list is reported as an empty list, so callbacks never get null
        // from here.
        return response.getTracks() == null ? new ArrayList<Track>() : response.getTracks();
    }

    public interface TopNewsCallback {
        void onFirstPageLoaded(List<Track> tracks);

        void onNextPageLoaded(List<Track> tracks);

        void onNoMoreData();

        void onLoadFailed(String error);
    }
}
