/*
 * Holds the button, content, from, time and title TextViews of an activity message row; each field
 * stays null until assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderActivity {
	public TextView msg_activity_button_id;
	public TextView msg_activity_content_id;
	public TextView msg_activity_from_id;
	public TextView msg_activity_time_id;
	public TextView msg_activity_title_id;
}
