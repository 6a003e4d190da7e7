/*
 * Produces a short list of recommended albums for a RecommendView. Normally it asks the guess-like
 * service for pageSize albums and shows them as they come. When the isSpecialIndustry setting is
 * on, it asks for twice as many and keeps only albums whose count is 6. If fewer than minResults
 * remain, it falls back to page 1 of a filtered album query run through a fresh
 * AlbumDetailPresenter. Every result is mapped through AlbumMapper with tagEnabled, and every null
 * list or failure ends in showEmpty.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.MetadataResponse.MetadataAttribute;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.presenter.search.AlbumMapper;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter {

    /**
     * tagEnabled starts true and is refreshed from settings only when setOnlyFree is called.
     */
    private boolean onlyFree = false, tagEnabled = true;
    private int minResults;
    private RecommendView view;
    private int pageSize = 3;
    private final SubscriptionEnable subscriptions;

    public RecommendPresenter(SubscriptionEnable subscriptions, RecommendView view) {
        this.subscriptions = subscriptions;
        this.view = view;
        // minResults follows pageSize by default, so the default threshold is 3.
        minResults = pageSize;
    }

    private void loadAlbumsPage(int page) {
        // A new presenter for each call, with no listener set, so its results come back through
        // this view adapter.
        AlbumDetailPresenter presenter = new AlbumDetailPresenter(subscriptions, new AlbumDetailView() {
            @Override
            public void showAlbums(List<Album> albums) {

                if (albums == null || albums.isEmpty()) {
                    view.showEmpty();
                    return;
                }
                view.showRecommendations(AlbumMapper.mapAlbums(albums, tagEnabled));
            }

            @Override
            public void appendAlbums(List<Album> albums) {
                // Appended pages go to showRecommendations just like a first page.
                showAlbums(albums);
            }

            @Override
            public void showError(String msg) {
                // Load failures reach here through AlbumDetailView's default chain of
                // showLoadError, onLoadFailed and showError, and end as the empty state.
                view.showEmpty();
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onLastPage() {
            }
        });
        MetadataAttribute metadataAttribute = new MetadataAttribute();
        metadataAttribute.setAttrKey(19);
        metadataAttribute.setAttrValue("故事");
        // Type -1 only keys this single filter in the presenter's map; the query sends attribute
        // key 19 with the value above.
        presenter.putFilter(-1, metadataAttribute);

        presenter.setMetadataKey("6");
        presenter.setSourceType(1);
        presenter.setPageSize(pageSize);
        // Must follow setSourceType, because changing the type from its initial 0 to 1 resets the
        // page to the first page.
        presenter.setPage(page);

        presenter.loadAlbums();
    }

    /**
     * Call after setPageSize, which overwrites this threshold.
     */
    public void setMinResults(int size) {
        this.minResults = size;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        //动态更改数目，跟pageSize相同时才展示。
        this.minResults = pageSize;
    }

    public void setOnlyFree(boolean onlyFree) {
        this.onlyFree = onlyFree;
        // Also re-reads from SettingsManager whether tags are shown.
        tagEnabled = SettingsManager.getInstance(AppContextProvider.getContext()).isAuthVipFree();
    }

    private void loadGuessLike() {
        Subscription subscription = ServiceFactory.getAlbumService()
                .v2AlbumsGuessLike(2, DeviceIdentity.getInstallationId(AppContextProvider.getContext()), pageSize * 2,
                        onlyFree)
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {

                    @Override
                    public void onNext(List<Album> list) {
                        if (list == null) {
                            view.showEmpty();
                            return;
                        }
                        //只保留 getCount() 为 6 的专辑，数量不足时改为加载分类专辑
                        List<Album> albums = new ArrayList<>();
                        for (Album album : list) {
                            if (album.getCount() == 6) {
                                albums.add(album);
                            }
                        }
                        // Example: pageSize 3 requests 6 albums; if only 2 have count 6 while
                        // minResults is 3, the fallback query runs instead.
                        if (albums.size() >= minResults) {
                            view.showRecommendations(AlbumMapper.mapAlbums(albums, tagEnabled));
                            return;
                        }
                        loadAlbumsPage(1);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.showEmpty();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void loadRecommend() {
        if (SettingsManager.getInstance(AppContextProvider.getContext()).isSpecialIndustry()) {
            loadGuessLike();
            return;
        }
        Subscription subscription = ServiceFactory.getAlbumService()
                .v2AlbumsGuessLike(2, DeviceIdentity.getInstallationId(AppContextProvider.getContext()), pageSize, onlyFree)
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {

                    @Override
                    public void onNext(List<Album> list) {
                        if (list == null) {
                            view.showEmpty();
                            return;
                        }
                        view.showRecommendations(AlbumMapper.mapAlbums(list, tagEnabled));
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.showEmpty();
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
