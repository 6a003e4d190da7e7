/*
 * Tests album subscribing, unsubscribing and status checks end to end against an in-process HTTP
 * server on 127.0.0.1. Each call to AlbumSubscriber posts a URL-encoded form. The server's handler
 * decodes the form, records it in forms and updates the per-token album sets in subscribed. It
 * then answers with JSON. The run helper starts one call and pumps the paused Robolectric main
 * looper until the callback answers. It collapses that answer to a short string so each test can
 * assert on results, on the last form sent and on EventBus announcements.
 */
package com.jaltalor.platform.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltalor.platform.api.account.SubscribeApi;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.service.ServiceProvider;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Subscribing through the platform's SubscribeApi against a small server on 127.0.0.1 that keeps
 * the subscribed albums of each access token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumSubscriberTest {
    // One server for the class: the provider keeps the first client it made, with this address.
    private static HttpServer server;
    /**
     * Albums subscribed under each access_token value, shared between the server thread and the
     * tests. The handler both reads and writes it.
     */
    private static final Map<String, Set<String>> subscribed = new HashMap<>();
    /**
     * Every decoded request form in arrival order. Tests read the last entry to see what the
     * latest call sent, and an empty list shows that nothing reached the server.
     */
    private static final List<Map<String, String>> forms = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both collections are static, so they are emptied before each test. Otherwise the
        // two-album limit and the check results would carry over from earlier tests.
        subscribed.clear();
        forms.clear();
        // The server is created lazily on the first test, stays up for the rest of the class and
        // is stopped in stopServer.
        if (server == null) {
            startServer();
        }
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // The returned service is not used. The call is made so that the provider's client is
        // built against this server's port.
        ServiceProvider.getInstance().getService(SubscribeApi.class, "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/");
        AccessTokenCache token = new AccessTokenCache();
        token.setAccessToken("token-1");
        token.setUid("42");
        token.setLoginTime(System.currentTimeMillis());
        // The login is saved as made now and valid for one hour, so every call in these tests runs
        // as logged in with token-1.
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600_000L);
        UserSession.getInstance().saveToken(token);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which setUp reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    // The request body is decoded and recorded before any answer is chosen, so
                    // refused requests also appear in forms.
                    Map<String, String> form = decode(read(exchange.getRequestBody()));
                    forms.add(form);
                    String token = form.get("access_token");
                    // An unknown token gets a fresh empty set, which is stored at once so later
                    // requests see it. A missing access_token becomes a null key, which HashMap
                    // accepts.
                    Set<String> albums = subscribed.containsKey(token) ? subscribed.get(token) : new HashSet<String>();
                    subscribed.put(token, albums);
                    String path = exchange.getRequestURI().getPath();
                    String answer;
                    if (path.endsWith("/subscribe/add_or_delete")) {
                        // Adds are capped at two albums: with {1, 2} held, an add of 3 answers
                        // code 3 with "subscription limit" and changes nothing. Removals are never
                        // refused.
                        if (albums.size() >= 2 && "1".equals(form.get("operation_type"))) {
                            answer = "{\"code\":3,\"message\":\"subscription limit\"}";
                        } else {
                            // Any operation_type other than "1" counts as a removal.
                            if ("1".equals(form.get("operation_type"))) {
                                albums.add(form.get("album_id"));
                            } else {
                                albums.remove(form.get("album_id"));
                            }
                            answer = "{\"code\":0}";
                        }
                    } else {
                        // Every other path is treated as a status query. The ids field is
                        // comma-separated and the answer maps each id to a boolean; for example
                        // ids "77" with {77} held gives {"77":true}. The map.length() > 1 test
                        // puts a comma only before the second and later entries.
                        StringBuilder map = new StringBuilder("{");
                        for (String id : form.get("ids").split(",")) {
                            map.append(map.length() > 1 ? "," : "").append('"').append(id).append("\":").append(albums.contains(id));
                        }
                        answer = map.append('}').toString();
                    }
                    // The length given to sendResponseHeaders is the UTF-8 byte count, so the
                    // response is sent with a fixed length.
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (Exception e) {
                    // HttpHandler.handle only allows IOException, so every failure is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
    }

    @Test
    public void subscribeIsSentAnnouncedAndThenReportedSubscribed() throws Exception {
        final List<String> events = new ArrayList<>();
        Subscription bus = EventBus.getInstance().toObservable(AlbumSubscriber.EVENT_SUBSCRIPTION, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage message) {
                        events.add(message.getCode() + ":" + message.getObject());
                    }
                });
        // An album that is not subscribed is reported through onFailure with no exception, which
        // run turns into the bare "failure".
        assertEquals("failure", run("check", "77"));
        assertEquals("success", run("subscribe", "77"));
        Map<String, String> form = forms.get(forms.size() - 1);
        assertEquals("1", form.get("operation_type"));
        assertEquals("77", form.get("album_id"));
        assertEquals("token-1", form.get("access_token"));
        assertEquals("success", run("check", "77"));
        assertEquals("success", run("unsubscribe", "77"));
        assertEquals("0", forms.get(forms.size() - 1).get("operation_type"));
        assertEquals("failure", run("check", "77"));
        // Only subscribe and unsubscribe post to EventBus, with code 1 or 0 and the album id as
        // the object. Checks post nothing.
        assertEquals("[1:77, 0:77]", events.toString());
        bus.unsubscribe();
    }

    @Test
    public void refusedSubscriptionFailsWithTheServersMessageAndIsNotAnnounced() throws Exception {
        final List<String> events = new ArrayList<>();
        Subscription bus = EventBus.getInstance().toObservable(AlbumSubscriber.EVENT_SUBSCRIPTION, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage message) {
                        events.add(message.getCode() + ":" + message.getObject());
                    }
                });
        assertEquals("success", run("subscribe", "1"));
        assertEquals("success", run("subscribe", "2"));
        // The third add hits the server's two-album limit, and the server's message reaches
        // onFailure as the exception message.
        assertEquals("failure:subscription limit", run("subscribe", "3"));
        assertEquals("[1:1, 1:2]", events.toString());
        bus.unsubscribe();
    }

    @Test
    public void withoutLoginNothingIsSent() throws Exception {
        // Removes the login that setUp saved.
        UserSession.getInstance().clear();
        String result = run("subscribe", "5");
        // Only the failure prefix is fixed. The empty forms list then shows that the call stopped
        // before any request was made.
        assertTrue(result, result.startsWith("failure:"));
        assertEquals(0, forms.size());
    }

    private String run(String what, String albumId) throws InterruptedException {
        // A one-element array lets the anonymous callback hand its answer back to this method.
        final String[] result = {null};
        AlbumSubscriber.AlbumCallback callback = new AlbumSubscriber.AlbumCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure(Exception e) {
                result[0] = e == null ? "failure" : "failure:" + e.getMessage();
            }
        };
        SimpleSubscriptionEnable owner = new SimpleSubscriptionEnable();
        if ("check".equals(what)) {
            AlbumSubscriber.checkSubscribed(albumId, owner, callback);
        } else if ("subscribe".equals(what)) {
            AlbumSubscriber.subscribe(albumId, owner, callback);
        } else {
            AlbumSubscriber.unsubscribe(albumId, owner, callback);
        }
        // Polls at most 250 times. Each round sleeps 20 ms so the network thread can work, then
        // advances the paused main looper by 10 ms so callbacks posted to it run. After about 5 s
        // with no answer, run returns null.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        // A final idle runs anything still queued on the main thread, such as EventBus deliveries,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Pairs are split on '&' and empty pairs are skipped, so an empty body yields an empty
        // map. A key without '=' maps to "".
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns 0 or -1, which marks the end of the request body.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
