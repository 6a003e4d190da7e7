/*
 * One shared instance per process is reached through getInstance. Every method is synchronized on
 * it, so calls from several threads run one at a time. Writers append rows; the upload path reads
 * the oldest batch and deletes up to its last id. The newest-first query and delete work from the
 * other end of the table.
 */
package com.ximalaya.ting.android.xmtrace.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the trace events waiting for upload (one JSON text per row, in order of the
 * row id).
 */
public class EventStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "xm_trace_events.db";
    private static final String TABLE = "events";
    private static EventStore instance;

    private EventStore(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            // The application context, when present, keeps the singleton from holding an activity.
            instance = new EventStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses deleted ones, so deleteUpTo after a read
        // cannot remove rows written meanwhile.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the new row id, or -1 when the row could not be written. */
    public synchronized long insertEvent(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        try {
            // insert returns -1 on failure itself, and the catch maps thrown errors to the same
            // -1, so callers check one value.
            return getWritableDatabase().insert(TABLE, null, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public synchronized long getEventCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /** The oldest events, at most limit of them, or null when there are none. */
    public synchronized CachedBatch readOldestBatch(int limit) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "content"}, null, null,
                null, null, "_id ASC", String.valueOf(limit));
        try {
            StringBuilder content = new StringBuilder();
            int lastId = -1;
            while (c.moveToNext()) {
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(c.getString(1));
                lastId = c.getInt(0);
            }
            // Example: rows 5, 6 and 7 with limit 3 give their contents joined by newlines and
            // lastId 7. An empty table leaves lastId at -1, so null.
            return lastId < 0 ? null : new CachedBatch(content.toString(), lastId);
        } finally {
            c.close();
        }
    }

    /** The newest events' contents, newest first, at most limit of them. */
    public synchronized List<String> queryLatestContents(int limit) {
        // Unlike readOldestBatch, no rows give an empty list rather than null.
        List<String> contents = new ArrayList<String>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"content"}, null, null,
                null, null, "_id DESC", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                contents.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return contents;
    }

    public synchronized void deleteById(long id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows up to and including lastId; true when any row went. */
    public synchronized boolean deleteUpTo(int lastId) {
        // Other threads may insert between readOldestBatch and this call; since ids only rise,
        // their rows survive.
        return getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{String.valueOf(lastId)}) > 0;
    }

    /** Deletes the newest count rows; true when any row went. */
    public synchronized boolean deleteLatest(int count) {
        // The subquery picks the count highest ids; count 0 matches nothing and returns false.
        return getWritableDatabase().delete(TABLE, "_id IN (SELECT _id FROM " + TABLE
                + " ORDER BY _id DESC LIMIT ?)", new String[]{String.valueOf(count)}) > 0;
    }

    public synchronized void clearAll() {
        // Deletes every row but keeps the table, and the AUTOINCREMENT counter goes on from the
        // last id.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
