/*
 * Fujian home screen that creates two new fragments, information and video, and passes them to
 * FragmentTabAdapter together with the content container id and the radio group. The activity also
 * adds itself to the shared XXTBaseActivity.sAllActivitys list once its views are set up.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioGroup;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.ui.fragment.EducationInfoFragment;
import cn.teltaren.xxt.ui.fragment.EducationVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 福建首页
 */
public class HomeFuJianActivity extends FragmentActivity {

	/**
	 * Static reference to the latest created instance, set in onCreate.
	 */
	public static Activity instance = null;

	/**
	 * The order is position 0 EducationInfoFragment, then 1 EducationVideoFragment, and is handed
	 * to the adapter as is.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();// fragment容器

	FragmentManager fm = null;
	FragmentTransaction fragmentTransaction = null;
	FragmentTabAdapter adapter = null;

	
	RadioGroup radiogroup = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_fujian_activity);
		instance = this;

		initView();
		
		// Every creation of this activity adds another entry to the shared static list.
		XXTBaseActivity.sAllActivitys.add(this);
	}

	private void initView() {
		 radiogroup = (RadioGroup) findViewById(R.id.circle_square_radiogroup);

		// 获取fragment资源
		fragments.add(new EducationInfoFragment());// 教育资讯
		fragments.add(new EducationVideoFragment());// 教育视频
		 // The adapter is kept in a field and receives the fragment list, the container id
		 // home_ll_content and the radio group.
		 adapter = new FragmentTabAdapter(this, fragments,
				R.id.home_ll_content, radiogroup);
	}

}
