/*
 * Serializable entry describing one study app: ids, name, package name, start and thumb strings, a
 * url, and int type and isPay values, exposed through getters only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class StudyCpListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appId;
	private String id;
	/**
	 * isPay and type are plain ints; this class gives no meaning to their values.
	 */
	private int isPay;
	private String name;
	private String packagename;
	private String start;
	private String thumb;
	private int type;
	private String url;

	public String getAppId() {
		return appId;
	}

	public String getId() {
		return id;
	}

	public int getIsPay() {
		return isPay;
	}

	public String getName() {
		return name;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getStart() {
		return start;
	}

	public String getThumb() {
		return thumb;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
