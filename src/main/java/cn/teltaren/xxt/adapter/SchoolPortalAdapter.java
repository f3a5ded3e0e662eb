/*
 * Flattens groups of schools into one list and shows each group's address as a header on that
 * group's first row. The constructor copies every group's SchoolPortalBean entries into
 * portalBeans in order and sums the group sizes into total, which getCount returns. getView
 * recomputes the group start offsets for each row to decide whether that row shows a header. It
 * fills the row itself from portalBeans at the same position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.SchoolPortalBean;
import cn.teltaren.xxt.bean.SchoolPortalsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SchoolPortalAdapter.java
 * 我的学校discription
 */
public class SchoolPortalAdapter extends BaseAdapter{

	private Context context;
	private int resource;
	private List<SchoolPortalsBean> portalListBeans;	
	private LayoutInflater inflater = null;
	int total = 0;
	private List<SchoolPortalBean> portalBeans = new ArrayList<SchoolPortalBean>();
	
	public SchoolPortalAdapter(Context context, int resource,
			List<SchoolPortalsBean> portalListBeans) {
		this.context = context;
		this.resource = resource;
		this.portalListBeans = portalListBeans;
		// Groups of sizes 2 and 3 give portalBeans five entries and a total of 5.
		for(SchoolPortalsBean schoolPortalsBean:portalListBeans){			
		   for(SchoolPortalBean schoolPortalBean:schoolPortalsBean.getList()){
			   portalBeans.add(schoolPortalBean);
			}
		   total+=schoolPortalsBean.getList().size();
		}
		System.out.println("总条数："+"============"+total);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return total;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position; row data is read only inside getView from
		// portalBeans.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local total shadows the field and serves as a running start offset from 0.
		int total = 0;
		View view = inflater.inflate(resource, null);
		TextView title = (TextView) view.findViewById(R.id.catalog);
		TextView schoolName = (TextView) view.findViewById(R.id.tv_school_name);
		TextView schoolAddr = (TextView) view.findViewById(R.id.tv_school_addr);
		// 分组的第一条显示分组标题
		for(SchoolPortalsBean schoolPortalsBean:portalListBeans){
			int startIndex = total;
			total += schoolPortalsBean.getList().size();
			// With group sizes 2 and 3, the starts are 0 and 2, so position 2 shows the second
			// group's addr.
			if(startIndex == position){
				title.setText(schoolPortalsBean.getAddr());
				title.setVisibility(View.VISIBLE);
				break;
			}
			// The header is hidden before the next group is checked, so a position that starts no
			// group, for example 3, ends with the title GONE.
			title.setVisibility(View.GONE);
		}
		// portalBeans keeps the flattened order, so the position here matches the offsets computed
		// in the loop.
		schoolName.setText(portalBeans.get(position).getSchoolName());
		schoolAddr.setText(portalBeans.get(position).getSchoolAddr());
		return view;
	}
	

}
