/*
 * Stand-in for afinal (net.tsz.afinal) FinalHttp file download; only the members the app calls.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    /**
     * Downloads url into the file target on a background thread.
     *
     * @param isResume continue a partial file (Range request) instead of starting over
     */
    public HttpHandler<File> download(final String url, final String target, final boolean isResume,
                                      final AjaxCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long start = isResume && file.exists() ? file.length() : 0;
                    if (start > 0) {
                        connection.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code >= 300) {
                        fail(main, callBack, handler, new IOException("HTTP " + code), code);
                        return;
                    }
                    final long total = start + connection.getContentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file, start > 0 && code == 206);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = start;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (handler.isStop()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            // Every 8 KB read is posted to onLoading here, whereas afinal
                            // throttles onLoading to once per the callback's rate, one second by
                            // default.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, current);
                                }
                            });
                        }
                    } finally {
                        in.close();
                        out.close();
                        connection.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isStop()) {
                                callBack.onSuccess(file);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(main, callBack, handler, e, 0);
                }
            }
        }).start();
        return handler;
    }

    private static void fail(Handler main, final AjaxCallBack<File> callBack, final HttpHandler<File> handler,
                             final Throwable t, final int errorNo) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    callBack.onFailure(t, errorNo, t.getMessage());
                }
            }
        });
    }
}
