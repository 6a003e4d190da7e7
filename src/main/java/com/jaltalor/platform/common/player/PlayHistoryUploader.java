/*
 * Sends a batch of play records to two remote endpoints, each with its own JSON shape and its own
 * way of getting credentials. Each method first obtains credentials as an Observable. Inside
 * flatMap it converts the records into a private record list, serializes it with GsonHelper and
 * returns the service call's Observable. The result goes through subscribeOnMainUI to a
 * CommonObserver, which turns each event into one UploadCallback call. A stream error is reported
 * as a network failure, and a response whose isSuccess() is false as a non-network failure.
 */
package com.jaltalor.platform.common.player;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.history.StatusResponse;
import com.jaltalor.platform.storage.model.PlayRecord;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayHistoryUploader {

    /**
     * Reads credentials with fetchCredentials(false); the payload is built only after they arrive,
     * inside the flatMap.
     */
    public static void uploadTrackRecords(List<PlayRecord> records, final UploadCallback callback) {
        AccountService.AccountServiceHolder.getInstance()
                .fetchCredentials(false)
                .flatMap(new Func1<AuthCredentials, Observable<StatusResponse>>() {
                    private Observable<StatusResponse> uploadWithCredentials(AuthCredentials credentials) {
                        // Each PlayRecord is copied field by field into a LocalPlayRecord, whose
                        // @SerializedName keys become the JSON keys of the request body.
                        String requestData = GsonHelper.toJson2(CollectionUtils.mapNotNull(new Converter<PlayRecord, LocalPlayRecord>() {
                            @Override
                            public LocalPlayRecord convert(PlayRecord record) {
                                LocalPlayRecord localRecord = new LocalPlayRecord();
                                localRecord.originAlbumId = record.getAlbumId();
                                localRecord.albumName = record.getAlbumTitle();
                                localRecord.duration = record.getDuration();
                                localRecord.playType = record.getPlayType();
                                localRecord.playedSecs = record.getPlayedSecs();
                                localRecord.startedAt = record.getStartedAt();
                                localRecord.name = record.getTitle();
                                localRecord.trackId = record.getTrackId();
                                return localRecord;
                            }
                        }, records));
                        // When the credentials are null or empty, a separate secure access token
                        // is fetched, and the request goes out with that token and no refresh
                        // token. Otherwise both tokens from the credentials are sent.
                        if (credentials == null || credentials.isEmpty()) {
                            return AccountService.AccountServiceHolder.getInstance().fetchSecureAccessToken().flatMap(new Func1<String, Observable<StatusResponse>>() {
                                @Override
                                public Observable<StatusResponse> call(String accessToken) {
                                    return ApiServices.ServiceFactory.getRecordService().trackBatchRecords(requestData, accessToken, null);
                                }
                            });
                        }
                        return ApiServices.ServiceFactory.getRecordService().trackBatchRecords(requestData, credentials.accessToken, credentials.refreshToken);
                    }

                    @Override
                    public Observable<StatusResponse> call(AuthCredentials credentials) {
                        return uploadWithCredentials(credentials);
                    }
                }).subscribeOnMainUI(new CommonObserver<StatusResponse>() {
            @Override
            public void onError(String error) {
                // errorNet is true for every error that arrives through onError, whatever its
                // cause.
                callback.onUploadFailure(true, "onError()   " + error);
            }

            @Override
            public void onNext(StatusResponse response) {
                // A response that arrives but is not successful is reported with errorNet false,
                // so callers can tell it apart from a stream error.
                if (!response.isSuccess()) {
                    callback.onUploadFailure(false, "LocalService Error!");
                    return;
                }
                callback.onUploadSuccess();
            }
        });
    }

    /**
     * Unlike uploadTrackRecords, credentials come from requireCredentials() and there is no
     * fallback token path; both tokens are taken from the credentials object.
     */
    public static void uploadPlayHistory(List<PlayRecord> records, final UploadCallback callback) {
        AccountService.AccountServiceHolder.getInstance()
                .requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<StatusResponse>>() {
                    private Observable<StatusResponse> buildUpload(AuthCredentials credentials) {
                        List<UploadRecord> uploadRecords = CollectionUtils.mapNotNull(new Converter<PlayRecord, UploadRecord>() {
                            @Override
                            public UploadRecord convert(PlayRecord record) {
                                UploadRecord uploadRecord = new UploadRecord();
                                // Set explicitly even though the field already defaults to 1, so
                                // every record in this payload carries content type 1.
                                uploadRecord.contentType = 1;
                                uploadRecord.albumId = record.getAlbumId();
                                uploadRecord.trackId = record.getTrackId();
                                uploadRecord.breakSecond = record.getPlayedSecs();
                                uploadRecord.playBeginAt = record.getStartedAt();
                                // The end time is the start plus the duration scaled by 1000; a
                                // start of 1,700,000 with a duration of 30 gives 1,730,000. The
                                // 1000L literal makes the product long, so a large int duration
                                // cannot overflow before the addition.
                                uploadRecord.playEndAt = record.getStartedAt() + record.getDuration() * 1000L;
                                return uploadRecord;
                            }
                        }, records);

                        // Sent to a different service than the track upload, with the serialized
                        // list as the request body string.
                        return ApiServices.ServiceFactory.getOpenApiBannerService().playHistoryBatchUpload(GsonHelper.toJson2(uploadRecords), credentials.accessToken, credentials.refreshToken);
                    }

                    @Override
                    public Observable<StatusResponse> call(AuthCredentials credentials) {
                        return buildUpload(credentials);
                    }
                }).subscribeOnMainUI(new CommonObserver<StatusResponse>() {
            @Override
            public void onError(String error) {
                callback.onUploadFailure(true, "onError()   " + error);
            }

            @Override
            public void onNext(StatusResponse response) {
                if (!response.isSuccess()) {
                    callback.onUploadFailure(false, "uploadPlayHistory LocalService Error!");
                    return;
                }
                callback.onUploadSuccess();
            }
        });
    }

    /**
     * errorNet tells whether the failure came from the stream's onError (true) or from a response
     * that was not successful (false).
     */
    public interface UploadCallback {
        void onUploadSuccess();

        void onUploadFailure(boolean errorNet, String errorMsg);
    }

    private static class LocalPlayRecord {
        @SerializedName("originAlbumId")
        public String originAlbumId;
        @SerializedName("albumName")
        public String albumName;
        @SerializedName("duration")
        public int duration;
        @SerializedName("play_type")
        public int playType;
        @SerializedName("played_secs")
        public int playedSecs;
        @SerializedName("started_at")
        public long startedAt;
        @SerializedName("name")
        public String name;
        @SerializedName("track_id")
        public String trackId;
    }

    /**
     * JSON shape for the play history batch endpoint; contentType defaults to 1 and is also set by
     * the converter.
     */
    private static class UploadRecord {
        @SerializedName("album_id")
        public String albumId;
        @SerializedName("track_id")
        public String trackId;
        @SerializedName("break_second")
        public int breakSecond;
        @SerializedName("content_type")
        public int contentType = 1;
        @SerializedName("play_begin_at")
        public long playBeginAt;
        @SerializedName("play_end_at")
        public long playEndAt;
    }
}
