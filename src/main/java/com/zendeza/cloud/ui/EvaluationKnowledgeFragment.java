/*
 * Lets the user pick a grade and a subject from wheel dialogs, derives a subject code from the
 * pair, and starts EvaluationItemActivity on its knowledge test screen with the user, the grade
 * and the code as extras. The parent fragment must implement HostCallback, which supplies the user
 * and the user id. The confirm button starts disabled and is enabled only after both a grade and a
 * subject have been chosen. Before starting the test it stores the knowledge tab index in
 * preferences, so the evaluation tabs can reopen on this tab.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.WheelChoiceDialog;

/**
 * 知识点测试 Fragment。
 */
public class EvaluationKnowledgeFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener,
        ContentView.ErrorClickListener {
    
    public static final String TAG = "EvaluationKnowledgeFragment";
    
    private TextView gradeView, subjectView;
    private TextView confirmButton;
    
    private WheelChoiceDialog dialog;
    
    /**
     * Empty until a subject is picked, and the empty value keeps the confirm button disabled.
     */
    private String subjectSuffix = "";
    private String subjectCode;
    
    private HostCallback callback;
    /**
     * Wheel positions last chosen, passed back to the dialog so it reopens at the same entry.
     */
    private int gradeIndex = 0;
    private int subjectIndex = 0;
    
    private int maxScore = 200;
    
    /**
     * One-based grade number as text, gradeIndex + 1; empty until a grade is picked.
     */
    private String gradeValue = "";
    
    private EvaluationEntity evaluationEntity;
    
    public static EvaluationKnowledgeFragment newInstance() {
        return new EvaluationKnowledgeFragment();
    }
    
    /**
     * The host is the parent fragment, not the activity, so this fragment has to be added through
     * a parent's child fragment manager, as EvaluationFragment's pager does.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(getParentFragment() instanceof HostCallback)) {
            throw new IllegalArgumentException("The container activity should implement the EvaluationKnowledgeFragment#Callback.");
        }
        callback = (HostCallback) getParentFragment();
    }
    
    @Override
    public void onLeftViewClick(TextView v) {
    }
    
    @Override
    public void onClick(View v) {
        if (v == gradeView) {
            showPicker(0);
        } else if (v == subjectView) {
            showPicker(1);
        } else if (v == confirmButton) {
            // gradeValue is set here because the button is enabled only after a grade was picked,
            // so parsing gives gradeIndex + 1.
            int grade = Integer.parseInt(gradeValue);
            int subjectPart = 0;
            
            // 根据年级确定学段前缀
            if (grade >= 1 && grade < 7) {
                subjectPart = 1;
            } else if (grade >= 7 && grade <= 10) {
                subjectPart = 2;
            } else {
                subjectPart = 3;
            }
            
            // Joins the stage digit and the subject suffix; grade 8 gives 2 and subject index 1
            // gives "4", so the code is "24".
            subjectCode = subjectPart + subjectSuffix;
            
            Intent showReport = new Intent(getApplicationContext(), EvaluationItemActivity.class);
            showReport.putExtra(EvaluationItemActivity.SHOW_FRAGMENT_KEY, EvaluationItemActivity.SHOW_KNOWLEDGE_TEST);
            showReport.putExtra(EvaluationItemActivity.USER_ID_KEY, callback.getCloudUserId());
            showReport.putExtra("extra-args-user", callback.getCloudUser());
            showReport.putExtra(EvaluationItemActivity.SUBJECT_KEY, subjectCode);
            showReport.putExtra(EvaluationItemActivity.GRADE_KEY, gradeValue);
            
            // The tab index stored under EvaluationFragment.POSITION_KEY is the value
            // EvaluationFragment reads when it resumes.
            SharedPreferences prefs = getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE);
            prefs.edit().putInt(EvaluationFragment.POSITION_KEY, EvaluationFragment.TAB_KNOWLEDGE).apply();
            
            startActivity(showReport);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaknowledge, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gradeView = findView(R.id.tv_select_grade);
        subjectView = findView(R.id.tv_select_subject);
        confirmButton = findView(R.id.confirm);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        gradeView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
    }
    
    private void showPicker(final int index) {
        // Cancels any open picker first, so only the newest one stays on screen.
        if (null != dialog) {
            dialog.cancel();
        }
        // index 0 means the grade list and 1 the subject list; the matching remembered position
        // becomes the initial selection.
        int selctedIndex = index == 0 ? gradeIndex : subjectIndex;
        dialog = new WheelChoiceDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, selctedIndex, index, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                int selectedIndex = dialog.getSelectedIndex();
                if (index == 0) {
                    // The selected index serves as an index into CloudUtils.GRADE_NAMES for the
                    // label and, plus one, as the grade number.
                    gradeView.setText(CloudUtils.GRADE_NAMES[selectedIndex]);
                    gradeIndex = selectedIndex;
                    gradeValue = String.valueOf(gradeIndex + 1);
                } else {
                    subjectView.setText(CloudUtils.MAIN_SUBJECT_NAMES[selectedIndex]);
                    subjectIndex = selectedIndex;
                    // Subject index 0 maps to suffix "0", index 1 to "4", and every other index to
                    // "6".
                    if (subjectIndex == 0) {
                        subjectSuffix = "0";
                    } else if (subjectIndex == 1) {
                        subjectSuffix = "4";
                    } else {
                        subjectSuffix = "6";
                    }
                }
                // Only ever enables the button: once both values are set, later picks keep it
                // enabled.
                if (null != gradeValue && !gradeValue.equals("") && null != subjectSuffix && !subjectSuffix.equals("")) {
                    confirmButton.setEnabled(true);
                }
            }
            
            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }
    
    @Override
    public void onErrorClick(View v) {
    }
    
    /**
     * Implemented by the parent fragment; getCloudUserId and getCloudUser feed the extras put on
     * the test intent.
     */
    public interface HostCallback {
        User getCloudUser();
        
        String getCloudUserId();
        
        EvaluationEntity getEvaluationEntity();
    }
}
