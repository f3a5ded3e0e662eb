/*
 * Adds to the BaseResponse fields a sign-in status, an available score, a detail URL, the current
 * level and an update percent. All are plain getters and setters with no validation.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

public class CentsInfoBean extends BaseResponse {
	private int signStatus;
	private int avaliableScore;
	private String centDetailUrl;
    private int currentLevel;
    /**
     * Stored as a raw int with no range check, so any bound such as 0 to 100 comes only from
     * whoever sets it.
     */
    private int updatePercent;

	public int getSignStatus() {
		return signStatus;
	}
	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}
	public int getAvaliableScore() {
		return avaliableScore;
	}
	public void setAvaliableScore(int avaliableScore) {
		this.avaliableScore = avaliableScore;
	}
	public String getCentDetailUrl() {
		return centDetailUrl;
	}
	public void setCentDetailUrl(String centDetailUrl) {
		this.centDetailUrl = centDetailUrl;
	}
    public int getCurrentLevel() {
        return currentLevel;
    }
    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }
    public int getUpdatePercent() {
        return updatePercent;
    }
    public void setUpdatePercent(int updatePercent) {
        this.updatePercent = updatePercent;
    }

}
