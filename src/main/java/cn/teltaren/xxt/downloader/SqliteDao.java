/*
 * Keeps download records in one SQLite table in its own database file, keyed by URL, through a
 * single instance built on the application context. A record can be looked up, written or removed
 * by URL, and a write replaces any record with the same URL.
 */
package cn.teltaren.xxt.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The documents downloaded or being downloaded: a record a URL, with the file it is saved to and
 * whether the download finished.
 */
public class SqliteDao extends SQLiteOpenHelper {

	private static SqliteDao dao;

	private SqliteDao(Context context) {
		super(context, "download_info.db", null, 1);
	}

	public static synchronized SqliteDao getInstance(Context context) {
		if (dao == null) {
			// Only the application context is kept, so the singleton holds on to no Activity.
			dao = new SqliteDao(context.getApplicationContext());
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download_info (url TEXT PRIMARY KEY, path TEXT, finished INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** True when a download of this URL was started and not deleted. */
	public boolean isHasDownloadInfos(String url) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM download_info WHERE url = ?", new String[]{url});
		try {
			// Any matching row makes moveToFirst true, and the cursor is closed even if that call
			// throws.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void saveInfo(String url, String path, boolean finished) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("path", path);
		values.put("finished", finished ? 1 : 0);
		// replace first removes any row with the same primary-key URL, so saving again (for
		// example with finished true) overwrites the record instead of adding a second one.
		getWritableDatabase().replace("download_info", null, values);
	}

	public void delete(String url) {
		getWritableDatabase().delete("download_info", "url = ?", new String[]{url});
	}
}
