/*
 * Sets up the results screen: reads the homework and type from the intent, titles the page by
 * type, wires the back and show buttons, and on first creation adds the teacher or parent fragment
 * to the content area. The bottom bar and its button are published through static fields for the
 * fragment and cleared in onDestroy.
 */
package cn.teltaren.xxt.common.ui.achievements;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;

import hw.cn.teltaren.xxt.R;

/**
 * The results of a homework: with "type" 1 what the teacher showed (老师展示), with 2 what the
 * parents handed in (家长成果), for the homework in "bean". The bar at the bottom (showLayout, its
 * button showBtn) lets the user show a result too; the fragment shows it once there are results.
 */
public class HomeWorkAchievementsActivity extends XXTBaseFragmentActivity implements View.OnClickListener {

	public static View showLayout;
	public static TextView showBtn;
	private HomeworkBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_achievements_activity);
		bean = (HomeworkBean) getIntent().getSerializableExtra("bean");
		// Any type other than 1, such as 2, gives the parent view; a missing extra defaults to 1,
		// the teacher view.
		boolean teacher = getIntent().getIntExtra("type", 1) == 1;
		((TextView) findViewById(R.id.home_work_achievements_title)).setText(getString(
				teacher ? R.string.home_work_teacher_achievements : R.string.home_work_parent_achievements));
		findViewById(R.id.home_work_achievements_back).setOnClickListener(this);
		showLayout = findViewById(R.id.home_work_achievements_show_layout);
		showBtn = (TextView) findViewById(R.id.home_work_achievements_show_btn);
		showBtn.setOnClickListener(this);
		// On recreation the fragment manager restores the fragment by itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.home_work_achievements_content, teacher ? new HomeWorkTeacherAchievementsFragment(bean)
							: new HomeWorkParentAchievementsFragment(bean))
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Only showBtn opens the show screen with the same homework; every other click, which here
		// is the back button, closes the activity.
		if (v == showBtn) {
			startActivity(new Intent(this, HomeWorkShowActivity.class).putExtra("bean", bean));
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static fields drops this activity's views once it is destroyed, so nothing
		// reaches them afterwards.
		showLayout = null;
		showBtn = null;
	}
}
