/*
 * Feeds a list view with reply rows from CommentHomeworkBean.ReplyItem entries, inflating
 * homework_reply_item for each row unless the list view hands back a recycled view.
 */
package cn.teltaren.xxt.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;

import hw.cn.teltaren.xxt.R;

import java.util.List;

/** The replies under a homework comment, one line each: "who：what". */
public class ReplyItemAdapter extends BaseAdapter {

	private final Context context;
	private final List<CommentHomeworkBean.ReplyItem> replies;

	public ReplyItemAdapter(Context context, List<CommentHomeworkBean.ReplyItem> replies) {
		this.context = context;
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return replies == null ? 0 : replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the order of the list and move when items
		// are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating only when no recycled view is offered keeps scrolling cheap; passing parent
		// with false takes its layout params without attaching the row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homework_reply_item, parent, false);
		}
		// A null name or content prints as "null" through string concatenation, e.g. a missing
		// name gives "null：ok".
		CommentHomeworkBean.ReplyItem reply = replies.get(position);
		((TextView) convertView.findViewById(R.id.homework_reply_item_text))
				.setText(reply.getUsername() + "：" + reply.getContent());
		return convertView;
	}
}
