/*
 * Maps each item of a list through a Converter and leaves out null results, handing all of the
 * work to CollectionUtils.
 */
package com.jaltalor.platform.util;

import java.util.List;

/**
 * Converts a list item by item (CollectionUtils.mapNotNull: null results are left out).
 */
public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static <In, Out> List<Out> convertList(Converter<In, Out> converter, List<In> list) {
        return CollectionUtils.mapNotNull(converter, list);
    }
}
