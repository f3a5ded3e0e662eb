/*
 * Declares the two cents operations: fetching the cents info and signing with an id.
 */
package cn.teltaren.xxt.model;

import android.content.Context;

public interface SDCentsModel {
	
	/**
	 * 获取积分信息
	 */
	void getCentsInfo(Context context);

	void sign(Context context, final long ids);
}
