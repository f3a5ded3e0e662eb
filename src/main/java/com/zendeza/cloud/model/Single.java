/*
 * Represents one question with id, title, content, difficulty and options, built from direct
 * values, from a JSONObject or from a Parcel. The id, title, content and difficulty are final,
 * while options, parent, the check flag and from stay mutable. writeToParcel and the Parcel
 * constructor form a pair whose field order must match.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Single implements Parcelable {

    public static final Parcelable.Creator<Single> CREATOR = new Parcelable.Creator<Single>() {
        @Override
        public Single createFromParcel(final Parcel source) {
            return new Single(source);
        }

        @Override
        public Single[] newArray(final int size) {
            return new Single[size];
        }
    };
    public final String mContent;

    public final int mDifficulty;

    public final String mId;

    public String mOptions;

    public final String mTitle;

    public String mParent;

    public boolean mIsCheck;

    public int mFrom;


    public Single(final String id, final String title, final String content, final int difficulty, final String options, final String parent, final boolean isCheck) {
        mId = id;
        mTitle = title;
        mContent = content;
        mDifficulty = difficulty;
        mOptions = options;
        mParent = parent;
        mIsCheck = isCheck;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    /**
     * optString yields an empty string and optInt yields 0 for a missing key. mIsCheck stays false
     * and mFrom stays 0.
     */
    public Single(final JSONObject o) {
        mId = o.optString("ID");
        mTitle = o.optString("Title");
        mContent = o.optString("Content");
        mDifficulty = o.optInt("Difficulty");
        mOptions = o.optString("options");
        mParent = o.optString("Parent");
    }

    @Override
    public String toString() {
        return "Single{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mDifficulty=" + mDifficulty + '\'' +
                ", mOptions=" + mOptions + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, title, content, difficulty, options and from in this order. Changing it means
     * changing the Parcel constructor to the same order.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeInt(mDifficulty);
        dest.writeString(mOptions);
        dest.writeInt(mFrom);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a mismatch would shift every later
     * value.
     */
    protected Single(final Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mDifficulty = in.readInt();
        mOptions = in.readString();
        mFrom = in.readInt();
    }

}
