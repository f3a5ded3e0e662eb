/*
 * One banner entry: appId and id strings, a target url, and a FoundCpBannerImages object reached
 * through getImages, null if absent.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpBannerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appId;
	private String id;
	private FoundCpBannerImages images;
	private String url;

	public String getAppId() {
		return appId;
	}

	public String getId() {
		return id;
	}

	public FoundCpBannerImages getImages() {
		return images;
	}

	public String getUrl() {
		return url;
	}
}
