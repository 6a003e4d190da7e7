/*
 * Single-method mapping from an In value to an Out value; CollectionUtils.mapNotNull uses it to
 * build lists.
 */
package com.jaltalor.platform.util;

public interface Converter<In, Out> {

    Out convert(In in);
}
