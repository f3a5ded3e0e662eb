/*
 * Read-only record of a business id and name with a class id and name, all strings and each null
 * until filled by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OpenBusinessGetSmsModelResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String businessId;
	private String businessName;
	private String classId;
	private String className;

	public String getBusinessId() {
		return businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}
}
