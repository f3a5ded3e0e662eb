/*
 * Backs a picture grid with one extra trailing "add" cell after the picked images. Image cells
 * load their file through the universal image loader. A long press reveals the cell's delete mark.
 * A tap opens the picture pager with every path and the tapped index. The delete mark removes that
 * entry from the list and redraws the grid. The list is the caller's own object, so deletions here
 * change it.
 */
package cn.teltaren.xxt.adapter;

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

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.pic.MyImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import telsanor.cn.qtone.xxt.R;

import java.util.List;

/**
 * 上传图片的adapter
 * 
 */
public class SettingAlbumAdapter extends BaseAdapter {
	/**
	 * Held by reference: the delete handler removes entries from the caller's list.
	 */
	private List<Image> videoFileList;
	private LayoutInflater inflater;
	private Context mContext;
	private GridView gridView;
	/**
	 * Overwritten with the measured width and height each time an inflated image view reports its
	 * size.
	 */
	private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
	/**
	 * The add cell stays visible only while the list holds fewer images than this.
	 */
	private int HOMEWORK_MAX_SIZE = 9;

	public SettingAlbumAdapter(Context context, List<Image> videoFileList,
			GridView gridView) {
		this.videoFileList = videoFileList;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		// Positions 0..size-1 are images and position size is the add cell; e.g. 3 images give 4
		// cells with the add cell at 3.
		return videoFileList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Image at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new cells; a recycled cell reuses the holder
		// stored in its tag.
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
		// Both visible branches show the add icon, so 0 to 8 images show it and 9 or more hide the
		// cell while keeping its space.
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
			// A recycled view may still carry an image cell's listeners; turning off clickability
			// stops taps and long presses on the add cell from reaching them.
			holder.imageView.setLongClickable(false);
			holder.imageView.setClickable(false);
		} else {
			Image temp = videoFileList.get(position);
			//设置图片
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setLongClickable(true);
			holder.imageView.setClickable(true);
			String path = temp.getFilePath();
			holder.imageView.setTag(path);
			// The local path is wrapped in the file scheme so the loader reads it from disk.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView);
			// Returning true consumes the long press so no click follows it.
			View.OnLongClickListener listener = new View.OnLongClickListener() {
				final ImageView mark = holder.deleteMark;

				public boolean onLongClick(View v) {
					mark.setVisibility(View.VISIBLE);
					return true;
				}

			};
			holder.imageView.setOnLongClickListener(listener);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Paths are copied in list order so the pager can page through all images,
					// starting at this cell's position; request code 111 returns the result to
					// mContext, which must be an Activity or the cast throws.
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
					// Removes the index captured at bind time, and notifyDataSetChanged rebinds
					// every cell with fresh positions; e.g. deleting index 1 of 3 leaves 2 images
					// with the add cell at 2.
					videoFileList.remove(position);
					SettingAlbumAdapter.this.notifyDataSetChanged();
				}
			});
			// Hidden on every bind so a recycled view does not keep a mark revealed by an earlier
			// long press.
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
