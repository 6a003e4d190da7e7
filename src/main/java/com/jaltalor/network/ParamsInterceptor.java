/*
 * Answers tagged requests locally instead of sending them. For a match, intercept never calls
 * chain.proceed: it copies the URL and the written-out body into a ParamsPayload and returns it as
 * JSON in a built 200 response. All other requests go down the chain unchanged.
 */
package com.jaltalor.network;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * A request that carries the header "ParamsInterceptor: ParamsInfo" is not sent: its URL and its
 * encoded body come back as a ParamsPayload, for a web view to post them itself.
 */
public class ParamsInterceptor implements Interceptor {
    public static final String HEADER = "ParamsInterceptor";
    public static final String VALUE = "ParamsInfo";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A missing header gives null, and VALUE.equals(null) is false, so untagged requests and
        // those with any other value are sent with the header left on.
        if (!VALUE.equals(request.header(HEADER))) {
            return chain.proceed(request);
        }
        ParamsPayload payload = new ParamsPayload();
        payload.url = request.url().toString();
        payload.params = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // writeTo serialises the body as it would go on the wire, so a form body comes out as
            // a=1&b=2.
            request.body().writeTo(buffer);
            payload.params = buffer.readUtf8();
        }
        return new Response.Builder()
                .request(request.newBuilder().removeHeader(HEADER).build())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(payload)))
                .build();
    }

    public static class ParamsPayload {
        /** The address the request would have gone to. */
        public String url;
        /** The encoded body (form fields) of the request. */
        public String params;
    }
}
