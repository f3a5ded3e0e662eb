/*
 * Holds one student's record of an exercise as strings, filled from a JSONObject or rebuilt from a
 * Parcel. Counts, times, duration and total score stay as text here, and the answer, result and
 * score JSON are kept as unparsed strings. writeToParcel and the Parcel constructor must list all
 * eighteen fields in the same order.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StudentHistoryReport implements Parcelable {

    /**
     * Lets the platform rebuild instances from a Parcel through the protected constructor and
     * allocate typed arrays.
     */
    public static final Creator<StudentHistoryReport> CREATOR = new Creator<StudentHistoryReport>() {
        @Override
        public StudentHistoryReport createFromParcel(Parcel source) {
            return new StudentHistoryReport(source);
        }

        @Override
        public StudentHistoryReport[] newArray(int size) {
            return new StudentHistoryReport[size];
        }
    };
    public String mAassessment;

    public String mAssignTime;

    public String mClassID;

    public String mCompleteCount;

    public String mExercise;

    public String mLastUpdateTime;

    public String mRightCount;

    public String mWrongCount;

    public String mDuration;

    public String mStudentName;

    public String mTotalScore;

    public String mUserID;

    public String mSubjectName;

    /**
     * Raw text of the "answerJson" key; nothing in this class parses it.
     */
    public String mAnswerJson;

    public String mExerciseID;

    public String mResultJson;

    public String mScoreJson;

    public String mStatus;

    /**
     * optString returns an empty string for a missing key. For a numeric value it returns that
     * number as text, so "completeCount": 3 becomes "3".
     */
    public StudentHistoryReport(final JSONObject o) {
        mAnswerJson = o.optString("answerJson");
        mAassessment = o.optString("assessment");
        mAssignTime = o.optString("assignTime");
        mClassID = o.optString("classID");
        mCompleteCount = o.optString("completeCount");
        mExercise = o.optString("exercise");
        mExerciseID = o.optString("exerciseID");
        mLastUpdateTime = o.optString("lastUpdateTime");
        mResultJson = o.optString("resultJson");
        mScoreJson = o.optString("scoreJson");
        mStatus = o.optString("status");
        mRightCount = o.optString("rightCount");
        mWrongCount = o.optString("wrongCount");
        mDuration = o.optString("duration");
        mStudentName = o.optString("studentName");
        mTotalScore = o.optString("totalScore");
        mUserID = o.optString("userID");
        mSubjectName = o.optString("subjectName");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the JSON constructor's order, which differs from their declaration
     * order. The Parcel constructor follows this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAnswerJson);
        dest.writeString(this.mAassessment);
        dest.writeString(this.mAssignTime);
        dest.writeString(this.mClassID);
        dest.writeString(this.mCompleteCount);
        dest.writeString(this.mExercise);
        dest.writeString(this.mExerciseID);
        dest.writeString(this.mLastUpdateTime);
        dest.writeString(this.mResultJson);
        dest.writeString(this.mScoreJson);
        dest.writeString(this.mStatus);
        dest.writeString(this.mRightCount);
        dest.writeString(this.mWrongCount);
        dest.writeString(this.mDuration);
        dest.writeString(this.mStudentName);
        dest.writeString(this.mTotalScore);
        dest.writeString(this.mUserID);
        dest.writeString(this.mSubjectName);
    }

    /**
     * Reads each string back in the order writeToParcel wrote it. A new field must go in at the
     * same position in both methods, or every later field gets the wrong value.
     */
    protected StudentHistoryReport(Parcel in) {
        this.mAnswerJson = in.readString();
        this.mAassessment = in.readString();
        this.mAssignTime = in.readString();
        this.mClassID = in.readString();
        this.mCompleteCount = in.readString();
        this.mExercise = in.readString();
        this.mExerciseID = in.readString();
        this.mLastUpdateTime = in.readString();
        this.mResultJson = in.readString();
        this.mScoreJson = in.readString();
        this.mStatus = in.readString();
        this.mRightCount = in.readString();
        this.mWrongCount = in.readString();
        this.mDuration = in.readString();
        this.mStudentName = in.readString();
        this.mTotalScore = in.readString();
        this.mUserID = in.readString();
        this.mSubjectName = in.readString();
    }
}
