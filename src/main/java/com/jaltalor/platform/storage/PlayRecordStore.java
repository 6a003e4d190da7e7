/*
 * Keeps play records in PlayRecordTable through one DownloadDbHelper. insertRecord adds a row,
 * getRecords reads up to maxNum rows still at uploadState 0 in _id order, and deleteRecords
 * removes an inclusive _id range. Each method opens the database, does its work and closes it, and
 * all three are synchronized on the single instance.
 */
package com.jaltalor.platform.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltalor.platform.download.DownloadDbHelper;
import com.jaltalor.platform.storage.model.PlayRecord;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 采用单例模式：负责播放记录的提取、保存和删除
 * <p>
 */
public class PlayRecordStore {
    private static PlayRecordStore instance;
    private final DownloadDbHelper dbHelper;

    private PlayRecordStore(Context context) {
        dbHelper = new DownloadDbHelper(context);
    }

    /**
     * Creates the instance on the first call using that call's context; contexts passed to later
     * calls are ignored.
     */
    public static PlayRecordStore getInstance(Context context) {
        if (null == instance) {
            instance = new PlayRecordStore(context);
        }
        return instance;
    }


    public synchronized List<PlayRecord> getRecords(int maxNum) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The column order here fixes the cursor indexes 0 to 8 read below. The limit is maxNum as
        // text, so maxNum 20 returns at most the 20 lowest pending ids.
        Cursor cursor = database.query(false, "PlayRecordTable", new String[]{"_id", "trackId", "duration", "playedSecs", "startedAt", "playType", "albumId", "albumTitle", "title"}, "uploadState=0", null, null, null, "_id", String.valueOf(maxNum));
        List<PlayRecord> records = new ArrayList<>();
        try {
            // With no rows, the empty list is returned and the finally block still closes the
            // cursor and the database.
            if (!cursor.moveToFirst())
                return records;
            do {
                PlayRecord playRecord = new PlayRecord();
                playRecord.setId(cursor.getInt(0));
                playRecord.setTrackId(cursor.getString(1));
                playRecord.setDuration(cursor.getInt(2));
                playRecord.setPlayedSecs(cursor.getInt(3));
                playRecord.setStartedAt(cursor.getLong(4));
                playRecord.setPlayType((byte) cursor.getInt(5));
                playRecord.setAlbumId(cursor.getString(6));
                playRecord.setAlbumTitle(cursor.getString(7));
                playRecord.setTitle(cursor.getString(8));
                // Artist, url, imgUrl, fileSize and trackTotal are not selected, so the returned
                // records keep default values for those fields.
                records.add(playRecord);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) cursor.close();
            database.close();
        }
        return records;
    }

    public synchronized long insertRecord(PlayRecord playRecord) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
        long id = database.insert("PlayRecordTable", null, PlayRecord.toContentValues(playRecord));
        database.close();
        Logger.logHook("PlayRecordableImpl", "saveRecordTable() insertId = " + id);
        return id;
    }

    public synchronized void deleteRecords(int startId, int endId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // BETWEEN is inclusive: startId 3 and endId 7 delete ids 3 through 7, and if startId
        // exceeds endId nothing matches.
        String sql = "DELETE FROM PlayRecordTable WHERE " +
                "_id between " + startId + " and " + endId;
        Logger.logHook("PlayRecordableImpl", "updateUploadSuccess() sql = " + sql);
        database.execSQL(sql);
        database.close();
    }
}
