/*
 * Holds one attendance record for the parent side (arrival and leave times as longs, a section
 * number, and arrival and leave type codes) and passes it between components as a Parcelable
 * through a separate creator class.
 */
package cn.teltaren.xxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @类描述:教校宝家长端考勤查询
 */
public class JXParentAttendanceStatusBean implements Parcelable{
	
	private long goDt;
	private long leaveDt;
	private int section;
	private int goType;
	private int leaveType;
    private ArrayList<String> lates;

    
	public long getGoDt() {
		return goDt;
	}

	public void setGoDt(long goDt) {
		this.goDt = goDt;
	}

	public long getLeaveDt() {
		return leaveDt;
	}

	public void setLeaveDt(long leaveDt) {
		this.leaveDt = leaveDt;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getGoType() {
		return goType;
	}

	public void setGoType(int goType) {
		this.goType = goType;
	}

	public int getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(int leaveType) {
		this.leaveType = leaveType;
	}

	/**
	 * Unparcelling is handed to JXParentAttendanceStatusBeanCreator, which calls the
	 * package-private Parcel constructor below.
	 */
	public static final Parcelable.Creator<JXParentAttendanceStatusBean> CREATOR = new JXParentAttendanceStatusBeanCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: two longs, then three ints.
	 * Changing one order without the other shifts every later value.
	 */
	JXParentAttendanceStatusBean(Parcel in){
		goDt = in.readLong();
		leaveDt = in.readLong();
		section = in.readInt();
		goType = in.readInt();
		leaveType = in.readInt();
	}
	public JXParentAttendanceStatusBean(){
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(goDt);
		dest.writeLong(leaveDt);
		dest.writeInt(section);
		dest.writeInt(goType);
		dest.writeInt(leaveType);
		
	}

}
