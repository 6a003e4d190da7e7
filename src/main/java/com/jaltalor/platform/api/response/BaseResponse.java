/*
 * Holds a numeric status code and a message, and isSuccess treats only code 10000 as success.
 */
package com.jaltalor.platform.api.response;

public class BaseResponse {

    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 10000;
    }

}
