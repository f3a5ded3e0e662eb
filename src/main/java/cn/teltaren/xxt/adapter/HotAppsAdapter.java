/*
 * Shows HotAppInfoBean items as list rows of popular apps. getView inflates a new row from the
 * given layout on every call and fills in the app name, the subscriber count and the size. It
 * reads items from its own reference to the list that was also handed to the ArrayAdapter
 * superclass.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.HotAppInfoBean;

import java.util.List;

/**
 * 热门应用
 */
public class HotAppsAdapter extends ArrayAdapter<HotAppInfoBean> {
	private int resource;
	private LayoutInflater inflater = null;
	private List<HotAppInfoBean> appInfoBeans;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param resource
	 * @param appInfoBeans
	 */
	public HotAppsAdapter(Context context, int resource,
			List<HotAppInfoBean> appInfoBeans) {
		super(context, resource, appInfoBeans);
		this.resource = resource;
		this.appInfoBeans = appInfoBeans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates and looks up a fresh row.
		View v = inflater.inflate(resource, null);

		// The position indexes appInfoBeans directly, so it must lie below that list's size.
		HotAppInfoBean appInfoBean = appInfoBeans.get(position);

		TextView appName = (TextView) v.findViewById(R.id.tv_app_name);
		TextView count = (TextView) v.findViewById(R.id.tv_count);
		TextView size = (TextView) v.findViewById(R.id.tv_size);
		TextView introduce = (TextView) v.findViewById(R.id.tv_introduce);

		appName.setText(appInfoBean.getAppName());
		// A count of 120 shows "120人订阅".
		count.setText(appInfoBean.getCount() + "人订阅");
		// A size of 3.5 shows "3.5M".
		size.setText(appInfoBean.getSize() + "M");
		introduce.setText(appInfoBean.getIntroduce());

		return v;
	}

}
