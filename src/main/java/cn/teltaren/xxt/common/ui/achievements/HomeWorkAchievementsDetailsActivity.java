/*
 * Reads the result list from the intent, hands its items to a HomeworkViewPagerAdapter along with
 * a handler, and jumps to the requested page.
 */
package cn.teltaren.xxt.common.ui.achievements;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import cn.teltaren.xxt.common.adapter.HomeworkViewPagerAdapter;
import cn.teltaren.xxt.common.bean.AchievementsListResponse;

import hw.cn.teltaren.xxt.R;

/**
 * The homework results full screen, one picture a page, starting at the tapped "position" of the
 * "response" list; a tap on the picture closes it.
 */
public class HomeWorkAchievementsDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_achievements_details_activity);
		AchievementsListResponse response = (AchievementsListResponse) getIntent().getSerializableExtra("response");
		ViewPager pager = (ViewPager) findViewById(R.id.home_work_achievements_details_pager);
		// The handler ends the activity when the adapter sends message 1; every other message code
		// is ignored.
		pager.setAdapter(new HomeworkViewPagerAdapter(this, response.getItems(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					finish();
				}
			}
		}));
		// Set after the adapter, so the pages already exist; a missing position opens the first
		// picture.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
