/*
 * Binds a list of AttentionReplyBean replies into list rows, reusing inflated rows through a
 * ViewHolder stored as each row's tag. Each row shows the replier's name, an optional reply
 * target, an avatar, the content, the praise count and a formatted time. Taps on the reply and
 * praise controls are checked against the logged-in Role and then passed to the
 * ReplyPraiseListener with the row position, so the host does the actual replying and praising.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AttentionReplyBean;
import cn.teltaren.xxt.ui.AttentionColumnReplyActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttentionReplyAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself is stored, so changes the caller makes to it show up here
	 * after notifyDataSetChanged.
	 */
	private ArrayList<AttentionReplyBean> replyBeanArrayList;
	private ReplyPraiseListener listner;
	private Context mContext;
	/**
	 * Holds the holder of the row bound most recently and is overwritten on every getView call;
	 * the click listeners rely on the final replyBean and position captured per call instead.
	 */
	private ViewHolder holder;
	private Role role;
	/**
	 * Guard shared by all rows: reset to 0 at the start of each getView and raised to 1 by the
	 * first accepted praise tap, which blocks further praiseReply calls until getView runs again
	 * for any row.
	 */
	int count=0;
	/**
	 * Both callbacks get the adapter position of the tapped row; praiseReply is always called here
	 * with a count of 1.
	 */
	public interface ReplyPraiseListener {
		public void replyComment(int position);
		public void praiseReply(int position, int PraiseCount);
	}

	/**
	 * role may be null, in which case reply taps open the login page and praise taps show the
	 * not-logged-in toast.
	 */
	public AttentionReplyAdapter(Context mContext, ArrayList<AttentionReplyBean> replyBeanArrayList, ReplyPraiseListener listner, Role role) {
		this.replyBeanArrayList = replyBeanArrayList;
		this.mContext = mContext;
		this.listner = listner;
		this.role = role;
	}

	@Override
	public int getCount() {
		return replyBeanArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return replyBeanArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0; 
	}

	/**
	 * A recycled row still carries the previous item's text, icons and listeners, so every field
	 * and listener is set again on each call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AttentionReplyBean replyBean = replyBeanArrayList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_column_detail_reply_adapter_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//判断当前登录角色
		
		count=0;
		
		holder.attention_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replying to one's own comment is refused by comparing the reply author's id with
				// the logged-in user's id.
				if(AttentionReplyAdapter.this.role != null && replyBean.getReplyuserid() == AttentionReplyAdapter.this.role.getUserId()){
					ToastUtil.showToast(AttentionReplyAdapter.this.mContext, "不能回复自己的评论");
				} else {
					// Replying is allowed when a role exists and it has a non-empty account, a
					// non-zero level or a user id other than 112; otherwise mContext is cast to
					// AttentionColumnReplyActivity, so on this path the adapter must have been
					// built with that activity as its context.
					boolean b = role != null && (!StringUtil.isEmpty(role.getAccount()) || role.getLevel() != 0 || role.getUserId() != 112);
					if (b) {
						listner.replyComment(position);
					} else {
						((AttentionColumnReplyActivity)mContext).toLoginPage();
					}
				}
			}
		});

		holder.comment_user_name.setText(replyBean.getReplyusername());

		// The target is prefixed with " 回复 " so it reads after the user name; with no target the
		// text is cleared so a recycled row does not show the old one.
		if (!cn.teltaren.ssp.util.imageutil.StringUtil.isEmpty(replyBean.getReplytargetname())) {
			holder.comment_user_target.setText(" 回复 " + replyBean.getReplytargetname());
		} else {
			holder.comment_user_target.setText("");
		}
		
		// Without an avatar URL the placeholder drawable itself is loaded, which also replaces the
		// image a recycled row was showing.
		if(!cn.teltaren.ssp.util.imageutil.StringUtil.isEmpty(replyBean.getReplyuserurl())){
			Picasso.with(mContext).load(replyBean.getReplyuserurl()).placeholder(R.drawable.public_user_head_nomal).into(holder.ivHead);
		} else {
			Picasso.with(mContext).load(R.drawable.public_user_head_nomal).placeholder(R.drawable.public_user_head_nomal).into(holder.ivHead);
		}
		
		// Replies whose user type is 1 get a fixed head image in place of the avatar.
		if(replyBean.getReplyusertype() == 1){
			holder.ivHead.setImageResource(R.drawable.atention_reply_xiaobian);
		}
		
		holder.comment_content.setText(replyBean.getReplycontent());
		holder.comment_user_praise_count.setText("" + replyBean.getPraisecount());
		holder.comment_user_time.setText(DateUtil.getDateForAttention(replyBean.getReplytime()));

		// Praised replies show the filled icon and are disabled, so they take no further praise
		// taps; the rest get the normal icon and a listener that requires a non-null role with a
		// non-zero level, a stricter test than the one for replying.
		if (replyBean.getIsreplypraised() == 1) {
			holder.comment_icon_praise.setImageResource(R.drawable.attention_praise);
			holder.comment_icon_praise.setEnabled(false);
		} else {
			holder.comment_icon_praise.setImageResource(R.drawable.attention_normal);
			holder.comment_icon_praise.setEnabled(true);
			holder.comment_icon_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean b = role != null && role.getLevel() != 0;
					if (b) {
						if(count==0){							
							count++;
							listner.praiseReply(position, 1);	
						}
					} else {
						ToastUtil.showToast(AttentionReplyAdapter.this.mContext,
								AttentionReplyAdapter.this.mContext.getString(R.string.no_login_tip));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		private CircleImageView ivHead;
		private TextView comment_user_name;
		private TextView comment_content;
		private TextView comment_user_time;
		private TextView comment_user_praise_count;
		private TextView attention_reply;
		private ImageView comment_icon_praise;
		private TextView comment_user_target;

		public ViewHolder(View view) {
			ivHead = (CircleImageView) view.findViewById(R.id.comment_user_icon);
			attention_reply = (TextView) view.findViewById(R.id.attention_reply);
			comment_user_name = (TextView) view.findViewById(R.id.comment_user_name);
			comment_content = (TextView) view.findViewById(R.id.comment_content);
			comment_user_time = (TextView) view.findViewById(R.id.comment_user_time);
			comment_user_praise_count = (TextView) view.findViewById(R.id.comment_user_praise_count);
			comment_icon_praise = (ImageView) view.findViewById(R.id.comment_icon_praise);
			comment_user_target = (TextView) view.findViewById(R.id.comment_user_target);
		}
	}

}
