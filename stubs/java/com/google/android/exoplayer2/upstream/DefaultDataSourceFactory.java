/*
 * Stand-in for the ExoPlayer 2.9 API (com.google.android.exoplayer2), which no registry serves in this
 * form (served versions lack ExoPlayerFactory and ExtractorMediaSource). Written from the calls of
 * com.ximalaya.xiaoya.DefaultPlayer/StreamDataSource only.
 * The data sources made here read the URI of the DataSpec through java.net.URL.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Uri uri;
            private URLConnection connection;
            private InputStream in;

            // Ignores the listener, so no transfer events are reported, unlike ExoPlayer's
            // DefaultDataSource.
            @Override
            public void addTransferListener(TransferListener transferListener) {
            }

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                connection = new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                in = connection.getInputStream();
                if (dataSpec.position > 0) {
                    in.skip(dataSpec.position);
                }
                // Returns the whole content length, or -1 when unknown, and ignores
                // dataSpec.length, whereas ExoPlayer returns the bytes left from the position.
                return connection.getContentLengthLong();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return in.read(buffer, offset, readLength);
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public Map<String, List<String>> getResponseHeaders() {
                return connection == null ? null : connection.getHeaderFields();
            }

            @Override
            public void close() throws IOException {
                if (in != null) {
                    in.close();
                    in = null;
                }
            }
        };
    }
}
