/*
 * Holds one class's term summary for a subject as thirteen strings, averages and counts included,
 * filled from a JSONObject or rebuilt from a Parcel. The class converts none of them to numbers.
 * writeToParcel and the Parcel constructor must walk the fields in one shared order.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TeacherTermReport implements Parcelable {
    /**
     * Lets the platform rebuild a report through the protected Parcel constructor and allocate
     * arrays of the given size.
     */
    public static final Creator<TeacherTermReport> CREATOR = new Creator<TeacherTermReport>() {
        @Override
        public TeacherTermReport createFromParcel(Parcel source) {
            return new TeacherTermReport(source);
        }

        @Override
        public TeacherTermReport[] newArray(int size) {
            return new TeacherTermReport[size];
        }
    };
    public String mAssignStuCount;

    public String mAssignTotal;

    public String mAvgComplete;

    /**
     * Stored as the text of the JSON value: a number 72.5 becomes "72.5", and nothing here adds or
     * strips a percent sign.
     */
    public String mAvgCompletePercent;

    public String mAvgScore;

    public String mClassID;

    public String mClassName;

    public String mCompleteStuCount;

    public String mSubjectID;

    public String mSubjectName;

    public String mTerm;

    public String mTermName;

    public String mAvgDuration;

    /**
     * optString gives an empty string for a missing key, so an absent "avgDuration" leaves
     * mAvgDuration as "" rather than null.
     */
    public TeacherTermReport(final JSONObject o) {
        mAssignStuCount = o.optString("assignStuCount");
        mAssignTotal = o.optString("assignTotal");
        mAvgComplete = o.optString("avgComplete");
        mAvgCompletePercent = o.optString("avgCompletePercent");
        mAvgScore = o.optString("avgScore");
        mClassID = o.optString("classID");
        mClassName = o.optString("className");
        mCompleteStuCount = o.optString("completeStuCount");
        mSubjectID = o.optString("subjectID");
        mSubjectName = o.optString("subjectName");
        mTerm = o.optString("term");
        mTermName = o.optString("termName");
        mAvgDuration = o.optString("avgDuration");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order, mAssignStuCount first and mAvgDuration last; the Parcel
     * constructor relies on that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAssignStuCount);
        dest.writeString(this.mAssignTotal);
        dest.writeString(this.mAvgComplete);
        dest.writeString(this.mAvgCompletePercent);
        dest.writeString(this.mAvgScore);
        dest.writeString(this.mClassID);
        dest.writeString(this.mClassName);
        dest.writeString(this.mCompleteStuCount);
        dest.writeString(this.mSubjectID);
        dest.writeString(this.mSubjectName);
        dest.writeString(this.mTerm);
        dest.writeString(this.mTermName);
        dest.writeString(this.mAvgDuration);
    }

    /**
     * Reads the thirteen strings back in writeToParcel's order; adding a field in only one of the
     * two methods would shift every value after it.
     */
    protected TeacherTermReport(Parcel in) {
        this.mAssignStuCount = in.readString();
        this.mAssignTotal = in.readString();
        this.mAvgComplete = in.readString();
        this.mAvgCompletePercent = in.readString();
        this.mAvgScore = in.readString();
        this.mClassID = in.readString();
        this.mClassName = in.readString();
        this.mCompleteStuCount = in.readString();
        this.mSubjectID = in.readString();
        this.mSubjectName = in.readString();
        this.mTerm = in.readString();
        this.mTermName = in.readString();
        this.mAvgDuration = in.readString();
    }
}
