/*
 * Shows the user's favorited exam papers in a pull-to-refresh list that pages in steps of 15. Each
 * resume, pull or error tap requests a page of favorites. A refresh replaces the three parallel
 * lists, while a load-more appends to them. For each favorite in a page a separate detail request
 * runs. When the batch's response count reaches its target, the details are matched to favorites
 * by id, in favorites order, and appended to details and exams. Tapping a row hands the paper, its
 * title, id and subject code to the host activity and pushes this fragment.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.CollectionEntity;
import com.zendeza.cloud.model.PapersEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ExamPaperAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for its own header back button, the content view's error tap and the swipe layout's
 * refresh and load-more gestures.
 */
public class CollectionFragment extends CloudFragment implements HeadView.LeftViewClickListener, ContentView.ErrorClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    public static final String TAG = "CollectionFragment";
    /**
     * REFRESH_MODE clears favorites, exams, details and loadedCount once a non-empty page arrives;
     * LOAD_MORE_MODE appends, and on an empty page shows the no-more footer instead.
     */
    private static final int REFRESH_MODE = 0x01;
    private static final int LOAD_MORE_MODE = 0x02;


    /**
     * Implemented by the host activity and checked in onAttach. The fragment reads the user id
     * from it for every request and, on a row tap, passes it the selected paper's name, id, JSON
     * and subject code.
     */
    public interface CollectionCallback {
        void attachFragment(CollectionFragment fragment);

        void pushFragment(CollectionFragment fragment);

        void onPaperSelected(JSONObject paper);

        long getCloudUserId();

        int getSelectedTab();

        void setBottomBarVisible(boolean visible);

        void savePaperName(String paperName);

        boolean isReadOnly();

        void savePaperId(String paperId);

        void setSubjectCode(int subjectCode);
    }

    private CollectionCallback callback;
    private HeadView headView;
    private ContentView contentView;
    private ListView listView;
    private ExamPaperAdapter adapter;
    /**
     * Current favorites-list request; each new request cancels it first.
     */
    private Request request;
    /**
     * Holds only the latest detail request; all of them are kept in detailRequests for cancelling.
     */
    private Request detailRequest;
    /**
     * Grows with every detail request and is emptied only on pause, after each entry is cancelled.
     */
    private List<Request> detailRequests = new ArrayList<>();
    /**
     * Zero-based page number sent with pageSize; onLoadMore converts it into an index of 15-item
     * pages.
     */
    private long pageIndex;
    private SwipeRefreshLayout refreshLayout;

    public static CollectionFragment newInstance() {
        return new CollectionFragment();
    }

    /**
     * Re-requests from page 0 with a page size equal to what is already shown, so the items loaded
     * so far come back in one call. With 45 exams shown this asks for page 0 of size 45. When
     * nothing is shown the size is 15.
     */
    public void onRefresh() {
        pageSize = exams.size() > 0 ? exams.size() : 15l;
        pageIndex = 0;
        requestFavorites(REFRESH_MODE);
    }

    @Override
    public void onLoadMore() {
        // Turns the count covered so far into the next 15-item page, rounding up: after a refresh
        // of 45 (page 0, size 45) this gives (1*45+14)/15 = 3, so items 45 to 59 come next; from
        // the first page (0, 15) it gives 29/15 = 1.
        pageIndex = ((pageIndex + 1) * pageSize + 14l) / 15l;
        // Pages keep the fixed size 15 from here until the next refresh.
        pageSize = 15l;
        requestFavorites(LOAD_MORE_MODE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host does not implement CollectionCallback, since every request and
        // row tap goes through it.
        if (activity instanceof CollectionCallback) {
            callback = (CollectionCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the CollectionFragment#Callback.");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        contentView.setEmptyView(R.layout.view_paper_collection_empty);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        listView = (ListView) findView(R.id.paper_list_view);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new ExamPaperAdapter(getActivityContext(), exams);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sets the paging so that the refresh in onFragmentResume, run when this fragment
                // shows again, reloads every shown item as one page from index 0.
                pageSize = exams.size();
                pageIndex = 0;
                // Relies on details, exams and favorites sharing one order; the nested detail
                // object supplies the title and id.
                JSONObject paper = details.get(position);
                JSONObject detail = paper.optJSONObject("detail");
                callback.savePaperName(detail.optString("title"));
                callback.savePaperId(detail.optString("id"));

                callback.onPaperSelected(paper);
                // subjectCode must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                callback.setSubjectCode(Integer.parseInt(favorites.get(position).subjectCode));
                callback.setBottomBarVisible(true);
                callback.pushFragment(CollectionFragment.this);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        loadedCount = 0;
        // Shows the loading view, then reloads with the current pageIndex and pageSize, which a
        // row tap set to cover every shown item.
        contentView.showLoading();
        requestFavorites(REFRESH_MODE);
    }

    @Override
    public void onFragmentPause() {
        // Cancels the list request and every tracked detail request, then forgets the detail
        // requests.
        if (request != null) request.cancel();
        for (Request r : detailRequests) r.cancel();
        detailRequests.clear();
    }

    @Override
    public void onErrorClick(View view) {
        // An error tap repeats a full refresh covering what is shown, or 15 items when nothing is.
        onRefresh();
    }

    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Delegates to onActivityBackPressed and returns true so the press counts as handled.
        onActivityBackPressed();
        return true;
    }

    @Override
    public void onLeftViewClick(TextView viewById) {
        onFragmentBackPressed();
    }

    /**
     * Whole detail responses, each holding a "detail" object; index i matches exams and the row at
     * position i.
     */
    List<JSONObject> details = new ArrayList<>();
    /**
     * Exam entries parsed from the same detail objects, in the same order; this is the list given
     * to the adapter.
     */
    List<PapersEntity.Exams> exams = new ArrayList<>();
    /**
     * Favorites from every page loaded since the last refresh, in server order; entries whose
     * detail comes back null are removed.
     */
    List<CollectionEntity.Favorite> favorites = new ArrayList<>();
    private long pageSize = 15;
    /**
     * Reset to -1 before every request and sent as the subject filter.
     */
    int selectedSubject = -1;
    /**
     * Counts detail responses of any code since the last reset and is compared with each batch's
     * target.
     */
    private int loadedCount = 0;

    /**
     * Fetches one page of favorites for the current user. Codes 1 and 2 count as success, and code
     * 2 also toasts its message. A non-empty page starts one detail request per favorite, all
     * sharing one batch list, and the spinners stop only when that batch completes or an error
     * arrives.
     */
    private void requestFavorites(final int mode) {
        if (request != null) {
            request.cancel();
        }

        selectedSubject = -1;

        request = ApiRequestFactory.getInstance().getFavorites(String.valueOf(callback.getCloudUserId()),
                String.valueOf(selectedSubject), pageIndex, pageSize, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");

                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            CollectionEntity entity = CloudUtils.fromJson(response.toString(), CollectionEntity.class);

                            if (entity != null && entity.favorites != null && entity.favorites.size() > 0) {

                                // The lists are cleared only once new data has arrived, so a
                                // refresh keeps the old rows until its page is in hand.
                                if (mode == REFRESH_MODE) {
                                    favorites.clear();
                                    exams.clear();
                                    details.clear();
                                    loadedCount = 0;
                                }

                                for (CollectionEntity.Favorite favorite : entity.favorites) {
                                    favorites.add(favorite);
                                }

                                // Collects this batch's successful detail responses; shared by
                                // every detail callback of the page and read when the last one
                                // answers.
                                ArrayList<JSONObject> list = new ArrayList<>();

                                for (int i = 0; i < entity.favorites.size(); i++) {
                                    final CollectionEntity.Favorite favorite = entity.favorites.get(i);
                                    String subjectCode = favorite.subjectCode;
                                    String targetId = favorite.targetId;
                                    // Each detail request is passed the value loadedCount will
                                    // reach once this batch has answered: the responses counted so
                                    // far plus the size of this page.
                                    loadFavoriteDetail(subjectCode, targetId, loadedCount + entity.favorites.size(), list);
                                }

                                // The footer reads as loading until the detail batch completes.
                                refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));

                            } else {

                                // An empty refresh leaves nothing to show, while an empty
                                // load-more only reports that no more pages exist.
                                if (mode == REFRESH_MODE) {
                                    favorites.clear();
                                    exams.clear();
                                    details.clear();
                                    loadedCount = 0;
                                } else {
                                    refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                                }

                                contentView.showContent();
                                refreshLayout.setRefreshing(false);
                                refreshLayout.setLoading(false);

                            }
                            // Reached in both branches, but after a non-empty page favorites are
                            // never empty, so this fires only for an empty result overall.
                            if (favorites.size() == 0) {
                                contentView.showEmpty();
                            }
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Non-success codes take the same error path, with a null VolleyError.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);

                        contentView.showError();
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(request);
    }

    /**
     * Requests the detail of one favorite's target and records the answer in the batch list.
     * favoritesCount is the loadedCount value at which the batch is complete. Only the response
     * that brings the count to it, with code 1 or 2, merges the batch into details and exams and
     * updates the views.
     */
    private void loadFavoriteDetail(String subjectCode, final String favoriteId, final int favoritesCount,
                                    final List<JSONObject> list) {

        String classId = String.valueOf(callback.getCloudUserId());
        detailRequest = ApiRequestFactory.getInstance().getExamDetail(classId, subjectCode, favoriteId, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Counted before the code is checked, so failed answers also advance the batch.
                loadedCount++;
                int code = response.optInt("code");

                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    JSONObject jsonObject = response.optJSONObject("detail");
                    // A missing detail drops the first favorite with this target id, so it gets no
                    // row; breaking right after the removal keeps the for-each loop from throwing
                    // ConcurrentModificationException.
                    if (jsonObject == null) {
                        synchronized (CollectionFragment.class) {
                            for (CollectionEntity.Favorite f : favorites) {
                                if (f.targetId.equals(favoriteId)) {
                                    favorites.remove(f);
                                    break;
                                }
                            }
                        }
                    } else {
                        list.add(response);
                    }

                    // Example: a first page of 15 sets the target to 15, and the fifteenth answer,
                    // if it has code 1 or 2, runs this merge.
                    if (favoritesCount == loadedCount) {
                        // Walks all favorites in order and appends, for each, the first batch
                        // response whose detail id equals its target id; favorites from earlier
                        // pages are checked too, but only this batch's responses are searched.
                        for (CollectionEntity.Favorite f : favorites) {
                            String id = f.targetId;

                            for (JSONObject json : list) {
                                JSONObject detailJson = json.optJSONObject("detail");

                                if (id.equals(detailJson.optString("id"))) {
                                    details.add(json);
                                    PapersEntity.Exams e = CloudUtils.fromJson(detailJson.toString(), PapersEntity.Exams.class);
                                    exams.add(e);
                                    break;
                                }
                            }
                        }


                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);

                        // The adapter is refreshed only here, once per completed batch.
                        adapter.notifyDataSetChanged();

                        if (favorites.size() == 0) {
                            contentView.showEmpty();
                        } else {
                            contentView.showContent();
                        }
                    }
                } else {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // Non-success codes toast any message and share the error path with a null
                    // error.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                contentView.showError();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(detailRequest);
        // Tracked so that onFragmentPause can cancel it.
        detailRequests.add(detailRequest);
    }
}
