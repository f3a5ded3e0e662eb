/*
 * Pages through a list of MorePhoto objects: each page is inflated and shows the photo's original
 * URL, loaded with Universal Image Loader. Tapping a page increments the static counter, sends
 * message 1 to the handler, and opens the image browser with the tapped index and every original
 * URL. A long press sends message 5 or 6, the latter carrying the photo, depending on the current
 * role's user type. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every
 * page.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions pictureOptions;
	private Activity mContext;
	private List<MorePhoto> list;
	/**
	 * Static, so it is shared by all instances; it starts at 1 and grows by one on each tap.
	 */
	public static int number=1;
	private Handler handler;
	public PhotoViewPagerAdapter(Activity context, List<MorePhoto> photoList,Handler handler) {
		this.mContext = context;
		this.handler = handler;
		inflater = context.getLayoutInflater();
		pictureOptions = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
		this.list=photoList;
	}

	@Override
	public int getCount() {
		// An empty list reports Integer.MAX_VALUE pages; instantiateItem then returns blank
		// layouts that are never added to the container.
		if(list.size()!=0){
		return list.size();}else{
			return Integer.MAX_VALUE;
		}
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Inflated with attachToRoot false; the page is attached only in the in-range branch,
		// through addView at index 0.
		View imageLayout = inflater.inflate(R.layout.viewpager_image_item,view, false);
	
		// For position greater than or equal to the list size, the layout is returned without an
		// image or listeners.
		if (list != null && list.size() > 0 && list.size()>position) {
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.viewpager_image_icon);
			imageLoader.displayImage(list.get(position).getOriginal(), imageView,
					pictureOptions);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);// 图片居中显示
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					number++;
					//消息处理
					handler.sendEmptyMessage(1);
					// The URL array is built at click time, so it reflects the list contents at
					// that moment.
					String[] urls=new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						urls[i]=list.get(i).getOriginal();
						
					}
					imageBrower(position,urls);
				}

				
			});
			// 长按监听
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Message msg = new Message();
					// User type 1 sends what 5 with no object; types 2 and 3 send what 6 with the
					// photo. Any other type sends a message with the default what of 0.
					if (BaseApplication.getRole().getUserType() == 1) {
						msg.what = 5;
					} else if (BaseApplication.getRole().getUserType() == 2
							|| BaseApplication.getRole().getUserType() == 3) {
						msg.what = 6;
						msg.obj = list.get(position);
					}
					handler.sendMessage(msg);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
		}

		return imageLayout;
	}

	private void imageBrower(int position,String[] urls) {
		// The browser receives the tapped index under "image_index" and the URL array under
		// "image_urls".
		IntentProjectUtil.startActivityByActionNameStringValue(mContext,
				IntentStaticString.ImagePagerActivityStr,
				"image_index", position,// 点击图片的位置
				"image_urls", urls);// 传递过去的图片数组
		
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and re-instantiate every page on each data change,
		// instead of keeping existing pages.
		return POSITION_NONE;
	}
}
