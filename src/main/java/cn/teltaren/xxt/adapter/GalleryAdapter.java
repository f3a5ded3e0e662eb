/*
 * Supplies square thumbnail cells for a Gallery of photos, each loaded from its thumb URL with the
 * shared image options. Cells are sized from the display metrics and reused through a ViewHolder
 * tag. Each holder keeps the ViewPager passed to the adapter's constructor and the position it
 * last bound.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.utils.LocalImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private List<Photos> mpicturebeanlist;
	private Activity mContext;
	private ViewPager mviewpager;
	private DisplayImageOptions options;
	private ImageLoader mmimageLoader = ImageLoader.getInstance();
	DisplayMetrics metric;
	public GalleryAdapter(Activity context, List<Photos> mpicturebeanlist, DisplayMetrics metric, ViewPager mviewpager,
			LocalImageLoader mLocalImageLoader) {
		this.mpicturebeanlist = mpicturebeanlist;
		this.mContext = context;
		this.metric = metric;
		this.mviewpager = mviewpager;
		options = ImageUtil.getDisplayImageOptions();
		mmimageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read directly.
		return mpicturebeanlist.size();
	}
	
	/**
	 * Declared as an inner class so that bindData can use the adapter's loader and options and the
	 * constructor can copy the adapter's ViewPager.
	 */
	public final class ViewHolder {
		ImageView study_icon;
		int position;
		ViewPager mmviewpager;
		public void bindData(Photos mmeeting,int poition){
			mmimageLoader.displayImage(mmeeting.getThumb(), study_icon, options);
			this.position=poition;
		}
		
		public ViewPager getViewPager(){
			return mmviewpager;
		}
		
		public int getposition(){
			return position;
		}
		
		private ViewHolder(View view){
			study_icon = (ImageView)view.findViewById(R.id.class_ItemImage);
			mmviewpager=mviewpager;
		}
	}
	@Override
	public Object getItem(int i) {
		// Returns the position itself rather than the Photos entry at that position.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.class_item, null);
			holder = new ViewHolder(view);
			holder.study_icon = (ImageView) view.findViewById(R.id.class_ItemImage);
			// Each cell is a square of widthPixels/4 - 20 pixels; on a display 1080 pixels wide
			// that is 250 by 250.
			view.setLayoutParams(new Gallery.LayoutParams(metric.widthPixels/4-20,metric.widthPixels/4-20));
			view.setTag(holder);
		}
		Photos mmeeting = mpicturebeanlist.get(i);
		// The tag is read for new and recycled views alike, and a null Photos entry skips binding
		// for that cell.
		holder = (ViewHolder) view.getTag();
		if(mmeeting!=null){
			holder.bindData(mmeeting, i);
		}
		return view;
	}
	
}
