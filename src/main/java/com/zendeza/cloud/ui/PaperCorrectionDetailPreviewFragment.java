/*
 * Loads the exam structure for the class and paper supplied by the host activity, fills a list
 * header with the paper's name and time text, and lists the paper's parts, each with a grid of
 * answer items. loadPaperDetail runs on every resume. It parses the flat "questions" array into
 * answer items, then assigns them to the parts named in groupTitleList by matching ids from
 * questionTable, and drops parts that match nothing. parts and groupedItems are rebuilt together,
 * so part i always corresponds to groupedItems entry i; PartAdapter and buildIdsJson read them
 * directly. Choosing an answer sends the ids of all grouped items to the host through
 * Callback.openCorrection.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class PaperCorrectionDetailPreviewFragment extends CloudFragment
        implements HeadView.LeftViewClickListener, View.OnClickListener, AnswerCardAdapter.OnAnswerSelectedListener {
    public static final String TAG = "PaperCorrectionPreviewFragment";

    private ContentView contentView;
    private HeadView headView;
    /**
     * The host activity, cast in onAttach; every load and selection reads the class id, paper id
     * and role from it.
     */
    private Callback callback;
    /**
     * The request in flight, kept so a newer load can cancel it; it is set to null on error.
     */
    private Request request;
    /**
     * One entry per displayed part, rebuilt on each successful load; PartAdapter reads this list
     * directly.
     */
    private List<PaperCorrectPart> parts = ListUtils.newArrayList();
    /**
     * Answer items per part, in the same order as parts, since an entry is added only for a part
     * that is kept.
     */
    private List<List<AnswerCardAdapter.AnswerItem>> groupedItems = ListUtils.newArrayList();
    private PartAdapter partAdapter;
    private ListView listView;
    private View bottomMenu;
    private TextView doneTimeView;
    private TextView paperTitleView;

    public interface Callback {
        String getClassId();

        String getPaperId();

        boolean isTeacher();

        /**
         * Called from onAnswerSelected with the selected item index as position, the paper id as
         * id, the JSON from buildIdsJson as ids, and a fixed tag.
         */
        void openCorrection(PaperCorrectionDetailPreviewFragment fragment, int position, String id, String ids, String tag);
    }

    /**
     * Scratch list of parsed questions; matched items are removed as they are assigned to parts,
     * and the list is cleared once grouping ends.
     */
    private List<AnswerCardAdapter.AnswerItem> questions;

    /**
     * Flattens the ids of all grouped items, part by part in their sorted order, into
     * {"ids":[...]}; e.g. parts holding ids a,b and c give {"ids":["a","b","c"]}. On a
     * JSONException the trace is printed and whatever jo holds is serialized.
     */
    private String buildIdsJson() {
        JSONObject jo = new JSONObject();
        JSONArray ids = new JSONArray();
        try {
            for (List<AnswerCardAdapter.AnswerItem> part : groupedItems) {
                for (AnswerCardAdapter.AnswerItem item : part) {
                    ids.put(item.id);
                }
            }
            jo.put("ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Title margins in dp; the large right margin is used only when the status icon is visible.
     */
    public static final int MARGIN_SMALL = 8;
    public static final int MARGIN_LARGE = 84;

    private void loadPaperDetail() {
        // Runs on every resume and on each retry, so an earlier pending request is cancelled and
        // only the latest response updates the views.
        if (request != null) {
            request.cancel();
        }
        contentView.showLoading();
        // The assignment inside the add call keeps the new request in the field so it can be
        // cancelled later.
        ApiRequestFactory.add(request = ApiRequestFactory.getInstance().getExamStructure(callback.getClassId(), callback.getPaperId(), new Response.ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseObject) {
                int code = responseObject.optInt("code");
                // Only codes 1 and 2 are accepted; any other code shows the server msg when it is
                // non-empty and falls into the error path, which offers a retry.
                if (code != 1 && code != 2) {
                    String msg = responseObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                    return;
                }
                // Code 2 still parses and shows the content, but shows the server message first.
                if (code == 2) {
                    String msg = responseObject.optString("msg");
                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                }
                long dueDate = responseObject.optLong("dueDate");
                long startDate = responseObject.optLong("startDate");
                // Teachers get a start-to-due range whose due part uses month-day form within one
                // year and the full form across years; students get only the due date in month-day
                // form.
                boolean sameYear = CloudUtils.isSameYear(startDate, dueDate);
                if (callback.isTeacher()) {
                    if (sameYear) {
                        doneTimeView.setText(getString(R.string.homefragment_teacher_status_set_homeworktime, CloudUtils.formatDateTimeChinese(startDate), CloudUtils.formatMonthDayTime(dueDate)));
                    } else {
                        doneTimeView.setText(getString(R.string.homefragment_teacher_status_set_homeworktime, CloudUtils.formatDateTimeChinese(startDate), CloudUtils.formatDateTimeChinese(dueDate)));
                    }
                } else {
                    doneTimeView.setText(getString(R.string.paper_correction_deadline, CloudUtils.formatMonthDayTime(dueDate)));
                }
                paperTitleView.setText(responseObject.optString("name"));
                JSONArray questionArray = responseObject.optJSONArray("questions");

                // A missing "questions" array counts as a failure; an empty one passes here but
                // ends in the error state below.
                if (questionArray == null) {
                    onErrorResponse(null);
                    return;
                }
                // The list is reused across reloads rather than replaced.
                if (questions != null) {
                    questions.clear();
                } else {
                    questions = ListUtils.newArrayList();
                }
                for (int i = 0; i < questionArray.length(); i++) {
                    try {
                        // An element that is not an object throws, and that element is logged and
                        // skipped.
                        JSONObject qo = questionArray.getJSONObject(i);
                        // optInt returns 0 for a missing index, so only an explicit -1 is filtered
                        // out.
                        int index = qo.optInt("index");
                        if (index == -1) {
                            // questions with index -1 are skipped
                            continue;
                        }
                        AnswerCardAdapter.AnswerItem answerItem = new AnswerCardAdapter.AnswerItem(qo);
                        questions.add(answerItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (questions.size() == 0) {
                    contentView.showError();
                    return;
                }
                // The part layout comes from the first element of the "10000" array.
                JSONArray questionPartArray = responseObject.optJSONArray("10000");
                // optJSONObject(0) gives null for an empty array or a non-object first element,
                // and both go to the error path.
                JSONObject questionPartObject = questionPartArray == null ? null : questionPartArray.optJSONObject(0);
                if (questionPartObject == null) {
                    onErrorResponse(null);
                    return;
                }
                JSONObject questionTable = questionPartObject.optJSONObject("questionTable");
                if (questionTable == null) {
                    onErrorResponse(null);
                    return;
                }
                // These titles are also the keys used to look up each part's question list in
                // questionTable.
                JSONArray partsJa = questionPartObject.optJSONArray("groupTitleList"); // 题目的所有Part
                if (partsJa == null) {
                    onErrorResponse(null);
                    return;
                }

                if (parts != null) {
                    parts.clear();
                } else {
                    parts = ListUtils.newArrayList();
                }

                for (int i = 0; i < partsJa.length(); i++) {
                    String pst = partsJa.optString(i);
                    // Empty titles are skipped and never become parts.
                    if (TextUtils.isEmpty(pst)) {
                        continue;
                    }
                    PaperCorrectPart p = new PaperCorrectPart();
                    p.setTitle(pst);
                    parts.add(p);
                }

                if (groupedItems != null) {
                    groupedItems.clear();
                } else {
                    groupedItems = ListUtils.newArrayList();
                }
                // i is moved back when a part is removed, so the loop bound tracks the shrinking
                // list.
                for (int i = 0; i < parts.size(); i++) {
                    PaperCorrectPart part = parts.get(i);
                    JSONArray qs = questionTable.optJSONArray(part.getTitle());
                    List<AnswerCardAdapter.AnswerItem> itemsInPart = ListUtils.newArrayList();
                    // A title in groupTitleList with no array in questionTable matches nothing,
                    // so its part is dropped below.
                    for (int j = 0; qs != null && j < qs.length(); j++) {
                        JSONObject qo = qs.optJSONObject(j);
                        if (qo == null) continue;
                        String qid = qo.optString("id");
                        // Linear search over the questions not yet assigned; removing a match
                        // means a question joins at most one part, and if two items share a
                        // questionId only the first is taken.
                        for (int m = 0; m < questions.size(); m++) {
                            AnswerCardAdapter.AnswerItem answerItem = questions.get(m);
                            if (answerItem == null) continue;
                            if (qid.equals(answerItem.questionId)) {
                                // The part type becomes the largest sectionCode among its items,
                                // and the first item sets it whatever the default was; e.g. codes
                                // 2, 4, 3 give 2, then 4, and it stays 4.
                                if (itemsInPart.size() == 0 || part.getType() < answerItem.sectionCode) {
                                    part.setType(answerItem.sectionCode);
                                }
                                itemsInPart.add(answerItem);
                                questions.remove(m);
                                break;
                            }
                        }
                    }
                    if (itemsInPart.size() == 0) {
                        // Decrementing i after removal keeps the next part, which shifts into slot
                        // i, from being skipped.
                        parts.remove(i--);
                        continue;
                    }
                    // Sorts ascending by the ids' own compareTo, so grid order and the order in
                    // buildIdsJson follow id order rather than questionTable order.
                    Collections.sort(itemsInPart, new Comparator<AnswerCardAdapter.AnswerItem>() {
                        @Override
                        public int compare(AnswerCardAdapter.AnswerItem lhs, AnswerCardAdapter.AnswerItem rhs) {
                            if (lhs.id.compareTo(rhs.id) < 0) {
                                return -1;
                            } else if (lhs.id.compareTo(rhs.id) > 0) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    // Counts uncorrected items other than sectionCode 1 and 3 and records the
                    // first one's position in the sorted list, or -1 if none; e.g. codes [1
                    // uncorrected, 2 corrected, 2 uncorrected, 4 uncorrected] give count 2 and
                    // index 2.
                    int unCorrectedCount = 0;
                    int firstUnCorrectedIndex = -1;
                    for (int j = 0; j < itemsInPart.size(); j++) {
                        AnswerCardAdapter.AnswerItem answerItem = itemsInPart.get(j);
                        if (answerItem.corrected) continue;
                        switch (answerItem.sectionCode) {
                            case 1:
                            case 3:
                                break;
                            default:
                                unCorrectedCount++; // types 1 and 3 are not counted
                                if (firstUnCorrectedIndex < 0) {
                                    firstUnCorrectedIndex = j;
                                }
                                break;
                        }
                    }
                    groupedItems.add(itemsInPart);
                    part.setUnCorrectedCount(unCorrectedCount);
                    part.setFirstUnCorrectIndex(firstUnCorrectedIndex);
                    // Each part keeps its own grid adapter built in mode 1, and PartAdapter reuses
                    // it for every row bind.
                    part.setAdapter(new AnswerCardAdapter(itemsInPart, 1, callback.isTeacher()).setPaperStyle(true));
                }

                // Questions that matched no part are dropped here.
                questions.clear();
                contentView.showContent();
                // A new adapter is set on every successful load, so the list redraws from the
                // rebuilt parts.
                partAdapter = new PartAdapter();
                listView.setAdapter(partAdapter);
                contentView.showContent();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clearing the field keeps the next load from cancelling a request that has
                // already ended.
                request = null;
                contentView.showError();
                // Retry reruns the whole load, including the loading state and a new request.
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View retry) {
                        loadPaperDetail();
                    }
                });
                // The parse checks above call this with null, and that null is what
                // handleAuthError receives in those cases.
                handleAuthError(volleyError, getActivity(), LoginActivity.class);
            }
        }));
    }

    public static PaperCorrectionDetailPreviewFragment newInstance() {
        return new PaperCorrectionDetailPreviewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback; attaching to any other activity throws at
        // once.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the PaperCorrectionPreviewFragment#Callback.");
        } else {
            callback = (Callback) activity;
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_paper_correction_style, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // The back press is always reported as consumed and handed to the activity's back
        // handling.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads on every resume, cancelling any request still pending.
        loadPaperDetail();
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onLeftViewClick(TextView textView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        listView = (ListView) findView(R.id.list_view);
        bottomMenu = findView(R.id.bottom_menu);
        LayoutInflater inflater = LayoutInflater.from(getActivityContext());
        // Inflated with listView as parent for its layout params but not attached; addHeaderView
        // places it above the part rows.
        View header = inflater.inflate(R.layout.view_paper_correction_style_header, listView, false);
        doneTimeView = (TextView) header.findViewById(R.id.done_time);
        paperTitleView = (TextView) header.findViewById(R.id.paper_title);
        listView.addHeaderView(header);
        // The bottom menu and time line are hidden here, even though each load still sets the time
        // text.
        bottomMenu.setVisibility(View.GONE);
        doneTimeView.setVisibility(View.GONE);
    }

    /**
     * Caches the row's subviews on the recycled row view so getView avoids repeated lookups.
     */
    class ViewHolder {
        TextView title;
        NoScrollGridView circleContainer;
        ImageView statusIcon;
    }

    class PartAdapter extends BaseAdapter {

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

        /**
         * Rows are recycled, so the listener, paper index, margins and icon state are set again on
         * every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaperCorrectPart item = parts.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getActivityContext());
                convertView = inflater.inflate(R.layout.item_paper_correction_style, parent, false);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.correction_status);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.circleContainer = (NoScrollGridView) convertView.findViewById(R.id.circle_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AnswerCardAdapter circleAdapter = item.getAdapter();
            circleAdapter.setOnAnswerSelectedListener(PaperCorrectionDetailPreviewFragment.this);
            circleAdapter.setPaperIndex(position);
            // In modes 3 and 5 the status icon is shown and the title's right margin widens to
            // 84dp; otherwise the icon is hidden and both margins are 8dp. Both branches reset the
            // margins because a recycled row may carry the other layout.
            if (circleAdapter.getMode() == 3 || circleAdapter.getMode() == 5) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                lp.setMargins(CloudUtils.dpToPx(getActivityContext(), MARGIN_SMALL), 0, CloudUtils.dpToPx(getActivityContext(), MARGIN_LARGE), 0);
                holder.title.setLayoutParams(lp);
                holder.statusIcon.setVisibility(View.VISIBLE);
                // The icon shows whether every item in the part is corrected, as reported by the
                // part.
                if (item.isAllCorrected()) {
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_corrected);
                } else {
                    holder.statusIcon.setBackgroundResource(R.drawable.ic_un_correction);
                }
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                lp.setMargins(CloudUtils.dpToPx(getActivityContext(), MARGIN_SMALL), 0, CloudUtils.dpToPx(getActivityContext(), MARGIN_SMALL), 0);
                holder.title.setLayoutParams(lp);
                holder.statusIcon.setVisibility(View.GONE);
            }
            holder.title.setText(item.getTitle());
            holder.circleContainer.setAdapter(circleAdapter);
            return convertView;
        }
    }

    @Override
    public void onAnswerSelected(String id, int index) {
        String ids = buildIdsJson();
        callback.openCorrection(this, index, callback.getPaperId(), ids, "teacher_paper_detail");
    }

    @Override
    public void onClick(View v) {

    }
}
