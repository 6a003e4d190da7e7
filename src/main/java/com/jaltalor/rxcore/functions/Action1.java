/*
 * A callback that takes one value and returns nothing, as a subscriber does.
 */
package com.jaltalor.rxcore.functions;

public interface Action1<T> {
    void call(T t);
}
