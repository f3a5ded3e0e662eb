/*
 * Hosts class-album tabs inside an ActivityGroup. Each tab is a child activity whose window decor
 * view is put into linear_content. onCreate relies on a fixed order. getBundle sets classId, title
 * and type before initView uses them. initView finds the views that checkBackground and initLaunch
 * style and fill. initSlidingMenu creates menu before innitMenuListener reads it. getData asks
 * ClassAlbumRequestApi for the class, student and mine counts, and onGetResult writes them to the
 * tab labels. checkEmpty then swaps in the empty placeholder for the tab named by positionflag. A
 * right-side SlidingMenu is toggled by btn_more, and mHandler closes it shortly after one of its
 * entries is picked.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.activities.activitiesFragment;
import cn.teltaren.xxt.ui.allClzss.ClassFragment;
import cn.teltaren.xxt.ui.me.MyFragment;
import cn.teltaren.xxt.ui.menu.CommentMeActivity;
import cn.teltaren.xxt.ui.menu.PraisetMeActivity;
import cn.teltaren.xxt.ui.popup.ChoicePicPopup;
import cn.teltaren.xxt.ui.popup.PreviewPopup;
import cn.teltaren.xxt.ui.student.StudentFragment;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求接口 根据类型返回数据 渲染列表
 * 
 * 相册广场的容器
 * 
 */
public class FramgentActivity extends ActivityGroup implements
		View.OnClickListener, ChoicePicPopup.OnSelectPicClickCallBack, IApiCallBack {

	private Context context;
	private ImageView btn_back, btn_photo, btn_pot;
	private RelativeLayout btn_more;
	private RadioGroup radiogroup;
	private LinearLayout clzss_layout, student_layout, my_layout,
			activities_layout;
	private Bundle bundle;
	private String title;
	/**
	 * Static, so it keeps the last parsed value across instances. It is passed to the count
	 * request and to ChoicePicPopup, and it is copied into UIUtil.classid.
	 */
	public static Long classId;
	private static boolean isfirstenter = true;
	private TextView clzss_title, student_title, my_title, activities_title,
			clzss_number, student_number, my_number, activities_number;
	/**
	 * User type from the current role. Type 1 labels the second tab 学生. Types 2 and 3 label it
	 * 老师同学, and under GDXXT they also change the title to 相册.
	 */
	private int type;
	private View v1, v2, v3;
	private LinearLayout linear_content;

	/**
	 * Kept as the strings the server returns. All three start as "0", so a tab clicked before the
	 * first response shows the empty placeholder.
	 */
	private String classCount = "0";
	private String studentCount = "0";
	private String mineCount = "0";

	private LinearLayout fragment_empty;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_album_list_fragment);
		getBundle();
		initView();
		checkBackground(R.id.clzss_layout);
		initLaunch();
		initSlidingMenu();
		innitMenuListener();
		getData();
	}

	/**
	 * Needs the launching intent to carry extras, because bundle is dereferenced without a null
	 * check. "classId" must be a numeric string, since Long.parseLong throws on anything else.
	 * When the key is absent, the previous static value is kept.
	 */
	private void getBundle() {
		bundle = getIntent().getExtras();
		if (bundle.containsKey("classId"))
			classId = Long.parseLong(bundle.getString("classId"));
		LogUtil.showLog("classId", "classId:" + classId);
		UIUtil.classid = classId;
		title = bundle.getString("name");
		type = BaseApplication.getRole().getUserType();
		if (BaseApplication.getShareData().getConfigRead().getPkName()
				.equals(XXTPackageName.GDXXTPK))
			if (type == 2 || type == 3)
				title = "相册";
	}

	private void initView() {
		// Starts the menu toggle at 1, so the first btn_more click opens the menu.
		number = 1;
		context = this;

		TextView titleBar = (TextView) findViewById(R.id.title);
		titleBar.setText(title);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_more = (RelativeLayout) findViewById(R.id.btn_more);
		btn_pot = (ImageView) findViewById(R.id.btn_pot);
		radiogroup = (RadioGroup) findViewById(R.id.picture_radiogroup);
		clzss_layout = (LinearLayout) findViewById(R.id.clzss_layout);
		student_layout = (LinearLayout) findViewById(R.id.student_layout);
		my_layout = (LinearLayout) findViewById(R.id.my_layout);
		activities_layout = (LinearLayout) findViewById(R.id.activities_layout);

		clzss_title = (TextView) findViewById(R.id.clzss_title);
		student_title = (TextView) findViewById(R.id.student_title);
		my_title = (TextView) findViewById(R.id.my_title);
		activities_title = (TextView) findViewById(R.id.activities_title);
		clzss_number = (TextView) findViewById(R.id.clzss_number);
		student_number = (TextView) findViewById(R.id.student_number);
		my_number = (TextView) findViewById(R.id.my_number);
		activities_number = (TextView) findViewById(R.id.activities_number);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		linear_content = (LinearLayout) findViewById(R.id.content_linear);
		fragment_empty = (LinearLayout) findViewById(R.id.fragment_empty);

		btn_back.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		clzss_layout.setOnClickListener(this);
		student_layout.setOnClickListener(this);
		my_layout.setOnClickListener(this);
		activities_layout.setOnClickListener(this);

		if (type == 1) {
			TextView title = (TextView) findViewById(R.id.student_title);
			title.setText("学生");
		} else if (type == 2 || type == 3) {
			TextView title = (TextView) findViewById(R.id.student_title);
			title.setText("老师同学");
		}

		// Only the class, student and my tabs stay reachable. The activities tab is hidden here.
		student_layout.setVisibility(View.VISIBLE);
		activities_layout.setVisibility(View.GONE);

	}

	// 判断数据是否为空
	private void checkEmpty(int flag) {
		if (flag == 0) {
			if ("0".equals(classCount)) {
				fragment_empty.setVisibility(View.VISIBLE);
				linear_content.setVisibility(View.GONE);
			} else {
				fragment_empty.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
			}
		} else if (flag == 1) {
			if ("0".equals(studentCount)) {
				fragment_empty.setVisibility(View.VISIBLE);
				linear_content.setVisibility(View.GONE);
			} else {
				fragment_empty.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
			}
		} else if (flag == 2) {
			if ("0".equals(mineCount)) {
				fragment_empty.setVisibility(View.VISIBLE);
				linear_content.setVisibility(View.GONE);
			} else {
				fragment_empty.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Asynchronous; the reply comes back to onGetResult. It is called from onCreate, onResume and
	 * onPostResume, so a first start issues three requests and each later resume issues two.
	 */
	private void getData() {
		ClassAlbumRequestApi.getInstance().classAlbumInformation(this, classId,
				this);

	}

	/**
	 * The chosen tab gets its own drawable and white text. Every other tab gets the short drawable
	 * and keeps its fixed colour. The v1 to v3 separators are shown or hidden as a set for each
	 * tab, for example v1 hidden and v2 and v3 shown for the class tab. An id that matches none of
	 * the branches changes nothing.
	 */
	private void checkBackground(int i) {
		if (i == R.id.clzss_layout) {
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_class);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_short);

			clzss_title.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_number.setTextColor(Color.parseColor("#FFFFFF"));
			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
			activities_title.setTextColor(Color.parseColor("#FE9B7E"));
			activities_number.setTextColor(Color.parseColor("#FE9B7E"));
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.VISIBLE);

		} else if (i == R.id.student_layout) {
			student_layout.setBackgroundResource(R.drawable.tabswitcher_student);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_title.setTextColor(Color.parseColor("#FFFFFF"));
			student_number.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
			activities_title.setTextColor(Color.parseColor("#FE9B7E"));
			activities_number.setTextColor(Color.parseColor("#FE9B7E"));
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.VISIBLE);

		} else if (i == R.id.my_layout) {
			my_layout.setBackgroundResource(R.drawable.tabswitcher_my);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_title.setTextColor(Color.parseColor("#FFFFFF"));
			my_number.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));
			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));
			activities_title.setTextColor(Color.parseColor("#FE9B7E"));
			activities_number.setTextColor(Color.parseColor("#FE9B7E"));
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);

		} else if (i == R.id.activities_layout) {
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_activities);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_title.setTextColor(Color.parseColor("#FFFFFF"));
			activities_number.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));
			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));
			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.GONE);

		}
	}

	@SuppressWarnings("deprecation")
	private void initLaunch() {
		Intent popupIntent = new Intent(this, ClassFragment.class);
		positionflag = 0;
		Window popupWindow = getLocalActivityManager().startActivity(
				"ClassFragment", popupIntent);
		View popupWindowView = popupWindow.getDecorView();
		popupWindowView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linear_content.addView(popupWindowView);
	}

	/**
	 * Swipe gestures are switched off, so only btn_more and mHandler open or close the menu. The
	 * menu width is 70% of the display width. For example, 1080 px gives 756 px.
	 */
	private void initSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.menu_shadow_width);
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setSlidingEnabled(false);
		menu.setMenu(R.layout.menu_activity);
		@SuppressWarnings("deprecation")
		long width = ((WindowManager) getSystemService("window"))
				.getDefaultDisplay().getWidth();
		menu.setBehindWidth((int) (0.7 * width));

	}

	/**
	 * Depends on initSlidingMenu having created menu and set its layout first.
	 */
	private void innitMenuListener() {
		menu.getMenu().findViewById(R.id.menu_more_class_photo)
				.setOnClickListener(this);
		menu.getMenu().findViewById(R.id.menu_comment_me)
				.setOnClickListener(this);
		menu.getMenu().findViewById(R.id.menu_praise_me)
				.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (view.getId() == R.id.btn_photo) {
			if (XXTPackageName.GDXXTPK.equals(getPackageName())) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to4(this,
						BaseApplication.getRole())) {
					return;
				}
			}
			Intent intent = new Intent(this, ChoicePicPopup.class);
			intent.putExtra("classId", classId);
			startActivity(intent);
		} else if (view.getId() == R.id.btn_more) {
			if (number % 2 == 1) {
				menu.showMenu();
			} else {
				menu.showContent();
			}
			number++;
		} else if (view.getId() == R.id.clzss_layout) {
			positionflag = 0;
			launchActivity("ClassFragment", ClassFragment.class);
			checkBackground(R.id.clzss_layout);
			checkEmpty(0);
		} else if (view.getId() == R.id.student_layout) {
			positionflag = 1;
			launchActivity("TeacherFragment", StudentFragment.class);
			checkBackground(R.id.student_layout);
			checkEmpty(1);
		} else if (view.getId() == R.id.my_layout) {
			positionflag = 2;
			launchActivity("MyFragment", MyFragment.class);
			checkBackground(R.id.my_layout);
			checkEmpty(2);
		} else if (view.getId() == R.id.activities_layout) {
			positionflag = 3;
			launchActivity("activitiesActivity", activitiesFragment.class);
			checkBackground(R.id.activities_layout);
			checkEmpty(3);
		} else if (view.getId() == R.id.menu_more_class_photo) {
			mHandler.sendEmptyMessage(1);
			ClassAlbumIntentUtil.gotoPhotoActivity(context);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (view.getId() == R.id.menu_comment_me) {// 展示评论
			mHandler.sendEmptyMessage(1);
			ClassAlbumIntentUtil.startActivity(this, CommentMeActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (view.getId() == R.id.menu_praise_me) {
			mHandler.sendEmptyMessage(1);
			ClassAlbumIntentUtil.startActivity(this, PraisetMeActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@SuppressWarnings("deprecation")
	private void launchActivity(String id, Class<?> activityClass) {
		linear_content.removeAllViews();
		Intent popupIntent = new Intent(this, activityClass);
		Window popupWindow = getLocalActivityManager().startActivity(id,
				popupIntent);
		View popupWindowView = popupWindow.getDecorView();
		popupWindowView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linear_content.addView(popupWindowView);
	}

	@Override
	public void onSelectPicClickListener(View view) {
		if (view.getId() == R.id.capture) {
			Intent intent = new Intent(this, PreviewPopup.class);
			intent.putExtra("openMethod", "camera");
			startActivityForResult(intent, OPEN_CAMERA);

		} else if (view.getId() == R.id.pick) {
			Intent intent = new Intent(this, PreviewPopup.class);
			intent.putExtra("openMethod", "album");
			startActivityForResult(intent, OPEN_ALBUM);
		}
	}

	private static final byte OPEN_ALBUM = 3;
	private static final byte OPEN_CAMERA = 4;
	/**
	 * Static index of the shown tab: 0 class, 1 student, 2 mine, 3 activities. It is -1 until
	 * initLaunch runs. onGetResult passes it to checkEmpty.
	 */
	private static int positionflag = -1;

	private SlidingMenu menu;
	/**
	 * The click counter whose parity decides whether btn_more opens or closes the menu.
	 */
	private int number;

	// 延迟收起侧边菜单
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					menu.showContent();
				}
			}, 500);
		}

	};

	@Override
	protected void onPostResume() {
		super.onPostResume();
		LogUtil.showLog("[app]", "这里加载数据，确保最新");
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public void onGetResult(String tag, String message, JSONObject jsonObject,
			int cmd) {
		try {
			if (jsonObject == null || jsonObject.getInt("cmd") == -1) {
				UIUtil.showToast(context, "无法响应您请求的服务!");
				return;
			}

			if (cmd == 0) {
				classCount = jsonObject.getString("classCount");
				studentCount = jsonObject.getString("studentCount");
				mineCount = jsonObject.getString("mineCount");

				clzss_number.setText(classCount);
				student_number.setText(studentCount);
				my_number.setText(mineCount);

				// Rechecks the tab that is currently shown after loading.
				checkEmpty(positionflag);
			} else {
				UIUtil.showToast(context, "请求失败!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
