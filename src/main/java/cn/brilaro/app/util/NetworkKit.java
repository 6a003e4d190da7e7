/*
 * Queues Volley requests on one shared RequestQueue, created lazily, and hands the results to the
 * caller's listeners. Each helper builds the queue from the first Context it sees, logs the URL,
 * then adds a StringRequest or JsonObjectRequest. The helpers differ in whether a JSON body or a
 * form field named data is sent, and in how a token is attached as a header. cancleRequestQueue
 * stops and drops the shared queue, and the next helper call builds a fresh one.
 */
package cn.brilaro.app.util;

import app.util.Logger;
import android.content.Context;


import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 使用Google Volley的工具类，缩短了调用的步骤，简化代码
 */
public class NetworkKit {
	private static final String TAG = "NetworkKit";
	/**
	 * Shared by every helper; it is created on first use and replaced only after
	 * cancleRequestQueue sets it back to null.
	 */
	private static RequestQueue requestQueue = null;    //请求队列对象

	public static void cancleRequestQueue() {
		if (requestQueue != null) {
			// stop() halts the queue's cache and network dispatchers; nulling the field makes the
			// next request call build a new queue instead of adding to a stopped one.
			requestQueue.stop();
			requestQueue = null;
		}
	}

	/**
	 * 豆瓣开发者中心json请求
	 */
	public static void networkKitDoDoubanJSONRequestWithToken(Context context,
															  String urlString, final String token, int httpMethod,
															  Listener<String> listener,
															  ErrorListener errorListener) {
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.v(TAG, "URL=" + urlString);

		// Only the token's presence is logged, as ***, and getHeaders logs header names alone, so
		// the token value does not reach the log.
		if (token != null) {
			Logger.v(TAG, "access_token=***");
		}
		//3.创建请求
		StringRequest request = new StringRequest(httpMethod, urlString, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Volley calls getHeaders when it sends the request, so the header carries the
				// token captured here, e.g. "abc" becomes Authorization: Bearer abc.
				headers.put("Authorization", "Bearer " + token);
				Logger.v(TAG, "headers=" + headers.keySet());
				return headers;
			}
		};

		//4.将请求添加到请求队列中
		requestQueue.add(request);
	}

    /**
     * 豆瓣登录json请求
     */
    public static void networkKitDoDoubanLoginJSONRequestWithToken(Context context,
                                                              String urlString, final String token, int httpMethod,
                                                              Listener<String> listener,
                                                              ErrorListener errorListener) {

        //1.创建请求队列
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        //2.打印请求参数
        Logger.v(TAG, "URL=" + urlString);

        if (token != null) {
            Logger.v(TAG, "access_token=***");
        }

        //3.创建请求
        StringRequest request = new StringRequest(httpMethod, urlString, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Same queue setup, logging and Authorization: Bearer header as
                // networkKitDoDoubanJSONRequestWithToken.
                headers.put("Authorization", "Bearer " + token);
                Logger.v(TAG, "headers=" + headers.keySet());
                return headers;
            }
        };

        //4.将请求添加到请求队列中
        requestQueue.add(request);
    }

	/**
	 * 基于JSON数据的请求
	 */
	public static void networkKitDoJSONRequest(Context context,
			String urlString, int httpMethod, JSONObject params,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.v(TAG, "URL=" + urlString);
		// A null params is allowed: nothing extra is logged and JsonObjectRequest sends no body.
		// Otherwise the object is sent as the JSON request body, and the reply is parsed into a
		// JSONObject for listener.
		if(params != null){
			Logger.v(TAG, "params=" + params.toString());
		}

		//3.创建请求
		JsonObjectRequest request = new JsonObjectRequest(httpMethod,
				urlString, params, listener, errorListener);
		Logger.v(TAG, "JsonObjectRequest=" + request);

		//4.将请求添加到请求队列中
		requestQueue.add(request);
	}

	/**
	 *  基于JSON数据的请求，带token
	 */
	public static void networkKitDoJSONRequestWithToken(Context context,
			String urlString, final String token, int httpMethod,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.v(TAG, "URL=" + urlString);
		if(token != null){
			Logger.v(TAG, "access_token=***");
		}

		//3.创建请求
		JsonObjectRequest request = new JsonObjectRequest(httpMethod,
				urlString, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The token goes in a header literally named bearer, with the bare token as its
				// value, e.g. bearer: abc. This request sends no body.
				headers.put("bearer", token);
				Logger.v(TAG, "headers=" + headers.keySet());
				return headers;
			}
		};

		//4.将请求添加到请求队列中
		requestQueue.add(request);
	}
	
	/**
	 *  基于JSON数据的请求，带token
	 */
	public static void networkKitDoJSONRequestWithTokenForMember(Context context,
			String urlString, final String token, int httpMethod,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.v(TAG, "URL=" + urlString);
		if(token != null){
			Logger.v(TAG, "access_token=***");
		}

		//3.创建请求
		JsonObjectRequest request = new JsonObjectRequest(httpMethod,
				urlString, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Sends AUTHORIZATION: Bearer token; HTTP header names ignore case, so servers
				// read this as the same header as Authorization.
				headers.put("AUTHORIZATION", "Bearer " + token);
				Logger.v(TAG, "headers=" + headers.keySet());
				return headers;
			}
		};

		//4.将请求添加到请求队列中
		requestQueue.add(request);
	}

	/**
	 *  基于JSON数据的请求,基于String数据
	 */
	public static void networkKitDoStringRequest(Context context, int httpMethod, String urlString, 
			final JSONObject params, Listener<String> listener, ErrorListener errorListener) {     
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.i(TAG, "URL=" + urlString);

		// params must be non-null, because getParams calls params.toString() when Volley builds
		// the body.
		StringRequest stringRequest = new StringRequest(httpMethod, urlString, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> p = new HashMap<String, String>();
				// The whole JSON object travels as one form field, e.g. {"a":1} is sent as
				// data=%7B%22a%22%3A1%7D. Volley encodes these pairs into the request body, so
				// they take effect for methods that send one, such as POST.
				p.put("data", params.toString());
				Logger.i(TAG, "networkKitDoStringRequest params=" + p.toString());
				return p;
			}
		};

		//4.将请求添加到请求队列中
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 基于JSON数据的请求,基于String数据，带token
	 */
	public static void networkKitDoJSONRequestWithToken(Context context,
			String urlString, String token, final JSONObject params, int httpMethod,
			Listener<String> listener, ErrorListener errorListener) {
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.v(TAG, "URL=" + urlString);

		if(token != null){
			Logger.v(TAG, "access_token=***");
		}
		
		//3.创建请求
		final String token1 = token;
		StringRequest stringRequest = new StringRequest(httpMethod, urlString, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Combines the bearer-named header with the data form field, and the reply arrives
				// as a raw string rather than a JSONObject.
				headers.put("bearer", token1);
				Logger.v(TAG, "headers=" + headers.keySet());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> p = new HashMap<String, String>();
				p.put("data", params.toString());
				Logger.v(TAG, "networkKitDoJSONRequestWithToken params=" + p.toString());
				return p;
			}
		};

		//4.将请求添加到请求队列中
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 基于JSON数据的请求,基于String数据，带token
	 */
	public static void networkKitDoJSONRequestWithTokenForMember(Context context,
			String urlString, String token, final JSONObject params, int httpMethod,
			Listener<String> listener, ErrorListener errorListener) {
		//1.创建请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		//2.打印请求参数
		Logger.v(TAG, "URL=" + urlString);

		if(token != null){
			Logger.v(TAG, "access_token=***");
		}
		
		//3.创建请求
		final String token1 = token;
		StringRequest stringRequest = new StringRequest(httpMethod, urlString, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Same as the overload above, except the header is AUTHORIZATION: Bearer token.
				headers.put("AUTHORIZATION", "Bearer " + token1);
				Logger.v(TAG, "headers=" + headers.keySet());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> p = new HashMap<String, String>();
				p.put("data", params.toString());
				// The log text names networkKitDoJSONRequestWithToken, so entries from this method
				// and that one look alike in the log.
				Logger.v(TAG, "networkKitDoJSONRequestWithToken params=" + p.toString());
				return p;
			}
		};

		//4.将请求添加到请求队列中
		requestQueue.add(stringRequest);
	}
}
