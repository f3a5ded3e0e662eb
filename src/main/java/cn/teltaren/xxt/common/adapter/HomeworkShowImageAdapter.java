/*
 * Lays out the picked local images in a grid followed by one extra "add" cell. The image list is
 * shared with the caller and is changed in place when a delete mark is tapped, after which the
 * grid is redrawn. Long-pressing an image shows its delete mark, and tapping an image opens the
 * picture pager activity with every path and the tapped index under request code 111. The add cell
 * shows an empty-state icon when nothing is picked and turns invisible once the limit of nine
 * images is reached.
 */
package cn.teltaren.xxt.common.adapter;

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
public class HomeworkShowImageAdapter extends BaseAdapter{

	private List<Image> videoFileList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Filled by the MyImageView measure callback with the size of the most recently measured cell.
	 */
	private Point mPoint = new Point(0, 0);//放置图片的实际大小
	private GridView gridView;
	/**
	 * Upper bound on picked images; at this size the add cell is hidden.
	 */
	private int HOMEWORK_MAX_SIZE = 9;
	public HomeworkShowImageAdapter(Context context,List<Image> imageList,GridView gridView){

		videoFileList = imageList;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
	}

	/**
	 * 在原来的基础上 多一个  用来表示添加到底还能不能继续添加
	 */
	@Override
	public int getCount() {
		// One more than the image count, so the last position is always the add cell, e.g. 4
		// images give 5 cells and an empty list gives 1.
		return videoFileList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than an Image; callers wanting the image must read
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.dymic_image_adapter, null);
			holder.imageView=(MyImageView) convertView.findViewById(R.id.dymic_image);
			// Set once per inflated view, so a recycled view keeps reporting into the same shared
			// point.
			holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
			holder.deleteMark=(ImageView)convertView.findViewById(R.id.delete_markView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		/**填充图片的位置*/
		if(position == videoFileList.size()){
			//判断是不是最后一项  是的话  就不显示删除标记  同时  要是没有选中图片 就填充默认图片
			holder.deleteMark.setVisibility(View.GONE);

			if(videoFileList.size() == 0){
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.homework_add_no_pic_icon));
				holder.imageView.setVisibility(View.VISIBLE);
			}else{
				//当选择了图片 该为另外一张 未选中的图片
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.homework_add_yes_pic_icon));
				//判断还能不能继续添加
				if(videoFileList.size() < HOMEWORK_MAX_SIZE ){
					//可以继续添加
					holder.imageView.setVisibility(View.VISIBLE);
				}else{
					//不能继续添加
					holder.imageView.setVisibility(View.INVISIBLE);
				}
			}
			//最后一项不可长按和点击
			holder.imageView.setLongClickable(false);
			// Long-click and click are switched off on the add cell's image, and no listeners are
			// set for it in this adapter.
			holder.imageView.setClickable(false);

		}else{
			/**填充 "添加图标" 以外的图片**/
			final Image image = videoFileList.get(position);
			//其余项可以长按 显示删除标示
			holder.imageView.setLongClickable(true);
			holder.imageView.setClickable(true);
			holder.imageView.setVisibility(View.VISIBLE);
			String path = image.getFilePath();
			// The tag holds the file path of the image now bound to this recycled view.
			holder.imageView.setTag(path);

			// Wraps the plain path in the file scheme so the universal image loader reads it from
			// local storage.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView);
			final ImageView mark = holder.deleteMark ;
			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					//设置显示
					mark.setVisibility(View.VISIBLE);
					return true;
				}
			});

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Paths are copied in list order, so image_index equals the tapped position in
					// this array.
					String[] imgUrls = new String[videoFileList.size()];
					int wpstion = 0;
					for (Image file : videoFileList) {
						imgUrls[wpstion] = file.getFilePath();
						wpstion++;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("image_index", position);
					bundle.putStringArray("image_urls", imgUrls);
					// The context must be an Activity for this cast and for a result to come back
					// with code 111.
					IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext,
							IntentStaticString.PicturePagerActivityStr, 111, bundle);
				}
			});


			holder.deleteMark.setTag(""+position);
			holder.deleteMark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Removes by the position captured when this row was bound;
					// notifyDataSetChanged then rebinds every cell so each listener gets its new
					// position.
					videoFileList.remove(position);
					notifyDataSetChanged();
				}
			});
			/**设置完毕 之后 默认不显示删除标记*/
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
