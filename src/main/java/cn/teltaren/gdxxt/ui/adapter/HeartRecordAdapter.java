/*
 * Shows each entry of the bean's flower record list as a row with a sentence naming the teacher
 * and the heart count, plus a formatted time. Rows reuse a RecordViewHolder kept in the view tag.
 */
package cn.teltaren.gdxxt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.comment.GetHeartRecordBean;
import cn.teltaren.xxt.guangdong.R;

public class HeartRecordAdapter extends BaseAdapter {
	private Context context;
	private GetHeartRecordBean recordBean;
	private LayoutInflater inflater;

	public HeartRecordAdapter(Context context,GetHeartRecordBean recordBean){
		this.context=context;
		this.recordBean=recordBean;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The list is read from the bean on every call, so it must not be null; later changes show
		// after notifyDataSetChanged.
		return recordBean.getFlowerrecordlist().size();
	}
	@Override
	public Object getItem(int position) {
		return recordBean.getFlowerrecordlist().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder;
		if(convertView==null){
			// Inflated with a null parent, so layout params on the item's root are not applied.
			convertView=inflater.inflate(R.layout.item_comment_record, null);
			holder=new  RecordViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(RecordViewHolder) convertView.getTag();
		}
		String teachername=recordBean.getFlowerrecordlist().get(position).getTeachername();
		int flowerCount=recordBean.getFlowerrecordlist().get(position).getHeartcount();
		// For example, teacher name T and count 3 give "T给您的孩子发放3颗爱心".
		holder.contentText.setText(teachername+"给您的孩子发放"+flowerCount+"颗爱心");
		holder.timeText.setText(DateUtil.getMillisecondFormatDataAndTime(recordBean.getFlowerrecordlist().get(position).getTime()));
		return convertView;
	}
	
	class RecordViewHolder{
		TextView contentText;
		TextView timeText;
		public RecordViewHolder(View view){
			contentText=(TextView) view.findViewById(R.id.comment_record);
			timeText=(TextView) view.findViewById(R.id.comment_time);
		}
	}

}
