/*
 * A Volley request that sends a raw byte array as application/octet-stream with caller-supplied
 * headers and delivers the response body decoded as text. The error listener handed to the Volley
 * base class and the one kept here are the same object, chosen once in the constructor.
 */
package cn.brilaro.app.uploadfile;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request that sends a file's bytes as its body and answers the response text.
 */
public class UploadRequest extends Request<String> {
    private final Map<String, String> headers;
    private final byte[] body;
    /**
     * A raw Listener type, which is why deliverResponse suppresses the unchecked warning when it
     * passes the String.
     */
    private final Response.Listener listener;
    private final Response.ErrorListener errorListener;

    /**
     * @param defaultErrorListener gets the errors when errorListener is null
     */
    public UploadRequest(String url, Response.ErrorListener defaultErrorListener, Map<String, String> headers, int method,
                         byte[] body, Response.Listener listener, Response.ErrorListener errorListener) {
        // errorListener takes precedence over defaultErrorListener; when both are null,
        // deliverError drops errors.
        super(method, url, errorListener != null ? errorListener : defaultErrorListener);
        this.headers = headers;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener != null ? errorListener : defaultErrorListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default headers; a given map replaces them entirely.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The array passed to the constructor is returned as the same object, not copied.
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // The charset comes from the Content-Type header, with Volley's ISO-8859-1 used when
            // none is named. An unsupported charset name falls back to the platform default.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        // The cache entry is built from the response headers.
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
