/*
 * Backs a picture-picking grid whose cells are the given images plus one trailing add cell, so
 * getCount is size + 1 and getItem just returns the position. Image cells load their file through
 * ImageLoader, show a delete mark on long press, and open a picture pager for result on tap.
 * Tapping the delete mark removes that entry from the list passed in, which the adapter holds by
 * reference, and notifyDataSetChanged redraws the grid. The add cell's look depends on the image
 * count against a limit of three.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import hw.cn.teltaren.xxt.R;

import java.util.List;

@SuppressLint("NewApi")
public class HomeworkDymicImageAdapter extends BaseAdapter {
	private List<Image> videoFileList;// 视频图像地址
	private LayoutInflater inflater;// LayoutInflater动态加载布局
	private Context mContext;
	/**
	 * Latest width and height reported by any cell's image view while it is measured.
	 */
	private Point mPoint = new Point(0, 0);
	private GridView gridView;
	/**
	 * With this many images or more, the add cell is hidden.
	 */
	private int HOMEWORK_MAX_SIZE = 3;

	public HomeworkDymicImageAdapter(Context context,
			List<Image> videoFileList, GridView gridView) {
		this.videoFileList = videoFileList;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
	}

	public int getCount() {
		return (videoFileList.size()) + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public MyImageView imageView;
		TextView video_text;
		public ImageView deleteMark;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_image_adapter, null);
			holder = new ViewHolder();
			holder.imageView = (MyImageView) convertView
					.findViewById(R.id.dymic_image);
			// Attached once per inflated view, so recycled cells keep reporting into mPoint.
			holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					//记录测量到的宽高
					mPoint.set(width, height);
				}
			});
			holder.deleteMark = (ImageView) convertView
					.findViewById(R.id.delete_markView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position equal to the list size is the add cell: with 0 images it shows the empty icon,
		// with 1 or 2 the add-more icon, and with 3 or more it is INVISIBLE but keeps its space.
		// E.g. 2 images give a count of 3, and cell 2 shows the add-more icon. Clicks and long
		// presses are switched off on this cell.
		if (position == videoFileList.size()) {
			holder.deleteMark.setVisibility(View.GONE);
			if (videoFileList.size() == 0) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.homework_add_no_pic_icon));
				holder.imageView.setVisibility(View.VISIBLE);
			} else if (videoFileList.size() < HOMEWORK_MAX_SIZE) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.homework_add_yes_pic_icon));
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.imageView.setLongClickable(false);
			holder.imageView.setClickable(false);
		} else {
			Image videoFile = videoFileList.get(position);
			holder.imageView.setLongClickable(true);
			holder.imageView.setClickable(true);
			holder.imageView.setVisibility(View.VISIBLE);
			String path = videoFile.getFilePath();
			holder.imageView.setTag(path);
			// ImageLoader gets a file URI built from the local path.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView);

            final ImageView mark = holder.deleteMark;
            // A long press only reveals the mark; removal happens on the mark's own click.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mark.setVisibility(View.VISIBLE);
					return true;
				}
			});

            
            holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Paths are gathered at click time, so the pager sees removals made since
					// binding; request code 111 routes the result to the host Activity.
					String[] imageViews = new String[videoFileList.size()];
					int i=0;
					for (Image image : videoFileList) {
						imageViews[i]=image.getFilePath();
						i++;
					}
					Bundle bundle = new Bundle();  
					bundle.putInt("image_index", position);  
					bundle.putStringArray("image_urls", imageViews);  
					IntentProjectUtil.startActivityByActionNameForResult((Activity)mContext, IntentStaticString.PicturePagerActivityStr, 111, bundle);
				}
			});
            

			holder.deleteMark.setTag("" + position);
			// Removes the entry at the position captured at bind time; notifyDataSetChanged
			// rebinds every cell, so later images shift down one slot and the add cell can
			// reappear.
			holder.deleteMark.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					videoFileList.remove(position);
					notifyDataSetChanged();
				}
			});
			// Each bind hides the mark again, so a revealed mark clears on any redraw.
			holder.deleteMark.setVisibility(View.GONE);
		}
		return convertView;
	}

}
