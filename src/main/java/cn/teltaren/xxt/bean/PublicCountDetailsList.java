/*
 * ORMLite row with a generated id, a link to its PublicCountTypeList, and following and status
 * strings that are write-only here.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "publiccountdetailslist")
public class PublicCountDetailsList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Generated on insert, yet setId can overwrite it, which changes which row a later id-based
	 * update or delete targets.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Foreign field: only the PublicCountTypeList id is stored in this row.
	 */
	@DatabaseField(foreign = true)
	private PublicCountTypeList publiccounttypelist;
	@DatabaseField
	private String following;
	@DatabaseField
	private String status;

	public void setFollowing(String following) {
		this.following = following;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public PublicCountTypeList getPubliccounttypelist() {
		return publiccounttypelist;
	}

	public void setPubliccounttypelist(PublicCountTypeList publiccounttypelist) {
		this.publiccounttypelist = publiccounttypelist;
	}
}
