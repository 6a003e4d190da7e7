/*
 * Each call builds one request to the card service, observes it on the main thread and registers
 * it with the owner's SubscriptionEnable. Each outcome handled here ends in one callback method. A
 * successful profile is taken from the response through entity and stored in the session before
 * the callback is told.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.file.EntityResponse;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Creates and updates the logged-in user's baby profile on the server; the profile the server
 * returns is kept in the UserSession.
 */
public class BabyProfileManager {
    private final SubscriptionEnable subscriptions;
    private final BabyProfileCallback callback;

    public BabyProfileManager(SubscriptionEnable subscriptions, BabyProfileCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /** Creates the profile for the logged-in user (UserSession.getAccessToken gives its uid). */
    public void create(BabyProfile profile) {
        // Both values are read from the application context on every call rather than cached.
        String appKey = AppConfig.getInstance(AppContextProvider.getContext()).getAppKey();
        String deviceId = DeviceIdentity.getInstallationId(AppContextProvider.getContext());
        // The three empty strings and the trailing 2 are sent as given; profile.gender is sent as
        // its decimal string.
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiCardService()
                .insertBabyInfo(UserSession.getAccessToken(), profile.name, String.valueOf(profile.gender), profile.birthday,
                        "", "", "", appKey, deviceId, 2)
                .subscribeOnMainUI(new CommonObserver<EntityResponse>() {
                    @Override
                    public void onNext(EntityResponse response) {
                        BabyInfo babyInfo = entity(response);
                        // Create treats a success without an entity as a failure, since there is
                        // then no profile to store.
                        if (babyInfo == null) {
                            callback.onError();
                            return;
                        }
                        // Saving before the callback means code run from onSuccess already sees
                        // the new profile in UserSession.
                        UserSession.getInstance().saveBabyInfo(babyInfo);
                        callback.onSuccess(babyInfo);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Sends the profile's fields. useNetworkUrl: the image is already an address on the server and
     * is sent as it is; otherwise no image address is sent.
     */
    public void updateBabyProfile2(final BabyInfo babyInfo, boolean useNetworkUrl) {
        String imgUrl = useNetworkUrl ? babyInfo.getBabyImgUrl() : null;
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiCardService()
                .updateBabyInfo(babyInfo.getBabyName(), babyInfo.getBabySex(), babyInfo.getBabyBirth(), imgUrl,
                        babyInfo.getBabyParent(), babyInfo.getBabyLocation(), babyInfo.getIdentityId())
                .subscribeOnMainUI(new CommonObserver<EntityResponse>() {
                    @Override
                    public void onNext(EntityResponse response) {
                        // A reported failure stops here before anything is saved, so the session
                        // keeps the previous profile.
                        if (!response.isSuccess()) {
                            callback.onUpdateFailure();
                            return;
                        }
                        // Unlike create, a successful update without an entity still counts as
                        // success: the locally edited babyInfo stands in for the server copy.
                        BabyInfo saved = entity(response);
                        UserSession.getInstance().saveBabyInfo(saved != null ? saved : babyInfo);
                        callback.onUpdateSuccess(saved != null ? saved : babyInfo);
                    }

                    @Override
                    public void onError(String message) {
                        // A transport error also leaves the session untouched.
                        callback.onUpdateFailure();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Returns null for a failed response or one without a result. Otherwise it returns whatever
     * entity the result holds, which may itself be null.
     */
    private static BabyInfo entity(EntityResponse response) {
        if (!response.isSuccess() || response.getResult() == null) {
            return null;
        }
        return response.getResult().getEntity();
    }
}
