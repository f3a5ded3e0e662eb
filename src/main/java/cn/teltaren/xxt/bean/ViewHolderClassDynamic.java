/*
 * Holds a class-dynamic message row's GridView and its button, content, from, time and title
 * TextViews; fields are null until assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.GridView;
import android.widget.TextView;

public class ViewHolderClassDynamic {
	public TextView msg_banquandongtai_button_id;
	public TextView msg_banquandongtai_content_id;
	public TextView msg_banquandongtai_from_id;
	public GridView msg_banquandongtai_gv;
	public TextView msg_banquandongtai_time_id;
	public TextView msg_banquandongtai_title_id;
}
