/*
 * Serializable bean that pairs a statistic's name with its integer count, through plain getters
 * and setters.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;

/**
 * 考勤类型统计model
 */
public class AttendanceCountModel implements Serializable {

    /**
     * Stays 0 until set; statisticsName stays null until set.
     */
    private int statisticsCount;
    private String statisticsName;

    public int getStatisticsCount() {
        return statisticsCount;
    }

    public String getStatisticsName() {
        return statisticsName;
    }

    public void setStatisticsCount(int statisticsCount) {
        this.statisticsCount = statisticsCount;
    }

    public void setStatisticsName(String statisticsName) {
        this.statisticsName = statisticsName;
    }
}
