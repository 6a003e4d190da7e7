/*
 * Supplies the key, IV, transformation, algorithm and charset that a cipher encoder reads.
 */
package com.jaltalor.platform.playlist.config;

public interface CipherConfig {
    byte[] getKey();

    byte[] getIv();

    String getTransformation();

    String getAlgorithm();

    String getCharset();
}
