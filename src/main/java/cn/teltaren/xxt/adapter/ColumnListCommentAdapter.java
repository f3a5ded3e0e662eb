/*
 * Shows one article comment per row: the commenter's avatar, name, formatted time and text.
 * getView inflates the row layout only for new views and keeps the child views in a ViewHolder
 * tag, so recycled rows just rebind the item from getItem. Avatars load through the shared
 * ImageLoader with the options built in the constructor.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColumnListCommentAdapter extends
		XXTWrapBaseAdapter<ColumnArticleCommentBean> {

	private Context mContext;
	private Role role;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<ColumnArticleCommentBean> CommentBeans = new ArrayList<ColumnArticleCommentBean>();

	public ColumnListCommentAdapter(Context contect,
			List<ColumnArticleCommentBean> CommentBeans) {
		this.mContext = contect;
		this.role = BaseApplication.getRole();
		this.CommentBeans = CommentBeans;
		// Avatars are cached in memory and on disk, and the default round head image stands in
		// while loading, on failure and when the URI is empty.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.public_user_head_nomal_circle)
				.showStubImage(R.drawable.public_user_head_nomal_circle)
				.showImageForEmptyUri(R.drawable.public_user_head_nomal_circle)
				.build();
	}

	static class ViewHolder {
		private CircleImageView user_icon;
		private TextView user_name;
		private TextView user_time;
		private TextView user_comment_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// Inflated with no parent; the holder stored in the tag lets later calls with recycled
		// views skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.column_list_comment_item_layout, null);
			holder.user_icon = (CircleImageView) view
					.findViewById(R.id.comment_user_icon);
			holder.user_name = (TextView) view
					.findViewById(R.id.comment_user_name);
			holder.user_time = (TextView) view
					.findViewById(R.id.comment_user_time);
			holder.user_comment_content = (TextView) view
					.findViewById(R.id.comment_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ColumnArticleCommentBean item = getItem(position);
		// All four views are rewritten on each call, so a recycled row shows the current comment's
		// data.
		imageLoader.displayImage(item.getUserIcon(), holder.user_icon, options);
		holder.user_time.setText(DateUtil.getDateForAttention(item.getDt()));
		holder.user_name.setText(item.getUserName());
		holder.user_comment_content.setText(item.getCommentContent());
		return view;
	}
}
