/*
 * Stores one play of an XmlyTrack as a PlayRecord in PlayRecordStore, then asks
 * PlayHistoryUploadManager to upload.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.common.player.PlayHistoryUploadManager;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.storage.PlayRecordStore;
import com.jaltalor.platform.storage.model.PlayRecord;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;

/**
 * 历史记录上传工具
 */

public class PlayHistoryUploader {

    public static boolean uploadPlayHistory(XmlyTrack track, long startedAt, int duration, int playedSecs) {
        // Rejects input before touching storage. A startedAt of 0, a duration of 0 or less, or a
        // negative playedSecs returns false; a playedSecs of 0 is allowed.
        if (startedAt == 0 || duration <= 0 || playedSecs < 0)
            return false;
        PlayRecord record = new PlayRecord();
        record.setTrackId(track.getId());
        record.setAlbumId(track.getAlbumId());
        record.setStartedAt(startedAt);
        record.setPlayType((byte) 0);
        record.setUploadState((byte) 0);
        record.setTitle(track.getTitle());
        record.setTrackTotal(track.getDuration()); // 节目时间
        record.setFileSize(track.getSize());
        record.setArtist(track.getArtist());
        record.setUrl(track.getUrl());
        record.setImgUrl(track.getImgUrl());
        record.setAlbumTitle(track.getAlbumTitle());
        record.setPlayedSecs(playedSecs);
        // The duration argument is stored separately from the track length, which was set as
        // trackTotal above.
        record.setDuration(duration);
        boolean table = PlayRecordStore.getInstance(AppContextProvider.getContext()).insertRecord(record) != -1;
        Logger.logHook("uploadPlayHistoryTAG", "table", table, GsonHelper.toJson2(record));
        // The upload is triggered whether or not the insert succeeded. The return value reflects
        // only the insert, where -1 means it failed.
        PlayHistoryUploadManager.getInstance(AppContextProvider.getContext()).upload();

        return table;
    }
}
