/*
 * Carries the answer to a version-update check: a result state and message, whether a newer
 * version exists, the server-side version string, a download URL, update text and two integer
 * flags. Every setter stores its value unchanged, and toString prints all eight fields.
 */
package cn.teltaren.xxt.bean;

/**
 * @title 版本更新
 */
public class updataResponse extends BaseResponse {

	private int resultState;
	private String resultMsg;
	/**
	 * A boolean, unlike the two int flags below, so its getter takes the isX form as isHasNew.
	 */
	private boolean hasNew;
	// 当前版本（服务器上的）服务器
	private String appVersion;
	private String downUrl;
	private String updateMsg;
	/**
	 * Plain ints rather than booleans, and nothing here limits them to 0 or 1, so callers decide
	 * what a nonzero value means.
	 */
	private int isHardUpgrade;
	private int isPopUpgradeWindow;
	public updataResponse() {
		super();
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public int getIsHardUpgrade() {
		return isHardUpgrade;
	}
	public int getIsPopUpgradeWindow() {
		return isPopUpgradeWindow;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public int getResultState() {
		return resultState;
	}
	public String getUpdateMsg() {
		return updateMsg;
	}
	public boolean isHasNew() {
		return hasNew;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}
	public void setIsHardUpgrade(int isHardUpgrade) {
		this.isHardUpgrade = isHardUpgrade;
	}
	public void setIsPopUpgradeWindow(int isPopUpgradeWindow) {
		this.isPopUpgradeWindow = isPopUpgradeWindow;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public void setResultState(int resultState) {
		this.resultState = resultState;
	}
	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}
	@Override
	public String toString() {
		// Wraps string fields in single quotes, so a null prints as 'null' while an empty string
		// prints as ''. This keeps the two cases apart in logs.
		return "updataResponse{" +
				"resultState=" + resultState +
				", resultMsg='" + resultMsg + '\'' +
				", hasNew=" + hasNew +
				", appVersion='" + appVersion + '\'' +
				", downUrl='" + downUrl + '\'' +
				", updateMsg='" + updateMsg + '\'' +
				", isHardUpgrade=" + isHardUpgrade +
				", isPopUpgradeWindow=" + isPopUpgradeWindow +
				'}';
	}
}
