/*
 * Checks that applyStrategy turns a JSON string into URL-safe Base64 without padding. It matches
 * the output's alphabet, then decodes the output back to the same UTF-8 text.
 */
package com.jaltalor.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The encoding of the channel-list and validate request parameter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SslUtilTest {

    @Test
    public void parameterIsUrlSafeBase64OfTheJson() throws Exception {
        // '?' and '/' would need escaping in a URL, and the Chinese characters are multibyte in
        // UTF-8, so all of them must survive the round trip.
        String json = "{\"appKey\":\"k?1\",\"deviceId\":\"d/1\",\"sn\":\"宝贝>>\"}";
        String encoded = SslUtil.applyStrategy(json);
        // Only letters, digits, '_' and '-' may appear, so '+', '/' and '=' never do.
        assertTrue(encoded.matches("[A-Za-z0-9_-]+"));
        assertEquals(json, new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_PADDING), "UTF-8"));
    }
}
