/*
 * Binds each dated PhotosItem into a list row that shows the date, a ViewPager of its photos, a
 * caption, a position label and a thumbnail gallery. getView reuses a row's ViewHolder from the
 * view tag and calls bindData, which builds a new ClzssViewPagerAdapter and GalleryAdapter for the
 * item. Every row shares one map from an item's dt to a page number, so a row bound again for the
 * same dt keeps its page. The arrow listeners move that page up or down and send what=2 messages
 * to the caller's Handler, while pager and thumbnail events send what=1 and what=0 messages.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.utils.LocalImageLoader;
import cn.teltaren.xxt.widget.MyGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClzssListViewAdapter extends XXTWrapBaseAdapter<PhotosItem> {
	private Activity mContext;
	private ClzssViewPagerAdapter viewpageradapter;
	private GalleryAdapter mgalleryviewadapter;
	private DisplayMetrics metric = new DisplayMetrics();
	private LocalImageLoader mImageLoader;
	private int mainnewposition = 0;
	private long maindt;
	/**
	 * Page number per item, keyed by the item's dt value. The position label treats each page as
	 * five photos, and an entry starts at 0 when its item is first bound.
	 */
	private HashMap<Long, Integer> mhashmap = new HashMap<Long, Integer>();
	private OnClickListener mClickListener = new OnClickListener();
	private OnItemClickListener mItemClickListener = new OnItemClickListener();
	private OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener();;
	private Handler mHandler;

	/**
	 * Holds one row's child views and the state of the item last bound to it. The holder is set as
	 * the tag on both arrow views and on the gallery's children, so listeners can read it back.
	 */
	public final class ViewHolder {
		TextView dt;
		ViewPager viewpager;
		TextView index;
		TextView cotent;
		MyGallery mgallery;
		ImageView morecamera;
		ImageView morecameraleft;

		PhotosItem mmphotositem;
		List<Photos> mphotos;
		private int pageindex = 0;
		ArrayList<ImageView> images = null;
		private long dttime;
		private int count;
		private int newposition;

		private ViewHolder(View view) {
			dt = (TextView) view.findViewById(R.id.class_dt);
			viewpager = (ViewPager) view.findViewById(R.id.classviewpager);
			index = (TextView) view.findViewById(R.id.class_position);
			cotent = (TextView) view.findViewById(R.id.class_cotent);
			mgallery = (MyGallery) view.findViewById(R.id.class_gallery);
			morecamera = (ImageView) view
					.findViewById(R.id.classalbum_morecamera_id);
			morecameraleft = (ImageView) view
					.findViewById(R.id.classalbum_morecamera_left_id);
		}

		/**
		 * Shifts the gallery left with a negative left margin computed from the screen width in
		 * metric. With widthPixels 720 the thumbnail width is 720/4-10 = 170, so the offset is
		 * 720-170-50 = 500 and the left margin becomes -500.
		 */
		private void alignGalleryToLeft(Gallery gallery) {
			// 获取屏幕的宽度
			int width = metric.widthPixels;
			// 获取一个缩略图的宽度
			int itemwidth = metric.widthPixels / 4 - 10;
			int recorder = 0;
			if (width <= itemwidth) {
				recorder = width / 2 - itemwidth / 2;
			} else {
				recorder = width - itemwidth - 50;
			}

			ViewGroup.MarginLayoutParams mlayoutparams = (ViewGroup.MarginLayoutParams) gallery
					.getLayoutParams();
			mlayoutparams.setMargins(-recorder, 0, mlayoutparams.rightMargin,
					0);
		}

		private String getDate(Long time) {
			// Formats epoch milliseconds as year/month/day in the default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			return format.format(new Date(time));
		}

		public void bindData(PhotosItem photositem) {
			dttime = photositem.getDt();
			dt.setText(getDate(dttime));
			setPageIndex(pageindex);
			// Both arrows carry this holder as their tag because the shared click listener reads
			// the holder from the clicked view.
			morecamera.setTag(this);
			morecamera.setOnClickListener(mClickListener);
			morecameraleft.setTag(this);
			morecameraleft.setOnClickListener(mClickListener);

			setPhotosItem(photositem);

			mphotos = photositem.getPhotos();
			count = mmphotositem.getCount();
			images = new ArrayList<ImageView>();
			// Only a dt not seen before gets page 0. A known dt keeps the page stored by the
			// arrows or by setHashMap.
			if (!mhashmap.containsKey(mmphotositem.getDt())) {
				mhashmap.put(mmphotositem.getDt(), 0);
				setPageIndex(0);
			}
			// The pager adapter receives one new FIT_XY ImageView per photo, together with the
			// photo list and the loader.
			for (int i = 0; i < mphotos.size(); i++) {
				ImageView imageview = new ImageView(mContext);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				images.add(imageview);
			}
			if (mphotos.size() == 0) {
				index.setText("");
			}else{
				// Shows the number of the first photo on the stored page. For page 2 this is 2*5+1
				// = 11, so the label reads "11/count".
				index.setText((String.valueOf(mhashmap.get(mmphotositem.getDt())*5+ 1) + "/" + mmphotositem.getCount()));
			}
			viewpageradapter = new ClzssViewPagerAdapter(mContext, images,
					mphotos, mImageLoader, cotent, dttime,photositem);
			viewpager.setAdapter(viewpageradapter);
			// A caption of ten or more characters is cut to its first ten characters plus "...".
			// An 11-character caption keeps ten characters, and a caption of exactly 10 characters
			// also gains the ellipsis. A null caption or an empty photo list clears the text.
			if(mphotos.size() > 0 && mphotos.get(0).getDesc()!=null){
				if (mphotos.get(0).getDesc().length() >= 10) {
					cotent.setText(mphotos.get(0).getDesc().substring(0, 10)+ "...");
				} else {
					cotent.setText(mphotos.get(0).getDesc());
				}
			}else{
				cotent.setText("");
			}
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg) {
					// 页卡改变的时候，应该更新 newposition 和 position 的值
					if (mhashmap.containsKey(mmphotositem.getDt())) {
						int position = mhashmap.get(mmphotositem.getDt());
					} else {
						mhashmap.put(mmphotositem.getDt(), 0);
					}

					if(mphotos.get(arg).getDesc()!=null){
						if (mphotos.get(arg).getDesc().length() >= 10) {
							cotent.setText(mphotos.get(arg).getDesc().substring(0, 10)+ "...");
						} else {
							cotent.setText(mphotos.get(arg).getDesc());
						}
					}else{
						cotent.setText("");
					}
					
					// The label adds the selected pager index plus one to five times the stored
					// page: page 1 with arg 2 gives 1*5+3 = 8.
					index.setText(String
							.valueOf(mhashmap.get(mmphotositem.getDt()) * 5
									+ (arg + 1))
									+ "/"
									+ mmphotositem.getCount());
					newposition = arg + 1;
					// Reports the selected page as a what=1 message, with the gallery in obj and
					// the index in both arg1 and arg2.
					Message msg = new Message();
					msg.obj = mgallery;
					msg.what = 1;
					msg.arg1 = arg;
					msg.arg2 = arg;
					mHandler.sendMessageAtTime(msg, 1500);

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			mgalleryviewadapter = new GalleryAdapter(mContext, mphotos, metric,
					viewpager, mImageLoader);

			// 包含gallery的layout方法
			alignGalleryToLeft(mgallery);
			images = new ArrayList<ImageView>();
			mgallery.setAdapter(mgalleryviewadapter);
			mgallery.setViews(images);
			mgallery.setOnItemClickListener(mItemClickListener);
			mgallery.setCallbackDuringFling(true);
			for (int i = 0; i < mgallery.getChildCount(); i++) {
				mgallery.getChildAt(i).setTag(this);
			}
		}

		public int getCount() {
			return count;
		}

		public long getDt() {
			return dttime;
		}

		public ImageView getLeftImageView() {
			return morecameraleft;
		}

		public int getNewPosition() {
			return newposition;
		}

		public PhotosItem getPhotosItem() {
			return mmphotositem;
		}

		public ViewPager getViewPager() {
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

	}

	/**
	 * metric replaces the default instance, so the widthPixels read by alignGalleryToLeft come
	 * from the caller's DisplayMetrics.
	 */
	public ClzssListViewAdapter(Activity context,
			ArrayList<PictureFolder> mchecks, DisplayMetrics metric2,
			Handler handler) {
		mContext = context;
		metric = metric2;
		mImageLoader = new LocalImageLoader(mContext);
		mHandler = handler;
		mhashmap = new HashMap<Long, Integer>();
	}

	/**
	 * Drops every stored page, so each item starts again at page 0 the next time it is bound.
	 */
	public void ClearHashMap() {
		mhashmap.clear();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder from the tag. A null item leaves the row showing
		// whatever it was bound to before.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.class_chooser, null);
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

	/**
	 * Lets the caller set the page for an item's dt directly. The next bindData for that dt shows
	 * that page.
	 */
	public void setHashMap(long key, int index) {
		mhashmap.put(key, index);
	}

	public void setNewDt(long dt) {
		maindt = dt;
	}

	public void setNewPosition(int position) {
		mainnewposition = position;
	}

	private class OnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The right arrow raises the item's stored page by one, and an unknown dt goes to 1.
			// No upper bound is applied here. It then posts what=2 with the holder in obj, the new
			// page in arg1 and +1 in arg2.
			if (view.getId() == R.id.classalbum_morecamera_id) {
				ViewHolder holder = (ViewHolder) view.getTag();

				if (mhashmap.containsKey(holder.getPhotosItem().getDt())) {
					int position = mhashmap.get(holder.getPhotosItem()
							.getDt()) + 1;
					holder.setPageIndex(position);
					mhashmap.put(holder.getPhotosItem().getDt(), position);
				} else {
					mhashmap.put(holder.getPhotosItem().getDt(), 1);
					holder.setPageIndex(1);
				}

				Message msg = new Message();
				msg.obj = view.getTag();
				msg.what = 2;
				msg.arg1 = holder.getpageIndex();
				msg.arg2 = 1;
				mHandler.sendMessageAtTime(msg, 100);
			} else if (view.getId() == R.id.classalbum_morecamera_left_id) {
				// The left arrow lowers the page and posts what=2 with arg2 set to -1. From page 0
				// the page stays at 0.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (mhashmap.containsKey(holder.getPhotosItem().getDt())) {
					int position = mhashmap.get(holder.getPhotosItem()
							.getDt());
					// Neither the holder's page index nor the stored page drops below 0.
					if (position > 0) {
						holder.setPageIndex(position - 1);
					}

					mhashmap.put(holder.getPhotosItem().getDt(),
							Math.max(position - 1, 0));
				} else {
					mhashmap.put(holder.getPhotosItem().getDt(), 0);
					holder.setPageIndex(0);
				}
				Message msg = new Message();
				msg.obj = view.getTag();
				msg.what = 2;
				msg.arg1 = holder.getpageIndex();
				msg.arg2 = -1;
				mHandler.sendMessageAtTime(msg, 100);
			}
		}

	}

	private class OnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked gallery child must carry a GalleryAdapter.ViewHolder tag. Its stored
			// position, not the callback's position, goes into arg1 of a what=0 message.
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

			// Sends what=0 with the gallery's selected position in arg1 and the selected view's
			// tag in obj.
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
