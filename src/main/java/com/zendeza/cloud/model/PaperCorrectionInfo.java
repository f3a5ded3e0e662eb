/*
 * Pairs a list of correction records with the exercise id and student id they belong to.
 * getCorrectionList hands the list out only when a caller asks with that same pair of ids.
 */
package com.zendeza.cloud.model;

import android.text.TextUtils;

import com.zendeza.cloud.ui.PaperCorrectionFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 批改数据
 */
public class PaperCorrectionInfo implements Serializable {
    /**
     * Defaults to the empty string, but the constructor replaces it with whatever it is given,
     * null included.
     */
    public String exerciseId = "";
    public String studentId = "";
    /**
     * 批改记录
     */
    List<PaperCorrectionFragment.CorrectionInfo> correctionInfoList;

    public PaperCorrectionInfo(String exerciseId, String studentId, List<PaperCorrectionFragment.CorrectionInfo> correctionInfoList) {
        this.exerciseId = exerciseId;
        this.studentId = studentId;
        this.correctionInfoList = correctionInfoList;
    }

    public List<PaperCorrectionFragment.CorrectionInfo> getCorrectionInfoList() {
        return correctionInfoList;
    }

    /**
     * Returns null if either argument is null or empty, or if either differs from the stored id.
     * For example, asking with ("e1", "s1") on an object built with ("e1", "s2") gives null.
     */
    public List<PaperCorrectionFragment.CorrectionInfo> getCorrectionList(
            String exerciseId, String studentId) {
        if (TextUtils.isEmpty(exerciseId) || TextUtils.isEmpty(studentId)) {
            return null;
        }
        if (exerciseId.equals(this.exerciseId) && studentId.equals(this.studentId)) {
            return correctionInfoList;
        } else {
            return null;
        }
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setCorrectionInfoList(List<PaperCorrectionFragment.CorrectionInfo> correctionInfoList) {
        this.correctionInfoList = correctionInfoList;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
