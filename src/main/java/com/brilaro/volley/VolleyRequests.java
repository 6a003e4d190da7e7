/*
 * Static helpers that each build a Volley request, add it to the caller's RequestQueue and return
 * at once. Results arrive through listeners supplied by a ResponseCallback, JsonResponseCallback
 * or JsonArrayCallback. Every helper first cancels all queued requests with the same tag, so
 * repeated calls with one tag leave only the newest request to deliver. The three static fields
 * are scratch slots: a helper fills one, tags and enqueues it, then sets it back to null. The
 * variants differ in HTTP method, response type and which of params, headers or raw body they
 * override.
 */
package com.brilaro.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolleyRequests {

    /**
     * Non-null only while a helper is running. After any helper returns these fields hold null, so
     * they cannot be used later to inspect or cancel a request.
     */
    public static StringRequest stringRequest;
    public static JsonObjectRequest jsonObjectRequest;
    public static JsonArrayRequest jsonArrayRequest;

    /**
     * GET, String response
     */
    public static void RequestGet_String(RequestQueue requestQueue, String url, String tag, ResponseCallback responseCallback) {
        // Volley's cancelAll throws IllegalArgumentException for a null tag, so every helper here
        // needs a non-null tag. Cancelled requests never call their listeners.
        requestQueue.cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.GET,
                url,
                responseCallback.loadingListener_String(),
                responseCallback.errorListener_String());
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        // This only drops the static reference. The queue holds the request until it finishes or
        // is cancelled.
        stringRequest = null;
    }

    /**
     * Volley writes params only into a request body, and its HTTP stack sends no body for GET. So
     * map does not reach the server, and query values must already be in url.
     */
    public static void RequestGet_String(RequestQueue requestQueue, String url, String tag, final Map<String, String> map, final Map<String, String> header, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.GET,
                url,
                responseCallback.loadingListener_String(),
                responseCallback.errorListener_String()
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The caller's map is used as the full header set, replacing Volley's default
                // empty map.
                return header;
            }

        };
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    /**
     * post  String
     *
     * @param url              urlstring
     * @param map              map
     * @param responseCallback Listener
     */
    public static void RequestPost_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        // Volley's default getBody form-encodes map as application/x-www-form-urlencoded in UTF-8.
        // For example, {a=1, b=x y} is sent as a=1&b=x+y. A null or empty map sends no body.
        stringRequest = new StringRequest(Request.Method.POST, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };

        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    public static void RequestPost_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, final Map<String, String> header, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        // Same form-encoded POST body as the overload above, plus the caller's header map.
        stringRequest = new StringRequest(Request.Method.POST, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    /**
     * post
     *
     * @param url     String
     * @param tag     Tag
     */
    public static void RequestPost_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> bodyMap, final Map<String, String> header, final byte[] body, final String contentType, ResponseCallback responseCallback) {
        // body is sent byte for byte, with contentType as its Content-Type. This override replaces
        // Volley's default body building, which is the step that would have encoded params.
        requestQueue.cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.POST, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return bodyMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    /**
     * put String
     */
    public static void RequestPut_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        // PUT with map form-encoded into the body, the same way as the POST helpers.
        stringRequest = new StringRequest(Request.Method.PUT, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    public static void RequestPut_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, final Map<String, String> header, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        // Form-encoded PUT with the caller's headers added.
        stringRequest = new StringRequest(Request.Method.PUT, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    /**
     * delete String
     */
    public static void RequstDelete_JSONObject(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, final Map<String, String> header,ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        // DELETE whose raw string response goes to responseCallback. Volley's stack sends no body
        // for DELETE, so map is not transmitted.
        stringRequest = new StringRequest(Request.Method.DELETE, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    /**
     * JSONObject
     */
    public static void RequestGet_JSONObject(RequestQueue requestQueue, String url, String tag, JsonResponseCallback jsonResponseCallback) {
        requestQueue.cancelAll(tag);
        // Volley parses the response as a JSONObject. A body that is not a JSON object reaches
        // onMyError as a ParseError.
        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                jsonResponseCallback.loadingListener_JSONObject(),
                jsonResponseCallback.errorListener_String()
        );
        jsonObjectRequest.setTag(tag);
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest = null;
    }
    public static void RequestGet_JSONObject(RequestQueue requestQueue, String url, String tag,final String token,JsonResponseCallback jsonResponseCallback) {
        requestQueue.cancelAll(tag);
        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                jsonResponseCallback.loadingListener_JSONObject(),
                jsonResponseCallback.errorListener_String()
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                // The header name is the literal "bearer" and its value is the raw token. For
                // example, token "abc" gives the header bearer: abc, unlike the "Bearer "-prefixed
                // header built at the String POST helper further down.
                headers.put("bearer", token);
                return headers;
            }
        };
        jsonObjectRequest.setTag(tag);
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest = null;
    }

    /**
     * JsonArray
     *
     * @param url              String url
     * @param tag              tag used to cancel the request
     * @param jsonArrayCallback JsonArrayCallback loadingListener errorListener
     */
    public static void RequstPost_JsonArray(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, final String token, JsonArrayCallback jsonArrayCallback) {
        requestQueue.cancelAll(tag);
        // JSON array variant: the listeners come from JsonArrayCallback and the same "bearer"
        // token header is sent.
        jsonArrayRequest = new JsonArrayRequest(
                url,
                jsonArrayCallback.loadingListener_JSONJSONArray(),
                jsonArrayCallback.errorListener_String()
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("bearer", token);
                return headers;
            }
        };
        jsonArrayRequest.setTag(tag);
        requestQueue.add(jsonArrayRequest);
        jsonArrayRequest = null;
    }

    /**
     * Behaves the same as the six-argument RequestGet_String overload, with map again left unsent
     * because the method is GET.
     */
    public static void RequstGet_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> map, final Map<String, String> header, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.GET, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

        };
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    public static void RequstPost_JSONObject(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> bodyMap, final String token, JsonResponseCallback jsonResponseCallback) {
        requestQueue.cancelAll(tag);
        // JSON object POST with the raw-token "bearer" header. Success and failure go to
        // jsonResponseCallback.
        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonResponseCallback.loadingListener_JSONObject(),
                jsonResponseCallback.errorListener_String()
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return bodyMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("bearer", token);
                return headers;
            }
        };
        jsonObjectRequest.setTag(tag);
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest = null;
    }

    /**
     * This overload differs from the other five-argument POST helpers only by the type of its
     * fifth parameter (String token versus Map header). A bare null in that position is ambiguous
     * and will not compile without a cast.
     */
    public static void RequestPost_String(final RequestQueue requestQueue, final String url, final String tag, final Map<String, String> bodyMap, final String token, ResponseCallback responseCallback) {
        requestQueue.cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.POST, url, responseCallback.loadingListener_String(), responseCallback.errorListener_String()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return bodyMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                // HTTP header names are case-insensitive, so this is read as the standard
                // Authorization header. Token "abc" gives AUTHORIZATION: Bearer abc.
                params.put("AUTHORIZATION", "Bearer " + token);
                return params;
            }
        };
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
        stringRequest = null;
    }

    public static void cancelRequest(final RequestQueue requestQueue, final String tag) {
        // Unlike the builders, this checks its inputs: a null queue, or a tag that is null or
        // empty, makes the call do nothing instead of throwing. Otherwise every pending request
        // with that tag is cancelled.
        if (requestQueue != null && !TextUtils.isEmpty(tag)) {
            requestQueue.cancelAll(tag);
        }
    }
}
