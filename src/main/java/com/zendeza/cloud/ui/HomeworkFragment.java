/*
 * Shows one assignment inside a host activity that must implement HomeworkHost, which supplies the
 * user, class id, assignment id and task status. Each resume reloads the data. When the user's
 * role is 3, it fetches question videos and the class completion report, with per-student and
 * whole-class remind actions. For any other role, it fetches the assignment detail with signed
 * parameters and fills in the title, due time, section summary and video list; for a video-only
 * task it may also submit an empty section list. The homework, video and completion views come
 * from ViewStubs that are inflated on first use and then reused. Request fields let a new load
 * cancel the previous call of the same kind.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.CompletionReport;
import com.zendeza.cloud.model.Detail;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.HomeworkCompletionAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFragment extends CloudFragment
        implements HomeworkCompletionAdapter.HomeworkActionListener, View.OnClickListener, HeadView.LeftViewClickListener {

    public static final String TAG = "HomeworkFragment";

    /**
     * Pattern is month and day, then 24-hour hour and minute. Being static, one formatter is
     * shared by every instance of the fragment.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * These two lists are cleared and refilled in place by loadCompletionReport rather than
     * reassigned. The same list objects handed to the adapter constructor in initCompletionList
     * therefore end up holding each new report.
     */
    private List<DoneEntity> notDoneEntries = ListUtils.newArrayList();
    private List<DoneEntity> doneEntries = ListUtils.newArrayList();

    private TextView toggleButton;
    private TextView completionHeader;
    private TextView remindAllButton;
    private ListView completionList;
    /**
     * Sections parsed by loadHomeworkDetail; their count becomes the exercise count shown in
     * showScore.
     */
    private List<Detail> details = ListUtils.newArrayList();
    /**
     * Filled by either loadQuestionVideos or loadHomeworkDetail, and rendered by showVideos.
     */
    private List<Video> videos = ListUtils.newArrayList();
    /**
     * Starts true. While true, updateListLayout wraps the content height and shows the list. While
     * false, it uses a fixed height and hides the list.
     */
    private boolean collapsed = true;
    /**
     * Set to true when the detail status is 3 or 5, and not set back to false here. It chooses
     * between the score text and the not-done text in showScore.
     */
    private boolean graded;

    private HeadView headView;
    /**
     * Both stay null until showScore or showVideos inflates its ViewStub; the null check is what
     * keeps each stub from being inflated twice.
     */
    private View homeworkLayout;
    private View videoLayout;

    /**
     * Assigned in onAttach, so every other method assumes the activity implements HomeworkHost.
     */
    private HomeworkHost host;
    private ContentView contentView;
    /**
     * Each field holds the latest call of its kind, so a reload can cancel the earlier call before
     * replacing it.
     */
    private Request detailRequest;
    private Request completionRequest;
    private Request sectionsRequest;
    private Request questionsRequest;
    private HomeworkCompletionAdapter completionAdapter;
    private DisplayImageOptions imageOptions;
    /**
     * Created lazily by sendRemind; every remind request sent is appended here.
     */
    private List<Request> pendingRequests;

    /**
     * Its measured height is subtracted from the available height in updateListLayout.
     */
    private View titleLayout;

    public static HomeworkFragment newInstance() {
        return new HomeworkFragment();
    }

    @Override
    public void onActionRemind(View view, View view1, int position, DoneEntity doneEntity) {
        // Type "2" reminds a single student, using the id of the tapped entry.
        sendRemind("2", doneEntity.id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that does not implement HomeworkHost fails fast here with an
        // IllegalArgumentException instead of failing later on a null host.
        if (activity instanceof HomeworkHost) {
            host = (HomeworkHost) activity;
        } else {
            throw new IllegalArgumentException();
        }

        // The same placeholder drawable covers loading, empty address and failure. IN_SAMPLE_INT
        // scaling decodes a downsampled bitmap. The application's auth headers are passed to the
        // downloader as extra data, so thumbnail requests carry the user's credentials.
        imageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default)
                .showImageForEmptyUri(R.drawable.ic_cache_img_default)
                .showImageOnFail(R.drawable.ic_cache_img_default)
                .extraForDownloader(((CloudApplication) BaseApplication.getInstance()).getAuthHeaders())
                .build();
    }

    @Override
    public void onClick(View v) {
        // The icon and text are chosen from the state before the flip at the end of this branch,
        // so a tap while collapsed shows the close label and icon.
        if (v == toggleButton) {
            // 展开或者收起
            Drawable drawable = getResources().getDrawable(
                    collapsed ? R.drawable.ic_pen_close : R.drawable.ic_pen_open);
            if (drawable != null) {
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
            }
            // Collapsed going to expanded switches to the secondary background and hint text
            // color; the other direction restores the divider background and secondary text color.
            if (collapsed) {
                toggleButton.setText(getString(R.string.login_close));
                toggleButton.setCompoundDrawables(drawable, null, null, null);
                completionHeader.setBackgroundColor(
                        getResources().getColor(R.color.background_secondary));
                completionHeader.setTextColor(getResources().getColor(R.color.text_tertiary_hint));
            } else {
                toggleButton.setText(getString(R.string.smart_pen_open_all));
                toggleButton.setCompoundDrawables(drawable, null, null, null);
                completionHeader.setBackgroundColor(
                        getResources().getColor(R.color.background_divider_ing));
                completionHeader.setTextColor(getResources().getColor(R.color.text_secondary));
            }
            // The flip must come before updateListLayout, because that method reads collapsed to
            // pick the height and the list visibility.
            collapsed = !collapsed;
            updateListLayout();
        } else if (v == remindAllButton) {
            // 全部催促
            sendRemind("1", host.getClassId());
            // Entries are marked reminded and the button is disabled straight away, before the
            // server replies, so a second tap sends nothing. A failed reply only shows a toast and
            // does not undo these marks.
            markReminded(notDoneEntries);
            completionAdapter.notifyDataSetChanged();
            remindAllButton.setTextColor(getResources().getColor(R.color.text_report_blue));
            remindAllButton.setText(getString(R.string.assignment_had_remind));
            remindAllButton.setOnClickListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared ImageLoader instance, which halts its pending loads.
        ImageLoader.getInstance().stop();

    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning true reports the back press as handled after delegating to
        // onActivityBackPressed.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Only the detail request is cancelled here. The completion, question and section requests
        // keep running, and image loading is paused until resume.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        ImageLoader.getInstance().pause();
    }

    @Override
    public void onFragmentResume() {
        // Data is reloaded on every resume, not only the first one, so returning from another
        // screen refreshes the content.
        super.onFragmentResume();
        // Role 3 gets the video and completion view. Any other role gets the assignment detail
        // with its sections.
        if (host.getCloudUser().mRole == 3) {
            loadQuestionVideos();
            initCompletionList();
        } else {
            loadHomeworkDetail();
        }
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onLeftViewClick(TextView textView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewClick(View view, View view1, int i, DoneEntity doneEntity) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the always-present views are looked up here. The homework, video and completion
        // views are stubs that get inflated later.
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        titleLayout = findView(R.id.title_layout);
    }

    /**
     * Contract the host activity must meet. getTaskStatus values 1, 2 and 4 allow submitting a
     * video-only task, and 1 or 2 make the summary open the homework rather than the report.
     */
    public interface HomeworkHost {
        User getCloudUser();
        void setCurrentIndex(int currentIndex);

        void openHomework(HomeworkFragment homeworkFragment);

        String getAssignmentId();

        String getClassId();

        int getTaskStatus();
    }

    /**
     * 任务是否存在没有被提醒的项目
     */
    private boolean hasUnreminded(List<DoneEntity> list) {
        // An entry counts only if it is non-null, not yet reminded, and its status parses to 1 or
        // 2. For example, statuses "1", "3" and "x" yield true because of the first entry; a
        // non-numeric status is printed and skipped. A null or empty list returns false.
        if (list != null && list.size() > 0) {
            for (DoneEntity doneEntity : list) {
                if (doneEntity != null) {
                    if (!doneEntity.reminded) {
                        try {
                            int status = Integer.valueOf(doneEntity.status);
                            if (status == 1 || status == 2)
                                return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * 遍历列表,并标记为已经提醒
     */
    private void markReminded(List<DoneEntity> list) {
        // Sets reminded on every non-null entry; null or empty lists are left alone.
        if (list != null && list.size() > 0) {
            for (DoneEntity doneEntity : list) {
                if (doneEntity != null) {
                    if (!doneEntity.reminded) {
                        doneEntity.reminded = true;
                    }
                }

            }
        }
    }

    /**
     * 根据展开状态调整内容区域高度和列表可见性
     */
    private void updateListLayout() {
        // Worked example at density 3: screen 1920, status bar 60, head 120, title 200 and 10dp =
        // 30 give a maxHeight of 1510. Subtracting the 60dp margin of 180 gives 1330 px when
        // expanded. Measured heights are zero before layout, so calling this before the views are
        // measured overstates the height.
        int top = CloudUtils.getStatusBarHeight(getActivityContext()) + headView.getMeasuredHeight();
        int margin = CloudUtils.dpToPx(getActivityContext(), 60.0F);
        int maxHeight = CloudUtils.getScreenHeight(getActivityContext()) - top - titleLayout.getMeasuredHeight()
                - CloudUtils.dpToPx(getActivityContext(), 10.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = collapsed ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight - margin;
        contentView.setLayoutParams(params);
        if (completionList != null) {
            // completionList is null until initCompletionList has inflated its stub, so the
            // visibility step is skipped before then.
            completionList.setVisibility(collapsed ? View.VISIBLE : View.GONE);
        }
    }

    private void loadCompletionReport() {
        // A reload cancels any report call still in flight, so a late response cannot overwrite
        // newer data.
        if (completionRequest != null) {
            completionRequest.cancel();
        }

        completionRequest = ApiRequestFactory.getInstance()
                .getAssignmentGeneralReport(String.valueOf(host.getCloudUser().mId), host.getClassId(),
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            	// The response is parsed into a CompletionReport, and all later
                            	// steps read that report rather than the raw JSON.
                            	CompletionReport report = CloudUtils.fromJson(response.toString(), CompletionReport.class);
                            	
                                int code = report.code;
                                // Codes 1 and 2 both count as success; code 2 also toasts the
                                // server message before the data is applied.
                                if (code == 1 || code == 2) {
                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg , 2000).show();
                                    }
                                    // getString needs the fragment attached, so the header text is
                                    // skipped when the fragment is not added. The lists are still
                                    // updated.
                                    if (isAdded()) {
                                        if (report.notDone.size() == 0) {// 全部完成
                                            completionHeader.setText(getString(R.string.homefragment_status_alllooked));
                                        } else {// 未完成任务
                                            // The arguments are the not-done count and the total.
                                            // For example, 3 not done and 17 done produce 3 and
                                            // 20.
                                            completionHeader.setText(getString(R.string.tips_on_look_summary,
                                                    report.notDone.size(),
                                                    report.done.size() + report.notDone.size()));
                                        }

                                    }

                                    notDoneEntries.clear();
                                    // Each list is sorted by DoneEntity's own natural ordering
                                    // before being copied into the shared list.
                                    Collections.sort(report.notDone);// 排序
                                    notDoneEntries.addAll(report.notDone);

                                    doneEntries.clear();
                                    Collections.sort(report.done);// 排序
                                    doneEntries.addAll(report.done);

                                    completionAdapter.notifyDataSetChanged();

                                    // Runs after the adapter refresh because it reads the
                                    // unfinished list back through the adapter.
                                    updateRemindButton();
                                    contentView.showContent();
                                } else {
                                    String msg = response.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    // Any other code reuses the error path: the field is cleared
                                    // and the error view shown, and a null error goes to
                                    // handleAuthError.
                                    onErrorResponse(null);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Clearing the field means the next load has nothing left to
                                // cancel.
                                completionRequest.cancel();
                                completionRequest = null;
                                contentView.showError();
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        });
        ApiRequestFactory.add(completionRequest);
    }

    /**
     * 加载问题视频信息
     */
    private void loadQuestionVideos() {
        // Cancels the previous question call before starting a new one.
        if (questionsRequest != null) {
            questionsRequest.cancel();
        }

        questionsRequest = ApiRequestFactory.getInstance().reportExerciseGeneral(String.valueOf(host.getCloudUser().mId), host.getClassId(), new Response.ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg , 2000).show();

                    }
                    // Each question may carry a nested video object; those objects are collected
                    // into videos.
                    JSONArray questionArray = response.optJSONArray("questions");

                    videos.clear();

                    if (questionArray != null && questionArray.length() > 0) {
                        for (int index = 0; index < questionArray.length(); index++) {
                            JSONObject jO = questionArray.optJSONObject(index);
                            JSONObject json = jO.optJSONObject("video");
                            // A missing video object, or one that serializes to "{}", is skipped
                            // so no empty Video is created.
                            if (json != null && ! (TextUtils.isEmpty(json.toString()) || "{}".equals(json.toString()))) {
                                Video video = new Video(json);
                                videos.add(video);
                            }
                        }
                    }
                    // The video stub is inflated only when at least one video exists; otherwise it
                    // stays hidden.
                    if (videos != null && videos.size() > 0) {
                        showVideos();
                    }

                    contentView.showContent();
                } else {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                contentView.showError();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(questionsRequest);
    }

    /**
     * 加载作业详情
     */
    private void loadHomeworkDetail() {
        // The loading view is shown only on this path; the role-3 loaders leave the current view
        // state as it is.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        contentView.showLoading();

        long time = System.currentTimeMillis();
        String userId = host.getCloudUser().mId + "";

        // The timestamp, the key and the user id are signed together by CloudUtils.signParams. The
        // same time and userId are then sent alongside the signature, so they must match what was
        // signed.
        Map<String, String> paramsBefore = ParamsBuilder.create()
                .put("ts", CloudUtils.nullToEmpty("" + time))
                .put("key", "YOUR_APP_KEY")
                .put("userId", userId)
                .build();

        String sign = CloudUtils.signParams(paramsBefore);

        detailRequest = ApiRequestFactory.getInstance()
                .getExerciseQuestions(host.getAssignmentId(), sign, time, userId,
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                int code = response.optInt("code");
                                if (code == 1 || code == 2) {
                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg , 2000).show();
                                    }
                                    contentView.showContent();

                                    String name = response.optString("name");
                                    String fromDate = response.optString("dueDate");
                                    String score = response.optString("totalScore");

                                    // dueDate must be epoch milliseconds as digits. An empty or
                                    // non-numeric value leaves the date text empty.
                                    long time = 0;
                                    try {
                                        time = Long.parseLong(fromDate);
                                    } catch (NumberFormatException e) {
                                        fromDate = null;
                                    }

                                    TextView title = (TextView) findView(R.id.title);
                                    TextView date = (TextView) findView(R.id.time);

                                    title.setText(name);
                                    date.setText(fromDate == null ? "" : DATE_FORMAT.format(new Date(time)));

                                    // Sections are read from the array under key "1" and videos
                                    // from the array under key "0".
                                    JSONArray sections = response.optJSONArray(String.valueOf(1));
                                    response.optInt("count");
                                    response.optInt("doneCount");

                                    int status = response.optInt("status");
                                    if (details != null) {
                                        details.clear();
                                    }
                                    // Tracks the last answered section. Index 0 can never raise
                                    // it, because the check "lastPosition >= index" holds at index
                                    // 0. For example, answers at indices 0 to 2 of five sections
                                    // leave lastPosition at 2.
                                    int lastPosition = 0;
                                    try {
                                        if (sections != null && sections.length() > 0) {
                                            for (int index = 0; index < sections.length(); index++) {
                                                JSONObject json = sections.optJSONObject(index);
                                                Detail detail = new Detail(json);

                                                detail.mType = 1;
                                                if (TextUtils.isEmpty(detail.mAnswer) || lastPosition >= index) {
                                                } else {
                                                    lastPosition = index;
                                                }

                                                details.add(detail);
                                            }
                                            // Points the host at the section after the last
                                            // answered one. With five sections and lastPosition 2
                                            // this gives 3. If lastPosition is 0 or the final
                                            // index, it is used unchanged: 0 stays 0 and 4 stays
                                            // 4.
                                            int currentIndex = lastPosition ==  (details.size() - 1) || lastPosition == 0 ? lastPosition : lastPosition + 1;
                                            host.setCurrentIndex(currentIndex);

                                            if (status == 3 || status == 5) {
                                                graded = true;
                                            }
                                        }
                                    } catch (Exception e) {

                                    }

                                    // The homework summary appears only when at least one section
                                    // was parsed.
                                    if (details != null && details.size() > 0) {
                                        showScore(score);
                                    }

                                    JSONArray listVideo = response.optJSONArray(String.valueOf(0));

                                    videos.clear();
                                    try {
                                        // Entries that are not JSON objects are skipped.
                                        if (listVideo != null && listVideo.length() > 0) {
                                            for (int index = 0; index < listVideo.length(); index++) {
                                                JSONObject jO = listVideo.optJSONObject(index);
                                                // Array entries that are null, or objects that
                                                // serialize to "{}", produce no Video.
                                                if (jO != null && ! (TextUtils.isEmpty(jO.toString()) || "{}".equals(jO.toString()))) {
                                                    Video video = new Video(jO);
                                                    videos.add(video);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {

                                    }

                                    if (videos != null && videos.size() > 0) {
                                        showVideos();
                                    }

                                    // The empty section list is submitted only when the host's
                                    // task status is 1, 2 or 4; any other status leaves the task
                                    // untouched.
                                    if(listVideo != null && listVideo.length() > 0
                                            && sections == null) {// 全部是视频
                                        // 只有视频没有章节时,提交一个空的章节列表
                                        int status2 = host.getTaskStatus();
                                        if (status2 == 1
                                                || status2 == 2
                                                || status2 == 4) {
                                            submitSections();
                                        }
                                    }

                                } else {
                                    String msg = response.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    onErrorResponse(null);
                                }

                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Cancels the request object this listener belongs to before
                                // showing the error view.
                                detailRequest.cancel();
                                contentView.showError();
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        });
        ApiRequestFactory.add(detailRequest);
    }

    private void initCompletionList() {
        // Inflates the completion stub once; later calls skip straight to reloading the report.
        if (completionHeader == null || completionList == null) {
            ViewStub completionListStub = (ViewStub) findView(R.id.vs_completion_list);
            // Without the stub there is no adapter or header, so the method returns without
            // loading the report.
            if (completionListStub == null) {
                return;
            }
            View completionLayout = completionListStub.inflate();
            remindAllButton = (TextView) completionLayout.findViewById(R.id.tv_remind_all);
            remindAllButton.setVisibility(View.VISIBLE);

            remindAllButton.setOnClickListener(this);
            completionHeader = (TextView) completionLayout.findViewById(R.id.tv_completion_header);
            completionList = (ListView) completionLayout.findViewById(R.id.lv_completion_info);
            toggleButton = (TextView) completionLayout.findViewById(R.id.toggle);
            toggleButton.setOnClickListener(this);
            completionAdapter = new HomeworkCompletionAdapter(getActivityContext(), false, notDoneEntries, doneEntries, this);

            completionList.setAdapter(completionAdapter);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) completionLayout.getLayoutParams();
            // The inflated layout is pinned to the bottom of its LinearLayout parent.
            params.gravity = Gravity.BOTTOM;
            completionLayout.setLayoutParams(params);

        }

        // The report is reloaded on every call, even when the views already exist.
        loadCompletionReport();
    }

    /**
     * 更新「一键催交」按钮和文本显示信息
     */
    private void updateRemindButton() {
        // The getActivity check skips the update when the fragment is detached, because the
        // resource lookups below need a context.
        if (getActivity() != null) {
            // The unfinished list is read back through the adapter. When nothing is left to
            // remind, the button is hidden and its listener removed; otherwise it is shown and
            // re-armed.
            if (hasUnreminded(completionAdapter.getUnfinishedList())) {
                remindAllButton.setVisibility(View.VISIBLE);
                remindAllButton.setOnClickListener(this);
                remindAllButton.setTextColor(getResources().getColorStateList(R.color.text_color_orange_light2dark));
                remindAllButton.setText(getString(R.string.assignment_action_remind_all));
            } else {
                remindAllButton.setVisibility(View.GONE);
                remindAllButton.setOnClickListener(null);
                remindAllButton.setTextColor(getResources().getColor(R.color.text_report_blue));
                remindAllButton.setText(getString(R.string.assignment_had_remind));
            }
        }
    }

    private void openHomeReport() {
        // The assignment id and the user are passed as extras under the keys the report activity
        // reads.
        startActivity(new Intent(getActivityContext(), HomeReportActivity.class)
                .putExtra("assignmentID", host.getAssignmentId())
                .putExtra("extra-args-user", host.getCloudUser()));
    }

    private void showScore(String scoreString) {
        // Keeps one digit after the point: "87.456" becomes "87.4". For "87." the end index 4 is
        // past the length of 3, so the exception is swallowed and "87." is kept.
        if (!TextUtils.isEmpty(scoreString) && scoreString.contains(".")) {
            try {
                scoreString = scoreString.substring(0, scoreString
                        .indexOf(".") + 2);
            } catch (IndexOutOfBoundsException e) {
                // ignore
            }
        }

        // The summary stub is inflated only on the first call; later calls reuse the same layout.
        if (homeworkLayout == null) {
            ViewStub homeworkStub = (ViewStub) findView(R.id.vs_homework);
            homeworkLayout = homeworkStub.inflate();
        }

        TextView tv = (TextView) homeworkLayout.findViewById(R.id.type);
        TextView scoretv = (TextView) homeworkLayout.findViewById(R.id.status);

        tv.setText(getString(R.string.homework_exercise, details.size()));
        scoretv.setText(graded ? getString(R.string.score, scoreString) : getString(R.string.not_done));

        homeworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role 5 always opens the report. Other roles open the homework through the host
                // when the task status is 1 or 2, and the report for any other status.
                int status = host.getTaskStatus();
                if (host.getCloudUser().mRole == 5) {
                    openHomeReport();
                } else {
                    if (status == 1 || status == 2) {
                        host.openHomework(HomeworkFragment.this);
                    } else {
                        openHomeReport();
                    }
                }
            }
        });
    }

    /**
     * 发送提醒
     *
     * @param type "1" 全班提醒,"2"单个学生进行提醒
     * @param id   班级或学生条目的ID
     */
    private void sendRemind(String type, String id) {
        // Empty type or id sends nothing and gives no feedback.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            return;
        }

        Request remindRequest = ApiRequestFactory.getInstance().remindExercise(type, id,
                host.getCloudUser().mId + "",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both callbacks return early when the fragment is detached, since toasts
                        // and getString need it attached.
                        if (!isAdded()) {
                            return;
                        }
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_success) ,
                                    3500).show();

                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            // Codes other than 1 and 2 reuse the error path, which shows the
                            // failure toast.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed),
                                3500).show();

                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(remindRequest);

        // The list is created on the first remind, and every request sent is appended to it.
        if (pendingRequests == null) {
            pendingRequests = ListUtils.newArrayList();
        }

        pendingRequests.add(remindRequest);

    }

    private void showVideos() {
        // The video stub is inflated on the first call only; later calls refill the same layout.
        if (videoLayout == null) {
            ViewStub videoStub = (ViewStub) findView(R.id.vs_video);
            videoLayout = videoStub.inflate();
        }

        TextView vTitle = (TextView) videoLayout.findViewById(R.id.video_title);
        vTitle.setText(getString(R.string.homework_video, videos.size()));
        LinearLayout layout = (LinearLayout) videoLayout.findViewById(R.id.container);
        // Clears the container first, so calling this again after a reload replaces the rows
        // instead of duplicating them.
        layout.removeAllViews();
        for (int index = 0; index < videos.size(); index++) {
            final Video video = videos.get(index);
            LinearLayout videoView = (LinearLayout) LayoutInflater
                    .from(getActivityContext())
                    .inflate(R.layout.view_assignment_preview_media, layout, false);

            ImageView itemImageView = (ImageView) videoView.findViewById(R.id.image);
            final ImageView image = (ImageView) videoView.findViewById(R.id.icon_done);
            TextView title = (TextView) videoView.findViewById(R.id.info);

            // Thumbnails are loaded with the options built in onAttach, which carry the auth
            // headers.
            ImageLoader.getInstance().displayImage(video.mThumbnail, itemImageView, imageOptions);
            title.setText(video.mTitle);

            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断用户的权限,若有权限,继续执行,否则直接返回
                    if (CloudUtils.checkUserLevel(getActivityContext(), host.getCloudUser(), 2, true)) {
                        return;
                    }
                    // A video without an mHtml address opens nothing.
                    if (TextUtils.isEmpty(video.mHtml)) {
                        return;
                    }

                    Intent intent = new Intent(getActivityContext(), VideoPreviewActivity.class);
                    intent.putExtra("url", video.mHtml);
                    intent.putExtra("site", video.mSite);
                    getActivityContext().startActivity(intent);

                    // The done icon of the tapped row is hidden 500 ms after the preview is
                    // launched.
                    image.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            image.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });

            layout.addView(videoView);
        }
    }

    private void submitSections() {
        // Cancels any earlier submit still in flight before sending a new one.
        if (sectionsRequest != null) {
            sectionsRequest.cancel();
        }
        String sectionJsonStr = buildSectionsJson();
        sectionsRequest = ApiRequestFactory.getInstance().commitExercise(String.valueOf(host.getCloudUser().mId),
                host.getAssignmentId(), sectionJsonStr,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg , 2000).show();
                            }

                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the field lets the next submit start without cancelling a
                        // finished request.
                        if (sectionsRequest != null) {
                            sectionsRequest.cancel();
                        }
                        sectionsRequest = null;
                        CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed) ,
                                3500).show();
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(sectionsRequest);
    }

    private String buildSectionsJson() {
        // Always yields a JSON object whose "sections" is an empty array; the JSONException from
        // put is ignored.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            jsonObject.put("sections", array);
        } catch (JSONException e) {
            // ignore
        }

        return jsonObject.toString();
    }
}
