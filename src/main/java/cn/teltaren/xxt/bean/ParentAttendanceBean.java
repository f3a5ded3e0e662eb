/*
 * Read-only pair of long values, go and leave, each 0 if absent.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ParentAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long go;
	private long leave;

	public long getGo() {
		return go;
	}

	public long getLeave() {
		return leave;
	}
}
