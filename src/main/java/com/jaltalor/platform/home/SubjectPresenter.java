/*
 * Loads one subject entity for a tag plus a set of numbered filter values, and shows its content
 * list in a SubjectView. Callers set the tag and put or remove parameters, then call loadSubject
 * or loadData. Each request joins the parameters into one comma-separated string and sends it with
 * the app key, installation id and access token. The view can intercept the entity before the
 * presenter picks a list by entity type.
 */
package com.jaltalor.platform.home;

import android.util.SparseArray;

import com.jaltalor.platform.api.ApiClient.ApiServices;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectPresenter {
    private SubjectView view;
    private String tag;
    private int pageNumber = 1;
    /**
     * Filter values keyed by int. SparseArray keeps its keys in ascending order, and that order
     * sets the order of the values in the request.
     */
    private final SparseArray<String> params = new SparseArray<String>();
    private SubscriptionEnable subscriptions;

    public SubjectPresenter(SubscriptionEnable subscriptions, SubjectView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void removeParam(int key) {
        params.remove(key);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void putParam(int key, String value) {
        params.put(key, value);
    }

    /** Loads the subject (as the pages name it). */
    public void loadData() {
        loadSubject();
    }

    public void loadSubject() {
        Subscription subscription = ApiServices.getListenService().getSubject(tag, joinParams(params),
                AppConfig.getInstance(AppContextProvider.getContext()).getAppKey(),
                DeviceIdentity.getInstallationId(AppContextProvider.getContext()), UserSession.getAccessToken())
                .subscribeOnMainUI(new Observer<AlbumEntityResponse>() {

                    @Override
                    public void onNext(AlbumEntityResponse response) {
                        if (!response.isSuccess()) {
                            // A failure reported by the server passes its message, while a request
                            // error passes null.
                            view.onLoadError(response.getMsg());
                            return;
                        }

                        AlbumEntityResponse.AlbumEntity entity = response.getResult().getEntity();
                        // When the view returns true it has handled the entity, and nothing else
                        // is shown.
                        if (view.interceptResult(entity)) {
                            return;
                        }
                        // Type 0 shows audios, types 1 and 6 show albums, and type 2 shows pay
                        // albums. Any other type shows nothing.
                        switch (entity.getType()) {
                            case 0:
                                view.showItems(entity.getAudios());
                                break;
                            case 1:
                            case 6:
                                view.showItems(entity.getAlbums());
                                break;
                            case 2:
                                view.showItems(entity.getPayAlbums());
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logVerbose("SubjectAudioTAG", "ViewModel onError", e);
                        view.onLoadError(null);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    // joins the parameter values with commas, in key order
    private String joinParams(SparseArray<String> params) {
        int size = params.size();
        Logger.logHook("SubjectAlbumFragment", "parseAttributes() size = ", size, params.toString());
        // With no parameters the result is an empty string.
        if (size == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int i = 0, len = size - 1;
        // Every value except the last is followed by a comma, so there is no trailing comma.
        // Example: put(3, "b") then put(1, "a") gives "a,b", and a single value gives just that
        // value.
        while (i < len) {
            builder.append(params.valueAt(i)).append(",");
            i++;
        }
        builder.append(params.valueAt(len));
        return builder.toString();
    }
}
