/*
 * Serializable bean for one student's homework summary: the name, the finished and total counts,
 * and the per-item HomeWorkDetailsModel list. The summary counts are stored apart from the list
 * and are not computed from its entries.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 归属作业列表
 */
public class HomeWorkListModel implements Serializable {

    private String studentName;
    private int sumHomework;
    private int finishHomework;
    /**
     * Stored and returned by reference, so edits through getHomeworkList change this bean's list.
     */
    private List<HomeWorkDetailsModel> homeworkList;

    public int getFinishHomework() {
        return finishHomework;
    }

    public List<HomeWorkDetailsModel> getHomeworkList() {
        return homeworkList;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getSumHomework() {
        return sumHomework;
    }

    public void setFinishHomework(int finishHomework) {
        this.finishHomework = finishHomework;
    }

    public void setHomeworkList(List<HomeWorkDetailsModel> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSumHomework(int sumHomework) {
        this.sumHomework = sumHomework;
    }
}
