/*
 * Shows a per-section answer-card report for one finished test. Each resume runs two chained
 * requests: the first fetches the question list and replaces examId and subjectCode, and only if
 * it yields at least one question does the second fetch the exam detail, using those two values
 * and the student id from the host's Callback. The detail's section titles become PaperCorrectPart
 * entries, and each entry takes its matching items out of the shared questions list.
 * ReportPartAdapter then renders one row per part, holding a grid of answer circles. The host
 * activity must implement Callback, which also receives the two button clicks.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperCorrectPart;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.widgets.NoScrollGridView;
import com.zendeza.common.util.ListUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfStudySingleTestReportFragment extends CloudFragment implements View.OnClickListener,
        AnswerCardAdapter.OnAnswerSelectedListener, HeadView.LeftViewClickListener {

    public final static String TAG = SelfStudySingleTestReportFragment.class.getSimpleName();

    /**
     * Set in onAttach; fetchReportDetail reads the student id from it and onClick forwards button
     * presses to it.
     */
    private Callback callback;
    private HeadView headView;
    private ContentView contentView;
    private TextView analysisButton;
    private TextView continueButton;
    private ListView listView;
    private ReportPartAdapter reportAdapter;

    /**
     * Both requests are kept so that a new fetch can cancel one that is still pending before
     * issuing its replacement.
     */
    private Request questionRequest;
    private Request detailRequest;

    /**
     * testId and userTestId go with the first request and are not changed anywhere in this class.
     */
    String testId = "27833";
    String userTestId = "52756";
    String subjectCode = "30";  //来自第一次请求返回
    String examId = "48fe2246-b7a3-424c-a9e4-43c1ba2812c4"; //来自第一次请求返回

    /**
     * ReportPartAdapter reads this list live, and each successful detail response clears and
     * rebuilds it, so the rows always match the latest response.
     */
    private List<PaperCorrectPart> parts = ListUtils.newArrayList();       //question录到part中、correctionInfo录到item

    /**
     * Filled by fetchQuestions and consumed by fetchReportDetail, which removes each matched item
     * and clears the rest afterwards.
     */
    private List<AnswerCardAdapter.AnswerItem> questions;
    /**
     * When non-null, each matching entry (by qid) copies its score and corrected flag onto the
     * question before the question is placed in a part.
     */
    private List<PaperCorrectionFragment.CorrectionInfo> corrections;


    /**
     * Cancels any pending question request, issues a new one and queues it with
     * ApiRequestFactory.add at the end; success chains into fetchReportDetail.
     */
    private void fetchQuestions() {
        if (questionRequest != null) {
            questionRequest.cancel();
        }
        questionRequest = ApiRequestFactory.getInstance().getAssignmentStats(testId, userTestId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code = jsonObject.optInt("code");

                        // Only codes 1 and 2 count as success; a missing "code" reads as 0 through
                        // optInt and goes to the error path.
                        if (code != 1 && code != 2) {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        } else {
                            // Code 2 still proceeds with parsing, but first shows the server
                            // message.
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Overwritten before fetchReportDetail runs, so the detail request
                            // uses this response's values; optString gives "" when a key is
                            // missing.
                            examId =jsonObject.optString("examId");
                            subjectCode =jsonObject.optString("subjectCode");

                            JSONArray questionarray = jsonObject.optJSONArray("questions");
                            if (questionarray == null) {
                                onErrorResponse(null);
                                return;
                            } else {

                                // The list is reused and cleared so that a refetch on resume does
                                // not append duplicates.
                                if (questions != null) {
                                    questions.clear();
                                } else {
                                    questions = ListUtils.newArrayList();
                                }

                                // The loop has no braces; its body is the try block, so an
                                // unreadable entry is logged and skipped while later entries are
                                // still read.
                                for (int i = 0; i < questionarray.length(); i++)
                                    try {
                                        JSONObject jsonQuestion = questionarray.getJSONObject(i);
                                        // Entries whose index is -1 are left out; a missing
                                        // "index" reads as 0 and the entry is kept.
                                        if (jsonQuestion.optInt("index") != -1) {
                                            questions.add(new AnswerCardAdapter.AnswerItem(jsonQuestion));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                // With no usable questions the error view is shown and the detail
                                // request is never sent.
                                if (questions.size() == 0) {
                                    contentView.showError();

                                } else {
                                    fetchReportDetail();
                                }

                            }

                        }
                    }

                    // Also called directly with null when a payload is rejected, so a bad response
                    // and a network failure share the same error view.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        questionRequest = null;
                        contentView.showError();
                        handleAuthError(volleyError,getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(questionRequest);

    }


    /**
     * Assumes questions is already filled; it turns the detail's groupTitleList and questionTable
     * into parts holding those questions.
     */
    private void fetchReportDetail() {
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        // The host supplies a numeric student id, which is sent as a string.
        String earId = String.valueOf(callback.getStudentId());
        detailRequest = ApiRequestFactory.getInstance().getExamDetail(earId, subjectCode, examId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code = jsonObject.optInt("code");

                        if (code != 1 && code != 2) {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        } else {
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            // detail, questionTable and groupTitleList are each required; if any
                            // is missing the error path runs and parts keeps its previous
                            // contents.
                            JSONObject detail = jsonObject.optJSONObject("detail");
                            if (detail == null) {
                                onErrorResponse(null);
                                return;
                            }

                            JSONObject questionTable = detail.optJSONObject("questionTable");
                            if (questionTable == null) {
                                onErrorResponse(null);
                                return;
                            }


                            JSONArray groupTitleList = detail.optJSONArray("groupTitleList");
                            if (groupTitleList == null) {
                                onErrorResponse(null);
                                return;
                            }

                            //依据groupTitleList录入parts的title
                            if (parts != null) {
                                parts.clear();
                            } else {
                                parts = ListUtils.newArrayList();
                            }

                            // Part order follows groupTitleList, and empty titles are skipped.
                            for (int i = 0; i < groupTitleList.length(); i++) {
                                String partTitle = groupTitleList.optString(i);
                                if (!TextUtils.isEmpty(partTitle)) {
                                    PaperCorrectPart part = new PaperCorrectPart();
                                    part.setTitle(partTitle);
                                    parts.add(part);
                                }
                            }

                            //依据每个part对应的questionTable的题目id集合录入item
                            for (int i = 0; i < parts.size(); i++) {
                                PaperCorrectPart part = parts.get(i);
                                // questionTable is keyed by part title, and each value is an array
                                // of objects carrying "id"; a title with no key gives null here,
                                // so the part gets no items and is removed below.
                                JSONArray questionids = questionTable.optJSONArray(part.getTitle());

                                List<AnswerCardAdapter.AnswerItem> questionviews = ListUtils.newArrayList();

                                for (int j = 0; questionids != null && j < questionids.length(); j++) {

                                    JSONObject questionid = questionids.optJSONObject(j);
                                    if (questionid != null) {
                                        String id = questionid.optString("id");
                                        // Linear search over the remaining questions; only the
                                        // first question with this id is used.
                                        for (int k = 0; k < questions.size(); k++) {
                                            AnswerCardAdapter.AnswerItem questionview = questions.get(k);
                                            if (questionview != null && id.equals(questionview.questionId)) {
                                                //把题型type写入part
                                                if (questionviews.size() == 0 || part.getType() < questionview.sectionCode) {
                                                    part.setType(questionview.sectionCode);
                                                }
                                                //把correction写入item
                                                if (corrections != null) {
                                                    for (int l = 0; l < corrections.size(); l++) {
                                                        PaperCorrectionFragment.CorrectionInfo correction = corrections.get(l);
                                                        if (correction.qid.equals(questionview.questionId)) {
                                                            questionview.score = correction.score;
                                                            questionview.corrected = correction.isCorrected;
                                                        }
                                                    }
                                                }
                                                //写入item
                                                questionviews.add(questionview);
                                                // Removing the matched question places each question
                                                // in at most one part; an id listed twice finds
                                                // nothing the second time. The break right after
                                                // keeps the k loop from running over the shifted
                                                // indices.
                                                questions.remove(k);

                                                break;
                                            }
                                        }

                                    }
                                }

                                //当前part无题
                                if (questionviews.size() == 0) {
                                    // After removal the next part moves to index i, so i is
                                    // decremented so that the loop increment does not skip it.
                                    parts.remove(i);
                                    i--;
                                    continue;
                                }

                                // Items are ordered by ascending index; Collections.sort is
                                // stable, so equal indexes keep their questionTable order.
                                Collections.sort(questionviews, new Comparator<AnswerCardAdapter.AnswerItem>() {
                                    @Override
                                    public int compare(AnswerCardAdapter.AnswerItem lhs, AnswerCardAdapter.AnswerItem rhs) {
                                        int lhsIndex = lhs.index;
                                        int rhsIndex = rhs.index;
                                        if (lhsIndex < rhsIndex) {
                                            return -1;
                                        } else if (lhsIndex > rhsIndex) {
                                            return 1;
                                        }
                                        return 0;
                                    }
                                });

                                // Items with sectionCode 1 or 3 are never counted. For
                                // sectionCodes [1,2,2] with corrected [false,false,true], the
                                // count is 1 and firstUnCorrectIndex is 1.
                                int unCorrectedCount = 0;
                                int firstUnCorrectIndex = -1;
                                for (int j = 0; j < questionviews.size(); j++) {
                                    if (!questionviews.get(j).corrected && questionviews.get(j).sectionCode != 1 && questionviews.get(j).sectionCode != 3) {
                                        unCorrectedCount++;
                                        if (firstUnCorrectIndex < 0) {
                                            firstUnCorrectIndex = j;
                                        }
                                    }
                                }
                                part.setUnCorrectedCount(unCorrectedCount);
                                part.setFirstUnCorrectIndex(firstUnCorrectIndex);
                                // Each part owns its own AnswerCardAdapter over its sorted items,
                                // which the row grid binds in getView.
                                part.setAdapter(new AnswerCardAdapter(questionviews, 1, true).setPaperStyle(true));
                            }
                            // Questions that matched no part are dropped here; the next
                            // fetchQuestions refills the list.
                            questions.clear();
                            contentView.showContent();
                            // A new adapter is set over the rebuilt parts each time, which
                            // replaces any earlier rows.
                            reportAdapter = new ReportPartAdapter();
                            listView.setAdapter(reportAdapter);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Shows the error view and cancels this request; the error is null when
                        // the payload itself was rejected above.
                        contentView.showError();
                        detailRequest.cancel();
                        handleAuthError(volleyError,getActivity(), LoginActivity.class);

                    }
                });
        ApiRequestFactory.add(detailRequest);
    }

    /**
     * Entry point used on every resume; it starts the question request, which in turn starts the
     * detail request.
     */
    private void loadData(){
        fetchQuestions();
    }


    /**
     * Fails fast with IllegalArgumentException when the host activity does not implement Callback,
     * so callback is non-null once attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the SelfStudySingleTestReportFragment#Callback.");
        }
        this.callback = (Callback) activity;
    }

    public static SelfStudySingleTestReportFragment newInstance() {
        return new SelfStudySingleTestReportFragment();
    }


    @Override
    public void onAnswerSelected(String s, int i) {

    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the two buttons found in onViewCreated.
        if (v == analysisButton) {
            callback.onAnalysisClick(this);
        } else if (v == continueButton) {
            callback.onContinueTestClick(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfstudy_singletest_report, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        // Every resume reloads both requests; fetchQuestions cancels one that is still pending.
        super.onFragmentResume();
        loadData();
    }

    @Override
    public void onLeftViewClick(TextView v) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);
        contentView = (ContentView) findTypedView(R.id.content);
        analysisButton = (TextView) findTypedView(R.id.tv_analysis);
        continueButton = (TextView) findTypedView(R.id.tv_continuetest);
        analysisButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        listView = (ListView) findTypedView(R.id.list_view);
        // The header is added here, before fetchReportDetail sets an adapter; older ListView
        // versions reject headers added after an adapter is set.
        View view1 = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_selfstudy_report_header, listView, false);
        listView.addHeaderView(view1);

    }


    /**
     * Contract for the host activity: it supplies the student id for the detail request and
     * handles the analysis and continue buttons.
     */
    public interface Callback {

        long getStudentId();
        void onAnalysisClick(SelfStudySingleTestReportFragment fragment);

        void onContinueTestClick(SelfStudySingleTestReportFragment fragment);
    }

    /**
     * Inner class that reads the fragment's parts field directly, so it reflects the list as last
     * rebuilt.
     */
    class ReportPartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return parts.size();
        }

        @Override
        public Object getItem(int position) {
            return parts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaperCorrectPart part = parts.get(position);

            ViewHolder holder;
            // Rows are recycled; the ViewHolder stored as the view's tag avoids repeated
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_paper_correction_style, parent, false);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.correction_status);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.circleContainer = (NoScrollGridView) convertView.findViewById(R.id.circle_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The part's adapter gets this fragment as its listener and its row position on every
            // bind, so selections report the row they came from.
            AnswerCardAdapter adapter = part.getAdapter();
            adapter.setOnAnswerSelectedListener(SelfStudySingleTestReportFragment.this);
            adapter.setPaperIndex(position);
            // Modes 3 and 5 show the status icon and reserve 84dp on the title's right; any other
            // mode hides the icon and uses 8dp. Both branches set margins and visibility because a
            // recycled row keeps the previous part's settings.
            if (adapter.getMode() == 3 || adapter.getMode() == 5) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                layoutParams.setMargins(CloudUtils.dpToPx(getActivityContext(), 8), 0, CloudUtils.dpToPx(getActivityContext(), 84), 0);
                holder.title.setLayoutParams(layoutParams);
                holder.statusIcon.setVisibility(View.VISIBLE);
                if (part.isAllCorrected()) {
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_corrected);
                } else {
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_un_correction);
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                layoutParams.setMargins(CloudUtils.dpToPx(getActivityContext(), 8), 0, CloudUtils.dpToPx(getActivityContext(), 8), 0);
                holder.title.setLayoutParams(layoutParams);
                holder.statusIcon.setVisibility(View.GONE);
            }
            holder.title.setText(part.getTitle());
            holder.circleContainer.setAdapter(adapter);

            return convertView;
        }
    }

    class ViewHolder {
        ImageView statusIcon;
        TextView title;
        NoScrollGridView circleContainer;
    }

}
