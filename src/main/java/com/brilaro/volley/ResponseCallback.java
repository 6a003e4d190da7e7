/*
 * Subclasses implement onMySuccess and onMyError, then pass the listeners from the two factory
 * methods to a Volley request.
 */
package com.brilaro.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Routes Volley's String and error callbacks to the two abstract methods, like
 * JsonResponseCallback does for JSONObject answers.
 */
public abstract class ResponseCallback {

    public Response.ErrorListener stringErrorListener;
    public Response.Listener<String> stringListener;

    public abstract void onMySuccess(String response);

    public abstract void onMyError(VolleyError volleyError);

    public Response.ErrorListener errorListener_String() {
        // Each call makes a new listener and overwrites the public field, so the field holds only
        // the latest one.
        stringErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onMyError(volleyError);
            }
        };
        return stringErrorListener;
    }

    public Response.Listener<String> loadingListener_String() {
        stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs when Volley delivers the response, on the queue's delivery thread.
                onMySuccess(response);
            }
        };
        return stringListener;
    }
}
