/*
 * Collects a student's name, phone, school, age, gender and grade for a knowledge test, then
 * submits them with the host's user id and paper id. The host activity, cast in onAttach as
 * SubmitHost, supplies either a saved EvaluationEntity used to prefill the whole form or a grade
 * number used to preset the grade. Age, gender and grade live in fields set by their picker
 * dialogs or by fillForm, while the text inputs are read only at submit time. submit validates in
 * a fixed order and stops at the first failure with a toast. Otherwise it sends one request at a
 * time behind a non-cancelable loading dialog, and the success dialog records a position in shared
 * preferences and finishes the activity.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.PhoneInputFilter;
import com.zendeza.cloud.ui.input.TextLimitWatcher;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudListDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.NumberWheelDialog;
import com.zendeza.cloud.view.WheelChoiceDialog;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 填写基本信息，提交知识测试
 */
public class EvaluationKnowledgeTestSubmitFragment extends CloudFragment
        implements
        View.OnClickListener,
        HeadView.LeftViewClickListener {

    public static final String TAG = "EvaluationKnowledgeTestSubmitFragment";
    /**
     * Owning activity, set in onAttach, which rejects any activity that isn't a SubmitHost, so
     * later code uses it without a null check.
     */
    private SubmitHost host;
    private HeadView headView;
    private CloudDialog loadingDialog;
    private CloudDialog successDialog;
    /**
     * Latest save request, kept so a new submit, the error handler or onFragmentPause can cancel
     * it.
     */
    private Request request;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText schoolInput;
    private TextView ageView;
    private TextView genderView;
    private TextView gradeView;
    private TextView confirmButton;

    private NumberWheelDialog ageDialog;
    private WheelChoiceDialog gradeDialog;

    /**
     * Wheel position of the last confirmed age, handed back when the age dialog reopens; 5 is the
     * position used before any choice.
     */
    private int ageIndex = 5;
    /**
     * Chosen age as a decimal string; null until picked or prefilled, which submit rejects.
     */
    private String age;
    /**
     * Gender code as a string: "1" for the first list item (male), "2" for the second (female).
     */
    private String gender;
    /**
     * Grade label shown and sent next to the number gradeIndex + 1; null until set in
     * onViewCreated, fillForm or the grade dialog.
     */
    private String gradeName;


    private TextLimitWatcher nameFilter;
    private PhoneInputFilter phoneFilter;

    /** 打开的已选择的年级索引*/
    int gradeIndex = 0;


    public static EvaluationKnowledgeTestSubmitFragment newInstance() {
        return new EvaluationKnowledgeTestSubmitFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every step of the form reads from the host, so attaching to any other activity fails at
        // once with IllegalArgumentException.
        if (activity instanceof SubmitHost) {
            host = (SubmitHost) activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_evaluationknowledge_submit, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        nameInput = (EditText) findView(R.id.input_name);
        phoneInput = (EditText) findView(R.id.input_phone);

        schoolInput = (EditText) findView(R.id.input_school);
        ageView = (TextView) findView(R.id.input_age);
        genderView = (TextView) findView(R.id.input_sex);
        gradeView = (TextView) findView(R.id.tv_grade);
        confirmButton = (TextView) findView(R.id.confirm);

        ageView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        gradeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // A disabled view delivers no clicks, so the grade stays the one set below from the saved
        // entity or the host.
        gradeView.setEnabled(false);
        gradeView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));

        // Prefill only when the host reports saved data and also returns it; otherwise only the
        // grade is preset.
        if (host.hasSavedEvaluation() && host.getEvaluationEntity() != null) {
            fillForm();
        } else {
            // Host grades are 1-based and GRADE_NAMES is 0-based: grade "3" gives index 2, and
            // submit later sends 2 + 1 = "3". A grade that isn't a number throws
            // NumberFormatException here.
            gradeIndex = Integer.parseInt(host.getGrade()) - 1;
            gradeName = CloudUtils.GRADE_NAMES[gradeIndex];
            gradeView.setText(gradeName);
        }

        nameFilter = new TextLimitWatcher(getActivityContext(), 8);
        nameFilter.attachTo(nameInput);

        phoneFilter = new PhoneInputFilter(getActivityContext(), 11);
        phoneFilter.attachTo(phoneInput);

    }

    @Override
    public void onClick(View v) {
        if (v == ageView) {
            showAgeDialog();
        } else if (v == genderView) {
            showGenderDialog();
        } else if (v == gradeView) {
            showGradeDialog(0);
        } else if (v == confirmButton) {
            submit();
        }
    }

    private void showAgeDialog() {
        // Cancel any earlier age dialog so repeated taps never stack two wheels.
        if (null != ageDialog) {
            ageDialog.cancel();
        }
        ageDialog = new NumberWheelDialog(
                getActivityContext(),
                CloudDialog.ButtonStyle.OK_CANCEL,
                8, 18, 1,
                ageIndex,
                2,
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Both values are kept: age is what submit sends, and ageIndex makes the
                        // next dialog open at the same position.
                        age = String.valueOf(ageDialog.getSelectedValue());
                        ageView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
                        ageView.setText(age);
                        ageIndex = ageDialog.getSelectedIndex();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }
        );
        ageDialog.show();
    }

    private void showGenderDialog() {
        // Item order defines the codes: position 0 maps to gender "1" and any other position to
        // "2", matching getGenderName(1) and getGenderName(2).
        List list = ListUtils.newArrayList();
        list.add(CloudUtils.getGenderName(1));
        list.add(CloudUtils.getGenderName(2));
        CloudListDialog.Builder builder = new CloudListDialog.Builder(getActivityContext());
        builder.setItems(list)
                .setOnItemClickListener(new CloudListDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (which == 0) {
                            gender = String.valueOf(1);
                            genderView.setText(getActivityContext().getString(R.string.male));
                        } else {
                            gender = String.valueOf(2);
                            genderView.setText(getActivityContext().getString(R.string.female));
                        }
                        genderView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
                    }
                }).show();
    }

    private void submit() {
        // Cancel an earlier save still in flight so only the newest submission's listener reacts.
        if (null != request) {
            request.cancel();
        }
        String userId = host.getCloudUserId();
        String name = nameInput.getText().toString().trim();
        //姓名判断
        if (name == null || name.equals("")) {
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_not_name),
                    2000).show();
            return;
        }
        //年龄判断
        if (this.age == null || this.age.equals("")) {
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_not_age),
                    2000).show();
            return;
        }
        //性别判断
        if (gender == null || gender.equals("")) {
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_not_sex),
                    2000).show();
            return;
        }
        //判断电话
        String phoneNumber = phoneInput.getText().toString().trim();
        // Only length is checked: an empty value gets the missing-phone message, and anything
        // under 11 characters, such as 10 digits, gets the format message.
        if (phoneNumber == null || phoneNumber.equals("")) {
            //未填写电话
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_not_phone),
                    2000).show();
            return;
        } else if (phoneNumber.length() < 11) {
            //电话号码不足11位
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_err_phone),
                    2000).show();
            return;
        }
        //判断学校
        String shoolName = schoolInput.getText().toString().trim();
        // After trimming, school names shorter than 4 characters are rejected; "ABC" fails, "ABCD"
        // passes.
        if (shoolName == null || shoolName.equals("")) {
            //未填写学校
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_not_school),
                    2000).show();
            return;
        } else if (shoolName.length() < 4) {
            //学校名称不足4位
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_err_school),
                    2000).show();
            return;
        }
        //判断是否选择年级
        if (gradeName == null || gradeName.equals("")) {
            //未选择年级
            CloudToast.makeText(getActivityContext(),
                    getActivityContext().getString(R.string.center_evaluation_not_grade),
                    2000).show();
            return;
        }
        // Turns the 0-based index back into the 1-based grade number, e.g. index 2 becomes "3".
        String gradeNo = String.valueOf(gradeIndex + 1);
        String paperId = host.getPaperId();

        // Replace any earlier loading dialog instead of showing a second one.
        if (null != loadingDialog) {
            loadingDialog.cancel();
        }
        loadingDialog = new CloudDialog(
                getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE,
                null, getString(R.string.on_submiting), null, null);
        loadingDialog.show();
        // Non-cancelable so the user can't dismiss it and resubmit while waiting; it closes only
        // from the response, the error path or onFragmentPause.
        loadingDialog.setCancelable(false);
        // Assigning inside the call keeps the new request in the field so the next submit, the
        // error handler or onFragmentPause can cancel it.
        ApiRequestFactory.add(request =
                ApiRequestFactory.getInstance()
                        .saveEvaluation(
                                userId,
                                name,
                                age,
                                gender,
                                phoneNumber,
                                shoolName,
                                gradeNo,
                                gradeName,
                                paperId, new Response.ResponseListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        //检查结果状态
                                        if (null != loadingDialog) {
                                            loadingDialog.cancel();
                                        }
                                        // optInt yields 0 when "code" is missing, which falls to
                                        // the failure branch.
                                        int code = response.optInt("code");
                                        // Codes 1 and 2 both count as saved; code 2 also shows the
                                        // server's msg for 3500 before the success dialog.
                                        if (code == 1 || code == 2) {
                                            String msg;
                                            if (code == 2) {
                                                msg = response.optString("msg");
                                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                            }
                                            showSuccessDialog();
                                        } else {
                                            // Other codes show the server's msg when there is one,
                                            // then reuse the error path, so the generic submit
                                            // error appears as well.
                                            String errorMessage = response.optString("msg");
                                            if (!TextUtils.isEmpty(errorMessage)) {
                                                CloudToast.makeText(getActivityContext(),
                                                        errorMessage, 3500).show();
                                            }
                                            // Server-reported failures pass null, so
                                            // handleAuthError gets no VolleyError for them.
                                            onErrorResponse(null);
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Cancels the stored request; when reached from onResponse
                                        // this is the request that just answered.
                                        request.cancel();
                                        if (null != loadingDialog) {
                                            loadingDialog.cancel();
                                        }
                                        CloudToast.makeText(getActivityContext(),
                                                getString(R.string.error_on_submit),
                                                3500).show();
                                        // Hands the error, possibly null, to handleAuthError
                                        // together with LoginActivity.class.
                                        handleAuthError(error, getActivity(), LoginActivity.class);
                                    }
                                }));

    }


    @Override
    public void onLeftViewClick(TextView leftView) {
        // The header's back button closes the whole activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Leaving the screen abandons an unfinished save and closes its loading dialog; the user
        // must submit again on return.
        if (null != request) {
            request.cancel();
        }
        if (null != loadingDialog) {
            loadingDialog.cancel();
        }
    }

    /** 显示基本信息*/
    private void fillForm() {
        // Called only after onViewCreated confirmed the host has a saved, non-null entity.
        EvaluationEntity entity = host.getEvaluationEntity();
        nameInput.setText(entity.studentName);
        phoneInput.setText(entity.phoneNumber);
        schoolInput.setText(entity.school);
        age = entity.age;
        ageView.setText(age);
        ageView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
        gender = entity.gender;
        // Code "1" shows male; every other code, including "2", shows female.
        if(gender.equals(String.valueOf(1))){
            genderView.setText(getActivityContext().getString(R.string.male));
        } else {
            genderView.setText(getActivityContext().getString(R.string.female));
        }
        genderView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
        // The label comes from the entity as stored, not from GRADE_NAMES.
        gradeName = entity.gradeName;
        // Saved grade numbers are 1-based like the host's, e.g. "5" gives index 4, which submit
        // turns back into "5".
        gradeIndex = Integer.parseInt(entity.gradeNo) - 1;
        gradeView.setText(gradeName);
        gradeView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
    }

    /** 显示成功提交的对话框*/
    private void showSuccessDialog() {
        // Cancel an earlier success dialog so only one is visible.
        if (null != successDialog) {
            successDialog.cancel();
        }
        successDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.assignment_message_success),
                null,
                getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Stores evaluation_position 2 in the same preferences file where
                        // EvaluationLearnAbilityFragment stores 0 before starting an evaluation,
                        // then finishes the activity.
                        getActivity().getSharedPreferences("com.zendeza.cloud", 0)
                                .edit().putInt("evaluation_position",
                                2).apply();
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
        successDialog.show();
        // Non-cancelable, so the only way out is the confirm button, which records the position
        // and finishes.
        successDialog.setCancelable(false);
    }

    /**
     *显示年级选择对话框
     */
    private void showGradeDialog(int startIndex) {
        // Only the latest grade dialog is kept; an open one is cancelled first.
        if (null != gradeDialog) {
            gradeDialog.cancel();
        }

        gradeDialog = new WheelChoiceDialog(
                getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                gradeIndex, startIndex, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // The confirmed index sets both the label from GRADE_NAMES and the number submit
                // sends as gradeIndex + 1.
                gradeIndex = gradeDialog.getSelectedIndex();
                gradeName = CloudUtils.GRADE_NAMES[gradeIndex];
                gradeView.setText(gradeName);
                gradeView.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));

            }

            @Override
            public void onNegativeClick() {

            }
        }
        );
        gradeDialog.show();
    }

    /**
     * Contract the host activity must meet: onViewCreated reads the saved entity or grade, and
     * submit reads the user id and paper id. getGrade must return a 1-based number string within
     * GRADE_NAMES.
     */
    public interface SubmitHost {

        /**
         * @return The current user.
         */
        User getCloudUser();

        /** 是否已保存基本信息*/
        boolean hasSavedEvaluation();

        /** 获取已保存的基本信息*/
        EvaluationEntity getEvaluationEntity();

        /**
         * @return The id of the user.
         */
        String getCloudUserId();

        /** 获取年级*/
        String getGrade();

        /** 获取测试题卷id*/
        String getPaperId();
    }
}
