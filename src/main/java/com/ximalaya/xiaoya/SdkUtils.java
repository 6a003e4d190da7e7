/*
 * Holds one static hook method that takes a suffix and a tag and does nothing.
 */
package com.ximalaya.xiaoya;

public class SdkUtils {

    public static void emptyHook(String suffix, String tag) {

    }

}
