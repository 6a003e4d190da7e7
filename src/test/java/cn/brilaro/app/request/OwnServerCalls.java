/*
 * Shared help for the request tests: a handler that records every message in order, await to take
 * one message of given whats out of that record, waitUntil to drive the Robolectric main looper
 * while polling a condition, and logIn to sign a member in. Replies and timers run only when the
 * main looper is idled, so every wait goes through waitUntil. logIn posts the code request and the
 * login through the app's own Volley queue. It then stores the tokens the way the sign-in screen
 * does, so request classes can read them from MemberInfoStore.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberAccessDataHandler;
import cn.brilaro.app.member.MemberParamsBuilder;
import stubs.server.StandInServer;

/** Test help for the own servers' request classes: a logged-in member, and the messages a request class sends. */
public final class OwnServerCalls {

    /** The messages the request classes send to a screen's handler, in order. */
    public final List<Message> received = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            received.add(Message.obtain(msg));
        }
    };

    /** Runs the main looper until a message with one of the whats comes in (20 s at most); returns it. */
    public Message await(int... whats) throws InterruptedException {
        // A one-slot array lets the lambda hand back the match, since captured locals must be
        // effectively final.
        Message[] found = new Message[1];
        waitUntil(() -> {
            for (Message m : received) {
                for (int w : whats) {
                    if (m.what == w) {
                        // There is no break, so the latest matching message wins: with both 2105
                        // and 2104 recorded, await(2105, 2104) returns whichever arrived later.
                        found[0] = m;
                    }
                }
            }
            return found[0] != null;
        });
        assertNotNull("no message " + java.util.Arrays.toString(whats) + " among " + received, found[0]);
        // Removing the returned message makes a later await for the same what wait for a new reply
        // instead of finding this one again.
        received.remove(found[0]);
        return found[0];
    }

    /** Runs the main looper (timers, server replies) until the condition holds or 20 s pass. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper clock by 100 ms, which runs posted delays and
        // delivered replies, then sleeps 50 ms of real time for the network threads. 200 rounds
        // give 20 s of looper time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Returning false instead of throwing leaves the failure to callers. await reports it
        // through its assertNotNull with the messages it did see.
        return false;
    }

    /** Logs the member in with the code sent to the phone, and keeps the tokens, as the sign-in screen does. */
    public static String logIn(Context context, String phone) throws Exception {
        String answer = post(ApiUrls.get_VerificationCode(phone), null);
        assertNotNull(answer);
        // captchaFor reads the code that the StandInServer issued for this phone after the request
        // above.
        String code = StandInServer.start().own.captchaFor(phone);
        String[] tokens = MemberAccessDataHandler.user_login_success(context,
                post(ApiUrls.user_login(phone), MemberParamsBuilder.volley_user_login_params("captcha", code)));
        // Saving the tokens as the sign-in screen does lets code that reads MemberInfoStore see
        // the member as logged in.
        new MemberInfoStore(context).saveMemberBasicInfo(phone, tokens[0], tokens[1], tokens[2]);
        return tokens[0];
    }

    private static String post(String url, java.util.Map<String, String> params) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), url, "test_" + url, params, new ResponseCallback() {
            @Override
            public void onMySuccess(String response) {
                got.set(response);
            }

            @Override
            public void onMyError(VolleyError volleyError) {
                got.set(volleyError);
            }
        });
        waitUntil(() -> got.get() != null);
        // An error is stored so the wait ends early, then comes back as null, the same as a
        // timeout. logIn's assertNotNull catches a failed code request.
        return got.get() instanceof String ? (String) got.get() : null;
    }
}
