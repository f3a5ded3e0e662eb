/*
 * Shows one class's album page with three tab layouts (class, student, my) that swap three album
 * fragments inside one container. onCreate reads the class id and name from the intent extras,
 * then builds the views and fragments; getBundle must run before initView because the title text
 * comes from it. The parsed class id is kept in a static field and also copied into the static
 * UIUtil.classid. A tab click calls checkBackground to restyle all three tabs and
 * getFragmentChange to replace the container's content, while the photo button opens
 * ChoicePicPopup with the class id.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.fragment.AlbumAllPhotosFragment;
import cn.teltaren.xxt.fragment.AlbumMyPhotosFragment;
import cn.teltaren.xxt.fragment.AlbumTeacherStudentFragment;


import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级首页---二级页面(老师端)
 */
public class AlbumClassCenterActivity extends XXTBaseFragmentActivity implements View.OnClickListener,IApiCallBack {
	/** 返回 **/
	private ImageView btn_back;
	/** title **/
	private TextView textTitle;
	private Bundle bundle;
	/** 班级名**/
	private String title;
	/** 班级id*/
	public static Long classId;
	/** all_space*/
	private LinearLayout all_space;
	/** 班级内容的Fragment**/
	private AlbumAllPhotosFragment albumAllPhotosHomeFragment;
	/** 学生内容的Fragment**/
	private AlbumTeacherStudentFragment albumTeacherStudentFragment;
	/** 我的内容的Fragment**/
	private AlbumMyPhotosFragment albumMyPhotosFragment;
	private Context mContext; 
	/** 存放 Fragment的容器id**/
	private int fragmentContentId;
	/** radiogroup**/
	private RadioGroup radiogroup;
	/** clzss_layout  班级相册layout**/
	private LinearLayout clzss_layout;
	/** student_layout  学生相册layout**/
	private LinearLayout student_layout;
	/** my_layout  个人相册layout**/
	private LinearLayout my_layout;
	
	private ImageView teacher_img_photo;
	private int  type;
	private TextView clzss_title,student_title,my_title;
	private TextView clzss_number,student_number,my_number;
	private String classCount,studentCount,mineCount;
	private int currentTab;
	/** 存放 Fragment的列表**/
	private List<Fragment> fragmentList;
	/**  FragmentManager **/
	private FragmentManager fm;
	/** FragmentTransaction **/
	private FragmentTransaction  fragmentTransaction;
	/** 定义默认值为0 **/
	{
		classCount="0";
		studentCount="0";
		mineCount="0";
		currentTab=0;
		fragmentList=new ArrayList<Fragment>();
		fm=null;
		fragmentTransaction=null;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_parent_center_layout);
		mContext=this;
		getBundle();
		initView();
		
	}

	/** 拿id值 **/
	public void getBundle() {
		bundle = this.getIntent().getExtras();
		// The extra arrives as a decimal string, e.g. "12" becomes 12L; a non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		if (bundle.containsKey("classId")) {
			classId = Long.parseLong(bundle.getString("classId"));
		}
		UIUtil.classid = classId;
		title = bundle.getString("name");
		// The user type comes from the application-wide role, not from the intent.
		type=BaseApplication.getRole().getUserType();
	}
 
	/** 初始化View**/
	private void initView() {
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		textTitle = (TextView) this.findViewById(R.id.title);
		textTitle.setText(title);
		all_space=(LinearLayout) this.findViewById(R.id.all_space);
		radiogroup=(RadioGroup)this.findViewById(R.id.picture_radiogroup);
		clzss_layout=(LinearLayout) this.findViewById(R.id.clzss_layout);
		student_layout=(LinearLayout) this.findViewById(R.id.student_layout);
		my_layout=(LinearLayout) this.findViewById(R.id.my_layout);
		clzss_title=(TextView) this.findViewById(R.id.clzss_title);
		student_title=(TextView) this.findViewById(R.id.student_title);
		my_title=(TextView) this.findViewById(R.id.my_title);
		clzss_number=(TextView) this.findViewById(R.id.clzss_number);
		student_number=(TextView) this.findViewById(R.id.student_number);
		my_number=(TextView) this.findViewById(R.id.my_number);
		// Styles the class tab as selected by default; initFragments may restyle it when a
		// different fragment was restored.
		checkBackground(R.id.clzss_layout);
		clzss_layout.setOnClickListener(this);
		student_layout.setOnClickListener(this);
		my_layout.setOnClickListener(this);
		teacher_img_photo=(ImageView) this.findViewById(R.id.teacher_img_photo);
		teacher_img_photo.setOnClickListener(this);
		initFragments();
	}
	private void initFragments() {
		fragmentContentId=R.id.album_all_content;
		
		fm = getSupportFragmentManager();
		albumAllPhotosHomeFragment = new AlbumAllPhotosFragment();
		albumTeacherStudentFragment=new AlbumTeacherStudentFragment();
		albumMyPhotosFragment=new AlbumMyPhotosFragment();
		fragmentTransaction = fm.beginTransaction();
		
		fragmentList.add(albumAllPhotosHomeFragment);
		fragmentList.add(albumTeacherStudentFragment);
		fragmentList.add(albumMyPhotosFragment);
		// After a restore, the FragmentManager has already put the previously shown fragment back
		// into the container, so a new one is added only when the container is empty; otherwise
		// the tab styling is matched to the restored fragment's type, and later tab clicks replace
		// it with the newly created instances.
		Fragment restored = fm.findFragmentById(fragmentContentId);
		if (restored == null) {
			fragmentTransaction.add(fragmentContentId, albumAllPhotosHomeFragment);
			fragmentTransaction.commit();
		} else if (restored instanceof AlbumTeacherStudentFragment) {
			checkBackground(R.id.student_layout);
		} else if (restored instanceof AlbumMyPhotosFragment) {
			checkBackground(R.id.my_layout);
		}
		LogUtil.showLog("[app]","已经切换到第一个fragment了");
		
	}
	/**
	 * 设置整个layout的的点击样式
	 */
	private void checkBackground( int id){
		// The chosen tab gets its own drawable and white text, and the other two get the short
		// drawable and their fixed colours; an id matching none of the three layouts changes
		// nothing.
		if(id==R.id.clzss_layout){
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_class);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			clzss_title.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_number.setTextColor(Color.parseColor("#FFFFFF"));
			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
		}else if(id==R.id.student_layout){
			student_layout.setBackgroundResource(R.drawable.tabswitcher_student);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_title.setTextColor(Color.parseColor("#FFFFFF"));
			student_number.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
		}else if(id==R.id.my_layout){
			my_layout.setBackgroundResource(R.drawable.tabswitcher_my);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_title.setTextColor(Color.parseColor("#FFFFFF"));
			my_number.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));
			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));
		}
		
	}
	
	/**
	 * 
	 * @param fragment
	 *            点击不同的TabButton时,切换Fragment的方法.
	 */
	private void getFragmentChange(Fragment fragment) {
		// A transaction can be committed only once, so each switch begins a new one; replace
		// removes whatever fragment the container currently holds.
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(fragmentContentId, fragment);
		// Unlike commit, this does not throw when called after the activity state was saved, but
		// that switch may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		Intent intent;		
		int id = v.getId();
		// The static classId is sent as the extra, so the popup gets the id parsed in getBundle or
		// one kept from an earlier launch.
		if (id == R.id.teacher_img_photo) {
				intent = new Intent(AlbumClassCenterActivity.this, ChoicePicPopup.class);
				intent.putExtra("classId", classId);
				startActivity(intent);
		} else if (id == R.id.btn_back) {
				 finish();
		} else if (id == R.id.student_layout) {
				checkBackground(R.id.student_layout);
                getFragmentChange(albumTeacherStudentFragment);
		} else if (id == R.id.clzss_layout) {
				checkBackground(R.id.clzss_layout);
                getFragmentChange(albumAllPhotosHomeFragment);
		} else if (id == R.id.my_layout) {
				checkBackground(R.id.my_layout);
                getFragmentChange(albumMyPhotosFragment);
		}
	}

	@Override
	public void onGetResult(String requestUrl, String responseMsg,
			JSONObject response, int currentTab) throws JSONException {
		
	}

}
