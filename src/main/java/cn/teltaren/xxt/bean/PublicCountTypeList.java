/*
 * Maps one row of the publiccounttypelist table through ORMLite. An id assigned by the database
 * and an isDel flag are persisted, while the attached PublicCountTypeBean lives only in memory and
 * in Java serialization.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "publiccounttypelist")
public class PublicCountTypeList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite assigns this on insert and writes it back into the object.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/** Not stored: the type list's own response. */
	private PublicCountTypeBean publicCountTypeBean;
	@DatabaseField
	private int isDel;

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public PublicCountTypeBean getPublicCountTypeBean() {
		return publicCountTypeBean;
	}

	public void setPublicCountTypeBean(PublicCountTypeBean publicCountTypeBean) {
		this.publicCountTypeBean = publicCountTypeBean;
	}
}
