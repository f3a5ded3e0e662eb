/*
 * Feeds the discovery page's app list, where header rows and app rows share one layout. A bean
 * with status 0 is shown as a header with only its name. Every other bean shows its icon, name and
 * user count. Both parts are in found_cp_list_item, and each bind shows one and hides the other.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;

/**
 * 发现页（FoundActivity）应用列表：页面在每三个应用前放一个只有名称的分组标题（其状态为 0，
 * 列表中的应用状态为 2 或 4），标题行只显示名称
 */
public class FoundCpListAdapter extends BaseAdapter {

	/**
	 * Image loader shared through RequestManager, used for the app icons.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private Context context;
	private ListView listView;
	private ArrayList<FoundCpBean> list;

	public FoundCpListAdapter(Context context, ListView listView, ArrayList<FoundCpBean> list) {
		this.context = context;
		this.listView = listView;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null when the list view asks for rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.found_cp_list_item, null);
		}
		FoundCpBean bean = list.get(position);
		// Status 0 marks a header. Any other status, such as the 2 or 4 of listed apps, is drawn
		// as an app row.
		boolean group = bean.getStatus() == 0;
		TextView groupView = (TextView) convertView.findViewById(R.id.found_cp_list_item_group);
		View appView = convertView.findViewById(R.id.found_cp_list_item_app);
		// Both visibilities are set on every bind, because a recycled view may last have shown
		// either kind.
		groupView.setVisibility(group ? View.VISIBLE : View.GONE);
		appView.setVisibility(group ? View.GONE : View.VISIBLE);
		if (group) {
			groupView.setText(bean.getName());
		} else {
			NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.found_cp_list_item_icon);
			// The icon URL is set only when thumb is non-empty and UIUtil.isUrl accepts it.
			if (!StringUtil.isEmpty(bean.getThumb()) && UIUtil.isUrl(bean.getThumb())) {
				icon.setImageUrl(bean.getThumb(), mmimageLoader);
			}
			((TextView) convertView.findViewById(R.id.found_cp_list_item_name)).setText(bean.getName());
			((TextView) convertView.findViewById(R.id.found_cp_list_item_users)).setText("使用人数:" + bean.getUsers());
		}
		return convertView;
	}
}
