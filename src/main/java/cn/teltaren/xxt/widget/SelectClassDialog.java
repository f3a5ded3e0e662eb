/*
 * Custom two-button dialog that lists a teacher's classes. setListView installs a ClasstAdapter
 * with the selected position and registers this dialog as the item listener. Tapping a row clicks
 * its radio button, reports the position to the UpdateClassPositionListener, and then rebuilds the
 * adapter at that position so the mark moves. Button clicks go to the
 * OnSelectClassOperationListener, which must be set first.
 */
package cn.teltaren.xxt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.adapter.ClasstAdapter;
import cn.teltaren.xxt.bean.TeacherClassItem;

import java.util.List;

public class SelectClassDialog extends Dialog implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private TextView txt_left;
	private TextView txt_right;
	private ListView listview;
	private Context mContext;
	OnSelectClassOperationListener operationListener;
	List<TeacherClassItem> list;
	private int curClassPos = 0;
	ClasstAdapter classtAdapter = null;
	private UpdateClassPositionListener mUpdateClassPositionListener;
	public interface OnSelectClassOperationListener{
		public void onSelectClassLeftClick();
		public void onSelectClassRightClick();
	}
	
	public interface UpdateClassPositionListener{
		public void updateClassPos(int pos);
	}

	public SelectClassDialog(Context context,UpdateClassPositionListener l) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_select_class);
		this.mContext = context;
		this.mUpdateClassPositionListener = l;
		txt_left=(TextView) findViewById(R.id.dialogLeftBtn);
		txt_right=(TextView) findViewById(R.id.dialogRightBtn);
		listview = (ListView) findViewById(R.id.class_listview);
		txt_left.setOnClickListener(this);
		txt_right.setOnClickListener(this);	
	}
	
	

	@Override
	public void onClick(View v) {
		// operationListener must be set before any button is pressed; this method does not dismiss
		// the dialog.
		if(v.getId()==R.id.dialogLeftBtn){
			operationListener.onSelectClassLeftClick();
		}else if(v.getId()==R.id.dialogRightBtn){
			operationListener.onSelectClassRightClick();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		((RadioButton)view.findViewById(R.id.rb_light)).performClick();
		// The row's radio button is clicked first; only after that is the position reported and
		// the list rebuilt.
		if(mUpdateClassPositionListener != null){
			mUpdateClassPositionListener.updateClassPos(position);
		}
		// The stored list is passed back in, so the rows keep the same data and only the selected
		// position changes.
		setListView(list,position);
	}
	
	
	public void setButtonsText(CharSequence left_Text, CharSequence right_Text){
		((TextView)findViewById(R.id.dialogLeftBtn)).setText(left_Text);		
		((TextView)findViewById(R.id.dialogRightBtn)).setText(right_Text);		
	}
	
	public void setListView (List<TeacherClassItem> list, int pos) {		
		// A null list argument leaves the stored list unchanged, although the adapter below is
		// still built from the argument.
		if(list!=null){
			this.list = list;				
		}
		
		// Without a position listener no adapter is created, so setAdapter receives the previous
		// adapter, or null if none was ever built.
		if(mUpdateClassPositionListener != null){
			classtAdapter = new ClasstAdapter(mContext,mUpdateClassPositionListener, list, pos);
		}
		
		listview.setAdapter(classtAdapter);
		listview.setOnItemClickListener(this);
	}
	
	
	public void setOperationListener(
			OnSelectClassOperationListener operationListener) {
		this.operationListener = operationListener;
	}
	

}
