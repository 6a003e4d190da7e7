/*
 * Fetches playable audio URLs for a batch of track ids and delivers them to a batch callback.
 * getAudioUrls checks the ids, joins them into one comma-separated string and resolves a device
 * id. It then picks a plain batch call or, when exclude is true, a paid batch call that first
 * obtains account credentials and sends their tokens. Both paths subscribe on the main UI thread,
 * turn each returned track into an id plus a URL with the caller's sn appended, and record the
 * subscription in a shared holder so cancel can remove it.
 */
package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.content.TrackUrls;
import com.jaltalor.platform.api.content.TrackUrlsBrief;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public final class AudioUrlRequest implements XmlyRequest {

    /**
     * Every load method adds its subscription here, and cancel calls removeSubscription on this
     * same holder.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    public XmlyRequest getAudioUrls(String[] trackIds, boolean exclude, GetBurl.PlayDeviceType type, String deviceId, String sn, GetBurl.BatchAudioUrlCallback callback) {
        // Null or empty ids fail at once through the callback and no request is made, but the
        // instance is still returned so the caller can treat it like any other request.
        if (null == trackIds || 0 == trackIds.length) {
            callback.onBatchAudioUrlFailure(new ServerException("ids is Empty."));
            return this;
        }

        // For example {"1","2","3"} becomes "1,2,3".
        String ids = joinIds(trackIds);
        String appKey = AppConfig.getInstance(AppContextProvider.getContext()).getAppKey();
        // A null deviceId falls back to the app's installation id; for the Phone type both loaders
        // replace it with that id anyway.
        String did = deviceId == null ? DeviceIdentity.getInstallationId(AppContextProvider.getContext()) : deviceId;

        // exclude selects the paid path, which has to wait for account credentials before it can
        // ask for URLs.
        if (exclude) {
            loadPaidBatchUrls(type, did, sn, callback, ids, appKey);
        } else {
            loadBatchUrls(type, did, sn, callback, ids, appKey);
        }
        return this;
    }

    private void loadBatchUrls(GetBurl.PlayDeviceType type, String deviceId, final String sn, final GetBurl.BatchAudioUrlCallback callback, String ids, String appKey) {
        // The request uses the device's own sn on phones, the built url keeps the caller's sn
        String requestSn = sn;
        if (GetBurl.PlayDeviceType.Phone == type) {
            deviceId = DeviceIdentity.getInstallationId(AppContextProvider.getContext());
            requestSn = AppConfig.getInstance(AppContextProvider.getContext()).getSn();
        }

        // The type value and the device id are each passed in two argument positions of the batch
        // call.
        Subscription temp = ApiServices.ServiceFactory
                .getBurlTrackService()
                .getBurlBatch(ids, type.getValue(), deviceId, requestSn, type.getValue(), deviceId)
                .subscribeOnMainUI(new CommonObserver<List<TrackUrls>>() {

                    public void handleList(List<TrackUrls> body) {
                        // Each track becomes an XmlyAudioUrl holding its id and built URL, and the
                        // whole list goes to the success callback in one call.
                        List<XmlyAudioUrl> trackList = CollectionUtils.mapNotNull(new Converter<TrackUrls, XmlyAudioUrl>() {
                            @Override
                            public XmlyAudioUrl convert(TrackUrls track) {
                                return new XmlyAudioUrl(track.getId(), buildUrl(track.getPlayUrl(), sn));
                            }
                        }, body);
                        callback.onBatchAudioUrlSuccess(trackList);
                    }

                    @Override
                    public void onError(String message) {
                        // Errors arrive only as a message string and are wrapped in a
                        // JaltalorException for the callback.
                        callback.onBatchAudioUrlFailure(new JaltalorException(message));
                    }

                    @Override
                    public void onNext(List<TrackUrls> body) {
                        // onNext only forwards to handleList, where the mapping happens.
                        handleList(body);
                    }

                });
        // Without this registration, cancel would have no handle on the running request.
        subscriptions.addSubscription(temp);
    }

    /**获取付费音频地址
     */
    private void loadPaidBatchUrls(final GetBurl.PlayDeviceType type, String deviceId, final String sn, final GetBurl.BatchAudioUrlCallback callback, final String ids, String appKey) {
        // On phones this path applies the same substitution as the plain one: the installation id
        // and the configured sn replace the values passed in.
        String requestSn = sn;
        if (GetBurl.PlayDeviceType.Phone == type) {
            deviceId = DeviceIdentity.getInstallationId(AppContextProvider.getContext());
            requestSn = AppConfig.getInstance(AppContextProvider.getContext()).getSn();
        }
        // These are copied into finals because the anonymous Func1 below captures them.
        final String did = deviceId;
        final String serial = requestSn;

        // The credentials observable is flat-mapped into the paid URL call, so that call runs once
        // credentials are emitted and uses their access and refresh tokens.
        Subscription temp = AccountService.AccountServiceHolder.getInstance()
                .requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<List<TrackUrlsBrief>>>() {
                    @Override
                    public Observable<List<TrackUrlsBrief>> call(AuthCredentials c) {
                        return ApiServices.ServiceFactory
                                .getBurlTrackService()
                                .getPaidBurlBatch(ids, c.accessToken, c.refreshToken, type.getValue(), did, serial, type.getValue(), did);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<List<TrackUrlsBrief>>() {

                    public void handleList(List<TrackUrlsBrief> body) {
                        List<XmlyAudioUrl> trackList = CollectionUtils.mapNotNull(new Converter<TrackUrlsBrief, XmlyAudioUrl>() {
                            @Override
                            public XmlyAudioUrl convert(TrackUrlsBrief track) {
                                // As in the plain path, the URL gets the caller's sn rather than
                                // the serial sent with the request.
                                return new XmlyAudioUrl(track.getId(), buildUrl(track.getPlayUrl(), sn));
                            }
                        }, body);
                        callback.onBatchAudioUrlSuccess(trackList);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onBatchAudioUrlFailure(new JaltalorException(message));
                    }

                    @Override
                    public void onNext(List<TrackUrlsBrief> body) {
                        handleList(body);
                    }

                });
        subscriptions.addSubscription(temp);
    }

    private String joinIds(String[] trackIds) {
        if (null == trackIds) return "";
        // len is the index of the last id, so -1 means an empty array.
        int len = trackIds.length - 1;
        if (-1 == len) return "";
        StringBuilder builder = new StringBuilder();
        // The loop appends each id and puts a comma after every id but the last: {"a","b"} gives
        // "a,b", and {"a"} gives "a".
        for (int i = 0; ; i++) {
            builder.append(trackIds[i]);
            if (i == len) break;
            builder.append(",");
        }
        return builder.toString();
    }

    private final String buildUrl(String path, String sn) {
        // A null or empty path gives a null URL; otherwise sn is appended as a query parameter, so
        // path "x?id=1" with sn "S" becomes "x?id=1&sn=S".
        return (null == path || path.isEmpty()) ? null : (path + "&sn=" + sn);
    }

}
