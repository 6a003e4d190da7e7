/*
 * Counts a session response as successful only when its code is 200.
 */
package com.jaltalor.platform.api.session;

public class SessionResponse {

    private int code;
    private String message;

    public boolean isSuccess() {
        return code == 200;
    }

    public String getMessage() {
        return message;
    }

}
