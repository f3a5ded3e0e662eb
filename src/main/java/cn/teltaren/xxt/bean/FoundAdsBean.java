/*
 * Read-only ORMLite row keyed by its string id (id = true). It holds name, thumb and url strings
 * and five boolean flags: CK, GD, GZ, ljpt and xdd. Nothing here assigns any field, so values
 * arrive through ORMLite on read or from whatever fills the object before it is saved.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "foundadsbean")
public class FoundAdsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private boolean CK;
	@DatabaseField
	private boolean GD;
	@DatabaseField
	private boolean GZ;
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private boolean ljpt;
	@DatabaseField
	private String name;
	@DatabaseField
	private String thumb;
	@DatabaseField
	private String url;
	@DatabaseField
	private boolean xdd;

	public boolean isCK() {
		return CK;
	}

	public boolean isGD() {
		return GD;
	}

	public boolean isGZ() {
		return GZ;
	}

	public String getId() {
		return id;
	}

	public boolean isLjpt() {
		return ljpt;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public boolean isXdd() {
		return xdd;
	}
}
