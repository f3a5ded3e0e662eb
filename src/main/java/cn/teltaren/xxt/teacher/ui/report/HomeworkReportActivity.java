/*
 * Shows a teacher's report on one homework as tabs, where a radio group switches among three
 * fragments that each get the bean from the "bean" extra. onCreate must read the bean before
 * initView, which builds the fragments and uses the bean's require value to hide tab buttons.
 * initListener has to come after initView because back is assigned there.
 */
package cn.teltaren.xxt.teacher.ui.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.teacher.ui.report.fragment_gz.HomeworkFinishFragment;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkParentAchievementsFragment;
import cn.teltaren.xxt.teacher.ui.report.fragment_gz.HomeworkFinishTimeFragment;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;

import hw.cn.teltaren.xxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeworkReportActivity extends XXTBaseFragmentActivity implements View.OnClickListener{
	
	private ImageView back;
	private HomeworkBean bean;
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	private void initListener(){
		back.setOnClickListener(this);
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.btn_back);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		((TextView)findViewById(R.id.tv_time)).setText("报告统计截止:"+sdf.format(new Date()));

		fragments.add(new HomeworkFinishFragment(bean));
		fragments.add(new HomeworkFinishTimeFragment(bean));
		fragments.add(new HomeWorkParentAchievementsFragment(bean));
		// sign tab for require 1 or 3, result tab for require 2 or 3
		if(bean.getRequire() != 1 && bean.getRequire() != 3){
			findViewById(R.id.homework_sign_rb).setVisibility(View.GONE);
		}else{
			findViewById(R.id.homework_sign_rb).setVisibility(View.VISIBLE);
		}
		if(bean.getRequire() != 2 && bean.getRequire() != 3){
			findViewById(R.id.homework_result_rb).setVisibility(View.GONE);
		}else{
			findViewById(R.id.homework_result_rb).setVisibility(View.VISIBLE);
		}
		// Hands the fragment list, the content container id and the radio group to
		// FragmentTabAdapter; the adapter instance is not kept in a field.
		new FragmentTabAdapter(this, fragments, R.id.homeword_content_fl , (RadioGroup) findViewById(R.id.homework_report_radiogroup));
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			this.finish();
			// Applies the slide-right transition as the screen closes.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_report_main_activity);
		bean=(HomeworkBean) this.getIntent().getSerializableExtra("bean");
		initView();
		initListener();
	}

}
