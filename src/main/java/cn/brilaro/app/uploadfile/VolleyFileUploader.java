/*
 * Queues a byte-array file upload as an UploadRequest on one Volley request queue shared by the
 * whole process and created on first use.
 */
package cn.brilaro.app.uploadfile;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 使用Volley上传文件
 */

public class VolleyFileUploader {

    /**
     * Static and not assigned in this class; it is passed to every UploadRequest alongside the
     * per-call listener.
     */
    static Response.ErrorListener errorListener;
    private static RequestQueue requestQueue;

    /*
     *  上传文件。
     *
     */
    public static void uploadFile(Context context, String url, final Map<String, String> headers,
                                  int method, byte[] fileData, Response.Listener listener,
                                  Response.ErrorListener errorListener) {
        // VolleyFileUploader.errorListener names the static field, while the bare errorListener is
        // the method parameter.
        UploadRequest uploadRequest = new UploadRequest(url, VolleyFileUploader.errorListener, headers,
                method, fileData, listener, errorListener);

        // The request queue is created on the first call and reused afterwards.
        if (requestQueue == null) {
            // Built from the application context, so the shared queue does not keep the caller's
            // context alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(uploadRequest);
    }
}
