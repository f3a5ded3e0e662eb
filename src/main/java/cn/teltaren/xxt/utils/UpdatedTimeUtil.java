/*
 * Every instance uses the same preference file and key, so whichever list saved last decides the
 * time read next, and an empty string comes back when none was saved.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The time a list was last refreshed, kept in the app's preferences and shown on the next pull. */
public class UpdatedTimeUtil {

	private static final String PREFS = "updated_time";
	private static final String KEY = "updateTime";
	private final SharedPreferences prefs;

	public UpdatedTimeUtil(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getUpdateTime() {
		return prefs.getString(KEY, "");
	}

	public void saveUpdateTime(String time) {
		// apply updates the in-memory value at once and writes to disk in the background, so a
		// getUpdateTime right after already sees the new time.
		prefs.edit().putString(KEY, time).apply();
	}
}
