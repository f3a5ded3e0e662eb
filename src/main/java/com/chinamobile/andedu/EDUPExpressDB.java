/*
 * SQLite helper for a single table of text records, keyed by an autoincrement _id. It can read
 * back all records in insertion order or delete them all. Both methods are synchronized on the
 * helper, so a read and a delete from different threads do not overlap.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The behaviour log's local cache: one JSON record a row, sent ahead of the next record and then
 * cleared.
 */
public class EDUPExpressDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "edupexpress.db";
	/**
	 * onCreate runs only when no database exists. onUpgrade has no body, so raising this number
	 * would keep the existing table unchanged.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "edupexpress";
	private static final String COLUMN_RECORD = "record";

	public EDUPExpressDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_RECORD + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The cached records, oldest first. */
	public synchronized ArrayList<String> getEDUPExpressTable() {
		ArrayList<String> records = new ArrayList<String>();
		// Ordering by _id returns rows oldest first, because AUTOINCREMENT ids only grow.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] {COLUMN_RECORD}, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// Column 0 is the record column, the only column this query selects.
				records.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	public synchronized void deleteEDUPExpressTable() {
		// Passing a null where clause deletes every row.
		getWritableDatabase().delete(TABLE, null, null);
	}
}
