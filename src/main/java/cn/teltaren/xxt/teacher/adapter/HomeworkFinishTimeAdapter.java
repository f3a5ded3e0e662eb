/*
 * Array adapter for homework report rows. Each row shows a title, a bar and a label for the bean's
 * percentage, and a collapsible grid of the students named in the bean's comma-separated user
 * string. getView splits that string, looks up each entry through ContactsDBHelper, and feeds the
 * matches into a new ReportGridViewAdapter. It also wires the row's checkbox to show or hide that
 * grid. The list given to the constructor is read directly by position and is also passed to
 * ArrayAdapter.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyItemBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.view.NoScrollGridView;

import hw.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeworkFinishTimeAdapter extends ArrayAdapter<HomeworkTimeAndEasyItemBean> {

	private LayoutInflater inflater;
	private List<HomeworkTimeAndEasyItemBean> objects;
	private int resource;
	
	private Context mContext;
	
	public HomeworkFinishTimeAdapter(Context context, int resource,
			List<HomeworkTimeAndEasyItemBean> objects) {
		super(context, resource, objects);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.tv_report_title);
			holder.vPercent = convertView.findViewById(R.id.v_report_percent);
			holder.tvPercent = (TextView)convertView.findViewById(R.id.tv_report_percent);
			holder.cbShow = (CheckBox)convertView.findViewById(R.id.cb_select);
			holder.persons = (NoScrollGridView)convertView.findViewById(R.id.gv_persons);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();		
		}
		HomeworkTimeAndEasyItemBean reportFinishBean = objects.get(position);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.vPercent.getLayoutParams();
		// The bar is five pixels per percent with the fraction truncated: 42.6 percent gives 213
		// pixels, and 100 percent gives 500.
		lParams.width = (int) (reportFinishBean.getPercent()*5.0);
		lParams.height = 20;

		holder.vPercent.setLayoutParams(lParams);

		
		
		holder.title.setText(reportFinishBean.getTitle()==null?"":reportFinishBean.getTitle());
		
		String[] persons = null;
		
		if(reportFinishBean.getUsers()!=null){
			// Splitting "a,,b" yields an empty middle entry; a trailing comma yields none, because
			// String.split drops trailing empty strings.
			persons = reportFinishBean.getUsers().split(",");
		}

		List<ContactsInformation> readInfos = new ArrayList<ContactsInformation>();
		if(persons!=null){
			try {
				ContactsDBHelper contactsDBHelper = ContactsDBHelper.getInstance(mContext);
				for (String person : persons) {
					// Each id may match several contacts or none, and every match is appended.
					// Because the catch sits outside the loop, an SQLException stops the lookups
					// and keeps the contacts gathered so far.
					ArrayList<ContactsInformation> contactsInformation = contactsDBHelper.queryInfromationFromstud(person);
					readInfos.addAll(contactsInformation);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		ReportGridViewAdapter reportGridViewAdapter = new ReportGridViewAdapter(mContext, R.layout.report_persons_item, readInfos);
		holder.persons.setAdapter(reportGridViewAdapter);
		// Counts the non-empty ids for the label; this can differ from the number of contacts
		// found in the database.
		int i =0;
		if(persons!=null){
			for (String person : persons) {
				if(!"".equals(person)){
					i++;
				}
			}
		}
		
		final NoScrollGridView gv = holder.persons;
		
		// The listener is replaced on every bind, which ties a recycled row's checkbox to the grid
		// of the item it now shows.
		holder.cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					gv.setVisibility(View.VISIBLE);
				}else{
					gv.setVisibility(View.GONE);
				}					
			}
		});
		// The pattern "#" rounds to a whole number with half-even rounding, so 42.5 shows as "42"
		// and 42.6 as "43", giving a label such as "3人占43%".
		DecimalFormat df = new DecimalFormat("#");
		holder.tvPercent.setText( i+ "人占"+df.format(reportFinishBean.getPercent())+"%");
		return convertView;
	}
	
	
	public final class ViewHolder{
		TextView title;
		View vPercent;
		TextView tvPercent;
		CheckBox cbShow;
		NoScrollGridView persons;
	}
}
