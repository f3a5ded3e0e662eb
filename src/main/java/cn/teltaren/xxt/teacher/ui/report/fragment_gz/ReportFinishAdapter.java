/*
 * Binds each time-and-difficulty item to a row. Each row has a bar whose width follows the item's
 * percent, its title, a count-and-percent label, and a grid of the contacts whose ids the item
 * lists; a check box shows or hides that grid. Contacts are looked up in the local contacts
 * database every time a row is bound.
 */
package cn.teltaren.xxt.teacher.ui.report.fragment_gz;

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
import cn.teltaren.xxt.teacher.adapter.ReportGridViewAdapter;
import cn.teltaren.xxt.view.NoScrollGridView;

import hw.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业报告中各选项的适配器
 */

public class ReportFinishAdapter extends ArrayAdapter<HomeworkTimeAndEasyItemBean> {
    private LayoutInflater inflater;    //加载器  
    private int resource;       //item布局  
    /**
     * The same list given to the super constructor; getView reads items from it by position.
     */
    private List<HomeworkTimeAndEasyItemBean> objects;
	/**
	 * 当前的上下文
	 */
	private Context mContext=null;

    public ReportFinishAdapter(Context context, int resource, List<HomeworkTimeAndEasyItemBean> objects) {
        super(context, resource, objects);
        this.mContext=context;
        inflater = LayoutInflater.from(context);  
        this.objects=objects;  
        this.resource=resource;  
    }
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;          
        // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder only
        // when no old row is offered.
        if(convertView == null){               
            convertView = inflater.inflate(resource, null);               
            holder = new ViewHolder();                  
	         holder.title = (TextView)convertView.findViewById(R.id.tv_report_title);        //百分比标题  
	         holder.vPercent = convertView.findViewById(R.id.v_report_percent); 	//百分比图    
	         holder.tvPercent = (TextView)convertView.findViewById(R.id.tv_report_percent); 	//百分比文字  
	         holder.cbShow = (CheckBox)convertView.findViewById(R.id.cb_select);  //选择框
	         holder.persons = (NoScrollGridView)convertView.findViewById(R.id.gv_persons);  //每项所对应的人名
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }   
        
        HomeworkTimeAndEasyItemBean bean = objects.get(position);
        
        double persent = bean.getPercent();
        LinearLayout.LayoutParams vLp = (LinearLayout.LayoutParams) holder.vPercent.getLayoutParams();
		// The bar width is the percent times 5 in pixels, truncated, so 40% gives 200 and 33.7%
		// gives 168; the height is fixed at 20.
		vLp.width = (int) (persent * 5);
		vLp.height = 20;
		holder.vPercent.setLayoutParams(vLp);
        
        // A null title is shown as an empty string.
        String title = bean.getTitle()==null?"":bean.getTitle();
        holder.title.setText(title);
     
        String[] ids = null;
    	// A null users string leaves ids null, giving an empty grid and a count of 0.
    	if(bean.getUsers() != null) {
    		ids = bean.getUsers().split(",");  	
    	}
    	List<ContactsInformation> list = new ArrayList<ContactsInformation>();
		try {
			ContactsDBHelper dbHelper = null;
			if (ids != null) {
				dbHelper = ContactsDBHelper.getInstance(mContext);
				// Unlike HomeworkFinishFragment, every matching contact for an id is added, not
				// only the first.
				for (String id : ids) {
					ArrayList<ContactsInformation> organizationList = dbHelper
							.queryInfromationFromstud(id);
					if (organizationList != null && organizationList.size() > 0){
						list.addAll(organizationList);
					}
				}
			}
		} catch (SQLException e) {
			// A lookup failure is only printed, and the grid shows the contacts collected so far.
			e.printStackTrace();
		}
        ReportGridViewAdapter adapter = new ReportGridViewAdapter(mContext,
				R.layout.report_persons_item, list);
		holder.persons.setAdapter(adapter);
        
        // 人数统计
        int counts = 0;
     	// The count is of non-empty id strings, not of contacts found: "a,,b" splits into three
     	// strings, two of them non-empty, so the count is 2.
     	if(ids != null){
     		for (String st : ids) {
     			if(!"".equals(st)){
     				counts ++;
     			}
     		}
     	}
     	// The grid is copied to a final local so that the listener below can refer to it.
     	final NoScrollGridView personGrid = holder.persons;
        // The listener is set again on every bind, so a recycled check box toggles the grid of the
        // row now shown.
        holder.cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					personGrid.setVisibility(View.VISIBLE);
				}else{
					personGrid.setVisibility(View.GONE);
				}
			}
		});
        
        DecimalFormat    df   = new DecimalFormat("#");
        // The label pairs the id count with the server's percent, rounded to a whole number with
        // DecimalFormat's half-even rounding.
        holder.tvPercent.setText(counts + "人占" + df.format(bean.getPercent()) + "%");
     
        return convertView;    
    }       
    
    /**
     * Holds the row's views after the first inflate, so recycled rows skip the findViewById
     * lookups.
     */
    public final class ViewHolder{      
    	View vPercent;
    	TextView title;
    	CheckBox cbShow;
    	TextView tvPercent;
    	NoScrollGridView persons;
    }
}
