/*
 * Feeds advertisement images to a Gallery as an endless carousel. getCount reports
 * Integer.MAX_VALUE, and getView maps each position onto the GuangGaoBean list with position %
 * size, so scrolling wraps around. Each rendered position also tells the owning
 * EducationInfoFragment which indicator dot to highlight. The ad list is swapped through setItems,
 * rows are reused through a tagged ViewHolder, and a Handler redraws the adapter when it receives
 * message 0.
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
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.ui.fragment.EducationInfoFragment;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAdapter extends BaseAdapter{

	private Context context;
	ImageView imageView;
	Intent intent;
	Uri uri;
	private List<String> imageUrls;
	private HomeImageAdapter self;
	private int os = 0;
	private ImageLoader  mmimageLoader = RequestManager.getImageLoader();
	private List<GuangGaoBean> imgs = new ArrayList<GuangGaoBean>();
	private EducationInfoFragment mEducationInfoFragment;
	public HomeImageAdapter(Context context, EducationInfoFragment mEducationInfoFragment) {
		this.context = context;
		// self lets the anonymous Handler below reach this adapter.
		self = this;
		this.mEducationInfoFragment = mEducationInfoFragment;
	}
	
	@Override
	public int getCount() {
		// The Gallery believes it has about 2.1 billion items; with 3 ads, position 7 shows ad 7 %
		// 3 = 1.
		return Integer.MAX_VALUE;
	}
	public void setItems(List<GuangGaoBean> mlist){
		// The list is kept by reference and nothing is redrawn here; callers trigger
		// notifyDataSetChanged themselves.
		imgs = mlist;
	}
	public List<GuangGaoBean> getItems(){
		return this.imgs;
	}
	@Override
	public Object getItem(int position) {
		// getItem indexes imgs with the raw position, so it accepts only positions below the list
		// size, whereas getView wraps.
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
			// Items live inside a Gallery, so they need Gallery.LayoutParams; wrap_content lets
			// the image set the item size.
			Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.gallery_image11);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image is set only when the ad's image string is non-empty and passes UIUtil.isUrl;
		// otherwise the recycled view keeps its earlier image.
		if (!StringUtil.isEmpty(imgs.get(position%imgs.size()).getAdImage())) {
			if (UIUtil.isUrl(imgs.get(position%imgs.size()).getAdImage()))
				holder.imageView.setImageUrl(imgs.get(position%imgs.size()).getAdImage(), mmimageLoader);
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The wrapped index goes to the fragment on every getView; with 3 ads, position 7
		// highlights dot 1.
		mEducationInfoFragment.changePointView(position%imgs.size());
		Log.i("Position", position+"");
		return convertView;
	}

	 class ViewHolder {
		NetworkImageView imageView;
	}
	/**
	 * A message with what 0 redraws this adapter through self; other codes do nothing, and any
	 * exception raised while handling is swallowed.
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
