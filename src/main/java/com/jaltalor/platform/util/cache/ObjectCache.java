/*
 * Stores serializable objects as files, one per key, in a cache subdirectory behind a single
 * process-wide instance. put and get are synchronized on that instance, so a read never meets a
 * half-done write from this process.
 */
package com.jaltalor.platform.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept under a key in the app's cache directory.
 */
public final class ObjectCache {
    private static ObjectCache instance;
    private final File dir;

    private ObjectCache(Context context) {
        dir = new File(context.getCacheDir(), "jaltalorObjectCache");
        dir.mkdirs();
    }

    public static synchronized ObjectCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the long-lived singleton does
            // not hold an activity.
            instance = new ObjectCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the key's hashCode in hex, so a key whose hashCode is 255 is stored in
        // "ff.obj".
        return new File(dir, Integer.toHexString(key.hashCode()) + ".obj");
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // Removes whatever was partly written, so a later get finds no file rather than a
            // broken one.
            file(key).delete();
        }
    }

    /** The object kept under the key, or null. */
    public synchronized Object get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // Unreadable data, or a class that no longer matches, gives null just like a missing
            // file.
            return null;
        }
    }
}
