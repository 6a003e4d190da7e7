/*
 * XORs data with a repeating key. Strings are encoded as UTF-8, and source byte i is combined with
 * key byte i modulo the key length, so applying the same key twice restores the input.
 */
package com.ximalaya.ting.android.xmtrace.log;

import java.io.UnsupportedEncodingException;

/**
 * 功能描述：Xor算法单元
 */
public class XorCodec {


    public static byte[] xorText(String sourceStr, String keyStr) {
        // If encoding fails, this empty array stays in place and the result is empty.
        byte[] sourceBytes = new byte[0];
        try {
            sourceBytes = sourceStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] keyBytes = new byte[0];
        try {
            keyBytes = keyStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return xorBytes(sourceBytes, keyBytes);
    }

    /**
     * Unlike in xorText, an encoding failure here is rethrown unchecked instead of being
     * swallowed.
     */
    public static byte[] xorBytes(byte[] sourceBytes, String keyStr) {
        byte[] keyBytes;
        try {
            keyBytes = keyStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 编码异常不做处理，原样抛出
            throw sneakyThrow(e);
        }

        return xorBytes(sourceBytes, keyBytes);
    }

    private static byte[] xorBytes(byte[] sourceBytes, byte[] keyBytes) {

        // The result is the caller's own array, overwritten in place.
        byte[] outBytes = sourceBytes;
        for (int i = 0, max = outBytes.length; i < max; i++) {
            outBytes[i] = (byte) (sourceBytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return outBytes;
    }

    /**
     * The unchecked cast lets a checked exception escape undeclared; the return type only lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
