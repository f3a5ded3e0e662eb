/*
 * Shows found-CP entries as a grid or list capped at MAXCOUNT (4) items, each with a network
 * thumbnail and a name. setList copies the given list and notifies the view, so later changes to
 * the caller's list do not reach the rows. All rows share one static Volley ImageLoader taken from
 * RequestManager.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 
 * 互动-找CP-CP列表适配器
 *
 */
public class HudongCplistAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<FoundCpBean> mfoundcpbeanlist;
	/**
	 * Static, so every adapter instance and every ViewHolder uses the same loader.
	 */
	private static ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private static int MAXCOUNT = 4;

	public HudongCplistAdapter(Context context, List<FoundCpBean> mfoundcpbeanlist) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mfoundcpbeanlist = mfoundcpbeanlist;
	}
	
	/**
	 * A null list becomes empty, and a non-null one is copied, before notifying the view.
	 */
	public void setList(List<FoundCpBean> list) {
		mfoundcpbeanlist = null;
		if (list == null) {
			mfoundcpbeanlist = new ArrayList<FoundCpBean>();
		} 
		else{
			mfoundcpbeanlist=new ArrayList<FoundCpBean>(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is capped at MAXCOUNT: 7 entries show 4 rows, 2 entries show 2, and a null
		// list shows 0.
		return mfoundcpbeanlist != null ? (mfoundcpbeanlist.size() >= MAXCOUNT ? MAXCOUNT : mfoundcpbeanlist.size()) : 0;
	}

	@Override 
	public Object getItem(int arg0) {
		return (mfoundcpbeanlist!=null && mfoundcpbeanlist.size()>0) ? mfoundcpbeanlist.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.hudong_cp_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Reads the list directly; getCount keeps position below the list size, so this index is
		// in range.
		FoundCpBean object = mfoundcpbeanlist.get(position);
		if(object!=null){
			holder.bindData(object);
		}
		return convertView;
	}

	public static class ViewHolder {

		NetworkImageView cpThumb;
		TextView cpName;

		List<Map<String, String>> mList;

		private ViewHolder(View v) {
			this.cpThumb = (NetworkImageView) v.findViewById(R.id.hudong_cp_thumb);
			this.cpName = (TextView) v.findViewById(R.id.hudong_cp_name);
		}

		public void bindData(FoundCpBean mFoundCpBean) {
			// Only a non-empty URL thumbnail is loaded; otherwise the view keeps whatever image it
			// already showed.
			if (!StringUtil.isEmpty(mFoundCpBean.getThumb()) &&  UIUtil.isUrl(mFoundCpBean.getThumb())) {
				cpThumb.setImageUrl(mFoundCpBean.getThumb(), mmimageLoader);
			}
			
			cpThumb.setScaleType(ImageView.ScaleType.FIT_XY);
			
			cpName.setText(mFoundCpBean.getName());
		}

	}

}
