/*
 * Handle that DownloadManager configures with withUrl, setPath and setListener before calling
 * start; FileDownloader.getInstance returns this type, and release calls cancel on it.
 */
package com.jaltalor.platform.download2;

public class DownloadTask {
    public void setListener(FileDownloadListener listener) {
    }

    public void setListener(FileDownloadListener listener, boolean forced) {
    }

    public DownloadTask withUrl(String url) {
        return null;
    }

    public void setPath(String path) {
    }

    public int getStatus() {
        return 0;
    }

    public void start() {
    }

    public void cancel() {
    }
}
