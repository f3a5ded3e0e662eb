/*
 * Shows a short toast whose view is a custom inflated layout, with its text taken from a string
 * resource.
 */
package cn.teltaren.xxt.msgnotify.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.xxt.ui.R;

/**
 * 消息通知模块的自定义Toast的设置
 */
public class ToastUtilMsgNotify {
	
	/**
	 * 自定义Toast的设置
	 * @param context
	 * @param id
	 */
	public static void myToastShow(Context context , int id) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.msg_notify_toast_layout, null);
			
		TextView text = (TextView) layout.findViewById(R.id.msg_notify_toast_text);
		// setText(int) treats id as a string resource id, so passing an arbitrary number fails the
		// resource lookup instead of displaying it.
		text.setText(id);
			
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

}
