/*
 * Read-only attendance record with a double temperature, a thumb string, a long time and an int
 * type, returned unchanged by the getters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GDParentAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private double temperature;
	private String thumb;
	private long time;
	private int type;

	public double getTemperature() {
		return temperature;
	}

	public String getThumb() {
		return thumb;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}
}
