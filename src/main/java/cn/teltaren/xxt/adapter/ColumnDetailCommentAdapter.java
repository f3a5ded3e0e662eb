/*
 * Binds article comments to a flat list, one row per comment, and reads each row's bean through
 * the inherited getItem. getView fills in the avatar through the Universal Image Loader singleton,
 * then the text fields. It shows the praise icon as either done or clickable and sends a praise
 * click to the CommentPraiseListener with the row position. The reply button and the whole row
 * both open AttentionColumnReplyActivity with the bean. A single count field, reset on every bind,
 * lets one praise click through until the next row is bound.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.ui.AttentionColumnReplyActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetailCommentAdapter extends XXTWrapBaseAdapter<ColumnArticleCommentBean> {
private    Context mContext;
private    Role role =null;
private List<ColumnArticleCommentBean> CommentBeans =new ArrayList<ColumnArticleCommentBean>();
// 创建ImageLoader单例对象(获取用户头像用到)
private ImageLoader imageLoader = ImageLoader.getInstance();
private DisplayImageOptions options;
/**
 * Shared by every call to getView and reassigned each time; the click listeners capture the final
 * bean and position, not this field.
 */
private ViewHolder holder = null;
private CommentPraiseListener praiseListener;
/**
 * Click guard shared by all rows. It is reset to 0 in each getView, and the first praise click
 * then sets it to 1, so further praise clicks on any row do nothing until another row is bound.
 */
private int count=0;
public ColumnDetailCommentAdapter(Context mContext, List<ColumnArticleCommentBean> CommentBeans,CommentPraiseListener praiseListener) {
	super();
	this.mContext = mContext;
	this.role=BaseApplication.getRole();
	this.CommentBeans = CommentBeans;
	//获取用户头像用到
	options = new DisplayImageOptions.Builder()
	.cacheInMemory().cacheOnDisc()
	.showImageOnFail(R.drawable.public_user_head_nomal_circle)
	.showStubImage(R.drawable.public_user_head_nomal_circle)
	.showImageForEmptyUri(R.drawable.public_user_head_nomal_circle)
	.build();
	this.praiseListener = praiseListener;
}
@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	// The holder is created and its views looked up only when a new row is inflated; recycled rows
	// fetch it from the tag.
	if(convertView==null){
		holder = new ViewHolder();
		convertView  = LayoutInflater.from(mContext).inflate(R.layout.column_detail_comment_adapter_layout, null);
		holder.user_icon = (CircleImageView) convertView.findViewById(R.id.comment_user_icon);
		holder.user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
		holder.user_time= (TextView) convertView.findViewById(R.id.comment_user_time);
		holder.user_comment_content = (TextView) convertView.findViewById(R.id.comment_content);
		holder.comment_icon_praise = (ImageView) convertView.findViewById(R.id.comment_icon_praise);
		holder.comment_user_praise_count = (TextView) convertView.findViewById(R.id.comment_user_praise_count);
		holder.comment_user_reply_count = (TextView) convertView.findViewById(R.id.comment_user_reply_count);
		holder.comment_icon_reply = (Button) convertView.findViewById(R.id.comment_icon_reply);
		convertView.setTag(holder);
	}else{
		holder = (ViewHolder) convertView.getTag();
	}
	// Rows come from the inherited getItem, not from the CommentBeans field set in the
	// constructor.
	final ColumnArticleCommentBean bean = getItem(position);
	// With the options built in the constructor, a null or empty URI, a failed load and a pending
	// load all show the default circular head. Loaded avatars are cached in memory and on disc.
	imageLoader.displayImage(bean.getUserIcon(), holder.user_icon, options);
	holder.user_time.setText(DateUtil.getDateForAttention(bean.getDt()));
	holder.user_name.setText(bean.getUserName());
	holder.user_comment_content.setText(bean.getCommentContent());
	holder.comment_user_praise_count.setText(bean.getPraisecount()+"");
	holder.comment_user_reply_count.setText(bean.getReplycount()+"");
	count=0;
	//改变点赞和未点赞图标
	if(bean.getPraise()==1){
		holder.comment_icon_praise.setImageResource(R.drawable.attention_praise);
		// Disabling the icon blocks clicks on an already praised comment, even if a recycled view
		// still carries a listener from an earlier bind.
		holder.comment_icon_praise.setEnabled(false);
	}else{
		holder.comment_icon_praise.setImageResource(R.drawable.attention_normal);
		holder.comment_icon_praise.setEnabled(true);
		holder.comment_icon_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(count==0){
					count++;
					// The callback gets this row's position and type 1, the only type this adapter
					// sends.
					praiseListener.praiseComment(position, 1);
				}
			}
		});
	}
	holder.comment_icon_reply.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,AttentionColumnReplyActivity.class);
			// The reply button and the row click below send the same bean under the same key to
			// the same screen.
			intent.putExtra("ATTENTION_COMMENT_BEAN", bean);
			mContext.startActivity(intent);
		}
	});
	convertView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,AttentionColumnReplyActivity.class);
			intent.putExtra("ATTENTION_COMMENT_BEAN", bean);
			mContext.startActivity(intent);
		}
	});
	return convertView;
}
 static class ViewHolder{
	private CircleImageView user_icon;
	private TextView user_name;
	private TextView user_time;
	private TextView user_comment_content;
	private ImageView comment_icon_praise;
	private TextView comment_user_praise_count;
	private TextView comment_user_reply_count;
	private Button comment_icon_reply;
}
 public interface CommentPraiseListener{
	 /**
	  * Implemented by the owner to handle a praise click on the comment at the given position.
	  */
	 void praiseComment(int position,int type);
 }
}
