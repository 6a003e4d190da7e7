/*
 * Immutable value made by EventStore.readOldestBatch, which builds one only after reading at least
 * one row. So there, content is never empty and lastId is a real row id.
 */
package com.ximalaya.ting.android.xmtrace.database;

/**
 * The oldest stored events read for one upload: their contents joined one per line, and the row
 * id of the last of them, up to which the rows are deleted once the upload is answered.
 */
public class CachedBatch {
    private final String content;
    private final int lastId;

    public CachedBatch(String content, int lastId) {
        this.content = content;
        this.lastId = lastId;
    }

    public String getContent() {
        return content;
    }

    public int getLastId() {
        return lastId;
    }
}
