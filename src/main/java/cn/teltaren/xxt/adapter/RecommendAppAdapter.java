/*
 * Fills a grid with recommended apps, each cell showing an icon in a NetworkImageView and a name.
 * Icons are fetched through the Volley ImageLoader from RequestManager, and setData swaps the
 * whole list and redraws the grid.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.StudyCpListBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.teltaren.xxt.R;

import java.util.List;

/**
 * 推荐应用：学习页（TabStudyForParentActivity）推荐应用宫格，每项为应用图标和名称
 */
public class RecommendAppAdapter extends BaseAdapter {

	/**
	 * Obtained once per adapter and given to every NetworkImageView, which uses it to fetch the
	 * icon at the item's thumb URL.
	 */
	private ImageLoader imageLoader = RequestManager.getImageLoader();
	private Context context;
	private List<StudyCpListBean> list;

	public RecommendAppAdapter(Context context, List<StudyCpListBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the grid redraws; a null list
	 * is allowed because getCount then returns 0.
	 */
	public void setData(List<StudyCpListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid is blank until setData supplies items.
		return list == null ? 0 : list.size();
	}

	@Override
	public StudyCpListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the grid supplies the cell's layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_app, null);
		}
		StudyCpListBean item = getItem(position);
		((NetworkImageView) convertView.findViewById(R.id.recommend_app_icon)).setImageUrl(item.getThumb(), imageLoader);
		((TextView) convertView.findViewById(R.id.recommend_app_name)).setText(item.getName());
		return convertView;
	}
}
