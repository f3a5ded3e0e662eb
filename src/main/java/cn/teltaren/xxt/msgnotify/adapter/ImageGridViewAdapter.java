/*
 * Binds Image items from the inherited list into square thumbnail cells of a grid, showing at most
 * three. getView reuses a ViewHolder kept in each recycled view's tag and sizes the icon from the
 * width given to the constructor. It then hands the thumbnail URL to the shared ImageLoader, using
 * display options from ImageUtil.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.Image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import messagenotify.cn.qtone.xxt.R;

public class ImageGridViewAdapter extends XXTWrapBaseAdapter<Image> {

	private Context context;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams linearParams;
	private DisplayImageOptions options;
	/**
	 * Width in pixels supplied by the caller; getView derives each cell's side from it.
	 */
	private int width ;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageGridViewAdapter(Context context,int width) {
		super();
		this.context = context;
		this.width= width;
		this.options = ImageUtil.getDisplayImageOptions();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// at most three thumbnails are shown
		return super.getCount()<=3?super.getCount():3;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		ViewHolder holder;
		View convertView = con;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gz_gridview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.homework_gridview_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Image object = getItem(position);
		// The cell side is a quarter of the width after subtracting 40: a width of 720 gives
		// (720-40)/4 = 170 pixels, and integer division drops any remainder.
		int screenWidth = (width-40)/4;
		// The cast assumes the item layout puts the icon inside a LinearLayout; the params field
		// is overwritten on every call.
		linearParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
		linearParams.height = screenWidth;
		linearParams.width = screenWidth;
		holder.icon.setLayoutParams(linearParams);
		imageLoader.displayImage(object.getThumb(), holder.icon, options);
		// Center-crop fills the square cell and trims whichever side of the thumbnail overflows.
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return convertView;
	}

	public static class ViewHolder {
		ImageView icon;
	}

}
