/*
 * Holds one saved article record and converts it between a server JSON object, a local database
 * row and a Parcel. The JSON constructor fills the article fields and joins the tag array into one
 * comma-separated string. The cursor constructor also restores the row id, save time and owning
 * user. contentValues writes the columns the cursor constructor reads, except _id, and the Parcel
 * methods share one field order; FACTORY and CREATOR wrap the cursor and Parcel constructors.
 */
package com.zendeza.cloud.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zendeza.common.content.CursorCreator;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Composition implements Serializable, Parcelable {

	private static final long mSerialVersionUID = 1L;

	/**
	 * Id of the user who saved the record; the JSON constructor does not set it, so it stays empty
	 * there.
	 */
	public String FavoriteUser = "";

	/**
	 * Database row id read from _id; stays 0 for instances built from JSON.
	 */
	public int index;

	/**
	 * Reads the current row, so the cursor must expose every column named here, including _id,
	 * save_time and user_id.
	 */
	public Composition(Cursor cursor) {
		index = cursor.getInt(cursor.getColumnIndex("_id"));
		wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
		tags = cursor.getString(cursor.getColumnIndex("tags"));
		url = cursor.getString(cursor.getColumnIndex("url"));
		abstra = cursor.getString(cursor.getColumnIndex("abstra"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		Subject = cursor.getString(cursor.getColumnIndex("Subject"));
		Genre = cursor.getString(cursor.getColumnIndex("Genre"));
		Site = cursor.getString(cursor.getColumnIndex("Site"));
		FavoriteTime = cursor.getLong(cursor.getColumnIndex("save_time"));
		FavoriteUser = cursor.getString(cursor.getColumnIndex("user_id"));
	}

	/**
	 * Puts a comma before each element and then drops the first character, so ["a","b"] gives
	 * ",a,b" and then "a,b". An empty array returns null. A missing or non-array Tags entry also
	 * returns null, because its JSONException is swallowed.
	 */
	private String parseTags(JSONObject json) {
		String tags = null;
		try {
			JSONArray array = json.getJSONArray("Tags");
			if (array != null && array.length() > 0) {
				String joined = "";
				for (int i = 0; i < array.length(); i++) {
					joined += "," + array.get(i);
				}
				if (joined.length() > 0) {
					tags = joined.substring(1);
				}
			}
		} catch (JSONException ignored) {
		}
		return tags;
	}

	/**
	 * Keys match the columns the cursor constructor reads; index is not written.
	 */
	public ContentValues contentValues() {
		ContentValues values = new ContentValues();
		values.put("wordcnt", wordcnt);
		values.put("tags", tags);
		values.put("url", url);
		values.put("abstra", abstra);
		values.put("title", title);
		values.put("Subject", Subject);
		values.put("Genre", Genre);
		values.put("Site", Site);
		values.put("save_time", FavoriteTime);
		values.put("user_id", FavoriteUser);
		return values;
	}

	/**
	 * 文章字数
	 */
	public final String wordcnt;
	/**
	 * 文章标签
	 */
	public final String tags;
	/**
	 * 文章出处，url
	 */
	public final String url;
	/**
	 * 文章摘要
	 */
	public String abstra;
	/**
	 * 文章标题
	 */
	public final String title;
	/**
	 * 文章科目
	 */
	public final String Subject;
	/**
	 * 文章体裁
	 */
	public final String Genre;
	/**
	 * 文章来源网站
	 */
	public final String Site;
	/**
	 * 收藏时间
	 */
	public long FavoriteTime;

	/**
	 * Missing keys give empty strings from optString and 0 from optLong; FavoriteUser and index
	 * keep their defaults.
	 */
	public Composition(JSONObject jsonObject) {
		wordcnt = jsonObject.optString("Wordcnt");
		tags = parseTags(jsonObject);
		url = jsonObject.optString("Url");
		abstra = jsonObject.optString("Abstract");
		title = jsonObject.optString("Title");
		Subject = jsonObject.optString("Subject");
		Genre = jsonObject.optString("Genre");
		Site = jsonObject.optString("Site");
		FavoriteTime = jsonObject.optLong("FavoriteTime");
	}

	public long getFavoriteTime() {
		return FavoriteTime;
	}

	public String getFavoriteUser() {
		return FavoriteUser;
	}

	public void setFavoriteTime(long favoriteTime) {
		FavoriteTime = favoriteTime;
	}

	public void setFavoriteUser(String favoriteUser) {
		FavoriteUser = favoriteUser;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel values are read back by position, so this order must match the Parcel constructor
	 * exactly; a new field goes in the same place in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(wordcnt);
		dest.writeString(tags);
		dest.writeString(url);
		dest.writeString(abstra);
		dest.writeString(title);
		dest.writeString(Subject);
		dest.writeString(Genre);
		dest.writeString(Site);
		dest.writeLong(FavoriteTime);
		dest.writeString(FavoriteUser);
		dest.writeInt(index);
	}

	public Composition(Parcel in, ClassLoader classLoader) {
		wordcnt = in.readString();
		tags = in.readString();
		url = in.readString();
		abstra = in.readString();
		title = in.readString();
		Subject = in.readString();
		Genre = in.readString();
		Site = in.readString();
		FavoriteTime = in.readLong();
		FavoriteUser = in.readString();
		index = in.readInt();
	}

	/**
	 * Builds one instance per cursor row through the cursor constructor; toString only supplies a
	 * label.
	 */
	public static final CursorCreator<Composition> FACTORY = new CursorCreator<Composition>() {
		@Override
		public Composition createFromCursor(Cursor cursor) {
			return new Composition(cursor);
		}

		@Override
		public String toString() {
			return "Composition CursorCreator";
		}
	};

	/**
	 * The one-argument createFromParcel passes a null class loader to the same constructor as the
	 * two-argument form.
	 */
	public static final ClassLoaderCreator<Composition> CREATOR = new ClassLoaderCreator<Composition>() {
		@Override
		public Composition[] newArray(int size) {
			return new Composition[size];
		}

		@Override
		public Composition createFromParcel(Parcel source, ClassLoader loader) {
			return new Composition(source, loader);
		}

		@Override
		public Composition createFromParcel(Parcel source) {
			return new Composition(source, null);
		}
	};
}
