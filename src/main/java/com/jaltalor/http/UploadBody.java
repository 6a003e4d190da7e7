/*
 * Subclasses turn themselves into an OkHttp RequestBody when HttpClientManager assembles a
 * multipart request, one part per map entry.
 */
package com.jaltalor.http;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The content of one part of a multipart upload.
 */
public abstract class UploadBody {

    public abstract RequestBody toRequestBody();

    /** A file read from disk when the request is sent. */
    public static class FileBody extends UploadBody {
        private final String path;

        public FileBody(String path) {
            this.path = path;
        }

        @Override
        public RequestBody toRequestBody() {
            // The type is guessed from the file name's extension; an unknown one falls back to
            // application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(path);
            return RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), new File(path));
        }
    }
}
