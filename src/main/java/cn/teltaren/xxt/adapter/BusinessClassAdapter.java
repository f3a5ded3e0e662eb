/*
 * Lists ClassItem names as rows and highlights one row, the selected one, with a coloured
 * background while the others stay transparent. Items come from XXTWrapBaseAdapter's getItem, and
 * setDefSelect moves the highlight and redraws the list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassItem;

import settings.cn.qtone.xxt.R;

/**
 * 业务办理类别适配器
 */
public class BusinessClassAdapter extends XXTWrapBaseAdapter<ClassItem> {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setDefSelect is called; a position
	 * outside the list highlights no row.
	 */
	private int defItem;

	public BusinessClassAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.business_class_item, null);
			holder = new ViewHolder();
			holder.classname = (TextView) convertView
					.findViewById(R.id.business_class_itme_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is set in both branches so a recycled row does not keep another row's
		// highlight.
		if (defItem == position) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.business_check_s));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
		}
		ClassItem item = getItem(position);
		holder.classname.setText(item.getName());
		return convertView;
	}

	public void setDefSelect(int item) {
		this.defItem = item;
		this.notifyDataSetChanged();
	}

	public final class ViewHolder {
		TextView classname;
	}
}
