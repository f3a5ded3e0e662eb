/*
 * Gives every insert, update and delete the same frame: open the writable database, store it in
 * database, run the subclass's do method inside a transaction, then notify. Subclasses supply the
 * helper for onCreate and do their SQL in the do methods against database, which is set just
 * before each call.
 */
package com.zendeza.common.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A content provider over one SQLite database: each write runs in a transaction on the writable
 * database, then notifyChange is called.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    private SQLiteOpenHelper openHelper;

    /**
     * Assigned at the start of each write, so it is valid inside doInsert, doUpdate and doDelete
     * but null before the first write.
     */
    protected SQLiteDatabase database;

    protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    protected abstract Uri doInsert(Uri uri, ContentValues values);

    protected abstract int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    protected abstract int doDelete(Uri uri, String selection, String[] selectionArgs);

    protected abstract void notifyChange();

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database; that happens on the first
        // getWritableDatabase call.
        openHelper = getDatabaseHelper(getContext());
        return true;
    }

    public SQLiteOpenHelper getDatabaseHelper() {
        return openHelper;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result;
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            result = doInsert(uri, values);
            // Marked successful only when doInsert returns; if it throws, endTransaction rolls
            // back and notifyChange is skipped as the exception propagates.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Called after endTransaction, so observers see committed data.
        notifyChange();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            count = doUpdate(uri, values, selection, selectionArgs);
            // Same commit and rollback rules as insert.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            count = doDelete(uri, selection, selectionArgs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        notifyChange();
        return count;
    }
}
