/*
 * Only the text argument is used; the other three are ignored.
 */
package com.jaltalor.platform.util.impl;

import android.util.Base64;

import com.jaltalor.platform.util.api.StringStrategy;

import java.nio.charset.Charset;

/**
 * Encodes the parameter text (a JSON object) as URL-safe Base64 of its UTF-8 bytes, without
 * padding or line breaks, so it travels as one query value.
 */
public class DefaultStrategy implements StringStrategy {
    @Override
    public String apply(Object first, Object second, String text, Object fourth) {
        // URL_SAFE writes '-' and '_' in place of '+' and '/', NO_PADDING drops trailing '=' and
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
