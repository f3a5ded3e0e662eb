/*
 * Holds an app name, image, link and two titles for one scene, with a long cpID; cpID is the only
 * value with a setter, so it alone can be changed after filling.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CPSceneBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appName;
	private long cpID;
	private String image;
	private String link;
	private String mainTitle;
	private String secondTitle;

	public String getAppName() {
		return appName;
	}

	public long getCpID() {
		return cpID;
	}

	public void setCpID(long cpID) {
		this.cpID = cpID;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public String getSecondTitle() {
		return secondTitle;
	}
}
