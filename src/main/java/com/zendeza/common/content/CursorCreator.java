/*
 * A single-method mapping from a Cursor to T, usable as an anonymous class.
 */
package com.zendeza.common.content;

import android.database.Cursor;

/** Makes one object from the current row of a cursor. */
public interface CursorCreator<T> {
    T createFromCursor(Cursor cursor);
}
