/*
 * Feeds a grid with image URLs. Each cell reuses or inflates gz_gridview_item and asks the shared
 * ImageLoader to load that URL into its icon, using ImageUtil's common display options.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The thumbnails of a picture message in the chat list (shared photos, homework shows, class
 * posts), by URL.
 */
public class SharePicGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Held by reference and may be null; getCount then reports 0 cells, so getItem and getView are
	 * never reached for a null list.
	 */
	private final List<String> thumbs;

	public SharePicGridViewAdapter(Context context, List<String> thumbs) {
		this.mContext = context;
		this.thumbs = thumbs;
	}

	@Override
	public int getCount() {
		return thumbs == null ? 0 : thumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the layout's size parameters without attaching
			// the view; the grid attaches the returned view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gz_gridview_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.homework_gridview_icon);
		// CENTER_CROP fills the whole cell and trims whatever overflows, so thumbnails of any
		// shape line up in the grid.
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(thumbs.get(position), icon, ImageUtil.getDisplayImageOptions());
		return convertView;
	}
}
