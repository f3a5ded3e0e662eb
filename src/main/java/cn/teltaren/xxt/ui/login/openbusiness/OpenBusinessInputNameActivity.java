/*
 * Screen where the user enters a child's name, picks a class and a service to open, and then moves
 * on to the SMS step or to the screen for changing the service phone. Starting class and service
 * data can arrive as an encrypted SWEEP extra, which is decrypted with ThreeDES and parsed as
 * OpenBusinessGetSmsModelResponse. Otherwise they arrive later as local broadcasts, which
 * MyCenterReceiver writes into the classId, className, areaAbb, content, businessId and
 * businessName fields. onCreate must call getBundle before initView, and initView before initData,
 * because initData needs the decrypted string and the views. onClick reads those shared fields and
 * checks name, class and service in that order before building the next intent.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.OpenBusinessGetSmsModelResponse;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ThreeDES;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenBusinessInputNameActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private TextView open_business_newcount_hint;
	private TextView title;
	private LinearLayout phoneLayout;
	private EditText phoneEdit; // 电话输入框
	private View line;// 横线
	private EditText nameEdit;	// 学生姓名输入框
	private Button submit;// 提交
	private ImageView backBtn;// 返回按钮
	private TextView classEdit;// 班级选择
	private LinearLayout selectBtn;// 班级选择布局
	private TextView otherPhone;// 第二个手机号
    
	// 验证码
	private Button codeBtn;
	private RelativeLayout codeLayout;
	private EditText codeEt;
	private View coleLine;
	
	// 选择业务手机号布局
	private LinearLayout selectBusBtn;
	// 选择业务类型
	private TextView busTv; 
	
	private String classId;	// 班级id
	private String areaAbb; // 城市
	private String className = "";// 班级名称
	
	private String businessId;// 业务id
	private String businessName = "";// 业务name
	
	private String content=" ";// 班级描述
	private SharedPreferences sp=null;
	
	/**
	 * Seconds left on the code button; handler1 counts it down and puts it back to 60 when it
	 * reaches zero.
	 */
	private int count=60;
	private boolean flag=false;
	/**
	 * Extra key under which getBundle looks for the encrypted starting data.
	 */
	public static final String SWEEP = "sweep";
	private MyCenterReceiver centerReceiver;
	
	private Bundle bundle;
	/**
	 * Result is the raw encrypted extra, and resultStr is its decrypted text; a non-empty Result
	 * makes onCreate and onClick use Response instead of the broadcast fields.
	 */
	private String Result;
	private String resultStr;
	private OpenBusinessGetSmsModelResponse Response;
	// 清除保存的账号密码
	private void clearPwd(int taype) {
		SharedPreferences.Editor editor = sp.edit();
		if (taype == 1) {
			editor.putString("uname", "");
		} 
		editor.putString("upwd", "");
		editor.commit();
	}
	/**
	 * With no extras or no SWEEP key, Result and resultStr both stay null; if decryption throws,
	 * the error is printed, Result is still set and resultStr stays null.
	 */
	private void getBundle() {//接收初始数据
		bundle = this.getIntent().getExtras();
		if(bundle ==null){
			return;
		}
		if(bundle.containsKey(SWEEP)){
			Result = bundle.getString(SWEEP);
			try {
				resultStr = ThreeDES.deCode(Result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void initData(){
		// Runs only when Result is non-empty and fills the class and service text from the parsed
		// response.
		Response = JsonUtil.parseObject(resultStr, OpenBusinessGetSmsModelResponse.class);
		classEdit.setText(Response.getClassName());
		busTv.setText(Response.getBusinessName());
	}
	
	// 退出弹出框
	private void exitDialog(String content){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window dialog_win = dialog.getWindow();
		dialog_win.setContentView(R.layout.public_know_dialog);
		TextView context = (TextView) dialog_win.findViewById(R.id.public_exit_content);
		TextView submit = (TextView) dialog_win.findViewById(R.id.public_exit_submit);
		context.setText("注册信息提交成功，请等待教师对注册信息进行审核。");
		context.setMovementMethod(ScrollingMovementMethod.getInstance());
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((BaseApplication)OpenBusinessInputNameActivity.this.getApplication()).setSession("");
				clearPwd(1);//清除账号密码
				OpenBusinessInputNameActivity.this.finish();
			}
		});
	}
	
	// 获取控件
	private void initView() {
		open_business_newcount_hint= (TextView) findViewById(R.id.open_business_newcount_hint);
		title = (TextView) findViewById(R.id.open_business_input_name_top_bar);
		phoneLayout = (LinearLayout) findViewById(R.id.open_business_phone_layout);
		phoneEdit = (EditText) findViewById(R.id.open_business_input_phone_edittext);
		line = findViewById(R.id.open_business_line);
		nameEdit = (EditText) findViewById(R.id.open_business_input_name_edittext);
		backBtn = (ImageView) findViewById(R.id.open_business_input_name_btn_back);
		submit= (Button) findViewById(R.id.open_business_input_name_submit);
		classEdit= (TextView) findViewById(R.id.et_class);
		busTv = (TextView) findViewById(R.id.tv_bus);
		selectBtn = (LinearLayout) findViewById(R.id.iv_select);
		selectBusBtn = (LinearLayout) findViewById(R.id.iv_select_bus);
		otherPhone = (TextView) findViewById(R.id.open_business_input_name_other_phone);
		
		codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
		codeBtn = (Button) findViewById(R.id.code_btn);
		codeEt = (EditText) findViewById(R.id.et_verifiction_code);
		coleLine = findViewById(R.id.code_line);
		
		backBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		selectBusBtn.setOnClickListener(this);
		otherPhone.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		
		// pkName is not declared in this class, so it comes from XXTBaseActivity; only a matching
		// package changes the title text.
		if(pkName.equals(XXTPackageName.GDXXTPK)){
			title.setText("开通和教育");
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// All three inputs are read and trimmed on every click, so a name made only of spaces
		// counts as empty.
		final String strName = nameEdit.getText().toString().trim();// 孩子name
		final String phoneStr  = phoneEdit.getText().toString().trim();//手机号
		final String code = codeEt.getText().toString().trim();//验证码
		switch (v.getId()) {
		case R.id.open_business_input_name_btn_back:
			this.finish();
			break;
		case R.id.code_btn:
			// The progress dialog is closed in onGetResult whatever the outcome.
			DialogUtil.showProgressDialog(this, "正在获取验证码……");
	    	HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("phoneNumber", phoneStr);
			map.put("type", 1);
			map.put("cmd", "10002");
			LoginRequestApi.getInstance().loginMobile(this, map, this);
			break;
		case R.id.iv_select:
			// Class selection needs a name first, and the name is passed on as the "student"
			// extra.
			if(TextUtils.isEmpty(strName)){
				ToastUtil.showToast(mContext, "孩子姓名不能为空");
				return;
			}
			Intent intent = new Intent(this,OpenBusinessSelectCityActivity.class);
			intent.putExtra("student", strName);
			startActivity(intent);
			break;

		case R.id.open_business_input_name_other_phone: // 更换业务手机
			// Same checks as submit, in the same order: the first empty value among name,
			// className and businessName shows its toast and nothing is launched. For example, a
			// non-empty name with className "" shows only the class toast.
			if ("".equals(strName)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "孩子姓名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(className)) {
					Toast.makeText(OpenBusinessInputNameActivity.this, "学校班级不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(businessName)) {
						Toast.makeText(OpenBusinessInputNameActivity.this, "开通业务不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent1 = new Intent();
						intent1.putExtra("student", strName);
						
						// With decrypted starting data, ids and names come from Response;
						// otherwise they come from the broadcast fields, and only this branch
						// passes areaAbb.
						if(!StringUtil.isEmpty(Result)){
							intent1.putExtra("classId", Response.getClassId());
							intent1.putExtra("business", Response.getBusinessId());
							intent1.putExtra("className", Response.getClassName());
							intent1.putExtra("businessStr", Response.getBusinessName());
						}else{
							intent1.putExtra("areaAbb", areaAbb);
							intent1.putExtra("classId", classId);
							intent1.putExtra("className", className);
							intent1.putExtra("business", businessId);
							intent1.putExtra("businessStr", businessName);
						}
						intent1.setClass(this, OpenOtherBusinessActivity.class);
						startActivity(intent1);
					}
				}
			}
			break;
			
		case R.id.iv_select_bus://选择业务
			// A class must be chosen first because the service list screen loads by areaAbb, which
			// arrives with the class broadcast.
			if ("".equals(className)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "请先选择班级", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent();
				intent2.putExtra("areaAbb", areaAbb);
				intent2.setClass(this, OpenBusinessSelectBusinessActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.open_business_input_name_submit:
			if ("".equals(strName)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "孩子姓名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(className)) {
					Toast.makeText(OpenBusinessInputNameActivity.this, "学校班级不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(businessName)) {
						Toast.makeText(OpenBusinessInputNameActivity.this, "开通业务不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent3 = new Intent();
						intent3.putExtra("student", strName);
						intent3.putExtra("phoneStr", phoneStr);
						// Same choice of source as the other-phone branch; this branch also passes
						// phoneStr and sends content in both cases.
						if(!StringUtil.isEmpty(Result)){
							intent3.putExtra("classId", Response.getClassId());
							intent3.putExtra("business", Response.getBusinessId());
							intent3.putExtra("className", Response.getClassName());
							intent3.putExtra("businessStr", Response.getBusinessName());
							intent3.putExtra("content", content);
						}else{
							intent3.putExtra("areaAbb", areaAbb);
							intent3.putExtra("classId", classId);
							intent3.putExtra("className", className);
							intent3.putExtra("business", businessId);
							intent3.putExtra("businessStr", businessName);
							intent3.putExtra("content", content);
						}
						intent3.setClass(this, OpenBusinessGetSmsModelActivity.class);
						startActivity(intent3);
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_business_input_name_activity);
		sp = getSharedPreferences("login.xml", MODE_PRIVATE);
		// getBundle must run before the Result check below, and initView before initData, which
		// writes into classEdit and busTv.
		getBundle();
		initView();
		// The receiver is registered before the user can open a selection screen, so their replies
		// are not missed.
		initReceiver();
		if(!StringUtil.isEmpty(Result)){
			initData();
		}
	}
	
	/**
	 * Handles three actions. The class action sets the class fields. Both business actions set
	 * businessId and businessName; the second one has the package name from ShareData appended,
	 * which is the form OpenBusinessSelectBusinessActivity sends.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("cn.teltaren.xxt.class".equals(action)){
				// 班级
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				areaAbb = intent.getStringExtra("areaAbb");
				content = intent.getStringExtra("content");
				// The view shows the description content, while className is kept for the empty
				// checks in onClick.
				classEdit.setText(content);
			}else if("cn.teltaren.xxt.class.business".equals(action)){
				// 业务
				businessId = intent.getStringExtra("business");
				businessName = intent.getStringExtra("businessName");
				busTv.setText(businessName);
			}else if(String.valueOf("cn.teltaren.xxt.class.business"+"."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)){
				// 带包名的业务选择返回
				businessId = intent.getStringExtra("business");
				businessName = intent.getStringExtra("businessName");
				busTv.setText(businessName);
			}
		}
	}
	
	private void initReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.teltaren.xxt.class");
		filter.addAction("cn.teltaren.xxt.class.business");
		// Built the same way as the action in OpenBusinessSelectBusinessActivity, so the broadcast
		// it sends matches this filter.
		filter.addAction("cn.teltaren.xxt.class.business"+"."+ShareData.getInstance().getConfigRead().getPkName() );
		centerReceiver = new MyCenterReceiver();
		// Registered with the local broadcast manager, so only in-process broadcasts reach it;
		// onDestroy unregisters it.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,filter);
	}

	/**
	 * For a message with what 1, lowers count by one and shows it, e.g. 60 becomes 59 and the
	 * button reads "59秒". At 0 it re-enables the button, sets its text to "重新获取" and resets count
	 * to 60.
	 */
	Handler handler1 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){//倒计时消息
				if(count==0){
					flag=false;
					codeBtn.setBackgroundResource(R.drawable.public_sure_icon);//恢复按钮开启交互
					codeBtn.setEnabled(true);
					codeBtn.setText("重新获取");
					count=60;//恢复原始数据
				}else{
					count--;//每秒递减
					codeBtn.setText(count+"秒");//显示的按钮值 每秒递减
				}
			}
		};
	};

	@Override
	public void onGetResult(String cmd, String message, JSONObject response,
			int mark) {
			DialogUtil.closeProgressDialog();
			// A mark of 1 or a null response shows the network error toast; any other result only
			// closes the progress dialog.
			if(mark==1 || response==null){
				UIUtil.showToast(OpenBusinessInputNameActivity.this, "网络连接出错，请检查网络...");
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// centerReceiver is set in initReceiver during onCreate; the null check covers a destroy
		// that happens before that point.
		if(centerReceiver!=null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
	}

}
