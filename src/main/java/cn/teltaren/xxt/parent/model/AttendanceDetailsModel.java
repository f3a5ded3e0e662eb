/*
 * Serializable bean with one attendance record's two display strings. RealTimeLineAdapter shows
 * attendanceStr as the row time and attendanceDesc as its remark.
 */
package cn.teltaren.xxt.parent.model;

import java.io.Serializable;

/**
 * 每次考勤记录
 */
public class AttendanceDetailsModel implements Serializable {

    /**
     * Both fields stay null until set, and the adapter passes them straight to setText.
     */
    private String attendanceDesc;
    private String attendanceStr;

    public String getAttendanceDesc() {
        return attendanceDesc;
    }

    public String getAttendanceStr() {
        return attendanceStr;
    }

    public void setAttendanceDesc(String attendanceDesc) {
        this.attendanceDesc = attendanceDesc;
    }

    public void setAttendanceStr(String attendanceStr) {
        this.attendanceStr = attendanceStr;
    }
}
