/*
 * Shows at most three image thumbnails from the inherited item list as square icons loaded
 * asynchronously by the shared image loader. The icon side is derived from the width passed to the
 * constructor, and each row view is recycled through a ViewHolder kept in the view's tag.
 */
package cn.teltaren.xxt.common.adapter;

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

import hw.cn.teltaren.xxt.R;

public class HomeworkGridViewAdapter extends XXTWrapBaseAdapter<Image> {
	private Context context;
	private int width;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout.LayoutParams linearParams;
    private LayoutInflater inflater;
	
	public HomeworkGridViewAdapter(Context context,int width) {
		super();
		this.context = context;
		this.width = width;
		this.options = ImageUtil.getDisplayImageOptions();
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the count at three, so with five images getCount returns 3 and positions 3 and 4
		// are never asked for; with fewer items the real size is returned.
		if(super.getCount()>3){
			return 3;
		}
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.home_work_gridview_item, null);
            holder = new ViewHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.homework_gridview_icon);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
		Image image=getItem(position);
		// The square side is a quarter of the given width after taking 40 off, e.g. width 720
		// gives (720-40)/4 = 170 pixels for both height and width.
		int count=(width-40)/4;
		// The cast needs the icon's parent in home_work_gridview_item to be a LinearLayout,
		// otherwise getLayoutParams returns another type and this throws ClassCastException.
		linearParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
		linearParams.height=count;
		linearParams.width=count;
		holder.icon.setLayoutParams(linearParams);
		imageLoader.displayImage(image.getThumb(), holder.icon,options);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return convertView;
	}
	
	 public static class ViewHolder {
	        ImageView icon;
	    }

}
