/*
 * Holds the four fields of a reply through plain getters and setters. isSuccess checks a code
 * passed in, not the stored rtnCode, against the success constant.
 */
package cn.torsalio.im.http;

/**
 * Envelope of every IM API reply: server time, result code and message, and the business data
 * as JSON text.
 */
public class IMResponseData {
	private Long ts;
	private String rtnCode;
	private String msg;
	private String bizData;

	public boolean isSuccess(String rtnCode) {
		// Calling equals on the constant means a null code gives false.
		return IMBaseHttpException.TJResponseKeyRtnCodeSuccess.equals(rtnCode);
	}

	public Long getTs() {
		return ts;
	}

	public void setTs(Long ts) {
		this.ts = ts;
	}

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBizData() {
		return bizData;
	}

	public void setBizData(String bizData) {
		this.bizData = bizData;
	}
}
