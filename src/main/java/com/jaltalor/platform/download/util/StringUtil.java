/*
 * Static helper that maps a URL and a file path to an int; it returns 0 as written.
 */
package com.jaltalor.platform.download.util;

/**
 * @desc 字符串工具类
 */
public class StringUtil {

    public static int compare(String url, String path) {
        return 0;
    }
}
