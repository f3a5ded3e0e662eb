/*
 * Shows the logged-in user's evaluation reports as a paged list with pull-to-refresh and
 * load-more. Every resume runs a refresh; a refresh reloads from the first page, as many full
 * pages of 10 as the list already holds, and load-more asks for the next page of 10. Both paths go
 * through loadEvaluations, whose mode decides whether results replace or extend the evaluations
 * list that the adapter displays. The parent fragment must implement EvaluationActionListener,
 * which supplies the user id and is passed on to the adapter.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.EvaluationReportEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.EvaluationListAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 测试报告列表，支持下拉刷新与加载更多
 */
public class EvaluationReportFragment extends CloudFragment implements
        View.OnClickListener,
        HeadView.LeftViewClickListener,
        ContentView.ErrorClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    public static final String TAG = "EvaluationReportFragment";

    private ContentView contentView;
    private SwipeRefreshLayout refreshLayout;

    private Request request;

    private ListView listView;
    private EvaluationListAdapter adapter;

    private EvaluationActionListener callback;

    /**
     * The mode given to loadEvaluations decides whether a non-empty response replaces or extends
     * the list, and what an empty response shows.
     */
    private final int refreshMode = 0x01;
    private final int loadMoreMode = 0x02;

    /**
     * offset is a page index counted in pages of 10, and pageSize is the number of rows requested;
     * both are sent with each request.
     */
    private long offset=0;//开始编号
    private long pageSize = 10;//PageSize

    /**
     * The same list instance is handed to the adapter in onViewCreated and is only changed in
     * place, so notifyDataSetChanged shows what it holds.
     */
    private List<EvaluationEntity> evaluations=ListUtils.newArrayList();

    public static EvaluationReportFragment newInstance() {
        return new EvaluationReportFragment();
    }

    public EvaluationReportFragment() {
    }

    @Override
    public void loadMore() {
        // offset counts pages of 10 rows; after a refresh that reloaded several pages at once
        // (pageSize a multiple of 10) it moves past all of them, with pageSize reset to 10.
        offset=(offset+1)*pageSize/10;
        pageSize = 10;
       	loadEvaluations(loadMoreMode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken from the parent fragment, not the activity; any other parent fails
        // at attach time.
        if (!(getParentFragment() instanceof EvaluationActionListener)) {
            throw new IllegalArgumentException("The container activity should " +
                    "implement the EvaluationReportFragment#Callback.");
        }
        callback = (EvaluationActionListener) getParentFragment();
    }

    @Override
    public void onClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluation_report, container, false);
    }

    @Override
    public void onErrorClick(View errorView) {
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Every resume shows the loading state and reloads the list from the first page.
        contentView.showLoading();
        onRefresh();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
    }

    @Override
    public void onRefresh() {
        //当前已有超过一页的数据时，按已有数量（补足整页）重新加载
        if (evaluations != null && evaluations.size() > 10) {
            // Rounds up to whole pages: 25 rows give (25+9)/10*10 = 30, and 11 rows give 20. A
            // list of 10 or fewer rows reloads a single page of 10.
            pageSize = (evaluations.size() + 9) / 10 * 10;
        } else {
            pageSize = 10;
        }

        offset=0;
        loadEvaluations(refreshMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);

        listView = (ListView) findView(R.id.eva_report_listview);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

       	// The adapter also gets the parent's listener, so row actions reach the parent fragment.
       	adapter = new EvaluationListAdapter(getActivityContext(), evaluations, callback);
       	listView.setAdapter(adapter);
    }

    /***
     * 加载测试结果数据
     *
     */
    private void loadEvaluations(final int loadMode) {
        if (request != null) {
            request.cancel();
        }
        
        request = ApiRequestFactory.getInstance().getEvaluations(
                callback.getCloudUserId(),
                offset,
                pageSize,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final int code = response.optInt("code");
                        //1、2 均视为成功，2 时附带提示信息
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            EvaluationReportEntity reports =
                                    CloudUtils.fromJson(response.toString(), EvaluationReportEntity.class);
                            // Any non-empty page counts as data; only an empty or unparsed
                            // response takes the else branch.
                            if (reports != null && reports.evaluations.size() > 0) {
                                if (loadMode == refreshMode) {
                                	// On a refresh, the old rows are cleared only once new rows
                                	// have arrived, so they stay visible while the request is
                                	// pending.
                                	evaluations.clear();
                                }

                                for (EvaluationEntity ee : reports.evaluations) {
                                	evaluations.add(ee);
                                }
                                adapter.notifyDataSetChanged();
                               
                                contentView.showContent();
                                refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                            } else {
                                // An empty refresh shows the empty tips on the error view; an
                                // empty load-more keeps the list and sets the footer to
                                // no-more-data.
                                if (loadMode == refreshMode) {
                                    evaluations.clear();
                                    contentView.showError();
                                    contentView.setErrorViewTips(getString(R.string.empty_tips));
                                } else {
                                    refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                                    adapter.notifyDataSetChanged();
                                    contentView.showContent();
                                }
                            }
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }

                        // Both indicators are stopped after the success branch and after a
                        // server-side failure code.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A retry from the error view reloads in the failed request's mode, with
                        // the current offset and pageSize.
                        request.cancel();

                        contentView.showError();
                        contentView.setContentListener(new ContentView.ErrorClickListener() {
                            @Override
                            public void onErrorClick(View errorView) {
                                // A retry reloads in the mode of the failed request using the current
                                // offset and pageSize.
                                loadEvaluations(loadMode);
                            }
                        });
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(request);
    }

    /**
     * 测试报告列表回调
     */
    public interface EvaluationActionListener {
    	/**
    	 * Only getCloudUserId is called in this fragment; the adapter receives the listener
    	 * itself.
    	 */
    	User getCloudUser();
        String getCloudUserId();

        void onReportUpdated();

      void onEvaluationSelected(EvaluationEntity evaluation);
    }
}
