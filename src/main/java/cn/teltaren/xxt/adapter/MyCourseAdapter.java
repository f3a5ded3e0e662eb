/*
 * Renders saved StoreBean entries as cards showing the nested article's cover image, title,
 * category, read count and publish time. The type field, set through setType, puts every row into
 * edit mode with a delete icon. A delete removes the item from the backing list, refreshes the
 * list, and closes the progress dialog 300 ms later on the main thread. Each card also swaps
 * between a study label and a video icon when either is tapped. The adapter is itself the click
 * handler for the root, photo and download views, and only the root click shows a toast.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.StoreBean;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCourseAdapter extends XXTWrapBaseAdapter<StoreBean> implements View.OnClickListener{
    private ImageLoader imageLoader=ImageLoader.getInstance();
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    /**
     * 1 means edit mode; any other value, including the default 0, hides the delete icon.
     */
    private int type;
    /**
     * Width in pixels supplied by the caller, used to size the cover image.
     */
    private int screenWidth;
    public MyCourseAdapter(Context context,int screenWidth){
    	this.context=context;
    	this.inflater=LayoutInflater.from(context);
    	// Bound to the main looper, so the delayed dialog close always runs on the UI thread.
    	this.handler=new Handler(Looper.getMainLooper());
    	this.screenWidth=screenWidth;
    }
    /**
     * A mode of 1 hides the video icon and shows the study label, and any other value does the
     * reverse. The choice is applied to the views only and no per-item state records it.
     */
    private void HideOrDisplay(ViewHolder holder,int type){
    	if(type==1){
    		LogUtil.showLog("[app]","点击了小视频");
        	holder.vedio_icon.setVisibility(View.GONE);
        	holder.item_study.setVisibility(View.VISIBLE);
    	}else{
    		LogUtil.showLog("[app]","点击了文本");
        	holder.vedio_icon.setVisibility(View.VISIBLE);
        	holder.item_study.setVisibility(View.GONE);
    	}
    }
    /**
     * position is the one captured when the row was bound. remove(int) shifts later items down,
     * and notifyDataSetChanged rebinds the rows so their delete listeners capture the new
     * positions. The dialog opened by the click is closed 300 ms after the refresh.
     */
    private void removeItem(int position){
    	this.getList().remove(position);
    	this.notifyDataSetChanged();
    	handler.postDelayed(runnable, 300);
    }
    private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			DialogUtil.closeProgressDialog();
		}
	};
    public void clearData(){
    	this.clear();
    	LogUtil.showLog("[app]","全部数据被清空了");
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.mycourse_item, null);
			holder=new ViewHolder();
			holder.item_title=(TextView) convertView.findViewById(R.id.item_title);
			holder.item_photo=(ImageView) convertView.findViewById(R.id.item_photo);
			holder.item_source_name=(TextView) convertView.findViewById(R.id.item_source_name);
			holder.item_time=(TextView) convertView.findViewById(R.id.item_time);
			holder.item_count=(TextView) convertView.findViewById(R.id.item_count);
			holder.root_layout=(RelativeLayout) convertView.findViewById(R.id.root_layout);
			holder.item_delete_icon=(ImageView) convertView.findViewById(R.id.item_delete_icon);
			holder.vedio_icon=(ImageView) convertView.findViewById(R.id.vedio_icon);
			holder.start_download=(ImageView) convertView.findViewById(R.id.start_download);
			holder.item_study=(TextView) convertView.findViewById(R.id.item_study);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//获取当前位置的文章详情数据
		ArticleBean bean=this.getItem(position).getArticleDetailBean().getArticle();
		//获取屏幕尺寸布局
		int padding=30;
		// The 30 dp margin is converted to pixels for the current density. At density 2.0 that is
		// 60 px, so with screenWidth 1080 the image becomes 1020 px wide and (int)(1020 ×
		// 0.7521367521367521) = 767 px high.
		int dpValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
		int width=screenWidth-dpValue;
		int height= (int) (width*0.7521367521367521);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		holder.item_photo.setLayoutParams(params);
		// Uses the first image's thumbnail, or passes null to the loader when the image list is
		// missing or empty.
		imageLoader.displayImage(bean.getImages() != null && bean.getImages().size() > 0 ? bean.getImages().get(0).getThumb() : null, holder.item_photo);
		//listview中显示文章标题
		holder.item_title.setText(bean.getArticleTitle());
		//显示文章来源
		holder.item_source_name.setText(bean.getCategoryName());
		//显示文章的阅读数量
		holder.item_count.setText(String.valueOf(bean.getReadedCount()));
		//显示当前列表的发布时间
		String time=DateUtil.getMillisecondFormatDateTo24(bean.getPublicDateTime());
		holder.item_time.setText(DateUtil.getDynamicFormateDate(time));
		//跟布局item的单击事件
		holder.root_layout.setOnClickListener(this);
		if(type==1){
		 //此时是编辑模式
		 holder.item_delete_icon.setVisibility(View.VISIBLE);
		 holder.root_layout.setBackgroundDrawable(null);
		}else{
		 holder.item_delete_icon.setVisibility(View.GONE);
		}
		// Set on every bind, so the click removes the position this row currently shows.
		holder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//dialog显示
				DialogUtil.showProgressDialogCancle(context,"正在删除，请稍后....");
				//移除指定的位置item数据
				removeItem(position);
			}
		});
		//学习按钮点击事件
		holder.item_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//隐藏或者显示学习按钮或者小视频按钮
				HideOrDisplay(holder,2);
			}
		});
		//小视频按钮点击事件
		holder.vedio_icon.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				//隐藏或者显示学习按钮或者小视频按钮
				HideOrDisplay(holder,1);
			}
		});
		//文章内容图片点击事件
		holder.item_photo.setOnClickListener(this);
		//文章下载按钮点击事件
		holder.start_download.setOnClickListener(this);
		return convertView;
	}
	static class ViewHolder{
		private TextView item_title;
		private ImageView item_photo;
		private TextView item_source_name;
		private TextView item_time;
		private TextView item_count;
		private RelativeLayout root_layout;
		private ImageView item_delete_icon;
		private ImageView vedio_icon;
		private ImageView start_download;
		private TextView item_study;
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		//跟布局点击事件
		if (id == R.id.root_layout) {
			ToastUtil.showToast(context, "去另一个界面了");
		}
		
	}
	/**用于设置当前的类型*/
	public void setType(int type) {
		this.type = type;
		LogUtil.showLog("[app]","重新刷新数据");
		this.notifyDataSetChanged();
	}
}
