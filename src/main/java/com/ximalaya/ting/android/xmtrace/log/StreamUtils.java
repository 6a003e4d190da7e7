package com.ximalaya.ting.android.xmtrace.log;

import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 功能描述：Stream Utils
 */
public class StreamUtils {

    /**
     * Gets the contents of a {@link InputStream} as a byte[].
     * <p/>
     * <p/>
     * This method buffers the input internally, so there is no need to use a
     * {@link java.io.BufferedInputStream}.
     *
     * @param input the {@link InputStream} to read from
     * @return the requested byte array
     */
    @Nullable
    public static byte[] readStreamBytes(final InputStream input) {
        if (input == null) {
            return null;
        }

        try {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n = 0;
            // Reads in 8 KB chunks until end of stream; n may be less than the buffer size, so
            // only n bytes are copied.
            while (-1 != (n = input.read(buffer, 0, buffer.length))) {
                output.write(buffer, 0, n);
            }
            output.flush();
            // The stream is closed only on success; on IOException it is left open and null is
            // returned.
            input.close();
            return output.toByteArray();
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * 读取文件数据
     */
    @Nullable
    public static byte[] readFileBytes(final File file) {
        if (file == null) {
            return null;
        }

        FileInputStream fis = null;
        FileChannel channel = null;
        try {
            fis = new FileInputStream(file);
            channel = fis.getChannel();
            // The buffer is sized once from the file length at open time and cast to int, so the
            // result length is fixed to that size.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            // The loop ends when a read returns 0 (buffer full) or -1 (end of file).
            while ((channel.read(buffer)) > 0) {
                // do nothing
            }

            return buffer.array();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Channel and stream are closed in every path, and close failures are only printed so
            // they do not replace the result.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        }
        return null;
    }
}
