/*
 * Lets a school travel through an Android Parcel: writeToParcel writes the id, name and pinyin as
 * three strings, and CREATOR reads them back in the same order into the constructor.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A school: its id, name and the pinyin of the name (for sorting). */
public class School implements Parcelable {

    public final String mId;
    /**
     * The only field that is not final.
     */
    public String mName;
    public final String mPinyin;

    public static final Creator<School> CREATOR = new Creator<School>() {
        public School createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads match the write order: the
            // first string becomes the id, then the name, then the pinyin.
            return new School(in.readString(), in.readString(), in.readString());
        }

        public School[] newArray(int size) {
            return new School[size];
        }
    };

    public School(String id, String name, String pinyin) {
        mId = id;
        mName = name;
        mPinyin = pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mPinyin);
    }
}
