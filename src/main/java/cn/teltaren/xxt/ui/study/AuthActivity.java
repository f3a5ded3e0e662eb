/*
 * Shows the details of the app whose id arrives in the "id" extra and obtains a login token for
 * it. The token is then either launched into the CpInfo.XiaoYuanJia component or handed back to
 * the caller as the activity result. onCreate runs initClass (role and id), then initView, then
 * either asks the user to log in or requests the details. Both requests answer through
 * onGetResult, which sends code 10083 to setView and code 10084 to callback. The static number
 * flag ties the steps together: set to 2 when a login prompt is shown, it makes the next setView
 * call cpLogin once and reset to 1.
 */
package cn.teltaren.xxt.ui.study;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ImageView btn_back;
    private View refresh_loading_layout;
    private ImageView data_load_empty;// 加载错误或空数据
    private TextView title;
    private LinearLayout linearLayout;
    private ImageView cp_icon;
    private TextView cp_name;
    private TextView cp_version;
    private TextView cp_content;
    private Button cp_cancel;
    private Button cp_ok;
    private Role role;
    private Bundle bundle;
    /**
     * App id taken from the "id" extra; it stays empty when the intent has no extras, and is sent
     * with both requests and forwarded to the login screen.
     */
    private String id_2 = "";
    /**
     * Static, so it is shared by every instance and outlives this activity: 2 means a login prompt
     * was shown and the next setView should log in right away.
     */
    public static int number = 1;

    private HashMap<String, String> FoundCpAppLoginZJ(JSONObject object) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            Iterator<String> sIterator = object.keys();
            while (sIterator.hasNext()) {
                // 获得key
                String key = sIterator.next();
                // Response envelope fields cmd, msg, state and dt are skipped; only the remaining
                // keys with non-null string values are kept. A JSONException stops the loop and
                // returns whatever was collected so far.
                if (key.equals("cmd") || key.equals("msg") || key.equals("state") || key.equals("dt")) {

                } else {
                    String string = object.getString(key);
                    if (string != null) {
                        hashMap.put("key", string);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Requests a one-time login for id_2; onGetResult treats a code 10084 reply as the login
     * response and passes its token to callback.
     */
    private void cpLogin() {
        FoundRequestApi.getInstance().AppOnceEnterFromAuthActivity(this, id_2, this);

    }

    /**
     * Requests the details of id_2; a code 10083 reply fills the screen through setView.
     */
    private void getCpDetail() {
        FoundRequestApi.getInstance().CPDetails(this, id_2, this);
    }

    /**
     * Runs before initView, so it must not touch views. For the one hard-coded id with a known
     * role, a user id below 1 or equal to 112 gets the login prompt, and any other user id logs in
     * at once without waiting for the details.
     */
    private void initClass() {
        role = BaseApplication.getRole();
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id_2 = bundle.getString("id");

            if ("3487e4aa-2134-484c-9b08-8f2a59b5d7a3".equals(id_2) && role != null) {
                if (role.getUserId() < 1 || role.getUserId() == 112) {
                    number = 2;
                    AuthLoginDialog("当前用户没有登录，是否要前去登录？");
                } else {
                    cpLogin();
                }

            }

        }
    }

    /**
     * Hides the loading layout when a message with what 1 arrives; other messages are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refresh_loading_layout.setVisibility(View.GONE);
            }

        }
    };

    public List<FoundCpDetailsBean> cpList = new ArrayList<FoundCpDetailsBean>();// 应用列表

    private void initView() {
        options = ImageUtil.getDisplayImageOptions();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        title = (TextView) this.findViewById(R.id.auth_title);
        btn_back = (ImageView) this.findViewById(R.id.auth_btn_back);
        data_load_empty = (ImageView) this.findViewById(R.id.auth_data_load_empty);
        refresh_loading_layout = this.findViewById(R.id.auth_refresh_loading_layout);

        btn_back.setOnClickListener(this);
        linearLayout = (LinearLayout) this.findViewById(R.id.auth_linearLayout);
        // The content block stays hidden until setView receives details.
        linearLayout.setVisibility(View.GONE);

        cp_icon = (ImageView) this.findViewById(R.id.auth_cp_icon);
        cp_name = (TextView) this.findViewById(R.id.auth_cp_name);
        cp_version = (TextView) this.findViewById(R.id.auth_cp_version);
        cp_content = (TextView) this.findViewById(R.id.auth_cp_content);
        cp_cancel = (Button) this.findViewById(R.id.auth_cp_cancel);
        cp_ok = (Button) this.findViewById(R.id.auth_cp_ok);

        cp_cancel.setOnClickListener(this);
        cp_ok.setOnClickListener(this);

    }

    /**
     * Non-cancelable prompt: confirming opens the login screen with the current id as its "id"
     * extra, and either button finishes this activity. Exceptions while building or showing the
     * dialog are only printed.
     */
    public void AuthLoginDialog(String message) {
        try {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            IntentProjectUtil.startActivityByActionNameStringValue(AuthActivity.this,
                                    IntentStaticString.LoginActivityStr, "id", id_2);
                            AuthActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AuthActivity.this.finish();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the external component directly only when id_2 is CpInfo.XiaoYuanJia.APP_ID and the
     * token is non-empty. Every other case returns result and token as extras with RESULT_OK. For
     * example, the cancel button passes result 0 with an empty token, so the caller receives
     * RESULT_OK carrying result 0.
     */
    public void callback(Context context, int result, String token) {
        try {

            if (id_2.equals(CpInfo.XiaoYuanJia.APP_ID) && !TextUtils.isEmpty(token)) {
                Intent querySppIntent = new Intent(Intent.ACTION_MAIN);
                querySppIntent.setComponent(new ComponentName(CpInfo.XiaoYuanJia.PACKAGE_NAME,
                        CpInfo.XiaoYuanJia.CLASS_NAME));
                querySppIntent.putExtra("result", result);
                querySppIntent.putExtra("token", token);
                context.startActivity(querySppIntent);
                finish();
            } else {
                Intent data = new Intent(Intent.ACTION_MAIN);
                data.putExtra("result", result);
                data.putExtra("token", token);
                setResult(RESULT_OK, data);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every entry except the envelope keys cmd, msg, state and dt into the result intent,
     * then finishes with RESULT_OK.
     */
    public void callback2(HashMap<String, String> hashMap) {
        try {
            Intent data = new Intent(Intent.ACTION_MAIN);
            for (String key : hashMap.keySet()) {
                if (key.equals("cmd") || key.equals("msg") || key.equals("state") || key.equals("dt")) {

                } else {
                    data.putExtra(key, hashMap.get(key));
                }
            }
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.auth_btn_back) {
            this.onBackPressed();
        } else if (v.getId() == R.id.auth_cp_cancel) {
            callback(this, 0, "");
        } else if (v.getId() == R.id.auth_cp_ok) {
            cpLogin();
        }
    }

    /**
     * A missing role, or a user id below 1 or equal to 112, shows the login prompt and sets number
     * to 2; only other users trigger the details request. For the hard-coded id, initClass may
     * already have started a login before this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.auth_activity);
        initClass();
        initView();
        if (role == null) {
            number = 2;
            AuthLoginDialog("当前用户没有登录，是否要前去登录？");
        } else if (role.getUserId() < 1 || role.getUserId() == 112) {
            number = 2;
            AuthLoginDialog("当前用户没有登录，是否要前去登录？");
        } else {
            // 初始化cp
            getCpDetail();
        }
    }

    @Override
    public void onGetResult(String apiName, String code, JSONObject result, int method) {
        // Replies with method 1 are ignored, and any parse failure is only printed, so the screen
        // stays as it was.
        if (method != 1) {
            try {
                if ("10083".equals(code)) {
                    FoundCpDetailsBean temp = JsonUtil.parseObject(result.toString(), FoundCpDetailsBean.class);
                    setView(temp);
                } else if ("10084".equals(code)) {
                    StudyCpAppLoginResponse temp = JsonUtil.parseObject(result.toString(),
                            StudyCpAppLoginResponse.class);
                    callback(this, 1, temp.getToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Version text is always cleared; the thumbnail loads asynchronously through the image loader,
     * using the options from initView.
     */
    protected void setView(FoundCpDetailsBean bean) {
        refresh_loading_layout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        title.setText(bean.getName());
        cp_name.setText(bean.getName());
        cp_version.setText("");
        cp_content.setText(bean.getDesc());
        imageLoader.displayImage(bean.getThumb(), cp_icon, options);
        // A pending login prompt (number 2) makes the details display trigger the login request
        // once, then resets the flag so later displays do not repeat it.
        if (number == 2) {
            cpLogin();
            number = 1;
        }
    }
}
