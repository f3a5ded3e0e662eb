/*
 * Holds a vote message row's button, content, from, time and title TextViews, each null until
 * assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderVote {
	public TextView msg_vote_button_id;
	public TextView msg_vote_content_id;
	public TextView msg_vote_from_id;
	public TextView msg_vote_time_id;
	public TextView msg_vote_title_id;
}
