/*
 * Lets a logged-in user choose which of their roles to act as, and skips the choice when only one
 * role, or only one role at levels 2 to 4, applies. onCreate reads the intent extras in getBundle,
 * wires the views in initView, and then init loads the roles from BaseApplication and the stored
 * LoginBean. init either applies a role and routes away, or splits the roles into groups for the
 * expandable list. Tapping a child runs changeRole on a background thread, which writes the role
 * to the application, the stored bean, preferences and the database; noOpenRegistFunction then
 * routes by fromType. Server replies for role refresh, sign-in status and government info all come
 * back through onGetResult, which dispatches on the reply code.
 */
package cn.teltaren.xxt.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.SelectRoleAdapter;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.utils.SettingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.chinaMobile.MobileAgent;
import com.chinamobile.andedu.EDUPExpressService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 选择角色
 */
public class GDSettingSelectRoleActivity extends XXTBaseActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
		IApiCallBack {

	private ExpandableListView roleListView = null;
	private SelectRoleAdapter adapter;
	private List<Role> roles;
	/**
	 * Built by setRoleList and handed to SelectRoleAdapter: at most two lists, with roles below
	 * level 5 first and level-5 roles second. onChildClick indexes into it by group and child
	 * position.
	 */
	private List<ArrayList<Role>> roleGroups;
	private ImageView back;
	/**
	 * Set from the "id" extra only when that extra is non-empty; any value other than empty or
	 * "88" sends the user to the auth screen instead of the main screen.
	 */
	private String cpId = "";
	/**
	 * Preferences named login.xml, opened in getBundle; changeRole writes selectUserId here and
	 * the completion dialog reads uname and upwd from it.
	 */
	private SharedPreferences sp = null;
	private TextView btnAdd;
	/**
	 * getBundle overwrites this with the "type" extra, so it can become null. "2" keeps the
	 * chooser open even with one role, and makes back simply close the screen instead of returning
	 * to login.
	 */
	private String type = "1";
	/**
	 * Stored login result whose items' isDefault flags saveRoleToFile1 and saveRoleToFile2 rewrite
	 * and serialize back. It keeps its previous value, null on first run, when deserialization
	 * throws, and then both save methods write nothing.
	 */
	private LoginBean bean = null;
	private RelativeLayout refreshLayout;
	private View menuLayout;
	private View menuPanel;
	private Animation menuPanelIn;
	private Animation menuPanelOut;
	/**
	 * 判断来源，进行跳转回原界面 0是登录页 100是积分页面 101是关注我的评论页面 110是从关注文章的详情评论页面过来的
	 */
	private int fromType = 0;

	/** 跳转文章页面时使用的文章ID */
	private long articleId;
	/** 从关注文章详情评论页面传过来的bean */
	private ColumnArticleCommentBean commentBean;

	/**
	 * Set before leaving for the join-class or edit-info screens; onResume consumes it once and
	 * reloads the role list from the server.
	 */
	private boolean needRefreshRoles = false;

	/**
	 * Role whose bottom menu is open; set by menuClickListener and read by the edit-info action in
	 * onClick.
	 */
	private Role selectMenuRole = null;
	
	//图片加载
	ImageLoader mmimageloader = null;

	/**
	 * Created on the UI thread, so messages run there. What 1 refreshes the list; what 2 sends the
	 * account-switch statistic, which changeRole posts from its background thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				sendTjMessage("user_change_role_statistics", "2", 1, "2",  "1");
				CountUtil.onEvent(GDSettingSelectRoleActivity.this,
						"user_change_role_statistics");//帐号切换统计
				break;
			default:
				break;
			}
		};
	};

	/**
	 * role is read before the layout so initView can decide whether to show the add and refresh
	 * controls; getBundle must run before init because init branches on type, cpId and fromType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		role = BaseApplication.getRole();
		setContentView(R.layout.gd_change_role_activity);
		getBundle();
		initView();
		init();
	}
	
	/**
	 * Reused across replies: the 100937 branch of onGetResult fills it with city, userId, a mapped
	 * userType and fixed values before reloading the service data.
	 */
	private HashMap<String, Object> ztcParams = new HashMap<String,Object>();
	/**
	 * 初始化相关资源
	 */
	private void init() {
		/** 角色数据初始化 */
		roles = BaseApplication.getItems();
		mmimageloader = RequestManager.getImageLoader();

		// A fresh list on every call, because onGetResult calls init again after a successful
		// refresh and a new adapter is then built on it.
		roleGroups = new ArrayList<ArrayList<Role>>();
		try {
			bean = RoleSerializableUtil.deserializePerson(mContext);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A single role skips the choice screen unless type is "2". The role at
		// index 0 is applied here, so this path needs a non-empty list.
		if (roles != null && roles.size() == 1 && !"2".equals(type)) {
			setRole();
			// Stopping and then starting the user reminder restarts it after the role has just
			// been applied.
			BaseApplication.getBaseApplication().stopUserRemind();
			BaseApplication.getBaseApplication().startUserRemind();

			// Any non-empty cpId other than "88" takes precedence over every fromType route.
			if (!TextUtils.isEmpty(cpId) && !"88".equals(cpId)) {
				IntentProjectUtil.startActivityByActionNameStringValue(this,
						IntentStaticString.AuthActivityStr, "id", cpId);
			} else {
				LogUtil.showLog("[app]", "角色为:" + role.getUserType());
				// Routes by source. 100 goes back to points unless the user type is 3; 101 always
				// goes to my comments; 110 and 111 go back only for user type 2; 112 with user
				// type 2 goes to the reply screen. Every other case requests sign-in info and
				// opens the main screen.
				if (fromType == 100 && role.getUserType() != 3) {
					gotoCents();
					return;
				}

				if (fromType == 101) {
					gotoAttentionMyCommentActivity();
					return;
				}

				if (fromType == 110 && role.getUserType() == 2) {
					gotoAttentionArticleDetailActivity();
					return;
				}

				if (fromType == 111 && role.getUserType() == 2) {
					gotoAttentionArticleCommentDetailActivity();
					return;
				}

				if (fromType == 112) {
					if (role.getUserType() == 2) {
						gotoAttentionColumnReplyActivity();
						return;
					} else {
						getUserSignInfo();
						IntentProjectUtil.startActivityByActionName(this,
								IntentStaticString.MainActivityStr);
					}
				} else {
					getUserSignInfo();
					IntentProjectUtil.startActivityByActionName(this,
							IntentStaticString.MainActivityStr);
				}
			}
			// Paths that return above skip this call and leave finishing to the goto method, and
			// the two package-checked goto methods finish only in the GD package. finish does not
			// leave init, so the list below is still built.
			this.finish();
		} else if (roles != null && roles.size() > 1
				&& isOneNotGraduatedRole()
				&& !"2".equals(type)) {
			// Example: roles at levels 1, 3 and 5 contain exactly one role in the range 2 to 4,
			// the level-3 one, which is applied before the main screen opens.
			setUnGraduatedRole();
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.MainActivityStr);
			this.finish();
		}

		// Runs on every path, including after finish, so roleGroups is always rebuilt from the
		// current roles.
		if (roles != null && roles.size() > 0) {
			setRoleList();
		}

		this.getPackageName();
		adapter = new SelectRoleAdapter(this, roleGroups, menuClickListener);
		roleListView.setAdapter(adapter);

		// Group 0 is expanded only when it exists; with no roles the list stays empty.
		if (roleGroups.size() > 0) {
			roleListView.expandGroup(0);
		}
	}

	/**
	 * 设置为默认角色
	 */
	private void setRole() {
		// Applies roles.get(0) to the application and to the role field, marks the bean's first
		// item as default, and points the database at that user id and type. Callers must ensure
		// roles is non-empty.
		BaseApplication	application = (BaseApplication) this.getApplication();
		application
				.setRole(roles.get(0));
		role = roles.get(0);
		this.saveRoleToFile1();
		DatabaseHelper.exitDb(roles.get(0).getUserId(), roles.get(0)
				.getUserType());
	}

	/**
	 * 设置角色分组
	 */
	private void setRoleList() {
		// Example: roles at levels 1, 5 and 3 give group 0 = [level 1, level 3] and group 1 =
		// [level 5]. An empty partition adds no group, so when every role is level 5 that
		// partition becomes group 0.
		roleGroups.clear();
		ArrayList<Role> gdRoles = new ArrayList<Role>();
		ArrayList<Role> gdGRoles = new ArrayList<Role>();
		for (int i = 0; i < roles.size(); i++) {
			Role role = roles.get(i);
			if (role.getLevel() == 5) {
				gdRoles.add(role);
			} else {
				gdGRoles.add(role);
			}
		}

		if (gdGRoles.size() > 0) {
			roleGroups.add(gdGRoles);
		}

		if (gdRoles.size() > 0) {
			roleGroups.add(gdRoles);
		}
	}

	private void getUserSignInfo() {
		// Requests the points center for the current role, with this activity as callback; role
		// must be non-null. The reply is handled in onGetResult.
		LogUtil.showLog("[app]", "班级id=" + role.getClassId());
		CentsRequestApi.getInstance().CentsCenter(mContext, this);
	}

	/**
	 * 判断是否只有一个未毕业的角色
	 */
	private boolean isOneNotGraduatedRole() {
		// Counts roles strictly between levels 1 and 5, that is 2, 3 or 4, and is true only when
		// exactly one exists. It iterates roles directly, so the caller checks for null first.
		List<Role> roles2 = new ArrayList<Role>();
		for (Role role : roles) {
			if (1 < role.getLevel() && role.getLevel() < 5) {
				roles2.add(role);
			}
		}
		return roles2.size() == 1;
	}

	/**
	 * 只有一个未毕业角色的时候，设置角色
	 */
	private void setUnGraduatedRole() {
		// Walks every role; when isOneNotGraduatedRole held, exactly one role matches, so the role
		// is applied once.
		for (Role role1 : roles) {
			// Only the role at levels 2, 3 or 4 is applied, matching isOneNotGraduatedRole.
			if (1 < role1.getLevel() && role1.getLevel() < 5) {
				this.role = role1;
				BaseApplication	application = (BaseApplication) this.getApplication();
				application.setRole(role1);
				this.saveRoleToFile1();
				DatabaseHelper.exitDb(role1.getUserId(), role1.getUserType());
			}
		}
	}

	private void gotoCents() {
		// Opens the main screen first and then, only in the GD package, the points screen with
		// fromType 100 on top of it. Sign-in info is requested before either screen opens.
		Bundle bundle = new Bundle();
		bundle.putInt("fromType", 100);
		LogUtil.showLog("[app]", "要去积分页面啦");
		LogUtil.showLog("[app]", "请求114接口是否签到");
		getUserSignInfo();
		IntentProjectUtil
				.startActivityByActionName(
						this,
						IntentStaticString.MainActivityStr);
		if (XXTPackageName.GDXXTPK.equals(pkName)) {
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.GDCentsMemberActivity, bundle);
		}
		this.finish();
	}

	/**
	 * 去关注我的评论
	 */
	private void gotoAttentionMyCommentActivity() {
		// In any other package this does nothing, not even finish.
		if (XXTPackageName.GDXXTPK.equals(this.getPackageName())) {
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 101);
			IntentProjectUtil
					.startActivityByActionName(
							this,
							IntentStaticString.MainActivityStr);
			IntentProjectUtil.startActivityByActionName(
					this, IntentStaticString.MyCommentActivity,
					bundle);
			this.finish();
		}
	}

	/**
	 * 去关注文章的详情界面
	 */
	private void gotoAttentionArticleDetailActivity() {
		if (XXTPackageName.GDXXTPK.equals(this.getPackageName())) {
			Bundle bundle = new Bundle();
			// articleId is 0 unless the launching intent carried an "articleId" extra.
			bundle.putLong("articleId", articleId);
			IntentProjectUtil
					.startActivityByActionName(
							this,
							IntentStaticString.MyArticleCommentActivity,
							bundle);
			this.finish();
		}
	}

	/**
	 * 去关注文章的详情评论页面
	 */
	private void gotoAttentionArticleCommentDetailActivity() {
		// Unlike the two methods above, this one has no package check and always finishes.
		Bundle bundle = new Bundle();
		bundle.putLong("articleId", articleId);
		IntentProjectUtil.startActivityByActionName(this,
				IntentStaticString.AttentionColumnDetailActivity, bundle);
		this.finish();
	}

	private void gotoAttentionColumnReplyActivity() {

		// The action is built by prefixing "gd"; the comment bean is attached only when fromType
		// 112 supplied one.
		Intent intent = new Intent(
				"gd" + IntentStaticString.AttentionColumnReplyDetailActivity);
		if (commentBean != null)
			intent.putExtra("ATTENTION_COMMENT_BEAN", commentBean);
		startActivity(intent);
		// Slide-left transition applied to the activity just started.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		this.finish();
	}

	/**
	 * 初始化组建
	 */
	private void initView() {
		// Must run before init, which sets the adapter on roleListView.
		roleListView = (ExpandableListView) findViewById(R.id.lv_role);
		back = (ImageView) findViewById(R.id.btn_back);
		btnAdd = (TextView) findViewById(R.id.btn_add);
		refreshLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		back.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		roleListView.setOnGroupClickListener(this);
		roleListView.setOnChildClickListener(this);
		refreshLayout.setOnClickListener(this);

		menuLayout = findViewById(R.id.menu_layout);
		menuPanel = findViewById(R.id.menu_panel);
		menuLayout.setOnClickListener(this);
		findViewById(R.id.menu_edit_info).setOnClickListener(this);
		findViewById(R.id.menu_join_class).setOnClickListener(this);
		findViewById(R.id.menu_cancel).setOnClickListener(this);

		// Only the slide-out animation gets a listener, which hides menuLayout when it ends, so
		// the panel finishes animating before the dim layer disappears.
		menuPanelIn = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in);
		menuPanelOut = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_out);
		menuPanelOut.setAnimationListener(animationListener);

		// The add and refresh controls appear only when a current role exists with a level above
		// 0.
		if (role != null && role.getLevel() > 0) {
			btnAdd.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
		} else {
			btnAdd.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取传递过来的bundle
	 */
	private void getBundle() {
		sp = this.getSharedPreferences("login.xml", 0);
		// Becomes null when the extra is absent; every check uses "2".equals(type), so null counts
		// as not "2".
		type = getIntent().getStringExtra("type");
		// Requires the launching intent to carry extras; a missing "fromType" key reads as 0, the
		// login source.
		fromType = getIntent().getExtras().getInt("fromType");

		// Read only when the key is present, so articleId otherwise stays 0.
		if (getIntent().getExtras().containsKey("articleId")) {
			articleId = getIntent().getLongExtra("articleId", 0L);
			LogUtil.showLog("[app]", "文章ID=" + articleId);
		}

		LogUtil.showLog("[app]", "fromType=" + fromType);

		if (fromType == 100) {
			LogUtil.showLog("[app]", "是从积分页面过来的");
		} else if (fromType == 101) {
			LogUtil.showLog("[app]", "是从关注我的评论页面过来的");
		} else if (fromType == 110) {
			LogUtil.showLog("[app]", "是从关注文章的详情评论页面过来的");
		} else if (fromType == 112) {
			// The comment bean is read only for the reply-page source 112 and is used by
			// gotoAttentionColumnReplyActivity.
			commentBean = (ColumnArticleCommentBean) getIntent().getExtras()
					.getSerializable("ATTENTION_COMMENT_BEAN");
			LogUtil.showLog("[app]", "是从关注文章的详情评论回复页面过来的");
		} else if (fromType == 113) {
			LogUtil.showLog("[app]", "是从我的页面切换角色过来的");
		} else if (fromType == 0) {
			LogUtil.showLog("[app]", "登录页过来");
		}

		String id = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			cpId = id;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {

			// With type "2" back only closes this screen; otherwise it reopens the login screen
			// first.
			if ("2".equals(type)) {
			this.finish();
			} else {
				IntentUtil.startActivity(this, LoginActivity.class);
				this.finish();
			}

		} else if (id == R.id.btn_add) {
			// Flagged before joinClass so that onResume reloads the roles on return; mode 1 here
			// against mode 3 from the menu.
			needRefreshRoles = true;
			SettingUtil.joinClass(GDSettingSelectRoleActivity.this, 1);

		} else if (id == R.id.bottom_layout) {
			// The progress dialog is closed in onGetResult on an error or after the refresh reply;
			// role must be non-null for getPhone.
			DialogUtil.showProgressDialog(GDSettingSelectRoleActivity.this,
					"正在刷新角色....");
			LoginRequestApi.getInstance().loadRole(GDSettingSelectRoleActivity.this,
					role.getPhone(), this);

		} else if (id == R.id.menu_layout || id == R.id.menu_cancel) {
			// Tapping the dim layer or cancel only starts the slide-out; animationListener hides
			// the layer afterwards.
			menuPanel.startAnimation(menuPanelOut);

		} else if (id == R.id.menu_edit_info) {
			if (selectMenuRole != null) {
				// When the filter rejects the role, nothing else happens and the menu stays open.
				if (!UserLevelFilterUtil.userLevelFilterGD2to5(this, selectMenuRole)) {
					return;
				}
				needRefreshRoles = true;
				menuPanel.startAnimation(menuPanelOut);
				Bundle bundle = new Bundle();
				// Marks the source as 3; user type 1 opens the teacher details screen and any
				// other type opens the parent details screen.
				bundle.putInt("from", 3);
				bundle.putSerializable("Role",
						selectMenuRole);
				if (selectMenuRole.getUserType() == 1) {
					IntentProjectUtil
							.startActivityByActionName(
									this,
									IntentStaticString.TeacherDetailsActivityStr,
									bundle);
				} else {
					IntentProjectUtil
							.startActivityByActionName(
									this,
									IntentStaticString.ParentDetailsActivityStr,
									bundle);
				}

			}

		} else if (id == R.id.menu_join_class) {
			menuPanel.startAnimation(menuPanelOut);
			needRefreshRoles = true;
			SettingUtil.joinClass(GDSettingSelectRoleActivity.this, 3);
		}

	}

	/**
	 * 保存角色信息 进入其他界面前保存正确角色信息
	 */
	private void saveRoleToFile1() {
		// Sets isDefault to 1 on the bean's first item and serializes the bean; an empty item list
		// throws inside the try and is only printed.
		if (bean != null) {
			try {
				bean.getItems().get(0).setIsDefault(1);
				RoleSerializableUtil.serializePerson(mContext, bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example: items with user ids 7, 9 and 12 and role2 id 9 end with flags 0, 1 and 0. Matching
	 * uses the user id alone, and nothing is written when bean is null or has no items.
	 */
	private void saveRoleToFile2(Role role2) {
		try {
			if (bean != null && bean.getItems().size() >= 1) {
				for (int i = 0; i < bean.getItems().size(); i++) {
					if (bean.getItems().get(i).getUserId() == role2
							.getUserId()) {
						bean.getItems().get(i).setIsDefault(1);
					} else {
						bean.getItems().get(i).setIsDefault(0);
					}
				}
				RoleSerializableUtil.serializePerson(mContext, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手动创建一个对话框
	 */
	public void completeTipUi(Context con) {
		// The dialog is shown before its window gets the custom layout, so the layout replaces the
		// content that show creates.
		final AlertDialog dialog = new AlertDialog.Builder(con).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView tv_exit = (TextView) window
				.findViewById(R.id.public_exit_content);
		// btnExit sits in the layout's cancel slot and carries "later"; btnCancle sits in the
		// submit slot and carries "go now".
		TextView btnExit = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView btnCancle = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView exitTxt = (TextView) window
				.findViewById(R.id.public_exit_tile);
		exitTxt.setVisibility(View.VISIBLE);
		tv_exit.setMovementMethod(ScrollingMovementMethod.getInstance());
		con.getResources().getString(R.string.gd_app_name);
		tv_exit.setText("所选的角色没有完善信息，可继续完善");

		btnCancle.setText("立即前往");
		btnExit.setText("以后再说");

		/** 点击"以后再说"按钮事件 */
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				noOpenRegistFunction();
			}
		});

		/** 点击"立即前往"按钮事件，跳转完善信息 */
		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both values default to empty. The account is decoded only when non-empty. If
				// either step throws, each value keeps whatever it held when the exception hit.
				String account = sp.getString("uname", "");
				String password = sp.getString("upwd", "");
				try {
					if (!account.equals("")) {
						account = CustomDES3Util.decode(account);
					}
					if (password != null) {
						password = SimpleCrypto.decrypt(
								"CHANGE_ME_CRYPTO_KEY", password);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				// Type 3 opens the registration screen in completion mode for the current role's
				// user type and account id, together with the stored account and password.
				bundle.putInt("type", 3);
				bundle.putInt("UserType",
						role.getUserType());
				bundle.putInt("accountId",
						role.getAccountId());
				bundle.putString("password",
						password);
				bundle.putString("account",
						account);
				IntentProjectUtil
						.startActivityByActionName(
								GDSettingSelectRoleActivity.this,
								IntentStaticString.RegistrationActivityStr,
								bundle);
				dialog.dismiss();
			}
		});
	}

	/** 进入主界面或返回来源页面 */
	private void noOpenRegistFunction() {
		// Shared by the dialog's "later" button and by enterMain after a role change. It mirrors
		// init's single-role routing but also clears the cached class messages, and source 112
		// gets no special route here.
		closeDialog();
		if (!TextUtils.isEmpty(cpId) && !"88".equals(cpId)) {
			IntentProjectUtil.startActivityByActionNameStringValue(this,
					IntentStaticString.AuthActivityStr, "id", cpId);
			this.finish();
		} else {
			BaseApplication.getBaseApplication().stopUserRemind();
			BaseApplication.getBaseApplication().startUserRemind();
			Contacts_Utils.msgs = null;
			LogUtil.showLog("[app]", "角色为:" + role.getUserType());
			if (fromType == 100 && role.getUserType() != 3) {
				gotoCents();
				return;
			}

			if (fromType == 101) {
				gotoAttentionMyCommentActivity();
				return;
			}

			if (fromType == 110 && role.getUserType() == 2) {
				LogUtil.showLog("[app]", "家长跳转到原来的地方,老师就不用了");
				gotoAttentionArticleDetailActivity();
				return;
			}

			if (fromType == 111 && role.getUserType() == 2) {
				gotoAttentionArticleCommentDetailActivity();
				LogUtil.showLog("[app]", "文章详情的评论页面");
				return;
			}

			getUserSignInfo();
			// 有弹框显示时不进入主界面
			if (!UIUtil.isShowDialog) {
				IntentProjectUtil
						.startActivityByActionName(
								GDSettingSelectRoleActivity.this,
								IntentStaticString.MainActivityStr);
				this.finish();
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on back only when the key is released. Every event returns true without being
		// passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

			if ("2".equals(type)) {
			GDSettingSelectRoleActivity.this.finish();

				// Only the type "2" branch pauses 100 ms after finish before returning.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				return true;
			} else {
				IntentUtil.startActivity(this, LoginActivity.class);
				GDSettingSelectRoleActivity.this.finish();
			}
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same routing as dispatchKeyEvent, on the first press only; repeats and other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if ("2".equals(type)) {
			GDSettingSelectRoleActivity.this.finish();
			} else {
				IntentUtil.startActivity(this, LoginActivity.class);
				GDSettingSelectRoleActivity.this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onGroupClick(final ExpandableListView parent, final View v,
			final int groupPosition, long id) {
		// Returning false lets the list expand and collapse groups itself.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			final int groupPosition, final int childPosition, long id) {
		// Cleared before switching, so noOpenRegistFunction opens the main screen unless something
		// sets the flag again meanwhile.
		UIUtil.isShowDialog = false;
		final Role role = roleGroups.get(groupPosition).get(childPosition);
		// In the GD package, a level-1 role with join id 0 and user id 0 is refused with a toast
		// and nothing is switched.
		if (XXTPackageName.GDXXTPK.equals(pkName) && role != null && role.getLevel() == 1 &&
				role.getJoinId() == 0  && role.getUserId() == 0) {
			UIUtil.showToast(mContext, "该角色暂时不能使用，如有疑问请联系班主任。");
			return false;
		}
		StatisticsRequestApi.getInstance().pushAllStaticAndDynamicRecordLife();
		showDialog("切换角色中，请稍候...");
		// Runs the switch off the UI thread. Looper.prepare gives this thread a message queue for
		// calls that need one, and Looper.loop then keeps the thread serving it after enterMain.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					changeRole(roleGroups.get(groupPosition).get(childPosition));
					Thread.sleep(2000);
					BaseApplication.getBeforeuserid();
					StatisticsRequestApi.getInstance()
							.pushClickStatistics(StatisticsType.AppLaunch);
					enterMain();
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}).start();

		return false;
	}

	private void enterMain() {
		noOpenRegistFunction();
	}

	/**
	 * 切换角色
	 * 
	 * @param role
	 */
	private void changeRole(final Role role) {
		// The outgoing user id and type are remembered unless fromType is 400 or no role is set
		// yet.
		if (BaseApplication.getRole() != null && fromType != 400) {
			BaseApplication.setBeforeuserid(BaseApplication.getRole()
					.getUserId());
			BaseApplication.setBeforeusertype(BaseApplication.getRole()
					.getUserType());
		}
		BaseApplication	application = (BaseApplication) this.getApplication();
		application.setRole(role);

		// Re-read from the application so the field holds exactly what setRole stored.
		this.role = BaseApplication.getRole();
		this.saveRoleToFile2(GDSettingSelectRoleActivity.this.role);
		// The statistic is sent through the main-thread handler, since this method runs on the
		// worker thread.
		handler.sendEmptyMessage(2);
		Contacts_Utils.msgs = null; // 清空缓存的班级消息
		// 数据库关闭重新设置角色
		DatabaseHelper.exitDb(GDSettingSelectRoleActivity.this.role.getUserId(),
				GDSettingSelectRoleActivity.this.role.getUserType());
		// Remembers the chosen user id in login.xml.
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("selectUserId",
				GDSettingSelectRoleActivity.this.role.getUserId());
		editor.commit();

		// Clears the running flag and tears down MQTT so the messaging connection no longer runs
		// for the old role.
		BaseApplication.setIsrunningMqtt(false);
		BaseApplication.destoryMqtt();
		SharedPreferencesUtil.saveBoolean(mContext, "IS_ROLE_CHANGED",
				true);
		// The key joins the user id to a suffix; for example, user id 42 stores false under
		// "42IS_FIRST_CHOOSE_ROLE".
		SharedPreferencesUtil.saveBoolean(mContext, GDSettingSelectRoleActivity.this.role
				.getUserId() + "IS_FIRST_CHOOSE_ROLE", false);

		EDUPExpressService.setDoLog(LogUtil.debug);
		// Requests government info with this activity as callback; the reply arrives in
		// onGetResult.
		FoundRequestApi.getInstance().getGovernmentInfo(mContext, this);

	}

	/**
	 * Only sends in the GD package. A null role passes true as the second argument and any other
	 * role passes false; the event is always 103 with "1" fixed, and the result callbacks ignore
	 * the reply.
	 */
	protected void sendTjMessage(String title,String left,int right,
			String type,String param) {
		if (!XXTPackageName.GDXXTPK.equals(pkName))
			return;
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(
					mContext,true,
					103,
					left,
					"1",//默认1
					title,
					right, type, param, new IApiCallBack() {

						@Override
						public void onGetResult(String arg0, String arg1,
								JSONObject arg2, int arg3) {

						}
					});
			return;
		}
		StatisticsRequestApi.getInstance().getStatisticsApi(
				mContext,false,
				103,
				left,
				"1",//默认1
				title,
				right, type, param, new IApiCallBack() {

					@Override
					public void onGetResult(String arg0, String arg1,
							JSONObject arg2, int arg3) {

					}
				});

	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Hides the dim layer only after the panel has slid out, so menuLayout stays visible
			// during the animation.
			menuLayout.setVisibility(View.GONE);
		}
	};

	@Override
	public void onGetResult(String action, String code, JSONObject data,
			int status) throws JSONException {
		// For every request, a nonzero status or null data shows the network toast, closes the
		// progress dialog and stops.
		if (status != 0 || data == null) {
			UIUtil.showToast(this, "网络连接出错，请检查网络...");
			DialogUtil.closeProgressDialog();
			return;
		}

		// Code 50005 is ignored and leaves any progress dialog as it is.
		if ("50005".equals(code)) {
			return;
		}

		// Reply to the role refresh sent by the refresh control or onResume.
		if ("100025".equals(code)) {
			LoginBean bean = JsonUtil.parseObject(data.toString(),
					LoginBean.class);
			if (bean != null && bean.getState() == 1) {
				UIUtil.showToast(GDSettingSelectRoleActivity.this, "刷新成功");

				List<Role> list = null;
				try {
					list = bean.getItems();
					// 从返回的列表中找出当前角色，设为默认角色
					if (role != null && list != null && list.size() > 0) {
						// A returned role matches the current one in two cases: both user ids are
						// at most 0 and the account and join ids agree, or the returned user id is
						// above 0 and the area, user id and user type agree. Example: current user
						// id 0, account 5, join 3 matches returned user id -1, account 5, join 3.
						for (int insertion = 0; insertion < list.size(); insertion++) {
							Role loginRole = list.get(insertion);
							if (loginRole != null
									&& ((loginRole.getUserId() <= 0
											&& role.getUserId() <= 0
											&& loginRole.getAccountId() == role
													.getAccountId() && loginRole.getJoinId() == role.getJoinId()) || (loginRole
											.getUserId() > 0
											&& loginRole.getAreaAbb()
													.equals(role.getAreaAbb())
											&& loginRole.getUserId() == role.getUserId() && loginRole
											.getUserType() == role
											.getUserType()))) {
								list.get(insertion).setIsDefault(1);
								BaseApplication	application = (BaseApplication) this.getApplication();
								application.setRole(loginRole);
								break;
							}
						}
					}
					// The stored bean is re-read and only its item list is replaced before it is
					// written back; an exception here is printed and the list update below still
					// runs.
					LoginBean baseRole = RoleSerializableUtil
							.deserializePerson(mContext);
					if (list != null) {
						baseRole.setItems(list);
					}
					RoleSerializableUtil.serializePerson(mContext, baseRole);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (list != null) {
					// 将刷新更新列表
					BaseApplication application = (BaseApplication) this.getApplication();
					application.setItems(list);
				}

				// Calling init again reruns its routing: with one role left and type not "2", that
				// role is applied and the screen leaves.
				init();
			} else if (bean != null) {
				UIUtil.showToast(GDSettingSelectRoleActivity.this, bean.getMsg());
			} else {
				UIUtil.showToast(GDSettingSelectRoleActivity.this, "网络连接出错，请检查网络...");
			}
			DialogUtil.closeProgressDialog();
		} else if ("100114".equals(code)) {
			// Sign-in status reply; role must be non-null here.
			TaskUtils.isNewDay(mContext, role.getAccount(),
					String.valueOf(role.getUserType()));
			if (role.getAccount() != null && role.getUserType() == 2) {
				LogUtil.showLog("[app]",
						"在角色选择页面,onPause写入是旧的一天,并且角色是老师");
				TaskUtils.editor.putString("same_day",
						DateUtil.getMillisecondFormatTime(System.currentTimeMillis())).apply();
			}
			if (data.has("isSignIn")) {
				LogUtil.showLog("[app]", "Account=" + role.getAccount());
				// isSignIn 1 stores 1 and any other value stores 0, under parentSign for user type
				// 2 with an account and under teacherSign otherwise.
				if (1 == data.getInt("isSignIn")) {
					if (role.getUserType() == 2 && role.getAccount() != null) {
						LogUtil.showLog(
								"[app]",
								"成功:服务端值为:" + data.getInt("isSignIn"));
						TaskUtils.editor.putInt("parentSign", 1).commit();
						LogUtil.showLog(
								"[app]",
								"成功:本地为:"
										+ TaskUtils.preferences.getInt(
												"parentSign", 0));
					} else {
						LogUtil.showLog(
								"[app]",
								"成功:服务端值为:" + data.getInt("isSignIn"));
						TaskUtils.editor.putInt("teacherSign", 1).commit();
						LogUtil.showLog(
								"[app]",
								"成功:本地为:"
										+ TaskUtils.preferences.getInt(
												"teacherSign", 0));
					}

				} else {
					if (role.getUserType() == 2 && role.getAccount() != null) {
						LogUtil.showLog(
								"[app]",
								"失败:服务端值为:" + data.getInt("isSignIn"));
						TaskUtils.editor.putInt("parentSign", 0).commit();
						LogUtil.showLog(
								"[app]",
								"失败:本地为:"
										+ TaskUtils.preferences.getInt(
												"parentSign", 0));
					} else {
						LogUtil.showLog(
								"[app]",
								"失败:服务端值为:" + data.getInt("isSignIn"));
						TaskUtils.editor.putInt("teacherSign", 0).commit();
						LogUtil.showLog(
								"[app]",
								"失败:本地为:"
										+ TaskUtils.preferences.getInt(
												"teacherSign", 0));
					}
				}

				LogUtil.showLog("[app]",
						"角色选择:是否签到,1表示签到，0表示未签到:" + data.getInt("isSignIn"));
			}
		} else if ("100937".equals(code)) {
			try {
				ztcParams.put("city", data.getString("city"));
				ztcParams.put("userId", data.getString("userId"));
				// User types 2 and 3 are swapped for the service: 2 sends 3, 3 sends 2, and any
				// other type passes through.
				if(role.getUserType() == 2) {
					ztcParams.put("userType", 3);
				}else if(role.getUserType() == 3) {
					ztcParams.put("userType", 2);
				}else {
					ztcParams.put("userType", role.getUserType());
				}
	        }catch (JSONException e) {
	        	e.printStackTrace();
	        }
			
			// Fixed province, action and app ids sent with every reload.
			ztcParams.put("province", 440000);
			ztcParams.put("actionId", 108004);
			ztcParams.put("appId", 108);
			EDUPExpressService.reloadData(GDSettingSelectRoleActivity.this, ztcParams);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobileAgent.onResume(this);
		// Cleared before reloading, so each return from the join or edit screens triggers one
		// refresh.
		if (needRefreshRoles) {
			needRefreshRoles = false;
			DialogUtil.showProgressDialog(GDSettingSelectRoleActivity.this,
					"正在刷新角色....");
			LoginRequestApi.getInstance().loadRole(GDSettingSelectRoleActivity.this,
					role.getPhone(), this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobileAgent.onPause(this);
	}

	private SelectRoleAdapter.OnMenuClickListener menuClickListener = new SelectRoleAdapter.OnMenuClickListener() {

		@Override
		public void onMenuClick(Role role) {
			// Join-class appears in the menu only for level-1 roles.
			if (role.getLevel() == 1) {
				findViewById(R.id.menu_join_class).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.menu_join_class).setVisibility(View.GONE);
			}

			// Falls back to the account when the username is empty.
			String name = StringUtil.isEmpty(role.getUsername()) ? role
					.getAccount() : role.getUsername();
			((TextView) findViewById(R.id.menu_title_name)).setText(name);
			// The class line stays blank unless both the school and the class name are present.
			if (StringUtil.isEmpty(role.getSchoolName())
					|| StringUtil.isEmpty(role.getClassName())) {
				((TextView) findViewById(R.id.menu_title_class)).setText("");
			} else {
				((TextView) findViewById(R.id.menu_title_class))
						.setText(role.getSchoolName() + "  "
								+ role.getClassName());
			}

			// Shows the dim layer, slides the panel in and remembers the role for the menu
			// actions.
			menuLayout.setVisibility(View.VISIBLE);
			menuPanel.startAnimation(menuPanelIn);
			selectMenuRole = role;
		}
	};
}
