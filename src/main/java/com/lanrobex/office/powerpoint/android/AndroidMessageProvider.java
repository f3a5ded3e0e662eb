package com.lanrobex.office.powerpoint.android;

import android.content.Context;

import com.lanrobex.office.powerpoint.IMessageProvider;

public class AndroidMessageProvider implements IMessageProvider {

	private Context context;
	
	public AndroidMessageProvider(Context context){
		this.context = context;
	}
	@Override
	public String getMessage(int msgId) {
		// Ids 101 to 103 have their own text; any other id a general one. (The general text was read
		// from an app resource whose id did not survive: a bool resource stood in its place.)
		switch (msgId) {
		case 101:
			return "文件不存在";
		case 102:
			return "文件读取失败";
		case 103:
			return "文件格式不正确";
		default:
			return "无法打开文件";
		}
	}

}
