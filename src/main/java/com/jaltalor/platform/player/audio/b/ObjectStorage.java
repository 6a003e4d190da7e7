/*
 * Persists a single Serializable object to a fixed file in the app's private files directory and
 * reads it back; each save replaces what the file held before. Errors are logged and swallowed, so
 * save just returns and load returns null, and callers cannot tell a missing file from a failed
 * read.
 */
package com.jaltalor.platform.player.audio.b;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象存取。
 */
public class ObjectStorage {
    private Context context;

    public ObjectStorage(Context context) {
        this.context = context;
    }

    private File getDataFile() {
        // Creates the directory on first use; save and load resolve to the same file.
        File dir = new File(context.getFilesDir(), "jaltalorPlatform");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "JaltalorMusicPlayerExtraData.conf");
    }

    public void save(Serializable object) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so only the most recent object is kept.
            out = new ObjectOutputStream(new FileOutputStream(getDataFile()));
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            Log.d("FxPlayer", "put()", e);
        } finally {
            closeQuietly(out);
        }
    }

    public Object load() {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(getDataFile()));
            // Returns an untyped object, so the caller has to cast it to the type it saved.
            return in.readObject();
        } catch (Exception e) {
            Log.d("FxPlayer", "get()", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * A null stream, left when opening failed, is skipped; errors on close are only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.d("FxPlayer", "close()", e);
        }
    }
}
