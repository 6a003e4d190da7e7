/*
 * Adapts Volley's listener interfaces to two abstract methods, onMySuccess and onMyError, which a
 * subclass implements. Each factory method wraps one of them in a fresh listener, stores it in a
 * public field and returns it. Calling a factory again replaces the stored listener.
 * VolleyRequests asks for both listeners when it builds a JSON array request.
 */
package com.brilaro.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;

public abstract class JsonArrayCallback {

    public Response.ErrorListener jsonArrayErrorListener;
    public Response.Listener<JSONArray> jsonArrayListener;

    public abstract void onMySuccess(JSONArray response);

    public abstract void onMyError(VolleyError volleyError);

    public Response.ErrorListener errorListener_String() {
        jsonArrayErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onMyError(volleyError);
            }
        };
        return jsonArrayErrorListener;
    }

    public Response.Listener<JSONArray> loadingListener_JSONJSONArray() {
        jsonArrayListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                onMySuccess(jsonArray);
            }
        };
        return jsonArrayListener;
    }
}
