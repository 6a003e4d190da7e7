/*
 * Adapts a native stream, identified by a handle, to ExoPlayer's DataSource so the player can pull
 * bytes from it. open() rewinds the native stream to its start, and read() copies what the native
 * reader returns into the player's buffer. There are no response headers or transfer listeners,
 * and close() does nothing.
 */
package com.ximalaya.xiaoya;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

public class StreamDataSource implements DataSource {
    public long nativeHandle;
    public Uri uri;

    public StreamDataSource(long handle) {
        nativeHandle = handle;
        // getUri() returns this empty Uri; the data is found only through the handle.
        uri = new Uri.Builder().build();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {

    }

    @Override
    @Nullable
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return null;
    }

    @Override
    public long open(DataSpec dataSpec)  {
        String message = String.format("\n\n\nopen: mNativePrinter%d, dataSpec.position=%d, dataSpec.length=%d", nativeHandle, dataSpec.position, dataSpec.length);
        // Rewinds whatever dataSpec.position asks for, and reports the requested length back.
        NativeFuncManager.seekCIStreamToHead(nativeHandle);
        return dataSpec.length;
    }

    @Override
    public int read(byte[] bytes, int offset, int i1) {
        byte[] array = new byte[i1];
        // Reads into a temporary array of the requested size, then copies only the count returned.
        // A negative count becomes -1, which ExoPlayer treats as end of input.
        int readed = NativeFuncManager.readCIStream(nativeHandle, array);
        if (readed < 0) {
            String message = String.format("read: offset%d, readLength=%d, readed=%d", offset, i1, readed);
            return -1;
        }
        System.arraycopy(array, 0, bytes, offset, readed);
        return readed;
    }

    @Override
    public void close()  {
    }

}
