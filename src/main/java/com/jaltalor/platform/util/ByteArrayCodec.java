package com.jaltalor.platform.util;

/**
 * ByteArrayCodec byte 数组转换、解码
 */
public class ByteArrayCodec {

    /**
     * Each int keeps only its low 8 bits; bytes are half-swapped before decoding with the default
     * charset.
     */
    static public String intsToString(int... ints) {
        byte[] a = new byte[ints.length];
        int i = 0;
        for (int i2 : ints) {
            a[i++] = (byte) i2;
        }
        return new String(reverseHalves(a));
    }

    // Swaps the first half of the array with the second half, element by element
    static public byte[] reverseHalves(byte[] a) {
        if (a != null && a.length >= 2) {
            int len = a.length / 2;
            for (int i = 0; i < len; i++) {
                int endI = len + i;

                byte tmp = a[i];
                a[i] = a[endI];
                a[endI] = tmp;
            }
        }
        return a;
    }

}
