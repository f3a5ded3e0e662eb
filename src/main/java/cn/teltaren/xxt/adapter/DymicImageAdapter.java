/*
 * Binds a list of Image items to grid cells, each showing a thumbnail loaded from the item's file
 * path plus a hidden delete mark. Each bind tags the thumbnail with its path, so the loader
 * callback can later find the cell in the grid by that tag and skip cells that now show another
 * path. A long press reveals the delete mark, and tapping the mark removes the item from the
 * shared list and rebinds the grid. Tapping a picture opens a pager over every path, starting at
 * the tapped index.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.pic.MyImageView;
import cn.teltaren.xxt.ui.pic.NativeImageLoader;

import java.util.List;

/**
 * 动态发送图片
 */
@SuppressLint("NewApi")
public class DymicImageAdapter extends BaseAdapter{
	private List<Image> videoFileList;
    private LayoutInflater inflater;
    private GridView gridView;
    private Context mContext;
    /**
     * Target size passed to the image loader, starting at 70x70.
     */
    private Point mPoint = new Point(70, 70);//手动设置ImageView的大小，或者在布局文件中写好大小

	public DymicImageAdapter(Context mContext,List<Image> videoFileList,GridView grid){
		this.videoFileList = videoFileList;
		this.mContext = mContext;
		inflater=LayoutInflater.from(this.mContext);
		gridView=grid;
		
	}
	
	public int getCount(){
		return videoFileList.size();
	}
	
	public Object getItem(int position){
		// Returns the position itself, not the Image; callers that want the item must read the
		// list.
		return position;
	}
	
	public long getItemId(int position){
		return position;
	}
	
	public View getView(final int position,View view,ViewGroup parent){
		final Image image = videoFileList.get(position);
		ViewHolder holder;
			if(view==null){
				view=inflater.inflate(R.layout.dymic_image_adapter, null);
				holder=new ViewHolder();
				holder.imageView = (MyImageView) view.findViewById(R.id.dymic_image);
				//动态加载图片来获得ImageView的大小
				holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
					
					@Override
					public void onMeasureSize(int width, int height) {
						// Every cell writes into the same mPoint, so loads started later use
						// whichever size was measured last.
						mPoint.set(width, height);
						
					}
				});
				holder.deleteMark=(ImageView)view.findViewById(R.id.delete_markView);
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
			 String path = image.getFilePath();
			 //给image设置标签，标识
	            holder.imageView.setTag(path);
	            // A non-null return is shown at once; a null return leaves the cell unchanged
	            // until the callback delivers the bitmap.
	            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// The cell is looked up by tag rather than through the holder because it
						// may have been recycled for another path by then; if no cell carries this
						// path any more, the lookup returns null and the bitmap is dropped.
						ImageView my = (ImageView)gridView.findViewWithTag(path);
						if (bitmap != null && my != null) {
							my.setImageBitmap(bitmap);
						}
						
					}
				});
	            
	            if (bitmap != null) {
	            	holder.imageView.setImageBitmap(bitmap);
				}
	            LogUtil.showLog("DymicImageAdapter", "图片路径=="+path);
	            final ImageView mark = holder.deleteMark;
	            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						  mark.setVisibility(View.VISIBLE);
						return true;
					}
				});
	            //点击图片放大
	            holder.imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Collects the path of every item in list order, so the position lines up
						// with the array index sent as image_index; for example, tapping the third
						// of three cells sends index 2 with three paths.
						String[] imgs=new String[videoFileList.size()];
						int ind=0;
						for (Image image2 : videoFileList) {
							 String path=image2.getFilePath();
							 imgs[ind++]=path;
						}
						// Precondition: mContext must be an Activity, or the cast throws
						// ClassCastException.
						IntentProjectUtil.startActivityByActionNameStringValue((Activity)mContext, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", imgs);
						
					}
				});
	            //删除图片标记
	            holder.deleteMark.setTag(position+"");
	            holder.deleteMark.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes the item at the position captured at bind time;
						// notifyDataSetChanged rebinds the visible cells, so their listeners pick
						// up the shifted positions.
						videoFileList.remove(position);
						notifyDataSetChanged();
						
					}
				});
	            // Reset on every bind so a recycled cell never keeps a mark left visible by a long
	            // press on another item.
	            holder.deleteMark.setVisibility(View.GONE);
            return view;
		
	}

	
	static class ViewHolder{
		ImageView deleteMark;
		MyImageView imageView;
		TextView video_text;
	}
}
