/*
 * Shows the classes a posted item is visible to: onCreate pulls a serialized CampusNews from the
 * launching intent's extras, takes its target-class list, then finds the views, wires the back
 * button and fills the list and the title count. initView must run before initEvent and initData,
 * because both use the view fields it assigns.
 */
package cn.teltaren.xxt.ui.dynamic.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.ShowCircleClassesAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class ShowVisibleClassesActivity extends XXTBaseActivity {
	private ImageView back;
	private TextView title;
	private ListView classesLv;

	/**数据源*/
	private List<ClassItem> classList;
	private CampusNews campusNews;
	private ShowCircleClassesAdapter adapter;
	
	/**
	 * 初始化data
	 */
	private void initData() {
		// A missing target-class list becomes an empty one, so the title shows a count of 0 and
		// the adapter still receives a list.
		if (classList == null) {
			classList = new ArrayList<ClassItem>();
		}
		title.setText("该动态可见班级(" + classList.size() + ")");
		adapter = new ShowCircleClassesAdapter(this, classList);
		classesLv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 点击事件
	 */
	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.titile_tv);
		classesLv = (ListView) findViewById(R.id.lv_classes);

	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_show_classes_activity);

		Bundle bd = getIntent().getExtras();
		// The launching intent is expected to carry the CampusNews under the key "bean".
		campusNews = (CampusNews) bd.getSerializable("bean");
		classList = campusNews.getTargetClasses();

		initView();
		initEvent();
		initData();
	}

}
