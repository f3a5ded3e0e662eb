/*
 * Lists a teacher's classes with a radio button per row and keeps which row is checked in a map
 * keyed by the position as a string. The row at curPos, given to the constructor, is the one
 * marked checked, and rebinding a row already marked checked reports its position to the listener.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.widget.SelectClassDialog;

import java.util.HashMap;
import java.util.List;

public class ClasstAdapter extends BaseAdapter {
	private List<TeacherClassItem> list;
	private LayoutInflater inflater;
    private Context mContext;
    SelectClassDialog.UpdateClassPositionListener mUpdateClassPositionListener;
    /**
     * Only the entry for curPos is ever set to true in this code; every other key is set to false.
     */
    private HashMap<String, Boolean> checkStatus = new HashMap<String, Boolean>();
    private int curPos=0;

	public ClasstAdapter(Context context, SelectClassDialog.UpdateClassPositionListener listener,List<TeacherClassItem> list,int curPos) {
		this.list=list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mUpdateClassPositionListener = listener;
		this.curPos = curPos;
        
	}


	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.select_class_item, null);
			holder.tvName = (TextView) view.findViewById(R.id.txt_class_name);
			holder.rb_class = (RadioButton) view.findViewById(R.id.rb_light);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TeacherClassItem item = this.list.get(position);
		holder.tvName.setText(item.getName());
		// The radio button is display-only, so taps on it never change checkStatus.
		holder.rb_class.setClickable(false);
        holder.rb_class.setChecked((checkStatus.get(String.valueOf(position)) == null ? false : checkStatus.get(String.valueOf(position))));
        // Example with curPos 2: the first bind of row 2 finds no entry, stores false, and is then
        // marked true below; a later rebind finds true and calls updateClassPos(2).
        if (checkStatus.get(String.valueOf(position)) != null&&checkStatus.get(String.valueOf(position))) {
        	if(null != mUpdateClassPositionListener){
        		mUpdateClassPositionListener.updateClassPos(position);
        	}
        }else {
        	checkStatus.put(String.valueOf(position),false);
        }
        // All stored entries are reset before row curPos is set, so at most one key holds true at
        // a time.
        if(position==curPos){
        	for (String key : checkStatus.keySet()) {
                checkStatus.put(key, false);
            }
        	checkStatus.put(String.valueOf(position),true);
        	holder.rb_class.setChecked(true);
        }
		return view;
	}

	static class ViewHolder {
		RadioButton rb_class;
		TextView tvName;
	}

}
