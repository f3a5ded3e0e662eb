/*
 * Shows a dialog listing teachers awaiting a check. Tapping a row toggles that teacher's checked
 * flag, and the negative or positive button moves every checked teacher out of the Builder's list
 * into the rejected or confirmed list. The adapter reads builder.teachers directly and the buttons
 * remove from it, so the list passed to setTeachers shrinks as well. When the list empties the
 * dialog dismisses itself, and dismiss hands both result lists to the Builder's listener if one is
 * set.
 */
package com.zendeza.cloud.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.UnCheckTeacher;
import com.zendeza.common.util.ListUtils;

import java.util.List;

public class CloudCheckTeachersDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TeacherAdapter adapter;
	private Builder builder;
	public static final int MAX_VISIBLE_ITEMS = 3;
	public static final float ITEM_HEIGHT_DP = 42;
	
	private List<UnCheckTeacher> confirmedTeachers = ListUtils.newList();
	private List<UnCheckTeacher> rejectedTeachers = ListUtils.newList();
	private Context context;

	public CloudCheckTeachersDialog(Context context, int theme, Builder builder) {
		super(context, theme);
		this.builder = builder;
		this.context = context;
		// A null builder leaves the dialog without content. initView needs builder.teachers to be
		// non-null.
		if (builder == null) {
			return;
		}
		initView();
	}

	@Override
	public void dismiss() {
		//执行回调
		if(builder.listener != null){
			builder.listener.onResult(confirmedTeachers, rejectedTeachers);
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.negative) {
			if(builder.teachers == null){
				return;
			}
			//全部未确认教师 弹窗 不同意处理
			int i = 0;
			UnCheckTeacher t;
			while(i<builder.teachers.size()){
				t = builder.teachers.get(i);
				if(t.isChecked()){
					UnCheckTeacher teacher = builder.teachers.remove(i--);
					rejectedTeachers.add(teacher);
					t = null;
				}
				i++;
			}
			
			if(builder.teachers.size()==0){
				dismiss();
			}else {
				adapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.positive) {
			if(builder.teachers != null){
				//全部未确认教师 弹窗 同意处理
				int i = 0;
				UnCheckTeacher t;
				while(i<builder.teachers.size()){
					t = builder.teachers.get(i);
					if(t.isChecked()){
						UnCheckTeacher teacher = builder.teachers.remove(i--);
						confirmedTeachers.add(teacher);
						t = null;
					}
					i++;
				}
			}
			
			if(builder.teachers.size()==0){
				dismiss();
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes builder.teachers directly because the adapter shows that list in
		// order.
		UnCheckTeacher o = builder.teachers.get(position);
		o.setChecked(!o.isChecked());
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_class_check, null);
		ListView listView = (ListView) layout.findViewById(R.id.list_view);
		TextView negative = (TextView) layout.findViewById(R.id.negative);
		TextView positive = (TextView) layout.findViewById(R.id.positive);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is rows × (divider + 42dp), capped at three rows so longer lists scroll
		// inside it. At density 2 with 1px dividers, two teachers give (1 + 84) * 2 = 170px.
		if(builder.teachers.size()<MAX_VISIBLE_ITEMS) {
			int height = (int) ((listView.getDividerHeight() + this.getContext().getResources().getDisplayMetrics().density * ITEM_HEIGHT_DP) * builder.teachers.size());
			params.height = height;
			listView.setLayoutParams(params);
		}else {
			int height = (int) ((listView.getDividerHeight() + this.getContext().getResources()
					.getDisplayMetrics().density * ITEM_HEIGHT_DP)* MAX_VISIBLE_ITEMS);
			params.height = height;
			listView.setLayoutParams(params);
		}
		adapter = new TeacherAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		negative.setOnClickListener(this);
		positive.setOnClickListener(this);
		setContentView(layout);
	}

	/**
	 * Collects the options. create passes the Builder itself to the dialog, which later reads
	 * teachers and listener from it.
	 */
	public static class Builder {
		private String title = "";
		private List<UnCheckTeacher> teachers;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private Context context;
		private ResultListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public CloudCheckTeachersDialog show() {
			CloudCheckTeachersDialog dialog = create();
			dialog.show();
			return dialog;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public List<UnCheckTeacher> getTeachers() {
			return teachers;
		}

		public Builder setTeachers(List teachers) {
			this.teachers = teachers;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setListener(ResultListener listener) {
			this.listener = listener;
			return this;
		}

		public CloudCheckTeachersDialog create() {
			final CloudCheckTeachersDialog dialog = new CloudCheckTeachersDialog(context, R.style.Theme_Dialog, this);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}

	}

	public void setBuilder(Builder builder) {
		this.builder = builder;
	}

	/**
	 * 确认与拒绝的结果回调
	 */
	public interface ResultListener {
		/**
		 * @param confirmedTeachers	确认的教师
		 * @param rejectedTeachers	拒绝的教师
		 */
		public void onResult(List<UnCheckTeacher> confirmedTeachers, List<UnCheckTeacher> rejectedTeachers);
	}
	
	public class TeacherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return builder.teachers.size();
		}

		@Override
		public Object getItem(int position) {
			return builder.teachers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			UnCheckTeacher teacher = builder.teachers.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext())
						.inflate(
								R.layout.list_item_class_check_teachers,
								parent, false);
				holder.checkIcon = (CheckedImageView) view
						.findViewById(R.id.civ_check_icon);
				holder.msgView = (TextView) view
						.findViewById(R.id.tv_check_msg);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Set on every bind because rows are reused and the checked flag changes on each tap.
			holder.checkIcon.setChecked(teacher.isChecked());
			holder.msgView
					.setText(getContext()
							.getString(
									R.string.teacher_join_class_check_tips,
									teacher.getTeacher().mNickName,
									teacher.getClazz().mName));
			return view;
		}
		
	}

	class ViewHolder {
		CheckedImageView checkIcon;
		TextView msgView;
	}

}
