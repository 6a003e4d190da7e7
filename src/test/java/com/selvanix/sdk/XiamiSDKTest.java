/*
 * Points the SDK's HTTP client at a local HttpServer on a free port. Each test then checks what an
 * SDK call sent (method, paging, api_key and the api_sig signature) and how it parsed the canned
 * answer. startServer swaps HttpClient.ENDPOINT for the local address and stopServer restores it,
 * so the static endpoint does not outlive a test. The handler records the decoded query of the
 * last request and replies with the answer and status that each test sets before its call.
 */
package com.selvanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.selvanix.music.model.RadioCategory;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.callback.StringCallback;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.client.HttpClient;
import app.util.Md5Utils;

/**
 * The music SDK's requests (method, paging, key, signature) and the parsing of the answers that
 * the app's music channel lists (collects, radio categories and songs), against a small local
 * server of this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiamiSDKTest {
    private HttpServer server;
    /**
     * The TreeMap keeps parameters sorted by name, the order in which the signature check joins
     * them. It is locked because the handler fills it on the server's thread.
     */
    private final Map<String, String> lastQuery = new TreeMap<String, String>();
    /**
     * Body of the next reply; set by the test before a call and read on the server thread.
     */
    private String answer;
    /**
     * HTTP status of every reply; 200 unless a test changes it.
     */
    private int status = 200;
    /**
     * The original endpoint, captured when the test object is built so that stopServer can put it
     * back.
     */
    private final String endpoint = HttpClient.ENDPOINT;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (lastQuery) {
                    lastQuery.clear();
                    // Each pair is split on its first '=' only, so a value containing '=' stays
                    // whole; name and value are then URL-decoded as UTF-8.
                    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                        String[] kv = pair.split("=", 2);
                        lastQuery.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                byte[] body = answer.getBytes("UTF-8");
                // The content length is the UTF-8 byte count, not the character count, so
                // non-ASCII answers are sent whole.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // From here until stopServer, every SDK request in the test goes to this server.
        HttpClient.ENDPOINT = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once.
        server.stop(0);
        HttpClient.ENDPOINT = endpoint;
    }

    private XiamiSDK sdk() {
        return new XiamiSDK(RuntimeEnvironment.getApplication(), "app-key", "app-secret");
    }

    @Test
    public void recommendedCollectsAreAskedPageBySignedAndParsed() throws Exception {
        // Canned answer: 12 results in total, with one collect on this page.
        answer = "{\"status\":\"ok\",\"data\":{\"total_number\":12,\"collects\":["
                + "{\"list_id\":501,\"collect_name\":\"Lullabies\",\"logo\":\"http://img.example/c1.jpg\"}]}}";
        Pair<QueryInfo, List<OnlineCollect>> page = sdk().getCollectsRecommendSync(10, 2);

        assertEquals("Collects.recommend", lastQuery.get("method"));
        assertEquals("10", lastQuery.get("limit"));
        assertEquals("2", lastQuery.get("page"));
        assertEquals("app-key", lastQuery.get("api_key"));
        // Rebuilds the signature: each parameter except api_sig, as name followed by value in
        // sorted name order, then the secret, all hashed with MD5. The string thus starts
        // "api_keyapp-key" and ends "app-secret".
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : lastQuery.entrySet()) {
            if (!e.getKey().equals("api_sig")) {
                signed.append(e.getKey()).append(e.getValue());
            }
        }
        assertEquals(Md5Utils.md5(signed + "app-secret"), lastQuery.get("api_sig"));

        assertEquals(12, page.first.getResultCount());
        assertEquals(501, page.second.get(0).getListId());
        assertEquals("Lullabies", page.second.get(0).getCollectName());
        // The logo URL gains the requested width as a query parameter.
        assertEquals("http://img.example/c1.jpg?width=200", page.second.get(0).getImageUrl(200));
    }

    @Test
    public void radioCategoriesAndARadiosSongsAreParsed() {
        // Here data is a list of categories, each holding its radios.
        answer = "{\"status\":\"ok\",\"data\":[{\"type_name\":\"Kids\",\"radios\":"
                + "[{\"radio_id\":9,\"type\":2,\"name\":\"Bedtime\",\"logo\":\"http://img.example/r.jpg\"}]}]}";
        List<RadioCategory> categories = sdk().fetchRadioListsSync();
        assertEquals("Radios.info", lastQuery.get("method"));
        assertEquals("Kids", categories.get(0).getTypeName());
        assertEquals("Bedtime", categories.get(0).getRadios().get(0).getName());

        answer = "{\"status\":\"ok\",\"data\":{\"songs\":[{\"song_id\":77,\"song_name\":\"Twinkle\","
                + "\"artist_name\":\"Choir\",\"listen_file\":\"http://media.example/77.mp3\"}]}}";
        // Type 2 and id 9 are sent as the type and id parameters.
        List<OnlineSong> songs = sdk().fetchRadioDetailSync(2, 9);
        assertEquals("Radios.detail", lastQuery.get("method"));
        assertEquals("2", lastQuery.get("type"));
        assertEquals("9", lastQuery.get("id"));
        assertEquals("Twinkle", songs.get(0).getSongName());
        assertEquals("http://media.example/77.mp3", songs.get(0).getListenFile());
    }

    @Test
    public void anAlbumsSongsReachTheCallbackFromItsWorker() throws Exception {
        answer = "{\"status\":\"ok\",\"data\":{\"album_id\":3,\"songs\":[{\"song_id\":1,\"song_name\":\"One\"},"
                + "{\"song_id\":2,\"song_name\":\"Two\"}]}}";
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[2];
        // The callback runs on a worker thread, so the test waits on the latch for up to 10 s.
        sdk().getAlbumsDetail(3, new OnlineSongsCallback() {
            @Override
            public void onResponse(int code, List<OnlineSong> data) {
                result[0] = code;
                result[1] = data;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("Albums.detail", lastQuery.get("method"));
        // Code 0 marks success.
        assertEquals(0, result[0]);
        assertEquals("Two", ((List<OnlineSong>) result[1]).get(1).getSongName());
    }

    @Test
    public void failedAnswersGiveNoData() {
        // A status other than "ok" gives null.
        answer = "{\"status\":\"failed\",\"err\":\"bad request\"}";
        assertNull(sdk().getCollectsRecommendSync(10, 1));
        // A song whose id is 0 counts as no song and gives null.
        answer = "{\"status\":\"ok\",\"data\":{\"song\":{\"song_id\":0}}}";
        assertNull(sdk().findSongByIdSync(5, OnlineSong.Quality.L));
        // A 500 whose body is not JSON also gives null rather than throwing.
        status = 500;
        answer = "oops";
        assertNull(sdk().getNewAlbumsSync(10, 1));
    }

    @Test
    public void anEmptyRecommendPageGivesAnEmptyList() {
        // A valid empty page gives a count of 0 and an empty list, not null.
        answer = "{\"status\":\"ok\",\"data\":{\"total_number\":0,\"songs\":[]}}";
        Pair<QueryInfo, List<OnlineSong>> page = sdk().getRecommendSongsSync(10, 1);
        assertEquals("Recommend.getBackSongs", lastQuery.get("method"));
        assertEquals(0, page.first.getResultCount());
        assertTrue(page.second.isEmpty());
    }

    @Test
    public void aSongWithoutLyricFileGetsCodeOne() {
        // This song has no lyric-file field.
        answer = "{\"status\":\"ok\",\"data\":{\"songs\":[{\"song_id\":77,\"song_name\":\"Twinkle\"}]}}";
        OnlineSong song = sdk().fetchRadioDetailSync(2, 9).get(0);
        final Object[] result = new Object[1];
        // There is no latch: the result is read as soon as getLrc returns, so the code 1 for a
        // missing lyric file is reported synchronously.
        sdk().getLrc(song, new StringCallback() {
            @Override
            public void onResponse(int code, String data) {
                result[0] = code;
            }
        });
        assertEquals(1, result[0]);
    }

    @Test
    public void aLyricSearchWithNoMatchReportsNull() throws Exception {
        // An empty data list means no lyric matched.
        answer = "{\"status\":\"ok\",\"data\":[]}";
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[2];
        sdk().getLrcByName("Twinkle", "Choir", new StringCallback() {
            @Override
            public void onResponse(int code, String data) {
                result[0] = code;
                result[1] = data;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("Songs.matchSong", lastQuery.get("method"));
        assertEquals(0, result[0]);
        // No match still reports code 0, with null data.
        assertNull(result[1]);
    }
}
