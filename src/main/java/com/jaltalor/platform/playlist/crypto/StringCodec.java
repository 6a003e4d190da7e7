/*
 * A common contract for codecs that turn positional arguments into an encoded string.
 */
package com.jaltalor.platform.playlist.crypto;

public interface StringCodec {
     String encode(Object... args);
}
