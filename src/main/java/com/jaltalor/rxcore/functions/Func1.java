/*
 * A function from one value to a result, used by create and flatMap.
 */
package com.jaltalor.rxcore.functions;

public interface Func1<T, R> {
    R call(T t);
}
