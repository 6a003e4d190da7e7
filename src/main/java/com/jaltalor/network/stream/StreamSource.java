/*
 * Contract for one stream at a time: open takes optional headers and a URL, and close releases
 * what open acquired.
 */
package com.jaltalor.network.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Opens one stream from a URL and closes it when the reader is done.
 */
public interface StreamSource {
    InputStream open(Map<String, String> headers, String url) throws IOException;

    void close();
}
