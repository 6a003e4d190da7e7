/*
 * Service interfaces become proxies through
 * createRequestBuilder(baseUrl).build().create(Service.class); each proxied call runs buildRequest
 * and wraps the result in an Observable whose subscription runs execute on the lazily built
 * client. Annotation and return-type errors therefore throw when the service method is called,
 * while network and HTTP errors surface as HttpException only on subscription. The client starts
 * from sharedClient() and is adjusted by the ClientConfigurer, and open API calls also pull common
 * parameters and the signing secret from the PlatformInfo held by ServiceLocator.
 */
package com.jaltalor.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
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
import com.jaltalor.rxcore.functions.Func1;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns annotated service interfaces into HTTP calls: each method call builds an OkHttp request
 * from the method's annotations and arguments and returns an Observable that, when subscribed,
 * sends it and parses the JSON answer into the declared type (a String type gets the raw body).
 */
public class HttpClientManager {
    private static final String TAG = "HttpClientManager";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Made lazily by sharedClient(); the client() of every manager starts from its builder.
     */
    private static OkHttpClient shared;

    private final Context context;
    private final boolean debug;
    private ClientConfigurer configurer;
    /**
     * Built on first use by client(); setConfigurer clears it, so the next request rebuilds it
     * with the new configurer.
     */
    private OkHttpClient client;
    private final Gson gson = new Gson();

    public HttpClientManager(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    /** The plain client used for streams (images). */
    public static synchronized OkHttpClient sharedClient() {
        // Synchronized, so two threads asking at once still get a single instance.
        if (shared == null) {
            shared = new OkHttpClient();
        }
        return shared;
    }

    public void setConfigurer(ClientConfigurer configurer) {
        this.configurer = configurer;
        this.client = null;
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            // A client made with newBuilder() shares the shared client's connection pool and
            // dispatcher, so each manager adds its timeouts and interceptors without separate
            // pools.
            OkHttpClient.Builder builder = sharedClient().newBuilder();
            if (configurer != null) {
                configurer.configure(builder);
            }
            client = builder.build();
        }
        return client;
    }

    /** @param baseUrl the address that relative paths resolve against. */
    public RequestBuilder createRequestBuilder(String baseUrl) {
        return new RequestBuilder(baseUrl);
    }

    public class RequestBuilder {
        private final String baseUrl;

        RequestBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public ServiceFactory build() {
            // HttpUrl.parse gives null for a string it cannot parse; buildRequest then treats
            // every path as an absolute URL.
            return new ServiceFactory(HttpUrl.parse(baseUrl));
        }
    }

    public class ServiceFactory {
        private final HttpUrl baseUrl;

        ServiceFactory(HttpUrl baseUrl) {
            this.baseUrl = baseUrl;
        }

        @SuppressWarnings("unchecked")
        public <T> T create(final Class<T> service) {
            return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Methods declared by Object, such as toString or hashCode, run on the handler
                    // instead of becoming requests.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // A method with no parameters gets null args from the proxy, which is replaced
                    // by an empty array for buildRequest's index loop.
                    return call(method, buildRequest(baseUrl, method, args == null ? new Object[0] : args));
                }
            });
        }
    }

    /** The request a service method call stands for. */
    Request buildRequest(HttpUrl baseUrl, Method method, Object[] args) {
        String httpMethod;
        String path;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        // @GET is checked first, so a method carrying both annotations is sent as GET.
        if (get != null) {
            httpMethod = "GET";
            path = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            path = post.value();
        } else {
            throw new IllegalArgumentException("No @GET or @POST on " + method);
        }
        boolean form = method.isAnnotationPresent(FormUrlEncoded.class);
        boolean multipart = method.isAnnotationPresent(Multipart.class);
        OpenApi openApi = method.getAnnotation(OpenApi.class);

        Request.Builder request = new Request.Builder();
        Headers headers = method.getAnnotation(Headers.class);
        if (headers != null) {
            for (String header : headers.value()) {
                // Each entry is "Name: value", split at the first colon with both sides trimmed,
                // so a value may itself contain colons.
                int colon = header.indexOf(':');
                request.addHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        }

        // Starts as the path from @GET or @POST; a @Url argument replaces it.
        String url = path;
        List<String[]> queries = new ArrayList<>();
        List<String[]> fields = new ArrayList<>();
        List<Boolean> queryEncoded = new ArrayList<>();
        // Kept in step with fields index by index, as queryEncoded is with queries, so each pair
        // remembers whether its value is already encoded.
        List<Boolean> fieldEncoded = new ArrayList<>();
        MultipartBody.Builder parts = multipart ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    url = String.valueOf(arg);
                } else if (arg == null) {
                    // null arguments are left out
                } else if (annotation instanceof Query) {
                    queries.add(new String[]{((Query) annotation).value(), String.valueOf(arg)});
                    queryEncoded.add(((Query) annotation).encoded());
                } else if (annotation instanceof Field) {
                    fields.add(new String[]{((Field) annotation).value(), String.valueOf(arg)});
                    fieldEncoded.add(((Field) annotation).encoded());
                } else if (annotation instanceof Header) {
                    request.addHeader(((Header) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof PartMap && parts != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        parts.addPart(okhttp3.Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""),
                                ((UploadBody) entry.getValue()).toRequestBody());
                    }
                }
            }
        }

        if (openApi != null) {
            // Common parameters go into the form body for a form-encoded POST and into the query
            // string otherwise; a non-zero @OpenApi value asks for a signature.
            List<String[]> target = "POST".equals(httpMethod) && form ? fields : queries;
            List<Boolean> encoded = target == fields ? fieldEncoded : queryEncoded;
            addOpenApiParams(target, encoded, openApi.value() != 0);
        }

        // Relative paths resolve like links: "user/info" against a base whose path is "/api/"
        // gives "/api/user/info", "/user/info" replaces the base path, and a full URL replaces the
        // base altogether.
        HttpUrl resolved = baseUrl != null ? baseUrl.resolve(url) : HttpUrl.parse(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Bad URL " + url + " for " + method);
        }
        HttpUrl.Builder urlBuilder = resolved.newBuilder();
        // Query parameters are appended after resolving, in argument order with the open API ones
        // last; encoded ones are taken as already percent-encoded.
        for (int i = 0; i < queries.size(); i++) {
            if (queryEncoded.get(i)) {
                urlBuilder.addEncodedQueryParameter(queries.get(i)[0], queries.get(i)[1]);
            } else {
                urlBuilder.addQueryParameter(queries.get(i)[0], queries.get(i)[1]);
            }
        }
        request.url(urlBuilder.build());

        RequestBody body = null;
        // A multipart body wins over a form body; a POST with neither gets an empty form-typed
        // body because OkHttp refuses a POST without one, and GET keeps a null body.
        if (parts != null) {
            body = parts.build();
        } else if (form) {
            okhttp3.FormBody.Builder formBody = new okhttp3.FormBody.Builder();
            for (int i = 0; i < fields.size(); i++) {
                if (fieldEncoded.get(i)) {
                    formBody.addEncoded(fields.get(i)[0], fields.get(i)[1]);
                } else {
                    formBody.add(fields.get(i)[0], fields.get(i)[1]);
                }
            }
            body = formBody.build();
        } else if ("POST".equals(httpMethod)) {
            body = RequestBody.create(FORM, "");
        }
        request.method(httpMethod, body);
        return request.build();
    }

    /**
     * Adds the open API's common parameters that the call did not give itself and, when signed,
     * "sig": the MD5 (hex) of the parameters sorted by name, joined as k=v&amp;k=v, followed by
     * the channel secret.
     */
    private void addOpenApiParams(List<String[]> params, List<Boolean> encoded, boolean signed) {
        PlatformInfo info = ServiceLocator.ServiceLocatorHolder.getPlatformInfo();
        // Without a registered PlatformInfo the request goes out with no common parameters and no
        // signature.
        if (info == null) {
            return;
        }
        putIfAbsent(params, encoded, "app_key", info.getChannelKey());
        putIfAbsent(params, encoded, "device_id", info.getDeviceId());
        putIfAbsent(params, encoded, "client_os_type", String.valueOf(info.getPlatformType()));
        // The signature covers every parameter in the list at this point, the call's own and the
        // common ones, in their stored text whatever their encoded flag; for a=1, b=2 and secret S
        // the hashed text is "a=1&b=2S".
        if (signed) {
            List<String> pairs = new ArrayList<>();
            for (String[] param : params) {
                pairs.add(param[0] + "=" + param[1]);
            }
            // Sorts whole "name=value" strings, so equal names fall back to ordering by value.
            Collections.sort(pairs);
            StringBuilder text = new StringBuilder();
            for (String pair : pairs) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(pair);
            }
            String secret = info.getChannelSecret();
            // A null secret adds nothing, and the sorted pairs alone are hashed.
            text.append(secret == null ? "" : secret);
            params.add(new String[]{"sig", md5(text.toString())});
            encoded.add(false);
        }
    }

    private static void putIfAbsent(List<String[]> params, List<Boolean> encoded, String name, String value) {
        // Skips a null value and a name already present, so a parameter the call passes itself is
        // never overridden; a name the call gives twice stays twice.
        if (value == null) {
            return;
        }
        for (String[] param : params) {
            if (param[0].equals(name)) {
                return;
            }
        }
        params.add(new String[]{name, value});
        encoded.add(false);
    }

    static String md5(String text) {
        try {
            // Checked exceptions from the digest lookup and the encoding are rethrown unchecked.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the byte into 0 to 255, so byte -1 prints as "ff"; each byte
                // gives two lowercase hex digits, 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Observable of a call; the request goes out once per subscription. */
    private Observable<Object> call(final Method method, final Request request) {
        // Resolved now, so a method that does not return Observable<T> fails when it is called
        // rather than on subscription.
        final Type type = resultType(method);
        // The request is sent on whatever thread subscribes, and again on each new subscription.
        return Observable.create(new Func1<Void, Object>() {
            @Override
            public Object call(Void aVoid) {
                return execute(request, type);
            }
        });
    }

    Object execute(Request request, Type type) {
        if (debug) {
            Log.d(TAG, request.method() + " " + request.url());
        }
        Response response;
        try {
            // execute() blocks the subscribing thread until the answer arrives or the client's
            // timeouts expire.
            response = client().newCall(request).execute();
        } catch (IOException e) {
            // Transport failures use code 0, which no HTTP answer has, and fall back to the
            // exception's text when it has no message.
            throw new HttpException(0, e.getMessage() != null ? e.getMessage() : e.toString(), e);
        }
        ResponseBody body = response.body();
        try {
            // The body is read before the status check, so an error answer is drained too, and the
            // finally closes it on every path, which releases the connection.
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), "HTTP " + response.code() + " " + response.message(), null);
            }
            // A String result type returns the raw body; any other type is parsed with Gson.
            if (type == String.class) {
                return text;
            }
            return gson.fromJson(text, type);
        } catch (IOException e) {
            // Reading the body can fail midway; the HttpException then keeps the answer's status
            // code.
            throw new HttpException(response.code(), e.getMessage(), e);
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /** T of the method's Observable&lt;T&gt;. */
    private static Type resultType(Method method) {
        Type returnType = method.getGenericReturnType();
        // Only a parameterized Observable qualifies: a raw Observable or any other return type
        // throws.
        if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == Observable.class) {
            return ((ParameterizedType) returnType).getActualTypeArguments()[0];
        }
        throw new IllegalArgumentException(method + " must return Observable<T>");
    }
}
