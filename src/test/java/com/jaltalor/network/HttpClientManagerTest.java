package com.jaltalor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.SerializedName;
import com.jaltalor.http.UploadBody;
import com.jaltalor.locator.ServiceLocator;
import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Header;
import com.jaltalor.network.http.Headers;
import com.jaltalor.network.http.Multipart;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.network.http.PartMap;
import com.jaltalor.network.http.Query;
import com.jaltalor.network.http.Url;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The annotation-driven client against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientManagerTest {

    /**
     * Gson target: album_title maps to title, and the fields are filled directly without setters.
     */
    public static class Item {
        long id;
        @SerializedName("album_title")
        String title;
    }

    interface Api {
        @Headers({"X-Fixed:one", "Content-Type:text/plain"})
        @GET("items/list")
        Observable<List<Item>> list(@Header("Cookie") String cookie, @Query("q") String q, @Query(value = "title", encoded = true) String title, @Query("none") String none, @Query("page") int page);

        @OpenApi
        @FormUrlEncoded
        @POST("login")
        Observable<Item> login(@Field("phone") String phone, @Field("code") String code);

        @OpenApi(0)
        @GET("plain")
        Observable<Item> plain(@Query("device_id") String deviceId);

        @GET
        Observable<String> get(@Url String url);

        /**
         * Each map key becomes the part's name in its Content-Disposition header, so quotes inside
         * a key can append a filename.
         */
        @Multipart
        @POST("upload")
        Observable<Item> upload(@PartMap Map<String, UploadBody> parts);

        /**
         * The ParamsInterceptor header makes the interceptor answer with the URL and encoded form
         * instead of sending anything.
         */
        @FormUrlEncoded
        @Headers("ParamsInterceptor:ParamsInfo")
        @POST("pay")
        Observable<ParamsInterceptor.ParamsPayload> pay(@Field("album") String album);
    }

    private HttpServer server;
    /**
     * Synchronized because the server's handler adds entries on its own thread while the test
     * thread reads them.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private String base;
    private Api api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    Map<String, String> seen = new HashMap<>();
                    seen.put("method", exchange.getRequestMethod());
                    seen.put("path", exchange.getRequestURI().getPath());
                    // Headers that are absent are stored as null, while an absent query is stored
                    // as the string "null".
                    seen.put("rawQuery", String.valueOf(exchange.getRequestURI().getRawQuery()));
                    seen.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
                    seen.put("fixed", exchange.getRequestHeaders().getFirst("X-Fixed"));
                    seen.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                    seen.put("body", read(exchange.getRequestBody()));
                    requests.add(seen);
                    String path = exchange.getRequestURI().getPath();
                    String answer;
                    int code = 200;
                    if (path.endsWith("/items/list")) {
                        answer = "[{\"id\":1,\"album_title\":\"First\"},{\"id\":2,\"album_title\":\"Second\"}]";
                    } else if (path.endsWith("/broken")) {
                        code = 500;
                        answer = "{}";
                    } else if (path.endsWith("/raw")) {
                        answer = "plain text";
                    } else {
                        answer = "{\"id\":7,\"album_title\":\"ok\"}";
                    }
                    // The length is the byte count of the UTF-8 text, not its character count, so
                    // Chinese or other multibyte answers still match.
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.sendResponseHeaders(code, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        // The trailing slash makes relative paths such as items/list resolve to /svc/items/list.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/";
        ServiceLocator.ServiceLocatorHolder.setPlatformInfo(new Info());
        HttpClientManager manager = new HttpClientManager(RuntimeEnvironment.getApplication(), false);
        manager.setConfigurer(new ClientConfigurer.DefaultClientConfigurer());
        api = manager.createRequestBuilder(base).build().create(Api.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ServiceLocator.ServiceLocatorHolder.setPlatformInfo(null);
    }

    @Test
    public void getBuildsQueryAndHeadersAndParsesAList() {
        // "a b" must become a%20b rather than a+b. The pre-encoded title passes through untouched
        // and the null "none" disappears, so the query order follows the parameter order.
        Result<List<Item>> result = take(api.list("sid=1", "a b", "%E4%B8%AD", null, 2));
        Map<String, String> request = requests.get(0);
        assertEquals("GET", request.get("method"));
        assertEquals("/svc/items/list", request.get("path"));
        assertEquals("q=a%20b&title=%E4%B8%AD&page=2", request.get("rawQuery"));
        assertEquals("sid=1", request.get("cookie"));
        assertEquals("one", request.get("fixed"));
        assertEquals(2, result.value.size());
        assertEquals(2L, result.value.get(1).id);
        assertEquals("Second", result.value.get(1).title);
    }

    @Test
    public void openApiFormPostIsSigned() throws Exception {
        Result<Item> result = take(api.login("138", "9 9"));
        Map<String, String> request = requests.get(0);
        assertEquals("POST", request.get("method"));
        assertTrue(request.get("contentType").startsWith("application/x-www-form-urlencoded"));
        Map<String, String> form = decode(request.get("body"));
        assertEquals("138", form.get("phone"));
        assertEquals("9 9", form.get("code"));
        assertEquals("key1", form.get("app_key"));
        assertEquals("dev1", form.get("device_id"));
        assertEquals("2", form.get("client_os_type"));
        // The signature is the MD5 of all parameters sorted by key, joined as key=value with raw
        // values (the space in "9 9" stays), followed by the channel secret. client_os_type 2
        // comes from getPlatformType.
        String signed = "app_key=key1&client_os_type=2&code=9 9&device_id=dev1&phone=138" + "secret1";
        assertEquals(HttpClientManager.md5(signed), form.get("sig"));
        assertEquals("ok", result.value.title);

        // OpenApi(0) keeps the device_id passed in, instead of dev1, still adds app_key, and adds
        // no sig.
        take(api.plain("own-device"));
        Map<String, String> query = decode(requests.get(1).get("rawQuery"));
        assertEquals("own-device", query.get("device_id"));
        assertEquals("key1", query.get("app_key"));
        assertNull("OpenApi(0) is not signed", query.get("sig"));
    }

    @Test
    public void urlParameterAndStringAnswer() {
        // An absolute URL to another path on the same server; the request must land on
        // /elsewhere/raw with no /svc/ prefix, and the body is delivered as a plain string.
        Result<String> result = take(api.get("http://127.0.0.1:" + server.getAddress().getPort() + "/elsewhere/raw"));
        assertEquals("/elsewhere/raw", requests.get(0).get("path"));
        assertEquals("plain text", result.value);
    }

    @Test
    public void multipartPartMapSendsFileUnderItsKey() throws Exception {
        File file = File.createTempFile("cover", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        Map<String, UploadBody> parts = new LinkedHashMap<>();
        // The key carries its own closing quote and filename, which the expected
        // Content-Disposition line shows.
        parts.put("file\"; filename=\"cover.jpg", new UploadBody.FileBody(file.getAbsolutePath()));
        take(api.upload(parts));
        Map<String, String> request = requests.get(0);
        assertTrue(request.get("contentType").startsWith("multipart/form-data"));
        assertTrue(request.get("body").contains("Content-Disposition: form-data; name=\"file\"; filename=\"cover.jpg\""));
        assertTrue(request.get("body").contains("JPEGDATA"));
        file.delete();
    }

    @Test
    public void paramsInterceptorAnswersWithoutSending() {
        // An empty requests list proves nothing reached the server; the payload holds the full URL
        // and the form body album=42.
        Result<ParamsInterceptor.ParamsPayload> result = take(api.pay("42"));
        assertEquals(0, requests.size());
        assertEquals(base + "pay", result.value.url);
        assertEquals("album=42", result.value.params);
    }

    @Test
    public void serverErrorsAndTransportErrorsGoToOnError() {
        // A 500 reply goes to onError with the status line as the message and never calls onNext.
        // After the server is stopped, the connection failure also goes to onError with some
        // non-empty message.
        Result<String> broken = take(api.get(base + "broken"));
        assertNull(broken.value);
        assertEquals("HTTP 500 Internal Server Error", broken.error);

        server.stop(0);
        Result<String> down = take(api.get(base + "raw"));
        assertNull(down.value);
        assertTrue(down.error != null && !down.error.isEmpty());
    }

    /**
     * The tests read the result as soon as subscribe returns, so they rely on onNext or onError
     * having already run by then.
     */
    private static <T> Result<T> take(Observable<T> observable) {
        final Result<T> result = new Result<>();
        observable.subscribe(new CommonObserver<T>() {
            @Override
            public void onNext(T t) {
                result.value = t;
            }

            @Override
            public void onError(String message) {
                result.error = message;
            }
        });
        return result;
    }

    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            // Splits only on the first '=' so values may contain '='. A pair without '=' maps to
            // an empty string.
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns no more bytes; the whole body is decoded as UTF-8.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Result<T> {
        T value;
        String error;
    }

    /**
     * Fixed platform values. dev1, key1 and secret1 appear in the expected signed form, and
     * platform type 2 becomes client_os_type.
     */
    private static class Info implements PlatformInfo {
        @Override public String getVersionName() { return "1.5.5"; }
        @Override public int getVersionCode() { return 65; }
        @Override public String getDeviceId() { return "dev1"; }
        @Override public String getChannelKey() { return "key1"; }
        @Override public String getChannelSecret() { return "secret1"; }
        @Override public String getChannelId() { return "ch1"; }
        @Override public String getUserId() { return null; }
        @Override public int getPlatformType() { return 2; }
    }
}
