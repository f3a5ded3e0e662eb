/*
 * Serializable record of one assigned exercise for one user, with counts, scores and JSON payloads
 * kept as strings; its ordering looks only at the reminded flag.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

public class DoneEntity implements Serializable, Comparable<DoneEntity> {
    public String exercise;
    public String id;
    public String exerciseID;
    public String subjectID;
    public String classID;
    public String userID;
    public LastUpdateTime lastUpdateTime;
    public boolean reminded;
    public int originStatus;
    public int statusMask;
    public String status;
    public String statusStr;
    public String assessment;
    public String totalScore;
    public String studentName;
    public String termGroup;
    public String rightCount;
    public String completeCount;
    public String wrongCount;
    public String scoreJson;
    public String answerJson;
    public String resultJson;
    public long duration;
    
    public boolean deleted;

    /**
     * Entries with reminded false sort before those with reminded true, and any other pair
     * compares equal. A stable sort such as Collections.sort therefore keeps the existing order
     * within each group.
     */
    @Override
    public int compareTo(com.zendeza.cloud.model.DoneEntity another) {
        if (another.reminded && !reminded) {
            return -1;
        }
        if (!another.reminded && reminded) {
            return 1;
        }
        return 0;
    }

    public static class LastUpdateTime implements Serializable {
        public String time;
    }
}
