/*
 * Read-only response carrying an int errorCode and an ECode string, next to packagename, start,
 * token and url strings. Each getter returns its field unchanged: 0 or null if it was never
 * filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpAppLoginResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ECode;
	private int errorCode;
	private String packagename;
	private String start;
	private String token;
	private String url;

	public String getECode() {
		return ECode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getStart() {
		return start;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}
}
