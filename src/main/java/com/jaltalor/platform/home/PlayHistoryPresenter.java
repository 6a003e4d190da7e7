/*
 * Reads and deletes the signed-in user's play history through the open API. Each request first
 * gets credentials from the AccountService and then calls the service with the access and refresh
 * tokens. Its result is delivered on the UI thread. refresh and loadMore share the page counter
 * that loadPlayHistory sends. deletePlayHistory turns the chosen entries into JSON items and
 * reports the outcome through an upload callback, and filterRecentPlays drops some VIP entries
 * unless VIP is enabled in the settings.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.ApiClient.ApiServices;
import com.jaltalor.platform.api.history.PlayHistoryResponse;
import com.jaltalor.platform.api.history.StatusResponse;
import com.jaltalor.platform.common.player.PlayHistoryUploader;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayHistoryPresenter {
    /**
     * Page sent by loadPlayHistory. refresh resets it to 1, and loadMore raises it before loading.
     */
    private int page = 1;
    private final SubscriptionEnable subscriptions;

    private final PlayHistoryView view;

    public PlayHistoryPresenter(SubscriptionEnable subscriptions, PlayHistoryView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    private void loadPlayHistory() {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<PlayHistoryResponse>>() {
                    @Override
                    public Observable<PlayHistoryResponse> call(AuthCredentials credentials) {
                        // Asks for up to 100 entries of the current page.
                        return ApiServices.getOpenApiBannerService().playHistoryGetByUid(credentials.accessToken, credentials.refreshToken, true, page, 100);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<PlayHistoryResponse>() {
                    @Override
                    public void onNext(PlayHistoryResponse response) {
                        List<PlayHistoryResponse.PlayHistory> histories;
                        // A null response or a null list shows an empty list rather than an error.
                        if (response == null || response.getPlayHistories() == null) {
                            histories = Collections.emptyList();
                        } else {
                            histories = filterRecentPlays(response.getPlayHistories(),
                                    SettingsManager.getInstance(AppContextProvider.getContext()).isVipEnabled());
                        }
                        view.showRecentPlayList(histories);
                    }

                    @Override
                    public void onError(String errors) {
                        // The failure text is not passed on; the view receives null.
                        view.showLoadFailedView(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void refresh() {
        page = 1;
        loadPlayHistory();
    }

    public void loadMore() {
        // Example: after refresh loads page 1, two loadMore calls request pages 2 and 3.
        page++;
        loadPlayHistory();
    }

    public void deletePlayHistory(final List<PlayHistoryResponse.PlayHistory> historyList, final PlayHistoryUploader.UploadCallback callback) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<StatusResponse>>() {
                    @Override
                    public Observable<StatusResponse> call(AuthCredentials credentials) {
                        // The converted items are serialized with Gson, so the JSON keys are the
                        // SerializedName values on PlayHistoryItem.
                        String contents = GsonHelper.toJson2(CollectionUtils.mapNotNull(new Converter<PlayHistoryResponse.PlayHistory, PlayHistoryItem>() {
                            @Override
                            public PlayHistoryItem convert(PlayHistoryResponse.PlayHistory from) {
                                PlayHistoryItem item = new PlayHistoryItem();
                                item.contentType = 1;
                                item.albumId = from.getAlbumId();
                                item.trackId = from.getTrackId();
                                // The timestamp is the larger of the current time in milliseconds
                                // and a fixed constant.
                                item.deletedAt = Math.max(System.currentTimeMillis(), 4092599349000L);
                                // An entry with a zero track id or a zero album id converts to
                                // null instead of an item.
                                return item.trackId == 0 || item.albumId == 0 ? null : item;
                            }
                        }, historyList));
                        return ApiServices.getOpenApiBannerService().playHistoryBatchDelete(contents, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<StatusResponse>() {
                    @Override
                    public void onNext(StatusResponse result) {
                        // A reply that arrives but reports failure calls onUploadFailure with
                        // false and a fixed message.
                        if (result.isSuccess()) {
                            callback.onUploadSuccess();
                        } else {
                            callback.onUploadFailure(false, "deletePlayHistory LocalService Error!");
                        }
                    }

                    @Override
                    public void onError(String errors) {
                        // A failed request calls onUploadFailure with true and the error text,
                        // which tells it apart from a reported failure.
                        callback.onUploadFailure(true, errors);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Returns a new empty list for null or empty input, and returns the input list itself when
     * enableVip is true.
     */
    public static List<PlayHistoryResponse.PlayHistory> filterRecentPlays(List<PlayHistoryResponse.PlayHistory> from, boolean enableVip) {
        List<PlayHistoryResponse.PlayHistory> plays = new ArrayList<>();
        if (from != null && !from.isEmpty()) {
            if (enableVip) {
                return from;
            }
            for (PlayHistoryResponse.PlayHistory history : from) {
                // Only entries that are both VIP-free and VIP-exclusive are dropped. Example:
                // given one entry with both flags and one with only VIP-free, just the second
                // remains.
                if (!(history.isVipFree() && history.isVipExclusive())) {
                    plays.add(history);
                }
            }
        }
        return plays;
    }

    /**
     * Shape of one deletion entry; Gson writes each field under the snake-case name given.
     */
    public class PlayHistoryItem {
        @SerializedName("content_type")
        public int contentType = 1;
        @SerializedName("album_id")
        public long albumId;
        @SerializedName("track_id")
        public long trackId;
        @SerializedName("deleted_at")
        public long deletedAt;
    }

    public interface PlayHistoryView {
        void showLoadFailedView(String message);

        void showRecentPlayList(List<PlayHistoryResponse.PlayHistory> histories);
    }
}
