package cn.teltaren.gdxxt.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.widget.CommentSentencePopup;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.comment.CommentDirectionBean;
import cn.teltaren.xxt.bean.comment.SendCommentBean;
import cn.teltaren.xxt.config.ConstantSet;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 *
 */
public class CommentAddCommentActivity extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private RelativeLayout studentLayout;
    private TextView chosenStudentText;
    private RadioGroup performanceGroup;
    private RadioButton excellentButton;
    private RadioButton goodButton;
    private RadioButton badButton;
    private RatingBar flowerRating;
    private EditText contentInput;
    private TextView sentenceButton;
    private TextView submitButton;
    private TextView behaviorText; //行为标题
    private CommentDirectionBean directionLibrary;
    private CommentDirectionBean selectedDirection;

    private ArrayList<ContactsInformation> students; //被评价的学生
    private int directionId; //方面id
    private String directionContent; //方面title
    private SendCommentBean sendBean;
    private CommentSentencePopup directionPopup;

    private void loadCommentLibrary() {
        CommentRequestApi.getInstance().commentLibrary(this, directionId, new IApiCallBack() {

            @Override
            public void onGetResult(String key, String msg, JSONObject jsonObject, int statusCode)
                    throws JSONException {
                if (statusCode == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        directionLibrary= JsonUtil.parseObject(jsonObject.toString(), CommentDirectionBean.class);
                        if (directionLibrary != null) {
                            //默认选择优秀
                        	loadDirectionItems(directionLibrary.getItems().get(0).getId());
                            excellentButton.setText(directionLibrary.getItems().get(0).getContent());
                            goodButton.setText(directionLibrary.getItems().get(1).getContent());
                            badButton.setText(directionLibrary.getItems().get(2).getContent());
                        }
                    }
                }
            }
        });
    }

    private void updateStudentSummary() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        StringBuffer sb = new StringBuffer();
        for (ContactsInformation info : students) {
            list.add(info.getStudentId());
        }
        //(最多选中两个 其余以数量显示)
        if (students.size() >= 2) {
            sb.append(students.get(0).getStuName());
            sb.append("、");
            sb.append(students.get(1).getStuName());
            if (students.size() != 2) {
                sb.append("等" + students.size() + "人");
            }

        } else {
            sb.append(students.get(0).getStuName());
        }
        chosenStudentText.setText(sb);
        sendBean.setStudentlist(list);
    }

    private void submitComment() {

        CommentRequestApi.getInstance().commentWrite(this, sendBean, new IApiCallBack() {

            @Override
            public void onGetResult(String key, String msg, JSONObject jsonObject, int statusCode)
                    throws JSONException {
                submitButton.setEnabled(true);
                if (statusCode == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        BaseResponse baseResponse = JsonUtil.parseObject(jsonObject.toString(), BaseResponse.class);
                        ToastUtil.showToast(CommentAddCommentActivity.this, baseResponse.getMsg());

                        for(Activity activity:ConstantSet.CommentActivity){
                            activity.finish();
                        }
                        ConstantSet.CommentActivity.clear();
                        CommentAddCommentActivity.this.finish();
                    }else{
                        ToastUtil.showToast(BaseApplication.getAppContext(), jsonObject.getString("msg"));
                    }
                }
            }
        });
    }

    private void init() {
        studentLayout = (RelativeLayout) findViewById(R.id.comment_choose_people_layout);
        chosenStudentText = (TextView) findViewById(R.id.comment_chosen_student);
        performanceGroup = (RadioGroup) findViewById(R.id.comment_rg_study_performance);
        excellentButton = (RadioButton) findViewById(R.id.comment_rb_excellent);
        goodButton = (RadioButton) findViewById(R.id.comment_rb_good);
        badButton = (RadioButton) findViewById(R.id.comment_rb_bad);
        flowerRating = (RatingBar) findViewById(R.id.comment_rb_flower);
        contentInput = (EditText) findViewById(R.id.comment_input_et);
        sentenceButton = (TextView) findViewById(R.id.comment_sentence_db);
        submitButton = (TextView) findViewById(R.id.comment_submit);
        behaviorText = (TextView) findViewById(R.id.comment_behavior_tv);
        backButton = (ImageView) findViewById(R.id.comment_iv_back);
    }

    private void initData() {
        sendBean = new SendCommentBean();
        students = (ArrayList<ContactsInformation>) getIntent().getSerializableExtra("SELECTED_STUDENTS");
        directionId = SharedPreferencesUtil.getInt(CommentAddCommentActivity.this, "DIRECT_ID", 0);
        directionContent = SharedPreferencesUtil.getString(CommentAddCommentActivity.this, "DIRECT_CONTENT");
        behaviorText.setText(directionContent);
        sendBean.setCommentfield(directionId);
        updateStudentSummary();
        loadCommentLibrary();
    }

    private void initListener() {
        studentLayout.setOnClickListener(this);
        sentenceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contentInput.setSelection(contentInput.getText().length());
        performanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                //高亮选中的等级并加载对应的评语库
                if (checkedId == R.id.comment_rb_excellent) {
                    excellentButton.setTextColor(getResources()
                            .getColor(cn.teltaren.xxt.R.color.green));
                    goodButton.setTextColor(getResources().getColor(com.zendeza.cloud.R.color.black));
                    badButton.setTextColor(getResources().getColor(com.zendeza.cloud.R.color.black));
                    if (directionLibrary != null) {
                        loadDirectionItems(directionLibrary.getItems().get(0).getId());
                    }
                } else if (checkedId == R.id.comment_rb_good) {
                    excellentButton.setTextColor(getResources().getColor(com.zendeza.cloud.R.color.black));
                    goodButton.setTextColor(
                            getResources().getColor(cn.teltaren.xxt.R.color.green));
                    badButton.setTextColor(getResources().getColor(com.zendeza.cloud.R.color.black));
                    if (directionLibrary != null) {
                        loadDirectionItems(directionLibrary.getItems().get(1).getId());
                    }
                } else if (checkedId == R.id.comment_rb_bad) {
                    excellentButton.setTextColor(getResources().getColor(com.zendeza.cloud.R.color.black));
                    goodButton.setTextColor(
                            getResources().getColor(com.zendeza.cloud.R.color.black));
                    badButton.setTextColor(getResources().getColor(cn.teltaren.xxt.R.color.green));
                    if (directionLibrary != null) {
                        loadDirectionItems(directionLibrary.getItems().get(2).getId());
                    }
                }
            }
        });

    }

    private void loadDirectionItems(int levelId) {
        CommentRequestApi.getInstance().commentLibrary(this, levelId, new IApiCallBack() {

            @Override
            public void onGetResult(String key, String msg, JSONObject jsonObject, int statusCode) throws JSONException {
                if (statusCode == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        selectedDirection = JsonUtil.parseObject(jsonObject.toString(), CommentDirectionBean.class);
                        directionPopup = new CommentSentencePopup(CommentAddCommentActivity.this, selectedDirection, CommentAddCommentActivity.this);
                    }
                }
            }
        });
    }

    @Override public void onClick(View v) {
        if (studentLayout == v) {
            Intent intent = new Intent(this, CommentChosenStudentActivity.class);
            intent.putExtra("SELECTED_STUDENTS", students);
            startActivity(intent);
        } else if (sentenceButton == v) {
            if (directionPopup != null) {
                directionPopup.showAsDropDown(findViewById(R.id.top_view));
            }
        } else if (submitButton == v) {
            if (StringUtil.isEmpty(contentInput.getText().toString())) {
                ToastUtil.showToast(this, "评价内容不能为空!");
                return;
            }
            sendBean.setCommentcontent(contentInput.getText().toString());
            submitButton.setEnabled(false);
            sendBean.setHeartcount((int) flowerRating.getRating());
            submitComment();

        } else if (backButton == v) {
            onBackPressed();
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_add_comment);
        init();
        initData();
        initListener();
    }

    /**
     * 选择模板短语
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        contentInput.setText(selectedDirection.getItems().get(position).getContent());
        directionPopup.dismiss();
    }

}
