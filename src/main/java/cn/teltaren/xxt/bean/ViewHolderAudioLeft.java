/*
 * Public view references for a left-side audio chat item: icon CircleImageView, play image, audio
 * container, length, name, time and read-state text.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderAudioLeft {
	public CircleImageView civIcon;
	public ImageView ivPlay;
	public TextView left_chat_time;
	public LinearLayout llAudio;
	public TextView tvAudioLength;
	public TextView tvName;
	public TextView tvReaded;
}
