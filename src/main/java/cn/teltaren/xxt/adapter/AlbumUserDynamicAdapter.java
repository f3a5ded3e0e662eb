/*
 * Lists one user's album activity grouped by date. Each OtherAlbumBean row shows its formatted
 * date and a nested non-scrolling list of that date's CircleNewsListBean messages. The nested
 * AlbumUserDynamicItemAdapter is kept in the row's ViewHolder, created once per row view, and
 * emptied and refilled on every bind.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.classcircle.CircleNewsListBean;
import cn.teltaren.xxt.bean.classcircle.OtherAlbumBean;
import cn.teltaren.xxt.view.NoScrollListView;

import telsanor.cn.qtone.xxt.R;

import java.util.List;

public class AlbumUserDynamicAdapter extends XXTWrapBaseAdapter<OtherAlbumBean> {
	private LayoutInflater inflater;
	private Context mContext;

	public AlbumUserDynamicAdapter(Context con) {
		mContext = con;
		inflater = LayoutInflater.from(mContext);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_album_user_item, null);
			viewHolder = new ViewHolder();
			viewHolder.dateTxt = (TextView) convertView
					.findViewById(R.id.album_date_txt);
			viewHolder.album_class_listview = (NoScrollListView)convertView.findViewById(R.id.album_class_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OtherAlbumBean item = getItem(position);
		// A null item returns the row untouched, so a recycled row keeps the previous date and
		// messages.
		if (item == null)
			return convertView;
        // dt must hold a numeric string, because Long.parseLong throws NumberFormatException on
        // null or non-numeric text.
        String time = item.getDt();
        viewHolder.dateTxt.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(time))));
        
        // Created only the first time this row view is bound and reused after that.
        if (viewHolder.adapter == null)
        	viewHolder.adapter = new AlbumUserDynamicItemAdapter(
        			mContext);
        // Attached on every bind, which also covers a holder whose adapter was just created.
        viewHolder.album_class_listview.setAdapter(viewHolder.adapter);
        List<CircleNewsListBean> newslist = item.getMessageList();
    	// A reused holder's adapter is emptied first, so it shows only this item's messages.
    	viewHolder.adapter.clearNoRefresh();
    	viewHolder.adapter.appendToList(newslist);
		return convertView;
	}

	/**
	 * Static holder that also keeps the nested adapter, so the adapter stays with the row view
	 * when it is recycled.
	 */
	public static class ViewHolder {
		TextView dateTxt;
		NoScrollListView album_class_listview;
		AlbumUserDynamicItemAdapter adapter;
	}
}
