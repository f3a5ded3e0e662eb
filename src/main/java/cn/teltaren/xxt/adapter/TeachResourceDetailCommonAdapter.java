/*
 * Shows TeachResourceDetailCommentBean comments on a teaching resource as list rows. getView
 * inflates a new row from the given layout on every call and fills in the date, commenter name and
 * comment text. It reads items from its own reference to the list that was also passed to the
 * ArrayAdapter superclass.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.TeachResourceDetailCommentBean;

import java.util.List;

/**
 * 教学资源活动评论公共适配器
 */
public class TeachResourceDetailCommonAdapter extends
		ArrayAdapter<TeachResourceDetailCommentBean> {
	private Context context;
	private int resource;
	private LayoutInflater inflater = null;
	private List<TeachResourceDetailCommentBean> commentBeans;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param resource
	 * @param commentBeans
	 */
	public TeachResourceDetailCommonAdapter(Context context, int resource,
			List<TeachResourceDetailCommentBean> commentBeans) {
		super(context, resource, commentBeans);
		this.context = context;
		this.resource = resource;
		this.commentBeans = commentBeans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row is inflated on each call.
		View v = inflater.inflate(resource, null);

		// The position indexes commentBeans directly and must be below its size.
		TeachResourceDetailCommentBean commentBean = commentBeans.get(position);

		TextView date = (TextView) v.findViewById(R.id.tv_date);
		TextView title = (TextView) v.findViewById(R.id.tv_name);
		TextView content = (TextView) v.findViewById(R.id.tv_teach_advice);

		// The date string is displayed unchanged.
		date.setText(commentBean.getDate());
		title.setText(commentBean.getName());
		content.setText(commentBean.getComment());

		return v;
	}

}
