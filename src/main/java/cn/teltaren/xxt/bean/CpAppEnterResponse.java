/*
 * Read-only response holding cpAppLanuchPackage, cpAppLanuchClass and url strings. Each getter
 * returns its field unchanged, or null if it was never filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CpAppEnterResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cpAppLanuchClass;
	private String cpAppLanuchPackage;
	private String url;

	public String getCpAppLanuchClass() {
		return cpAppLanuchClass;
	}

	public String getCpAppLanuchPackage() {
		return cpAppLanuchPackage;
	}

	public String getUrl() {
		return url;
	}
}
