/*
 * Shows a paged, filterable list of compositions and opens a detail screen for a tapped item.
 * onViewCreated wires the views and starts the first load; loadData goes through requestData,
 * which queues a search request whose JSON reply comes back to onResponse and is rendered by
 * showList. Scrolling near the end of the list requests the next page, and choosing a subject or
 * word-count filter from the popup starts over from the first page. The fields pageIndex,
 * totalCount, loadState and request carry the paging state between these callbacks. The host
 * activity must implement CompositionCallback, because every request is keyed by its cloud user
 * id.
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
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Composition;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.BaseFragment;
import com.zendeza.cloud.ui.activity.CompositionDetailActivity;
import com.zendeza.cloud.ui.adapters.CompositionListAdapter;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.widgets.FilterPopupWindow;
import com.zendeza.common.util.ListUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositionFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Response.ResponseListener<JSONObject>, View.OnClickListener {

    /**
     * Filter kinds passed to FilterPopupWindow and received back in onFilterSelected; only the
     * subject and words kinds change anything there.
     */
    private static final int SUBJECT_FILTER = 0;
    private static final int WORDS_FILTER = 1;
    private static final int GRADE_FILTER = 2;

	private static final int LOAD_TIMEOUT = 240;
    private static final int DEFAULT_PAGE_SIZE = 10;
    public static final String TAG = CompositionFragment.class.getSimpleName();

    public ViewGroup anchorLayout;
    public TextView subjectView;
    public TextView wordsView;
    public ContentView contentView;
    public ListView listView;

    private CompositionCallback callback;

	private Request request;
	/**
	 * Counts pages already loaded. A fresh load resets it to 0 before the first request, so pages
	 * are requested as 0, 1, 2 and the value is one more after each successful reply.
	 */
	private int pageIndex = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Total item count reported by the server in the last successful reply; 0 until one arrives.
     */
    private int totalCount;
	private CompositionListAdapter adapter;
    // 0: idle, 1: initial load, 2: loading more
    private int loadState = 0;
    private String subjectId;
    private String wordsId;

    private View subjectLayout;
    private View wordsLayout;

    private int filterType = -1;
    private FilterPopupWindow filterPopup;

    public static CompositionFragment newInstance() {
        CompositionFragment fragment = new CompositionFragment();
        return fragment;
    }

    /**
     * Reports whether pages remain beyond those already loaded. For example, with a total of 25
     * and a page size of 10, it is true after one or two pages (10 < 25, 20 < 25) and false after
     * three (30 >= 25). It is also false before any successful reply, because totalCount is still
     * 0.
     */
    private boolean hasMore() {
        if (pageIndex > 0 && totalCount > 0 && pageIndex * pageSize < totalCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears both filter ids and puts the default labels and colours back. It does not reload the
     * list.
     */
    public void resetFilters() {
        subjectId = "";
        wordsId = "";
        subjectView.setText(R.string.subject);
        wordsView.setText(R.string.words);

        subjectView.setTextColor(getResources().getColor(R.color.text));
        wordsView.setTextColor(getResources().getColor(R.color.text));
    }
    
    public void showLoading() {
        contentView.showLoading();
    }

    private void showEmpty() {
        contentView.showEmpty();
    }

    private void showError() {
        contentView.showError();
    }

    /**
     * The second argument carries the id of the chosen option and the third its display label. The
     * popup is closed, the label and id are stored for the matching filter, and the list is
     * reloaded from the first page with the new filters.
     */
    private com.zendeza.cloud.widgets.FilterPopupWindow.FilterSelectListener filterListener = new FilterPopupWindow.FilterSelectListener() {
        @Override
        public void onFilterSelected(int filterType, String count, String selectName) {
            if(null != filterPopup) {
                filterPopup.close();
            }
            switch (filterType) {
                case SUBJECT_FILTER:
                    subjectView.setText(selectName);
                    subjectId = count;
                    break;
                case WORDS_FILTER:
                    wordsView.setText(selectName);
                    wordsId = count;
                    break;
                default:
                    break;
            }
            loadData(false);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Highlights the subject label, dims the words label, and opens a new popup below the anchor.
     * The popup replaces the reference kept in filterPopup, which the listener closes when a
     * choice is made.
     */
    public void showSubjectFilter() {
        subjectView.setTextColor(getResources().getColor(R.color.text_base));
        wordsView.setTextColor(getResources().getColor(R.color.text));

        filterType = SUBJECT_FILTER;
        filterPopup = new FilterPopupWindow(getActivity(), filterType, filterListener);
        filterPopup.showAsDropDown(anchorLayout);
    }

    public void showWordsFilter() {
        subjectView.setTextColor(getResources().getColor(R.color.text));
        wordsView.setTextColor(getResources().getColor(R.color.text_base));

        filterType = WORDS_FILTER;
        filterPopup = new FilterPopupWindow(getActivity(), filterType, filterListener);
        filterPopup.showAsDropDown(anchorLayout);
    }

    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach so that later calls to callback.getCloudUserId() never hit a host that
        // lacks it.
        if (!(activity instanceof CompositionCallback)) {
            throw new IllegalArgumentException("Activity use " + TAG + " should implements CompositionCallback");
        }
        callback = (CompositionCallback) activity;
    }

	@Override
	public void onClick(View v) {
        if (v == subjectLayout) {
            showSubjectFilter();
        } else if (v == wordsLayout) {
            showWordsFilter();
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composition, container, false);
    }

    @Override
    public void onDestroy() {
        // Drops any request that is still pending so that its reply cannot reach this fragment
        // after it is destroyed.
        if (null != request) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        // Returns to idle so that a retry through the error view, or a later scroll, can start a
        // new request.
        loadState = 0;
        showError();
    }

    @Override
    public boolean onFragmentBackPressed() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The request is cancelled and dropped, and the state returns to idle, so the loading-more
        // guard in requestData lets a later scroll fetch the page again.
        if (null != request) {
            request.cancel();
            request = null;
            loadState = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
        	openDetail(listView, view, position, id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleIndex, int lastVisibleIndex, int totalItemCount) {
        // The platform passes the visible item count as the second argument. The next page is
        // requested once the view is within one item of the end; for example, with the first
        // visible item at 5, 4 visible and 10 in total, 5 + 4 + 1 >= 10 triggers a load.
        if (firstVisibleIndex + lastVisibleIndex + 1 >= totalItemCount) {
            if(hasMore()) {
                loadData(true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) { }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
	   	super.onViewCreated(root, savedInstanceState);
        anchorLayout = (ViewGroup) findView(R.id.layAnchor);
        subjectView = (TextView) findView(R.id.tvSubject);
        wordsView = (TextView) findView(R.id.tvWords);

        contentView = (ContentView) findView(R.id.content);
        listView = (ListView) findView(R.id.content_content);
        subjectLayout = findView(R.id.laySubject);
        wordsLayout = findView(R.id.layWords);

        subjectLayout.setOnClickListener(this);
        wordsLayout.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Tapping the error view retries from the first page.
        contentView.setContentListener(new ContentView.ErrorClickListener() {
            @Override
            public void onErrorClick(View v) {
                loadData(false);
            }
        });
        loadData(false);
    }

    /**
     * Returns without doing anything when the fragment has no activity context. The composition at
     * the tapped position is passed to the detail activity as a Serializable extra, so Composition
     * must be serializable for the cast to succeed.
     */
    private void openDetail(ListView parent, View view, int position, long id) {
        if (getActivityContext() == null) {
            return;
        }
        Intent intent = new Intent(getActivityContext(), CompositionDetailActivity.class);
        Composition item = (Composition) adapter.getItem(position);
        intent.putExtra("args-compo-data", (Serializable) item);
        startActivity(intent);
    }

    /**
     * The grade level is always sent as null, and the subject and words ids are null until a
     * filter is chosen or resetFilters runs.
     */
    public void loadData(boolean more) {
        String level = null;
        requestData(level, subjectId, wordsId, more);
    }

	private boolean requestData(String level, String subject, String words, boolean more) {
        final String params = "grade= " + level + " subject= " + subject + " words=" + words + " more" + more;

        // A load-more request is refused when every page is already loaded, and the method returns
        // false.
        if (more && !hasMore()) {
            return false;
        }

        // A load-more request that is already in flight is not duplicated; the caller is told the
        // load is under way.
        if (more && loadState == 2 && request != null) {
            return true;
        }

        // A fresh load cancels any pending request and resets the paging counters, so the reply it
        // gets starts the list over. A load-more request only marks itself in progress and keeps
        // the current page index.
        if (!more) {
            if (null != request) {
                request.cancel();
            }
            pageIndex = 0;
            totalCount = 0;
            loadState = 1;
        } else {
            loadState = 2;
        }
        
        request = ApiRequestFactory.getInstance().searchAll(callback.getCloudUserId(), level, subject, words, pageIndex, pageSize, this);
        ApiRequestFactory.add(request);

        // The full-screen loading view is shown only for a fresh load, so the list stays visible
        // while more pages load.
        if (!more) {
            showLoading();
        }
        return true;
	}

    /**
     * Creates the adapter on first use and attaches it to the list. The third argument passed to
     * refresh is true when the page came from a loading-more request.
     */
    private void showList(List<Composition> list, boolean reset) {
        if (adapter == null) {
            adapter = new CompositionListAdapter();
            listView.setAdapter(adapter);
        }
        adapter.refresh(list, callback.getCloudUserId(), !reset);
        contentView.showContent();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply counts as successful only when it has an "Error" object whose msg is 0; a
        // missing object or a non-zero msg shows the error view.
        JSONObject error = response.optJSONObject("Error");
        boolean errorFlag = error == null;
        if (error != null) {
            int msg = error.optInt("msg");
            if (msg != 0) {
                errorFlag = true;
            }
        }

        if (errorFlag) {
            showError();
            loadState = 0;
            return;
        }
        
        int count = response.optInt("Count");
        // A count of zero or less shows the empty view and leaves the paging counters as they
        // were.
        if (count <= 0) {
            showEmpty();
            loadState = 0;
            return;
        }
        totalCount = count;
		pageIndex += 1;
        List<Composition> dataList = ListUtils.newList();
        JSONArray array = response.optJSONArray("Data");
        int len = array.length();
        // Parsing stops at the first element that is not a JSON object, and the items read before
        // it are still shown.
        for (int i=0; i<len; i++) {
            try {
				dataList.add(new Composition(array.getJSONObject(i)));
			} catch (JSONException e) {
				break;
			}
        }
		// Whether the list is replaced or appended to depends on the load state set in
		// requestData: state 1 is a fresh load and anything else is a page added to the end.
		boolean reset = loadState == 1 ? true : false;
		showList(dataList, reset);
		loadState = 0;

    }

    public interface CompositionCallback {
        String getCloudUserId();
    }
}
