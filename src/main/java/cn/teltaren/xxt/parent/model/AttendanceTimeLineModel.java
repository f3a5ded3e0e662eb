/*
 * Serializable bean that pairs a day label string with that day's AttendanceDetailsModel records.
 * It can be filled field by field through setters, or all at once by the two-argument constructor,
 * which stores both values as given.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 每天的明细
 */
public class AttendanceTimeLineModel implements Serializable {

    private String attendanceTime;
    private List<AttendanceDetailsModel> list ;

    public AttendanceTimeLineModel(String attendanceTime, List<AttendanceDetailsModel> list) {
        this.attendanceTime = attendanceTime;
        this.list = list;
    }

    public String getAttendanceTime() {
        return attendanceTime;
    }

    public List<AttendanceDetailsModel> getList() {
        return list;
    }

    public void setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
    }

    public void setList(List<AttendanceDetailsModel> list) {
        this.list = list;
    }
    /**
     * Leaves both the label and the list null until the setters run.
     */
    public AttendanceTimeLineModel() {
    }
}
