/*
 * ArrayAdapter over the businesses inside one row of the business list. The constructor keeps the
 * row layout and the package flag, and each bind fills the name and, for non-package rows, the
 * monthly price.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.BusinessBean;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * The businesses that belong to one row of the business list (BusinessList1Adapter): one row a
 * business with its name; its own monthly price only when the row is not a package (a package's
 * businesses come at the package's price).
 */
public class BusinessBelongList1Adapter extends ArrayAdapter<BusinessBean> {
	private final int resource;
	/**
	 * 0 marks a row that is not a package, and only then is a price shown. Any other value blanks
	 * the price.
	 */
	private final int isPackage;
	private final LayoutInflater inflater;

	public BusinessBelongList1Adapter(Context context, int resource, List<BusinessBean> objects,
			int isPackage) {
		super(context, resource, objects);
		this.resource = resource;
		this.isPackage = isPackage;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		BusinessBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_belong_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_belong_price))
				.setText(isPackage == 0 ? bean.getPrice() + "元/月" : "");
		return convertView;
	}
}
