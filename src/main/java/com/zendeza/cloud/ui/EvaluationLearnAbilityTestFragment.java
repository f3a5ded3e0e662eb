/*
 * Runs a five-section learning-ability test inside a fragment: it fetches each section's questions
 * from the server, shows them one at a time, and at the end collects the student's details and
 * submits every answer. Sections run in the fixed code order 3, 4, 5, 2, 1, and each loaded batch
 * is appended to one shared questions list, so questionIndex counts across the whole test while
 * sectionQuestionIndex restarts in every section. Answering a question advances both counters;
 * reaching the end of the loaded list opens a tip dialog that loads the next section and moves the
 * top-bar highlight. Horizontal flings on the question area step backward and forward within the
 * current section. After the fifth section, navigation is locked and an input form is validated
 * and posted with a JSON answer sheet; the host activity must implement Callback.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.LearnAbilityEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.PhoneInputFilter;
import com.zendeza.cloud.ui.input.TextLimitWatcher;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedRelativeLayout;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudListDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.NumberWheelDialog;
import com.zendeza.cloud.view.QuestionView;
import com.zendeza.cloud.view.SuccessDialog;
import com.zendeza.cloud.view.WheelChoiceDialog;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture listener itself, so the GestureDetector built in onViewCreated reports
 * back here; only onFling acts, and the other gesture callbacks return false or do nothing.
 */
public class EvaluationLearnAbilityTestFragment extends CloudFragment implements
        View.OnClickListener, HeadView.LeftViewClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {
    public static final String TAG = "EvaluationLearnAbilityTestFragment";
    /**
     * Minimum horizontal travel, in pixels, between a fling's down and up events for it to count
     * as a swipe; the velocity only has to be non-zero.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    /**
     * Start of the first section; in onFling, together with 20, 40, 60 and 80, it marks where
     * backward swipes stop.
     */
    private static final int FIRST_INDEX = 0;// 题目的第一个索引

    /**
     * Created in onViewCreated and fed by onTouch with events from contentContainer.
     */
    GestureDetector gestureDetector;

    private HeadView headView;
    private ContentView contentView;
    private CheckedRelativeLayout positivityLayout;
    private CheckedRelativeLayout attentionLayout;
    private CheckedRelativeLayout readingLayout;
    private CheckedRelativeLayout memoryLayout;
    private CheckedRelativeLayout logicalLayout;
    private CheckedTextView positivityText;
    private CheckedTextView attentionText;
    private CheckedTextView readingText;
    private CheckedTextView memoryText;
    private CheckedTextView logicalText;
    private View positivityRightView;
    private View attentionLeftView;
    private View attentionRightView;
    private View readingLeftView;
    private View readingRightView;
    private View memoryLeftView;
    private View memoryRightView;
    private View logicalLeftView;
    private LinearLayout contentContainer;
    private LinearLayout optionLayout;// 小节逻辑metrix选项布局
    private LinearLayout inputLayout;// 测试结束输入手机号的表单布局
    private LinearLayout resultLayout;
    private EditText nameInput;// 学生姓名
    private EditText schoolInput;// 学校名称
    private EditText phoneInput;// 手机号码
    private TextView ageText;// 年龄
    private TextView genderText;// 性别
    private TextView gradeText;// 年级
    private TextLimitWatcher nameWatcher;
    private PhoneInputFilter phoneFilter;
    /**
     * Non-cancellable while shown; it is dismissed on a response, on an error or on pause.
     */
    private CloudDialog submittingDialog;// 提交答案的Dialog
    /**
     * Cancelled before each new submit and on pause, so at most one submit request is pending.
     */
    private Request submitRequest;
    /**
     * Set in onAttach, which rejects any host that does not implement Callback.
     */
    private Callback callback;

    /**
     * Holds the wheel value as text, or the saved entity's age; it stays null until one of these
     * is set, and submitAnswers rejects null or empty.
     */
    private String age;
    /**
     * Holds "1" for male or "2" for female, set by the gender list or the saved entity.
     */
    private String gender;
    private NumberWheelDialog ageDialog;
    private WheelChoiceDialog gradeDialog;
    private String gradeName;

    /**
     * 问题列表
     */
    private List<LearnAbilityEntity.Question> questions = ListUtils.newArrayList();
    private List<LearnAbilityEntity.Question> positivityQuestions = ListUtils.newArrayList();
    private List<LearnAbilityEntity.Question> attentionQuestions = ListUtils.newArrayList();
    private List<LearnAbilityEntity.Question> readingQuestions = ListUtils.newArrayList();
    private List<LearnAbilityEntity.Question> memoryQuestions = ListUtils.newArrayList();

    private Request questionsRequest;// 获取问题的请求Request
    private boolean questionsLoading = false;// 问题请求是否尚未返回
    /**
     * Set on pause only if a load was still in flight, so onFragmentResume reloads the current
     * section; loadQuestions clears it again.
     */
    private boolean questionsPaused = false;// 问题请求是否因暂停被取消
    /**
     * 当前正在测试的问题
     */
    private int questionIndex = 0;
    /**
     * 当前正在测试的Section
     */
    private int sectionIndex = 0;
    /**
     * 当前Section的题目
     */
    private int sectionQuestionIndex = 0;
    /**
     * Becomes true once the final form is shown; onFling then ignores every swipe, so the form
     * cannot be swapped back for a question.
     */
    private boolean inputLocked = false;

    private CloudDialog successDialog;// 提交答案的成功Dialog
    private SuccessDialog sectionTipDialog;// Section结束的提示Dialog

    /**
     * Despite its name, this holds the age wheel's selected index, not the age. It is written back
     * after each confirm and passed to the next dialog, so the wheel reopens at the last choice.
     * It starts at 5.
     */
    private int selectedAge = 5;
    /**
     * Zero-based position in CloudUtils.GRADE_NAMES. It is submitted as gradeIndex + 1 and
     * restored from a saved gradeNo by subtracting 1, so gradeNo "3" gives index 2.
     */
    int gradeIndex = 0;

    /**
     * Fails fast with IllegalArgumentException when the host does not implement Callback, because
     * showInputForm and submitAnswers call it unconditionally.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the "
                    + "EvaluationLearnAbilityTestFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    /**
     * Only the three picker fields of the final form are handled; clicks from the section tabs and
     * the content view also arrive here and fall through without effect.
     */
    @Override
    public void onClick(View view) {
        if (view == ageText) {
            showAgeDialog();
        } else if (view == genderText) {
            showGenderDialog();
        } else if (view == gradeText) {// 年级
            showGradeDialog(0);
        }
    }

    /**
     * 年级选择
     */
    private void showGradeDialog(final int value) {
        // Any earlier grade dialog is cancelled before a new one replaces the field, so repeated
        // taps never stack two dialogs.
        CloudDialog gradeDialog1 = gradeDialog;
        if (gradeDialog1 != null) {
            gradeDialog1.cancel();
        }
        // The wheel opens on the last confirmed gradeIndex; onClick always passes 0 as value.
        gradeDialog = new WheelChoiceDialog(getActivityContext(),
                CloudDialog.ButtonStyle.OK_CANCEL, gradeIndex, value, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // The selection is read only on confirm; cancelling leaves gradeIndex and
                // gradeName untouched.
                gradeIndex = gradeDialog.getSelectedIndex();
                gradeName = CloudUtils.GRADE_NAMES[gradeIndex];
                gradeText.setText(gradeName);
                gradeText.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
            }

            @Override
            public void onNegativeClick() {

            }
        });
        gradeDialog.show();
    }

    /**
     * 显示年龄的对话框
     */
    private void showAgeDialog() {
        // Uses the same cancel-then-replace pattern as the grade dialog.
        CloudDialog ageDialog1 = ageDialog;
        if (ageDialog1 != null) {
            ageDialog1.cancel();
        }
        ageDialog = new NumberWheelDialog(getActivityContext(),
                CloudDialog.ButtonStyle.OK_CANCEL, 8, 18, 1, selectedAge, 2, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // age keeps the wheel's value as text for submission, while selectedAge keeps the
                // index used to reopen the wheel.
                age = String.valueOf(ageDialog.getSelectedValue());
                ageText.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
                ageText.setText(age);
                selectedAge = ageDialog.getSelectedIndex();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        ageDialog.show();
    }

    /**
     * 点击出现选择性别的对话框
     */
    private void showGenderDialog() {
        // The list order fixes the mapping used below: position 0 is gender code 1 and position 1
        // is code 2.
        List<String> genderList = ListUtils.newArrayList();
        genderList.add(CloudUtils.getGenderName(1));//男
        genderList.add(CloudUtils.getGenderName(2));//女
        new CloudListDialog.Builder(getActivityContext()).setItems(genderList)
                .setOnItemClickListener(new CloudListDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            gender = String.valueOf(1);//gender=1男性，gender=2女性
                            genderText.setText(getActivityContext().getString(R.string.male));
                        } else {
                            gender = String.valueOf(2);
                            genderText.setText(getActivityContext().getString(R.string.female));
                        }
                        genderText.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
                    }
                }).show();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_evalearnability_test, container, false);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent last, float velocityX, float velocityY) {
        if (!inputLocked) {
            // 向左手势
            if (first.getX() - last.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > 0) {
                // Indices 19, 39, 59, 79 and 99 are the last question of each 20-question section,
                // so a forward swipe there only shows a toast. Moving into the next section
                // happens only by answering, followed by the tip dialog.
                if (questionIndex == 99 || questionIndex == 19
                        || questionIndex == 39 || questionIndex == 59 || questionIndex == 79) {
                    CloudToast.makeText(getActivityContext(), getActivityContext()
                            .getString(R.string.center_evaluation_last_question), 2000).show();
                } else {
                    // A forward swipe moves only past a question that already has a non-empty
                    // answer, so unanswered questions cannot be skipped. For example, after going
                    // back from index 7 to index 5, the user can swipe forward to 6 and then 7
                    // again.
                    if (questions != null && questions.size() >= 0
                            && questions.get(questionIndex).userAnswer != null
                            && !questions.get(questionIndex).userAnswer.equals("")) {
                        // Both counters move together, so the within-section index stays in step
                        // with the global one.
                        questionIndex++;
                        sectionQuestionIndex++;
                        showNextQuestion(questionIndex);
                    }
                }
                // 向右手势
            } else if (last.getX() - first.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > 0) {
                // Mirrors the forward check: 0, 20, 40, 60 and 80 open each section, so a backward
                // swipe never crosses into an earlier section.
                if (questionIndex == FIRST_INDEX || questionIndex == 20
                        || questionIndex == 40 || questionIndex == 60 || questionIndex == 80) {
                    CloudToast.makeText(getActivityContext(), getActivityContext().getString(R.string.center_evaluation_first_question), 2000).show();
                } else {
                    // Going back needs no answer check, because every question before
                    // questionIndex was answered, either by a check or by a swipe that required an
                    // answer.
                    questionIndex--;
                    sectionQuestionIndex--;
                    showPreviousQuestion(questionIndex);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Delegates to the base class's activity back handling and reports the press as handled.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // Cancelling the pending requests on pause stops their Volley callbacks from touching
        // views while the fragment is paused.
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (questionsRequest != null) {
            questionsRequest.cancel();
            // Records whether the question load was still in flight. A load that already answered
            // leaves questionsPaused false, so resuming does not append the same section a second
            // time.
            questionsPaused = questionsLoading;
        }
        if (submittingDialog != null) {
            submittingDialog.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads the section whose request was cut short; sectionIndex already names it, because
        // it is set before every load.
        if (questionsPaused) {
            loadQuestions(sectionIndex);
        }
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Receives touches only from contentContainer, the one view given this listener.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        contentView.setOnClickListener(this);
        positivityLayout = (CheckedRelativeLayout) findView(R.id.positivity);
        positivityText = (CheckedTextView) findView(R.id.tv_positivity);
        positivityRightView = findView(R.id.view_positivity_right);
        attentionLayout = (CheckedRelativeLayout) findView(R.id.attention);
        attentionText = (CheckedTextView) findView(R.id.tv_attention);
        attentionLeftView = findView(R.id.view_attention_left);
        attentionRightView = findView(R.id.view_attention_right);
        readingLayout = (CheckedRelativeLayout) findView(R.id.reading);
        readingText = (CheckedTextView) findView(R.id.tv_reading);
        readingLeftView = findView(R.id.view_reading_left);
        readingRightView = findView(R.id.view_reading_right);
        memoryLayout = (CheckedRelativeLayout) findView(R.id.memory);
        memoryText = (CheckedTextView) findView(R.id.tv_memory);
        memoryLeftView = findView(R.id.view_memory_left);
        memoryRightView = findView(R.id.view_memory_right);
        logicalLayout = (CheckedRelativeLayout) findView(R.id.logical);
        logicalText = (CheckedTextView) findView(R.id.tv_logical);
        logicalLeftView = findView(R.id.view_logical_left);
        contentContainer = (LinearLayout) findView(R.id.content_content);

        // 事件监听绑定
        positivityLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        readingLayout.setOnClickListener(this);
        memoryLayout.setOnClickListener(this);
        logicalLayout.setOnClickListener(this);
        // The fragment is its own OnGestureListener, so flings land in onFling.
        gestureDetector = new GestureDetector(this);
        contentContainer.setOnTouchListener(this);
        // onDown returns false, so the detector declines the down event; being long-clickable
        // makes the container's own onTouchEvent claim the stream, so the move and up events still
        // arrive and a fling can be detected.
        contentContainer.setLongClickable(true);

        // 初始化变量，开始加载正向思考的Question
        inputLocked = false;
        // The loading state stays until the first batch arrives, when loadQuestions switches to
        // the content.
        contentView.showLoading();
        // Section code 3 is the positivity section, the first of the five; questionIndex and
        // sectionQuestionIndex both still start at 0.
        sectionIndex = 3;
        selectPositivitySection();
        loadQuestions(sectionIndex);
    }

    /**
     * 加载指定Section的问题
     *
     * @param index Section的类型编号
     */
    private void loadQuestions(final int index) {
        // questionsLoading stays true until a response or an error arrives, which lets
        // onFragmentPause tell whether this load was interrupted.
        questionsLoading = true;
        questionsPaused = false;
        // 如果已经存在了Request，就取消下：
        if (questionsRequest != null) {
            // Cancelling the previous request first keeps two responses from both appending a
            // batch to questions.
            questionsRequest.cancel();
        }
        // The request is kept in questionsRequest so that pause, retry and the error path can
        // cancel it.
        ApiRequestFactory.add(questionsRequest = ApiRequestFactory.getInstance().getCompetence(String.valueOf(index), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject value) {
                questionsLoading = false;
                int code = value.optInt("code");
                // Codes 1 and 2 both count as success; code 2 also carries a message, shown as a
                // toast before the questions are used.
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = value.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }

                    // A null entity or an empty question list skips the branch below and leaves
                    // the loading view in place.
                    LearnAbilityEntity question = CloudUtils.fromJson(value.toString(), LearnAbilityEntity.class);
                    if (question != null && question.questions != null && question.questions.size() > 0) {
                        if (questions == null) {
                            questions = ListUtils.newArrayList();
                        }
                        // 将题目填充进问题列表
                        for (LearnAbilityEntity.Question questionChild : question.questions) {
                            questions.add(questionChild);
                        }
                        // The new batch goes after the earlier sections, so questionIndex already
                        // points at its first item. After section one it is 20, and the batch
                        // fills indices 20 to 39.
                        showQuestion(questions, questionIndex);
                        contentView.showContent();
                    }

                } else {
                    // Any other code is treated as a failure: its message, if any, is shown, and
                    // then the same error path runs with a null error.
                    String msg = value.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                questionsLoading = false;
                questionsRequest.cancel();
                contentView.showError();
                // The retry reads sectionIndex at click time, which is the section that failed to
                // load.
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View errorView) {
                        loadQuestions(sectionIndex);// 重新加载
                    }
                });
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        }));
    }

    /**
     * 显示指定位置的问题
     *
     * @param position 问题在列表中的位置
     */
    private void showQuestion(final List<LearnAbilityEntity.Question> questions, final int position) {
        // position is the global index into the list passed in; each call replaces the container's
        // only child with a new QuestionView.
        final LearnAbilityEntity.Question question = questions.get(position);
        contentContainer.removeAllViews();
        QuestionView questionView;
        // The within-section index is passed rather than the global position.
        questionView = new QuestionView(getActivityContext(), 4, question, true, sectionQuestionIndex);
        contentContainer.addView(questionView);
        //设置答案
        questionView.setOnCheckLinstener(new QuestionView.OnCheckListener() {
            @Override
            public void onChecked(String option) {
                // The answer is stored through the position captured when this view was built, so
                // answering again after swiping back overwrites that question's answer.
                EvaluationLearnAbilityTestFragment.this.questions.get(position).userAnswer = option;

                // The view on screen is always the one at questionIndex, so incrementing gives
                // position + 1.
                questionIndex++;

                // 是否达到一个Section结束的Index（从0开始）-20,40,60,80,100
                if ((questionIndex + 1) > (EvaluationLearnAbilityTestFragment.this.questions.size())) {
                    // 显示对应的Section结束提示Dialog：正向思考-注意力-阅读-记忆力-逻辑思考
                    if (EvaluationLearnAbilityTestFragment.this.questions.size() == 20) {
                        // The list size shows which section just ended, because each section adds
                        // 20 questions. Finishing index 19 makes questionIndex 20, so 21 > 20
                        // holds, and size 20 means positivity is done and section code 4 comes
                        // next. Any other size matches no branch.
                        showSectionTipDialog(getActivityContext().getString(R.string.center_evaluation_positivity),
                                getActivityContext().getString(R.string.center_evaluation_attention), 4);
                        // The top bar moves ahead at once, before the user confirms the dialog.
                        selectAttentionSection();
                    } else if (EvaluationLearnAbilityTestFragment.this.questions.size() == 40) {
                        showSectionTipDialog(getActivityContext().getString(R.string.center_evaluation_attention),
                                getActivityContext().getString(R.string.center_evaluation_reading), 5);
                        selectReadingSection();
                    } else if (EvaluationLearnAbilityTestFragment.this.questions.size() == 60) {
                        showSectionTipDialog(getActivityContext().getString(R.string.center_evaluation_reading),
                                getActivityContext().getString(R.string.center_evaluation_memory), 2);
                        selectMemorySection();
                    } else if (EvaluationLearnAbilityTestFragment.this.questions.size() == 80) {
                        showSectionTipDialog(getActivityContext().getString(R.string.center_evaluation_memory),
                                getActivityContext().getString(R.string.center_evaluation_logical), 1);
                        selectLogicalSection();
                    }
                    else if (EvaluationLearnAbilityTestFragment.this.questions.size() == 100) {
                        // Size 100 means all five sections are answered: the form replaces the
                        // last question and swipes are locked.
                        showInputForm();
                        inputLocked = true;
                    }

                } else {
                    // Mid-section example: answering index 5 makes questionIndex 6, 7 > 20 is
                    // false, so the section counter advances and index 6 is shown.
                    sectionQuestionIndex++;
                    showQuestion(EvaluationLearnAbilityTestFragment.this.questions, questionIndex);
                }
            }
        });
    }

    /**
     * 显示Section结束的提示对话框
     */
    private void showSectionTipDialog(String leftString, String rightString, final int index) {
        CloudDialog sectionTipDialog1 = sectionTipDialog;
        if (sectionTipDialog1 != null) {
            sectionTipDialog1.cancel();
        }
        // The two section names fill the message's placeholders, the finished section first.
        sectionTipDialog = new SuccessDialog(getActivityContext(),
                CloudDialog.ButtonStyle.EVALUATION_TIP_SUCCESS,
                getActivityContext().getString(R.string.center_evaluation_success_dialog),
                getActivityContext().getString(R.string.center_evaluation_nexttest_dialog, leftString, rightString),
                getActivityContext().getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                contentView.showLoading();
                // sectionIndex is updated before loading, so a retry or a resume after pause
                // reloads this new section.
                sectionIndex = index;
                // 开始加载下一个Section的Question
                loadQuestions(index);
                // Resetting after the call is enough, because Volley delivers the response later,
                // before showQuestion reads the counter.
                sectionQuestionIndex = 0;
            }

            @Override
            public void onNegativeClick() {

            }
        });
        sectionTipDialog.show();
        // The dialog is not cancellable, so its positive button is the only way to load the next
        // section.
        sectionTipDialog.setCancelable(false);
    }

    /**
     * Both helpers redraw at the questionIndex field, which onFling has already moved.
     */
    private void showPreviousQuestion(final int position) {
        showQuestion(questions, questionIndex);
    }

    private void showNextQuestion(final int position) {
        showQuestion(questions, questionIndex);
    }

    /**
     * 提交答案
     */
    private void submitAnswers() {

        // Any pending submit is cancelled first, so repeated confirms leave only one request
        // alive.
        if (submitRequest != null) {
            submitRequest.cancel();
        }

        final String userId = callback.getCloudUserId();
        // Fields are checked in form order, and the first missing or invalid one shows its toast
        // and stops the submit; because of trim(), input made only of spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (name == null || name.equals("")) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_not_name), 2000).show();
            return;
        }
        final String studentName = name;

        if (age == null || age.equals("")) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_not_age), 2000).show();
            return;
        }
        final String studentAge = age;

        if (gender == null || gender.equals("")) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_not_sex), 2000).show();
            return;
        }
        final String studentGender = gender;

        String phone = phoneInput.getText().toString().trim();
        if (phone == null || phone.equals("")) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_not_phone), 2000).show();
            return;
        }
        final String studentPhone = phone;
        // The phone must have at least 11 characters; showInputForm passes 11 to the
        // PhoneInputFilter as well.
        if (studentPhone.length() < 11) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_err_phone), 2000).show();
            return;
        }

        String school = schoolInput.getText().toString().trim();
        if (school == null || school.equals("")) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_not_school), 2000).show();
            return;
        }
        final String studentSchool = school;
        // School names shorter than 4 characters are rejected.
        if (studentSchool.length() < 4) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_err_school), 2000).show();
            return;
        }

        if (gradeName == null || gradeName.equals("")) {
            CloudToast.makeText(getActivityContext(), getActivityContext()
                    .getString(R.string.center_evaluation_not_grade), 2000).show();
            return;
        }
        final String grade = gradeName;
        // The grade number is one-based, so index 0 is sent as "1".
        final String gradeno = String.valueOf(gradeIndex + 1);
        // Answers are serialised from the whole questions list, covering all five sections.
        String answers = buildAnswersJson(questions);

        if (submittingDialog != null) {
            submittingDialog.cancel();
        }
        submittingDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_submiting),
                null, null);
        submittingDialog.show();
        submittingDialog.setCancelable(false);

        // 提交能力测试答案
        ApiRequestFactory.add(submitRequest = ApiRequestFactory.getInstance()
                .saveEvaluation(userId, studentName, studentAge, studentGender, studentPhone,
                        studentSchool, gradeno, grade, answers, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject value) {
                        if (submittingDialog != null) {
                            submittingDialog.cancel();
                        }
                        int code = value.optInt("code");
                        // Same success rule as loading: 1 or 2, with 2 adding a message.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = value.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            showSuccessDialog();
                        } else {
                            String msg = value.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            // Failure codes reuse the error callback, which cancels the request,
                            // hides the dialog and shows the generic submit-error toast.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submitRequest.cancel();
                        if (submittingDialog != null) {
                            submittingDialog.cancel();
                        }

                        CloudToast.makeText(getActivityContext(), getString(R.string.error_on_submit), 3500).show();
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    /**
     * 显示提交成功的对话框
     */
    private void showSuccessDialog() {
        CloudDialog successDialog1 = successDialog;
        if (successDialog1 != null) {
            successDialog1.cancel();
        }
        successDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.assignment_message_success), null, getString(R.string.sure), new CloudDialog.ClickListener() {

            @Override
            public void onPositiveClick() {
                // Position 2 is stored under "evaluation_position" in the "com.zendeza.cloud"
                // preferences before leaving.
                getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE)
                        .edit().putInt("evaluation_position", 2).apply();
                // apply() queues the preference write without blocking, so leaving right away does
                // not wait for the disk.
                onFragmentBackPressed();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        successDialog.show();
        // The dialog is not cancellable, so confirming is the only way out, and confirming always
        // records the position and leaves.
        successDialog.setCancelable(false);
    }

    /**
     * 显示结束之后的输入表单面板
     */
    private void showInputForm() {
        // The form takes the question's place in the same container; inflating with attachToRoot
        // false and then calling addView keeps the layout's own parameters.
        contentContainer.removeAllViews();
        inputLayout = (LinearLayout) LayoutInflater.from(getActivityContext()).inflate(
                R.layout.layout_evalearnability_input, contentContainer, false);
        contentContainer.addView(inputLayout);

        nameInput = (EditText) inputLayout.findViewById(R.id.input_name);
        phoneInput = (EditText) inputLayout.findViewById(R.id.input_phone);
        schoolInput = (EditText) inputLayout.findViewById(R.id.input_school);
        ageText = (TextView) inputLayout.findViewById(R.id.input_age);
        genderText = (TextView) inputLayout.findViewById(R.id.input_sex);
        gradeText = (TextView) inputLayout.findViewById(R.id.tv_grade);

        ageText.setOnClickListener(this);
        genderText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        TextView confirmButton = (TextView) inputLayout.findViewById(R.id.confirm);

        // The form is prefilled only when the host reports a saved evaluation and actually returns
        // its entity.
        if (callback.hasSavedEvaluation() && callback.getEvaluationEntity() != null) {
            fillInputForm();
        }

        // 提交能力测试答案
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
            }
        });
        // 注册输入监听
        nameWatcher = new TextLimitWatcher(getActivityContext(), 8);
        nameWatcher.attachTo(nameInput);
        phoneFilter = new PhoneInputFilter(getActivityContext(), 11);
        phoneFilter.attachTo(phoneInput);
    }

    /**
     * 填充输入表单，其中年龄，性别，年级都先显示出来
     */
    private void fillInputForm() {
        // The saved entity's gender and gradeNo must be set: gender is compared with "1" and
        // gradeNo is parsed as an integer.
        com.zendeza.cloud.model.EvaluationEntity evaluationEntity = callback.getEvaluationEntity();
        nameInput.setText(evaluationEntity.studentName);// 姓名
        phoneInput.setText(evaluationEntity.phoneNumber);// 电话
        schoolInput.setText(evaluationEntity.school);// 学校
        // selectedAge is not restored here, so the age wheel opens at its last index even though
        // ageText shows the saved age.
        age = evaluationEntity.age;// 年龄
        ageText.setText(age);// 年龄
        ageText.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
        gender = evaluationEntity.gender;// 性别
        // Any gender other than "1" is shown as female.
        if (gender.equals(String.valueOf(1))) {
            genderText.setText(getActivityContext().getString(R.string.male));
        } else {
            genderText.setText(getActivityContext().getString(R.string.female));
        }
        genderText.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
        gradeName = evaluationEntity.gradeName;// 年级——汉字
        // This inverts the submit rule gradeIndex + 1, so a saved gradeNo of "4" reopens the grade
        // wheel at index 3.
        gradeIndex = Integer.parseInt(evaluationEntity.gradeNo) - 1;// 年级——数字
        gradeText.setText(gradeName);
        gradeText.setTextColor(getActivityContext().getResources().getColor(R.color.text_quaternary));
    }

    /**
     * 选择TopBar的正向思考
     */
    private void selectPositivitySection() {
        // 正向思考
        positivityLayout.setChecked(true);
        positivityText.setBackgroundResource(R.drawable.ic_evluation_circle_down);
    }

    /**
     * 选择TopBar的注意力
     */
    private void selectAttentionSection() {
        // Each select method checks the new tab, colours the connectors on both sides of it, and
        // switches every earlier tab to the enabled circle, so the bar shows progress from left to
        // right.
        attentionLayout.setChecked(true);
        attentionText.setBackgroundResource(R.drawable.ic_evluation_circle_down);
        // 注意力左边菜单栏设置
        attentionLeftView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));
        // 正向思考右边菜单栏设置
        positivityRightView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));
        positivityText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
    }

    /**
     * 选择TopBar的阅读和理解
     */
    private void selectReadingSection() {
        // 阅读和理解
        readingLayout.setChecked(true);
        readingText.setBackgroundResource(R.drawable.ic_evluation_circle_down);
        // 阅读和理解左边菜单栏设置
        readingLeftView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));
        // 注意力右边菜单栏设置
        attentionRightView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));

        // 正向思考
        positivityText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
        // 注意力
        attentionText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
    }

    /**
     * 选择TopBar的记忆力
     */
    private void selectMemorySection() {
        // 记忆力
        memoryLayout.setChecked(true);
        memoryText.setBackgroundResource(R.drawable.ic_evluation_circle_down);
        // 记忆力左边菜单栏设置
        memoryLeftView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));
        // 阅读和理解右边菜单栏设置
        readingRightView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));

        // 正向思考
        positivityText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
        // 注意力
        attentionText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
        // 阅读和理解
        readingText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
    }

    /**
     * 选择TopBar的逻辑思考
     */
    private void selectLogicalSection() {
        // 逻辑思考
        logicalLayout.setChecked(true);
        // The logical tab is the last one, so its left connector is the only one of its own to
        // colour.
        logicalText.setBackgroundResource(R.drawable.ic_evluation_circle_down);
        // 记忆力右边菜单栏设置
        memoryRightView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));
        // 逻辑思考左边菜单栏设置
        logicalLeftView.setBackgroundColor(getResources().getColor(R.color.color_circle_yellow));

        // 正向思考
        positivityText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
        // 注意力
        attentionText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
        // 阅读和理解
        readingText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
        // 记忆力
        memoryText.setBackgroundResource(R.drawable.ic_evluation_circle_enable);
    }

    private String buildAnswersJson(List<LearnAbilityEntity.Question> questions) {
        // For a full test, the string holds one key, sections, whose array has five items. Each
        // item has type, subject, count, seconds and a questions array of its matching questions.
        JSONObject answers = new JSONObject();
        // The order of the section codes fixes the order of the output array, which matches the
        // order the test runs in.
        int sections[] = {3, 4, 5, 2, 1};//3、正向思考 4、注意力 5、阅读和理解 2、记忆力 1、逻辑思考

        try {
            JSONArray rootArray = new JSONArray();
            for (int i = 0; i < sections.length; i++) {
                JSONObject item = new JSONObject();
                item.put("type", sections[i]);
                item.put("subject", "");
                // count is always 20, the per-section size the rest of the class also assumes;
                // subject and seconds are sent empty.
                item.put("count", 20);
                item.put("seconds", "");

                JSONArray problems = new JSONArray();

                // Every question is scanned once for each section, grouping by sectionCode; a
                // question whose code is not among the five is left out.
                for (int j = 0; j <questions.size(); j++) {
                    if (sections[i] == questions.get(j).sectionCode) {
                        JSONObject problem = new JSONObject();
                        problem.put("id", questions.get(j).id);
                        problem.put("level", questions.get(j).level);
                        problem.put("userAnswer", questions.get(j).userAnswer);
                        // The question's own answer field is sent as rightAnswer next to the
                        // user's choice.
                        problem.put("rightAnswer", questions.get(j).answer);
                        problems.put(problem);
                    }
                }
                item.put("questions", problems);

                rootArray.put(item);
            }
            answers.put("sections", rootArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answers.toString();
    }

    /**
     * Fragment的回调方法
     */
    public interface Callback {

        /**
         * 是否保存了能力测试信息
         */
        boolean hasSavedEvaluation();

        /**
         * 获取用户信息
         */
        User getCloudUser();

        /**
         * 获取用户ID
         */
        String getCloudUserId();

        /**
         * 获取能力测试保存的信息
         */
        com.zendeza.cloud.model.EvaluationEntity getEvaluationEntity();
    }

    /**
     * Takes no arguments; all state is built in onViewCreated and obtained from the Callback host.
     */
    public static EvaluationLearnAbilityTestFragment newInstance() {
        return new EvaluationLearnAbilityTestFragment();
    }

}
