/*
 * Collects the remaining registration details for a teacher (UserType 1) or parent account,
 * submits them to the server, and then logs in with the same account and password. Extras from the
 * launching screen fix the user type, the account and the mode: type 1 is first registration with
 * a skip button, type 2 adds a role, and type 3 follows type 1's submission rules. City and
 * school/class choices come back from the selection screens as local broadcasts. Those broadcasts
 * fill the string fields that perfectInformation sends. A successful submission shows a dialog
 * whose button calls login, and a successful login saves the credentials, serializes the roles and
 * opens the main screen.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.RoleOpenControlBean;
import cn.teltaren.xxt.bean.registration.PerfectResponse;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 完善注册信息(包含完善用户个人信息和点击角色添加时完善角色信息)<br>
 * <br>
 * 完善注册信息-选城市:跳转到RegistrationSelectCityActivity<br>
 * 完善注册信息-选学校:跳转到RegistrationSelectSchoolActivity<br>
 * 
 */
public class RegistrationActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	
	private ImageView back;
	private TextView submit;
	private TextView skip;
	private LinearLayout city;
	private LinearLayout school;
	private BaseApplication app;
	
	//用户类型(老师/家长)
	public static final String USERTYPE = "UserType";
	//一账通账号
	public static final String ACCOUNTID = "accountId";
	//手机号密码
	public static final String PASSWORD = "password";
	//用户手机号码
	public static final String ACCOUNT = "account";
	/**
	 * Key for the mode extra. 1 shows the skip button, 2 retitles the screen for adding a role,
	 * and 1 or 3 makes submission send openBusiness 0 with the current role's join id.
	 */
	public static final String TYPE = "type";
	
	//从注册页面传过来的userID,Pwd,userType
	private static int UserType;
	/**
	 * These are static, so the values read by getBundle are shared by every instance of this
	 * activity until the next getBundle overwrites them.
	 */
	private static int accountId;
	private static String account;
	private static String password;
	private Intent intent;
	private Bundle bundle;
	
	private TextView cityNm;
	private TextView schoolNm;
	
	private String student = "";
	
	/**
	 * Filled only by MyCenterReceiver. cityId, downTownName, downTownId, schoolId and classId go
	 * into the submission, and each stays an empty string until the matching broadcast arrives.
	 */
	private String cityId = "";
	private String cityName = "";
	private String downTownId = "";
	private String downTownName = "";
	private String downTownMessage = "";
	private String schoolId = "";
	private String schoolName = "";
	private String classId = "";
	private String className = "";
	private String classMessage = "";
	//广播
	private MyCenterReceiver centerReceiver;
	private LinearLayout nameLayout;
	private EditText name;
	private View line;
	private LinearLayout sexLayout;
	private RadioGroup sexRg;
	private View line1;
	private TextView title;
	//学生姓名
	private String studentName = "";
	//类型
	private int type = 1;
	/**
	 * 1 when the male radio button is checked, otherwise 2. It starts at 1, so a user who never
	 * touches the group submits 1.
	 */
	private int sexType = 1;
	//用来记住登录成功的用户名和密码
	private SharedPreferences sp = null;
	//登录后返回的(老师/家长)id
	private long joinId = 0;
	/**
	 * Join id string from the last successful submission. checkRole compares it with each returned
	 * role's join id to choose the current role.
	 */
	private String JOINID = "";
	/**
	 * Sent with the submission. It stays 1 for type 2 and is set to 0 in perfectInformation for
	 * types 1 and 3.
	 */
	private int openBusiness = 1;

	//登录后返回的bean
	private LoginBean bean = null;
	/**
	 * Position in the last login's role list of the role matching JOINID, or -1 when none matched.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getBundle must run before initView, because initView picks the title and the visible
		// rows from UserType and type. The receiver is registered after the views exist, since it
		// writes into cityNm and schoolNm.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		this.getBundle();
		this.initView();
		this.initListener();
		this.initReceiver();
		this.initData();
	}
	
	/**
	 * 
	 * @Title: getBundle 
	 * @Description: 获取传过来的值
	 */
	private void getBundle(){
		// Extras are read key by key. A missing key keeps the field's default (type 1), or for the
		// static fields whatever an earlier launch left.
		this.bundle = this.getIntent().getExtras();
		if(bundle.containsKey(TYPE)){
			this.type = bundle.getInt(TYPE);
		}
		if(bundle.containsKey(USERTYPE)){
			this.UserType = bundle.getInt(USERTYPE);
		}
		if(bundle.containsKey(ACCOUNTID)){
			this.accountId = bundle.getInt(ACCOUNTID);
		}
		if(bundle.containsKey(PASSWORD)){
			this.password = bundle.getString(PASSWORD);
		}
		if(bundle.containsKey(ACCOUNT)){
			this.account = bundle.getString(ACCOUNT);
		}
	}
	
	/**
	 * 
	 * @Title: initData 
	 * @Description: 初始化数据
	 */
	private void initData(){
		cityNm.setHint("请选择所在的区域");
		schoolNm.setHint("请选择所在的学校");
	}
	
	/**
	 * 
	 * @Title: initListener 
	 * @Description: 监听器 
	 */
	private void initListener(){
		this.back.setOnClickListener(this);
		this.city.setOnClickListener(this);
		this.school.setOnClickListener(this);
		this.submit.setOnClickListener(this);
		this.skip.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @Title: initReceiver 
	 * @Description: 初始化广播
	 */
	private void initReceiver(){
		// The action names end with the configured package name. onReceive rebuilds the same two
		// strings to tell the broadcasts apart. The receiver goes through UIUtil's local broadcast
		// manager and is unregistered in onDestroy.
		String selectCity = "cn.teltaren.xxt.select.city."+
				ShareData.getInstance().getConfigRead().getPkName();
		String selectClass = "cn.teltaren.xxt.select.class."+
				ShareData.getInstance().getConfigRead().getPkName();
		IntentFilter filter = new IntentFilter(selectCity);
		filter.addAction(selectClass);
		this.centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,filter);
	}
	
	/**
	 * 是否是默认角色
	 * @param _list
	 */
	
	private void checkRole(List<Role> _list){
		// Join ids are turned into strings so they can be matched against JOINID, which is the
		// string from the submission reply. Example: roles with join ids 7 and 12 and JOINID "12"
		// give index 1, so the second role becomes current; with no match the first role is used.
		List<String> nameList = new ArrayList<String>();
		for(Role temp : _list){
			nameList.add(""+temp.getJoinId());
		}
		index = nameList.indexOf(JOINID);
		if(index >= 0){
			BaseApplication.setRole(_list.get(index));
		}else{
			BaseApplication.setRole(_list.get(0));
		}
		try {
			// Marks only the role at index as default (1) and every other role 0, so when index is
			// -1 no role is marked default. The bean is then serialized with the new flags.
			if(bean.getItems().size() > 0){
				for(int i = 0; i < bean.getItems().size(); i ++){
					if(i == index){
						bean.getItems().get(i).setIsDefault(1);
					}else{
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
	 * 
	 * @Title: initView 
	 * @Description: 初始化控件
	 */
	private void initView(){
		// The same preferences file that RegistrationAddRoleActivity reads the saved account and
		// password from.
		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		app = (BaseApplication)this.getApplicationContext();
		this.title = (TextView)this.findViewById(R.id.registration_title);
		this.back = (ImageView)this.findViewById(R.id.registration_btn_back);
		this.nameLayout = (LinearLayout)this.findViewById(R.id.registration_name_layout);
		this.name = (EditText)this.findViewById(R.id.registration_name);
		this.line = this.findViewById(R.id.registration_line);
		this.sexLayout = (LinearLayout)this.findViewById(R.id.registration_sex_layout);
		this.sexRg = (RadioGroup)this.findViewById(R.id.registration_sex_rg);
		this.line1 = this.findViewById(R.id.registration_line_1);
		this.city = (LinearLayout)this.findViewById(R.id.registration_city);
		this.cityNm = (TextView)this.findViewById(R.id.registration_city_name);
		this.school = (LinearLayout)this.findViewById(R.id.registration_school);
		this.schoolNm = (TextView)this.findViewById(R.id.registration_school_name);
		this.submit = (TextView)this.findViewById(R.id.registration_submit);
		this.skip = (TextView)this.findViewById(R.id.registration_skip);
		// Submit stays disabled until the school/class broadcast reaches MyCenterReceiver.
		this.submit.setEnabled(false);
		this.sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(sexRg.getCheckedRadioButtonId() == R.id.registration_sex_male){
					sexType = 1;
				}else{
					sexType = 2;
				}
			}
			
		});
		// Teachers (UserType 1) do not enter a name or sex, so those rows and their divider lines
		// are hidden.
		if(UserType == 1){
			this.title.setText("完善注册资料");
			this.nameLayout.setVisibility(View.GONE);
			this.line.setVisibility(View.GONE);
			this.sexLayout.setVisibility(View.GONE);
			this.line1.setVisibility(View.GONE);
		}else{
			this.title.setText("完善学籍信息");
			this.nameLayout.setVisibility(View.VISIBLE);
			this.line.setVisibility(View.VISIBLE);
			this.sexLayout.setVisibility(View.VISIBLE);
			this.line1.setVisibility(View.VISIBLE);
		}
		if(type == 1){
			this.skip.setVisibility(View.VISIBLE);
		}else{
			this.skip.setVisibility(View.GONE);
		}
		// Type 2 replaces the title set above, whatever the user type.
		if(type == 2){
			this.title.setText("完善角色信息");
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		//获取name框内容
		this.studentName = this.name.getText().toString().trim();
		// The name field is read on every click, so each branch sees the current text.
		int i = v.getId();
		if (i == R.id.registration_btn_back) {
			onBackPressed();
		} else if (i == R.id.registration_city) {
			// Parents must fill in the name before choosing an area. Teachers skip this check
			// because their name row is hidden.
			if(TextUtils.isEmpty(studentName) && UserType != 1){
				ToastUtil.showToast(mContext, "请先填写名字");
			}else{
				this.intent = new Intent(this,RegistrationSelectCityActivity.class);
				bundle = new Bundle();
				bundle.putString("student", studentName);
				bundle.putInt(ACCOUNTID, accountId);
				bundle.putString("phone", account);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else if (i == R.id.registration_school) {
			if(TextUtils.isEmpty(studentName) && UserType != 1){
				ToastUtil.showToast(mContext, "请先填写名字");
			}else{
				// cityNm only gets text from the city broadcast; its hint is not part of getText.
				// Empty text therefore means no area has been chosen yet.
				if(TextUtils.isEmpty(cityNm.getText().toString())){
					ToastUtil.showToast(mContext, "请先选择城市");
				}else{
					KeyboardUtility.closeKeyboard(this);
					this.intent = new Intent(this,RegistrationSelectSchoolActivity.class);
					bundle = new Bundle();
					bundle.putInt("userType",UserType);
					bundle.putString("cityName", cityNm.getText().toString());
					bundle.putString("cityId", cityId);
					bundle.putString("downTownId", downTownId);
					bundle.putInt(ACCOUNTID, accountId);
					bundle.putString("phone", account);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else if(i == R.id.registration_submit){
			// A blank name is replaced by a default for the user type before submitting.
			if(TextUtils.isEmpty(studentName)){
				setName();
			}
			perfectInformation();				
		}else if(i == R.id.registration_skip){
			login();
		}
	}
	
	private void login(){
		// Logs in with the account and password passed in from the launching screen. The reply
		// comes back to onGetResult under response code 10001.
		DialogUtil.showProgressDialog(RegistrationActivity.this, "登录中……");
		LoginRequestApi.getInstance().login(mContext,
				mContext,
				account,
				password,
				"",
				this);
	}
	/**
	 * 
	 * @Title: perfectInformation 
	 * @Description: 提交资料  
	 */
	private void perfectInformation(){
		// For first registration (1) and type 3, the current role's join id is sent when it is
		// nonzero, and openBusiness becomes 0. For type 2, joinId keeps its value, which is 0
		// unless an earlier submission set it.
		if(type == 3 || type == 1){
			this.openBusiness = 0;
			if(role != null){
				if(role.getJoinId() != 0){
					this.joinId = role.getJoinId();
				}
			}
		}
		DialogUtil.showProgressDialog(RegistrationActivity.this, "资料提交中……");
		// The reply comes back to onGetResult, which handles it under response code 100015.
		LoginRequestApi.getInstance().ImproveStudentInformation(
				this,
				this.account,
				this.password,
				0,
				this.accountId,
				this.joinId,
				this.UserType,
				this.account,
				this.studentName,
				this.cityId,
				this.downTownName,
				this.downTownId,
				this.schoolId,
				this.classId,
				this.openBusiness,
				this.sexType,
				-1,
				-1,
				this);
		
	}
	/**
	 * 
	 * @Title: setName 
	 * @Description: name未填写时的默认名字
	 */
	private void setName(){
		if(UserType == 1){
			this.studentName = "老师1";
		}else{
			this.studentName = "家长1";
		}
	}
	
	/**
	 * 跳转到电应用主界面（MainActivity）
	 */
	protected void gotoMainActivity() {
		// Starts the main screen by action name, then finishes this screen so that back does not
		// return to it.
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr);
		this.finish();
	}
	/**
	 * 
	 * @ClassName: MyCenterReceiver 
	 * @Description: 广播接收
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast overwrites the fields that perfectInformation sends later, so the
			// last broadcast of each kind wins. setText replaces the hint, which is what the
			// school click checks for.
			String action = intent.getAction();
			String selectCity = "cn.teltaren.xxt.select.city."+
					ShareData.getInstance().getConfigRead().getPkName();
			String selectClass = "cn.teltaren.xxt.select.class."+
					ShareData.getInstance().getConfigRead().getPkName();
			if (selectCity.equals(action)) {
				
				student = intent.getStringExtra("student");
                
				cityId = intent.getStringExtra("cityId");
                cityName = intent.getStringExtra("cityName");
                
                downTownId = intent.getStringExtra("downTownId");
                downTownName = intent.getStringExtra("downTownName");
                downTownMessage = intent.getStringExtra("downTownMessage");
                
                //临时讲getdowntMessage值放置在cityNm上，实际上是为了刷新selectcity显示的文本内容
                cityNm.setText(downTownMessage);
			}else if(selectClass.equals(action)){
				schoolId = intent.getStringExtra("schoolId");
                schoolName = intent.getStringExtra("schoolName");
                
                classId = intent.getStringExtra("classId");
                className = intent.getStringExtra("className");
                classMessage = intent.getStringExtra("classMessage");
                
                //将classMessage值放置在schoolNm上，用于刷新所选学校班级的显示文本
                schoolNm.setText(classMessage);
                
                // This is the only place submit is enabled; initView disables it.
                submit.setEnabled(true);
			}
		}
	}
	
	/**
	 * The type argument follows the screen mode: 1 reports a new registration for the account, 2 a
	 * new role, and anything else (such as 3) a submission waiting for review. The dialog cannot
	 * be cancelled, so its button is the way out, and that button always logs in.
	 */
	private void showPopupDialog(int type){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The custom layout is set on the window after show(), once the dialog's window exists.
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_show_dialog);
		TextView content = (TextView)window.findViewById(R.id.public_show_content);
		TextView submit = (TextView)window.findViewById(R.id.public_show_submit);
		if(type == 1){
			content.setText("恭喜! 手机号为"+account+"的用户已成功注册为和教育的用户!");
		}else if(type == 2){
			content.setText("您已成功添加新的角色!");
		}else{
			content.setText("资料提交成功，请耐心等待管理员的审核!");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				login();
				
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
	}

	@Override
	public void onGetResult(String requestTag, String responseCode,
			JSONObject content, int error) {
		// The progress dialog is closed for every reply. Error replies are otherwise ignored.
		DialogUtil.closeProgressDialog();
		if (error != 0) {
		} else {
			// 100015 is the submission reply. A state of 1 stores the new join id both as a string
			// and as a number, shows the success dialog, and marks the current role's open-control
			// record complete.
			if ("100015".equals(responseCode)) {
				PerfectResponse response = JsonUtil.parseObject(content.toString(), PerfectResponse.class);
				if(response != null && response.getState() == 1){
					JOINID = response.getJoinId();
					joinId = Integer.parseInt(response.getJoinId());
					showPopupDialog(type);
					// The record is keyed by the application's current role join id, not by the
					// one just returned. It is inserted when missing and updated otherwise.
					long index = BaseApplication.getRole().getJoinId();
					try {
						RoleOpenControlBean bean = RoleOpenControlDBHelper
								.getInstance(mContext)
								.findObj(index);
						if (bean == null) {
							bean = new RoleOpenControlBean();
							bean.setJoinId(index);
							bean.setComplete(1);
							RoleOpenControlDBHelper.getInstance(mContext)
									.insertRole(bean);
						}else{
							bean.setComplete(1);
							RoleOpenControlDBHelper.getInstance(mContext)
							.updateRole(bean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if (response != null) {
						ToastUtil.showToast(mContext, response.getMsg());
					}
				}
			}else if("10001".equals(responseCode)){
				// 10001 is the login reply. With at least one role it saves the credentials,
				// serializes the bean, stores the session and role list, picks the current role
				// and opens the main screen. With no roles it opens the login screen.
				LoginBean response = JsonUtil.parseObject(content.toString(),LoginBean.class);
				if(response != null && response.getState() == 1){
					if(response.getItems().size() > 0){
						bean = response;
						rememberPwd();
						try {
							RoleSerializableUtil.serializePerson(mContext, bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
						((BaseApplication) getApplication()).setSession(response.getSession());
						//切换账号，重新更新角色信息
						BaseApplication.setItems(response.getItems());
						checkRole(response.getItems());
						gotoMainActivity();
					}else{
						IntentUtil.startActivity(this, LoginActivity.class);
					}
				}
			}
		}
	}
	
	/**
	 * Stores the account through CustomDES3Util under uname and the password through SimpleCrypto
	 * under upwd. RegistrationAddRoleActivity reads both back with the matching decode calls. If
	 * either call throws, only upwd is removed, and whatever was already put is still committed.
	 */
	private void rememberPwd() {
		SharedPreferences.Editor editor = sp.edit();
		try {
			editor.putString("uname", CustomDES3Util.encode(account));
			editor.putString("upwd", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER",
					password));
		} catch (Exception e) {
			editor.remove("upwd");
		}
		editor.commit();
	}
}
