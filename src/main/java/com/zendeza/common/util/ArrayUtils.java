/*
 * Treats null and zero-length arrays alike as empty, for both plain and JSON arrays.
 */
package com.zendeza.common.util;

/** Array checks. */
public class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmpty(org.json.JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
