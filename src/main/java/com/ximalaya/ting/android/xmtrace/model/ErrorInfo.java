/*
 * Records an error code per property name in a map created on the first putError; a second
 * putError for the same key replaces the earlier code, and the map stays null until the first
 * call.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.HashMap;
import java.util.Map;

public class ErrorInfo {
    public Map<String,Integer> errorProperties;

    public static final int ERROR_NULL_VALUE = 0;
    public static final int ERROR_VALUE_TYPE_NON_MATCH = 1;
    public static final int ERROR_NON_EXIST_PROPERTY = 2;
    public static final int ERROR_UN_KNOW_ERROR = 3;


    public void putError(String key, int type) {
        if(this.errorProperties == null){
            this.errorProperties = new HashMap<>();
        }
        this.errorProperties.put(key,type);
    }
}
