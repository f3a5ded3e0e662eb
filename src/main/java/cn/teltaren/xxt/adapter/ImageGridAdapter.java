/*
 * Shows an array of image URL strings in a grid, each cell a NetworkImageView that loads through
 * the Volley ImageLoader taken from RequestManager. An array with a single image gets its cell
 * sized to the image, capped at 150dp high and center-cropped, while larger arrays keep the cell
 * size from the layout.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import telsanor.cn.teltaren.xxt.R;

public class ImageGridAdapter extends BaseAdapter {

	private ImageLoader mmimageloader;
	private String[] files;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public ImageGridAdapter(String[] files, Context mContext) {
		mmimageloader = RequestManager.getImageLoader();
		this.files = files;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// A null array counts as empty, so getView is not called for it.
		return files == null ? 0 : files.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		MyGridViewHolder vh;
		
		if (convertView == null) {
			vh = new MyGridViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.album_image_gridview_item, paramViewGroup, false);
			vh.imageView = ((NetworkImageView) convertView.findViewById(R.id.album_image));

			// The sizing is applied only when a view is inflated; because files stays fixed for
			// the adapter, recycled cells already carry the right case.
			if (files.length == 1) {
				vh.imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				//设置的最大高度
				int maxH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
				vh.imageView.setMaxHeight(maxH);
				
				vh.imageView.setAdjustViewBounds(true);  
				vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			convertView.setTag(vh);
		} else {
			vh = (MyGridViewHolder) convertView.getTag();
		}
		String item = getItem(position);
		// Only strings that UIUtil.isUrl accepts are loaded into the cell.
		if (UIUtil.isUrl(item)) {
			vh.imageView.setImageUrl(item, mmimageloader); // 加载网络图片，用的Volley。
		}
		return convertView;
	}

	private static class MyGridViewHolder {
		NetworkImageView imageView;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
