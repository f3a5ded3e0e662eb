/*
 * Shows each AchievementsBean's original image as a full page in a ViewPager. Tapping an image
 * sends empty message 1 to the handler passed in.
 */
package cn.teltaren.xxt.common.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.common.bean.AchievementsBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hw.cn.teltaren.xxt.R;

import java.util.List;

public class HomeworkViewPagerAdapter extends PagerAdapter {	

	private Activity mContext;
	private LayoutInflater inflater;	
	private DisplayImageOptions options;
	private List<AchievementsBean> list;

	public static int number = 1;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Handler handler;

	public HomeworkViewPagerAdapter(Activity context,
					 List<AchievementsBean> list,Handler handler) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.options =ImageUtil.getDisplayImageOptions();
		
		// Initialises the shared ImageLoader singleton with a default configuration each time an
		// adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		this.list = list;
		this.handler = handler;
	}

	@Override
	public void destroyItem(ViewGroup view, int postion, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public int getCount() {
		// When the list is empty, the count is Integer.MAX_VALUE rather than 0.
		if (list.size() != 0) {
			return list.size();
		} else {
			 return Integer.MAX_VALUE;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view = inflater.inflate(R.layout.viewpager_image_item, null);
		// Only positions inside the list get an image and are added to the container. Other
		// positions return the inflated view without adding it.
		if (list != null &&list.size()>0 && list.size() > position) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.viewpager_image_icon);
				imageLoader.displayImage(list.get(position).getOriginal(), imageView,
						options);
			
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			((ViewPager) container).addView(view, 0);
			
			imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						handler.sendEmptyMessage(1);
					}
				});
		}
		return view;
	}

	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager rebuild all pages on notifyDataSetChanged.
		return POSITION_NONE;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
