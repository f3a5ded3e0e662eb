/*
 * Event carrying a single flag, set in the constructor and changeable later, that says whether an
 * activity should be shown.
 */
package cn.teltaren.xxt.bean.event;

/**
 * 广告页 事件类
 *
 */
public class GuangGaoEvent {
	
	private boolean isShowActivity;
	
	public GuangGaoEvent(boolean isShowActivity) {
		super();
		this.isShowActivity = isShowActivity;
	}

	public boolean isShowActivity() {
		return isShowActivity;
	}

	public void setShowActivity(boolean isShowActivity) {
		this.isShowActivity = isShowActivity;
	}
	
}
