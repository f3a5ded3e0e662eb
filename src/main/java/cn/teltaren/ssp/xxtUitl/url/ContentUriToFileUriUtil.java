/*
 * Turns a picked URI into a filesystem path. A file URI gives its own path. Any other URI is
 * queried through the content resolver for the MediaStore DATA column of the first row. Any
 * runtime failure during the query gives null.
 */
package cn.teltaren.ssp.xxtUitl.url;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a picked content:// or file:// URI; null when it has none. */
public class ContentUriToFileUriUtil {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
					null);
			// No cursor or an empty result means there is no path. If the column is missing,
			// getColumnIndexOrThrow throws, the catch takes it and the method also returns null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			// The cursor is closed on every path, including the early returns inside try.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
