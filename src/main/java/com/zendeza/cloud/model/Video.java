/*
 * Holds one video entry that is parsed from a server JSON object and passed between components as
 * a Parcel. The JSON constructor fills every field except mFrom and mIsCheck; mFrom is set
 * afterward through setFrom. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Video implements Parcelable {

    public String mHtml;
    public String mTitle;
    public String mThumbnail;
    public String mVideo;
    public String mID; //video id
    public int mSite;
    public int mType;
    //来自什么地方
    public int mFrom;

    public Video() {
    }

    /**
     * Missing keys yield an empty string for strings and 0 for numbers, following the org.json opt
     * defaults.
     */
    public Video(JSONObject jo) {
        mHtml = jo.optString("html");
        mTitle = jo.optString("title");
        mThumbnail = jo.optString("thumbnail");
        mSite = jo.optInt("site");
        mID = jo.optString("ID");
        mVideo = jo.optString("video");
        mType = jo.optInt("type");
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    /**
     * Leaves mType and mFrom out of the text.
     */
    @Override
    public String toString() {
        return "Video{" +
                "mHtml='" + mHtml + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mThumbnail='" + mThumbnail + '\'' +
                ", mSite='" + mSite + '\'' +
                ", mID='" + mID + '\'' +
                ", mIsCheck='" + mIsCheck + '\'' +
                ",mVideo='" + mVideo + '\'' +
                '}';
    }

    /**
     * Selection flag held only in memory: it is not parceled, so a Video rebuilt from a Parcel
     * starts with false.
     */
    public boolean mIsCheck;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor, with mFrom written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHtml);
        dest.writeString(mTitle);
        dest.writeString(mThumbnail);
        dest.writeInt(mSite);
        dest.writeString(mID);
        dest.writeString(mVideo);
        dest.writeInt(mType);
        dest.writeInt(mFrom);
    }

    protected Video(Parcel in) {
        mHtml = in.readString();
        mTitle = in.readString();
        mThumbnail = in.readString();
        mSite = in.readInt();
        mID = in.readString();
        mVideo = in.readString();
        mType = in.readInt();
        mFrom = in.readInt();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
