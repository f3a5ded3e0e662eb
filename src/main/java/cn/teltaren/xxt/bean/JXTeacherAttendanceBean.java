package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class JXTeacherAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int goOrLeave;
	private int lateCount;
	private List<String> lates;
	private int leaveCount;
	private List<String> leaves;
	private int notsignCount;
	private List<String> notsigns;
	private int section;
	private int signCount;
	private List<String> signs;

	public int getGoOrLeave() {
		return goOrLeave;
	}

	public int getLateCount() {
		return lateCount;
	}

	public List<String> getLates() {
		return lates;
	}

	public int getLeaveCount() {
		return leaveCount;
	}

	public List<String> getLeaves() {
		return leaves;
	}

	public int getNotsignCount() {
		return notsignCount;
	}

	public List<String> getNotsigns() {
		return notsigns;
	}

	public int getSection() {
		return section;
	}

	public int getSignCount() {
		return signCount;
	}

	public List<String> getSigns() {
		return signs;
	}
}
