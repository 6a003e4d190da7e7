/*
 * Checks HimalayaApi.errorCode, which turns a failed call's VolleyError into a number. It gives
 * the error_no of a JSON body when there is one, else the HTTP status, and -1 when there was no
 * response at all.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A failed Himalaya call is reported with the answer's error_no (5003 makes the screens fetch a new token). */
@RunWith(RobolectricTestRunner.class)
public class HimalayaApiTest {

    private static VolleyError answer(int status, String body) {
        // Wraps a status and body bytes, with no headers, in a VolleyError the way a failed
        // request carries the server's answer.
        return new VolleyError(new NetworkResponse(status, body.getBytes(), Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void errorCodeOfAFailedCall() {
        assertEquals(HimalayaApi.ERROR_TOKEN_INVALID, HimalayaApi.errorCode(answer(401, "{\"error_no\":5003,\"error_desc\":\"token expired\"}")));
        assertEquals(502, HimalayaApi.errorCode(answer(502, "<html>bad gateway</html>")));
        assertEquals(-1, HimalayaApi.errorCode(new NoConnectionError()));
    }
}
