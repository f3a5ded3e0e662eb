/*
 * Holds one generated order as a plain mutable bean: its name, price, time, period, number, a URL,
 * a digest and a notify URL, on top of whatever BaseResponse carries. No field is checked or
 * derived from another, and each setter stores its argument exactly as given.
 */
package cn.teltaren.xxt.bean;

public class GenerateOrderBean extends BaseResponse {
	/**
	 * The String fields start as null, so reading one that was never set gives null, while the
	 * numeric fields default to zero.
	 */
	private String orderName=null;
	private int orderPrice;
	private long orderTime;
	private int period;
	private String orderNumber=null;
	private String url=null;
	private String orderDigest=null;
	private String notifyUrl=null;
	public GenerateOrderBean(){
		super();
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public String getOrderDigest() {
		return orderDigest;
	}
	public String getOrderName() {
		return orderName;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public int getOrderPrice() {
		return orderPrice;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public int getPeriod() {
		return period;
	}
	public String getUrl() {
		return url;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public void setOrderDigest(String orderDigest) {
		this.orderDigest = orderDigest;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
