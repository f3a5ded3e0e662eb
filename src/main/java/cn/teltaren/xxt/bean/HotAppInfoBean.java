/*
 * Read-only app listing entry; count and size are strings, so numeric use or sorting needs parsing
 * by the caller.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HotAppInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appName;
	private String count;
	private String introduce;
	private String size;

	public String getAppName() {
		return appName;
	}

	public String getCount() {
		return count;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getSize() {
		return size;
	}
}
