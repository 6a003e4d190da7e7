/*
 * Asks BindingApi for the box's binding code, once from the StandInBox that the class rule runs
 * and once from an address where no box answers, and checks the message sent to a handler. Replies
 * arrive as Messages on the main looper. await therefore idles that looper in a loop until the
 * collecting handler has stored one.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;

/** RemoteControlActivity's binding code comes from the box's get_bind_code (BindingApi, the former RemoteControlApi.2). */
@RunWith(RobolectricTestRunner.class)
public class BindingApiTest {

    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private static Message await(List<Message> received) throws InterruptedException {
        // 2000 rounds of idling plus a 5 ms sleep allow at least ten seconds. If nothing arrives,
        // get(0) throws and fails the test.
        for (int i = 0; i < 2000 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return received.get(0);
    }

    private static Handler collect(final List<Message> received) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
    }

    @Test
    public void bindingCodeOfTheBox() throws Exception {
        List<Message> received = new ArrayList<>();
        BindingApi.getBindingCode(context, collect(received), StandInBox.ADDRESS);
        Message msg = await(received);
        assertEquals(BindingApi.MSG_GET_BINDING_CODE_SUCCESS, msg.what);
        assertTrue(String.valueOf(msg.obj).matches("\\d{6}"));
        BindingApi.cancleRequestQueue(context);
    }

    @Test
    public void noBoxAtTheAddressIsAFailure() throws Exception {
        List<Message> received = new ArrayList<>();
        // No box answers at this loopback address, so the request must end in the failure what
        // rather than hang.
        BindingApi.getBindingCode(context, collect(received), "127.0.0.3");
        assertEquals(BindingApi.MSG_GET_BINDING_CODE_FAILURE, await(received).what);
        BindingApi.cancleRequestQueue(context);
    }
}
