/*
 * Runs a blocking GET on the client from HttpClientManager.sharedClient() and returns the body's
 * byte stream, optionally wrapped. open keeps the body and the stream in fields for close to
 * release. The order is open, read, then close, with one body per instance at a time.
 */
package com.jaltalor.network.stream;

import com.jaltalor.network.HttpClientManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A StreamSource over an HTTP GET made with OkHttp.
 */
public class HttpStreamSource implements StreamSource {

    /** Wraps the body stream, given its declared length (-1 when unknown). */
    public interface StreamWrapper {
        InputStream wrapper(InputStream inputStream, long length);
    }

    private final StreamWrapper streamWrapper;
    private InputStream stream;
    private ResponseBody body;

    private HttpStreamSource(StreamWrapper streamWrapper) {
        this.streamWrapper = streamWrapper;
    }

    public static HttpStreamSource create(StreamWrapper streamWrapper) {
        return new HttpStreamSource(streamWrapper);
    }

    @Override
    public InputStream open(Map<String, String> headers, String url) throws IOException {
        // An unparseable url makes Request.Builder throw IllegalArgumentException before any call
        // is made; the builder's method defaults to GET.
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Response response = HttpClientManager.sharedClient().newCall(builder.build()).execute();
        body = response.body();
        // isSuccessful is true only for codes 200 to 299. A 404, for example, closes the body here
        // and throws with code 404.
        if (!response.isSuccessful() || body == null) {
            close();
            throw new IOException("Request failed with code: " + response.code());
        }
        stream = body.byteStream();
        if (streamWrapper != null) {
            stream = streamWrapper.wrapper(stream, body.contentLength());
        }
        return stream;
    }

    @Override
    public void close() {
        // Both the possibly wrapped stream and the body are closed, in case a wrapper does not
        // close what it wraps. An IOException from the stream is dropped so that the body still
        // closes, and nulling both fields makes a second close do nothing.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (body != null) {
            body.close();
        }
        stream = null;
        body = null;
    }
}
