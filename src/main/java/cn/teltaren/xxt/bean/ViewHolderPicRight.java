/*
 * Public view references for a right-side picture chat item, adding a sending ProgressBar and
 * send-failed text to the icon, picture, time and name.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderPicRight {
	public CircleImageView civIcon;
	public ImageView ivPic;
	public ProgressBar pbPicRightSending;
	public TextView right_chat_time;
	public TextView tvName;
	public TextView tvPicRightSendFailed;
}
