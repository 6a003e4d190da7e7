/*
 * Records one play per track into the local play-record store. onRecordStart copies the playable's
 * details into a pending PlayRecord, and onRecordSave fills in progress and total time, inserts
 * the record and clears the pending entry. Starting a new track before a save replaces the pending
 * record. Construction and every save both trigger the history upload manager, so records missed
 * earlier can still be sent later.
 */
package com.jaltalor.platform.common.player;

import android.content.Context;
import android.support.annotation.Keep;

import com.jaltalor.platform.storage.PlayRecordStore;
import com.jaltalor.platform.storage.model.PlayRecord;
import com.jaltalor.platform.player.audio.core.loader.RecordListener;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlayableValidator;

/**
 * 内部用户播放记录
 */
public class PlayRecordableImpl implements RecordListener {

    private final Context context;
    private final PlayRecordStore database;
    private PlayRecord recordEntry;

    @Keep
    public PlayRecordableImpl(Context context) {
        this.context = context;
        database = PlayRecordStore.getInstance(context);

        //查漏补缺,APP启动的一点时间,上传一次数据,其他情况,在实时上传过程中查漏补缺
        PlayHistoryUploadManager.getInstance(context).upload();
    }

    /**
     * Skips recording when there is no player service or the playlist controller reports TYPE_USER_SDK.
     */
    @Override
    public void onRecordStart(Playable playable, boolean isAutoPlay) {
        if (null == PlayerService.getInstance()
                || PlayerService.getPlaylistController().getType() == PlayerExtra.TYPE_USER_SDK) {
            Logger.logHook("PlayRecordableImpl onRecordStart() isUserSdkMode");
            return;
        }
        // Each failed guard returns before recordEntry is assigned, so an earlier unsaved record
        // stays pending.
        if (playable.invalidAlbum()) {
            Logger.logDebugAll("PlayRecordableImpl",
                    "onRecordStart() can not record. title = ", playable.getTitle());
            return;
        }
        if (!PlayableValidator.isValid(playable.getId())) {
            Logger.logWarnAll("PlayRecordableImpl",
                    "onRecordStart() can not record. title = ", playable.getTitle(),
                    "   playable.getId() = ", playable.getId());
            return;
        }

        Logger.logDebugAll("PlayRecordableImpl", "onRecordStart() title = ", playable.getTitle());

        // Built here but only stored when onRecordSave gets a positive total and a non-negative
        // progress.
        recordEntry = new PlayRecord();

        recordEntry.setTrackId(playable.getId());
        recordEntry.setAlbumId(playable.getAlbumId());
        recordEntry.setStartedAt(System.currentTimeMillis());
        // Play type is 1 for an automatic start and 0 otherwise; upload state starts at 0.
        recordEntry.setPlayType(isAutoPlay ? (byte) 1 : (byte) 0);
        recordEntry.setUploadState((byte) 0);

        recordEntry.setTitle(playable.getTitle());
        recordEntry.setTrackTotal(playable.getDuration());
        recordEntry.setFileSize(playable.getSize());
        recordEntry.setArtist(playable.getArtist());
        recordEntry.setUrl(playable.getUrl());
        recordEntry.setImgUrl(playable.getImgUrl());
        recordEntry.setAlbumTitle(playable.getAlbumTitle());
    }

    @Override
    public void onRecordSave(int playTimeTotal, int progress) {
        Logger.logDebugAll("PlayRecordableImpl",
                "onRecordSave() playTimeTotal = ", playTimeTotal, "   progress = ", progress);

        // Read into a local once, so the checks and the save below all work on the same record
        // even if the field is reassigned meanwhile.
        PlayRecord recordEntry = this.recordEntry;
        if (null == recordEntry) return;
        // When the total or the progress is rejected, the pending record is not cleared, so a
        // later call with valid numbers can still save it. Example: total 300 and progress 120
        // store playedSecs 120 and duration 300.
        if (playTimeTotal <= 0 || progress < 0) return;
        recordEntry.setPlayedSecs(progress);//已播放时间
        recordEntry.setDuration(playTimeTotal);//总时间
        boolean saved = saveRecord(recordEntry);
        //每次保存后都上传一次，查漏补缺
        PlayHistoryUploadManager.getInstance(context).upload();
        //保存记录到本地数据库失败
        if (!saved) {
            Logger.logWarnAll("PlayRecordableImpl", "onRecordSave() " + recordEntry.getTitle()
                    + "   save database failure!!!");
        }
        // Cleared whether or not the insert succeeded, so each started record is saved at most
        // once.
        this.recordEntry = null;
    }

    /**
     * 将播放记录表中的数据插入数据库中
     */
    private boolean saveRecord(PlayRecord recordEntry) {
        if (0 == recordEntry.getDuration()) {
            Logger.logWarnAll("PlayRecordableImpl", "saveRecordTable() failure ",
                    recordEntry.getTitle(), "   getDuration = 0");
            return false;
        }
        // A return of -1 from insertRecord counts as a failed insert; any other value counts as
        // saved.
        return database.insertRecord(recordEntry) != -1;
    }
}
