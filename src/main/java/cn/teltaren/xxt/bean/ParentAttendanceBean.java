package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ParentAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String go;
	private String leave;

	public String getGo() {
		return go;
	}

	public String getLeave() {
		return leave;
	}
}
