/*
 * Holds one question's text fields read from a JSON object and passes them between components as a
 * Parcel. The JSON constructor fills every string field, while mType stays 0 until assigned.
 * writeToParcel and the Parcel constructor must keep one field order, and CREATOR rebuilds
 * instances from that order.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Detail implements Parcelable {

    public final String mId;
    public final String mAnalysis;
    public final String mAnswer;
    public final String mAnswerChar;
    public final String mAnswerNum;
    public final String mContent;
    public final String mDifficulty;
    public final String mDiscuss;
    public final String mEqID;
    public final String mKnowledge;
    public final String mMethod;
    public final String mOptions;
    public final String mTitle;
    /**
     * Only non-final field; the JSON constructor leaves it 0, yet it is still written to and read
     * from the Parcel.
     */
    public int mType;

    /**
     * optString returns an empty string for a missing key, so no field ends up null on this path.
     */
    public Detail(JSONObject json) {
        super();
        mId = json.optString("id");
        mAnalysis = json.optString("analysis");
        mAnswer = json.optString("answer");
        mAnswerChar = json.optString("answerChar");
        mAnswerNum = json.optString("answerNum");
        mContent = json.optString("content");
        mDifficulty = json.optString("difficulty");
        mDiscuss = json.optString("discuss");
        mEqID = json.optString("eqID");
        mKnowledge = json.optString("knowledge");
        mMethod = json.optString("method");
        mOptions = json.optString("options");
        mTitle = json.optString("title");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen strings and then mType; the Parcel constructor reads them back by
     * position, so both lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mAnalysis);
        dest.writeString(mAnswer);
        dest.writeString(mAnswerChar);
        dest.writeString(mAnswerNum);
        dest.writeString(mContent);
        dest.writeString(mDifficulty);
        dest.writeString(mDiscuss);
        dest.writeString(mEqID);
        dest.writeString(mKnowledge);
        dest.writeString(mMethod);
        dest.writeString(mOptions);
        dest.writeString(mTitle);
        dest.writeInt(mType);
    }

    protected Detail(Parcel in) {
        mId = in.readString();
        mAnalysis = in.readString();
        mAnswer = in.readString();
        mAnswerChar = in.readString();
        mAnswerNum = in.readString();
        mContent = in.readString();
        mDifficulty = in.readString();
        mDiscuss = in.readString();
        mEqID = in.readString();
        mKnowledge = in.readString();
        mMethod = in.readString();
        mOptions = in.readString();
        mTitle = in.readString();
        mType = in.readInt();
    }

    /**
     * Recreates Detail objects and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
