/*
 * Feeds a Gallery an endless, looping strip of thumbnails taken from a list of FoundAdsBean items.
 * getCount reports Integer.MAX_VALUE, and getView folds each position back into the list with a
 * modulo before handing the thumb URL to a Volley NetworkImageView. Recycled views keep their
 * NetworkImageView in a ViewHolder tag. The Handler refreshes the adapter when it receives a
 * message whose what is 0.
 */
package cn.teltaren.xxt.adapter.guangdong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.ui.StudyActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场图片轮播
 */
public class GuangdongFoundImageAdapter extends BaseAdapter {
	private int os = 0;
	private List<FoundAdsBean> imgs = new ArrayList<FoundAdsBean>();
	private GuangdongFoundImageAdapter self;
	private StudyActivity mStudyActivity;
	private Context context;

	/**
	 * Taken from RequestManager once per adapter and passed to every setImageUrl call in getView.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private List<String> imageUrls;

	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter. Only
	 * what == 0 triggers a refresh through self, and any exception while handling is swallowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};
	Intent intent;
	Uri uri;
	ImageView imageView;

	public GuangdongFoundImageAdapter(Context context,StudyActivity mStudyActivity,
			List<FoundAdsBean> imgs) {
		this.context = context;
		this.self = this;
		this.mStudyActivity = mStudyActivity;
		this.imgs = imgs;
	}

	/**
	 * Makes the Gallery scroll without end; getView maps the position back into the list, e.g.
	 * with 3 images position 7 shows image 7 % 3 = 1.
	 */
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	public List<FoundAdsBean> getItems() {
		return imgs;
	}
	
	public Object getItem(int position) {
		return imgs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflating with a null parent leaves the row without layout params, so Gallery
		// wrap-content params are attached before the holder is cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.found_ads_item, null);
			holder = new ViewHolder();
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder.imageView = (com.android.volley.toolbox.NetworkImageView) convertView
					.findViewById(R.id.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Guards the modulo below, which would throw ArithmeticException on an empty list. When
		// the list is empty, or a thumb is blank or not a URL, the recycled view keeps whatever
		// image it last showed.
		if (imgs.size() > 0) {

			if (!StringUtil.isEmpty(imgs.get(position % imgs.size())
					.getThumb())
					&& UIUtil.isUrl(imgs.get(position % imgs.size()).getThumb())) {
				holder.imageView.setImageUrl(imgs.get(position % imgs.size())
						.getThumb(), mmimageLoader);
			}
		}

		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LogUtil.showLog("Position", position + "");
		return convertView;
	}

	class ViewHolder {
		com.android.volley.toolbox.NetworkImageView imageView;
	}

}
