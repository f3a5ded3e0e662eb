/*
 * Parent-side home-school circle screen: a radio group switches between three tabs, and red dots
 * sit over the first two tab buttons. The dots start from flags in the "red" preferences, which
 * are cleared as soon as they are read. After that, local broadcasts show or hide them, and once
 * both are hidden another broadcast reports that none remain. onCreateView must build the views
 * before it positions the dots and registers the receivers, and onDestroy unregisters those
 * receivers.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.HomeCircleFragmentAdapter;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校圈
 *
 */
public class FJParentSchoolDynamicFragment extends XXTBaseFragment{
    private RadioGroup radioGroup;
    public List<Fragment> fragments=new ArrayList<Fragment>();
    private TextView  red_fj_school,red_fj_classs;
    /**
     * Number of tabs, used to split the screen width when placing the dots.
     */
    private int radioButtonCount = 3;

    /**
     * Multiplied by the per-tab width to give each dot's right edge, so 1 and 2 place the dots at
     * the right ends of the first and second tabs.
     */
    private int number_scholl_tv_radioButtonIndex = 1; // 这些对应数字的RadioButton index
    private int number_class_tv_radioButtonIndex = 2;

    private SharedPreferences redsp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fj_school_dynamic_parent_fragment, null);
        initView(view);
        updateNumberTextView();
        registerRecevier();
        return view;
    }

    private void initView(View view) {
        // One child fragment per tab, created with types 1, 2 and 7 and handed, together with the
        // radio group and the content container id, to HomeCircleFragmentAdapter.
        fragments.add(new FjSchoolDynamicTypeFragment(1));
        fragments.add(new FjSchoolDynamicTypeFragment(2));
        fragments.add(new FjSchoolDynamicTypeFragment(7));

        red_fj_school=(TextView) view.findViewById(R.id.red_fj_school_p);
        red_fj_classs=(TextView) view.findViewById(R.id.red_fj_classs_p);

        //从sp中取出相关的数据，状态显示小红点
        redsp=getActivity().getSharedPreferences("red",getActivity().MODE_PRIVATE);
        boolean schoolHas = redsp.getBoolean("schoolHas",false);
        boolean classHas = redsp.getBoolean("classHas",false);
        if(schoolHas){
            red_fj_school.setVisibility(View.VISIBLE);
        }
        if(classHas){
            red_fj_classs.setVisibility(View.VISIBLE);
        }
        // The stored flags are reset right after being read, so a dot restored from preferences
        // appears only on the first view creation after it was saved.
        SharedPreferences.Editor editor = redsp.edit();
        editor.putBoolean("schoolHas",false);
        editor.putBoolean("classHas",false);
        editor.commit();
        radioGroup=(RadioGroup) view.findViewById(R.id.homeschool_radiogroup);
        new HomeCircleFragmentAdapter(getActivity(), fragments, R.id.home_square_cotent, radioGroup);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private RedReceiver redReceiver;
    private RedNotReceiver redNotReceiver;
    /**
     * 添加广播更新数据
     */
    private void registerRecevier() {
        // One action shows dots and another hides them; onDestroy unregisters both receivers.
        IntentFilter intentFilterRed = new IntentFilter();
        intentFilterRed.addAction("cn.teltaren.xxt.fj.schoolorHomeRed");
        redReceiver = new RedReceiver();
        UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(redReceiver,
                intentFilterRed);
        IntentFilter intentFilterRedNo = new IntentFilter();
        intentFilterRedNo.addAction("cn.teltaren.xxt.fj.redHomeCircleGONE");
        redNotReceiver = new RedNotReceiver();
        UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(redNotReceiver,
                intentFilterRedNo);
    }
    private void updateNumberTextView() {
        // 由于屏幕宽度是动态的，所以充新计算小红点位置
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(
                        Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        FrameLayout.LayoutParams lpSchool = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.dimen_10),
                getResources().getDimensionPixelOffset(R.dimen.dimen_10));

        FrameLayout.LayoutParams lpClass = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.dimen_10),
                getResources().getDimensionPixelOffset(R.dimen.dimen_10));

        // Example: on a 1080 px wide screen each tab is 360 px, so if dimen_10 is d px the school
        // dot's left margin is 360 - d and the class dot's is 720 - d. Each dot then sits flush
        // against its tab's right edge, 2 px from the top.
        int radioButtonCountWidth = width / radioButtonCount;
        // setMargins(LEFT, TOP, RIGHT, BOTTOM)
        lpSchool.setMargins(number_scholl_tv_radioButtonIndex
                * radioButtonCountWidth
                - getResources().getDimensionPixelOffset(R.dimen.dimen_10), 2, 0, 0);

        lpClass.setMargins(number_class_tv_radioButtonIndex
                * radioButtonCountWidth
                - getResources().getDimensionPixelOffset(R.dimen.dimen_10), 2, 0, 0);

        red_fj_school.setLayoutParams(lpSchool);
        red_fj_classs.setLayoutParams(lpClass);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.showLog("dgl", "FJParentSchoolDynamicFragment 的onStop");
        // The null checks cover the case where onCreateView never ran, so no receivers were
        // registered.
        if(null != redReceiver){
            UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(redReceiver);
        }
        if(null != redNotReceiver){
            UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(redNotReceiver);
        }

    }

    /**
     * Only ever makes dots visible; a false or missing extra leaves the current dot state
     * unchanged.
     */
    public class RedReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.showLog("dgl", "FJParentSchoolDynamicFragment:显示红点");
            if(intent.getAction().equals("cn.teltaren.xxt.fj.schoolorHomeRed")){
                boolean schoolHas = intent.getBooleanExtra("schoolHas",false);
                boolean classHas = intent.getBooleanExtra("classHas",false);
                LogUtil.showLog("dgl", "schoolHas："+schoolHas+",classHas:"+classHas);
                if(schoolHas){
                    red_fj_school.setVisibility(View.VISIBLE);
                }
                if(classHas){
                    red_fj_classs.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides dots either through the boolean extras red_fj_school and red_fj_classs or through
     * circleId. A circleId of 1 hides the school dot and 2 hides the class dot; any other value,
     * including the default 0, hides neither.
     */
    public class RedNotReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.showLog("dgl", "FJParentSchoolDynamicFragment:取消红点");
            if(intent.getAction().equals("cn.teltaren.xxt.fj.redHomeCircleGONE")){
                boolean schoolHas = intent.getBooleanExtra("red_fj_school",false);
                boolean classHas = intent.getBooleanExtra("red_fj_classs",false);
                if(schoolHas){
                    red_fj_school.setVisibility(View.GONE);
                }
                if(classHas){
                    red_fj_classs.setVisibility(View.GONE);
                }

                int circleId = intent.getIntExtra("circleId",0);
                if(circleId==1){
                    red_fj_school.setVisibility(View.GONE);
                }else if(circleId==2){
                    red_fj_classs.setVisibility(View.GONE);
                }

                //全部隐藏后
                if(red_fj_school.getVisibility() == View.GONE && red_fj_classs.getVisibility() ==View.GONE ){
                    // Checked after every hide broadcast, so the total-gone action is sent again
                    // each time one arrives while both dots stay hidden.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("red_all_no", "red_all_no");
                    mIntent.setAction("cn.teltaren.xxt.fj.redHomeCircleTotalGONE");
                    UIUtil.getLocalBroadcastManager(getActivity()).sendBroadcast(mIntent);
                }


            }
        }
    }

}
