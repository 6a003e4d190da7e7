/*
 * Reads and writes downloaded albums and tracks in a local SQLite database, turning cursor rows
 * into DownloadAlbum and DownloadTrack objects and objects back into rows through their
 * toContentValues methods. Every public data method first calls openDatabase, which lazily opens a
 * writable database through DownloadDbHelper and keeps it in one shared field until closeDatabase
 * releases it. Albums carry two keys: the local autoincrement _id and a remote albumId string.
 * Tracks point to their album by the local _id, so getAlbumRowId translates the remote id before a
 * track lookup. Each query closes its cursor before the method returns or throws.
 */
package com.jaltalor.platform.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    /**
     * Shared handle for every method; when it is null or closed, the next openDatabase call opens
     * a new one.
     */
    private SQLiteDatabase database;

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; the track's id
     * field is not sent, so SQLite assigns _id.
     */
    public long insertTrack(DownloadTrack downloadTrack) {
        openDatabase();
        return database.insert("DownloadTrackTable", null, DownloadTrack.toContentValues(downloadTrack));
    }

    /**
     * Same as insertTrack for albums: returns the new _id, or -1 on failure.
     */
    public long insertAlbum(DownloadAlbum downloadAlbum) {
        openDatabase();
        return database.insert("DownloadAlbumTable", null, DownloadAlbum.toContentValues(downloadAlbum));
    }

    // Adds addNum to the stored track count, clamping the result at 0.
    public void addAlbumTrackCount2(int albumId, int addNum) {
        // Looks up the album by local _id, and does nothing if no album has that id. The read and
        // the write are separate statements, so the result is the count at the time of the read
        // plus addNum: a stored 3 with addNum -5 gives -2, which is logged and stored as 0.
        DownloadAlbum downloadAlbum = findAlbumById(albumId);
        if (downloadAlbum != null) {
            int trackCount = downloadAlbum.getTrackCount() + addNum;
            if (trackCount < 0) {
                Logger.logError(new Object[]{"addAlbumTrackCount() trackCount ERROR!!!   is " + trackCount});
                trackCount = 0;
            }
            setAlbumTrackCount(albumId, trackCount);
        }
    }

    /**
     * Overwrites trackCount for the album whose local _id matches; no row changes when the id is
     * unknown.
     */
    public void setAlbumTrackCount(int albumId, int count) {
        openDatabase();
        database.execSQL("UPDATE DownloadAlbumTable SET trackCount=" + count + " WHERE _id=" + albumId);
    }

    /**
     * Removes only the track row with this local _id; the album row and its trackCount stay as
     * they are.
     */
    public void deleteTrack(int localTrackId) {
        openDatabase();
        database.delete("DownloadTrackTable", "_id=?", new String[]{String.valueOf(localTrackId)});
    }

    /**
     * Matches the remote albumId string; if several rows share it, only the first row the query
     * returns is mapped. Returns null when none match.
     */
    public DownloadAlbum findAlbumByAlbumId(String albumId) {
        openDatabase();
        Cursor query = database.query("DownloadAlbumTable", null, "albumId=?", new String[]{albumId}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return cursorToAlbum(query);
            }
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Same mapping as findAlbumByAlbumId but keyed by the local _id, which is the value tracks
     * store in their albumId column.
     */
    public DownloadAlbum findAlbumById(int id) {
        openDatabase();
        Cursor query = database.query("DownloadAlbumTable", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return cursorToAlbum(query);
            }
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * albumId here is the album's local _id. Only rows whose hasDownload is 1 are returned, and an
     * empty list, not null, comes back when none match.
     */
    public List<DownloadTrack> listDownloadedTracks(int albumId) {
        openDatabase();
        Cursor query = database.query("DownloadTrackTable", null, "hasDownload=1 and albumId=?", new String[]{String.valueOf(albumId)}, null, null, null);
        List<DownloadTrack> tracks = new ArrayList<>();
        try {
            if (query.moveToFirst()) {
                do {
                    tracks.add(cursorToTrack(query));
                } while (query.moveToNext());
                return tracks;
            }
            return tracks;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    // Tracks refer to their album by the album's local row id, not by its remote albumId.
    public boolean isTrackDownloaded(String albumId, String trackId) {
        openDatabase();
        // Translates the remote albumId into the local _id; -1 means no album is stored, so no
        // track can match.
        int albumRowId = getAlbumRowId(albumId);
        if (albumRowId == -1) {
            return false;
        }
        // An empty or null trackId counts as not downloaded without running a query.
        if (TextUtils.isEmpty(trackId)) {
            return false;
        }
        // Existence of any row with this trackId under the album gives true, so only _id is
        // fetched.
        Cursor query = database.query("DownloadTrackTable", new String[]{"_id"}, "trackId=? and albumId=?", new String[]{trackId, String.valueOf(albumRowId)}, null, null, null);
        try {
            if (query.moveToFirst()) {
                if (query != null) {
                    query.close();
                }
                return true;
            }
            if (query != null) {
                query.close();
            }
            return false;
        } catch (Throwable throwable) {
            if (query != null) {
                query.close();
            }
            throw throwable;
        }
    }

    // Returns the local row id of the album, or -1 if it is not stored.
    private int getAlbumRowId(String albumId) {
        // Empty or null input returns -1 before the database is even opened.
        if (TextUtils.isEmpty(albumId)) {
            return -1;
        }
        openDatabase();
        Cursor query = database.query("DownloadAlbumTable", new String[]{"_id"}, "albumId=?", new String[]{albumId}, null, null, null);
        try {
            if (query.moveToFirst()) {
                // Column 0 is _id, the only column in the projection.
                int rowId = query.getInt(0);
                return rowId;
            }
            return -1;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    @NonNull
    private DownloadTrack cursorToTrack(Cursor query) {
        DownloadTrack downloadTrack = new DownloadTrack();
        downloadTrack.setId(query.getInt(query.getColumnIndex("_id")));
        downloadTrack.setDownloadId(query.getInt(query.getColumnIndex("downloadId")));
        downloadTrack.setTrackId(query.getString(query.getColumnIndex("trackId")));
        downloadTrack.setTitle(query.getString(query.getColumnIndex("title")));
        downloadTrack.setDuration(query.getInt(query.getColumnIndex("duration")));
        downloadTrack.setSize(query.getInt(query.getColumnIndex("size")));
        downloadTrack.setArtist(query.getString(query.getColumnIndex("artist")));
        downloadTrack.setUrl(query.getString(query.getColumnIndex("url")));
        downloadTrack.setImgUrl(query.getString(query.getColumnIndex("imgUrl")));
        downloadTrack.setAlbumId(query.getInt(query.getColumnIndex("albumId")));
        downloadTrack.setPath(query.getString(query.getColumnIndex("path")));
        downloadTrack.setStartAt(query.getLong(query.getColumnIndex("startAt")));
        return downloadTrack;
    }

    @NonNull
    private DownloadAlbum cursorToAlbum(Cursor query) {
        DownloadAlbum downloadAlbum = new DownloadAlbum();
        downloadAlbum.setId(query.getInt(query.getColumnIndex("_id")));
        downloadAlbum.setAlbumId(query.getString(query.getColumnIndex("albumId")));
        downloadAlbum.setTitle(query.getString(query.getColumnIndex("title")));
        downloadAlbum.setImgUrl(query.getString(query.getColumnIndex("imgUrl")));
        downloadAlbum.setDesc(query.getString(query.getColumnIndex("desc")));
        downloadAlbum.setTrackCount(query.getInt(query.getColumnIndex("trackCount")));
        downloadAlbum.setSupplier(query.getString(query.getColumnIndex("supplier")));
        return downloadAlbum;
    }

    /**
     * Setting the field to null after closing lets the next openDatabase call reopen; when nothing
     * is open the call does nothing.
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Builds a new DownloadDbHelper from the application context on each open; getWritableDatabase
     * runs the helper's onCreate when the database file is new.
     */
    public void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = new DownloadDbHelper(AppContextProvider.getContext()).getWritableDatabase();
        }
    }
}
