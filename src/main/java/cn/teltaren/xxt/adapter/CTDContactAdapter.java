/*
 * Binds call records from the caller's list to call_contact_item rows showing name, number, call
 * time and duration, with the last two formatted by DateUtil. The list is held by reference, so
 * changes the caller makes show up after notifyDataSetChanged. A record with a name shows it above
 * a smaller grey number. A record without one hides the name view and shows the number larger and
 * in black.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import call.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.CTDContactRecordBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CTDContactAdapter extends BaseAdapter {
	
	private Context mContext ;
	/**
	 * The empty default is replaced in the constructor, so the list passed there must not be null,
	 * because getCount calls size on it.
	 */
	private List<CTDContactRecordBean> ctdContactRecordBeanList=new ArrayList<CTDContactRecordBean>();
	
	public CTDContactAdapter(Context context,List<CTDContactRecordBean> ctdContactList) {
		this.mContext = context;
		this.ctdContactRecordBeanList=ctdContactList;
	}
	 

	@Override
	public long getItemId(int position) {		
		// Ids are positions, so a record's id changes when records move.
		return position;
	}

	@Override
	public int getCount() {
		return ctdContactRecordBeanList.size();
	}

	@Override		
	public CTDContactRecordBean getItem(int position) {
		return ctdContactRecordBeanList.get(position);
	}
	
	public static class ViewHolder{
		TextView txt_name;
		TextView txt_phone;
		TextView txt_time;
		TextView txt_use_time;
		/**
		 * The record last bound to this row, so code holding the row view can get its record back
		 * through getCTDContactRecordBean.
		 */
		CTDContactRecordBean mCTDContactRecordBean;
		public void setCTDContactRecordBean(CTDContactRecordBean ctdContact){
			this.mCTDContactRecordBean=ctdContact;
		}
		public CTDContactRecordBean getCTDContactRecordBean(){
			return mCTDContactRecordBean;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CTDContactRecordBean bean=ctdContactRecordBeanList.get(position);
		ViewHolder holder=null;
		if(convertView==null){
			 convertView=LayoutInflater.from(mContext).inflate(R.layout.call_contact_item, null);
			 holder=new ViewHolder();
			 holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
			 holder.txt_phone=(TextView)convertView.findViewById(R.id.txt_phone);
			 holder.txt_time=(TextView)convertView.findViewById(R.id.txt_time);
			 holder.txt_use_time=(TextView)convertView.findViewById(R.id.txt_use_time);
			 convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility, color and size, so a recycled row never keeps the other
		// layout's styling.
		if(bean!=null && bean.getName()!=null && !bean.getName().equals("")){
			holder.txt_name.setVisibility(View.VISIBLE);
			holder.txt_name.setText(bean.getName());
			holder.txt_phone.setText(bean.getPhone());
			holder.txt_phone.setTextColor(Color.parseColor("#999999"));
			holder.txt_phone.setTextSize(15);
		}else{
			holder.txt_name.setVisibility(View.GONE);
			holder.txt_phone.setText(bean.getPhone());
			holder.txt_phone.setTextColor(Color.parseColor("#000000"));
			holder.txt_phone.setTextSize(17);
		}
		holder.txt_time.setText(DateUtil.CallTime(bean.getDt()));
		holder.txt_use_time.setText(DateUtil.CallDurationTime(bean.getDuration()));
		
		holder.setCTDContactRecordBean(bean);
		return convertView;
	}




}
