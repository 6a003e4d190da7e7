/*
 * Lets Glide fetch GlideUrl models through HttpStreamSource. The Factory returns a new loader each
 * time, and getResourceFetcher creates a stream source for each request whose streams are wrapped
 * in ContentLengthInputStream. OkHttpStreamFetcher opens that stream with the URL's headers in
 * loadData, closes it in cleanup, and reports the URL's cache key as its id.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.jaltalor.network.stream.HttpStreamSource;
import com.jaltalor.network.stream.StreamSource;

import java.io.InputStream;

/**
 * Glide model loader that opens GlideUrl streams through HttpStreamSource.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    // Public API.
    @SuppressWarnings("WeakerAccess")
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader();
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Each fetcher gets its own stream source, so cleanup closes only the stream opened for
        // that request.
        StreamSource streamSource = HttpStreamSource.create(new HttpStreamSource.StreamWrapper() {

            @Override
            public InputStream wrapper(InputStream input, long expectedContentLength) {
                // The wrapper lets Glide check the bytes read against the expected content length.
                return ContentLengthInputStream.obtain(input, expectedContentLength);
            }
        });
        return new OkHttpStreamFetcher(model, streamSource);
    }

    public static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private StreamSource streamFetcher;

        public OkHttpStreamFetcher(GlideUrl url, StreamSource httpStreamFetcher) {
            this.url = url;
            this.streamFetcher = httpStreamFetcher;
        }

        @Override
        public InputStream loadData(Priority priority) {
            // Both the GlideUrl's headers and its string form are passed, so headers attached to
            // the model go with the request.
            return streamFetcher.open(url.getHeaders(), url.toStringUrl());
        }

        @Override
        public void cleanup() {
            // The source is checked for null because the constructor accepts whatever is passed.
            if (streamFetcher != null) {
                streamFetcher.close();
            }
        }

        @Override
        public String getId() {
            // Glide uses the URL's cache key to identify this data in its caches.
            return url.getCacheKey();
        }

        /**
         * Cancel does nothing, so an open already in progress runs to the end and the stream is
         * still released in cleanup.
         */
        @Override
        public void cancel() {
        }
    }
}
