/*
 * Holds a show-homework row's GridView gv_showhomework plus its button, content, person,
 * size-string and time TextViews, each null until assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.GridView;
import android.widget.TextView;

public class ViewHolderShowHomeWork {
	public GridView gv_showhomework;
	public TextView msg_showhomework_pic_button_id;
	public TextView msg_showhomework_pic_content_id;
	public TextView msg_showhomework_pic_person_id;
	public TextView msg_showhomework_pic_size_string_id;
	public TextView msg_showhomework_pic_time_id;
}
