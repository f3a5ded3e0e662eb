/*
 * Serializable bean that groups one day's attendance records with a long timestamp.
 * AttendanceDayRealActivity formats attendanceTime through DateUtil for its heading and gives
 * attendanceList to RealTimeLineAdapter.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 每天考勤记录
 */
public class AttendanceLevelModel implements Serializable {

    /**
     * Stored and returned by reference. If null, the adapter reports zero rows.
     */
    private List<AttendanceDetailsModel> attendanceList;
    private long attendanceTime;

    public List<AttendanceDetailsModel> getAttendanceList() {
        return attendanceList;
    }

    public long getAttendanceTime() {
        return attendanceTime;
    }

    public void setAttendanceList(List<AttendanceDetailsModel> attendanceList) {
        this.attendanceList = attendanceList;
    }

    public void setAttendanceTime(long attendanceTime) {
        this.attendanceTime = attendanceTime;
    }
}
