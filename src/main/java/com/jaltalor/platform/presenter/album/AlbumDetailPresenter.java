/*
 * Loads albums matching a metadata key, a source type and a set of attribute filters, one page at
 * a time. Each page goes to an AlbumDetailView or, when a listener is set, only to that listener.
 * Configure through the setters, then call loadAlbums; nextPage advances the counter first and
 * undoes that on failure. Filters are kept per attribute type and sent as one key:value; string,
 * and subscriptions go to the supplied SubscriptionEnable.
 */
package com.jaltalor.platform.presenter.album;

import android.util.SparseArray;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.AlbumListResponse.AlbumPage;
import com.jaltalor.platform.api.content.MetadataResponse.MetadataAttribute;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 专辑列表
 */
public class AlbumDetailPresenter {

    /**
     * pageSize defaults to 15, page to firstPage, and sourceType starts at 0.
     */
    private int sourceType, pageSize, page;
    private String metadataKey;
    /**
     * Keyed by attribute type, so putFilter with an existing type replaces that filter.
     */
    private final SparseArray<MetadataAttribute> filters = new SparseArray<>();
    private AlbumDetailView view;
    private AlbumDetailListener listener;
    private final SubscriptionEnable subscriptions;

    //专辑详情服务的第1页为1，第2页为2...
    private int firstPage = 1;

    public AlbumDetailPresenter(SubscriptionEnable subscriptions, AlbumDetailView view) {
        this.subscriptions = subscriptions;
        this.view = view;
        this.pageSize = 15;
        this.page = firstPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMetadataKey(String metadataKey) {
        this.metadataKey = metadataKey;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void removeFilter(int attrType) {
        filters.remove(attrType);
    }

    public void setSourceType(int sourceType) {
        if (this.sourceType != sourceType) {
            // A changed source type starts again from the first page; setting the same value keeps
            // the current page.
            this.page = firstPage;
        }
        this.sourceType = sourceType;
    }

    public void nextPage() {
        page++;
        loadAlbums(true);
    }

    public void putFilter(int type, MetadataAttribute attribute) {
        filters.put(type, attribute);
    }

    public void loadAlbums() {
        loadAlbums(false);
    }

    private void loadAlbums(final boolean advanced) {
        // Captured now because nextPage may move the field before this request finishes.
        final int requestedPage = page;
        Subscription subscription = ServiceFactory.getAlbumService()
                .metadataAlbums(metadataKey, buildAttrList(filters), sourceType, page, pageSize)
                .subscribeOnMainUI(listener == null ?
                        new CommonObserver<AlbumPage>() {

                            @Override
                            public void onNext(AlbumPage albumPage) {

                                view.hideLoading();
                                // The server's page number picks replace versus append; a null
                                // album list triggers neither.
                                if (albumPage.getCurrentPage() == firstPage) {
                                    if (albumPage.getAlbums() != null) {
                                        view.showAlbums(albumPage.getAlbums());
                                    }
                                } else if (albumPage.getAlbums() != null) {
                                    view.appendAlbums(albumPage.getAlbums());
                                }
                                // Using >= also ends paging when the server reports a page beyond
                                // the total.
                                if (albumPage.getCurrentPage() >= albumPage.getTotalPage()) {
                                    view.onLastPage();
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // Only a failed nextPage request rolls back, and only if no later
                                // nextPage moved the counter: page 3 failing returns page to 2,
                                // but if page is already 4 it stays.
                                if (advanced && page == requestedPage) {
                                    page--;
                                }
                                view.showLoadError(null);
                            }
                        } : new CommonObserver<AlbumPage>() {

                            @Override
                            public void onNext(AlbumPage albumPage) {
                                listener.onAlbumsLoaded(albumPage);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                if (advanced && page == requestedPage) {
                                    page--;
                                }
                                listener.onLoadFailed(errorMsg);
                            }
                        });
        subscriptions.addSubscription(subscription);
    }

    // 拼成 "key:value;" 形式的属性列表
    private String buildAttrList(SparseArray<MetadataAttribute> attributes) {
        // SparseArray iterates in ascending key order, so filters are emitted sorted by type; one
        // filter with attrKey 5 and attrValue x gives 5:x; and no filters give an empty string.
        int size = attributes.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            MetadataAttribute attribute = attributes.valueAt(i);
            builder.append(attribute.getAttrKey());
            builder.append(":");
            builder.append(attribute.getAttrValue());
            builder.append(";");
        }
        return builder.toString();
    }


    public void setListener(AlbumDetailListener listener) {
        this.listener = listener;
    }

    public interface AlbumDetailListener {

        void onAlbumsLoaded(AlbumPage albums);

        void onLoadFailed(String msg);
    }
}
