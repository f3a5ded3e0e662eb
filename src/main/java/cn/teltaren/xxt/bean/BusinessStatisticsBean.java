/*
 * Plain holder for one business's id, name and number of openings as of a cutoff. Unlike most
 * beans here, it does not implement Serializable.
 */
package cn.teltaren.xxt.bean;

/**
 * Title:业务开通统计实体类
 */
public class BusinessStatisticsBean {

	/**截至日期*/
	private long cutOffDate;
	/**业务id*/
	private int businessID;
	/**业务名称*/
	private String businessName;
	/**已开通数量*/
	private int alreadyOpenNum;
	public int getAlreadyOpenNum() {
		return alreadyOpenNum;
	}
	public int getBusinessID() {
		return businessID;
	}
	public String getBusinessName() {
		return businessName;
	}
	/**
	 * The cutoff is kept as a raw long with no conversion, so its unit is whatever the caller
	 * passed to setCutOffDate.
	 */
	public long getCutOffDate() {
		return cutOffDate;
	}
	public void setAlreadyOpenNum(int alreadyOpenNum) {
		this.alreadyOpenNum = alreadyOpenNum;
	}
	public void setBusinessID(int businessID) {
		this.businessID = businessID;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public void setCutOffDate(long cutOffDate) {
		this.cutOffDate = cutOffDate;
	}
	
	
}
