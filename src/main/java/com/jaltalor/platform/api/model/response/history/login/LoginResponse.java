/*
 * Gson target that accepts several key spellings for the status, message and token of a login
 * answer.
 */
package com.jaltalor.platform.api.model.response.history.login;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a phone or password login: code 0 with the uid and a login token, or an error code
 * and message.
 */
public class LoginResponse {
    @SerializedName(value = "code", alternate = "ret")
    private int code;
    @SerializedName(value = "message", alternate = {"msg", "error_desc"})
    private String message;
    private String uid;
    @SerializedName(value = "access_token", alternate = {"token", "accessToken"})
    private String accessToken;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * code stays 0 when neither code nor ret is in the JSON, so such an answer counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
