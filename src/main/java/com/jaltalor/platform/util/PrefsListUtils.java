/*
 * Stores lists of strings in the SharedPrefsStrList preferences file as flat keys: the list name
 * plus "size" holds the count, and the name plus each index holds one element, so a list "h" of
 * [a, b] becomes h size 2, h0 a, h1 b. saveList clears the old entries before writing, and
 * loadList rebuilds the list from the count.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PrefsListUtils {
    public PrefsListUtils() {
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously, and each key is committed on its own.
        editor.commit();
    }

    private static int getInt2(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    private static String getString2(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void clear(Context context, String sname) {
        int size = getInt2(context, sname + "size", 0);
        // With no stored count nothing is removed, including any stray element keys.
        if (size == 0) {
            return;
        }
        remove(context, sname + "size");
        for (int i = 0; i < size; i++) {
            remove(context, sname + i);
        }
    }

    public static void saveList(Context context, String sname, List<String> vals) {
        // A null list leaves the stored list untouched, while an empty list clears it and stores a
        // count of 0.
        if (vals == null) {
            return;
        }
        // Clearing first removes elements beyond the new size: an old list of 5 saved as 2 loses
        // its keys 2 to 4.
        clear(context, sname);
        int size = vals.size();
        putInt(context, sname + "size", size);
        for (int i = 0; i < size; i++) {
            putString(context, sname + i, vals.get(i));
        }
    }

    public static List<String> loadList(Context context, String sname) {
        List<String> vals = new ArrayList<>();
        int size = getInt2(context, sname + "size", 0);
        for (int i = 0; i < size; i++) {
            // A missing element key comes back as null, so the result always has as many entries
            // as the stored count.
            vals.add(getString2(context, sname + i, null));
        }
        return vals;
    }
}
