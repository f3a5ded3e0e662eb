/*
 * Renders FoundCpScoreBean records into guangdong_found_guiji_item rows: a thumbnail or fallback
 * icon, the description, a formatted time and a date header. The time passes through
 * DateUtil.getDate, dateToString and then one of the dynamic formatters. The header shows only
 * when the bean's issamedate is 0. setList swaps the list without notifying, so the caller must
 * call notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter.guangdong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpScoreBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import found.cn.qtone.xxt.R;

import java.util.List;

public class GuangdongGuiJiDetailsAdapter extends BaseAdapter{
	
/**
 * Built from the system service in the constructor; getView inflates through the parent's context
 * instead.
 */
private LayoutInflater inflater =null;
private List<FoundCpScoreBean> mStudyGuiJiBeanlist;
private int resource;
/**
* 设置课程图片加载器
*/
private DisplayImageOptions options;
    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private Context context;
	public GuangdongGuiJiDetailsAdapter(Context context,List<FoundCpScoreBean> mStudyGuiJiBeanlist) {		
		this.context=context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mStudyGuiJiBeanlist = mStudyGuiJiBeanlist;
	}

	
	@Override
	public int getCount() {
		// The list must be non-null; its size is read directly.
		return mStudyGuiJiBeanlist.size();
	}
	@Override
	public Object getItem(int index) {
		return mStudyGuiJiBeanlist.get(index);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guangdong_found_guiji_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else{
			holder = (ViewHolder)view.getTag();
		}
		// The position must exist in the list; a null entry leaves a recycled row unchanged.
		FoundCpScoreBean b = mStudyGuiJiBeanlist.get(position);
		if(b != null){
			holder.bindData(b);
			}
			return view;
	}
	public final class ViewHolder{
		private NetworkImageView mimageview;
		private TextView mcontent;
		private TextView date;
		private TextView datetitle;
		 private String id_2;


		private ViewHolder(View view) {

		mimageview = (NetworkImageView) view.findViewById(R.id.guangdong_found_guiji_image_id);
		mcontent = (TextView) view.findViewById(R.id.guangdong_found_guiji_content);
		date = (TextView) view.findViewById(R.id.guangdong_found_guiji_date);
		datetitle=(TextView) view.findViewById(R.id.guangdong_found_guiji_item_date_title_id);
		
		}
		public void bindData(FoundCpScoreBean bean){
			
			// A null or non-URL thumb falls back to askreply_icon, which also replaces an image
			// left by a recycled row.
			if((bean.getThumb()!=null)&&(UIUtil.isUrl(bean.getThumb()))){
				mimageview.setImageUrl(bean.getThumb(), mmimageLoader);
			}else{
				mimageview.setImageResource(R.drawable.askreply_icon);
			}
		
		mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mcontent.setText(bean.getDescription());
		// The datetime is parsed with getDate, turned back into a string by dateToString, and only
		// then formatted for display.
		date.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(bean.getDatetime()))));
		// issamedate 0 shows the date header and any other value hides it; the text is set in both
		// branches, so a hidden header still holds this row's date.
		if(bean.getIssamedate()==0){
			datetitle.setText(DateUtil.getDynamicFormateDate2(DateUtil.dateToString(DateUtil.getDate(bean.getDatetime()))));
			datetitle.setVisibility(View.VISIBLE);
		}
		else {
			datetitle.setText(DateUtil.getDynamicFormateDate2(DateUtil.dateToString(DateUtil.getDate(bean.getDatetime()))));
			datetitle.setVisibility(View.GONE);
		}
		id_2=bean.getId();
		}
  }
	/**
	 * Does not call notifyDataSetChanged; the caller must.
	 */
	public void setList(List<FoundCpScoreBean> mStudyGuiJiBeanlist) {
		this.mStudyGuiJiBeanlist=mStudyGuiJiBeanlist;
	}	
}
