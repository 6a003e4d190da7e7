/*
 * Pages through the user's subscribed albums with TimelinePresenter. fetchSubscribedAlbums starts
 * with refresh(), and each page it delivers comes with an XmlyPage whose loadNextPage asks the
 * same presenter for more. Albums are converted to XmlyAlbum with AlbumRequest.SearchAlbumMapper.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.subscribe.TimelinePresenter;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public final class SubscribedAlbumRequest implements XmlyRequest, SubscribedAlbum {

    private TimelinePresenter presenter;
    private int currentPage = 0;
    private final SimpleSubscriptionEnable subscriptions;

    public SubscribedAlbumRequest() {
        subscriptions = new SimpleSubscriptionEnable();
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    public XmlyRequest fetchSubscribedAlbums(final SubscribedAlbumCallback callback) {
        // Each call replaces the presenter. currentPage lives on the request and is not reset
        // here.
        presenter = new TimelinePresenter(subscriptions, new TimelinePresenter.TimelineView() {
            @Override
            public void showAdapterView(List<Album> albumList) {
                List<XmlyAlbum> albums = CollectionUtils.mapNotNull(new AlbumRequest.SearchAlbumMapper(), albumList);
                // The total is read when the page arrives and stays fixed for that XmlyPage, while
                // getCurrentPage reads the live field.
                final int total = presenter.getTotal();//数据总数量
                XmlyPage xmlyPage = new XmlyPage() {
                    @Override
                    public int getCurrentPage() {
                        return currentPage;
                    }

                    @Override
                    public int getTotalCount() {
                        return total;
                    }

                    @Override
                    public int getTotalPage() {
                        // Ceiling of total over a page size of 20: a total of 45 gives 2 + 1 = 3
                        // pages, 40 gives 2, and 0 gives 0.
                        return total / 20 + (total % 20 > 0 ? 1 : 0);
                    }

                    @Override
                    public void loadNextPage() {
                        presenter.loadMore();
                    }
                };
                // Incremented before the callback runs, so the first page reports page 1.
                currentPage++;
                callback.onSubscribedAlbumSuccess(albums, xmlyPage);
            }

            @Override
            public void refreshAdapter(List<Album> data) {
                // A refresh is delivered like any other page and also advances currentPage.
                showAdapterView(data);
            }

            @Override
            public void showListNoMoreLoading() {

            }

            @Override
            public void showLoadFailedView(String msg) {
                callback.onSubscribedAlbumFailure(new JaltalorException(msg));
            }
        });
        presenter.refresh();
        return this;
    }
}
