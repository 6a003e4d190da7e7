/*
 * Wraps the third argument between markers, adds the class name of the first argument, and
 * Base64-encodes the result. It returns null when a leading argument is null or encoding fails.
 */
package com.jaltalor.platform.playlist.encode;

import com.jaltalor.platform.playlist.crypto.StringCodec;

public class TaggedBase64Codec implements StringCodec {

    @Override
    public String encode(Object... args) {
        if (args[0] == null) return null;
        if (args[1] == null) return null;

        String content = args[2].toString();
        // For example, content "abc" with a String as args[0] becomes ___abc___java.lang.String
        // before encoding.
        content = "___" + content + "___" + args[0].getClass().getName();
        try {
            return android.util.Base64.encodeToString(content.getBytes(), android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
