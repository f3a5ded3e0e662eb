/*
 * Fills a grid cell with the number and text of each checkBean from the inherited item list.
 * getView inflates home_work_check_gridview_item only when no recycled view is offered; otherwise
 * it reuses the ViewHolder stored in the view's tag.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.teacher.bean.checkBean;

import hw.cn.qtone.xxt.R;

public class HomeworkCheckDetailsGridViewAdapter extends XXTWrapBaseAdapter<checkBean> {
	
	private Context context;
	private LayoutInflater inflater;
	
	
	public HomeworkCheckDetailsGridViewAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		ViewHolder holder;
		View convertView = con;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_work_check_gridview_item, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.home_work_check_item_number);
				holder.text = (TextView) convertView.findViewById(R.id.home_work_check_item_text);
				// Keeping the holder in the tag lets recycled cells skip findViewById on later
				// binds.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position indexes the inherited list; this adapter keeps no data of its own.
			checkBean bean = getItem(position);
			holder.number.setText(bean.getNumber());
			holder.text.setText(bean.getText());
		return convertView;
	}

	
	public static class ViewHolder {
		TextView number;
		TextView text;
	}

}
