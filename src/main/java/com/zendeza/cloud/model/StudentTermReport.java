/*
 * Holds one term's summary for a student as eight strings, counts and averages included. It is
 * filled from a JSONObject or rebuilt from a Parcel by the CREATOR.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StudentTermReport implements Parcelable {
    /**
     * Lets the platform rebuild reports through the protected Parcel constructor.
     */
    public static final Creator<StudentTermReport> CREATOR = new Creator<StudentTermReport>() {
        @Override
        public StudentTermReport createFromParcel(Parcel source) {
            return new StudentTermReport(source);
        }

        @Override
        public StudentTermReport[] newArray(int size) {
            return new StudentTermReport[size];
        }
    };
    public String assignComplete;

    public String assignTotal;

    public String avgDuration;

    public String avgScore;

    public String questionTotal;

    public String questionWrong;

    public String term;

    public String termName;

    /**
     * A missing key gives an empty string. A numeric value such as "avgScore": 85.5 is stored as
     * the text "85.5".
     */
    public StudentTermReport(final JSONObject o) {
        assignComplete = o.optString("assignComplete");
        assignTotal = o.optString("assignTotal");
        avgDuration = o.optString("avgDuration");
        avgScore = o.optString("avgScore");
        questionTotal = o.optString("questionTotal");
        questionWrong  = o.optString("questionWrong");
        term = o.optString("term");
        termName = o.optString("termName");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor: assignComplete first, termName last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.assignComplete);
        dest.writeString(this.assignTotal);
        dest.writeString(this.avgDuration);
        dest.writeString(this.avgScore);
        dest.writeString(this.questionTotal);
        dest.writeString(this.questionWrong);
        dest.writeString(this.term);
        dest.writeString(this.termName);
    }

    /**
     * Must read in the exact order writeToParcel writes; inserting a field in only one of the two
     * shifts every value after it.
     */
    protected StudentTermReport(Parcel in) {
        this.assignComplete = in.readString();
        this.assignTotal = in.readString();
        this.avgDuration = in.readString();
        this.avgScore = in.readString();
        this.questionTotal = in.readString();
        this.questionWrong  = in.readString();
        this.term = in.readString();
        this.termName = in.readString();
    }
}
