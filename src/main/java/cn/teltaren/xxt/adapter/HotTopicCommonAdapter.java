/*
 * Shows HotTopicBean comments as list rows. getView inflates a new row from the given layout on
 * every call and fills in the date, commenter name and comment text. Items are read from the
 * adapter's own reference to the list that was also passed to the ArrayAdapter superclass.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.HotTopicBean;

import java.util.List;

/**
 * 热点话题评论公共适配器
 */
public class HotTopicCommonAdapter extends ArrayAdapter<HotTopicBean> {
	private int resource;
	private LayoutInflater inflater = null;
	private List<HotTopicBean> hotTopicBeans;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param resource
	 * @param hotTopicBeans
	 */
	public HotTopicCommonAdapter(Context context, int resource,
			List<HotTopicBean> hotTopicBeans) {
		super(context, resource, hotTopicBeans);
		this.context = context;
		this.resource = resource;
		this.hotTopicBeans = hotTopicBeans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates and searches a new row.
		View v = inflater.inflate(resource, null);

		// The position indexes hotTopicBeans directly and must be below its size.
		HotTopicBean hotTopicBean = hotTopicBeans.get(position);

		TextView date = (TextView) v.findViewById(R.id.tv_date);
		TextView title = (TextView) v.findViewById(R.id.tv_name);
		TextView content = (TextView) v.findViewById(R.id.tv_topic_advice);

		// The date is shown exactly as the bean returns it, with no formatting.
		date.setText(hotTopicBean.getDate());
		title.setText(hotTopicBean.getName());
		content.setText(hotTopicBean.getCommon());

		return v;
	}

}
