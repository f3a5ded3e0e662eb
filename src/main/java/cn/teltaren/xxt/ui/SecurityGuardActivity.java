/*
 * Shows the user's bound safety device (phone number, IMEI and hotline) and offers two buttons:
 * one opens device settings, the other logs into a recommended app. onCreate shows a loading
 * dialog and requests the recommended app list. onResume asks for the binding state whenever Utils
 * lacks any of the three cached device values. Both replies arrive in onGetResult and are split by
 * cmd. "100913" writes the binding fields into Utils and redraws the device views. "10099" keeps
 * the first listed app in bean for the login button.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.attendance.utils.Utils;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.view.NumberSpaceInsertEdittext;
import cn.teltaren.xxt.view.TelEdittext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 安全守护
 */
public class SecurityGuardActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    /**
     * Passed as the type argument of queryRecommendCpList. This class never reassigns it.
     */
    private static int SECURITY_CP_TYPE = -1;

    private ImageView security_guard_cp_login;
    private Button security_guard_set;
    private TelEdittext security_guard_phone_tv;//电话号码
    private NumberSpaceInsertEdittext security_guard_imei_code_tv; //设备号
    private TextView security_guard_service_number_tv; // 客服热线

    /**
     * First item of the most recent "10099" reply. It stays null until that reply arrives, and the
     * login button uses whatever it holds at click time.
     */
    private FoundCpBean bean;
    private List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();

    private int type;
    private Context mContext;
    private StudyCpListViewOnItemClickListener listener;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_guard_layout);
        mContext = this;
        intent = getIntent();
        findViewById();
        // The dialog is closed in onGetResult for any result code other than 1.
        showDialog("正在加载...");
        initView();
        FoundRequestApi.getInstance().queryRecommendCpList(SecurityGuardActivity.this, SECURITY_CP_TYPE, SecurityGuardActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Together the three branches send exactly one binding query when the service number,
        // device number or IMEI is null or empty. When all three are set, no request is made.
        if (Utils.getServiceNumber() == null || Utils.getServiceNumber().equals("")) {
            FoundRequestApi.getInstance().isBindingEquipment(SecurityGuardActivity.this, -1, SecurityGuardActivity.this);
        } else if (Utils.getDeviceNumber() == null || Utils.getDeviceNumber().equals("")) {
            FoundRequestApi.getInstance().isBindingEquipment(SecurityGuardActivity.this, -1, SecurityGuardActivity.this);
        } else if (Utils.getImei() == null || Utils.getImei().equals("")) {
            FoundRequestApi.getInstance().isBindingEquipment(SecurityGuardActivity.this, -1, SecurityGuardActivity.this);
        }
    }

    private void findViewById() {
        security_guard_cp_login = (ImageView) findViewById(R.id.security_guard_cp_login);
        security_guard_set = (Button) findViewById(R.id.security_guard_set);

        security_guard_phone_tv = (TelEdittext) findViewById(R.id.security_guard_phone_tv);
        security_guard_imei_code_tv = (NumberSpaceInsertEdittext) findViewById(R.id.security_guard_imei_code_tv);
        security_guard_service_number_tv = (TextView) findViewById(R.id.security_guard_service_number_tv);
    }

    private void initView() {
        security_guard_set.setOnClickListener(this);
        security_guard_cp_login.setOnClickListener(this);

        updateDeviceInfoView();

        // Both fields are display-only: they are neither clickable nor focusable by touch.
        security_guard_phone_tv.setClickable(false);
        security_guard_imei_code_tv.setClickable(false);
        security_guard_phone_tv.setFocusableInTouchMode(false);
        security_guard_phone_tv.clearFocus();
        security_guard_imei_code_tv.setFocusableInTouchMode(false);
        security_guard_imei_code_tv.clearFocus();
    }
    private void updateDeviceInfoView(){
        if (Utils.getDeviceNumber() != null && !Utils.getDeviceNumber().equals("")) {
            security_guard_phone_tv.setText(Utils.getDeviceNumber());
        }
        if (Utils.getImei() != null && !Utils.getImei().equals("")) {
            security_guard_imei_code_tv.setText(Utils.getImei());
            security_guard_imei_code_tv.setSelected(true);
        }
        // The hotline row is shown only when a service number is cached; otherwise it is removed
        // from the layout.
        if (Utils.getServiceNumber() != null && !Utils.getServiceNumber().equals("")) {
            security_guard_service_number_tv.setText("客服热线:" + Utils.getServiceNumber());
            security_guard_service_number_tv.setVisibility(View.VISIBLE);
        } else {
            security_guard_service_number_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.security_guard_set) {
            // The fast-double-click guard stops a quick second tap from opening settings twice.
            // The settings screen receives type 2.
            if (!BtnClickUtils.isFastDoubleClick()) {
                intent = new Intent(mContext, SecurityGuardSettingActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        } else if (vId == R.id.security_guard_cp_login) {
            // A new listener is built on each tap with the current bean, so a login tapped before
            // "10099" returns passes a null bean.
            listener = new StudyCpListViewOnItemClickListener(mContext, bean,null);
            if (listener != null) {
                listener.cpLoginProcess(bean,null);
            }
        }
    }

    @Override
    public void onGetResult(String flag, String cmd, JSONObject result, int resultCode) {
        // A result code of 1 skips all handling, including closing the dialog. Other codes, or a
        // reply whose cmd is -1, only close the dialog.
        if (resultCode != 1) {
            try {
                if (result != null && result.getInt("cmd") != -1) {
                    if (resultCode == 0) {
                        if ("100913".equals(cmd)) {
                            // Processing needs isBinding to be present. Without it, nothing in
                            // Utils or the views changes.
                            JSONObject json = new JSONObject(result.toString());
                            if(!json.isNull("isBinding")) {
                                Utils.setIsBinding(json.getInt("isBinding"));

                                // The device fields are copied only when isBinding is 1, and each
                                // only if it is present and non-null. An absent key keeps the
                                // earlier cached value.
                                if(1 == Utils.getIsBinding()) {
                                    if(!json.isNull("deviceNumber")) {
                                        Utils.setDeviceNumber(json.getString("deviceNumber"));
                                    }
                                    if(!json.isNull("imei")) {
                                        Utils.setImei(json.getString("imei"));
                                    }
                                    if(!json.isNull("serviceNumber")) {
                                        Utils.setServiceNumber(json.getString("serviceNumber"));
                                    }
                                }
                                // The views are redrawn for any isBinding value, so the cached
                                // values show even when the device is not bound.
                                updateDeviceInfoView();
                            }

                        } else if ("10099".equals(cmd)) {
                            FoundCpAndAdsList foundCpAndAdsList = JsonUtil.parseObject(result.toString(),FoundCpAndAdsList.class);
                            // A failed parse or a missing item list closes the dialog and returns.
                            if(null == foundCpAndAdsList || null == foundCpAndAdsList.getItems()){
                                ToastUtil.showToast(mContext, "获取安全守护应用信息失败！");
                                closeDialog();
                                return;
                            }
                            // The contents are replaced rather than appended. An empty item list
                            // leaves bean at its previous value.
                            cpList.clear();
                            cpList.addAll(foundCpAndAdsList.getItems());
                            if (cpList != null && cpList.size() > 0) {
                                bean = cpList.get(0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Reached after a normal finish or an exception swallowed by the empty catch. The
            // failed-parse path has already closed the dialog and returned before this point.
            closeDialog();
        }
    }
}
