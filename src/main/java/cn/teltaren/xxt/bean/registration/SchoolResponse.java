/*
 * Carries one school id as text, with only a getter.
 */
package cn.teltaren.xxt.bean.registration;

import java.io.Serializable;

public class SchoolResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String schoolId;

	public String getSchoolId() {
		return schoolId;
	}
}
