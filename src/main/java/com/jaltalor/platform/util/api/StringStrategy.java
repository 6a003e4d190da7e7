/*
 * Encodes request parameter text; each implementation chooses the encoding and may ignore the
 * three other arguments.
 */
package com.jaltalor.platform.util.api;

/**
 * Turns the text of a request parameter into the form the server reads; the other arguments are
 * unused placeholders.
 */
public interface StringStrategy {
    String apply(Object first, Object second, String text, Object fourth);
}
