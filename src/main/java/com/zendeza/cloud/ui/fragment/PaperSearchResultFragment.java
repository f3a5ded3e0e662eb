/*
 * Shows a paged list of papers from one of two server searches: a plain search by the user's uid,
 * or a category search by subject, grade, year, term, type and area, chosen by the isCateSearch
 * argument. load routes to requestPage or searchByCate, and both share the same paging state:
 * pageIndex, totalCount, loadState and request. onResponse advances the page, reports the total to
 * the host activity and hands the papers to the adapter, appending unless the load was a refresh.
 * Scrolling near the end asks for more while hasMore holds, and tapping an item opens
 * PaperDetailActivity with the user and that paper.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Paper;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.BaseFragment;
import com.zendeza.cloud.ui.activity.PaperDetailActivity;
import com.zendeza.cloud.ui.adapters.PaperListAdapter;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.common.util.ListUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperSearchResultFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        Response.ResponseListener<JSONObject> {

    public static final String TAG = PaperSearchResultFragment.class.getSimpleName();

    /**
     * What is in flight: a refresh replaces the adapter contents, a load-more appends to them, and
     * none means idle.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_LOAD_MORE = 2;

    private PaperSearchCallback callback;

    public ListView listView;

    public ContentView contentView;

    private PaperListAdapter adapter;

    /**
     * A refresh resets this to 0 and each non-empty response adds 1, so it counts the pages
     * received and is also the page number sent with the next request.
     */
    private int pageIndex = 1; // 从1开始

    private int pageSize = 10;

    // 分页信息
    private int totalCount;

    // 试卷检索
    private String subject;
    private String grade;
    private String year;
    private String term;
    private String type;
    private String area;

    // 后台任务
    private Request request;

    private int loadState = STATE_NONE;

    private boolean isCateSearch = false;

    public interface PaperSearchCallback {
        User getCloudUser();

        String getUid();

        void setTotalCount(int count);
    }

    public static PaperSearchResultFragment newInstance() {
        PaperSearchResultFragment fragment = new PaperSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCateSearch", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With totalCount 25 and pageSize 10: pageIndex 1 gives 10 < 25 (true), 2 gives 20 < 25
     * (true), 3 gives 30 (false). A zero pageIndex or totalCount returns false, so no load-more
     * happens before the first successful response.
     */
    private boolean hasMore() {
        return pageIndex > 0 && totalCount > 0 && pageIndex * pageSize < totalCount;
    }

    private void showEmptyView() {
        contentView.showEmpty();
    }

    private void showErrorView() {
        contentView.showError();
    }

    /**
     * Routes by isCateSearch, so scrolling and error retries repeat whichever search last ran.
     */
    private void load(boolean isLoadMore) {
        if (isCateSearch) {
            searchByCate(isLoadMore);
        } else {
            requestPage(isLoadMore);
        }
    }

    // 加载数据
    private boolean requestPage(boolean isLoadMore) {
        // Returns false when no pages remain. It returns true without a new request when a
        // load-more is already in flight, which absorbs the repeated onScroll calls.
        if (isLoadMore && !hasMore()) {
            return false;
        }

        if (isLoadMore && loadState == STATE_LOAD_MORE && request != null) {
            return true;
        }

        // A refresh cancels the previous request and resets paging, so its response starts over at
        // page 0 and replaces the list.
        if (!isLoadMore) {
            if (null != request) {
                request.cancel();
            }
            pageIndex = 0;
            totalCount = 0;
            loadState = STATE_REFRESH;
        } else {
            loadState = STATE_LOAD_MORE;
        }

        request = ApiRequestFactory.getInstance().searchAsp(callback.getUid(), pageIndex, pageSize, this);
        ApiRequestFactory.add(request);

        // Only a refresh switches contentView to the loading state; a load-more keeps the current
        // list on screen.
        if (!isLoadMore) {
            hideLoading();
        }

        return true;
    }

    public void hideLoading() {
        contentView.showLoading();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PaperSearchCallback) {
            callback = (PaperSearchCallback) activity;
        } else {
            throw new IllegalArgumentException("Activity use " + TAG + " should implements PaperSearchResultCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_search_result, container, false);
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Going back to idle lets the next scroll or retry issue a request. The error view
        // replaces the list even when a load-more fails.
        loadState = STATE_NONE;
        showErrorView();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // Clearing request and going back to idle lets the next load start fresh instead of being
        // taken as a load-more already in flight.
        if (request != null) {
            request.cancel();
            request = null;
            loadState = STATE_NONE;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PaperDetailActivity.class);
        intent.putExtra("extra-args-user", callback.getCloudUser());
        // The adapter item is cast to Serializable for the intent extra, so it has to be one.
        intent.putExtra("args-paper-data", (Serializable) adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The +1 fires once the last or next-to-last row is visible: 10 rows with first 5 and 4
        // visible gives 5 + 4 + 1 = 10 >= 10.
        if ((firstVisibleItem + visibleItemCount + 1 >= totalItemCount) && hasMore()) {
            // 加载更多
            load(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findView(R.id.content_content);
        contentView = (ContentView) findView(R.id.content_container);

        // Requires arguments, which both newInstance methods set. The category fields are read
        // only for a category search; the first load then runs as a refresh.
        isCateSearch = getArguments().getBoolean("isCateSearch");
        if (isCateSearch) {
            subject = getArguments().getString("subject");
            grade = getArguments().getString("grade");
            term = getArguments().getString("term");
            year = getArguments().getString("year");
            area = getArguments().getString("area");
            type = getArguments().getString("type");
        }

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        contentView.setContentListener(new ContentView.ErrorClickListener() {
            @Override
            public void onErrorClick(View v) {
                load(false);
            }
        });

        load(false);
    }

    @Override
    public void onResponse(JSONObject data) {
        // A missing result array shows the error view, and a count of 0 or less shows the empty
        // view; both go back to idle without touching the list.
        JSONArray papers = data.optJSONArray("result");
        if (papers == null) {
            showErrorView();
            loadState = STATE_NONE;
            return;
        }

        // 总条数
        int count = data.optInt("count");
        if (count <= 0) {
            showEmptyView();
            loadState = STATE_NONE;
            return;
        } else {
            // The count from each page replaces the stored total, so hasMore follows the latest
            // server figure.
            totalCount = count;
            pageIndex++;
            callback.setTotalCount(totalCount);
        }

        List<Paper> paperList = ListUtils.newList();
        // A malformed entry stops parsing; the papers read before it are still shown.
        for (int i = 0, size = papers.length(); i < size; i++) {
            try {
                JSONObject paper = papers.getJSONObject(i);
                paperList.add(new Paper(paper));
            } catch (JSONException e) {
                break;
            }
        }

        // loadState still holds the kind of request that produced this response, which decides
        // whether to append or replace.
        showPapers(paperList, loadState != STATE_REFRESH);
        loadState = STATE_NONE;
    }

    private void showPapers(List<Paper> papers, boolean append) {
        // The adapter is created and attached on the first page that arrives.
        if (adapter == null) {
            adapter = new PaperListAdapter();
            listView.setAdapter(adapter);
        }

        adapter.updatePapers(papers, append);
        contentView.showContent();
    }

    /**
     * Only stores the criteria; they take effect on the next searchByCate call.
     */
    public void setSearchArgs(String subject, String grade, String year, String term, String type, String area) {
        this.subject = subject;
        this.grade = grade;
        this.year = year;
        this.term = term;
        this.type = type;
        this.area = area;
    }

    /**
     * Setting isCateSearch makes every later load go through this search. Paging, deduplication
     * and refresh rules match requestPage.
     */
    public boolean searchByCate(boolean isLoadMore) {
        isCateSearch = true;

        if (isLoadMore && !hasMore()) {
            return false;
        }

        if (isLoadMore && loadState == STATE_LOAD_MORE && request != null) {
            return true;
        }

        if (!isLoadMore) {
            if (null != request) {
                request.cancel();
            }
            pageIndex = 0;
            totalCount = 0;
            loadState = STATE_REFRESH;
        } else {
            loadState = STATE_LOAD_MORE;
        }

        String typeCode = buildTypeCode(grade, subject);
        request = ApiRequestFactory.getInstance().searchTk(typeCode, grade, year, term, type, area, pageIndex, pageSize, this);

        ApiRequestFactory.add(request);

        if (!isLoadMore) {
            hideLoading();
        }

        return true;
    }

    public static PaperSearchResultFragment newInstance(boolean isCateSearch, String subject, String grade, String term, String year, String area, String type) {
        PaperSearchResultFragment fragment = new PaperSearchResultFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isCateSearch", isCateSearch);
        arguments.putString("subject", subject);
        arguments.putString("grade", grade);
        arguments.putString("term", term);
        arguments.putString("year", year);
        arguments.putString("area", area);
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * The first digit comes from the grade band: 0 or less gives 0, 1 to 6 gives 1, 7 to 9 gives
     * 2, and 10 or more gives 3. The second is the subject's last digit, so grade "8" with subject
     * "13" gives "23". A null or non-numeric input makes Integer.valueOf throw, and the subject is
     * returned as given.
     */
    private String buildTypeCode(String grade, String subject) {
        String code = subject;
        try {
            int gradeCode = Integer.valueOf(grade);
            int subjectCode = Integer.valueOf(subject);

            int root;

            if (gradeCode <= 0) {
                root = 0;
            } else if (gradeCode >= 1 && gradeCode < 7) {
                root = 1;
            } else if (gradeCode >= 7 && gradeCode < 10) {
                root = 2;
            } else {
                root = 3;
            }
            code = String.valueOf(root) + String.valueOf(subjectCode % 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
