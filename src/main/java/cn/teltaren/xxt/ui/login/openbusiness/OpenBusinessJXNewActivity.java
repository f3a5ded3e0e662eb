/*
 * Lets a parent pick a school business, confirm it in a dialog and open it for their child.
 * onCreate binds the views and builds the reusable confirm dialog. initData pre-fills the form
 * from role and asks for the school's business list. Results for both the list request and the
 * open request come back through onGetResult, which tells them apart by response code. A local
 * broadcast receiver updates the class, school or chosen business and reloads the list, and shared
 * fields such as businessId, schoolId and businesslist carry the selection between these paths.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.BusinessListJXAdapter;
import cn.teltaren.xxt.bean.JXBusinessBean;
import cn.teltaren.xxt.bean.JXBusinessListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.jx.business.activity.OpenedBusinessActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.open.TellTeacherJxAcivity;

import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * The activity is its own IApiCallBack, so one onGetResult handles every request it sends.
 */
public class OpenBusinessJXNewActivity extends XXTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, IApiCallBack {

	private ListView lvBusiness;
	private BusinessListJXAdapter businessListJXAdapter;
	private LinearLayout llOpenBusinessName;
	private TextView tvOpenBusinessName;
	private TextView tvBack, tvEmpty, tvOrdered, tvOpenBusinessSubmit;
	private EditText phoneEdit, childrenEdit;
	private LinearLayout classLayout, llEmpty;
	private TextView clazzName;
	/**
	 * An empty businessId means nothing is chosen yet, and submit refuses to open the dialog until
	 * an item click, a broadcast or the fromStudy extras set it.
	 */
	private String businessId = "";
	private String classId = "";
	private String schoolId = "";
	private String className = "";
	private String areaAbb = "";
	private String businessName = "";
	private String businessPrice = "";
	private String stuName;
	/**
	 * Holds the last parsed list response; onItemClick indexes into it by list position and
	 * updateConfirmContent searches it for prices.
	 */
	private JXBusinessListBean businesslist;
	private MyCenterReceiver centerReceiver;
	// 提示确认开通业务
	private AlertDialog mAlertDialogConfirm;
	private View mDialogView;
	private TextView tvContent, tvOk, tvCancle;

	// 修改选择班级后的显示content
	private String content = " ";
	/**
	 * Falls back to "" when the intent has no "type" extra. "fromStudy" hides the list and takes
	 * the business from extras, and "fromIndex" changes the list request flag to 1.
	 */
	private String fromType = "";
	private Intent intent;
	private IApiCallBack apiCallBack = this;
	private TextView tvNotice;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_business_jx_new);
		lvBusiness = (ListView) findViewById(R.id.lvBusiness);
		llOpenBusinessName = (LinearLayout) findViewById(R.id.llOpenBusinessName);
		tvOpenBusinessName = (TextView) findViewById(R.id.tvOpenBusinessName);
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvNotice = (TextView) findViewById(R.id.tvNotice);
		tvOrdered = (TextView) findViewById(R.id.tvOrdered);

		phoneEdit = (EditText) findViewById(R.id.open_business_jx_phone_edittext);
		childrenEdit=(EditText) findViewById(R.id.open_business_jx_name_edittext);
		classLayout = (LinearLayout) findViewById(R.id.open_business_jx_class_layout);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		clazzName = (TextView) findViewById(R.id.open_business_jx_class);
		tvOpenBusinessSubmit = (TextView) findViewById(R.id.tvOpenBusinessSubmit);
		tvOpenBusinessSubmit.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		tvOrdered.setOnClickListener(this);
		lvBusiness.setOnItemClickListener(this);

		// Built once and reused for every confirmation; showDialog attaches mDialogView each time
		// it is shown.
		mAlertDialogConfirm = new AlertDialog.Builder(mContext).create();
		mDialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_confirm_open_business, null);
		tvContent = (TextView) mDialogView.findViewById(R.id.tvContent);
		tvOk = (TextView) mDialogView.findViewById(R.id.tvOk);
		tvCancle = (TextView) mDialogView.findViewById(R.id.tvCancle);
		tvOk.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		businessListJXAdapter = new BusinessListJXAdapter(mContext);
		lvBusiness.setAdapter(businessListJXAdapter);
		initData();
		initReceiver();
	}

	private void initData() {
		intent = getIntent();
		if (intent != null) {
			fromType = intent.getStringExtra("type");// 跳转到当前activity的来源
			if (fromType != null) {
				if (fromType.equals("fromStudy")) {
					llOpenBusinessName.setVisibility(View.VISIBLE);
				}
			} else {
				fromType = "";
			}
		}
		// A null role skips the notice check.
		if(role!=null&&role.getLevel()==1&&StringUtil.isEmpty(clazzName.getText().toString()) ){
			tvNotice.setVisibility(View.VISIBLE);
		}
		if (role != null) {
			classId = role.getClassId() + "";
			stuName = role.getStuName();
			phoneEdit.setText(role.getPhone());
			schoolId = role.getSchoolId() + "";
			phoneEdit.setEnabled(false);
			childrenEdit.setText(role.getStuName());
			clazzName.setText(role.getSchoolName() + role.getClassName());
			// schoolId is built with + "", so an id of -1 becomes "-1", and that value or an empty
			// one skips the list request.
			if (!(StringUtil.isEmpty(schoolId)) && (!schoolId.equals("-1"))) {
				loadData(fromType);
			}
		}
		// Only levels 1 and 4 may edit the child's name; the phone field stays disabled for every
		// role.
		if(role!=null&&(role.getLevel()==1||role.getLevel()==4)){
			childrenEdit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Read and trimmed on every click, though only the class-layout branch uses it.
		String stu = childrenEdit.getText().toString().trim();
		if (vId == R.id.tvOpenBusinessSubmit) {
			if (businessId.equals("")) {
				ToastUtil.showToast(mContext, "请选择要开通的业务");
			} else {
				showDialog();
			}
		} else if (vId == R.id.open_business_jx_class_layout) {
			// Levels 2 and 3 cannot change class, so the tap is ignored.
			if(role.getLevel()==2||role.getLevel()==3){
				return;
			}
			if (TextUtils.isEmpty(stu)) {
					ToastUtil.showToast(mContext, "孩子姓名不能为空");
			}else {
				// The chosen class comes back later as a "cn.teltaren.xxt.class" broadcast handled
				// by MyCenterReceiver.
				Intent intent1 = new Intent(this, OpenBusinessSelectCityActivity.class);
				intent1.putExtra("student", stu);
				startActivity(intent1);
			}
		} else if (vId == R.id.tvBack) {
			finish();
		} else if (vId == R.id.tvOrdered) {
			startActivity(new Intent(this, OpenedBusinessActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (vId == R.id.tvOk) {
			//开通业务
			showDialog("正在开通业务，请稍后。。。");
			// Sends role's phone, not the edit text, together with the freshly trimmed child name.
			// The progress dialog opened above is closed in onGetResult.
			FoundRequestApi.getInstance().openBusiness(this, businessId, classId, role.getPhone(),childrenEdit.getText().toString().trim(), this);
			mAlertDialogConfirm.cancel();
		} else if (vId == R.id.tvCancle) {
			mAlertDialogConfirm.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight onto businesslist items because the adapter was given that same
		// list.
		JXBusinessBean jxb = businesslist.getItems().get(position);
		tvOpenBusinessSubmit.setEnabled(true);
		tvOpenBusinessSubmit.setBackgroundResource(R.drawable.btn_bg_theme_color);
		businessId = jxb.getId();
		businessName = jxb.getName();
		businessPrice = jxb.getPrice();
		// The confirm text is built at selection time; a business set by broadcast or the
		// fromStudy extras updates it through updateConfirmContent.
		tvContent.setText("您即将开通" + businessName + "业务,资费" + businessPrice + ",是否立即开通");
		// Marks the row in the adapter and redraws the list so the chosen item shows as
		// highlighted.
		businessListJXAdapter.setSelection(position);
		businessListJXAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetResult(String requestCode, String responseCode, JSONObject response, int flag) {
		// Only flag 0 is handled; for any other flag the method just closes the progress dialog at
		// the end.
		if (flag == 0) {

			if ("100822".equals(responseCode)) {
				businesslist = JsonUtil.parseObject(response.toString(), JXBusinessListBean.class);
				List<JXBusinessBean> items = businesslist.getItems();
				// In fromStudy mode the list stays hidden and the business comes from the "id" and
				// "name" extras, but businesslist is still kept so updateConfirmContent can look
				// up the price.
				if (fromType.equals("fromStudy")) {
					if (intent != null) {
						tvOpenBusinessName.setText(intent.getStringExtra("name"));
						businessId = intent.getStringExtra("id");
						businessName = intent.getStringExtra("name");
						updateConfirmContent();
					}
					lvBusiness.setVisibility(View.GONE);
				} else {
					businessListJXAdapter.setData(items);
					businessListJXAdapter.notifyDataSetChanged();
				}
				// A null list and an empty list both give the same no-business toast.
				if (items != null) {
					if (items.size() == 0) {
						ToastUtil.showToast(mContext, "您所在的学校暂无可开通业务");
					}
				}else{
					ToastUtil.showToast(mContext, "您所在的学校暂无可开通业务");
				}
				tvNotice.setVisibility(View.GONE);
			} else if("100012".equals(responseCode)){
				try {
					// A "state" of "1" means the business opened. Level-1 users then move to
					// TellTeacherJxAcivity and this screen finishes, and a missing key throws and
					// is only printed.
					if(response.get("state").toString().equals("1")){
						if(role.getLevel()==1){
							startActivity(new Intent(this,TellTeacherJxAcivity.class));
							finish();
						}
						ToastUtil.showToast(mContext, "业务开通成功！");
					}else{
						ToastUtil.showToast(mContext, response.get("msg").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
// Runs on every result, success or not, so the loading dialog from loadData or the open request
// never stays up.
closeDialog();
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.teltaren.xxt.class");
		// 切换业务通知
		filter.addAction("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(OpenBusinessJXNewActivity.this).registerReceiver(centerReceiver, filter);
	}

	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.teltaren.xxt.class".equals(action)) {
				// A class change replaces classId and schoolId from the extras and reloads the
				// list for the new school; businessId is left as it was.
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				areaAbb = intent.getStringExtra("areaAbb");
				content = intent.getStringExtra("content");
				clazzName.setText(content);
				schoolId = intent.getStringExtra("schoolId");
				
				loadData(fromType);
			} else if (String.valueOf("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName())
					.equals(action)) {
				// A business chosen elsewhere updates the id and name and rebuilds the confirm
				// text with its price.
				businessId = intent.getStringExtra("business");
				businessName = intent.getStringExtra("businessName");
				updateConfirmContent();
			}
		}
	}

	private void updateConfirmContent() {
		// Price is reset first, so it stays empty when the list has not loaded or holds no
		// matching id. Every item is scanned and the last match wins: with businessId "7" and
		// items "3" and "7", the price of "7" is used.
		businessPrice = "";
		if (businesslist != null && businesslist.getItems() != null) {
			for (JXBusinessBean jxb : businesslist.getItems()) {
				if (jxb.getId() != null && jxb.getId().equals(businessId)) {
					businessPrice = jxb.getPrice();
				}
			}
		}
		tvContent.setText("您即将开通" + businessName + "业务,资费" + businessPrice + ",是否立即开通");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver so the receiver does not outlive the
		// activity.
		UIUtil.getLocalBroadcastManager(OpenBusinessJXNewActivity.this).unregisterReceiver(centerReceiver);
	}

	private void loadData(String type) {
		// "fromIndex" sends request flag 1 and every other type sends 0; both show the same
		// loading text.
		if (type.equals("fromIndex")) {
			showDialog("正在加载数据");
			FoundRequestApi.getInstance().getJxBusinessList(OpenBusinessJXNewActivity.this, schoolId, 1, apiCallBack);
		} else {
			showDialog("正在加载数据");
			FoundRequestApi.getInstance().getJxBusinessList(OpenBusinessJXNewActivity.this, schoolId, 0, apiCallBack);
		}
	}

	private void showDialog() {
		mAlertDialogConfirm.show();
		// The custom view is set after show() so it replaces the layout the dialog puts in place
		// when first shown.
		mAlertDialogConfirm.setContentView(mDialogView);
	}

}
