/*
 * Serializable bean that describes one attendance category: a name, an integer attendanceType, a
 * count of attendanceTimes, a maxStuNum value and a list of DateItemsModel entries from the
 * teacher model package. It holds no logic, and each field has a plain getter and setter. The list
 * is stored and returned by reference, so changes made through the getter change this bean.
 */
package cn.teltaren.xxt.parent.model;

import cn.teltaren.xxt.teacher.model.DateItemsModel;

import java.io.Serializable;
import java.util.List;

public class AttendanceModel implements Serializable{

    private String attendanceName;
    private int attendanceTimes;
    private int attendanceType;
    private int maxStuNum;
    /**
     * The field and both of its accessors are spelled dateItmes, so callers must use that
     * spelling.
     */
    private List<DateItemsModel> dateItmes;

    public String getAttendanceName() {
        return attendanceName;
    }

    public int getAttendanceTimes() {
        return attendanceTimes;
    }

    public int getAttendanceType() {
        return attendanceType;
    }

    public List<DateItemsModel> getDateItmes() {
        return dateItmes;
    }

    public int getMaxStuNum() {
        return maxStuNum;
    }

    public void setAttendanceName(String attendanceName) {
        this.attendanceName = attendanceName;
    }

    public void setAttendanceTimes(int attendanceTimes) {
        this.attendanceTimes = attendanceTimes;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    public void setDateItmes(List<DateItemsModel> dateItmes) {
        this.dateItmes = dateItmes;
    }

    public void setMaxStuNum(int maxStuNum) {
        this.maxStuNum = maxStuNum;
    }
}
