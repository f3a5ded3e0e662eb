/*
 * Six read-only values for a redirect: download URL, package name, start, token, URL and an int
 * type; every value but type is a string and may be null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BannerRedirectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String downloadUrl;
	private String packagename;
	private String start;
	private String token;
	private int type;
	private String url;

	public String getDownloadUrl() {
		return downloadUrl;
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

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
