/*
 * Unchecked exception that carries an int status code beside its message and cause, so callers can
 * branch on getCode().
 */
package com.jaltalor.network;

/**
 * A failed call: a transport error (code 0) or an answer with a non-2xx status code.
 */
public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
