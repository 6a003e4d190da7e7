/*
 * Holds a keyword and a current page, and load sends one search request for them, with the
 * industry and plan flags read from settings at that moment. The keyword setters reset the page to
 * 1 without sending anything. load, execute and loadData request the current page, while loadMore
 * and loadNextPage raise the page by one first. The request's subscription goes to the
 * SubscriptionEnable when there is one.
 */
package com.jaltalor.platform.presenter.search;

import android.content.Context;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.search.AlbumSearchResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Searches albums by keyword, page by page, within the user's industry. Each answer goes to the
 * {@link Callback}: first the end of loading, then the albums of page 1 or of a later page, and
 * "no more" once the last page is in; a failure goes to onFailure.
 */
public class AlbumMapper {

    /** What a search reports; the pages' listener types turn these into their own calls. */
    public interface Callback {
        void onStart();

        void onFinish();

        void onFirstPage(List<Album> albums);

        void onNextPage(List<Album> albums);

        void onNoMore();

        void onFailure(String message);
    }

    private final SubscriptionEnable subscriptionEnable;
    /**
     * Not final: setListener may swap it or set it to null, and the answer handlers read it when
     * they run, so while it is null answers are dropped.
     */
    private Callback listener;
    private String keyword;
    /** 1-based; totals come from the last answer. */
    private int page = 1;
    /**
     * Both stay 0 until the first non-null result, and a null result leaves them unchanged.
     */
    private int totalPage;
    private int totalCount;

    public AlbumMapper(SubscriptionEnable subscriptionEnable, Callback listener) {
        this.subscriptionEnable = subscriptionEnable;
        this.listener = listener;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /** A new keyword starts again at page 1. */
    public AlbumMapper setKeyword(String keyword) {
        // The totals are not reset here, so getTotalPage keeps reporting the previous keyword's
        // answer until the new answer arrives.
        this.keyword = keyword;
        this.page = 1;
        return this;
    }

    public AlbumMapper forKeyword(String keyword) {
        return setKeyword(keyword);
    }

    public AlbumMapper search(String keyword) {
        return setKeyword(keyword);
    }

    public void setSearchKey(String keyword) {
        setKeyword(keyword);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCurrentPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** Loads the current page. */
    public void load() {
        Context context = AppContextProvider.getApplication();
        int industryId = SettingsManager.getInstance(context).getIndustryId();
        boolean paidUser = SettingsManager.getInstance(context).isAuthPaid();
        final boolean vipFree = SettingsManager.getInstance(context).isAuthVipFree();
        if (listener != null) {
            listener.onStart();
        }
        // Copied now because page can change before the answer arrives; onError compares against
        // this copy.
        final int requestedPage = page;
        // The second argument is null for a paid user and "0" otherwise.
        Subscription subscription = ServiceFactory.getCategoryService()
                .searchAlbumsV2(keyword, paidUser ? null : "0", page, industryId, true, "play_count")
                .subscribeOnMainUI(new CommonObserver<AlbumSearchResponse.AlbumSearchPage>() {
                    @Override
                    public void onNext(AlbumSearchResponse.AlbumSearchPage result) {
                        // Returning before onFinish also skips storing the totals of this answer.
                        if (listener == null) {
                            return;
                        }
                        listener.onFinish();
                        // A null result is reported as an empty first page that is also the last
                        // one, whatever page was asked for.
                        if (result == null) {
                            listener.onFirstPage(null);
                            listener.onNoMore();
                            return;
                        }
                        // Stored after onFinish but before the page callbacks, so those callbacks,
                        // though not onFinish, see this answer's values through getTotalPage.
                        totalPage = result.getTotalPage();
                        totalCount = result.getTotalCount();
                        List<Album> albums = com.jaltalor.platform.search.load.AlbumMapper.filterAlbums(result.getAlbums(), vipFree);
                        // The page number comes from the answer, not from the page field: an
                        // answer that reports page 1 or less goes to onFirstPage.
                        if (result.getCurrentPage() <= 1) {
                            listener.onFirstPage(albums);
                        } else {
                            listener.onNextPage(albums);
                        }
                        // This also fires right after a first page that is the only page: current
                        // 1 with total 1 gives onFirstPage and then onNoMore, and so does total 0.
                        if (result.getCurrentPage() >= result.getTotalPage()) {
                            listener.onNoMore();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Step back so that the next load asks for the failed page again.
                        if (requestedPage > 1 && page == requestedPage) {
                            page = requestedPage - 1;
                        }
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                });
        // Without a SubscriptionEnable the request still runs, but its subscription is not stored
        // anywhere.
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        }
    }

    public void execute() {
        load();
    }

    public void loadData() {
        load();
    }

    /** Loads the page after the current one. */
    public void loadMore() {
        // Raised before the request is sent; onError lowers it again if this page fails.
        page++;
        load();
    }

    public void loadNextPage() {
        loadMore();
    }

    /**
     * The albums to recommend: paid albums that are VIP-free are dropped unless the flag is set
     * (then the list itself is returned).
     */
    public static List<Album> mapAlbums(List<Album> albums, boolean keepAll) {
        return com.jaltalor.platform.search.load.AlbumMapper.filterAlbums(albums, keepAll);
    }
}
