/*
 * Read-only detail record for one entry. It holds descriptive strings, packagename and pakagename
 * kept apart, the experience fields isExperience, experienceType and cxperienceUrl, and a
 * screenshots array. Every getter returns its field as held: numeric fields read 0 and the others
 * null when absent.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ages;
	private String bgimage;
	private String cxperienceUrl;
	private String desc;
	private String direction;
	private int experienceType;
	private String id;
	private int isExperience;
	private int isPay;
	private String name;
	private String packagename;
	private String pakagename;
	/**
	 * Held as a string, so the price text keeps whatever formatting it arrived with.
	 */
	private String price;
	private String provider;
	private String[] screenshots;
	private String serviceTel;
	private String start;
	private String startClass;
	private String thumb;
	private int type;
	private String url;
	/**
	 * An int here, whereas FoundCpBean stores users as a string column.
	 */
	private int users;

	public String getAges() {
		return ages;
	}

	public String getBgimage() {
		return bgimage;
	}

	public String getCxperienceUrl() {
		return cxperienceUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getDirection() {
		return direction;
	}

	public int getExperienceType() {
		return experienceType;
	}

	public String getId() {
		return id;
	}

	public int getIsExperience() {
		return isExperience;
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

	public String getPakagename() {
		return pakagename;
	}

	public String getPrice() {
		return price;
	}

	public String getProvider() {
		return provider;
	}

	/**
	 * Returns the array itself, not a copy, so writing into the returned array changes this bean's
	 * screenshots.
	 */
	public String[] getScreenshots() {
		return screenshots;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public String getStart() {
		return start;
	}

	public String getStartClass() {
		return startClass;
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

	public int getUsers() {
		return users;
	}
}
