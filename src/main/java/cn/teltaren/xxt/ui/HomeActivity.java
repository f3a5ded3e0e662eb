/*
 * Home screen that keeps seven fragments from its layout in a list and shows one at a time, chosen
 * by the checked radio button. Tapping the user icon sends a broadcast instead of opening a screen
 * directly. onCreate runs initView before initListener, because the listener is attached to a view
 * that initView looks up. The static instance and static RadioButton fields make this activity and
 * its tabs reachable from other classes.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页面
 */
public class HomeActivity extends FragmentActivity {

	private Context mContext;
	private ImageView user;
	
	/**
	 * The list order is fixed by the add calls: 0 index, 1 hot topic, 2 teach resource, 3
	 * education info, 4 teach guide, 5 school portal, 6 hot apps. The radio listener uses these
	 * positions.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();//fragment容器
	private RadioGroup rg = null;//radiogroup
	
	FragmentManager fm = null;
	/**
	 * Replaced by a new transaction on every tab change, because a committed transaction cannot be
	 * committed again.
	 */
	FragmentTransaction fragmentTransaction = null;
	
	/**
	 * Points at the most recently created HomeActivity and is set in onCreate.
	 */
	public static Activity instance = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity);
		instance = this;
		// Must run before initListener, since initListener uses the user field assigned here.
		initView();
		initListener();
		init();
		
	}

	private void init() {
		
	}
	
	private void initListener() {
		user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// Other components receive this action through a broadcast receiver. Nothing is
				// started from here directly.
				mIntent.setAction("cn.teltaren.module.controller.home.user");
				sendBroadcast(mIntent);
			}
		});
		
	}


	private void initView() {
		mContext = this;
		user = (ImageView) this.findViewById(R.id.home_activity_head_user);
		rg = (RadioGroup) findViewById(R.id.rg_select);
		hotTopic = (RadioButton) findViewById(R.id.rb_hot_topic);
		teachResource = (RadioButton) findViewById(R.id.rb_teach_resource);
		educationInfo = (RadioButton) findViewById(R.id.rb_education_info);
		homeTeachGuid = (RadioButton) findViewById(R.id.rb_teach_guid);
		schoolPort = (RadioButton) findViewById(R.id.rb_school_portal);
		hotApp = (RadioButton) findViewById(R.id.rb_hot_apps);
		
		//获取fragment资源
		fm = this.getSupportFragmentManager();
		// The first transaction hides every fragment and then shows position 0, so the index page
		// is visible at start.
		fragmentTransaction = fm.beginTransaction();
		fragments.add(fm.findFragmentById(R.id.fg_index));
		fragments.add(fm.findFragmentById(R.id.fg_hot_topic));
		fragments.add(fm.findFragmentById(R.id.fg_teach_resource));
		fragments.add(fm.findFragmentById(R.id.fg_education_info));
		fragments.add(fm.findFragmentById(R.id.fg_home_teach_guid));
		fragments.add(fm.findFragmentById(R.id.fg_school_portal));
		fragments.add(fm.findFragmentById(R.id.fg_hot_apps));
		
		for(Fragment fragment : fragments){
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.show(fragments.get(0)).commit();
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				 // Each change hides all seven fragments in the new transaction before showing
				 // one, so exactly one fragment is visible after the commit.
				 fragmentTransaction = fm.beginTransaction();
				 for(Fragment fragment : fragments){
					 fragmentTransaction.hide(fragment);
					}
				
				 // Radio ids map to list positions, not to their order in the layout. For example,
				 // rb_education_info shows position 3 and rb_teach_guid shows 4. An unmatched id
				 // never commits, so the hides are never applied and the screen stays as it was.
				 if(checkedId==R.id.rb_index){
					 fragmentTransaction.show(fragments.get(0)).commit();
				 }else if(checkedId==R.id.rb_hot_topic){
					 fragmentTransaction.show(fragments.get(1)).commit();
				 }else if(checkedId==R.id.rb_teach_resource){
					 fragmentTransaction.show(fragments.get(2)).commit();
				 }else if(checkedId==R.id.rb_teach_guid){
					 fragmentTransaction.show(fragments.get(4)).commit();
				 }else if(checkedId==R.id.rb_school_portal){
					 fragmentTransaction.show(fragments.get(5)).commit();
				 }else if(checkedId==R.id.rb_hot_apps){
					 fragmentTransaction.show(fragments.get(6)).commit(); 
				 }else if(checkedId==R.id.rb_education_info){
					 fragmentTransaction.show(fragments.get(3)).commit(); 
				 }
			}
		});
		
	}
	/**
	 * Static tab buttons assigned in initView. Each newly created HomeActivity overwrites them
	 * with its own views.
	 */
	public static RadioButton hotTopic;
	public static RadioButton teachResource;
	public static RadioButton educationInfo;
	public static RadioButton homeTeachGuid;
	public static RadioButton schoolPort;
	public static RadioButton hotApp;
}
