package cn.teltaren.gdxxt.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ConstantSet;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价 选择班级
 *
 */
public class CommentChooseClassActivity extends XXTBaseActivity implements View.OnClickListener{
	private ListView classListView;
	private ImageView backButton;
	private TextView titleView;
	private ArrayList<ContactsGroups> classes;
	private ClassAdapter adapter;
	private void loadClasses(){
		try {
			classes.clear();
			List<ContactsGroups> list = ContactsDBHelper.getInstance(this).queryAllClasses();
			if(list!=null){
				classes.addAll(list);
				adapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	private void init(){
		backButton = (ImageView) findViewById(R.id.comment_iv_back);
		titleView = (TextView) findViewById(R.id.comment_title_name);
		classListView = (ListView) findViewById(R.id.comment_class_list);
		backButton.setOnClickListener(this);
		classes = new ArrayList<>();
		adapter = new ClassAdapter(this, classes);
		classListView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		if(view==backButton){
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_class);
		ConstantSet.CommentActivity.add(this);
		initData();
		init();
		loadClasses();
	}
	
	private void initData(){
		
	}
	
	
	
	class ClassAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<ContactsGroups> classes;
		
		
		
		public ClassAdapter(Context context, ArrayList<ContactsGroups> classes) {
			super();
			this.context = context;
			this.classes = classes;
		}

		@Override
		public int getCount() {
			return this.classes.size();
		}

		@Override
		public Object getItem(int arg0) {
			return classes.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup arg2) {
			ClassViewHolder viewHolder = null;
			if(contentView==null){
				contentView = LayoutInflater.from(context).inflate(R.layout.item_comment_class, null);
				viewHolder = new ClassViewHolder(contentView);
				contentView.setTag(viewHolder);
			}else{
				viewHolder = (ClassViewHolder) contentView.getTag();
			}
			viewHolder.nameView.setText(classes.get(position).getName());
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CommentChooseStudentActivity.class);
					intent.putExtra("CLASS_ID", ""+classes.get(position).getId());
					startActivity(intent);					
				}
			});
			return contentView;
		}
		
		class ClassViewHolder{
			TextView nameView;
			RelativeLayout layout;
			
			public ClassViewHolder(View view){
				nameView = (TextView) view.findViewById(R.id.comment_class_name);
				layout = (RelativeLayout) view.findViewById(R.id.comment_class_layout);
			}
		}
		
	}
	

}
