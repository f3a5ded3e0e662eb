/*
 * Holds a shared-picture row's GridView together with its button, content, person, size-string and
 * time TextViews; all are null until assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.GridView;
import android.widget.TextView;

public class ViewHolderSharePic {
	public GridView gv;
	public TextView msg_share_pic_button_id;
	public TextView msg_share_pic_content_id;
	public TextView msg_share_pic_person_id;
	public TextView msg_share_pic_size_string_id;
	public TextView msg_share_pic_time_id;
}
