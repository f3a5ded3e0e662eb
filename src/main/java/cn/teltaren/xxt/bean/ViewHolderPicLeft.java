/*
 * Public view references for a left-side picture chat item: icon, picture, time and name.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.TextView;
import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderPicLeft {
	public CircleImageView civIcon;
	public ImageView ivPic;
	public TextView right_chat_time;
	public TextView tvName;
}
