/*
 * Static helpers used by the query path: lenient number parsing, null-tolerant emptiness checks,
 * reflective instantiation, JSON parsing that swallows failures, and query-string building.
 */
package com.jaltalor.platform.xiaoyaos;

import android.util.Log;

import com.jaltalor.platform.util.Logger;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * 工具类
 */
public class AlbumUtils {

    /**
     * 将String转化为Long，如果是null或者转化错误使用默认值
     */
    public static long parseLongOrDefault(final String value, final long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Long.valueOf accepts only an optional sign and digits, so "42" gives 42, while
            // "4.2", " 42" or a value past Long.MAX_VALUE throw and fall back to the default.
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns true if the specified Collection is null or empty, false otherwise.<br/>
     *
     * The type of the collection's elements is not relevant.
     *
     * @param collection a {@link Collection}, may be null
     */
    public static boolean isCollectionEmpty(final Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 从 class 创建实例
     */
    public static <T> T createFromClass(final Class<?> cl) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + cl);
        try {
            // getConstructor finds only a public no-argument constructor. A class without one, an
            // abstract class or a throwing constructor all end in the catch and yield null, and
            // NluStarter skips a null.
            Constructor<?> constructor = cl.getConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            Log.w("JaltalorPlatformTAG", "ClassUtil createFromClass() " + cl, e);
            return null;
        }
    }

    public static <T> T fromJson(final String string, final Class<T> classOfT) {
        Gson gson = new Gson();
        T x = null;
        try {
            // Any parse failure is logged, and null is returned instead.
            x = gson.fromJson(string, classOfT);
        } catch (Exception e) {
            Logger.logDebug("GsonHelper", "", e);
        }
        return x;
    }

    public static String toQueryString(Map<String, String> params) {
        return toQueryString(params, false);
    }

    /**
     * As above; with encode set, values are URL-encoded as UTF-8, as a URL needs them.
     */
    public static String toQueryString(Map<String, String> params, boolean encode) {
        StringBuilder queryString = new StringBuilder();
        for (String key : params.keySet()) {
            // String.valueOf turns a null value into the text null. Entries follow the map's
            // iteration order, so a sorted map gives a stable string.
            String value = String.valueOf(params.get(key));
            queryString.append(key).append("=").append(encode ? encodeValue(value) : value).append("&");
        }
        // Drops the trailing ampersand. The map must hold at least one entry, because an empty one
        // makes this length -1 and setLength throws.
        queryString.setLength(queryString.length() - 1);
        return queryString.toString();
    }

    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
