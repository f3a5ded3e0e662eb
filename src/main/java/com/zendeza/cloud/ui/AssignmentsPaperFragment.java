/*
 * Lets the user browse exam papers filtered by area, year, grade and paper type, page through them
 * with pull-to-refresh and load-more, and pass the chosen paper back to the host activity.
 * onViewCreated wires the views and calls reloadAll, which starts the paper, area and type
 * requests and builds the grade and year lists locally. Tapping one of the four filter headers
 * loads that filter's list into one shared conditionAdapter and opens an overlay. Picking an item
 * stores it in a selected field, resets pageIndex and reloads from page one. loadPapers reads all
 * four selected fields and pageIndex. The host must implement Callback, and pending requests are
 * cancelled on pause.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PapersEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ExamPaperAdapter;
import com.zendeza.cloud.ui.adapters.PaperSelectConditionAdapter;
import com.zendeza.cloud.ui.adapters.PaperSelectConditionAdapter.PaperConditionItem;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.StringCheck;
import com.zendeza.cloud.view.CheckedLinearLayout;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.cloud.widgets.ChildSelectPopup;
import com.zendeza.cloud.widgets.ListFilterHelper;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment shown inside a host activity that implements Callback, which supplies subject, stage,
 * grade level and user id, and receives the chosen paper's name and id.
 */
public class AssignmentsPaperFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener,
        ContentView.ErrorClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,HeadView.RightViewClickListener
{

    public static final String TAG = "AssignmentsPaperFragment";
    private HeadView headView;
    private ContentView contentView;
    private SwipeRefreshLayout refreshLayout;
    private ListView paperListView;

    private LinearLayout containerLayout;
    private ChildSelectPopup expandHelper;
    private ListFilterHelper filterHelper;

    private ListView containerList;
    private PaperSelectConditionAdapter conditionAdapter;

    /**
     * Filter header rows. Their checked state marks which filter's list is open in the overlay,
     * and the code keeps at most one of them checked.
     */
    private CheckedLinearLayout areaLayout, timeLayout, gradeLayout, typeLayout;
    private CheckedTextView areaText, timeText, gradeText, typeText;
    /**
     * Grade labels for the current stage, set by initGradeFilter from one of the stage string
     * arrays.
     */
    private String[] gradeNames;

    /**
     * Value of the "all" entry at the head of every filter list, and the value sent to the server
     * when a filter has no usable selection.
     */
    public static final String ALL_ID = "0";
    public static final String ALL_CODE = "0";
    /**
     * These are modes for loadPapers, not page numbers: FIRST_PAGE replaces the list and
     * SECOND_PAGE appends to it. The page actually requested is pageIndex.
     */
    private final int FIRST_PAGE = 1;
    private final int SECOND_PAGE = 2;
    // 上拉下载
    private long pageIndex = 1;
    /**
     * Number of papers asked for per request.
     */
    private long pageSize = 15L;

    // 地区列表
    private List<PaperConditionItem> areaItems = ListUtils.newArrayList();
    /**
     * Null until the area list first loads. loadPapers sends its key, or ALL_CODE when it is null
     * or has an empty key.
     */
    private PaperConditionItem selectedArea;

    // 年份列表
    private List<PaperConditionItem> timeItems = ListUtils.newArrayList();
    /**
     * Reset to the "all" entry each time initTimeFilter runs.
     */
    private PaperConditionItem selectedTime;
    // 年级列表
    private List<PaperConditionItem> gradeItems = ListUtils.newArrayList();
    /**
     * Null until initGradeFilter runs. While it is null, loadPapers and loadQuestionTypes fall
     * back to the host's grade level.
     */
    private PaperConditionItem selectedGrade;
    // 试卷类型列表
    private List<PaperConditionItem> typeItems = ListUtils.newArrayList();
    /**
     * Set to null when the grade changes and back to "all" when the type list reloads. Null is
     * sent as ALL_ID.
     */
    private PaperConditionItem selectedType;

    private ExamPaperAdapter paperAdapter;
    /**
     * The same list object is given to paperAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<PapersEntity.Exams> papers = new ArrayList<>();

    /**
     * Set in onAttach. The rest of the fragment assumes it is non-null.
     */
    private Callback callback;
    /**
     * The latest request of each kind, kept so that a new load or a pause can cancel it.
     */
    private Request areaRequest, paperRequest, typeRequest;

    /**
     * Contract the host activity must fulfil. Grade level and stage drive the grade filter, and
     * savePaperName and savePaperId are called before onPaperChosen.
     */
    public interface Callback {
        int getSubject();
        long getCloudUserId();
        void onPaperSearch(AssignmentsPaperFragment which);
        void onPaperChosen(AssignmentsPaperFragment which);
        void setBottomBarVisible(boolean visible);
        boolean isFilterActive();
        void setSearchMode(boolean mode);
        int getStage();
        void setGrade(int grade);
        int getGradeLevel();
        void savePaperName(String paperName);
        void savePaperId(String paperId);
    }

    public static AssignmentsPaperFragment newInstance() {
        return new AssignmentsPaperFragment();
    }

    /**
     * Hides the host's bottom bar and cancels whichever of the three requests are still pending,
     * so their listeners do not run against a paused fragment.
     */
    @Override
    public void onFragmentPause() {
        super.onStop();
        callback.setBottomBarVisible(false);
        if (paperRequest != null) {
            paperRequest.cancel();
        }
        if (areaRequest != null) {
            areaRequest.cancel();
        }
        if (typeRequest != null) {
            typeRequest.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AssignmentsPaperFragment.Callback) {
            callback = (AssignmentsPaperFragment.Callback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the AssignmentsPaperFragment#Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false so that the fragment framework adds the view itself.
        return inflater.inflate(R.layout.fragment_assignments_paper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and adapters must all be in place before reloadAll at the end. initGradeFilter
        // writes gradeText, and every loader calls conditionAdapter.setSelectedValue.
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);


        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);
        // Layout shown by contentView.showEmpty when a search returns no papers.
        contentView.setEmptyView(R.layout.view_paper_empty);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        paperListView = (ListView) findView(R.id.paper_list_view);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        areaLayout = (CheckedLinearLayout) findView(R.id.area);
        areaLayout.setOnClickListener(this);
        timeLayout = (CheckedLinearLayout) findView(R.id.time);
        timeLayout.setOnClickListener(this);
        gradeLayout = (CheckedLinearLayout) findView(R.id.grade);
        gradeLayout.setOnClickListener(this);
        typeLayout = (CheckedLinearLayout) findView(R.id.type);
        typeLayout.setOnClickListener(this);
        areaText = (CheckedTextView) findView(R.id.area_tv);
        timeText = (CheckedTextView) findView(R.id.time_tv);
        gradeText = (CheckedTextView) findView(R.id.grade_tv);
        typeText = (CheckedTextView) findView(R.id.type_tv);

        containerLayout = (LinearLayout) findView(R.id.container_layout);
        containerList = (ListView) findView(R.id.container_list);
        // One adapter serves all four filters. The number passed to setItems in onClick (1 area, 2
        // time, 3 grade, 4 type) matches the which values handled in onItemSelected below.
        conditionAdapter = new PaperSelectConditionAdapter(getActivityContext());
        containerList.setAdapter(conditionAdapter);
        containerLayout.setOnClickListener(this);

        // Both helpers wrap the same list. Their idle flags are checked before any open or close
        // animation starts, so a new animation never begins while one is running.
        expandHelper = new ChildSelectPopup(containerList);

        filterHelper = new ListFilterHelper(containerList);

        paperAdapter = new ExamPaperAdapter(getActivityContext(), papers);
        paperListView.setAdapter(paperAdapter);
        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The saved name is the paper's year and title joined with no separator. The id is
                // saved next, and only then is the host told a paper was chosen.
                callback.savePaperName(papers.get(position).year+papers.get(position).title);
                callback.savePaperId(papers.get(position).id);
                callback.onPaperChosen(AssignmentsPaperFragment.this);
            }
        });
        conditionAdapter.setOnItemSelectedListener(new PaperSelectConditionAdapter.PaperConditionSelectedListener() {
            @Override
            public void onItemSelected(PaperConditionItem item, int which) {
                // Any selection closes the overlay and unchecks all four headers before the chosen
                // filter is stored.
                containerLayout.setVisibility(View.GONE);
                areaLayout.setChecked(false);
                gradeLayout.setChecked(false);
                timeLayout.setChecked(false);
                typeLayout.setChecked(false);
                if (which == 1) {
                    selectedArea = item;
                    // A null item, an empty value or the "all" value "0" restores the header's
                    // default caption. Any other value shows the item's label.
                    if (item == null || TextUtils.isEmpty(item.value) || item.value.equals("0")) {
                        areaText.setText(getString(R.string.assignment_paper_location));
                    } else {
                        areaText.setText(item.label);
                    }
                } else if (which == 2) {
                    selectedTime = item;
                    if (item == null || TextUtils.isEmpty(item.value) || item.value.equals("0")) {
                        timeText.setText(getString(R.string.assignment_paper_time));
                    } else {
                        timeText.setText(item.label);
                    }
                } else if (which == 3) {
                    selectedGrade = item;
                    if (item == null || TextUtils.isEmpty(item.value) || item.value.equals("0")) {
                        gradeText.setText(getString(R.string.assignment_paper_grade));
                    } else {
                        gradeText.setText(item.label);
                    }
                    // Paper types depend on grade, so a grade change passes the grade value to the
                    // host as an int and reloads the type list. It also clears the type selection,
                    // so the paper search below sends ALL_ID for type.
                    callback.setGrade(Integer.parseInt(selectedGrade.value));
                    loadQuestionTypes(selectedGrade);
                    typeText.setText(getString(R.string.assignment_paper_type));
                    selectedType=null;
                } else if (which == 4) {
                    selectedType = item;
                    if (item == null || TextUtils.isEmpty(item.value) || item.value.equals("0")) {
                        typeText.setText(getString(R.string.assignment_paper_type));
                    } else {
                        typeText.setText(item.label);
                    }
                }
                // Every filter change restarts paging. The literal 1 equals FIRST_PAGE, so the
                // current list is replaced rather than appended to.
                pageIndex = 1;
                contentView.showLoading();
                loadPapers(1);
            }
        });

        // Initial load of papers and of all four filter lists.
        reloadAll(FIRST_PAGE);
    }
    @Override
    public boolean onFragmentBackPressed() {
        // Delegates to the activity-level back handling and returns true for every back press.
        super.onActivityBackPressed();
        return true;
    }


    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView leftView) {
        // Shows the bottom bar, turns the host's search mode off, then asks the host to open paper
        // search.
        callback.setBottomBarVisible(true);
        callback.setSearchMode(false);
        callback.onPaperSearch(AssignmentsPaperFragment.this);
    }
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPapers(FIRST_PAGE);
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadPapers(SECOND_PAGE);
    }

    @Override
    public void onClick(View v) {
        if (v == containerLayout) {
            if (containerLayout.getVisibility() == View.VISIBLE) {
                boolean show = filterHelper.idle;
                if (show && expandHelper.idle) {
                    expandHelper.animate(3).start();
                    containerLayout.setVisibility(View.GONE);
                    timeLayout.setChecked(false);
                    gradeLayout.setChecked(false);
                    typeLayout.setChecked(false);
                    areaLayout.setChecked(false);
                }
            }
        } else if (v == areaLayout) {
            // Each header branch unchecks the other three, loads its own list into the shared
            // adapter, marks the current choice, sizes the list, then toggles the overlay.
            timeLayout.setChecked(false);
            gradeLayout.setChecked(false);
            typeLayout.setChecked(false);
            conditionAdapter.setItems(areaItems, 1);
            if (selectedArea != null) {
                conditionAdapter.setSelectedValue(selectedArea.value);
            }
            updateFilterHeight(areaItems.size());
            checkFilterView(v);
        } else if (v == timeLayout) {
            areaLayout.setChecked(false);
            gradeLayout.setChecked(false);
            typeLayout.setChecked(false);
            conditionAdapter.setItems(timeItems, 2);
            if (selectedTime != null) {
                conditionAdapter.setSelectedValue(selectedTime.value);
            }
            updateFilterHeight(timeItems.size());
            checkFilterView(v);
        } else if (v == gradeLayout) {
            timeLayout.setChecked(false);
            areaLayout.setChecked(false);
            typeLayout.setChecked(false);
            conditionAdapter.setItems(gradeItems, 3);
            if (selectedGrade != null) {
                conditionAdapter.setSelectedValue(selectedGrade.value);
            }
            updateFilterHeight(gradeItems.size());
            checkFilterView(v);
        } else if (v == typeLayout) {
            timeLayout.setChecked(false);
            gradeLayout.setChecked(false);
            areaLayout.setChecked(false);
            conditionAdapter.setItems(typeItems, 4);
            if (selectedType != null) {
                conditionAdapter.setSelectedValue(selectedType.value);
            }
            updateFilterHeight(typeItems.size());
            checkFilterView(v);
        }
    }

    /**
     * Hides the overlay first, then flips the header's checked state. The overlay reopens with the
     * animation only if the header is now checked and both helpers are idle, so tapping the open
     * header again closes it.
     */
    private void checkFilterView(View layout) {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.setVisibility(View.GONE);
        }
        ((CheckedLinearLayout) layout).setChecked(!((CheckedLinearLayout) layout).isChecked());
        boolean onOff = ((CheckedLinearLayout) layout).isChecked();
        boolean show = expandHelper.idle && filterHelper.idle;
        if (onOff && show) {
            containerLayout.setVisibility(View.VISIBLE);
            filterHelper.animate(3).start();
        }
    }

    @Override
    public void onErrorClick(View view) {
        contentView.showLoading();
        reloadAll(FIRST_PAGE);
    }

    /**
     * Papers are requested before initGradeFilter runs, so on first launch the paper search uses
     * the host's grade level. The type list is requested after it, so it uses the grade just
     * selected.
     */
    private void reloadAll(int which) {
        contentView.showLoading();
        loadPapers(which);
        loadAreas();
        initGradeFilter();
        initTimeFilter();
        loadQuestionTypes(selectedGrade);
    }

    /**
     * Gives the filter list 48dp per row, capped at 7 rows. For example, 3 items give 144dp and 10
     * items give 336dp. Math.floor has no effect here because 48 * size is already an integer.
     */
    public void updateFilterHeight(int size) {
        ViewGroup.LayoutParams params = containerList.getLayoutParams();
        if (size < 7) {
            params.height = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(48 * size));
        } else {
            params.height = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(48 * 7));
        }
    }

    /**
     * Cancels the previous paper request so only the newest search delivers results. It then
     * builds each query value from the selected filters, falling back to the "all" values.
     */
    private void loadPapers(final int which) {
        if (paperRequest != null) {
            paperRequest.cancel();
        }
        String code, gradeId;
        if (selectedArea != null && !TextUtils.isEmpty(selectedArea.key)) {
            code = selectedArea.key;
        } else {
            code = ALL_CODE;
        }
        // With no grade selected yet, the host's grade level is used. A selected item with an
        // empty value sends ALL_ID instead.
        if (selectedGrade != null) {
            if (!TextUtils.isEmpty(selectedGrade.value)) {
                gradeId = selectedGrade.value;
            } else {
                gradeId = ALL_ID;
            }
        } else {
            gradeId = String.valueOf(callback.getGradeLevel());
        }
        String time, type;
        if (selectedTime == null || TextUtils.isEmpty(selectedTime.value)) {
            time = ALL_ID;
        } else {
            time = selectedTime.value;
        }
        if (selectedType == null || TextUtils.isEmpty(selectedType.value)) {
            type = ALL_ID;
        } else {
            type = selectedType.value;
        }
        // The cloud user id is sent as the school id parameter.
        String schoolid=String.valueOf(callback.getCloudUserId());
        ApiRequestFactory.add(paperRequest = ApiRequestFactory.getInstance()
                .searchExams(schoolid,
                        String.valueOf(callback.getSubject()), gradeId, code, time, type, pageIndex, pageSize, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Codes 1 and 2 are both handled as success. Code 2 also shows the
                        // server's msg as a toast.
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            PapersEntity book = CloudUtils.fromJson(response.toString(),
                                    PapersEntity.class);
                            // Papers with an empty id are dropped. A FIRST_PAGE call clears the
                            // list before appending, an empty first page clears it, and an empty
                            // later page only switches the footer to the no-more text.
                            if (book != null && book.exams != null && book.exams.size() > 0) {
                                if (which == FIRST_PAGE) {
                                    papers.clear();
                                }
                                for (PapersEntity.Exams item : book.exams){
                                    if(!StringCheck.isEmpty(item.id)){
                                        papers.add(item);
                                    }
                                }
                                refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                            } else if (which == FIRST_PAGE) {
                                papers.clear();
                            } else {
                                refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                            }
                            paperAdapter.notifyDataSetChanged();
                            // The result is judged by the whole list, so a load-more that adds
                            // nothing still shows the content already loaded.
                            if (papers.size() == 0) {
                                contentView.showEmpty();
                            } else {
                                contentView.showContent();
                            }
                        } else {
                            // Any other code shows the server's msg if present, then runs the
                            // error path with a null VolleyError.
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                        // Both the refresh and load-more indicators are stopped on every success
                        // path, since this listener serves both.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error view replaces the list even when only a load-more failed. Auth
                        // handling runs last, and it receives null when called from a bad response
                        // code.
                        if (paperRequest != null) {
                            paperRequest.cancel();
                        }
                        contentView.showError();
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        if (which != FIRST_PAGE) {
                            pageIndex -= 1;
                        }
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    /**
     * Rebuilds the area list as an "all" entry followed by one entry per object in the response's
     * data array, each made from its id, name and code.
     */
    private void loadAreas() {
        if (areaRequest != null) {
            areaRequest.cancel();
        }
        ApiRequestFactory.add(areaRequest = ApiRequestFactory.getInstance().getProvinces(false,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            JSONArray ids = response.optJSONArray("data");
                            // The list is cleared in place rather than replaced, because onClick
                            // hands this same list to the adapter.
                            if (areaItems != null) {
                                areaItems.clear();
                            } else {
                                areaItems = new ArrayList<>();
                            }
                            // An exception here is swallowed. The "all" entry is already in the
                            // list, so the get(0) below still works, but selectedArea is then left
                            // unchanged.
                            try {
                                PaperConditionItem first = new PaperConditionItem(ALL_ID, getResources().getString(R.string.assignment_paper_all), ALL_CODE);
                                areaItems.add(first);
                                for (int i = 0; i < ids.length(); i++) {
                                    JSONObject object = ids.getJSONObject(i);
                                    String id = object.optString("id");
                                    String item = object.optString("name");
                                    String itemCode = object.optString("code");
                                    PaperConditionItem selectionItem = new PaperConditionItem(id, item, itemCode);
                                    areaItems.add(selectionItem);
                                }
                                selectedArea = first;
                            } catch (Exception e) {

                            }
                            // Marks "all" in the shared adapter whatever filter the adapter is
                            // showing at the time.
                            conditionAdapter.setSelectedValue(areaItems.get(0).value);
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
                        // A failed area load only cancels the request and runs auth handling. The
                        // list keeps its previous contents and no error view is shown.
                        if (areaRequest != null) {
                            areaRequest.cancel();
                        }
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    /**
     * Builds the year list locally from the current calendar year, always starting with "all".
     */
    private void initTimeFilter() {
        if (timeItems != null) {
            timeItems.clear();
        } else {
            timeItems = new ArrayList<>();
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        PaperConditionItem first = new PaperConditionItem(ALL_ID, getResources().getString(R.string.assignment_paper_all), ALL_CODE);
        timeItems.add(first);
        // For subjects where CloudUtils.usesOldGrades is true, the list holds the five years from
        // current year Y down to Y-4, then an "others" entry whose value is Y-5, one below the
        // last year added.
        if(CloudUtils.usesOldGrades(String.valueOf(callback.getSubject()))){
            for (int i = year; i > year - 5 && i <= year; i--) {
                PaperConditionItem item = new PaperConditionItem(String.valueOf(i), String.valueOf(i)+"年", "");
                timeItems.add(item);
            }
            PaperConditionItem itemOthers = new PaperConditionItem(String.valueOf(Integer.valueOf(timeItems.get(timeItems.size() - 1).value)-1), getResources().getString(R.string.others), "");
            timeItems.add(itemOthers);
        }else{
            // Other subjects list every year from the current one down to the loop's fixed lower
            // bound, with no "others" entry.
            for (int i = year; i > 2008; i--) {
                PaperConditionItem item = new PaperConditionItem(String.valueOf(i), String.valueOf(i)+"年", "");
                timeItems.add(item);
            }
        }
        // Reset to "all" each time the list is rebuilt, so a reload drops any earlier year choice.
        selectedTime = first;
        conditionAdapter.setSelectedValue(timeItems.get(0).value);
    }

    /**
     * Picks the grade names for the host's stage (1, 2 or 3). It turns the host's overall grade
     * level into a position within this stage by subtracting the lengths of the earlier stages'
     * arrays.
     */
    private void initGradeFilter() {
        int grade = callback.getStage();
        int gradeIndex = -1;
        if (grade == 1) {
            gradeNames = getActivityContext().getResources().getStringArray(R.array.primary_grade_second);
            gradeIndex = callback.getGradeLevel();
        } else if (grade == 2) {
            if(CloudUtils.usesOldGrades(String.valueOf(callback.getSubject()))){
                gradeNames = getActivityContext().getResources().getStringArray(R.array.junior_grade);
            }else{
                gradeNames = getActivityContext().getResources().getStringArray(R.array.junior_grade_new);
            }

            // For example, with a stage-2 level equal to the primary array's length plus 2,
            // gradeIndex is 2. Because "all" sits at index 0, gradeItems.get(2) is the second
            // junior grade.
            gradeIndex = callback.getGradeLevel() -
                    getActivityContext().getResources().getStringArray(R.array.primary_grade_second).length;
        } else if (grade == 3) {
            gradeNames = getActivityContext().getResources().getStringArray(R.array.senior_grade);
            gradeIndex = callback.getGradeLevel() -
                    getActivityContext().getResources().getStringArray(R.array.primary_grade_second).length -
                    getActivityContext().getResources().getStringArray(R.array.junior_grade).length;
        }
        if (gradeItems != null) {
            gradeItems.clear();
        } else {
            gradeItems = new ArrayList<>();
        }
        PaperConditionItem first = new PaperConditionItem(ALL_ID, getResources().getString(R.string.assignment_paper_all), ALL_CODE);
        gradeItems.add(first);
        // Each grade's value is its 1-based position in CloudUtils.GRADE_NAMES, found by matching
        // labels. A label not found there gets an empty value.
        for (int i = 0; i < gradeNames.length; i++) {
            String code = "";
            String gradeName = gradeNames[i];
            for (int j = 0; j < CloudUtils.GRADE_NAMES.length; j++) {
                if (gradeName.equals(CloudUtils.GRADE_NAMES[j])) {
                    code = String.valueOf(j+1);
                    break;
                }
            }
            PaperConditionItem item = new PaperConditionItem(code, gradeName, "");
            gradeItems.add(item);
        }
        // A stage other than 1 to 3 leaves gradeIndex at -1. That, or any index past the list end,
        // falls back to the "all" entry.
        if(gradeIndex <0 || gradeIndex>=gradeItems.size()){
            gradeIndex = 0;
        }
        selectedGrade = gradeItems.get(gradeIndex);
        // Unlike the other filters, the grade header shows the selected label at once, including
        // the "all" label when the fallback is used.
        gradeText.setText(selectedGrade.label);
        conditionAdapter.setSelectedValue(selectedGrade.value);
    }

    /**
     * Requests the paper types for a grade. A null grade, an empty value or the "all" value sends
     * the host's grade level instead, because types are fetched for a concrete grade.
     */
    private void loadQuestionTypes(PaperConditionItem grade) {
        if (typeRequest != null) {
            typeRequest.cancel();
        }
        String gradeId = null;
        if (grade != null) {
            if (!TextUtils.isEmpty(grade.value) && !grade.value.equals(ALL_ID)) {
                gradeId = grade.value;
            } else {
                gradeId = String.valueOf(callback.getGradeLevel());
            }
        } else {
            gradeId = String.valueOf(callback.getGradeLevel());
        }
        ApiRequestFactory.add(typeRequest = ApiRequestFactory.getInstance().getExamTypes(String.valueOf(callback.getSubject()), gradeId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // On success the type list is rebuilt as "all" plus one entry per
                            // object in the types array, keyed by its code.
                            if (typeItems != null) {
                                typeItems.clear();
                            } else {
                                typeItems = new ArrayList<>();
                            }
                            PaperConditionItem first = new PaperConditionItem(ALL_ID, getResources().getString(R.string.assignment_paper_all), ALL_CODE);
                            typeItems.add(first);
                            JSONArray array = response.optJSONArray("types");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                String typeCode = object.optString("code");
                                String name = object.optString("name");
                                PaperConditionItem item = new PaperConditionItem(typeCode, name, "");
                                typeItems.add(item);
                            }
                            // Reset to "all" here, which replaces the null left by a grade change
                            // in onItemSelected.
                            selectedType = first;
                            conditionAdapter.setSelectedValue(typeItems.get(0).value);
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
                        // A failed type load only cancels the request and runs auth handling. The
                        // previous type list stays in place and no error view is shown.
                        if (typeRequest != null) {
                            typeRequest.cancel();
                        }
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }
}
