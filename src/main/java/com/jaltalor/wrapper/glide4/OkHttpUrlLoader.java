/*
 * Plugs an HttpStreamSource into Glide as the loader for GlideUrl models. The Factory creates the
 * loader, and buildLoadData makes a fresh stream source and fetcher for each request, using the
 * URL itself as the cache key. The fetcher opens the stream with the URL's headers and passes it
 * to Glide. It closes the source in cleanup.
 */
package com.jaltalor.wrapper.glide4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.jaltalor.network.stream.HttpStreamSource;
import com.jaltalor.network.stream.StreamSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * OkHttp加载图片
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
  @Nullable
  @Override
  public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
    // The wrapper puts the response body inside a ContentLengthInputStream with the reported
    // length, so Glide can check the body length while reading.
    HttpStreamSource streamSource = HttpStreamSource.create(new HttpStreamSource.StreamWrapper() {
      @Override
      public InputStream wrapper(InputStream inputStream, long length) {
        return ContentLengthInputStream.obtain(inputStream, length);
      }
    });
    return new LoadData((Key) model, new OkHttpStreamFetcher(model, streamSource));
  }

  @Override
  public boolean handles(@NonNull GlideUrl model) {
    // Accepts every GlideUrl, so this loader takes all of them wherever it is registered.
    return true;
  }

  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new OkHttpUrlLoader();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final GlideUrl url;
    private StreamSource streamFetcher;

    public OkHttpStreamFetcher(GlideUrl url, StreamSource streamFetcher) {
      this.url = url;
      this.streamFetcher = streamFetcher;
    }

    @Override
    public void cleanup() {
      // Glide calls this after a load ends or fails; it closes the source that the fetcher opened.
      if (streamFetcher != null) {
        streamFetcher.close();
      }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
      return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      // REMOTE tells Glide the bytes came from the network, and its disk cache strategies weigh
      // that when deciding what to store.
      return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority, @NonNull DataCallback<? super InputStream> callback) {
      try {
        // Runs as a blocking call, and the source stays open after the stream is handed over,
        // until cleanup closes it.
        InputStream inputStream = streamFetcher.open(url.getHeaders(), url.toStringUrl());
        callback.onDataReady(inputStream);
      } catch (IOException e) {
        e.printStackTrace();
        callback.onLoadFailed(e);
      }
    }

  }
}
