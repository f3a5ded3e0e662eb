/*
 * Holds one saved paper record and converts it between a server JSON object, a local database row
 * and a Parcel. The JSON constructor fills the paper fields and derives subjectName from the
 * numeric subject code. The cursor constructor also restores the row id, save time and owning
 * user. contentValues writes the columns the cursor constructor reads, except _id, and the Parcel
 * methods share one field order; FACTORY and CREATOR wrap the cursor and Parcel constructors.
 */
package com.zendeza.cloud.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.common.content.CursorCreator;

import java.io.Serializable;

import org.json.JSONObject;

public class Paper implements Serializable, Parcelable {

	/**
	 * Id of the user who saved the paper; the JSON constructor leaves it empty.
	 */
	public String favoriteUser = "";

	public int index;

	/**
	 * The cursor must expose every column read here; subject comes from the Subject column and
	 * subjectName from subject_name.
	 */
	public Paper(Cursor cursor) {
		index = cursor.getInt(cursor.getColumnIndex("_id"));
		id = cursor.getString(cursor.getColumnIndex("id"));
		year = cursor.getString(cursor.getColumnIndex("year"));
		subject = cursor.getString(cursor.getColumnIndex("Subject"));
		subjectName = cursor.getString(cursor.getColumnIndex("subject_name"));
		term = cursor.getString(cursor.getColumnIndex("term"));
		grade = cursor.getString(cursor.getColumnIndex("grade"));
		area = cursor.getString(cursor.getColumnIndex("area"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		favoriteTime = cursor.getLong(cursor.getColumnIndex("save_time"));
		favoriteUser = cursor.getString(cursor.getColumnIndex("user_id"));
	}

	/**
	 * Keys match the columns the cursor constructor reads; index is not written.
	 */
	public ContentValues contentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("year", year);
		values.put("Subject", subject);
		values.put("subject_name", subjectName);
		values.put("term", term);
		values.put("grade", grade);
		values.put("area", area);
		values.put("title", title);
		values.put("save_time", favoriteTime);
		values.put("user_id", favoriteUser);
		return values;
	}

	/**
	 * Id
	 */
	public final String id;
	/**
	 * 年份
	 */
	public final String year;
	/**
	 * 科目id
	 */
	public final String subject;
	/**
	 * 科目
	 */
	public String subjectName;
	/**
	 * 学期
	 */
	public final String term;
	/**
	 * 年级
	 */
	public final String grade;
	/**
	 * 地区
	 */
	public final String area;
	/**
	 * 标题
	 */
	public final String title;
	/**
	 * 收藏时间
	 */
	public long favoriteTime;

	public long getFavoriteTime() {
		return favoriteTime;
	}

	public String getFavoriteUser() {
		return favoriteUser;
	}

	public void setFavoriteTime(long favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	public void setFavoriteUser(String favoriteUser) {
		this.favoriteUser = favoriteUser;
	}

	/**
	 * favoriteTime, favoriteUser and index keep their defaults on this path.
	 */
	public Paper(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		year = jsonObject.optString("year");
		subject = jsonObject.optString("subject");
		term = jsonObject.optString("term");
		grade = jsonObject.optString("grade");
		area = jsonObject.optString("area");
		title = jsonObject.optString("title");
		// The code's last decimal digit selects the name: "23" gives 23 % 10 = 3, which is passed
		// to CloudUtils.getSubjectName. A non-numeric code throws NumberFormatException, which is
		// printed and leaves subjectName null. An empty subject gives an empty name.
		if (!TextUtils.isEmpty(subject)) {
			try {
				subjectName = CloudUtils.getSubjectName(Integer.valueOf(subject) % 10);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			subjectName = "";
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all fields, including subjectName and index, in the order the Parcel constructor
	 * reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(year);
		dest.writeString(subject);
		dest.writeString(subjectName);
		dest.writeString(term);
		dest.writeString(grade);
		dest.writeString(area);
		dest.writeString(title);
		dest.writeLong(favoriteTime);
		dest.writeString(favoriteUser);
		dest.writeInt(index);
	}

	public Paper(Parcel in, ClassLoader classLoader) {
		id = in.readString();
		year = in.readString();
		subject = in.readString();
		subjectName = in.readString();
		term = in.readString();
		grade = in.readString();
		area = in.readString();
		title = in.readString();
		favoriteTime = in.readLong();
		favoriteUser = in.readString();
		index = in.readInt();
	}

	/**
	 * Builds one Paper per cursor row through the cursor constructor; toString only supplies a
	 * label.
	 */
	public static final CursorCreator<Paper> FACTORY = new CursorCreator<Paper>() {
		@Override
		public Paper createFromCursor(Cursor cursor) {
			return new Paper(cursor);
		}

		@Override
		public String toString() {
			return "Paper CursorCreator";
		}
	};

	/**
	 * The one-argument createFromParcel passes a null class loader to the same constructor as the
	 * two-argument form.
	 */
	public static final ClassLoaderCreator<Paper> CREATOR = new ClassLoaderCreator<Paper>() {
		@Override
		public Paper[] newArray(int size) {
			return new Paper[size];
		}

		@Override
		public Paper createFromParcel(Parcel source, ClassLoader loader) {
			return new Paper(source, loader);
		}

		@Override
		public Paper createFromParcel(Parcel source) {
			return new Paper(source, null);
		}
	};
}
