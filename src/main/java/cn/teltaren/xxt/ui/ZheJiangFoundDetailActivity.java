/*
 * Shows the details of one content item and lets the user try it or order it, with behavior that
 * depends on the package name. onCreate shows a progress dialog, reads the item id and bean from
 * the intent extras in initView, and starts the requests in loadData. The responses come back to
 * onGetResult, which parses them and posts a message so that setData fills the views on the main
 * thread. The order button and the try button are enabled, hidden or relabeled by package name,
 * user level and user type. The Shandong order page returns a result that closes this screen.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpBusinessCan;
import cn.teltaren.xxt.bean.FoundCpBusinessCanBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.chinaMobile.MobileAgent;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZheJiangFoundDetailActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

    /**
     * Request code for the Shandong order page. onActivityResult checks it so that only a
     * successful return from that page closes this screen.
     */
    private final static int SD_BUSINESS_OPEN_DETAIL_ACTIVITY_REQUEST_CODE = 0;

    private ImageView back;
    private NetworkImageView imageview;
    private TextView cpdetailnameview, cpdetailshiheview, cpdetailkaitongview, cpdetailkaitongview2, cpdetailmianfenview,
            cpdetailjieshoacontentview, cpdetailkaifaview, cpdetailphoneview, cpdetailshuomingview;
    private Button tiyanview, zhixunview;
    Button dinggou;
    private LinearLayout mlinearlayout;
    /**
     * Item bean passed in the "object" extra. It is forwarded to the order page and used for
     * statistics ids, and stays null if the extra is absent.
     */
    private FoundCpBean object;
    /**
     * Copied from the details response in setData, and read only there to decide whether the try
     * button is enabled.
     */
    private int isPay, isExperience;
    private Context mContext;
    private FoundCpDetailsBean mFoundCpDetailsBean = null;
    /**
     * Reused for each screenshot. It always holds the params of the view most recently added in
     * addscreenshots.
     */
    private LayoutParams layoutParams;
    private String appid;
    private FoundCpBusinessCan mFoundCpBusinessCan;
    /**
     * Filled from the business response with only the entries whose status is 0 and whose belongTo
     * is at most 0. The list is cleared before each refill so repeated responses don't pile up
     * entries.
     */
    ArrayList<FoundCpBusinessCanBean> mFoundCpBusinessCanBeanlist = new ArrayList<FoundCpBusinessCanBean>();
    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
    /**
     * Read once when the activity is constructed, so a role change during this screen's life is
     * not seen by onClick.
     */
    private int userLevel = BaseApplication.getRole().getLevel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guangdong_cpdetail_activity);
        DialogUtil.showProgressDialog(this, "正在加载数据！");
        initView();
        loadData();
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * main thread's looper. setData therefore touches views on the UI thread whichever thread
     * delivers the network callback. Only what 1 is handled; other values are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData();
                    break;
            }
        }
    };

    /**
     * Does nothing while the details bean is null, for example after a parse failure. Null ages
     * fall back to an empty string and a null price falls back to "0" in the formatted strings. A
     * user count of 0 clears the count text and hides its companion label.
     */
    final void setData() {
        if (mFoundCpDetailsBean != null) {
            if (!StringUtil.isEmpty(mFoundCpDetailsBean.getThumb()) && UIUtil.isUrl(mFoundCpDetailsBean.getThumb())) {
                imageview.setImageUrl(mFoundCpDetailsBean.getThumb(), mmimageLoader);
            }
            cpdetailnameview.setText(mFoundCpDetailsBean.getName());
            cpdetailshiheview.setText(String.format(getResources().getString(
                    R.string.cplistitem_age_string), mFoundCpDetailsBean.getAges() == null ? ""
                    : mFoundCpDetailsBean.getAges()));
            cpdetailkaitongview.setText(mFoundCpDetailsBean.getUsers() == 0 ? "" : String.valueOf(mFoundCpDetailsBean.getUsers()));
            if (mFoundCpDetailsBean.getUsers() == 0) {
                cpdetailkaitongview2.setVisibility(View.GONE);
            } else {
                cpdetailkaitongview2.setVisibility(View.VISIBLE);
            }
            cpdetailmianfenview.setText(String.format(getResources().getString(
                    R.string.found_cplist_item_price_string), mFoundCpDetailsBean.getPrice() == null ? "0"
                    : mFoundCpDetailsBean.getPrice()));
            cpdetailjieshoacontentview.setText(mFoundCpDetailsBean.getDesc());
            cpdetailkaifaview.setText(mFoundCpDetailsBean.getProvider());
            cpdetailphoneview.setText(mFoundCpDetailsBean.getServiceTel());
            cpdetailshuomingview.setText(mFoundCpDetailsBean.getDirection());
            // Screenshots are added only when the array exists, and each call appends to the
            // layout without clearing it.
            if (mFoundCpDetailsBean.getScreenshots() != null) {
                addscreenshots();
            }
            isPay = mFoundCpDetailsBean.getIsPay();
            isExperience = mFoundCpDetailsBean.getIsExperience();
            tiyanview.setVisibility(View.VISIBLE);
            // The click listener is attached before the branches below decide whether the button
            // is visible, enabled or hidden.
            tiyanview.setOnClickListener(new StudyCpListViewOnItemClickListener(mContext, object, mFoundCpDetailsBean));
            // For these two packages the label is always "打开". The button is enabled when isPay is
            // 1 or 3, or when isExperience is nonzero. Only the enabled cases record a statistic,
            // for example id 42 gives "01542_1".
            if ("cn.teltaren.xxt.zhejiang".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName)) {
                if (isPay == 1 || isPay == 3) {
                    tiyanview.setText("打开");
                    tiyanview.setBackgroundResource(R.drawable.xiangqing_btn);
                    tiyanview.setEnabled(true);
                    StatisticalUtil.setStatisticaldata("015" + object.getId() + "_" + 1);
                } else {
                    tiyanview.setText("打开");
                    if (isExperience == 0) {
                        tiyanview.setBackgroundResource(R.drawable.found_red_button2);
                        tiyanview.setEnabled(false);
                    } else {
                        tiyanview.setBackgroundResource(R.drawable.xiangqing_btn);
                        tiyanview.setEnabled(true);
                        StatisticalUtil.setStatisticaldata("015" + object.getId() + "_" + 1);
                    }
                }
            } else if ("cn.qtong.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName)) {
                tiyanview.setVisibility(View.GONE);
            } else {
                // For the remaining packages the button reads "体验" and is enabled only when
                // isExperience is nonzero. No statistic is recorded here.
                tiyanview.setText("体验");
                if (isExperience == 0) {
                    tiyanview.setBackgroundResource(R.drawable.found_red_button2);
                    tiyanview.setEnabled(false);
                } else {
                    tiyanview.setBackgroundResource(R.drawable.xiangqing_btn);
                    tiyanview.setEnabled(true);
                }
            }
        }
    }

    /**
     * Adds one image view per screenshot to the horizontal layout, using a default image when the
     * entry is empty or not a URL. Sizes come from the screen width. With a 1080-pixel width, a
     * single shot is 1080 wide with 10-pixel margins on both sides, and several shots are each 432
     * wide (1080*2/5) with a left margin only. Height is 720 (1080*2/3) in both cases.
     */
    private void addscreenshots() {
        final String[] screenshots = mFoundCpDetailsBean.getScreenshots();
        for (int i = 0; i < screenshots.length; i++) {
            final NetworkImageView view = new NetworkImageView(this);
            // A final copy of the loop index, so each click listener opens the browser at its own
            // screenshot.
            final int j = i;
            mlinearlayout.addView(view);
            view.setDefaultImageResId(R.drawable.default_image);
            if (!StringUtil.isEmpty(screenshots[i]) && UIUtil.isUrl(screenshots[i])) {
                view.setImageUrl(screenshots[i], mmimageLoader);
            }
            view.setScaleType(ScaleType.FIT_XY);
            // The params exist only after addView, which is why the view is added before its size
            // is set, and they are cast to LinearLayout params.
            layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = 10;
            if (screenshots.length == 1) {
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.rightMargin = 10;
            } else {
                layoutParams.width = getResources().getDisplayMetrics().widthPixels * 2 / 5;
            }
            layoutParams.height = getResources().getDisplayMetrics().widthPixels * 2 / 3;
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageBrower(j, screenshots);
                }
            });
        }
    }

    /**
     * Opens the image pager by action name, passing the start index and the whole URL array so the
     * user can swipe through every screenshot.
     */
    final void imageBrower(int els, String[] urls) {
        IntentProjectUtil.startActivityByActionNameStringValue(mContext, IntentStaticString.ImagePagerActivityStr, "image_index", els, "image_urls",
                urls);
    }

    /**
     * Must run before loadData, because it sets mContext and appid, which the requests use.
     * Missing extras leave appid and object null.
     */
    private void initView() {
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("id") != null) {
                appid = bundle.getString("id");
            }
            if (bundle.getSerializable("object") != null) {
                object = (FoundCpBean) bundle.getSerializable("object");
            }
        }
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        imageview = (NetworkImageView) findViewById(R.id.guangdong_cpdetail_image_id);
        cpdetailnameview = (TextView) findViewById(R.id.guangdong_cpdetail_name_id);
        cpdetailshiheview = (TextView) findViewById(R.id.guangdong_cpdetail_shihe_id);
        cpdetailkaitongview = (TextView) findViewById(R.id.guangdong_cpdetail_renshu_id);
        cpdetailkaitongview2 = (TextView) findViewById(R.id.guangdong_cpdetail_renshu_id2);
        cpdetailmianfenview = (TextView) findViewById(R.id.guangdong_cpdetail_mianfei_id);
        cpdetailmianfenview.setOnClickListener(this);
        mlinearlayout = (LinearLayout) findViewById(R.id.guangdong_cpdetails_cp_pic_layout);
        cpdetailjieshoacontentview = (TextView) findViewById(R.id.guangdong_cpdetails_jieshao_content_id);
        cpdetailkaifaview = (TextView) findViewById(R.id.guangdong_cpdetails_kaifashang_content_id);
        cpdetailphoneview = (TextView) findViewById(R.id.guangdong_cpdetails_kaifashang_phone_id);
        cpdetailshuomingview = (TextView) findViewById(R.id.guangdong_cpdetails_shuoming_content_id);
        tiyanview = (Button) findViewById(R.id.cpdetail_tiyan_id);
        dinggou = (Button) findViewById(R.id.cpdetail_dinggou_id);
        // The order button starts disabled with the red background. Among the branches below, only
        // the Shandong package enables it, and the Hebei package hides it.
        dinggou.setBackgroundResource(R.drawable.found_red_button2);
        dinggou.setEnabled(false);
        dinggou.setOnClickListener(this);
        if ("cn.teltaren.xxt.hebei".equals(pkName)) {
            dinggou.setVisibility(View.GONE);
        }
        if ("cn.qtong.xxt.shandong".equals(pkName)) {
            dinggou.setVisibility(View.VISIBLE);
            dinggou.setEnabled(true);
            dinggou.setText("立即订购");
            dinggou.setBackgroundResource(R.drawable.bg_corners_orange);
        }
        zhixunview = (Button) findViewById(R.id.cpdetail_zhixun_id);
        zhixunview.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();


        MobileAgent.onResume(this);// 统计

        // 关闭系统按键音效
        Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
    }

    /**
     * The detail request is always sent. The business request is skipped for the Shandong and
     * Hebei packages. Both answer through onGetResult with this activity as the callback.
     */
    private void loadData() {

        FoundRequestApi.getInstance().CPDetails(mContext, appid, this);
        if (!"cn.qtong.xxt.shandong".equals(pkName) && !"cn.teltaren.xxt.hebei".equals(pkName)) {
            FoundRequestApi.getInstance().CPBusinessCan(mContext, appid, this);
        }
    }

    @Override
    public void onGetResult(String url, String apiCode, JSONObject jsonObject, final int method) {
        DialogUtil.closeProgressDialog();
        if (method == 0) {
            try {
                int state = jsonObject.getInt("state");
                switch (state) {
                    case 1:
                        // The parse exception is caught here. Message 1 is still sent, so setData
                        // runs and simply skips when the bean is still null.
                        if ("10083".equals(apiCode)) {
                            try {
                                mFoundCpDetailsBean = JsonUtil.parseObject(
                                        jsonObject.toString(), FoundCpDetailsBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        } else if ("10090".equals(apiCode)) {
                            mFoundCpBusinessCan = JsonUtil.parseObject(jsonObject.toString(),
                                    FoundCpBusinessCan.class);
                            if (mFoundCpBusinessCan != null
                                    && mFoundCpBusinessCan.getItems() != null) {
                                mFoundCpBusinessCanBeanlist.clear();
                                for (FoundCpBusinessCanBean mFoundCpBusinessCanBeantow : mFoundCpBusinessCan.getItems()) {
                                    if (mFoundCpBusinessCanBeantow.getStatus() == 0
                                            && mFoundCpBusinessCanBeantow.getBelongTo() <= 0) {
                                        mFoundCpBusinessCanBeanlist.add(mFoundCpBusinessCanBeantow);
                                    }
                                }
                                // Message 5 is posted only when items were present. The handler
                                // does not act on it.
                                mHandler.sendEmptyMessage(5);
                            }
                        } else if ("50005".equals(apiCode)) {
                            LogUtil.showLog("Dev", jsonObject + "");
                        }

                        break;
                    // State 3 and any unlisted state show the server's msg text. State 4 is
                    // ignored without a toast. A missing state or msg key ends in the parse-error
                    // toast.
                    case 3:
                    default:
                        ToastUtil.showToast(mContext, jsonObject.getString("msg"));
                        break;
                    case 4:

                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
            }
        } else {
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancels pending requests before finishing so that callbacks don't arrive after the
        // screen is gone.
        if (viewId == R.id.btn_back) {
            DialogUtil.closeProgressDialog();
            FoundRequestApi.getInstance().CancelRequest(mContext);
            finish();
        } else if (viewId == R.id.cpdetail_dinggou_id) {
            // Level 0 sends Shandong users straight to the order page and everyone else to the
            // login page.
            if (userLevel == 0) {
                if ("cn.qtong.xxt.shandong".equals(getPackageName())) {
                    String direction = mFoundCpDetailsBean == null ? null : mFoundCpDetailsBean.getDirection();
                    if (!StringUtil.isEmpty(direction)) {
                        // The order command is the text between the first "信" and the first "到" in
                        // the direction. For example, "发送短信KT到10086" gives "KT". Without both
                        // characters nothing happens.
                        if (direction.contains("信") && direction.contains("到")) {
                            String orderCmd = direction.substring(direction.indexOf("信") + 1, direction.indexOf("到"));
                            Intent intent = new Intent("sd" + IntentStaticString.BusinessOpenDetailSDActivityStr);
                            intent.putExtra("FoundCpBean", object);
                            intent.putExtra("orderCmd", orderCmd);
                            startActivityForResult(intent, SD_BUSINESS_OPEN_DETAIL_ACTIVITY_REQUEST_CODE);
                        }
                    }

                } else {
                    IntentProjectUtil.startActivityByActionName(mContext, IntentStaticString.LoginActivityStr);
                }
            } else {
                // Users of type 1 may order only in the Shandong package. All other user types may
                // order in every package.
                if (BaseApplication.getRole().getUserType() != 1 || "cn.qtong.xxt.shandong".equals(getPackageName())) {
                    StringBuilder sBuilder = new StringBuilder();
                    // This local shadows the inherited pkName and uses the real package name to
                    // choose the action prefix.
                    String pkName = getPackageName();
                    if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                        sBuilder.append("gd" + IntentStaticString.BusinessExpandListActivityStr);
                    } else if ("cn.teltaren.xxt".equals(pkName)) {
                        sBuilder.append("fj" + IntentStaticString.BusinessExpandListActivityStr);
                    } else if ("com.kuaike.app".equals(pkName)) {
                        sBuilder.append("jx" + IntentStaticString.BusinessExpandListActivityStr);
                    } else if ("cn.teltaren.xxt.zhejiang".equals(pkName)) {
                        sBuilder.append("zj" + IntentStaticString.BusinessExpandListActivityStr);
                    } else if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
                        sBuilder.append("zjm" + IntentStaticString.BusinessExpandListActivityStr);
                        // Only this package records a statistic when ordering, with suffix 2, for
                        // example "01542_2".
                        StatisticalUtil.setStatisticaldata("015" + object.getId() + "_" + 2);
                    } else if ("cn.qtong.xxt.shandong".equals(pkName)) {
                        sBuilder.append("sd" + IntentStaticString.BusinessOpenDetailSDActivityStr);


                    } else if ("cn.teltaren.xxt.hebei".equals(pkName)) {
                        sBuilder.append("heb" + IntentStaticString.BusinessExpandListActivityStr);

                    }

                    Intent intent = new Intent(sBuilder.toString());
                    // Shandong opens the order page for a result, with the same order-command
                    // extraction as above. The other packages open the business list with appId
                    // and isApp and expect no result.
                    if ("cn.qtong.xxt.shandong".equals(pkName)) {

                        String direction = mFoundCpDetailsBean == null ? null : mFoundCpDetailsBean.getDirection();
                        if (!StringUtil.isEmpty(direction)) {
                            if (direction.contains("信") && direction.contains("到")) {
                                String orderCmd = direction.substring(direction.indexOf("信") + 1, direction.indexOf("到"));
                                intent.putExtra("FoundCpBean", object);
                                intent.putExtra("orderCmd", orderCmd);
                                startActivityForResult(intent, SD_BUSINESS_OPEN_DETAIL_ACTIVITY_REQUEST_CODE);
                            }
                        }
                    } else {
                        intent.putExtra("appId", appid);
                        intent.putExtra("isApp", true);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "只有家长角色才可以订购！", Toast.LENGTH_LONG).show();
                }
            }
        } else if (viewId == R.id.cpdetail_zhixun_id) {
            ToastUtil.showToast(mContext, "敬请关注！");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SD_BUSINESS_OPEN_DETAIL_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // 订购页面返回成功后关闭当前页面
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause(this);// 统计
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialogUtil.closeProgressDialog();
                FoundRequestApi.getInstance().CancelRequest(mContext);
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

}
