/*
 * Display callbacks for a cents-info screen: deliver data, show failure or empty states, toggle
 * progress, and report a successful sign.
 */
package cn.teltaren.xxt.view;

import cn.teltaren.xxt.bean.cents.CentsInfoBean;

public interface CentsView {
	public void addCentsInfo(CentsInfoBean centsInfoBean);
	
	public void showLoadFailMsg();
	
	public void showEmptyView();
	
	public void showProgress();
	
	public void hideProgress();
	
	public void signSuccess();
}
