/*
 * Shows a preview of questions the user can pick for an assignment: a paged list of single
 * questions filtered by question type and difficulty, plus a list of videos, switched by two tabs
 * when both have content. The host activity must implement Callback; it supplies the query JSON,
 * subject and user id, and it owns the selected items, which this fragment reads to pre-check list
 * rows and to label the bottom button. On view creation the query parameters are parsed,
 * difficulty options are built locally, question types are requested, and the video search runs
 * first. Only a successful video response starts the single-question load, by the degree endpoint
 * when fromVideo is set and otherwise by the paged endpoint. Shared fields such as pageOffset, the
 * selected conditions and the two content flags tie these steps together and drive
 * updateLayoutVisibility.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Single;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.AssignmentsSinglePreviewAdapter;
import com.zendeza.cloud.ui.adapters.PreviewSelectConditionAdapter;
import com.zendeza.cloud.ui.adapters.PreviewSelectConditionAdapter.PreviewConditionItem;
import com.zendeza.cloud.ui.adapters.VideoListAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedLinearLayout;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assignments-单题预览Fragment
 */
public class AssignmentsSinglePreviewFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener, HeadView.RightViewClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
        ContentView.ErrorClickListener {
    public static final String TAG = "AssignmentsSinglePreviewFragment";
    /**
     * Host activity captured in onAttach; every selection change, query parameter and navigation
     * step goes through it, so it must be set before any view callback runs.
     */
    private Callback callback;
    private HeadView headView;
    private TextView changeTextView;
    private TextView countTextView;
    private ContentView contentView;
    private RelativeLayout noDataLayout;
    private LinearLayout headTitleLayout;
    private RelativeLayout singleTitleLayout;
    private LinearLayout videoLayout;
    private ListView videoListView;
    private RelativeLayout singleListLayout;
    private TextView bottomTitleView;
    private SwipeRefreshLayout refreshLayout;
    private CheckedTextView singleQuestionTab;
    private CheckedTextView videoQuestionTab;
    private CheckedLinearLayout questionTypeLayout;
    private CheckedLinearLayout difficultyTypeLayout;
    private CheckedTextView typeTextView;
    private CheckedTextView difficultyTextView;
    private ListView singleListView;
    private LinearLayout containerLayout;
    private ListView containerList;
    private PreviewSelectConditionAdapter conditionAdapter;
    /**
     * Three in-flight requests: questionTypeRequest holds the category list call, singleRequest
     * holds the video search, and currentRequest holds the single-question search; each is
     * cancelled before being replaced and all are cancelled in onFragmentPause.
     */
    private Request questionTypeRequest;
    private Request singleRequest;
    private Request currentRequest;
    /**
     * Shared with singleAdapter and handed to the host by selectSingleAt; it is cleared and
     * refilled in place, so the adapter and host see the same list object.
     */
    private List<Single> singleList = ListUtils.newList();
    /**
     * Refilled with one page of videos per video response; the previous contents are always
     * cleared first.
     */
    private List<Video> videoList = ListUtils.newList();
    private AssignmentsSinglePreviewAdapter singleAdapter;
    private VideoListAdapter videoAdapter;
    private final int singleModeValue = 1;
    private final int videoModeValue = 2;
    /**
     * When true, video content is treated as absent in updateLayoutVisibility and the bottom
     * button shows only the single-question count.
     */
    private boolean singleSelectMode;
    /**
     * Zero-based page index; reset to 0 on resume, refresh, condition change and error retry, and
     * incremented by load-more. It is sent as the "page" field or the offset argument, depending
     * on the endpoint.
     */
    private long pageOffset = 0;
    private long pageSize = 10;
    /**
     * queryId and parentCode come from the last entry of the "query" array in the host's source
     * tag; both stay "" if no entry supplies them.
     */
    private String queryId = "";
    private String parentCode = "";
    /**
     * hasVideoContent and hasSingleContent record whether the latest responses returned any rows;
     * updateLayoutVisibility picks one of four layouts from them.
     */
    private boolean hasVideoContent = false;
    private boolean isPoint = false;
    private boolean hasSingleContent = false;
    /**
     * Chooses the single-question endpoint and the video title rule, and marks every created
     * Single and Video through setFrom with 1 when true or 0 when false.
     */
    private boolean fromVideo = false;
    /**
     * Difficulty options are built locally in initDifficultyConditions; question-type options are
     * filled from the server response in loadQuestionTypes.
     */
    private List<PreviewConditionItem> questionTypeConditions;
    private List<PreviewConditionItem> difficultyConditions;

    public static final int TYPE_SINGLE_CODE = 0;
    public static final int TYPE_VIDEO_CODE = 1;

    /**
     * Current filter choices; their value fields are sent as the difficulty and category
     * arguments, and "" is sent while a choice is still null.
     */
    private PreviewConditionItem selectedQuestionType;
    private PreviewConditionItem selectedDifficulty;

    public static AssignmentsSinglePreviewFragment newInstance() {
        return new AssignmentsSinglePreviewFragment();
    }

    /**
     * Read at each bottom-bar and layout update, so a change takes effect on the next response or
     * selection.
     */
    public void setSingleSelectMode(boolean singleMode) {
        singleSelectMode = singleMode;
    }

    /**
     * Must be set before onViewCreated, because the first load and every later reload branch on
     * this flag.
     */
    public void setFromVideo(boolean from) {
        fromVideo = from;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AssignmentsSinglePreviewFragment.Callback) {
            callback = (AssignmentsSinglePreviewFragment.Callback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the AssignmentsSinglePreviewFragment#Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_singlepreview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);
        bottomTitleView = (TextView) findView(R.id.bottom_title);
        bottomTitleView.setOnClickListener(this);
        noDataLayout = (RelativeLayout) findView(R.id.no_layout);
        videoLayout = (LinearLayout) findView(R.id.video_layout);
        videoListView = (ListView) findView(R.id.video_listview);
        countTextView = (TextView) findView(R.id.title);
        changeTextView = (TextView) findView(R.id.change);
        changeTextView.setVisibility(View.GONE);
        singleListLayout = (RelativeLayout) findView(R.id.single_list_layout);
        headTitleLayout = (LinearLayout) findView(R.id.head_title_layout);
        singleQuestionTab = (CheckedTextView) findView(R.id.single_question);
        videoQuestionTab = (CheckedTextView) findView(R.id.video_question);
        singleTitleLayout = (RelativeLayout) findView(R.id.single_title_layout);
        // The tab header starts hidden and the single tab checked, so singles are shown first once
        // updateLayoutVisibility finds both kinds of content.
        headTitleLayout.setVisibility(View.GONE);
        singleQuestionTab.setChecked(true);
        singleQuestionTab.setOnClickListener(this);
        videoQuestionTab.setOnClickListener(this);

        questionTypeLayout = (CheckedLinearLayout) findView(R.id.question_type);
        difficultyTypeLayout = (CheckedLinearLayout) findView(R.id.difficultly_type);
        typeTextView = (CheckedTextView) findView(R.id.type_tv);
        difficultyTextView = (CheckedTextView) findView(R.id.difficultly_tv);
        questionTypeLayout.setOnClickListener(this);
        difficultyTypeLayout.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        containerLayout = (LinearLayout) findView(R.id.container_layout);
        containerList = (ListView) findView(R.id.container_list);
        containerLayout.setOnClickListener(this);
        conditionAdapter = new PreviewSelectConditionAdapter(getActivityContext());
        containerList.setAdapter(conditionAdapter);
        // conditionType matches the number passed to setItems in onClick: 1 stores a question
        // type, 2 stores a difficulty. The panel then closes, both condition headers are
        // unchecked, and the single list reloads from page 0 with type 1 so it is replaced rather
        // than appended.
        conditionAdapter.setOnItemSelectedListener(new PreviewSelectConditionAdapter.PreviewConditionSelectedListener() {
            @Override
            public void onItemSelected(PreviewSelectConditionAdapter.PreviewConditionItem item, int conditionType) {
                containerLayout.setVisibility(View.GONE);
                questionTypeLayout.setChecked(false);
                difficultyTypeLayout.setChecked(false);
                if (conditionType == 1) {
                    selectedQuestionType = item;
                    typeTextView.setText(item.label);
                } else if (conditionType == 2) {
                    selectedDifficulty = item;
                    difficultyTextView.setText(item.label);
                }
                // Videos are not reloaded here, because the filters only apply to the
                // single-question search.
                pageOffset = 0;
                contentView.showLoading();
                if (fromVideo) {
                    loadSingleQuestions(1);
                } else {
                    loadSingleQuestionsByType(1);
                }
            }
        });

        singleListView = (ListView) findView(R.id.single_list_view);
        singleAdapter = new AssignmentsSinglePreviewAdapter(this, singleList);
        singleListView.setAdapter(singleAdapter);
        singleAdapter.setCheckListener(new AssignmentsSinglePreviewAdapter.SingleCheckListener() {
            @Override
            public void onSingleChecked(Single single) {
                // mIsCheck still holds the state from before the tap: a checked row is removed
                // from the host's selection and an unchecked one is added. The bottom bar then
                // recounts from the host maps.
                if (single.mIsCheck) {
                    //remove
                    callback.removeItem(single);
                } else {
                    //add
                    callback.addItem(single);
                }
                updateBottomBar();
            }
        });

        videoAdapter = new VideoListAdapter(getActivityContext(), videoList);
        videoListView.setAdapter(videoAdapter);
        videoAdapter.setOnVideoSelectListener(new VideoListAdapter.OnVideoSelectListener() {
            @Override
            public void onVideoSelected(Video v) {
                // Uses the same rule as singles: a video already checked is removed, otherwise it
                // is added, and the counts are refreshed.
                if (v.mIsCheck) {
                    //remove
                    callback.removeItem(v);
                } else {
                    //add
                    callback.addItem(v);
                }
                updateBottomBar();
            }
        });
        // The initial load starts from page 0 with the loading view shown; content appears only
        // after the single-question response, because that is the one that calls showContent.
        parseQueryParams();
        pageOffset = 0;
        contentView.showLoading();
        initDifficultyConditions();
        loadQuestionTypes();
        loadVideoQuestions();
    }

    @Override
    public void onRightViewClick(TextView view) {

    }

    @Override
    public void onLeftViewClick(TextView view) {
        // Uses the same close path as the system back key.
        onFragmentBackPressed();
    }


    @Override
    public boolean onFragmentBackPressed() {
        callback.setSheetVisible(false);
        callback.closePreview(this);
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        parseQueryParams();
        pageOffset = 0;
        contentView.showLoading();
        loadVideoQuestions();
        updateBottomBar();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Volley does not deliver responses to cancelled requests, so none of these handlers touch
        // the views while the fragment is paused.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        if (singleRequest != null) {
            singleRequest.cancel();
        }
        if (questionTypeRequest != null) {
            questionTypeRequest.cancel();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentResume();
        }
    }

    /**
     * The button is enabled only when the host holds at least one single or one video. Its text is
     * built from the host map sizes; for example, 3 singles and 0 videos gives an enabled button
     * with counts 3 and 0, or just 3 in single-select mode.
     */
    private void updateBottomBar() {
        if (callback.getSingleMap().size() == 0 && callback.getVideoMap().size() == 0) {
            bottomTitleView.setBackgroundResource(R.drawable.bg_btn_gray_blue_tv_down);
            bottomTitleView.setEnabled(false);
        } else {
            bottomTitleView.setBackgroundResource(R.drawable.bg_btn_gray_blue_tv_up);
            bottomTitleView.setEnabled(true);
        }
        if (singleSelectMode) {
            bottomTitleView.setText(getActivity().getString(R.string.assignment_singlepreview_bottome_title_1item, callback.getSingleMap().size()));
        } else {
            bottomTitleView.setText(getActivity().getString(R.string.assignment_singlepreview_bottome_title, callback.getSingleMap().size(), callback.getVideoMap().size()));
        }
    }

    /**
     * 根据不同条件加载列表项可见性
     */
    private void updateLayoutVisibility() {
        // Single-select mode overrides the video response so that the video list and tabs never
        // appear.
        if (singleSelectMode) {
            hasVideoContent = false;
        }
        if (hasSingleContent && hasVideoContent) {
            noDataLayout.setVisibility(View.GONE);
            headTitleLayout.setVisibility(View.VISIBLE);
            singleTitleLayout.setVisibility(View.VISIBLE);
            // With both kinds of content, the checked tab decides which list is shown, so
            // switching tabs in onClick and reloading both keep the same choice.
            singleListLayout.setVisibility(videoQuestionTab.isChecked() ? View.GONE : View.VISIBLE);
            videoLayout.setVisibility(videoQuestionTab.isChecked() ? View.VISIBLE : View.GONE);
        } else if (hasSingleContent && !hasVideoContent) {
            noDataLayout.setVisibility(View.GONE);
            headTitleLayout.setVisibility(View.GONE);
            singleTitleLayout.setVisibility(View.VISIBLE);
            singleListLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
        } else if (!hasSingleContent && hasVideoContent) {
            noDataLayout.setVisibility(View.GONE);
            headTitleLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            singleListLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            singleListLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
    }

    private void parseQueryParams() {
        // Expects the host's source tag to be a JSON object with a "query" array; each entry
        // overwrites the three fields, so the last one wins. For example,
        // [{"id":"a"},{"id":"b","isPoint":true}] leaves queryId "b", parentCode "" and isPoint
        // true. If parsing fails, the fields keep their previous values.
        try {
            JSONObject json = new JSONObject(callback.getSourceTag());
            JSONArray queryArray = json.getJSONArray("query");
            for (int i = 0; i < queryArray.length(); ++i) {
                JSONObject query = queryArray.getJSONObject(i);
                queryId = query.optString("id");
                parentCode = query.optString("parent_code");
                isPoint = query.optBoolean("isPoint", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频列表
     */
    private void loadVideoQuestions() {

        // Derives the search arguments from the parsed query. By default chapterId is queryId and
        // title is "". fromVideo copies queryId into title. isPoint also moves the chapter to
        // parentCode; for example, queryId "k" and parentCode "c" give chapterId "c" and title
        // "k".
        if (singleRequest != null) {
            singleRequest.cancel();
        }
        int subject = callback.getSubject();
        String title = "";
        String chapterId = queryId;
        if (fromVideo) {
            title = queryId;
        }
        if (isPoint) {
            title = queryId;
            chapterId = parentCode;
        }
        singleRequest = ApiRequestFactory.getInstance().searchVideos(chapterId, title, subject, pageOffset, pageSize, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                // Codes 1 and 2 are both handled as success; code 2 also shows the server message
                // for two seconds before the rows are parsed.
                if (code == 1 || code == 2) {
                    singleRequest = null;
                    if (code == 2) {
                        String errorMsg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), errorMsg, 2000).show();
                    }

                    // The list is cleared even though pageOffset is sent, so the video list always
                    // shows only the latest page.
                    if (videoList != null) {
                        videoList.clear();
                    } else {
                        videoList = ListUtils.newList();
                    }
                    try {
                        JSONArray quests = response.optJSONArray("quests");
                        if (quests != null) {
                            for (int i = 0, size = quests.length(); i < size; i++) {
                                JSONObject jb = quests.getJSONObject(i);
                                Video video = new Video(jb);
                                video.setFrom(fromVideo ? 1 : 0);
                                video.mIsCheck = false;
                                String sid = video.mID;
                                videoList.add(video);

                                // Pre-checks a video when the host already holds one with the same
                                // mID; this scans the host's video map once for each row.
                                for (Video cacheVideo : callback.getVideoMap().values()) {
                                    if (sid.equals(cacheVideo.mID)) {
                                        video.mIsCheck = true;
                                        videoList.set(i, video);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty or missing "quests" array leaves hasVideoContent false, and the
                    // layout falls back to singles only or to no data.
                    hasVideoContent = videoList.size() > 0;
                    videoAdapter.setVideos(videoList);
                    countTextView.setText(getActivityContext().getString(R.string.assignment_mini_class, videoList.size()));
                    // The single-question load starts only after a successful video response and
                    // always uses type 1, so every video reload also replaces the single list.
                    if (fromVideo) {
                        loadSingleQuestions(1);
                    } else {
                        loadSingleQuestionsByType(1);
                    }

                } else {
                    // Any other code shows the message if there is one, then reuses the error path
                    // with a null VolleyError.
                    String errorMsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error view, whose retry reloads videos. The getActivity check guards
                // updateBottomBar, which reads strings through getActivity, and handleAuthError
                // receives null when reached from a bad response code.
                if (singleRequest != null) {
                    singleRequest.cancel();
                }
                contentView.showError();
                if (getActivity() != null) {
                    updateBottomBar();
                }
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(singleRequest);
    }

    private void initDifficultyConditions() {
        // Builds one option per entry in CloudUtils.DIFFICULTY_NAMES, with values counting from
        // "1"; for example, three names give values "1", "2" and "3". The first option is
        // preselected and shown.
        if (difficultyConditions != null) {
            difficultyConditions.clear();
        } else {
            difficultyConditions = new ArrayList<>();
        }
        for (int i = 0; i < CloudUtils.DIFFICULTY_NAMES.length; i++) {
            PreviewConditionItem item = new PreviewConditionItem(String.valueOf(i + 1), CloudUtils.DIFFICULTY_NAMES[i], "");
            difficultyConditions.add(item);
        }
        difficultyTextView.setText(CloudUtils.DIFFICULTY_NAMES[0]);
        selectedDifficulty = difficultyConditions.get(0);
    }

    private void loadQuestionTypes() {
        // The option list is cleared immediately, so the question-type panel has no entries until
        // the category response arrives.
        if (questionTypeConditions != null) {
            questionTypeConditions.clear();
        } else {
            questionTypeConditions = new ArrayList<>();
        }

        if (questionTypeRequest != null) {
            questionTypeRequest.cancel();
        }
        // Categories are requested by subject id; on success the first returned category becomes
        // the selected type and its label is shown.
        String cid = String.valueOf(callback.getSubject());
        questionTypeRequest = ApiRequestFactory.getInstance().getCateList(cid, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String errorMsg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    JSONArray cateList = response.optJSONArray("cateList");
                    // Each category's "code" becomes the option value sent as the category filter,
                    // and its "name" becomes the label.
                    for (int i = 0, size = cateList.length(); i < size; ++i) {
                        JSONObject category = cateList.optJSONObject(i);
                        String value = category.optString("code");
                        String label = category.optString("name");
                        PreviewConditionItem item = new PreviewConditionItem(value, label, "");
                        questionTypeConditions.add(item);
                    }
                    if (questionTypeConditions.size() > 0) {
                        typeTextView.setText(questionTypeConditions.get(0).label);
                        selectedQuestionType = questionTypeConditions.get(0);
                    }
                } else {
                    String errorMsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures leave the question-type options empty and the selection
                // unchanged; only authentication handling runs.
                if (questionTypeRequest != null) {
                    questionTypeRequest.cancel();
                }
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(questionTypeRequest);
    }

    private void toggleConditionPanel(View targetView) {
        // Hides the panel, flips the tapped header's checked state, and shows the panel again only
        // if the header is now checked. For example, tapping question type twice opens the panel
        // and then closes it. Because onClick unchecks the other header first, switching from
        // difficulty to question type leaves the panel open with the new options.
        if (containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.setVisibility(View.GONE);
        }
        CheckedLinearLayout selectedLayout = (CheckedLinearLayout) targetView;
        selectedLayout.setChecked(!selectedLayout.isChecked());
        if (selectedLayout.isChecked()) {
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Long> eventMap = new HashMap<>();
        // Tab taps only swap which list is visible; they send no request and keep both lists'
        // contents.
        if (v == singleQuestionTab) {
            if (!singleQuestionTab.isChecked()) {
                singleQuestionTab.setChecked(true);
            }
            videoQuestionTab.setChecked(false);
            videoLayout.setVisibility(View.GONE);
            singleListLayout.setVisibility(View.VISIBLE);
        } else if (v == videoQuestionTab) {
            if (!videoQuestionTab.isChecked()) {
                videoQuestionTab.setChecked(true);
            }
            singleQuestionTab.setChecked(false);
            videoLayout.setVisibility(View.VISIBLE);
            singleListLayout.setVisibility(View.GONE);
        } else if (v == bottomTitleView) {
            // Hands the current selection to the host; the button is disabled by updateBottomBar
            // while nothing is selected.
            callback.confirmSelection(this);
        } else if (v == questionTypeLayout) {
            difficultyTypeLayout.setChecked(false);
            // The number passed with the items, 1 for question types and 2 for difficulty, comes
            // back as conditionType in onItemSelected, which is how a tap on a row knows which
            // filter to set.
            conditionAdapter.setItems(questionTypeConditions, 1);
            if (selectedQuestionType != null) {
                conditionAdapter.setSelectedValue(selectedQuestionType.value);
            }
            toggleConditionPanel(v);
        } else if (v == difficultyTypeLayout) {
            questionTypeLayout.setChecked(false);
            conditionAdapter.setItems(difficultyConditions, 2);
            if (selectedDifficulty != null) {
                conditionAdapter.setSelectedValue(selectedDifficulty.value);
            }
            toggleConditionPanel(v);
        } else if (v == containerLayout) {
            // Tapping the panel's container closes it and unchecks both headers without changing
            // the filters.
            if (containerLayout.getVisibility() == View.VISIBLE) {
                containerLayout.setVisibility(View.GONE);
                difficultyTypeLayout.setChecked(false);
                questionTypeLayout.setChecked(false);
            }
        }
    }

    /**
     * 获取单题列表
     */
    private void loadSingleQuestions(int type) {

        if (currentRequest != null) {
            currentRequest.cancel();
        }

        String difficultyValue = selectedDifficulty == null ? "" : selectedDifficulty.value;
        String categoryValue = selectedQuestionType == null ? "" : selectedQuestionType.value;

        JSONObject sourceJson = null;
        try {
            sourceJson = new JSONObject(callback.getSourceTag());
            sourceJson.put("page", pageOffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the source tag cannot be parsed, no request is sent.
        if (sourceJson == null) return;
        String cid = String.valueOf(callback.getCloudUserId());
        currentRequest = ApiRequestFactory.getInstance().searchQuestionsByDegree(difficultyValue, categoryValue, sourceJson.toString(), callback.getSubject(), true, cid, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String errorMsg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    JSONArray quests = response.optJSONArray("quests");
                    // A non-empty page is either swapped in (type 1) or appended (type 2). An
                    // empty page clears the list on type 1, but on type 2 it keeps the rows and
                    // sets the footer to no more data. For example, a load-more that returns
                    // nothing leaves the list unchanged, while pageOffset stays advanced.
                    if (quests != null && quests.length() > 0) {
                        if (type == 1) {
                            singleList.clear();
                        }
                        if (quests != null && quests.length() > 0) {
                            for (int i = 0; i < quests.length(); i++) {
                                JSONObject jb = quests.optJSONObject(i);
                                String id = jb.optString("ID");
                                String title = jb.optString("Title");
                                String content = jb.optString("Content");
                                int difficult = jb.optInt("Difficulty");
                                String parent = jb.optString("Parent");
                                Single single = new Single(id, title, content, difficult, "", parent, false);
                                single.setFrom(fromVideo ? 1 : 0);
                                singleList.add(single);
                                // Pre-checks a row whose ID matches one in the host's single map,
                                // so selections survive reloads and filter changes.
                                for (Single cacheSng : callback.getSingleMap().values()) {
                                    if (id.equals(cacheSng.mId)) {
                                        single.mIsCheck = true;
                                        break;
                                    }
                                }
                            }
                        }
                        refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                    } else {
                        if (type == 1) {
                            singleList.clear();
                        } else {
                            refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                        }
                    }
                    // The visibility flag follows the whole list, not just the latest page, so an
                    // empty load-more page does not hide existing rows.
                    hasSingleContent = singleList.size() <= 0 ? false : true;
                    singleAdapter.setData(singleList);
                    updateBottomBar();
                    updateLayoutVisibility();
                    contentView.showContent();
                } else {
                    String errorMsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    onErrorResponse(null);
                }
                // Stops both the pull-to-refresh and the load-more indicators after every
                // response, including error codes routed to onErrorResponse.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (currentRequest != null) {
                    currentRequest.cancel();
                }
                contentView.showError();
                updateBottomBar();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(currentRequest);
    }

    /**
     * Paged search used when fromVideo is false; it sends queryId, parentCode and isPoint from the
     * parsed query together with the offset and page size. The difficulty and category values
     * appear twice in the argument list. Its response handling matches loadSingleQuestions,
     * including the type 1 and type 2 rules.
     */
    private void loadSingleQuestionsByType(int type) {

        if (currentRequest != null) {
            currentRequest.cancel();
        }

        String difficultyValue = selectedDifficulty == null ? "" : selectedDifficulty.value;
        String categoryValue = selectedQuestionType == null ? "" : selectedQuestionType.value;
        // Here the subject goes into cid and the user id into classId, whereas loadSingleQuestions
        // passes the user id as cid.
        String cid = String.valueOf(callback.getSubject());
        String classId = callback.getCloudUserId() + "";

        currentRequest = ApiRequestFactory.getInstance().searchQuestionsPaged(queryId, difficultyValue, categoryValue, cid, pageOffset, pageSize, classId, parentCode, isPoint, difficultyValue, categoryValue, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String errorMsg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    JSONArray quests = response.optJSONArray("quests");
                    if (quests != null && quests.length() > 0) {
                        if (type == 1) {
                            singleList.clear();
                        }
                        if (quests != null && quests.length() > 0) {
                            for (int i = 0; i < quests.length(); i++) {
                                JSONObject jb = quests.optJSONObject(i);
                                String id = jb.optString("ID");
                                String title = jb.optString("Title");
                                String content = jb.optString("Content");
                                int difficult = jb.optInt("Difficulty");
                                String parent = jb.optString("Parent");
                                Single single = new Single(id, title, content, difficult, "", parent, false);
                                single.setFrom(fromVideo ? 1 : 0);
                                singleList.add(single);
                                for (Single cacheSng : callback.getSingleMap().values()) {
                                    if (id.equals(cacheSng.mId)) {
                                        single.mIsCheck = true;
                                        break;
                                    }
                                }
                            }
                        }
                        refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                    } else {
                        if (type == 1) {
                            singleList.clear();
                        } else {
                            refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                        }
                    }
                    hasSingleContent = singleList.size() <= 0 ? false : true;
                    singleAdapter.setData(singleList);
                    updateBottomBar();
                    updateLayoutVisibility();
                    contentView.showContent();
                } else {
                    String errorMsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    onErrorResponse(null);
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (currentRequest != null) {
                    currentRequest.cancel();
                }
                contentView.showError();
                updateBottomBar();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(currentRequest);
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        if (fromVideo) {
            loadSingleQuestions(1);
        } else {
            loadSingleQuestionsByType(1);
        }
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request is sent and is not reset when the response is empty
        // or fails.
        pageOffset++;
        if (fromVideo) {
            loadSingleQuestions(2);
        } else {
            loadSingleQuestionsByType(2);
        }
    }

    @Override
    public void onErrorClick(View v) {
        pageOffset = 0;
        contentView.showLoading();
        loadVideoQuestions();
    }

    public void selectSingleAt(int position) {
        // Only positions below the list size are acted on. The host removes that position, records
        // a "check" action, receives this fragment's own singleList object, switches to delete
        // mode and opens the preview.
        if (singleList != null && position < singleList.size()) {
            callback.removeSingleAt(position);
            callback.trackAction("check");
            callback.setSingles(singleList);
            callback.setDeleteMode(true);
            callback.openPreview(this);
        }
    }

    /**
     * Contract the host activity must implement: it supplies the query JSON, subject and user id,
     * keeps the selected singles and videos in maps, and performs navigation.
     */
    public static interface Callback {
        String getSourceTag();

        int getSubject();

        void closePreview(AssignmentsSinglePreviewFragment fragment);

        void confirmSelection(AssignmentsSinglePreviewFragment fragment);

        void setSingles(List<Single> singles);

        void removeSingleAt(int position);

        void setDeleteMode(boolean deleteMode);

        void setSheetVisible(boolean visible);

        long getCloudUserId();

        <T> void addItem(T item);

        <T> void removeItem(T item);

        /**
         * Map values are matched by id against loaded rows to pre-check them, and the map sizes
         * feed the bottom-bar counts.
         */
        Map<String, Video> getVideoMap();

        Map<String, Single> getSingleMap();

        void openPreview(AssignmentsSinglePreviewFragment fragment);

        void trackAction(String action);
    }

}
