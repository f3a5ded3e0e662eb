package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GDParentAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String temperature;
	private String thumb;
	private int time;
	private int type;

	public String getTemperature() {
		return temperature;
	}

	public String getThumb() {
		return thumb;
	}

	public int getTime() {
		return time;
	}

	public int getType() {
		return type;
	}
}
