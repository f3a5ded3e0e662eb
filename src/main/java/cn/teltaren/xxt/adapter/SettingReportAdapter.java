/*
 * Backs a picture grid in the same way as the album adapter, with images followed by one "add"
 * cell, long-press delete and tap-to-pager. Images here come from NativeImageLoader instead of the
 * universal loader. The loader takes the shared measured size in mPoint. A placeholder is shown
 * until the loader calls back, and the callback finds the target view by its path tag in the grid.
 * Deleting removes the entry from the caller's list and redraws.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.pic.MyImageView;
import cn.teltaren.xxt.ui.pic.NativeImageLoader;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 上传图片的adapter
 * 
 */
@SuppressLint("NewApi")
public class SettingReportAdapter extends BaseAdapter {
	private List<Image> videoFileList;
	private LayoutInflater inflater;
	private Context mContext;
	private GridView gridView;
	/**
	 * Passed to the native loader as the requested size; it starts at (0, 0) and holds whatever
	 * size the most recently measured cell reported.
	 */
	private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
	private int HOMEWORK_MAX_SIZE = 9;

	public SettingReportAdapter(Context context, List<Image> videoFileList,
			GridView gridView) {
		this.videoFileList = videoFileList;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		// One cell past the images: position size is the add cell, e.g. 2 images give 3 cells.
		return videoFileList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_image_adapter, null);
			holder = new ViewHolder();
			holder.imageView = (MyImageView) convertView.findViewById(R.id.dymic_image);
			holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			holder.deleteMark = (ImageView) convertView
					.findViewById(R.id.delete_markView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add icon shows for 0 to 8 images; at 9 or more the cell is invisible but keeps its
		// space.
		if (position == videoFileList.size()) {
			holder.deleteMark.setVisibility(View.GONE);
			if (videoFileList.size() == 0) {
				Bitmap b = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.report_add_icon);
				holder.imageView.setImageBitmap(b);
				holder.imageView.setVisibility(View.VISIBLE);
			} else if (videoFileList.size() < HOMEWORK_MAX_SIZE) {
				Bitmap b = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.report_add_icon);
				holder.imageView.setImageBitmap(b);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			// Clears clickability that a recycled image cell may have left, so its old listeners
			// do not fire here.
			holder.imageView.setLongClickable(false);
			holder.imageView.setClickable(false);
		} else {
			Image temp = videoFileList.get(position);
			//设置图片
			holder.imageView.setLongClickable(true);
			holder.imageView.setClickable(true);
			holder.imageView.setVisibility(View.VISIBLE);
			String path = temp.getFilePath();
			// The callback below finds the view with findViewWithTag(path), so the tag must be
			// exactly this path.
			holder.imageView.setTag(path);
			// With an empty path no bitmap is set, and the view keeps whatever it showed before.
			if (!StringUtil.isEmpty(path)) {
				// A non-null return is shown at once; a null return shows the placeholder, and the
				// callback may later set the real bitmap.
				Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
						path, mPoint, new NativeImageLoader.NativeImageCallBack() {
							public void onImageLoader(Bitmap bitmap, String path) {
								ImageView mImageView = (ImageView) gridView
										.findViewWithTag(path);
								// The lookup returns null when no view in the grid carries this
								// path any longer, such as after the view was recycled for another
								// file, so no wrong cell gets the bitmap.
								if (bitmap != null && mImageView != null) {
									mImageView.setImageBitmap(bitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.imageView.setImageBitmap(bitmap);
				} else {
					holder.imageView
							.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
			View.OnLongClickListener listener = new View.OnLongClickListener() {
				final ImageView mark = holder.deleteMark;

				public boolean onLongClick(View v) {
					// Returning true consumes the long press so no click follows it.
					mark.setVisibility(View.VISIBLE);
					return true;
				}

			};
			holder.imageView.setOnLongClickListener(listener);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every path goes to the pager in list order, with this position as the start
					// index and 111 as the request code; mContext must be an Activity.
					String[] images=new String[videoFileList.size()];
					int i=0;
					for(Image image: videoFileList){
						images[i]=image.getFilePath();
						i++;
					}
					Bundle bundle=new Bundle();
					bundle.putInt("image_index", position);
					bundle.putStringArray("image_urls", images);
					IntentProjectUtil.startActivityByActionNameForResult((Activity)mContext, IntentStaticString.PicturePagerActivityStr, 111, bundle);
				}
			});

			holder.deleteMark.setTag(position + "");
			holder.deleteMark.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removes the index captured at bind time; the refresh rebinds all cells so
					// later ones get shifted positions and new listeners.
					videoFileList.remove(position);
					SettingReportAdapter.this.notifyDataSetChanged();
				}
			});
			// Reset on every bind so a reused view does not show a stale delete mark.
			holder.deleteMark.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		MyImageView imageView;
		ImageView deleteMark;
		TextView video_text;
	}

}
