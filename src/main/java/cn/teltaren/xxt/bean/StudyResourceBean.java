/*
 * Serializable study resource record: its id, name, url and size, plus the belongCp id, name and
 * logo, and a click count held as a string.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class StudyResourceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int belongCpId;
	private String belongCpLogo;
	private String belongCpName;
	/**
	 * clickNum is text, not a number, so callers must parse it before any comparison.
	 */
	private String clickNum;
	private int size;
	private int srcId;
	private String srcName;
	private String srcUrl;

	public int getBelongCpId() {
		return belongCpId;
	}

	public String getBelongCpLogo() {
		return belongCpLogo;
	}

	public String getBelongCpName() {
		return belongCpName;
	}

	public String getClickNum() {
		return clickNum;
	}

	public int getSize() {
		return size;
	}

	public int getSrcId() {
		return srcId;
	}

	public String getSrcName() {
		return srcName;
	}

	public String getSrcUrl() {
		return srcUrl;
	}
}
