/*
 * Queries purchase status for an album or for the tracks of an album. Two static methods return
 * chains that run credentials, then the status request, then a mapped result, and leave
 * subscribing to the caller. notifyAlbumBoughtStatus subscribes at once and reports through the
 * PurchaseStatusCallback given at construction. Every path starts with requireCredentials and
 * sends both the access and the refresh token.
 */
package com.jaltalor.platform.pay;

import android.util.LongSparseArray;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.purchase.PurchaseStatus;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * 检测专辑或音频购买状态
 */
public class PurchaseStatusPresenter {

    private final SubscriptionEnable subscriptions;
    /**
     * Called without a null check on every reply, so a non-null listener must be passed at
     * construction.
     */
    private PurchaseStatusCallback listener;

    public PurchaseStatusPresenter(SubscriptionEnable subscriptions, PurchaseStatusCallback listener) {
        this.subscriptions = subscriptions;
        this.listener = listener;
    }

    /**
     * 是否已购专辑
     */
    public static Observable<Boolean> checkAlbumBought(final String albumId) {
        // Nothing is requested until the caller subscribes. The result is the hasBought flag of
        // the first status in the reply.
        return AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<PurchaseStatus[]>>() {
                    @Override
                    public Observable<PurchaseStatus[]> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiSubService()
                                .openPayAlbumBoughtStatus(albumId, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .flatMap(new Func1<PurchaseStatus[], Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final PurchaseStatus[] statuses) {
                        return Observable.create(new Func1<Void, Boolean>() {
                            @Override
                            public Boolean call(Void aVoid) {
                                // Only index 0 is read. Extra entries are ignored, and an empty
                                // status array throws ArrayIndexOutOfBoundsException inside this
                                // function.
                                return statuses[0].getHasBought();
                            }
                        });
                    }
                });
    }

    /**
     * 批量获取专辑下音频集的购买状态
     */
    public static Observable<LongSparseArray<Boolean>> getTracksBoughtStatus(final String albumId) {
        // Resolves to a map from track id to bought flag, with one entry per status in the reply.
        return AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<PurchaseStatus[]>>() {
                    @Override
                    public Observable<PurchaseStatus[]> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiSubService()
                                .openPayTracksBoughtStatus(albumId, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .flatMap(new Func1<PurchaseStatus[], Observable<LongSparseArray<Boolean>>>() {
                    @Override
                    public Observable<LongSparseArray<Boolean>> call(PurchaseStatus[] statuses) {
                        // The map is built as soon as the status array arrives; the function given
                        // to create only returns it.
                        final LongSparseArray<Boolean> array = new LongSparseArray<>();
                        for(PurchaseStatus track : statuses) {
                            // LongSparseArray.put replaces an existing key, so a duplicate track
                            // id keeps the last entry's flag. An empty reply yields an empty map.
                            array.put(track.getId(), track.getHasBought());
                        }
                        return Observable.create(new Func1<Void, LongSparseArray<Boolean>>() {
                            @Override
                            public LongSparseArray<Boolean> call(Void aVoid) {
                                return array;
                            }
                        });
                    }
                });
    }

    /**
     * 单个专辑，检测是否已购买
     */
    public void notifyAlbumBoughtStatus(final String albumId) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<PurchaseStatus[]>>() {
                    @Override
                    public Observable<PurchaseStatus[]> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiSubService()
                                .openPayAlbumBoughtStatus(albumId, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<PurchaseStatus[]>() {
                    @Override
                    public void onNext(PurchaseStatus[] statuses) {
                        // Uses the same index-0 rule as checkAlbumBought, and the requested
                        // albumId is passed back with the flag.
                        listener.onStatus(statuses[0].getHasBought(), albumId);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error text is forwarded unchanged.
                        listener.onError(errorMsg);
                    }
                });
        // Held by the SubscriptionEnable given at construction.
        subscriptions.addSubscription(subscription);
    }

    public interface PurchaseStatusCallback {
        void onError(String errorMsg);

        void onStatus(boolean hasBought, String albumId);
    }
}
