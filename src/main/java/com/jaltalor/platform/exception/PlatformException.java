/*
 * Unchecked exception carrying an optional message, with no cause constructor.
 */
package com.jaltalor.platform.exception;

public class PlatformException extends RuntimeException {

    public PlatformException(){}

    public PlatformException(String message) {
        super(message);
    }
}
