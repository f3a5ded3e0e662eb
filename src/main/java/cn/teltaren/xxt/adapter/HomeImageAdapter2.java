/*
 * Feeds advertisement images to a Gallery as an endless carousel for ZheJiangHomeFragment.
 * getCount reports Integer.MAX_VALUE, and getView maps each position onto the GuangGaoBean list
 * with position % size. Each rendered position also updates the fragment's indicator dots. An
 * empty list is tolerated: both the image load and the indicator update are skipped. A Handler
 * redraws the adapter when it receives message 0.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.ui.fragment.ZheJiangHomeFragment;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAdapter2 extends BaseAdapter{

	private Context context;
	ImageView imageView;
	Intent intent;
	Uri uri;
	private List<String> imageUrls;
	private HomeImageAdapter2 self;
	private int os = 0;
	private ImageLoader  mmimageLoader = RequestManager.getImageLoader();
	private List<GuangGaoBean> imgs = new ArrayList<GuangGaoBean>();
	private ZheJiangHomeFragment mGuangDongHomeFragment;
	public HomeImageAdapter2(Context context,ZheJiangHomeFragment mGuangDongHomeFragment) {
		this.context = context;
		// self lets the anonymous Handler below reach this adapter.
		self = this;
		this.mGuangDongHomeFragment = mGuangDongHomeFragment;
	}
	
	@Override
	public int getCount() {
		// With 4 ads, Gallery position 10 maps to ad 10 % 4 = 2.
		return Integer.MAX_VALUE;
	}
	public void setItems(List<GuangGaoBean> mlist){
		// The list is stored by reference and not redrawn here; callers must notify the adapter.
		this.imgs = mlist;
	}
	public List<GuangGaoBean> getItems(){
		return this.imgs;
	}
	@Override
	public Object getItem(int position) {
		// The raw position indexes imgs here, so only positions below the list size are valid,
		// unlike in getView.
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_items, null);
			holder = new ViewHolder();
			
			// Gallery items require Gallery.LayoutParams; wrap_content sizes each item to its
			// image.
			Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.gallery_image11);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With an empty list, the modulo below is never reached and the view keeps its recycled
		// image.
		if(imgs.size()>0){
			// Only UIUtil.isUrl decides whether the ad image is loaded; a failing value leaves the
			// previous image in place.
			if (UIUtil.isUrl(imgs.get(position%imgs.size()).getAdImage()))
				holder.imageView.setImageUrl(imgs.get(position%imgs.size()).getAdImage(), mmimageLoader);
		 }
		// The same emptiness guard protects the indicator update; with 4 ads, position 10
		// highlights dot 2.
		if(imgs.size()>0)
		   mGuangDongHomeFragment.changePointView(position%imgs.size());
		Log.i("Position", position+"");
		return convertView;
	}

	 class ViewHolder {
		NetworkImageView imageView;
	}
	/**
	 * A message with what 0 redraws the adapter through self; other codes are ignored, and
	 * exceptions are swallowed.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		};
	};
}
