/*
 * Shows a grid of images from an array of URLs, loading each into a Volley NetworkImageView
 * through the loader from RequestManager.
 */
package cn.teltaren.xxt.common.adapter;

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

import hw.cn.teltaren.xxt.R;

public class MyGridAdapter extends BaseAdapter {
	private String[] files;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/*用到ImageLoader去下载图片*/
	private ImageLoader mmimageloader  = RequestManager.getImageLoader();
	public MyGridAdapter(String[] files_,Context c) {
		this.files = files_;
		this.mContext=c;
		mLayoutInflater = LayoutInflater.from(c);;
	}
	
	@Override
	public int getCount() {
		// A null array counts as zero cells.
		return this.files==null?0:this.files.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder myGridViewHolder ;
		if(null == convertView)
		{
			myGridViewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			myGridViewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.album_image);
			// A single image gets wrap-content size, a maximum height of 150dp and CENTER_INSIDE
			// scaling. On a density of 2.0, applyDimension turns the 150dp into 300 pixels. This
			// is applied only when a cell is first inflated, which holds here because files is
			// fixed for each adapter instance.
			if(files.length==1)
			{
				myGridViewHolder.imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				int maxHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
				myGridViewHolder.imageView.setMaxHeight(maxHeight);
				myGridViewHolder.imageView.setAdjustViewBounds(true); //设置边界对齐
		        myGridViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//设置居中
			}
			convertView.setTag(myGridViewHolder);
		}
		else
		{
			myGridViewHolder = (MyGridViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		// Only strings that UIUtil accepts as URLs are requested, so any other entry leaves the
		// cell's image unchanged.
		if(UIUtil.isUrl(url))
		{
			myGridViewHolder.imageView.setImageUrl(url, mmimageloader);
		}
		return convertView;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static class MyGridViewHolder
	{
		NetworkImageView imageView;
	}

}
