/*
 * Backs an endless Gallery of ad pictures. getCount reports Integer.MAX_VALUE, and every position
 * is taken modulo the number of ads, both for the picture and for the index passed back. Each time
 * a view is bound, the host page is told which picture that was through
 * ChangePointViewCallbackInterface, so it can light the matching dot.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundAdsBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;

/**
 * 发现页（FoundActivity）广告轮播：循环显示广告图片，并告诉页面当前是第几张（指示点）
 */
public class FoundImageAdapter extends BaseAdapter {

	/** The page that shows a dot per picture. */
	public interface ChangePointViewCallbackInterface {
		/**
		 * Receives the wrapped picture index, from 0 to the number of ads minus 1.
		 */
		void changePointView(int position);
	}

	/**
	 * Image loader shared through RequestManager, used for every ad picture.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private Context context;
	private ArrayList<FoundAdsBean> imgs;
	private SharedPreferences sp;
	private ChangePointViewCallbackInterface callback;

	public FoundImageAdapter(Context context, ArrayList<FoundAdsBean> imgs, SharedPreferences sp,
			ChangePointViewCallbackInterface callback) {
		this.context = context;
		this.imgs = imgs;
		this.sp = sp;
		this.callback = callback;
	}

	/** Endless, so the gallery can keep going; positions are wrapped onto the pictures. */
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Positions wrap onto the ads. With 3 ads, position 7 gives 7 % 3 = 1, the second ad.
		return imgs.get(position % imgs.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.found_ads_item, null);
			// A Gallery needs Gallery.LayoutParams on its children, so new rows get them before
			// first use.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
		}
		NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.gallery_image);
		// FIT_XY stretches the picture to fill the view, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With no ads, the view is returned bare and the page is not called back, so the modulo
		// never divides by zero here.
		if (imgs.size() > 0) {
			FoundAdsBean ad = imgs.get(position % imgs.size());
			if (!StringUtil.isEmpty(ad.getThumb()) && UIUtil.isUrl(ad.getThumb())) {
				imageView.setImageUrl(ad.getThumb(), mmimageLoader);
			}
			// The same wrapped index is reported, e.g. position 7 with 3 ads reports 1.
			callback.changePointView(position % imgs.size());
		}
		return convertView;
	}
}
