/*
 * Public view references for a right-side audio chat item, including a sending ProgressBar and
 * send-failed text beside the icon, play, length, name and time views.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderAudioRight {
	public CircleImageView civIcon;
	public ImageView ivPlay;
	public LinearLayout llAudio;
	public ProgressBar pbAudioRightSending;
	public TextView right_chat_time;
	public TextView tvAudioLength;
	public TextView tvAudioRightSendFailed;
	public TextView tvName;
}
