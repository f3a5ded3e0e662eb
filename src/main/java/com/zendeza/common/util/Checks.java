/*
 * Throws at once on bad arguments.
 */
package com.zendeza.common.util;

/** Argument checks used by the collection helpers. */
public class Checks {
    private Checks() {
    }

    /**
     * Returns its argument, so the check can wrap an expression inline; the exception carries no
     * message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static class CollectChecks {
        public static int checkNonnegative(int value, String name) {
            // Zero passes; -1 with the name capacity fails with "capacity cannot be negative but
            // was: -1".
            if (value < 0) {
                throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
            }
            return value;
        }
    }
}
