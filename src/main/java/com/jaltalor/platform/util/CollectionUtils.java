/*
 * Maps each element of a list through a Converter into a new ArrayList and drops every null
 * result; a null list or a null converter gives an empty list instead of an error.
 */
package com.jaltalor.platform.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    static public <In, Out> ArrayList<Out> mapNotNull(Converter<In, Out> converter,
                                                      List<In> fromList) {
        // Capacity is the input size, so the list never has to grow while it is filled.
        ArrayList<Out> list = new ArrayList<>(fromList != null ? fromList.size() : 0);
        if (fromList != null && converter != null) {
            for (In in : fromList) {
                Out out = converter.convert(in);
                if (out != null) {
                    list.add(out);
                }
            }
        }
        return list;
    }
}
