/*
 * Read-only pair of lists, classes and subjects, each returned as the held list, null until
 * assigned.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class ContactsInformationDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Classes> classes;
	private List<Subjects> subjects;

	public List<Classes> getClasses() {
		return classes;
	}

	public List<Subjects> getSubjects() {
		return subjects;
	}
}
