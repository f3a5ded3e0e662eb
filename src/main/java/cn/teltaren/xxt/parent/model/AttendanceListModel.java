/*
 * Serializable bean that JsonUtil fills from the attendance response. AttendanceDayRealActivity
 * reads only the first entry of dateItems.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤列表model
 */
public class AttendanceListModel implements Serializable {
    /**
     * If null or empty, the day activity shows its no-data text instead of the timeline.
     */
    private List<AttendanceLevelModel> dateItems;
    /**
     * Both counts stay 0 until set.
     */
    private int attendanceCount;
    private int attendanceCountToYeah;

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public int getAttendanceCountToYeah() {
        return attendanceCountToYeah;
    }

    public List<AttendanceLevelModel> getDateItems() {
        return dateItems;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public void setAttendanceCountToYeah(int attendanceCountToYeah) {
        this.attendanceCountToYeah = attendanceCountToYeah;
    }

    public void setDateItems(List<AttendanceLevelModel> dateItems) {
        this.dateItems = dateItems;
    }
}
