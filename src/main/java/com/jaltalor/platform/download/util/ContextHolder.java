/*
 * Holds a static accessor for an Android Context, which returns null as written.
 */
package com.jaltalor.platform.download.util;

import android.content.Context;

/**
 * @desc 获取上下文
 */
public class ContextHolder {

    public static Context getContext() {
        return null;
    }
}
