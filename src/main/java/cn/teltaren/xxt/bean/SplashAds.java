/*
 * Persists one splash advertisement in the splashads table through ORMLite. It holds a
 * database-generated id, the ad's own adId, status and type numbers, an image url, a showOrder
 * number and long timestamps for in, out and expiration.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "splashads")
public class SplashAds implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private int adId;
	@DatabaseField
	private int adStatus;
	@DatabaseField
	private int adType;
	@DatabaseField
	private long expirationTime;
	/**
	 * id is the table key generated on insert. adId is a separate column with no uniqueness
	 * constraint, so the same adId can appear in several rows.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String imageUrl;
	@DatabaseField
	private long inTime;
	@DatabaseField
	private long outTime;
	@DatabaseField
	private int showOrder;
	@DatabaseField
	private String updateTime;

	public int getAdId() {
		return adId;
	}

	public int getAdStatus() {
		return adStatus;
	}

	public int getAdType() {
		return adType;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getInTime() {
		return inTime;
	}

	public long getOutTime() {
		return outTime;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
