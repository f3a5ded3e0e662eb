/*
 * Holds a year and a month as text for one drop-down row; the fields have getters but no setters.
 */
package cn.teltaren.xxt.msgnotify.model;

import java.io.Serializable;

/**
 * One row of the time drop-down (ChooseTimeDropDownAdapter): the year and the month it shows.
 */
public class ChooseTimeModel implements Serializable {

	private String year;
	private String month;

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}
}
