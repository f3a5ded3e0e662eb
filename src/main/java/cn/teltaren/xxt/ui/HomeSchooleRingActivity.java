package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.ClassesSelectAdapter;
import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.ui.circle.InterestCircleFragment;
import cn.teltaren.xxt.ui.circle.square.NewFragment;
import cn.teltaren.xxt.ui.dynamic.GDSchoolDynamicFragment;
import cn.teltaren.xxt.ui.dynamic.MyColletionActivity;
import cn.teltaren.xxt.ui.dynamic.MyReplyActivity;
import cn.teltaren.xxt.ui.dynamic.MyTopicActivity;
import cn.teltaren.xxt.ui.dynamic.SchoolDynamicFragment;
import cn.teltaren.xxt.view.HighlightImageView;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSchooleRingActivity extends XXTBaseFragmentActivity implements View.OnClickListener {
    private CheckBox classesCb;
    private PopupWindow    popupwindow;
    private FragmentTabAdapter framentTabAdapter;
    private RadioGroup radiogroup;
    private ImageView      back;

    private TextView title;
    private TextView titleTv;

    HighlightImageView huifuMsgXqqDynamicIv;
    HighlightImageView huifuMsgJxqDynamicIv;
    HighlightImageView more_home_school_circle;
    public HighlightImageView sendDynamicIv;

    public List<Fragment> fragments=new ArrayList<>();

    private int gdClassId;
    private String gdClassName;
    private Role role;
    RadioButton left;
    RadioButton right;
    MessageNoticeReceiver mMessageNoticeReceiver;
    HighlightImageView ivCircleMore;
    HighlightImageView huifuJxqMoreDynamicIV;
    HighlightImageView addJxqDynamicIv;
    HighlightImageView ivMsgPotJxq;
    HighlightImageView ivMsgPotXqq;
    ClassList classList;
    PopupWindow moreMenuPopu;
    PopupWindow moreZJMenuPopu;
    List<String> mMoreList;
    List<String> mZJMoreRightList;
    private PopupWindow mPopupWindow;
    private String pageName;
    private Context mContext=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_circle_activity);
        getBundle();
        initView();
        distinguishProvinces();
        iniData();
        iniPopupWindow();
        initListener();
        registerReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageNoticeReceiver!=null) {
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(mMessageNoticeReceiver);
        }

    }
    /**
     * 区分省份
     */

    private void distinguishProvinces() {
        pageName=getPackageName();

        role=BaseApplication.getRole();
        if ( classList!=null&&classList.getItems()!=null&&classList.getItems().size()>0) {

            ClassItem classItem=new ClassItem();
            classItem.setId(0);
            classItem.setName("全部");
            classList.getItems().add(0,classItem);
            gdClassId=classList.getItems().get(0).getId();
            gdClassName=classList.getItems().get(0).getName();
            //默认
            classesCb.setTextSize(17);
            classesCb.setText(classList.getItems().get(0).getName()+"班级动态");
            if (
                BaseApplication.getRole().getUserType() == 1) {
                fragments.add(new GDSchoolDynamicFragment(classList.getItems().get(0).getId()));
            }
        }
        if (BaseApplication.getRole().getUserType() != 1) {
            fragments.add(new SchoolDynamicFragment());
            fragments.add(new InterestCircleFragment());
        }
        right.setText("广场");
        if (XXTPackageName.GDXXTPK.equals(pageName)) {
            title.setText("班级动态");
            sendDynamicIv.setVisibility(View.VISIBLE);
            if (BaseApplication.getRole().getUserType() == 1) {
                classesCb.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
            } else {
                classesCb.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
            }
            back.setVisibility(View.VISIBLE);
            radiogroup.setVisibility(View.GONE);
        }

        framentTabAdapter = new FragmentTabAdapter(this, fragments, R.id.home_school_circle_cotent, radiogroup);


        Role role=BaseApplication.getRole();

        if (role==null||role.getUserId()==112) {
            radiogroup.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        }
    }

    private void getBundle() {
        if (BaseApplication.getRole().getUserType() == 1){
            ;
            classList= (ClassList) getIntent().getSerializableExtra("TeachClasses");
        }

    }
    /**
     * 初始化控件
     */
    private void     initView() {
        back=(ImageView)findViewById(R.id.btn_back);
        ivMsgPotJxq= (HighlightImageView) findViewById(R.id.iv_jxq_new_msg);
        ivMsgPotXqq= (HighlightImageView) findViewById(R.id.iv_xqq_new_msg);
        titleTv = (TextView) findViewById(R.id.tv_title);
        title = (TextView) findViewById(R.id.title);
        more_home_school_circle = (HighlightImageView) findViewById(R.id.more_home_school_circle);
        classesCb = (CheckBox)findViewById(R.id.cb_classes_select);
        radiogroup= (RadioGroup) findViewById(R.id.circle_square_radiogroup);
        ivCircleMore= (HighlightImageView) findViewById(R.id.iv_circle_more);
        huifuMsgXqqDynamicIv= (HighlightImageView) findViewById(R.id.iv_new_msg_huifu_xqqdynamic);
        sendDynamicIv= (HighlightImageView) findViewById(R.id.iv_fj_add_dynamic);
        left= (RadioButton) findViewById(R.id.rb_circle);
        right= (RadioButton) findViewById(R.id.rb_square);
        addJxqDynamicIv= (HighlightImageView) findViewById(R.id.iv_jxq_add_dynamic);
        addJxqDynamicIv.setOnClickListener(this);
        huifuMsgJxqDynamicIv= (HighlightImageView) findViewById(R.id.iv_new_msg_huifu_jxqynamic);
        huifuJxqMoreDynamicIV= (HighlightImageView) findViewById(R.id.iv_jxq_more_dynamic);
        huifuJxqMoreDynamicIV.setOnClickListener(this);
    }
    private void iniData() {
        mMoreList=new ArrayList<String>();
        mMoreList.add("回复我的");
        mMoreList.add("我的话题");
        mMoreList.add("我的收藏");
        mZJMoreRightList=new ArrayList<String>();
        mZJMoreRightList.add("回复我的");
    }
    private void iniPopupWindow() {
        mPopupWindow = PopupWindowUtil.createPopupView(mContext, getPackageName(), mMoreList,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        int index = (Integer) v.getTag() + 1;
                        if (index == 0) {
                            IntentProjectUtil
                                    .startActivityByActionName(HomeSchooleRingActivity.this,
                                            IntentStaticString.CreateTopicActivityStr);
                            NewFragment.isRefreshData=1;

                        } else if (index == 1) {

                            Intent intent=new Intent(HomeSchooleRingActivity.this, MyReplyActivity.class);
                            intent.putExtra("fromtype",0);
                            HomeSchooleRingActivity.this.startActivity(intent);
                        } else if (index == 2) {
                            Intent intent=new Intent(HomeSchooleRingActivity.this,
                                    MyTopicActivity.class);
                            HomeSchooleRingActivity.this.startActivity(intent);

                        } else if (index == 3) {
                            Intent intent = new Intent(HomeSchooleRingActivity.this, MyColletionActivity.class);
                            HomeSchooleRingActivity.this.startActivity(intent);
                        }
                    }
                });

        moreZJMenuPopu = PopupWindowUtil.createPopupView(mContext, getPackageName(), mZJMoreRightList,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moreZJMenuPopu.dismiss();
                        int index = (Integer) v.getTag();
                        if (index == 0) {

                            Intent intent=new Intent(HomeSchooleRingActivity.this, MyReplyActivity.class);

                            intent.putExtra("fromtype",1);
                            AppPreferences.getInstance().saveQZMsgType("JXQReplyMy",0);
                            HomeSchooleRingActivity.this.startActivity(intent);
                        }
                    }
                });
    }

    private void initListener() {

        this.back.setOnClickListener(this);
        ivCircleMore.setOnClickListener(this);
        more_home_school_circle.setOnClickListener(this);
        left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (XXTPackageName.GDXXTPK.equals(pageName)) {
                        sendDynamicIv.setVisibility(View.VISIBLE);
                    } else {
                        addJxqDynamicIv.setVisibility(View.GONE);
                        huifuJxqMoreDynamicIV.setVisibility(View.GONE);
                    }
                    ivCircleMore.setVisibility(View.GONE);
                    HomeSchooleRingActivity.this.findViewById(R.id.tv_dynamic).setVisibility(View.GONE);

                }
                initQZNewMsgPot();
            }
        });
        right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    sendDynamicIv.setVisibility(View.GONE);
                }
                ;
                initQZNewMsgPot();
            }
        });

        classesCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    } else {
                        initmPopupWindowView();
                        popupwindow.showAsDropDown(findViewById(R.id.home_circle_top), 0, 5);
                    }
                } else {
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }

                }
            }
        });
        sendDynamicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XXTPackageName.GDXXTPK.equals(mContext.getPackageName())) {
                    if (!UserLevelFilterUtil.userLevelFilterGD2to4((Activity) mContext,role)) {
                        return ;
                    }
                }

                role=BaseApplication.getRole();
                if (XXTPackageName.GDXXTPK.equals(pageName)) {

                    if (UserLevelFilterUtil.userLevelFilterGD2to4(HomeSchooleRingActivity.this,role)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("gdClassId", gdClassId);
                        bundle.putString("gdClassName", gdClassName);
                        IntentProjectUtil
                                .startActivityByActionName(HomeSchooleRingActivity.this,
                                        IntentStaticString.CreateDyamicActivityStr,bundle);

                    } else {
                        return;
                    }
                } else {
                    IntentProjectUtil
                            .startActivityByActionName(HomeSchooleRingActivity.this,
                                    IntentStaticString.CreateDyamicActivityStr);

                }
                SchoolDynamicFragment.isRefreshData=0;
            }
        });

    }

    private void     initQZNewMsgPot() {
        ivMsgPotJxq.setVisibility(View.GONE);
        ivMsgPotXqq.setVisibility(View.GONE);
        huifuMsgJxqDynamicIv.setVisibility(View.GONE);
        huifuMsgXqqDynamicIv.setVisibility(View.GONE);
        if (AppPreferences.getInstance().getQZMsgType("SchoolDynamic")==41) {
            ivMsgPotJxq.setVisibility(View.VISIBLE);
        }
        if (AppPreferences.getInstance().getQZMsgType("ClassDynamic")==43) {
            ivMsgPotJxq.setVisibility(View.VISIBLE);
        }
        if (AppPreferences.getInstance().getQZMsgType("JXQReplyMy")==50) {
            if (huifuJxqMoreDynamicIV.getVisibility()==View.VISIBLE) {
                huifuMsgJxqDynamicIv.setVisibility(View.VISIBLE);
            }
            ivMsgPotJxq.setVisibility(View.VISIBLE);
        }
        if (AppPreferences.getInstance().getQZMsgType("XQQReplyMy")==51) {
            if (ivCircleMore.getVisibility()==View.VISIBLE) {
                huifuMsgXqqDynamicIv.setVisibility(View.VISIBLE);
            }
            ivMsgPotXqq.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化弹窗view
     */
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.classes_pop_window,
                null, false);
        if (popupwindow == null) {
            // 创建PopupWindow实例,宽度铺满,高度自适应
            popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        popupwindow.setOutsideTouchable(true);
        GridView gridView = (GridView) customView.findViewById(R.id.gv_classes);
        if (classList!=null) {
            gridView.setAdapter(new ClassesSelectAdapter(HomeSchooleRingActivity.this,classList.getItems()) {

                @Override
                public void clickBt(int index) {
                    super.clickBt(index);
                    fragments.clear();
                    fragments.add(new GDSchoolDynamicFragment(classList.getItems().get(index).getId()));
                    new FragmentTabAdapter(HomeSchooleRingActivity.this,
                            fragments,
                            R.id.home_school_circle_cotent, radiogroup);
                    popupwindow.dismiss();
                    classesCb.setChecked(false);
                    gdClassId = classList.getItems().get(index).getId();
                    gdClassName = classList.getItems().get(index).getName();
                    classesCb.setTextSize(17);
                    classesCb.setText(classList.getItems().get(index).getName()+"班级动态");
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        Role role=BaseApplication.getRole();


        if (role!=null&&role.getUserId()!=112){

                int id = v.getId();
                if (id == R.id.btn_back) {
                    onBackPressed();
                    HomeSchooleRingActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else if (id == R.id.iv_circle_more) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.showAsDropDown(findViewById(R.id.iv_circle_more), -130, 3);
                    }
                } else if (id == R.id.iv_jxq_more_dynamic) {
                    if (moreZJMenuPopu.isShowing()) {
                        moreZJMenuPopu.dismiss();
                    } else {

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);

                        moreZJMenuPopu.showAsDropDown(findViewById(R.id.iv_jxq_more_dynamic), -130, 3);
                    }
                }
            }else {
                IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
            }



    }
    private class MessageNoticeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent)
        {
            initQZNewMsgPot();

        }
    }

    private void registerReceiver() {
        if (mMessageNoticeReceiver==null) {
            mMessageNoticeReceiver = new MessageNoticeReceiver();
            IntentFilter filter = new IntentFilter();

            filter.addAction("SchoolDynamic");
            filter.addAction("ClassDynamic");
            filter.addAction("JXQReplyMy");
            filter.addAction("update_pot");
            filter.addAction("XQQReplyMy");
            UIUtil.getLocalBroadcastManager(this).registerReceiver(mMessageNoticeReceiver, filter);

        }
    }
    public void morePopuDismiss(){
        more_home_school_circle.setBackgroundResource(R.drawable.pull_down_s);;
        if (moreMenuPopu != null && moreMenuPopu.isShowing()) {
            moreMenuPopu.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager f=getSupportFragmentManager();
        List<Fragment> fs=f.getFragments();
        for(Fragment f1: fs){
            LogUtil.showLog("[app]","Fragment的名称为:"+f1.toString());
        }
        if (BaseApplication.getRole().getUserId()!=112) {
            initQZNewMsgPot();
        }
    }
}
