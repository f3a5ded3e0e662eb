/*
 * Serializable activity item with a picture URL, a jump flag, a jump URL and a role type. The
 * no-argument constructor leaves every field at its default until the setters fill them.
 */
package cn.teltaren.xxt.bean.gz;

import java.io.Serializable;

public class Huodong  implements Serializable{
        public Huodong(){}
        /**
         * Fills all four fields at once.
         */
        public Huodong(String pictureUrl, int isJump, String jumpUrl, int roleType){
            this.pictureUrl = pictureUrl;
            this.isJump = isJump;
            this.jumpUrl=jumpUrl;
            this.roleType = roleType;
        }
	private String pictureUrl;
	/**
	 * Held as an int, not a boolean; no value is checked here.
	 */
	private int isJump;
    private String jumpUrl;
    private int roleType;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public int getIsJump() {
		return isJump;
	}

	public void setIsJump(int isJump) {
		this.isJump = isJump;
	}

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
