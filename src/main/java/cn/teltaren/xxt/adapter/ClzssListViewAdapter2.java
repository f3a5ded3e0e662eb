/*
 * Binds each dated PhotosItem into a list row with one large image and a horizontal strip of
 * square thumbnails, all loaded through Universal Image Loader with shared caching options.
 * bindData sorts the item's photos so larger ids come first, shows the first photo large, and
 * rebuilds the strip with one NewImageView per photo, each tagged with the row's holder. Tapping a
 * thumbnail copies its original path, index and id into the holder and swaps the large image.
 * Tapping the large image opens PhotoDetailsActivity with those values. Maps keyed by dt keep a
 * page number and each thumbnail index's original path across rows.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.xxt.utils.LocalImageLoader;
import cn.teltaren.xxt.widget.NewImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClzssListViewAdapter2 extends XXTWrapBaseAdapter<PhotosItem> {
	private Activity mContext;
	private ClzssViewPagerAdapter viewpageradapter;
	private GalleryAdapter mgalleryviewadapter;
	private DisplayMetrics metric = new DisplayMetrics();
	private LocalImageLoader mImageLoader;
	private int mainnewposition = 0;
	private long maindt;
	private HashMap<Long, Integer> mhashmap = new HashMap<Long, Integer>();
	/**
	 * For each item dt, holds the original-image URL for every thumbnail index from the last bind,
	 * so index 0 maps to the photo with the largest id.
	 */
	private HashMap<Long, HashMap<Integer, String>> mhapmap_path = new HashMap<Long, HashMap<Integer, String>>();
	
	private DisplayImageOptions options;
	private ImageLoader mmimageLoader = ImageLoader.getInstance();
	
	private OnClickListener mClickListener = new OnClickListener();
	private OnClickListener2 mClickListener2 = new OnClickListener2();
	private OnItemClickListener mItemClickListener = new OnItemClickListener();
	private OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener();;
	private Handler mHandler;
	/**
	 * Passed on unchanged as "selecttype" when the large image opens the detail screen.
	 */
	private int type;

	public final class ViewHolder {
		TextView dt;
		ImageView viewpager;
		TextView index;
		TextView cotent;
		LinearLayout mgallery;


		PhotosItem mmphotositem;
		ArrayList<Photos> mphotos;
		private int pageindex = 0;
		ArrayList<ImageView> images = null;
		private long dttime;
		private int count;
		private int newposition;
		/**
		 * Index and id of the photo shown large. bindData resets both to the first sorted photo,
		 * and thumbnail taps overwrite them.
		 */
		private int position_index;
		private long selectedid = -1;

		private String getDate(Long time) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			return format.format(new Date(time));
		}

		public void bindData(PhotosItem photositem) {
			dttime = photositem.getDt();
			dt.setText(getDate(dttime));
			setPageIndex(pageindex);

			setPhotosItem(photositem);
			mphotos = (ArrayList<Photos>) photositem.getPhotos();
			// Sorts the list returned by getPhotos so the largest id comes first, which makes
			// index 0 in the strip and in the path map the largest id.
			Collections.sort(mphotos,new DateComparator());
			count = mmphotositem.getCount();
			images = new ArrayList<ImageView>();
			if (!mhashmap.containsKey(mmphotositem.getDt())) {
				mhashmap.put(mmphotositem.getDt(), 0);
				setPageIndex(0);
			}

			setPosition_index(0);
			// The first sorted photo is the one shown large, so it becomes the selection.
			setSelectedid(mphotos.get(0).getId());
			
			
			if (photositem != null) {
				mmimageLoader.displayImage(mphotos.get(0).getOriginal(), viewpager,options);
				viewpager.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// The large image carries the holder, so OnClickListener can read the dt, the
			// selection and the count from it.
			viewpager.setTag(this);
			viewpager.setOnClickListener(mClickListener);
			HashMap<Integer,String> indexmap = new HashMap<Integer, String>();
			// The strip is cleared first because a recycled row still holds the thumbnails of its
			// previous item.
			mgallery.removeAllViews();

			for (int i = 0; i < mphotos.size(); i++) {
				NewImageView imageview = new NewImageView(mContext);
				// Five thumbnails fill the screen width minus 20 px. At 720 px each is
				// (720-20)/5-3 = 137 px square, with 3 px of padding on the left and right.
				int length = (mContext.getResources().getDisplayMetrics().widthPixels-20)/5-3;
				imageview.setPadding(3, 0, 3, 0);
				imageview.setLayoutParams(new LinearLayout.LayoutParams(length, length));
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mmimageLoader.displayImage(mphotos.get(i).getThumb(), imageview,options);
				imageview.setTag(this);
				imageview.setPath(mphotos.get(i).getOriginal());
				imageview.setIndex(i);
				imageview.setSelectedid(mphotos.get(i).getId());
				indexmap.put(i, mphotos.get(i).getOriginal());
				mgallery.addView(imageview);
			}
			// Replaces any earlier map for this dt, so the paths match the latest sort.
			mhapmap_path.put(photositem.getDt(), indexmap);
			for (int i = 0; i < mgallery.getChildCount(); i++) {
				mgallery.getChildAt(i).setOnClickListener(mClickListener2);
			}
		}
		
		// 按 id 从大到小排序
		private class DateComparator implements Comparator<Photos>{

			/**
			 * Returns 1 when lhs has the smaller id, so ids 3 and 7 sort as 7 then 3.
			 */
			@Override
			public int compare(Photos lhs, Photos rhs) {
				if(lhs.getId()<rhs.getId()){
					return 1;
				}else{
					return -1;
				}
			}
			
		}
		


		public int getCount() {
			return count;
		}

		public long getDt() {
			return dttime;
		}

		public int getNewPosition() {
			return newposition;
		}

		public PhotosItem getPhotosItem() {
			return mmphotositem;
		}

		public int getPosition_index() {
			return position_index;
		}

		public long getSelectedid() {
			return selectedid;
		}

		public ImageView getViewPager() {
			return viewpager;
		}

		public int getpageIndex() {
			return this.pageindex;
		}

		public void setPageIndex(int index) {
			this.pageindex = index;
		}

		public void setPhotosItem(PhotosItem photositem) {
			this.mmphotositem = photositem;
		}
		public void setPosition_index(int position_index) {
			this.position_index = position_index;
		}

		public void setSelectedid(long selectedid) {
			this.selectedid = selectedid;
		}

		/**
		 * Replaces the large image with the given URL, using the same caching and placeholder
		 * options.
		 */
		public void setViewPagerBitmap(String path) {
			
			mmimageLoader.displayImage(path, viewpager,options);
		}
		private ViewHolder(View view) {
			dt = (TextView) view.findViewById(R.id.class_dt);
			viewpager = (ImageView) view.findViewById(R.id.classviewpager);
			index = (TextView) view.findViewById(R.id.class_position);
			cotent = (TextView) view.findViewById(R.id.class_cotent);
			mgallery = (LinearLayout) view.findViewById(R.id.class_gallery);
		}


	}

	public ClzssListViewAdapter2(Activity context,
			ArrayList<PictureFolder> mchecks, DisplayMetrics metric2,
			Handler handler,int type) {
		mContext = context;
		metric = metric2;
		this.type = type;
		mImageLoader = new LocalImageLoader(mContext);
		mHandler = handler;
		mhashmap = new HashMap<Long, Integer>();
		// Loading, empty-URI and failed images all show the same default drawable. Loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.gd_album_tab_fail_default)
		.showImageForEmptyUri(R.drawable.gd_album_tab_fail_default)
		.showImageOnLoading(R.drawable.gd_album_tab_fail_default)
		.build();
	}

	/**
	 * Drops every stored page, so each dt is treated as new the next time it is bound.
	 */
	public void ClearHashMap() {
		mhashmap.clear();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates class_chooser2 only for new rows. Recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.class_chooser2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotosItem photosItem = getItem(pos);
		if (photosItem != null) {
			holder.bindData(photosItem);
		}
		return convertView;
	}

	public void setHashMap(long key, int index) {
		mhashmap.put(key, index);
	}

	public void setNewDt(long dt) {
		maindt = dt;
	}

	public void setNewPosition(int position) {
		mainnewposition = position;
	}

	private class OnClickListener2 implements android.view.View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Each thumbnail made in bindData is a NewImageView tagged with the holder, so both
			// casts hold for those views. The copy runs on the first loop pass when the dt has a
			// path map, and nothing happens when the photo list is empty.
			ViewHolder holder = (ViewHolder) view.getTag();
			List<Photos>  mphotos  = holder.getPhotosItem().getPhotos();
			for (int i = 0; i < mphotos.size(); i++) {
				if(mhapmap_path.containsKey(holder.getDt())){
					NewImageView view2 = (NewImageView) view;
					holder.setViewPagerBitmap(view2.getPath());
					holder.setPosition_index(view2.getIndex());
					holder.setSelectedid(view2.getSelectedid());
					return ;
				}
			}
		
		}
		
	}
	
	private class OnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.classviewpager) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// Bundle keys the detail screen reads: type fixed at 1, the item's dt, the
				// selected photo id, the count, the selected index, the whole item and the
				// adapter's type.
				Bundle mb = new Bundle();
				mb.putInt("type", 1);
				mb.putLong("dt",holder.getDt());
				mb.putLong("id", holder.getSelectedid());
				mb.putInt("count", holder.getCount());
				mb.putInt("position", holder.getPosition_index());
				mb.putSerializable("photoitem", holder.getPhotosItem());
				mb.putInt("selecttype", type);
				ClassAlbumIntentUtil.startActivity(mContext, PhotoDetailsActivity.class, mb);
			} 
		}

	}

	private class OnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Expects a GalleryAdapter.ViewHolder tag and sends its stored position in arg1 of a
			// what=0 message.
			GalleryAdapter.ViewHolder holder1 = (GalleryAdapter.ViewHolder) view
					.getTag();
			Message msg = new Message();
			msg.obj = view.getTag();
			msg.what = 0;
			msg.arg1 = holder1.getposition();
			mHandler.sendMessageAtTime(msg, 1500);
		}

	}

	private class OnItemSelectedListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Sends what=0 with the selected position in arg1 and the selected view's tag in obj.
			Message msg = new Message();
			msg.obj = view.getTag();
			msg.what = 0;
			msg.arg1 = position;
			mHandler.sendMessageAtTime(msg, 1500);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

}
