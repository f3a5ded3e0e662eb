/*
 * Keeps the read-article history as a JSON array of id-and-title objects, in one preferences
 * string per user id and type. Every write loads the array, drops any entry with the same id,
 * appends the new entry and commits, so the order is oldest-read first and each id appears once.
 * Readers parse the same string and skip entries that are not objects.
 */
package cn.teltaren.xxt.utils;

import android.content.SharedPreferences;

import cn.teltaren.xxt.bean.attention.ArticleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The articles of the attention columns that a user has read, oldest first, kept in the given
 * preferences per user id and user type: the article lists grey out what was read, "my history"
 * lists them newest first with their titles.
 */
public class AttentionUtil {

	private static String key(int userId, int userType) {
		// Example: user 12 of type 2 uses the key readed_articles_12_2.
		return "readed_articles_" + userId + "_" + userType;
	}

	private static JSONArray load(SharedPreferences sp, int userId, int userType) {
		try {
			return new JSONArray(sp.getString(key(userId, userType), "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** Records the article as read now (moved to the end if it was read before). */
	public static void saveArticleReadedId(SharedPreferences sp, int userId, int userType, ArticleBean article) {
		save(sp, userId, userType, article.getArticleId(), article.getArticleTitle());
	}

	/** Records again, as read now, an article already in the list (its title kept). */
	public static void saveArticleReadedIdWithIdExists(SharedPreferences sp, int userId, int userType, Long articleId) {
		JSONArray read = load(sp, userId, userType);
		for (int i = 0; i < read.length(); i++) {
			JSONObject item = read.optJSONObject(i);
			// An id that is not in the history records nothing, since there is no title to keep.
			if (item != null && item.optLong("id") == articleId) {
				save(sp, userId, userType, articleId, item.optString("title"));
				return;
			}
		}
	}

	private static void save(SharedPreferences sp, int userId, int userType, long articleId, String title) {
		JSONArray read = load(sp, userId, userType);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < read.length(); i++) {
			JSONObject item = read.optJSONObject(i);
			if (item != null && item.optLong("id") != articleId) {
				kept.put(item);
			}
		}
		try {
			// Appending last puts the article at the newest end; for example, [5, 7, 9] becomes
			// [5, 9, 7] after reading 7.
			kept.put(new JSONObject().put("id", articleId).put("title", title == null ? "" : title));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit writes to storage before returning, unlike apply.
		sp.edit().putString(key(userId, userType), kept.toString()).commit();
	}

	/** The ids of the articles read, oldest first. */
	public static List<Long> getReadedArticleIdList(SharedPreferences sp, int userId, int userType) {
		List<Long> ids = new ArrayList<Long>();
		JSONArray read = load(sp, userId, userType);
		for (int i = 0; i < read.length(); i++) {
			JSONObject item = read.optJSONObject(i);
			if (item != null) {
				// optLong gives 0 for a missing or non-numeric id.
				ids.add(item.optLong("id"));
			}
		}
		return ids;
	}

	/** The articles read, oldest first, each as a map of its id to its title. */
	public static List<Map<Long, String>> getReadedArticleIdMapList(SharedPreferences sp, int userId, int userType) {
		List<Map<Long, String>> list = new ArrayList<Map<Long, String>>();
		JSONArray read = load(sp, userId, userType);
		for (int i = 0; i < read.length(); i++) {
			JSONObject item = read.optJSONObject(i);
			if (item != null) {
				// One single-entry map per article keeps the order, which one combined map would
				// lose.
				Map<Long, String> map = new HashMap<Long, String>();
				map.put(item.optLong("id"), item.optString("title"));
				list.add(map);
			}
		}
		return list;
	}
}
