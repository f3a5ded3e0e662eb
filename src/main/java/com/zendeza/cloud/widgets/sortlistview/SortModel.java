/*
 * Pairs a display name and a sort letter with a Teacher; the adapter shows the name and groups
 * rows by the letter, which the comparator also orders by.
 */
package com.zendeza.cloud.widgets.sortlistview;

import com.zendeza.cloud.model.Teacher;

public class SortModel {
	private String name;
	private Teacher teacher;
	private String sortLetter;

	public void setTeacher(Teacher teacher) {
		this.teacher = teacher;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public Teacher getTeacher() {
		return teacher;
	}

	public String getName() {
		return name;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public void setName(String name) {
		this.name = name;
	}
}
