/*
 * Holds a code and a message where code 0, not 10000 as in BaseResponse, means success.
 */
package com.jaltalor.platform.api.response.file;

public class StatusResult {

    private int code;
    private String message;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

}
