/*
 * Lists VerificationData change requests in verification_data_item rows. Each row shows the
 * applicant's avatar, the previous user name, a message saying whether the name, the class or both
 * changed, and a week-style date. getView creates a ViewHolder only for new rows, and
 * initializeViews fills the holder for every row, new or recycled. The list is kept by reference
 * and can be swapped with setNewData.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.VerificationData;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

public class VerificationDataItemAdapter extends BaseAdapter{
	/**
	 * The empty starting list is overwritten by the constructor argument, so a null passed there
	 * makes getCount throw.
	 */
	private List<VerificationData> mlist=new ArrayList<VerificationData>();
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public VerificationDataItemAdapter(Context context,List<VerificationData> mlist){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		this.mlist=mlist;
		options=ImageUtil.getDisplayImageOptions();
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setNewData(List<VerificationData> mlist){
		this.mlist=mlist;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public VerificationData getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows get a holder; a recycled row already carries one in its tag, which the
		// next call reads in both cases.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.verification_data_item, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.ivAvater=(CircleImageView)convertView.findViewById(R.id.iv_avater);
			viewHolder.tvUsername=(TextView)convertView.findViewById(R.id.tv_username);
			viewHolder.topTitle=(LinearLayout)convertView.findViewById(R.id.top_title);
			viewHolder.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tvDate=(TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.rightIcom=(ImageView)convertView.findViewById(R.id.right_icom);
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position),(ViewHolder)convertView.getTag());
		return convertView;
	}
	
	/**
	 * The name shown is the old user name, so a row identifies the applicant as they were before
	 * the requested change.
	 */
	private void initializeViews(final VerificationData bean, ViewHolder holder) {
		//显示头像
		imageLoader.displayImage(bean.getUserThumb(), holder.ivAvater, options);
		//显示姓名
		holder.tvUsername.setText(bean.getOldUserName());
		//判断姓名或者班级是否改变
		if(!bean.getUserName().equals(bean.getOldUserName()) && !bean.getClassName().equals(bean.getOldClassName())){
			// If both name and class differ the text asks for both changes, and if only the name
			// differs it asks for a name change. Every other case, including nothing differing,
			// falls through to the class-change text. For example, name A to B with the same class
			// gives the name-only text. Null new values make equals throw.
			holder.tvContent.setText("申请变更班级和姓名");
		}else if(!bean.getUserName().equals(bean.getOldUserName())){
			holder.tvContent.setText("申请变更姓名");
		}else{
			holder.tvContent.setText("申请变更班级");
		}
		// dt is parsed by getDate and then formatted by getModularizationDateForWeek.
		holder.tvDate.setText(DateUtil.getModularizationDateForWeek(DateUtil.getDate(bean.getDt())));
	}
	
	/**
	 * Fields are private, yet the enclosing adapter can set them directly because the holder is a
	 * nested class.
	 */
	protected class ViewHolder {
		private CircleImageView ivAvater;
		private TextView tvUsername;
		private LinearLayout topTitle;
		private TextView tvContent;
		private TextView tvDate;
		private ImageView rightIcom;
	}
	
	
}
