/*
 * Read-only ad image string and string id, both null unless deserialization or reflection sets
 * them.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsCenterAndGoldBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adImage;
	private String id;

	public String getAdImage() {
		return adImage;
	}

	public String getId() {
		return id;
	}
}
