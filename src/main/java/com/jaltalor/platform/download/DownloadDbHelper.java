/*
 * Names the SQLite file that downloads are stored in and creates its tables when the file is first
 * created. SQLiteOpenHelper calls onCreate once for a new file, and onCreate builds the track,
 * album and play record tables from column-name arrays formatted into CREATE TABLE statements.
 * DownloadDao reaches the database through getWritableDatabase on a new instance of this helper.
 */
package com.jaltalor.platform.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "jaltalorMusicDownload.db";
    /**
     * SQLiteOpenHelper compares this with the version recorded in the file; raising it makes the
     * helper call onUpgrade for existing files instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each %s is replaced in order by the name at the same position in the array, so names and
     * type words must stay aligned; DownloadDao reads these columns by name, and albumId here
     * holds the album's local _id.
     */
    private void createTrackTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS DownloadTrackTable" + String.format("(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s VARCHAR, %s VARCHAR, %s INT, %s INT, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INT, %s VARCHAR, %s INT, %s INT %s VARCHAR %s VARCHAR %s VARCHAR %s INT %s INT )", new Object[]{
                "_id",
                "downloadId",
                "trackId",
                "title",
                "duration",
                "size",
                "artist",
                "url",
                "imgUrl",
                "albumId",
                "path",
                "startAt",
                "hasDownload",
                "reserveText1",
                "reserveText2",
                "reserveText3",
                "reserveInt1",
                "reserveInt2"}));
    }

    /**
     * Same pattern for albums; albumId here is the remote id string, while _id is the local key
     * that tracks refer to.
     */
    private void createAlbumTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS DownloadAlbumTable" + String.format("(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INT, %s VARCHAR %s VARCHAR %s VARCHAR %s VARCHAR %s INT %s INT )", new Object[]{
                "_id",
                "albumId",
                "title",
                "imgUrl",
                "desc",
                "trackCount",
                "supplier",
                "reserveText1",
                "reserveText2",
                "reserveText3",
                "reserveInt1",
                "reserveInt2"}));
    }

    /**
     * Play record table; nothing in DownloadDao reads or writes it.
     */
    private void createPlayRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PlayRecordTable" + String.format("(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR, %s INT, %s INT, %s LONG, %s INT, %s INT, %s VARCHAR, %s INT, %s INT, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR %s VARCHAR %s VARCHAR %s VARCHAR %s INT %s INT )", new Object[]{
                "_id",
                "trackId",
                "albumId",
                "duration",
                "playedSecs",
                "startedAt",
                "playType",
                "uploadState",
                "title",
                "trackTotal",
                "fileSize",
                "artist",
                "url",
                "imgUrl",
                "albumTitle",
                "reserveText1",
                "reserveText2",
                "reserveText3",
                "reserveInt1",
                "reserveInt2"}));
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTrackTable(database);
        createAlbumTable(database);
        createPlayRecordTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
