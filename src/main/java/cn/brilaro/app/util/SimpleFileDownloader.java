/*
 * Fetches a url over HTTP on a new thread per downloadFile call and streams the body into
 * fileName.tmp inside folder. Once the stream ends, that file replaces fileName. Because the body
 * goes to the side file first, the final name is not touched until a download completes, and a
 * failed download leaves any earlier copy in place.
 */
package cn.brilaro.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.Logger;

/**
 * Downloads one file into a folder on a background thread, replacing an older copy.
 */
public class SimpleFileDownloader {
    private static final String TAG = "SimpleFileDownloader";
    private final String url;
    private final String folder;
    private final String fileName;

    public SimpleFileDownloader(String url, String folder, String fileName) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * Returns at once. Success or failure is only logged, so the caller gets no signal when the
     * file is ready.
     */
    public void downloadFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(folder);
                // mkdirs also creates missing parents and does nothing when the folder already
                // exists.
                dir.mkdirs();
                File part = new File(dir, fileName + ".tmp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds to connect, and thirty seconds of read silence before a
                    // SocketTimeoutException, which is an IOException and lands in the catch
                    // below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    // Any status other than 200 leaves an existing copy untouched.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Logger.w(TAG, "download " + url + " : " + connection.getResponseCode());
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                        connection.disconnect();
                    }
                    File target = new File(dir, fileName);
                    // The old copy is removed first so the rename can take its name.
                    target.delete();
                    part.renameTo(target);
                } catch (IOException e) {
                    Logger.e(TAG, e);
                    // Drops the partial .tmp; the copy under fileName is left as it was.
                    part.delete();
                }
            }
        }).start();
    }
}
