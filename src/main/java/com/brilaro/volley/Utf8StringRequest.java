package com.brilaro.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * String request that decodes the response body as UTF-8 whatever charset the response headers
 * name. It keeps Volley's cache handling through parseCacheHeaders.
 */
public class Utf8StringRequest extends StringRequest {
    public Utf8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data,"utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // does, a success carrying a null string is delivered.
            parsed = null;
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
