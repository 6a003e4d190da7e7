package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInRule;

/** A failed Himalaya call is reported with the answer's error_no (5003 makes the screens fetch a new token). */
@RunWith(RobolectricTestRunner.class)
public class HimalayaApiTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * Wraps a status and a body, with no headers, into a VolleyError that stands for a failed HTTP
     * answer.
     */
    private static VolleyError answer(int status, String body) {
        return new VolleyError(new NetworkResponse(status, body.getBytes(), Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void errorCodeOfAFailedCall() {
        // A JSON body with error_no 5003 yields ERROR_TOKEN_INVALID, a non-JSON body falls back to
        // the HTTP status 502, and an error with no response gives -1.
        assertEquals(HimalayaApi.ERROR_TOKEN_INVALID, HimalayaApi.errorCode(answer(401, "{\"error_no\":5003,\"error_desc\":\"token expired\"}")));
        assertEquals(502, HimalayaApi.errorCode(answer(502, "<html>bad gateway</html>")));
        assertEquals(-1, HimalayaApi.errorCode(new NoConnectionError()));
    }

    @Test
    public void aRefusedPlayUrlCallIsReported() throws Exception {
        OwnServerCalls calls = new OwnServerCalls();
        new HimalayaApi().loadSongPlayUrls(RuntimeEnvironment.getApplication(), calls.handler, Arrays.asList("1"), "no-such-token", 1, 1, 2);
        assertEquals(-5, calls.await(1, 2).obj);
    }

    @Test
    public void aPlayUrlErrorOtherThanAServerErrorIsReported() throws Exception {
        OwnServerCalls calls = new OwnServerCalls();
        // Feeds a 404 straight to the retry listener, which reports the same -5 to the handler.
        new RetryErrorListener(new HimalayaApi(), calls.handler, 1, RuntimeEnvironment.getApplication(), Arrays.asList("1"), "token", 1, 2)
                .onErrorResponse(answer(404, "{\"error\":\"Not Found\"}"));
        assertEquals(-5, calls.await(1, 2).obj);
    }
}
