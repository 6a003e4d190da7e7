/*
 * Reports success only when the code field read from the response is 0.
 */
package com.jaltalor.platform.api.history;

public class StatusResponse {

    private int code;

    public boolean isSuccess() {
        return code == 0;
    }

}
