/*
 * Gson target with only a status check and a message; the raw code has no getter.
 */
package com.jaltalor.platform.api.model.response.history.login;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a request for an SMS code: code 0 when it was sent.
 */
public class VerifyCodeResponse {
    @SerializedName(value = "code", alternate = "ret")
    private int code;
    @SerializedName(value = "message", alternate = {"msg", "error_desc"})
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * An answer with neither code nor ret leaves code at 0 and counts as sent.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
