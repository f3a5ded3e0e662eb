/*
 * Pages a ViewPager through a list of photos, showing each photo's original image in one of a set
 * of pre-built ImageViews. The images come from the shared Universal Image Loader singleton, which
 * the constructor sets up with a default configuration. instantiateItem adds a view to the
 * container, stores the photo id and page position in the view's tag, and attaches a click
 * listener. That listener reads the tag back and opens PhotoDetailsActivity with the id, the
 * position, the dt value and the PhotosItem given to the constructor. destroyItem and
 * isViewFromObject work on the same ImageView objects that instantiateItem returns.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.utils.LocalImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClzssViewPagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> images;// List of images
	private Activity mContext;
	private LayoutInflater inflater;
	private ImageLoader mmimageLoader=ImageLoader.getInstance();
	List<Photos> mmpicturebeanlist;
	private DisplayImageOptions options;
	private LocalImageLoader mImageLoader;
	private Long dt;
	PhotosItem mPhotosItem;
	public ClzssViewPagerAdapter(Activity context,
			ArrayList<ImageView> images,
			List<Photos> mmpicturebeanlist,
			LocalImageLoader imageLoader, TextView textview,
			Long dt,
			PhotosItem	mPhotosItem) {
		this.images = images;
		this.mContext = context;
		this.inflater = context.getLayoutInflater();
		this.mmpicturebeanlist=mmpicturebeanlist;
		this.options=ImageUtil.getDisplayImageOptions();
		new LocalImageLoader(context);
		mmimageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		this.dt=dt;
		this.mPhotosItem=mPhotosItem;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Removes the view at the same index that instantiateItem returns for this position.
		container.removeView(images.get(position));
	}

	@Override
	public int getCount() {
		
		// With no photo list the pager reports Integer.MAX_VALUE pages; otherwise it reports one
		// page per photo.
		if (mmpicturebeanlist == null) {
			return Integer.MAX_VALUE;
		} else {
			return mmpicturebeanlist.size();
		}
	}
	public Collection<Photos> getPictureBeans() {
	    return mmpicturebeanlist;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		 try {
			 // The view is picked by position modulo the number of views, e.g. position 5 with 3
			 // views gives view 2. Any exception while binding is ignored, so the method still
			 // sets the listener and returns a view.
			 ImageView imageView=images.get(position % images.size());
			 container.addView(imageView, 0);
			 mmimageLoader.displayImage(mmpicturebeanlist.get(position).getOriginal(),imageView,options);
			 // The tag pairs the photo id with the page position in a long array, and the click
			 // handler below reads both back from the clicked view.
			 imageView.setTag(new long[]{mmpicturebeanlist.get(position).getId(),position});
			 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} catch (Exception e) {
				
			}
		 images.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					UIUtil.isfirstenter1 = true;
					UIUtil.isfirstenter3 = true;
					long[] tt = (long[]) arg0.getTag();
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putLong("id", tt[0]);
					// The stored position is turned back into an int through its decimal string,
					// e.g. a tag of {id, 4} gives index 4.
					int index = Integer.parseInt(Long.toString(tt[1]));
					data.putInt("position", index);
					data.putInt("type", 1);
					data.putLong("dt", dt);
					data.putSerializable("photoitem", mPhotosItem);
					ClassAlbumIntentUtil.startActivity(mContext, PhotoDetailsActivity.class, data);
				}

				
	         });
				
			// The returned object is the view itself, which is why isViewFromObject can compare by
			// identity.
			return images.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}



}
