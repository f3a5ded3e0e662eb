/*
 * Shows the details of one business passed in as the serialized "bean" extra. For a paid business
 * it sets a renewal hint and button from the business status. Except when the status is 0, it also
 * requests up to two order records. onGetResult shows the newest record and sets hasMoreData,
 * which decides whether the history button opens the full list. The open button appears only when
 * the business has a cpId other than "0"; it shows a privacy dialog whose agree callback, onClink,
 * starts the CP proxy screen.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.PrivacyPolicyForwardDialog;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessOrderBean;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.vote.BusinessOrderList;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.DataBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 *
 * 业务介绍详情页(主要体现业务描述及订购信息)
 *
 */
public class BusinessIntroduceActivity extends DataBaseActivity implements
		View.OnClickListener, IApiCallBack, PrivacyPolicyForwardDialog.DisAgreeLinstener {

	private View btnOpen = null;
	
	/**
	 * Status codes compared with bean.getStatus(); only EXPIREING and EXPIRED show the hint and
	 * the operation button.
	 */
	private static final int BUSINESS_STATE_AVAILABLE = 0;	 
	private static final int BUSINESS_STATE_OPENED = 1;	 
	private static final int BUSINESS_STATE_EXPIREING = 2;	 
	private static final int BUSINESS_STATE_EXPIRED = 3;	 
	
	private TextView stateHint = null;
	private TextView btnOperation = null;
	
	private ImageView businessIcon = null;	
	
	private View orderLayout = null;	
	private LinearLayout orderInfoLayout = null;
	
	
	
	//记录用户当前业务
	private BusinessBean bean = null;
	
	private Role role;
	
	private long sysDt = 0;
	
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
	/**
	 * Set to true only when the history request returns more than one item; it stays false on
	 * failure, so the history button then only shows a "no more records" toast.
	 */
	private boolean hasMoreData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_introduce_gd);
		role = BaseApplication.getRole();
		bean = (BusinessBean) getIntent().getSerializableExtra("bean");
		sysDt = getIntent().getLongExtra("DT", 0);
		// With no bean nothing is initialised and no click listener is attached, so the screen
		// stays as the layout defines it.
		if(bean != null){
			// Must run before the btnOpen calls below, because initViews is what assigns btnOpen.
			initViews();
			if (!StringUtil.isEmpty(bean.getCpId()) && !"0".equals(bean.getCpId())) {
				btnOpen.setVisibility(View.VISIBLE);
				btnOpen.setOnClickListener(this);
			} else {
				btnOpen.setVisibility(View.GONE);
			}
			loadData();
		}
	}

	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		btnOpen = findViewById(R.id.btn_open);

		((TextView) findViewById(R.id.business_details_title)).setText(bean
				.getName());
		((TextView) findViewById(R.id.business_details_cp)).setText(bean
				.getName());
		((TextView) findViewById(R.id.business_details_content)).setText(bean
				.getDesc());
		businessIcon = (ImageView) findViewById(R.id.business_details_icon);

		findViewById(R.id.btn_order_his).setOnClickListener(this);
		
		stateHint = (TextView) findViewById(R.id.state_hint);
		btnOperation = (TextView) findViewById(R.id.btn_operation);
		btnOperation.setOnClickListener(this);
		
		orderLayout = findViewById(R.id.order_layout);
		orderInfoLayout =(LinearLayout) findViewById(R.id.order_info_layout);

	}


	
	private void loadData(){
        imageLoader.displayImage(bean.getIcon(),businessIcon);
        
        // For a business whose pay type is not 1, the hint and operation button keep their layout
        // visibility.
        if(bean.getPayType() == 1){//收费
        	switch (bean.getStatus()) {
			case BUSINESS_STATE_AVAILABLE:
				stateHint.setVisibility(View.GONE);
				btnOperation.setVisibility(View.GONE);
				break;
			case BUSINESS_STATE_OPENED:
				stateHint.setVisibility(View.GONE);
				btnOperation.setVisibility(View.GONE);
				break;
			case BUSINESS_STATE_EXPIREING:
				{
					btnOperation.setVisibility(View.VISIBLE);
					btnOperation.setText("继续订购");
					
					stateHint.setVisibility(View.VISIBLE);
					stateHint.setText("*您的业务即将到期，可选择继续订购，保证正常使用");
				}
				break;
			case BUSINESS_STATE_EXPIRED:
				{
					btnOperation.setVisibility(View.VISIBLE);
					btnOperation.setText("立即续费");
					
					stateHint.setVisibility(View.VISIBLE);
					stateHint.setText("*您的业务已到期，可选择立即续费，保证正常使用");
				}
				break;
			default:
				break;
			}
        }
        //收费业务且非可订购状态时加载订购记录，取两条用于判断是否有更多记录
        if(bean.getStatus() != 0 && bean.getPayType() == 1){	    			
			DialogUtil.showProgressDialog(this, "正在加载中...");
	        // The result comes back in onGetResult on this activity; the progress dialog opened
	        // just above is closed there.
	        FoundRequestApi.getInstance().orderHistory(this, role.getUserId(), bean.getBusinessCode(),0, 1, 2, this);
		}
        
	}
	
	/**
	 * Each call appends a new row below the existing ones, with an 8dp top margin converted to
	 * pixels, so repeated calls to showOrderData add rows rather than replace them.
	 */
	private TextView createOrderInfoSubItem(){
	       
        TextView item = new TextView(mContext);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextColor(getResources().getColor(R.color.business_4F));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLP.setMargins(0, DeviceUtil.dip2px(mContext, 8), 0, 0);
        
        orderInfoLayout.addView(item, itemLP);
        
        return item;
	}
	

	private void showOrderData(BusinessOrderBean orderBean){
		
		List<String> labels = new ArrayList<String>();		
		// Type 0 yields four rows and type 1 yields six; any other type adds no rows, but the
		// order layout is still made visible.
		if(orderBean.getType() == 0){//包月
			labels.add("支付订单号：" + orderBean.getOrderID());
			labels.add("开通日期：" + DateUtil.getMillisecondFormatTime(orderBean.getOpenedDate()));
			labels.add("金额：" + orderBean.getPrice() + "元/月");
			labels.add("支付方式：手机话费支付");
		}else if(orderBean.getType() == 1){//包期		
			labels.add("支付订单号：" + orderBean.getOrderID());
			labels.add("订购周期：" + orderBean.getPeriod() + "个月");
			labels.add("开通日期：" + DateUtil.getMillisecondFormatTime(orderBean.getOpenedDate()));
			labels.add("到期日期：" + DateUtil.getMillisecondFormatTime(orderBean.getExpiredDate()));
			labels.add("金额：" + orderBean.getPrice() + "元");
			labels.add("支付方式：在线支付");
		}
		
		for (String labelString : labels) {
    		TextView item = createOrderInfoSubItem();
    		item.setText(labelString);
    		
    		// Colours are chosen by substring match on the label, so the amount row turns blue and
    		// the expiry-date row (type 1 only) turns orange.
    		if(labelString.contains("金额")){
            	item.setTextColor(getResources().getColor(R.color.blue_low));
            }else if(labelString.contains("到期日期")){
            	item.setTextColor(getResources().getColor(R.color.orange));
            }
    	}

		orderLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetResult(String service, String errorCode,
			JSONObject result, int totalCount) throws JSONException {
		try {
			DialogUtil.closeProgressDialog();
			// A totalCount of 0 is treated as success; any other value, or a null result, shows a
			// failure toast.
			if (totalCount == 0 && result != null) {
				BusinessOrderList orderList = JsonUtil.parseObject(result.toString(), BusinessOrderList.class);
				// Only the first item is displayed; a second item exists only to tell whether more
				// history is available.
				if(orderList.getItems().size() > 0){
					if(orderList.getItems().size() > 1){
						hasMoreData = true;
					}
					BusinessOrderBean orderBean = orderList.getItems().get(0);
					showOrderData(orderBean);
				}else{
					orderLayout.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showToast(mContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_order_his){
			if(hasMoreData){
				Intent intent = new Intent(mContext,BusinessOrderListActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}else{
				ToastUtil.showToast(mContext, "无更多记录");
			}
		}else if(view.getId() == R.id.btn_operation){
			// Reached from the renewal button, which is only visible for the expiring and expired
			// states; the payment screen receives the same business bean.
			Intent intent = new Intent(mContext,SelectPaymentActivityGD.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
		}else if(view.getId() == R.id.btn_back){
			finish();
			// Called right after finish so that leaving this screen uses the right-push animation
			// pair.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(view.getId() == R.id.btn_open){
			PrivacyPolicyForwardDialog.showPrivacyForwardPolicyDialog(mContext,this);
		}
	}

	@Override
	public void onClink() {
		Bundle bundle = new Bundle();
		FoundCpBean fcb = new FoundCpBean();
		fcb.setId(bean.getCpId());
		fcb.setName(bean.getName());
		fcb.setType(-1);// 代表是业务里面
		// The CP bean carries the business's cpId and name and travels in the bundle under the key
		// "FoundCpBean".
		bundle.putSerializable("FoundCpBean", fcb);
		IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.OpenCPProxyActivityStr,
				bundle);
	}
}
