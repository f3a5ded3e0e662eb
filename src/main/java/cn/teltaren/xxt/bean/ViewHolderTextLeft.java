/*
 * Public view references for a left-side text chat item: icon, time, name and text.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;
import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderTextLeft {
	public CircleImageView civIcon;
	public TextView right_chat_time;
	public TextView tvName;
	public TextView tvText;
}
