/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registry): the failure of a
 * DbUtils operation, with the SQLite error as its cause.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
