package com.lanrobex.office.powerpoint.android;

import android.content.Context;

import cn.teltaren.xxt.R;

import com.lanrobex.office.powerpoint.IMessageProvider;

public class AndroidMessageProvider implements IMessageProvider {

	private Context context;
	
	public AndroidMessageProvider(Context context){
		this.context = context;
	}
	@Override
	public String getMessage(int msgId) {
		// Ids 101 to 103 return fixed Chinese text; any other id is read from resources.
		switch (msgId) {
		case 101:
			return "文件不存在";
		case 102:
			return "文件读取失败";
		case 103:
			return "文件格式不正确";
		default:
			return context.getString(R.bool.abc_allow_stacked_button_bar);
		}
	}

}
