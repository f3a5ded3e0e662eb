/*
 * Creates empty ArrayLists, with or without a starting capacity, or the shared immutable empty
 * list.
 */
package com.zendeza.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Short factories for lists. */
public class ListUtils {
    private ListUtils() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    /**
     * The capacity only sizes the backing array, and the list still starts empty; a negative value
     * makes ArrayList throw IllegalArgumentException.
     */
    public static <E> ArrayList<E> newArrayList(int capacity) {
        return new ArrayList<E>(capacity);
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int capacity) {
        return new ArrayList<E>(capacity);
    }

    public static <E> List<E> newList() {
        return new ArrayList<E>();
    }

    public static <E> List<E> newList(int capacity) {
        return new ArrayList<E>(capacity);
    }

    public static <E> List<E> emptyList() {
        // The returned list is immutable, so adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }
}
