/*
 * Shows a paged list of classes fetched from the server, lets the user check some of them, and
 * sends one join request for the checked ones. The host activity must implement Callback, which
 * onAttach enforces; it supplies the school, grade and term ids and receives the joined ids and
 * the success event. onViewCreated wires the views and starts the first refresh. Pull-to-refresh
 * and load-more both go through loadClasses, which fills the classes list and advances page. The
 * confirm button builds the id list and calls joinClass, and onFragmentPause cancels pending
 * requests and the joining dialog.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ClassJoinAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener, ClassJoinAdapter.OnClassCheckListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, ContentView.ErrorClickListener {

    public static final String TAG = "JoinFragment";

    /**
     * Intended count of classes per page; loadClasses sends the same count as the literal "10".
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Filled by loadClasses and handed to the adapter in onViewCreated; it is cleared only in
     * refresh mode and appended to on load-more.
     */
    private List<Clazz> classes = ListUtils.newArrayList();

    private ClassJoinAdapter classAdapter;

    private ArrayAdapter<String> gridAdapter;

    private ContentView contentView;

    private ListView listView;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Zero-based page index sent with each query: refresh resets it to 0 and every successful
     * response increments it, so a refresh asks for page 0 and the following load-more asks for
     * page 1.
     */
    private int page = 0;

    /**
     * Kept so a new join, the error path or onFragmentPause can cancel the pending call.
     */
    private Request joinRequest;

    /**
     * Kept so a newer load or onFragmentPause can cancel the pending query.
     */
    private Request loadRequest;

    /**
     * Set in onAttach; most methods dereference it, so they may only run after attach.
     */
    private Callback callback;

    private CloudDialog joiningDialog;

    public static JoinFragment newInstance() {
        JoinFragment fragment = new JoinFragment();
        return fragment;
    }

    /**
     * Refresh mode resets the page, shows the loading view and replaces the list; load mode only
     * shows the footer spinner and appends.
     */
    private final int MODE_REFRESH = 1;

    private final int MODE_LOAD = 2;

    @Override
    public String getSubject() {
        return callback.getSubject();
    }

    public JoinFragment() {
    }

    /**
     * Shown when a response leaves the list empty: the positive button opens class creation with
     * true, and cancelling leaves the fragment through the back handler.
     */
    private void showNoClassDialog() {
        final CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, getString(R.string.class_no_exist), null,
                getString(R.string.class_create), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                callback.openCreateClass(JoinFragment.this, true);
            }

            @Override
            public void onNegativeClick() {
                onFragmentBackPressed();
            }
        });
        dialog.setPositiveText(R.string.class_create);
        dialog.show();
    }

    /**
     * Shown when load-more returns nothing and no class is checked; cancelling does nothing, so
     * the user stays on the list.
     */
    private void showNoMoreJoinDialog() {
        final CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, getString(R.string.class_no_more_join), null,
                getString(R.string.class_create), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                callback.openCreateClass(JoinFragment.this, false);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.setPositiveText(R.string.class_create);
        dialog.show();
    }

    /**
     * The host's onJoinSuccess runs only after the user confirms this dialog, not directly when
     * the response arrives.
     */
    private void showJoinSuccessDialog() {
        final CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.join_success), null,
                getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                callback.onJoinSuccess();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    /**
     * Invoked by the swipe layout at the list end; appends the next page using the host's current
     * grade and term.
     */
    @Override
    public void loadMore() {
        loadClasses(callback.getGradeId(), callback.getTermId(), MODE_LOAD);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time so later callback calls cannot hit a missing host.
        if (activity instanceof JoinFragment.Callback) {
            callback = (JoinFragment.Callback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the JoinFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            final List<Clazz> classes = classAdapter.getCheckedClasses();
            // An empty selection is rejected with a toast, and no request is made.
            if (classes.size() <= 0) {
                CloudToast.makeText(getActivityContext(), getString(R.string.class_join_not_null_tips), 3500).show();
                return;
            }

            // Stage and grade come from the first checked class only; loadClasses stores the
            // query's grade in mStage and its term in mGrade, so classes from one query share
            // these values.
            int stage = classes.get(0).mStage;
            int grade = classes.get(0).mGrade;
            // Joins the ids with commas and no trailing separator, e.g. ids 7, 9 and 12 become
            // "7,9,12".
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < classes.size(); i++) {
                if (i == classes.size() - 1) {
                    builder.append(classes.get(i).mId);
                } else {
                    builder.append(classes.get(i).mId).append(",");
                }
            }

            // Cancels an earlier join so only the latest submission can update the UI.
            if (joinRequest != null) {
                joinRequest.cancel();
            }

            if (joiningDialog != null) {
                joiningDialog.cancel();
            }

            joiningDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_joining), null, null);
            joiningDialog.show();
            // Not cancelable by the user; it is closed by the response, the error path or
            // onFragmentPause.
            joiningDialog.setCancelable(false);

            joinRequest = ApiRequestFactory.getInstance().joinClass(builder.toString(), callback.getSchoolId(), String.valueOf(stage), String.valueOf(grade),
                    new Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            int code = response.optInt("code");
                            // codes 1 and 2 both mean success; 2 also carries a message to show
                            if (code == 1 || code == 2) {
                                if (code == 2) {
                                    String msg = response.optString("msg");
                                    CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                }
                                callback.setClassIds(callback.getClassIdPrefix() + "," + builder.toString());
                                if (joiningDialog != null) {
                                    joiningDialog.cancel();
                                }
                                showJoinSuccessDialog();
                            } else {
                                // Any other code shows the server message, if there is one, and
                                // then reuses onErrorResponse with a null error to close the
                                // dialog.
                                String msg = response.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                }
                                onErrorResponse(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (joinRequest != null) {
                                joinRequest.cancel();
                            }
                            if (joiningDialog != null) {
                                joiningDialog.cancel();
                            }
                            handleAuthError(error, getActivity(), LoginActivity.class);
                        }
                    });
            ApiRequestFactory.add(joinRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_join, container, false);
    }

    /**
     * Delegates to the activity's back handling and returns true to mark the press as handled.
     */
    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        if (joinRequest != null) {
            joinRequest.cancel();
        }
        if (joiningDialog != null) {
            joiningDialog.cancel();
        }
        if (loadRequest != null) {
            loadRequest.cancel();
        }
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 0 and replaces the list.
        loadClasses(callback.getGradeId(), callback.getTermId(), MODE_REFRESH);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HeadView) findView(R.id.head_view)).setLeftClickListener(this);
        ((TextView) findView(R.id.confirm)).setOnClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);
        swipeLayout = (SwipeRefreshLayout) findView(R.id.content_content);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        listView = (ListView) findView(R.id.list_view);
        // The adapter receives the host's role type along with the list it renders.
        classAdapter = new ClassJoinAdapter(getActivityContext(), classes, callback.getRoleType());
        classAdapter.setOnClassCheckListener(this);
        listView.setAdapter(classAdapter);
        GridView gridView = (GridView) findView(R.id.grid_view);
        // The grid shows the names of the checked classes, kept in step by onCheckedClassesChanged
        // and after each load.
        gridAdapter = new ArrayAdapter<>(getActivityContext(), R.layout.view_grid_item_class);
        gridView.setAdapter(gridAdapter);
        loadClasses(callback.getGradeId(), callback.getTermId(), MODE_REFRESH);
    }

    @Override
    public void onCheckedClassesChanged(List<String> classes) {
        gridAdapter.clear();
        gridAdapter.addAll(classes);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public int getSubjectId() {
        return callback.getGradeId();
    }

    /**
     * Queries one page of classes for the given grade and term, updates the loading indicators for
     * the mode, parses the result into classes and refreshes both adapters.
     */
    private void loadClasses(final int grade, final int term, final int mode) {
        // Cancels any earlier query so a stale page cannot land after a newer one.
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        if (mode == MODE_REFRESH) {
            page = 0;
            contentView.showLoading();
            swipeLayout.setRefreshing(true);
        }

        if (mode == MODE_LOAD) {
            swipeLayout.setLoading(true);
        }
        // The page index and the page size are sent as strings.
        loadRequest = ApiRequestFactory.getInstance().checkClassExists(callback.getSchoolId2(), callback.getSchoolId(), grade, term, "" + page, "10", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                    contentView.showContent();
                    swipeLayout.setLoading(false);
                    swipeLayout.setRefreshing(false);
                    JSONArray array = response.optJSONArray("classes");
                    // End of data means the list already has entries and the response brought
                    // none; on refresh the old entries are still present at this point, because
                    // clearing happens below.
                    if (classes != null && classes.size() > 0 && (array == null || array.length() == 0)) {
                        if (classAdapter.getCheckedClasses().size() <= 0) {
                            showNoMoreJoinDialog();
                        }
                        swipeLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                    } else {
                        swipeLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                    }

                    // Incremented even when the response held no classes.
                    page++;
                    if (mode == MODE_REFRESH) {
                        classes.clear();
                    }
                    // An absent classes array, or a class without a teachers array, throws inside
                    // the loop; the catch stops parsing silently and keeps the classes added so
                    // far.
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            final Clazz clazz = new Clazz(obj);
                            clazz.mTeachers = obj.optJSONArray("teachers").toString();
                            // The query's grade goes into mStage and its term into mGrade; onClick
                            // reads them back as the stage and grade for joinClass.
                            clazz.mStage = grade;
                            clazz.mGrade = term;
                            classes.add(clazz);
                        }
                    } catch (Exception e1) {
                    }
                    // Runs after parsing, so it fires when a refresh returns nothing or when a
                    // load-more adds nothing to an empty list.
                    if (classes.size() == 0) {
                        showNoClassDialog();
                    }
                    // Sorts before notifying, then rebuilds the grid from the adapter's checked
                    // names so the selection display matches the new list.
                    CloudUtils.sortClasses(classes);
                    classAdapter.notifyDataSetChanged();
                    gridAdapter.clear();
                    gridAdapter.addAll(classAdapter.getCheckedNames());
                    gridAdapter.notifyDataSetChanged();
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
                // Only a refresh swaps in the error view; a failed load-more keeps the list
                // already shown.
                if (mode == MODE_REFRESH) {
                    contentView.showError();
                }
                swipeLayout.setLoading(false);
                swipeLayout.setRefreshing(false);
                if (loadRequest != null) {
                    loadRequest.cancel();
                }
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(loadRequest);
    }

    @Override
    public void onErrorClick(View errorView) {

    }

    /**
     * Contract the host activity must implement; it provides the ids for requests and receives the
     * join results.
     */
    public static interface Callback {

        public int getRoleType();

        public void setClassIds(String classIds);

        public String getClassIdPrefix();

        public String getSchoolId();

        public String getSubject();

        /**
         * Called with true from the no-class dialog and with false from the no-more-classes
         * dialog.
         */
        public void openCreateClass(JoinFragment fragment, boolean isAddMode);

        public String getSchoolId2();

        public int getTermId();

        public int getGradeId();

        public void onJoinSuccess();
    }
}
