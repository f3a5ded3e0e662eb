/*
 * Read-only attendance summary for one section, pairing four int counts with four string lists:
 * late, leave, not signed and signed, plus a goOrLeave int.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JXTeacherAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int goOrLeave;
	/**
	 * Each count is its own field; nothing here keeps lateCount equal to lates.size(), and the
	 * same holds for the other three pairs.
	 */
	private int lateCount;
	private ArrayList<String> lates;
	private int leaveCount;
	private ArrayList<String> leaves;
	private int notsignCount;
	private ArrayList<String> notsigns;
	private int section;
	private int signCount;
	private ArrayList<String> signs;

	public int getGoOrLeave() {
		return goOrLeave;
	}

	public int getLateCount() {
		return lateCount;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this bean.
	 */
	public ArrayList<String> getLates() {
		return lates;
	}

	public int getLeaveCount() {
		return leaveCount;
	}

	public ArrayList<String> getLeaves() {
		return leaves;
	}

	public int getNotsignCount() {
		return notsignCount;
	}

	public ArrayList<String> getNotsigns() {
		return notsigns;
	}

	public int getSection() {
		return section;
	}

	public int getSignCount() {
		return signCount;
	}

	public ArrayList<String> getSigns() {
		return signs;
	}
}
