/*
 * Hosts two tab pages in one container: both fragments are added once and then switched by showing
 * one and hiding the other, not by replacing them. onCreate builds the layout and adds the
 * fragments, the first onResume shows page 0, and the radio group's listener turns the checked
 * button into a list index for setCurrentPage. currShowFragment records the shown index, so the
 * back key is first offered to the first page before the activity closes. Statistics recording
 * starts on every resume and stops on destroy.
 */
package cn.teltaren.xxt.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习资源<br>
 *
 */
public class StudyResourceActivity extends XXTBaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * 粹学省港-切换-特色资源
	 */
	private RadioGroup tabGg;
	/**
	 * 碎片列表
	 */
	private List<Fragment> fragments=new ArrayList<Fragment>();
	/**
	 * Set in onCreate before initView runs, and used by setCurrentPage for every page switch.
	 */
	private FragmentManager fManager;
	/**
	 * 是第一次加载
	 */
	private boolean isFirstLoad=true;
	
	
	
	/**
	 * 初始化布局视图<br>
	 *
	 */
	private void initView(){
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		//粹学省港
		EliteSchoolFragment eliteSchoolFragment=new EliteSchoolFragment();
		// The order of adds defines the page index used by setCurrentPage: this fragment is 0 and
		// the next one is 1.
		fragments.add(eliteSchoolFragment);
		transaction.add(R.id.main_container, eliteSchoolFragment);
		
		//特色资源
		FeatureFragment featureFragment=new FeatureFragment();
		fragments.add(featureFragment);
		transaction.add(R.id.main_container, featureFragment);
		// Hidden at once, so only the first page can be visible before onResume selects it.
		transaction.hide(featureFragment);
		
		transaction.commit();
		tabGg=(RadioGroup) findViewById(R.id.rg_tab);
		tabGg.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Stays -1 until the first setCurrentPage; onBackPressed treats a negative or out-of-range
	 * index as no page shown.
	 */
	private int currShowFragment = -1;
	/**
	 * 设置选择显示页<br>
	 * @param checkid
	 */
	private void setCurrentPage(int checkid){
		// One transaction shows the fragment whose list index equals checkid, calls its onShow,
		// and hides all the others; an index outside 0..size-1 hides every page.
		FragmentTransaction transaction=fManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment=fragments.get(i);
			if(checkid==i){
				currShowFragment = i;
				transaction.show(fragment);
				//粹学省港和特色资源的onShow()
				if(fragment instanceof EliteSchoolFragment){
					((EliteSchoolFragment)fragment).onShow();
				}else if(fragment instanceof FeatureFragment){
					((FeatureFragment)fragment).onShow();
				}
			}else{
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}
	/**
	 * 返回<br>
	 * @param v
	 */
	public void back(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		if(currShowFragment >= 0 && fragments.size() > currShowFragment){
			Fragment fragment = fragments.get(currShowFragment);
			if(fragment instanceof EliteSchoolFragment){
				// The activity closes only when back() returns false, meaning the page did not
				// consume the key.
				if(!((EliteSchoolFragment) fragment).back()){
					super.onBackPressed();
				}
			}else{
				super.onBackPressed();
			}
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//系统版本大于4.0,设置硬件加速
        if (Build.VERSION.SDK_INT > 15
        		&& !this.getComponentName().getClassName().equals("com.ryg.dynamicload.DLProxyActivity")) {	//插件加载本类时，不设置硬件加速
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,   
        			android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);   
		 } 
        fManager=getSupportFragmentManager();
		setContentView(R.layout.activity_study_resource);
		initView();
	}
	
	/**
	 * The body is empty and does not call super, so this activity writes nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	@Override
	protected void onDestroy() {
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.StudyResource);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.StudyResource);
		// The flag stops later resumes from resetting the page the user chose.
		if(isFirstLoad){
			isFirstLoad=false;
			//默认选择粹学省港
			setCurrentPage(0);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_elite_school selects index 1.
		if(checkedId==R.id.rb_elite_school){
			setCurrentPage(0);
		}
		else{
			setCurrentPage(1);
		}
	}
}
