/*
 * Does the same for JSONObject responses: subclasses implement onMySuccess and onMyError, and each
 * factory call builds a new Volley listener that forwards to one of them. The call then overwrites
 * the matching public field and returns the listener. VolleyRequests calls both factories whenever
 * it builds a JSON object request, GET or POST.
 */
package com.brilaro.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class JsonResponseCallback {

    public Response.ErrorListener jsonObjectErrorListener;
    public Response.Listener<JSONObject> jsonObjectListener;

    public abstract void onMySuccess(JSONObject response);

    public abstract void onMyError(VolleyError volleyError);

    public Response.ErrorListener errorListener_String() {
        jsonObjectErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onMyError(volleyError);
            }
        };
        return jsonObjectErrorListener;
    }

    public Response.Listener<JSONObject> loadingListener_JSONObject() {
        jsonObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                onMySuccess(jsonObject);
            }
        };

        return jsonObjectListener;
    }
}
