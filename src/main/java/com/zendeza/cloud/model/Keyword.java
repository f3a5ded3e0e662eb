/*
 * Holds one saved search keyword with its owning user and save time, and moves it between a
 * database row and a Parcel. The cursor constructor and contentValues use the same keyword,
 * user_id and save_time columns. writeToParcel and the Parcel constructor share one field order.
 */
package com.zendeza.cloud.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Keyword implements Parcelable {

	/**
	 * Leaves mUserId null and mTimeline 0 until the setters are called.
	 */
	public Keyword(String keyword) {
		this.mKeyword = keyword;
	}

	public Keyword(Cursor cursor) {
		mKeyword = cursor.getString(cursor.getColumnIndex("keyword"));
		mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
		mTimeline = cursor.getLong(cursor.getColumnIndex("save_time"));
	}

	protected Keyword(Parcel in) {
		mKeyword = in.readString();
		mUserId = in.readString();
		mTimeline = in.readLong();
	}

	/**
	 * user_id is left out when mUserId is null or empty, so such a row gets no user value from
	 * this map.
	 */
	public ContentValues contentValues() {
		ContentValues values = new ContentValues();
		values.put("keyword", mKeyword);
		if (!TextUtils.isEmpty(mUserId)) {
			values.put("user_id", mUserId);
		}
		values.put("save_time", mTimeline);
		return values;
	}

	public final String mKeyword;
	public String mUserId;
	public long mTimeline;

	public long getTimeline() {
		return mTimeline;
	}

	public String getCloudUserId() {
		return mUserId;
	}

	public void setTimeline(long timeline) {
		mTimeline = timeline;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must match the Parcel constructor, which reads by position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mKeyword);
		dest.writeString(mUserId);
		dest.writeLong(mTimeline);
	}

	public static final Creator<Keyword> CREATOR = new Creator<Keyword>() {
		@Override
		public Keyword createFromParcel(Parcel in) {
			return new Keyword(in);
		}

		@Override
		public Keyword[] newArray(int size) {
			return new Keyword[size];
		}
	};
}
