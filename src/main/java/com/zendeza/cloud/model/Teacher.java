/*
 * Represents one teacher, built from a JSONObject, from direct values or from a Parcel, with a
 * selection flag read and set through isChecked and setChecked. Id, teacher id, names, subject and
 * the boss flag are final; pass status, phone number and class count can change. writeToParcel and
 * the Parcel constructor share one field order.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Teacher implements Parcelable {

    public static final Parcelable.Creator<Teacher> CREATOR = new Parcelable.Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(final Parcel source) {
            return new Teacher(source);
        }

        @Override
        public Teacher[] newArray(final int size) {
            return new Teacher[size];
        }
    };

    /**
     * Starts false in every constructor and is changed only through setChecked.
     */
    private boolean isChecked = false;

    public final String mId;

    public final boolean mIsBoss;

    public final String mName;

    public final String mNickName;

    public final String mSubject;

    public int mIsPass;

    public final String mTeacherId;

    public String mPhoneNumber;

    public int mClassCount;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Missing keys give an empty string, 0 for the int fields, and false for isBoss through its
     * explicit default.
     */
    public Teacher(final JSONObject o) {
        mId = o.optString("id");
        mName = o.optString("name");
        mNickName = o.optString("nickName");
        mSubject = o.optString("subject");
        mIsBoss = o.optBoolean("isBoss", false);
        mIsPass = o.optInt("isPass");
        mTeacherId = o.optString("teacherId");
        mPhoneNumber = o.optString("phoneNumber");
        mClassCount = o.optInt("classCount");
    }

    @Override
    public String toString() {
        return "Teacher{" +
                "mId='" + mId + '\'' +
                ", mTeacherId='" + mTeacherId + '\'' +
                ", mName='" + mName + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mSubject=" + mSubject + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boss flag goes out as one byte, 1 or 0, through writeByte. The Parcel constructor maps
     * any nonzero byte back to true.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mId);
        dest.writeString(mTeacherId);
        dest.writeString(mName);
        dest.writeString(mNickName);
        dest.writeString(mSubject);
        dest.writeByte(mIsBoss ? (byte) 1 : (byte) 0);
        dest.writeInt(mIsPass);
    }

    /**
     * Leaves mPhoneNumber null and mClassCount 0, since neither is a parameter.
     */
    public Teacher(final String id, final String teacherId, final String name, final String nickName, final String subject, final boolean isBoss, final int isPass) {
        mId = id;
        mName = name;
        mNickName = nickName;
        mSubject = subject;
        mIsBoss = isBoss;
        mIsPass = isPass;
        mTeacherId = teacherId;
    }

    /**
     * Reads in writeToParcel's order: id, teacher id, name, nick name, subject, boss byte, pass
     * int.
     */
    protected Teacher(final Parcel in) {
        mId = in.readString();
        mTeacherId = in.readString();
        mName = in.readString();
        mNickName = in.readString();
        mSubject = in.readString();
        mIsBoss = in.readByte() != 0;
        mIsPass = in.readInt();
    }

}
