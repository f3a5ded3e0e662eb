/*
 * Renders category names for a sortable list in which one position can be drawn as an empty
 * placeholder with a dotted background instead of its name. The caller chooses that position
 * through setHidePosition, reads it back with getHidePosition and clears it with
 * setDefaultHidePosition. Each change takes effect on the next getView.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.attention.CategoryBean;

public class CategorySortItemAdapter extends XXTWrapBaseAdapter<CategoryBean> {
	private Context mContext;
	private LayoutInflater inflater;

	public CategorySortItemAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	// 触屏的位置
	private int hidePosition = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.attention_category_sort_item, null);
			holder = new HomeworkHolder();
			holder.itemText = (TextView) convertView
					.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (HomeworkHolder) convertView.getTag();
		}
		CategoryBean category = getItem(position);
		if (category == null) {
			return convertView;
		}

		LogUtil.showLog("[app]","hidePosition:"+hidePosition+",position="+position);
		// Both branches set the text and the background, so a recycled view never keeps the
		// placeholder look from another position.
		if (hidePosition == position) {
			holder.itemText.setText("");
			holder.itemText.setBackgroundResource(R.drawable.dotted_line_check_bg);
		} else {
			holder.itemText.setText(category.getCategoryName());
			holder.itemText.setBackgroundResource(R.drawable.h_work_checkbg);
		}
		return convertView;
	}

	// 初始化默认隐藏
	public void setDefaultHidePosition() {
		// Takes effect only when the list is next redrawn; this method does not call
		// notifyDataSetChanged itself.
		hidePosition = -1;
	}

	public void setHidePosition(int position) {
		hidePosition = position;
	}

	public int getHidePosition() {
		return hidePosition;
	}

	static class HomeworkHolder {
		TextView itemText;
	}

}
