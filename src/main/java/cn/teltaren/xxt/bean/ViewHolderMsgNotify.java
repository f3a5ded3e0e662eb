/*
 * Holds a notify message row's button, content, from, time and title TextViews, each null until
 * assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderMsgNotify {
	public TextView msg_msgnotify_button_id;
	public TextView msg_msgnotify_content_id;
	public TextView msg_msgnotify_from_id;
	public TextView msg_msgnotify_time_id;
	public TextView msg_msgnotify_title_id;
}
