/*
 * Public view references for a right-side text chat item, with a sending ProgressBar and
 * send-failed text beside the icon, time, name and text.
 */
package cn.teltaren.xxt.bean;

import android.widget.ProgressBar;
import android.widget.TextView;
import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderTextRight {
	public CircleImageView civIcon;
	public ProgressBar pbTextRightSending;
	public TextView right_chat_time;
	public TextView tvName;
	public TextView tvText;
	public TextView tvTextRightSendFailed;
}
