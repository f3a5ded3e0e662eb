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

/**
 * Lists heart records from a GetHeartRecordBean; the bean and its record list must be non-null
 * before the adapter is attached, since every method reads them directly.
 */
public class CommentGetHeartRecordAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private GetHeartRecordBean recordBeans;

	public CommentGetHeartRecordAdapter(Context context,GetHeartRecordBean recordBeans){
		this.context = context;
		this.recordBeans = recordBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recordBeans.getFlowerrecordlist().size();
	}

	@Override
	public Object getItem(int position) {
		return recordBeans.getFlowerrecordlist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			// Inflated without a parent, so the item's root layout parameters are not applied to
			// the row.
			convertView = inflater.inflate(R.layout.item_comment_record,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		String name = recordBeans.getFlowerrecordlist().get(position).getTeachername();
		int count = recordBeans.getFlowerrecordlist().get(position).getHeartcount();
		// The teacher name and heart count are joined straight into the sentence, so a null name
		// shows as "null".
		holder.comment_record.setText(name +"给您的孩子发放"+count + "颗爱心");
		holder.comment_time.setText(DateUtil.getMillisecondFormatDataAndTime(recordBeans.getFlowerrecordlist().get(position).getTime()));
		return convertView;
	}

	class ViewHolder {
		TextView comment_record;
		TextView comment_time;
		public ViewHolder(View view) {
			comment_record = (TextView) view.findViewById(R.id.comment_record);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
		}
	}
}
