package cn.teltaren.gdxxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.SettingSlidingMenuAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.classmsg.ui.ClassQrCodeActivity;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.guangdong.wxapi.ShareToWX;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.ParentDetailsActivity;
import cn.teltaren.xxt.ui.TeacherDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.questionnaire.QuestionnaireListActivity;
import cn.teltaren.xxt.ui.setting.GDSettingSelectRoleActivity;
import cn.teltaren.xxt.ui.setting.SettingDetailActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivityGD;
import cn.teltaren.xxt.ui.setting.business.BusinessTeacherActivity;
import cn.teltaren.xxt.ui.zxing.CaptureActivity;
import cn.teltaren.xxt.util.StringReplace;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import de.greenrobot.event.EventBus;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 * 
 */
public class MeActivity extends XXTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CircleImageView portraitView = null; // 头像
	private ListView listView = null;
	private TextView userNameView = null;// 姓名
	private TextView userRoleView = null;// 身份描述（我是老师）
	private View scanButton = null; // 去扫一扫
	private View qrCodeButton = null;// 我的二维码
	private Role role = null;
	private ImageLoader imageLoader = RequestManager.getImageLoader();
	private List<Map<String, String>> menuItems;
	private SettingSlidingMenuAdapter menuAdapter;
	private Context context;
	private MsgDBHelper msgDBHelper = null;
	private List<SendGroupsMsgBean> msgList = new ArrayList<SendGroupsMsgBean>();
	private int unreadCount = 0;
	private int permissionFlag;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				upNewmsg();
			}
			super.handleMessage(msg);
		}

	};

	private void buildMenu() {
		menuItems = new ArrayList<Map<String, String>>();
		// 成长币商城
		if (role != null && role.getUserType() != 3) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", "成长值商城");
			item.put("type", "1");
			item.put("imageUrl", R.drawable.lty_menu_growcoin + "");
			menuItems.add(item);
		}
		// 我的成长树
		if (role != null && role.getUserType() == 2) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", "成长树");
			item.put("type", "2");
			item.put("imageUrl", R.drawable.lty_menu_growtree + "");
			menuItems.add(item);
		}

		// 业务协办
		Map<String, String> item = new HashMap<String, String>();
		if (role != null && role.getUserId() != 112) {
			if (role.getUserType() == 1) {
				item.put("name", "业务协办");
			} else {
				item.put("name", "业务开通");
			}
			item.put("type", "3");
			item.put("imageUrl", R.drawable.lty_menu_business + "");
			menuItems.add(item);
		}

		// 切换角色
		item = new HashMap<String, String>();
		item.put("name", "切换角色");
		item.put("type", "4");
		item.put("imageUrl", R.drawable.lty_menu_change_role + "");
		menuItems.add(item);
		// 问题反馈
		item = new HashMap<String, String>();
		item.put("name", "问题反馈");
		item.put("type", "5");
		item.put("imageUrl", R.drawable.lty_menu_feedback + "");
		menuItems.add(item);
		// 分享给好友
		if (permissionFlag != 1) {
			item = new HashMap<String, String>();
			item.put("name", "分享给好友");
			item.put("type", "6");
			item.put("imageUrl", R.drawable.lty_menu_share + "");
			menuItems.add(item);
		}

		// 教师问卷
		if (role != null && role.getUserType() == 1) {
			item = new HashMap<String, String>();
			item.put("name", "教师问卷");
			item.put("type", "7");
			item.put("imageUrl", R.drawable.lty_menu_teachermanager + "");
			menuItems.add(item);
		}

		// 使用帮助
		item = new HashMap<String, String>();
		item.put("name", "使用帮助");
		item.put("type", "9");
		item.put("imageUrl", R.drawable.lty_menu_help + "");
		menuItems.add(item);

		menuAdapter = new SettingSlidingMenuAdapter(context, menuItems);
		listView.setAdapter(menuAdapter);
		menuAdapter.notifyDataSetChanged();
	}

	private void refreshUserInfo() {
		if (null != role && !TextUtils.isEmpty(role.getAvatarThumb())
				&& UIUtil.isUrl(role.getAvatarThumb())) {
			portraitView.setImageUrl(role.getAvatarThumb(), imageLoader);
		} else {
			portraitView.setImageResource(R.drawable.default_portrait);
		}
		if (null != role) {
			if (!StringUtil.isEmpty(role.getUsername())) {
				userNameView.setText(role.getUsername());
			} else if (role.getUserId() == 0 || role.getUserId() == -1) {
				SharedPreferences spf = getSharedPreferences("login.xml",
						MODE_PRIVATE);
				String username = spf.getString("uname", "");
				if (!StringUtil.isEmpty(username)) {
					String uname = "";
					try {
						uname = CustomDES3Util.decode(username);
						userNameView.setText(uname);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (role.getUserId() == 112) {
				userNameView.setText(R.string.immediately_login);
			}
		} else {
			userNameView.setText(R.string.immediately_login);
		}
	}

	private void markActivityBadge() {
		for (Map<String, String> item : menuItems) {
			for (String key : item.keySet()) {
				if (item.get(key).equals("8")) {
					item.put("new", "2");
					break;
				}
			}
		}
	}

	private void executeQueryDBTask() {
		QueryTask task = new QueryTask("onEventMainThread") {

			@Override
			public void doTask(Object eventData) {
				// 查看是否有未读消息
				msgList = msgDBHelper.queryActivityMsgForTeacher();
				String contentmsglist_chat = "contentmsglist_hd"
						+ String.valueOf(msgList);
				messageHandler.sendEmptyMessage(1);
			}
		};
		TaskScheduler.getInstance().schedule(task);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.layout_me_header, null);
		portraitView = (CircleImageView) headerView
				.findViewById(R.id.portrait);
		userNameView = (TextView) headerView.findViewById(R.id.user_name);
		portraitView.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		headerView.findViewById(R.id.btn_setting).setOnClickListener(this);

		userRoleView = (TextView) headerView.findViewById(R.id.user_role);

		qrCodeButton = headerView.findViewById(R.id.btn_qr_code);
		qrCodeButton.setOnClickListener(this);
		scanButton = headerView.findViewById(R.id.btn_scan);
		scanButton.setVisibility(View.VISIBLE);
		scanButton.setOnClickListener(this);

		if (role != null && role.getUserId() != 112) {
			if (role.getUserType() == 1) {
				qrCodeButton.setVisibility(View.VISIBLE);
				scanButton.setVisibility(View.GONE);
				userRoleView.setVisibility(View.VISIBLE);
				userRoleView.setText("老师");
				if (role.getSubRoleType() != 5) {
					qrCodeButton.setVisibility(View.GONE);
				}
			} else if (role.getUserType() == 2) {
				qrCodeButton.setVisibility(View.VISIBLE);
				userRoleView.setVisibility(View.VISIBLE);
				userRoleView.setText("家长");
			} else if (role.getUserType() == 3) {
				qrCodeButton.setVisibility(View.VISIBLE);
				userRoleView.setVisibility(View.VISIBLE);
				userRoleView.setText("学生");
			}
		} else {
			userRoleView.setVisibility(View.GONE);
			qrCodeButton.setVisibility(View.GONE);
		}
		listView.addHeaderView(headerView);
	}

	/**
	 * 刷新未读消息数量
	 */
	private void upNewmsg() {

		String sizeText = "==gxl" + msgList.size();
		int number = 0;
		// 计算除消息盒子的未读消息数量
		for (SendGroupsMsgBean msg : msgList) {
			if (msg != null) {
				// 记录未读消息数量
				if (!StringUtil.isEmpty(msg.getUnreadcount())) {
					number += Integer.parseInt(msg.getUnreadcount());
					String xx = "number" + number;
				}
			}
		}
		if (number == 0) {
			for (Map<String, String> item : menuItems) {
				if (item.get("type").equals("8")) {
					item.put("new", unreadCount == 0 ? "" : (unreadCount + ""));
					menuAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			markActivityBadge();
			menuAdapter = new SettingSlidingMenuAdapter(context, menuItems);
			listView.setAdapter(menuAdapter);
		}
		Intent intent = new Intent();
		intent.putExtra("unreadMsgOfMe", number);
		intent.setAction("cn.torsalio.unreadmsg.ME_CHANGED");
		// 发送广播
		UIUtil.getLocalBroadcastManager(context.getApplicationContext())
				.sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			role = BaseApplication.getRole();
			buildMenu();
			if (role.getLevel() == 0 && role.getUserId() == 112) {
				// do noding
			} else {
				if (!StringUtil.isEmpty(role.getUsername())) {
					userNameView.setText(role.getUsername());
				} else if (role.getUserId() == 0 || role.getUserId() == -1) {
					SharedPreferences spf = getSharedPreferences("login.xml",
							MODE_PRIVATE);
					String username = spf.getString("uname", "");
					if (!username.equals("")) {
						try {
							username = CustomDES3Util.decode(username);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					userNameView.setText(username);
				} else {
					userNameView.setText(role.getUsername());
				}

				if (!TextUtils.isEmpty(role.getAvatarThumb())
						&& UIUtil.isUrl(role.getAvatarThumb())) {
					portraitView.setImageUrl(role.getAvatarThumb(), imageLoader);
				} else {
					portraitView.setImageResource(R.drawable.default_portrait);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_scan) {
			if (!UserLevelFilterUtil.userLevelFilterGD1to5(this, role))
				return;

			Bundle extras = new Bundle();
			extras.putInt("type", 1);
			IntentUtil.startActivity(MeActivity.this, CaptureActivity.class,
					extras);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (v.getId() == R.id.btn_setting) {
			startActivity(new Intent(MeActivity.this,
					SettingDetailActivity.class));
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (v.getId() == R.id.btn_qr_code) {
			if (!UserLevelFilterUtil.userLevelFilterGD2to5(this, role))
				return;
			Intent intent = new Intent(context, ClassQrCodeActivity.class);
			intent.putExtra("classId", role.getClassId());
			intent.putExtra("className", role.getClassName());
			startActivity(intent);
		} else if (v.getId() == R.id.portrait) {
			if (role != null && role.getUserId()!=112) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to5(this, role))
					return;
				Intent intent;
				if (role.getUserType() == 2) {
					intent = new Intent(MeActivity.this,
							ParentDetailsActivity.class);
				} else {
					intent = new Intent(MeActivity.this,
							TeacherDetailsActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putInt("from", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			} else {
				exit();
				startActivity(new Intent(MeActivity.this, LoginActivity.class));
			}
		} else if (v.getId() == R.id.user_name) {
			if (role!=null&&role.getUserId() != 112) {
				return;
			}

			exit();
			startActivity(new Intent(MeActivity.this, LoginActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		role = BaseApplication.getRole();
		context = this;
		permissionFlag = SharedPreferencesUtil.getInt(context,
				"SENSITIVE_PERMISSIONS", 0);
		initView();
		buildMenu();
		// 初始化数据库
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 是否有未读消息
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
		executeQueryDBTask();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		int itemId = Integer.valueOf(menuItems.get(position
				- listView.getHeaderViewsCount()).get("type"));
		if (itemId == 1) {
			// 成长值商城
			if (!UserLevelFilterUtil.userLevelFilterGD2to5(this, role))
				return;
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.MineMemberCenter);
			String url = URLHelper.ROOT_URL + "/site/coin/index?"
					+ "areaAbb=" + role.getAreaAbb()
					+ "&userId=" + role.getUserId() + "&userType="
					+ role.getUserType() + "&session="
					+ BaseApplication.getSession();
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (itemId == 2) {
			// 成长树
			if (!UserLevelFilterUtil.userLevelFilterGD2to5(this, role))
				return;
			Intent intent;
			// 添加访问网页
			intent = new Intent(context, BrowserActivity.class);
			intent.putExtra(
					"url",
					URLHelper.ROOT_URL + "/site/growtree/index?" + "CityId="
							+ role.getAreaAbb() + "&UserId=" + role.getUserId()
							+ "&RoleType=" + role.getUserType() + "&Session="
							+ BaseApplication.getSession() + "&classId="
							+ role.getClassId() + "&schoolId="
							+ role.getSchoolId() + "&phone=" + role.getPhone());
			Bundle b = new Bundle();
			b.putInt("fromType", 1);
			b.putString("title", "成长树");
			intent.putExtras(b);
			context.startActivity(intent);
		} else if (itemId == 3) {
			// 业务协办
			if (role.getUserType() == 1) {
				StatisticsRequestApi.getInstance().pushClickStatistics(
						StatisticsType.MineBusinessAssist);
				startActivity(new Intent(this, BusinessTeacherActivity.class));
			} else {
				StatisticsRequestApi.getInstance().pushClickStatistics(
						StatisticsType.MineBusiness);
				if (!UserLevelFilterUtil.userLevelFilterGD1to5(this, role))
					return;
				IntentUtil.startActivity(MeActivity.this,
						BusinessExpandListActivityGD.class);

			}
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (itemId == 4) {
			// 切换角色
			if (!UserLevelFilterUtil.userLevelFilterGD1to5(this, role))
				return;
			Intent intent = new Intent(this, GDSettingSelectRoleActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("fromType", 113);
			startActivityForResult(intent, 100);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (itemId == 5) {
			// 问题反馈
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.MineOnlineService);
			if (role.getLevel() == 0) {
				IntentProjectUtil
						.startActivityByActionName(
								this,
								IntentStaticString.LoginActivityStr);
				return;
			}
			if (!UserLevelFilterUtil.userLevelFilterGD2to5(this, role))
				return;
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("tag", "feedBack");
			intent.putExtra("title", "问题反馈");
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (itemId == 6) {
			// 分享给好友
			Intent intent = new Intent(this, ShareToWX.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "我正在使用和教育手机版，感觉不错，你也来试试吧。");
			bundle.putString("imageUrl",
					"http://www.school-app.example/images/index/qrcode_uni.png");
			bundle.putString("content",
					"指尖上的家校互动，拉近家校之的距离，更多优质学习资源，随时随地在线学习。");
			bundle.putInt("flag_statistics", StatisticsType.MineShare.ordinal());
			intent.putExtras(bundle);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (itemId == 7) {
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.MineTeacherQuestionnaire);
			// 教师问卷
			startActivity(new Intent(this, QuestionnaireListActivity.class));
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (itemId == 8) {
			// activitycenter
			if (role.getLevel() == 0) {
				IntentProjectUtil
						.startActivityByActionName(
								this,
								IntentStaticString.LoginActivityStr);
				return;
			}
			try {
				MsgDBHelper.getInstance().updateUnRead(27);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				MsgDBHelper.getInstance().updateActivityMsgUnreadCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (Map<String, String> item : menuItems) {
				if (item.get("type").equals("8")) {
					item.put("new", unreadCount == 0 ? "" : (unreadCount + ""));
					menuAdapter.notifyDataSetChanged();
					break;
				}
			}
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.CampusClassActivity);
			IntentProjectUtil.startActivityByActionName(((Activity) context),
					IntentStaticString.HuoDongListActivity);

		} else if (itemId == 9) {
			String Url = URLHelper.SUER_MANUAL + "3.3.0/"
					+ (role.getUserType() == 1 ? "1" : "2") + "/index.html";
			Intent intent = new Intent(context, BrowserActivity.class);
			Bundle mbundle = new Bundle();
			mbundle.putString("url", Url);
			intent.putExtras(mbundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
		EventBus.getDefault().register(this);
		executeQueryDBTask();
		if (permissionFlag == 1) {
			portraitView.setVisibility(View.GONE);
			if (role.getUserId() == 112) {
				userNameView.setText("立即登录");
			} else {
				userNameView.setText(StringReplace.endReplace(role.getUsername()));
			}
		}
	}

}
