/*
 * Holds the status, payload and error text of one answer. getFailedResponse builds a failed one
 * locally, with data left null.
 */
package com.selvanix.core.api;

import com.google.gson.JsonElement;

/**
 * The answer of the music library's API: {"status": "ok" or "failed", "data": ..., "err": message}.
 */
public class ApiResponse {
    public static final String STATUS_OK = "ok";
    public static final String STATUS_FAILED = "failed";

    private String status;
    private JsonElement data;
    private String err;

    public static ApiResponse getFailedResponse(String err) {
        ApiResponse response = new ApiResponse();
        response.status = STATUS_FAILED;
        response.err = err;
        return response;
    }

    public static ApiResponse getFailedResponse(Exception e) {
        // getMessage may be null, so err can be null too.
        return getFailedResponse(e.getMessage());
    }

    public String getStatus() {
        return status;
    }

    public JsonElement getData() {
        return data;
    }

    public String getErr() {
        return err;
    }

    public boolean isSuccess() {
        // Only the exact string ok counts; a null or any other status is a failure.
        return STATUS_OK.equals(status);
    }
}
