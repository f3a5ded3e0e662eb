/*
 * Shows a homework list model passed in the intent: the student's name, the total and finished
 * counts followed by "份", and a list built by PersonHomeWorkAdapter from the model's homework
 * list. Only the back button has a handler.
 */
package cn.teltaren.xxt.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.xxt.parent.adapter.PersonHomeWorkAdapter;
import cn.teltaren.xxt.parent.model.HomeWorkListModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 作业完成详情 (from the parent's online-performance page): the child's homework of the period
 * passed as "homeWorkListModel", the totals and one row a subject.
 */
public class PersonHomeWorkActivity extends XXTBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_home_work);
		findViewById(R.id.btn_back).setOnClickListener(this);
		HomeWorkListModel model = (HomeWorkListModel) getIntent().getSerializableExtra("homeWorkListModel");
		// With no model the layout's default texts and an empty list stay on screen, and no error
		// is raised.
		if (model != null) {
			((TextView) findViewById(R.id.tv_student_name)).setText(model.getStudentName());
			((TextView) findViewById(R.id.tv_sum_homework)).setText(model.getSumHomework() + "份");
			((TextView) findViewById(R.id.tv_finish_homework)).setText(model.getFinishHomework() + "份");
			((ListView) findViewById(R.id.listview)).setAdapter(new PersonHomeWorkAdapter(this, model.getHomeworkList()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
