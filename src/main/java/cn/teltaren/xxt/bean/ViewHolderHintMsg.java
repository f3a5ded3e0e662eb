/*
 * Holds two TextView references for one hint row, set once and reused.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

/**
 * 通知更多的viewHolder
 * 
 */
public class ViewHolderHintMsg {
	public TextView tvMsg;

	public TextView msg_msgnotify_time_id;// 显示左边的时间
}
