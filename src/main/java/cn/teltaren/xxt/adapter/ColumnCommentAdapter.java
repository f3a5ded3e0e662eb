/*
 * Shows comments on an article in an ExpandableListView. Each group is one list of comment beans,
 * headed by the string at the same index in titles, so the two lists must line up by index.
 * getChildView binds a comment row and shows the praise icon as either done or clickable. A praise
 * click goes to the CommentPraiseListener with the group and child positions. Tapping the reply
 * button or the row opens AttentionColumnReplyActivity with the comment bean. getLastItemDt reads
 * the dt of the last comment in the last group.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.StringUtil;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.ui.AttentionColumnReplyActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ColumnCommentAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ArrayList<ColumnArticleCommentBean>> commentBeans;
	private List<String> titles;
	private CommentPraiseListener praiseListener;
	/**
	 * Click guard shared by every row. It is reset to 0 whenever any child row is bound, and the
	 * first praise click after that sets it to 1, so later praise clicks on any row are ignored
	 * until the next bind.
	 */
	private int count;
	public ColumnCommentAdapter(Context mContext,List<ArrayList<ColumnArticleCommentBean>> commentBeans,List<String> titles,CommentPraiseListener praiseListener){
		this.commentBeans = commentBeans;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.praiseListener = praiseListener;
		this.titles = titles;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return commentBeans.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, and hasStableIds returns false, so ids are not kept across data
		// changes.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView==null){
			// Inflated without a parent; the holder is stored in the tag so that a recycled row
			// skips the findViewById lookups.
			convertView  = inflater.inflate(R.layout.column_detail_comment_adapter_layout, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		// A non-empty icon URL is loaded with the default head as a placeholder, while an empty
		// one loads the default head directly.
		if (!StringUtil.isEmpty(commentBeans.get(groupPosition).get(childPosition).getUserIcon())) {
			Picasso.with(mContext).load(commentBeans.get(groupPosition).get(childPosition).getUserIcon()).placeholder(R.drawable.public_user_head_nomal).into(holder.user_icon);
		} else {
			Picasso.with(mContext).load(R.drawable.public_user_head_nomal).into(holder.user_icon);
		}
		final ColumnArticleCommentBean bean = commentBeans.get(groupPosition).get(childPosition);
		holder.user_time.setText(DateUtil.getDateForAttention(bean.getDt()));
		holder.user_name.setText(bean.getUserName());
		holder.user_comment_content.setText(bean.getCommentContent());
		holder.comment_user_praise_count.setText(bean.getPraisecount()+"");
		holder.comment_user_reply_count.setText(bean.getReplycount()+"");
		count=0;
		//改变点赞和未点赞图标
		if(bean.getPraise()==1){
			holder.comment_icon_praise.setImageResource(R.drawable.attention_praise);
			// The icon of a praised comment is disabled, so it takes no clicks even if a listener
			// from an earlier bind of this recycled view is still attached.
			holder.comment_icon_praise.setEnabled(false);
		}else{
			holder.comment_icon_praise.setImageResource(R.drawable.attention_normal);
			holder.comment_icon_praise.setEnabled(true);
			// The listener passes type 1 and the group and child positions captured when this row
			// was bound.
			holder.comment_icon_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(count==0){
						count++;
						praiseListener.praiseComment(groupPosition, childPosition, 1);
					}
				}
			});
		}

		holder.comment_icon_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AttentionColumnReplyActivity.class);
				// putExtra needs the bean to be Serializable or Parcelable. The row click below
				// sends the same bean under the same key to the same screen.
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

	@Override
	public int getChildrenCount(int groupPosition) {
		return commentBeans.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return commentBeans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return commentBeans.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.attention_category_title_layout, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		// titles must have an entry for every group in commentBeans, or this lookup throws.
		holder.attention_comment_category_title.setText(titles.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on a row are handled by the listeners set in
		// getChildView.
		return false;
	}
	/**
	 * Holds the child row's views, looked up once when the row is inflated.
	 */
	class ChildViewHolder{
		public ChildViewHolder(View parentView){
			user_icon = (CircleImageView) parentView.findViewById(R.id.comment_user_icon);
			user_name = (TextView) parentView.findViewById(R.id.comment_user_name);
			user_time= (TextView) parentView.findViewById(R.id.comment_user_time);
			user_comment_content = (TextView) parentView.findViewById(R.id.comment_content);
			comment_icon_praise = (ImageView) parentView.findViewById(R.id.comment_icon_praise);
			comment_user_praise_count = (TextView) parentView.findViewById(R.id.comment_user_praise_count);
			comment_user_reply_count = (TextView) parentView.findViewById(R.id.comment_user_reply_count);
			comment_icon_reply = (Button) parentView.findViewById(R.id.comment_icon_reply);
		}
		TextView user_name,user_time,user_comment_content,comment_user_praise_count,comment_user_reply_count;
		CircleImageView user_icon;
		ImageView comment_icon_praise;
		Button comment_icon_reply;
	}
	class GroupViewHolder{
		public GroupViewHolder(View parentView){
			attention_comment_category_title = (TextView) parentView.findViewById(R.id.attention_comment_category_title);
		}
		TextView attention_comment_category_title;
	}
	/**
	 * 获取最后一条数据的dt
	 */
	public long getLastItemDt(){
		// Returns the dt of the last child of the last group, or 0 when there are no groups or
		// that group is empty. Example: group sizes [3, 2] give the dt at get(1).get(1), and a
		// single group of 4 gives get(0).get(3). Earlier groups are not consulted even when the
		// last group is empty.
		int groupCount = commentBeans.size();
		if(groupCount>0){
			if(groupCount>=2){
				int childCount = commentBeans.get(groupCount-1).size();
				if(childCount>0){
					return commentBeans.get(groupCount-1).get(childCount-1).getDt();
				}
			}else if(groupCount==1){
				int childCount = commentBeans.get(0).size();
				if(childCount>0){
					return commentBeans.get(groupCount-1).get(childCount-1).getDt();
				}
			}
		}
		return 0l;
	}
	public interface CommentPraiseListener{
		/**
		 * Implemented by the owner to handle a praise click; this adapter always passes type 1.
		 */
		void praiseComment(int groupPosition,int childPosition,int type);
	}
}
