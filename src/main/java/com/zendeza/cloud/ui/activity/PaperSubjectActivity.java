/*
 * Shows papers for one subject, split into primary, junior and senior segments, with a tab row and
 * a focus marker under the chosen tab. The subject code from the args-paper-subject extra sets the
 * title and decides which tabs stay visible. Code 20 keeps all three tabs and starts on primary,
 * and code 24 keeps only junior. Any other code hides primary and starts on junior. Each tab tap
 * stores selectedIndex, moves the marker through updateFocus and swaps the SegmentFragment for
 * that index into R.id.container.
 */
package com.zendeza.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.fragment.CompositionFragment;
import com.zendeza.cloud.ui.fragment.SegmentFragment;
import com.zendeza.cloud.util.ExamTextUtils;

public class PaperSubjectActivity extends CloudActivity implements View.OnClickListener {

    private String subjectCode;
    public TextView titleText;
    public ViewGroup focusPanel;
    public ViewGroup firstLine;
    public ViewGroup secondLine;
    public ViewGroup focusPrimary;
    public ViewGroup focusSenior;
    public TextView primaryText;
    public TextView seniorText;
    private View backView;
    private View primaryTab;
    private View juniorTab;
    private View seniorTab;

    //小学:0 初中:1 高中:2
    private int selectedIndex = 0;

    //显示焦点界面
    private void updateFocus(){
        // Children already GONE are skipped so hidden segments stay hidden, and unselected ones
        // become INVISIBLE rather than GONE so the markers keep their places. For example, with
        // selectedIndex 1 and child 0 gone, child 1 is shown and child 2 turns invisible.
        for(int index = 0;index<focusPanel.getChildCount();index++){
            View item = focusPanel.getChildAt(index);
            if(item.getVisibility()==View.GONE){
                continue;
            }
            if(index==selectedIndex){
                item.setVisibility(View.VISIBLE);
            }else{
                item.setVisibility(View.INVISIBLE);
            }
        }
    }

    //选择界面
    private void showSegment(int index){
        SegmentFragment fragment = SegmentFragment.newInstance(index, subjectCode);
        // replace removes the previous segment fragment, so each tab switch leaves one segment in
        // the container.
        beginFragmentTransaction().replace(R.id.container,fragment,CompositionFragment.TAG).commit();
    }


    public void selectJunior(){
        // selectedIndex has to be set before updateFocus, which reads it to pick the visible
        // marker.
        selectedIndex = 1;
        updateFocus();
        showSegment(1);
    }

    public void selectPrimary(){
        selectedIndex = 0;
        updateFocus();
        showSegment(0);
    }

    public void selectSenior(){
        selectedIndex = 2;
        updateFocus();
        showSegment(2);
    }
    //活动界面返回
    public void back(){
        handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_subject);
        currentUser = (User) getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        titleText = (TextView) findTypedView(R.id.tvTitleCenter);
        focusPanel= (ViewGroup) findTypedView(R.id.layFocusPanel);
        firstLine = (ViewGroup) findTypedView(R.id.layVLine0);
        secondLine = (ViewGroup) findTypedView(R.id.layVLine1);
        primaryText = (TextView) findTypedView(R.id.tvPrimary);
        seniorText = (TextView) findTypedView(R.id.tvSenior);
        focusPrimary = (ViewGroup) findTypedView(R.id.focus0);
        focusSenior = (ViewGroup) findTypedView(R.id.focus2);

        backView = findTypedView(R.id.layBack);
        backView.setOnClickListener(this);
        primaryTab = findTypedView(R.id.tvPrimary);
        primaryTab.setOnClickListener(this);
        juniorTab = findTypedView(R.id.tvJunior);
        juniorTab.setOnClickListener(this);
        seniorTab = findTypedView(R.id.tvSenior);
        seniorTab.setOnClickListener(this);

        subjectCode = getIntent().getStringExtra("args-paper-subject");
        titleText.setText(ExamTextUtils.getSubjectName(subjectCode));
        //标题栏部分
        if("20".equals(subjectCode)){
            showSegment(0);
            updateFocus();
            selectedIndex = 0;
            updateFocus();
        }else if("24".equals(subjectCode)){//只显示初中
            // Setting the primary and senior markers GONE makes updateFocus skip them, so only the
            // junior marker is ever shown.
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            focusPrimary.setVisibility(View.GONE);
            focusSenior.setVisibility(View.GONE);
            primaryText.setVisibility(View.GONE);
            seniorText.setVisibility(View.GONE);
            showSegment(1);
            selectedIndex = 1;
            updateFocus();
        }else{//显示初高中
            // Only the primary tab, its marker and the first separator are hidden, so junior and
            // senior stay selectable.
            firstLine.setVisibility(View.GONE);
            primaryText.setVisibility(View.GONE);
            focusPrimary.setVisibility(View.GONE);
            showSegment(1);
            selectedIndex = 1;
            updateFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps from views not stored in these fields fall through with no action.
        if(v==backView){
            back();
        }else if(v== primaryTab){
            selectPrimary();
        }else if(v==juniorTab){
            selectJunior();
        }else if(v==seniorTab){
            selectSenior();
        }
    }
}
