package cn.teltaren.gdxxt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.comment.GetTeacherFlowerRecordBean;
import cn.teltaren.xxt.guangdong.R;

/**
 * Lists the flowers a parent has sent; the record bean and its list must be non-null, as getCount
 * reads them directly.
 */
public class CommentParentSendFlowerRecordAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private GetTeacherFlowerRecordBean recordBeans;
	/**
	 * Stored but not read anywhere in this adapter.
	 */
	private int type;

	public CommentParentSendFlowerRecordAdapter(Context context,GetTeacherFlowerRecordBean recordBeans,int type){
		this.context = context;
		this.recordBeans = recordBeans;
		inflater = LayoutInflater.from(context);
		this.type = type;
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
			convertView = inflater.inflate(R.layout.item_comment_record,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The teacher name and flower count are concatenated directly, so a null name appears as
		// "null".
		holder.comment_record.setText("给" + recordBeans.getFlowerrecordlist().get(position).getTeachername() + "赠送" + recordBeans.getFlowerrecordlist().get(position).getFlowercount() + "朵鲜花");
		// The empty-string prefix turns whatever getAttendanceTime returns into a String, a null
		// showing as "null".
		holder.comment_time.setText("" + DateUtil.getAttendanceTime(recordBeans.getFlowerrecordlist().get(position).getTime()));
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
