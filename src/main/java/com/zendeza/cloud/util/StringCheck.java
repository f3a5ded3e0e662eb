/*
 * Holds one emptiness test for strings.
 */
package com.zendeza.cloud.util;

/** String checks. */
public class StringCheck {
    /** Null, empty, blank or the text "null" count as empty. */
    public static boolean isEmpty(String s) {
        // The "null" match is exact and untrimmed, so " null " and "NULL" count as non-empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }
}
