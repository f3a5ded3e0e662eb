/*
 * Lists the homework_feedback_requires strings. Tapping one returns that option's number and
 * closes the screen; the back button closes it without a result.
 */
package cn.teltaren.xxt.teacher.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

/**
 * What parents must do with a homework (家长反馈); hands back "require": 1 sign and report the
 * completion, 2 hand in results, 3 both, 4 nothing, 5 answer by voice.
 */
public class SelectFeedbackActivity extends XXTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_select_feedback_activity);
		ListView list = (ListView) findViewById(R.id.homework_feedback_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.homework_feedback_requires)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code is the row position plus one: the first row returns 1 and the fifth
				// returns 5, so the array's order must follow the code meanings.
				setResult(RESULT_OK, new Intent().putExtra("require", position + 1));
				finish();
			}
		});
		findViewById(R.id.homework_feedback_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set, so the caller sees RESULT_CANCELED.
				finish();
			}
		});
	}
}
