/*
 * Shows a business that has not been opened yet, taken from a BusinessAllList extra, and lets the
 * user open it. Users of type 1 get a dialog that opens the business for the family ids passed in.
 * The dialog offers SMS confirmation (mode 0) or a verification code (mode 1), both sent through
 * BusinessBatchOperation. Other users go to the payment screen, except user id 112, who is sent to
 * quick login after a registration statistics event. Server replies come back in onGetResult as
 * toasts.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.util.StringReplace;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessNotOpenActivity extends XXTBaseActivity implements IApiCallBack {
	private TextView details_title;
	private ImageView btn_back;
	private ImageView details_icon;
	private TextView details_cp;
	private TextView details_money;
	private TextView details_open;
	private TextView details_content;
	private BusinessAllList bean = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context aContext;
	/**
	 * Ids supplied by the caller; their count picks the dialog wording and all of them are sent in
	 * the batch request.
	 */
	private List<Integer> familyIds;
	/**
	 * Read from the SENSITIVE_PERMISSIONS preference, defaulting to 0; a value of 1 masks the
	 * parent's name and phone in the dialog.
	 */
	private int onoff;
	private Role role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_not_open_activity);
		aContext = this;
		options = ImageUtil.getDisplayImageOptions();
		bean = (BusinessAllList) getIntent().getSerializableExtra("bean");
		familyIds = getIntent().getIntegerArrayListExtra("familyIds");
		role = BaseApplication.getRole();
		onoff = SharedPreferencesUtil.getInt(this,
				"SENSITIVE_PERMISSIONS", 0);
		// initview must run first, because initData writes into the views it looks up.
		initview();
		initData();
	}

	private void initData() {
		details_title.setText(bean.getBusinessBean().getName());

		imageLoader.init(ImageLoaderConfiguration.createDefault(aContext));

		imageLoader.displayImage(bean.getBusinessBean().getIcon(),
				details_icon, options);
		details_cp.setText(bean.getBusinessBean().getName());
		// A negative price hides the price line; zero or more is shown with a per-month suffix.
		if (bean.getBusinessBean().getPrice() < 0) {
			details_money.setVisibility(View.GONE);
		} else {
			details_money.setVisibility(View.VISIBLE);
			details_money.setText(bean.getBusinessBean().getPrice() + "元/月");
		}
		details_content.setText(bean.getBusinessBean().getDesc());
	}

	private void initview() {
		details_title = (TextView) findViewById(R.id.business_details_title);
		btn_back = (ImageView) findViewById(R.id.business_btn_back);
		details_icon = (ImageView) findViewById(R.id.business_details_icon);
		details_cp = (TextView) findViewById(R.id.business_details_cp);
		details_money = (TextView) findViewById(R.id.business_details_money);
		details_open = (TextView) findViewById(R.id.business_details_open);
		details_content = (TextView) findViewById(R.id.business_details_content);
		// The button label and the click path below both branch on user type 1.
		if(role.getUserType() == 1){
			details_open.setText("协助开通");
		}else{
			details_open.setText("马上开通");
		}
		details_open.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(role.getUserType() == 1){
					gotoOpenBusiness();
				}else{
					 // Outside type 1, only user id 112 is routed to quick login with type 3 in
					 // the extras; every other role goes to payment.
					 if(role != null && role.getUserId()!=112){
					Intent intent = new Intent(BusinessNotOpenActivity.this,SelectPaymentActivityGD.class);
					intent.putExtra("bean", bean.getBusinessBean());
					startActivity(intent);	
					}else{
						sendMessage("user_register", "2", 1, "2", "1");
						CountUtil.onEvent(BusinessNotOpenActivity.this, "user_register");
						Intent intent = new Intent(BusinessNotOpenActivity.this,
								QuickLoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	public void gotoOpenBusiness() {
    	// The business name is read back from the TextView that initData filled.
    	String cpName = details_cp.getText().toString();
    	String msg = "";
    	// With one family id the message names that parent, taken from static fields on
    	// BusinessExpandListActivity; with, say, three ids it reads "您将为3位家长协办开通…" instead.
    	if (familyIds.size() == 1) {
        	String parentname = "";
        	String parentphone = "";
        	if (onoff == 1) {
        		parentname = StringReplace.endReplace(BusinessExpandListActivity.parentName);
        		parentphone = "********";
        	} else {
				parentname = BusinessExpandListActivity.parentName;
				parentphone = BusinessExpandListActivity.parentPhone;
			}
    		msg = "您将为" + parentname + "(" + parentphone + ")"
    				+ "协办开通\"" + cpName + "\"。";
    	} else {
    		msg = "您将为" + familyIds.size() + "位家长协办开通\""+ cpName + "\"。";
    	}
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext,
				R.layout.common_dialog,
				null);
		builder.setView(view);
		final AlertDialog dialog = builder
				.create();
		TextView dialog_content = (TextView) view
				.findViewById(R.id.dialog_content);
		// The two paragraphs explain the SMS-reply and verification-code options offered by the
		// two buttons below.
		msg += "\n若选择“短信确认开通”，系统将发送业务开通短信给家长，请及时通知家长查收并在72小时内回复“1”或“Y”或“是”，确认开通。\n" 
				+ "若选择“验证码开通”，系统将发送业务开通验证码给家长，请及时将纸质通知书交给学生家长，在家长填写回执（包括验证码等信息）后尽快回收。\n";
		dialog_content.setText(msg);
		TextView cancle = (TextView) view
				.findViewById(R.id.btn_cancle);
		// The layout's cancel button is reused as the SMS-confirmation choice and sends mode 0.
		cancle.setText("短信确认开通");
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				DialogUtil.showProgressDialog(mContext, "正在加载中...");
				FoundRequestApi.getInstance().BusinessBatchOperation(mContext,
						familyIds, bean.getBusinessBean().getBusinessCode()
								+ "", 0, BusinessNotOpenActivity.this);
			}
		});
		
		TextView confirm = (TextView) view
				.findViewById(R.id.btn_confirm);
		// The confirm button is reused as the verification-code choice and sends mode 1.
		confirm.setText("验证码开通");
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				DialogUtil.showProgressDialog(mContext, "正在加载中...");
				FoundRequestApi.getInstance().BusinessBatchOperation(mContext,
						familyIds, bean.getBusinessBean().getBusinessCode()
								+ "", 1, BusinessNotOpenActivity.this);
			}
		});
		
		View close = view.findViewById(R.id.btn_close);
		// The close button is made visible here and only dismisses the dialog without sending a
		// request.
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		dialog.show();
	}
	
	
	
	
	
	@SuppressLint("NewApi")
	@Override
	public void onGetResult(String service, String errorCode,
			JSONObject result, int totalCount) {
		try {
			DialogUtil.closeProgressDialog();
			// Error code 50005 returns with no toast at all, after the progress dialog has been
			// closed.
			if ("50005".equals(errorCode)) {
				return;
			} else if (result.getInt("cmd") != -1) {
				if (totalCount == 0) {
					if(role.getUserType() == 1){
						ToastUtil.showToast(aContext, result.getString("msg"));
					}else{
						ToastUtil.showToast(aContext, result.getString("msg"));
					}
				} else {
					ToastUtil.showToast(aContext, "请求失败!");
				}
			} else {
				ToastUtil.showToast(aContext, "无法响应您请求的服务!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void sendMessage(String action, String Info, int code,
			String name, String things) {
		// Both branches send the same statistics event with code 103; they differ only in the
		// boolean second argument, which is true when there is no role. The callbacks ignore the
		// reply.
		if(role == null){
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, Info, "1", action, code, name, things,
					new IApiCallBack() {
						
						@Override
						public void onGetResult(String service, String errorCode, JSONObject result,
								int totalCount) {
							
						}
					});
		}else{
		StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, Info, "1", action, code, name, things,
				new IApiCallBack() {
					
					@Override
					public void onGetResult(String service, String errorCode, JSONObject result,
							int totalCount) {
						
					}
				});
		}
	}
}
