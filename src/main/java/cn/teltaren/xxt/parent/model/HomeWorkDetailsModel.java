/*
 * Serializable bean for one homework item: its name, a finished count and a total count, with
 * plain accessors.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;

/**
 * 归属作业详情
 */
public class HomeWorkDetailsModel implements Serializable {

    /**
     * The finished and total counts are independent ints that stay 0 until set. Nothing here
     * relates one to the other.
     */
    private int finishHomework;
    private String homeworkName;
    private int sumHomework;

    public int getFinishHomework() {
        return finishHomework;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public int getSumHomework() {
        return sumHomework;
    }

    public void setFinishHomework(int finishHomework) {
        this.finishHomework = finishHomework;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public void setSumHomework(int sumHomework) {
        this.sumHomework = sumHomework;
    }
}
