package cn.teltaren.xxt.ui;

import android.content.Intent;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import java.util.Map;

class NewMsgBroadcastRunnable implements Runnable{
	final GuizhouHuDongMsgActivity activity;
	
	NewMsgBroadcastRunnable(GuizhouHuDongMsgActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		int newMsg = 0;
		for(Map<String,String> map : activity.templist2) {
		if(map!=null && (!StringUtil.isEmpty(map.get("unRead")))&&map.get("unRead")!=null && !StringUtil.isEmpty(map.get("unRead"))){
			newMsg += Integer.parseInt(map.get("unRead"));
		  }
		}
		Intent taskIntent = new Intent();
		taskIntent.putExtra("newMsg", newMsg);
		taskIntent.setAction("com.gz.new_msg");
		UIUtil.getLocalBroadcastManager(activity.mContext.getApplicationContext()).sendBroadcast(taskIntent);
	}
}
