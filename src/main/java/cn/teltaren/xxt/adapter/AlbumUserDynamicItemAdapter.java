/*
 * Binds one album post to a row built from album_user_dynamic_item. The row's date text is built
 * from the post's dt through DateUtil, the words are shown as they are, and the picture paths are
 * collected and handed to a NineGridLayoutView. Rows are recycled without a holder, so the three
 * views are looked up on every bind.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.classcircle.CircleNewsListBean;
import cn.teltaren.xxt.bean.classcircle.PhotoListBean;
import cn.teltaren.xxt.widget.NineGridLayoutView;

import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;

/** One row a post of a user's album: the day it was posted, its words and its pictures (as the class circle lays them). */
public class AlbumUserDynamicItemAdapter extends XXTWrapBaseAdapter<CircleNewsListBean> {

	private final LayoutInflater inflater;

	public AlbumUserDynamicItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_user_dynamic_item, parent, false);
		}
		CircleNewsListBean item = getItem(position);
		TextView date = (TextView) convertView.findViewById(R.id.album_date_txt);
		TextView content = (TextView) convertView.findViewById(R.id.album_content_txt);
		NineGridLayoutView nineGrid = (NineGridLayoutView) convertView.findViewById(R.id.layout_nine_grid);
		String dt = item.getDt();
		// dt is parsed as a long and handed to DateUtil. A null or empty dt shows a blank date
		// rather than reaching Long.parseLong.
		date.setText(dt == null || dt.isEmpty() ? "" : DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dt))));
		content.setText(item.getContent());
		// The grid is hidden for a post with no pictures. A recycled row therefore never shows the
		// previous post's pictures under new words.
		if (item.getPhotoList() != null && item.getPhotoList().size() > 0) {
			ArrayList<String> data = new ArrayList<String>();
			// Paths are copied in the post's own order, so the grid shows the pictures in the
			// order the post lists them.
			for (PhotoListBean photo : item.getPhotoList()) {
				data.add(photo.getPath());
			}
			nineGrid.setVisibility(View.VISIBLE);
			nineGrid.setUrlList(data, 0, item.getId(), item.getContent());
		} else {
			nineGrid.setVisibility(View.GONE);
		}
		return convertView;
	}
}
