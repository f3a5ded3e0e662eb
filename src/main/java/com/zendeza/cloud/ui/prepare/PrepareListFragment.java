/*
 * Lists the user's prepared tests in an expandable list grouped by creation day, with
 * pull-to-refresh and load-more paging, and opens a report activity for a tapped test. Each resume
 * reads the user from the host Callback and builds a fresh adapter over the shared groups list. It
 * then shows an intro web page if the user has no keypad id, or refreshes the list otherwise.
 * onRefresh and onLoad set pageNum and pageSize, and reload shows the list area. loadData then
 * fetches the page, appends it to filters, regroups all of filters into groups and expands every
 * group. Grouping and opening happen only for role 3; for other roles a response only ends the
 * refresh indicators.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.prepare.model.PrepareFilter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrepareListFragment extends CloudFragment implements HeadView.LeftViewClickListener,
        HeadView.RightViewClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener,  CloudWebView.WebViewCallback {

    public static final String TAG = "PrepareListFragment";
    private ContentView contentView;
    private View emptyView;

    private PrepareListAdapter adapter;
    /**
     * Flat list of every test loaded so far, across pages. groups holds the same items bucketed by
     * day, and the adapter reads groups.
     */
    private List<PrepareFilter.PrepareFilter_> filters = new ArrayList<>();
    private List<List<PrepareFilter.PrepareFilter_>> groups = ListUtils.newArrayList();
    private final int REFRESH_TYPE = 1;
    private final int LOAD_MORE_TYPE = 2;
    /**
     * Page index and size sent to filterTests. onRefresh resets pageNum to 0, and onLoad advances
     * it.
     */
    private long pageNum = 1;
    private long pageSize = 10;
    private User user;
    private PrepareFilter filter;
    /**
     * Overwritten from user.mRole on each resume. Role 3 enables grouping, the expand and collapse
     * flags, and child clicks.
     */
    private int role = 3;
    private PrepareListFragment.Callback callback;
    private Request request;
    private HeadView headView;
    private ExpandableListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View contentLayout;
    private ImageView logoView;
    private CloudWebView webView;

    /**
     * Set by a child click and applied once after the next successful load, then set back to -1.
     */
    private int scrollPosition = -1;

    public static PrepareListFragment newInstance() {
        return new PrepareListFragment();
    }

    /**
     * Hides the list area and shows the empty layout with the home logo.
     */
    private void showEmptyState() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        logoView.setImageResource(R.drawable.ic_home_logo);
    }

    @Override
    public void onLoad() {
        // Converts the current request into a 10-item page index. After a refresh with pageSize 30
        // and pageNum 0, this gives (0+1)*30/10 = 3, so the next page starts after the 30 items
        // already loaded. With pageSize 10 it simply adds one.
        pageNum = (pageNum + 1) * pageSize / 10;
        pageSize = 10;
        reload(LOAD_MORE_TYPE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should "
                    + "implement the PrepareListFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loaded when the user has no keypad id. The web view callbacks also load it again after an
     * error or a timeout.
     */
    private String introUrl = "https://www.app-host.example/test/introduce";
    @Override
    public void onError(CloudWebView webView) {
        webView.loadUrl(introUrl);
    }
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        user = callback.getCloudUser();
        role = user.mRole;
        adapter = new PrepareListAdapter(getActivityContext(), groups, role);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ChildClickListener());
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // For role 3, expanding a group clears isChecked on its first child and collapsing
                // sets it. notifyDataSetChanged then makes the adapter redraw with the new flag.
                if (role == 3) {
                    PrepareFilter.PrepareFilter_ item = (PrepareFilter.PrepareFilter_) adapter.getChild(groupPosition, 0);
                    if (item != null) {
                        item.isChecked = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (role == 3) {
                    PrepareFilter.PrepareFilter_ item = (PrepareFilter.PrepareFilter_) adapter.getChild(groupPosition, 0);
                    if (item != null) {
                        item.isChecked = true;
                    }
                    adapter.notifyDataSetChanged();

                }
            }
        });

        String keypadId = user.mKeypadId;
        // A null or empty keypad id shows the intro page and sends no list request at all.
        if (keypadId == null || "".equals(keypadId)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(introUrl);
        } else {
            webView.setVisibility(View.GONE);
            onRefresh();
        }

    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // Checks user.mRole directly rather than the cached role field. The two hold the same
        // value after a resume.
        if (user.mRole == 3) {
            // For role 3, refresh asks for at least as many items as are already loaded, so one
            // request can replace all loaded pages. For example, 23 loaded items means pageSize
            // 30. pageNum restarts at 0.
            if (filters != null && filters.size() > 10) {
                pageSize = (filters.size() + 9) / 10 * 10;
            } else {
                pageSize = 10;
            }
        }
        pageNum = 0;
        reload(REFRESH_TYPE);
    }

    @Override
    public void onRightViewClick(TextView rightView) {
        // The null check means the header's right button does nothing if no host callback has been
        // attached.
        if (callback != null) {
            callback.onReportRequested(this);
        }
    }

    @Override
    public void onTimeout(CloudWebView webView) {
        webView.loadUrl(introUrl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftClickListener(this);
        headView.setLeftText(R.string.back_to_he_edu);
        headView.setRightText(R.string.add_prepare);
        headView.setRightClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        emptyView = findView(R.id.fragment_home_nonelayout);
        contentLayout = findView(R.id.fragment_home_displaylayout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        listView = (ExpandableListView) findView(R.id.home_listview);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        logoView = (ImageView) findView(R.id.logo);

        webView = (CloudWebView) findView(R.id.content_webview);
        // JavaScript is on, text is decoded as UTF-8, zoom is off, and this fragment receives the
        // error and timeout callbacks.
        webView.setJavaScriptEnabled(true).setTextEncoding("UTF-8").setWebViewCallback(this).setSupportZoom(false);
        // for android version > kitkat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void loadData(final int reqType) {
        if (request != null) {
            request.cancel();
        }
        // Period and subject are sent as -1, and the second argument as null, on every request.
        long period = -1;
        long subjectId = -1;
        request = ApiRequestFactory.getInstance().filterTests(user.mId, null, pageNum, pageSize, period, subjectId, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                contentView.showContent();
                int code = jsonObject.optInt("code");
                // Success here is code 2 or 200, while the other prepare screens accept code 1.
                // Code 2 also shows msg for 2000 ms.
                if (code == 2 || code == 200) {
                    if (code == 2) {
                        String msg = jsonObject.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                    if (role == 3) {
                        filter = CloudUtils.fromJson(jsonObject.toString(), PrepareFilter.class);
                        if (filter != null && filter.tests.size() > 0) {
                            // A refresh empties both lists first, so its page replaces everything
                            // that was loaded. A load-more appends instead.
                            if (reqType == REFRESH_TYPE) {
                                filters.clear();
                                groups.clear();
                            }
                            // Emptying groups here means the whole of filters is regrouped below,
                            // not just the new page.
                            for (PrepareFilter.PrepareFilter_ item : filter.tests) {
                                filters.add(item);
                                groups.clear();
                            }


                            // Each item joins the first group whose first item was created on the
                            // same day, as judged by DateUtil.isSameDay; otherwise it starts a new
                            // group. Items on days A, B, A give groups [A, A] and [B], and groups
                            // keep the order in which their days first appear.
                            for (PrepareFilter.PrepareFilter_ item : filters) {
                                boolean isAdd = true;
                                List<PrepareFilter.PrepareFilter_> groupItem = ListUtils.newArrayList();
                                if (groups != null && groups.size() == 0) {
                                    groupItem.add(item);
                                    groups.add(groupItem);
                                } else {
                                    for (int i = 0; i < groups.size(); i++) {
                                        PrepareFilter.PrepareFilter_ itemPre = groups.get(i).get(0);
                                        if (itemPre != null) {
                                            String createTime = itemPre.createTime;
                                            if (createTime != null) {
                                                if (DateUtil.isSameDay(createTime, item.createTime)) {
                                                    isAdd = false;
                                                    groups.get(i).add(item);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isAdd) {
                                        groupItem.add(item);
                                        groups.add(groupItem);
                                    }
                                }


                            }
                            adapter.notifyDataSetChanged();
                            // Expands every group after the data changes, so all children are
                            // visible.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                listView.expandGroup(i);
                            }
                            // After a non-empty page, the footer shows the "loading" text again,
                            // since more pages may follow.
                            refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                        } else if (reqType == REFRESH_TYPE) {
                            // 列表为空
                            groups.clear();
                            filters.clear();
                            showEmptyState();
                        } else {
                            // 加载更过没有数据
                            refreshLayout.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                        }
                    }
                    try {
                        // Restores the row recorded by the last child click. Any exception from
                        // setSelection is swallowed.
                        if (scrollPosition > -1) {
                            listView.setSelection(scrollPosition);
                            scrollPosition = -1;
                        }
                    }catch (Exception e) {
                    }
                    contentView.showContent();
                    // Stops both the refresh and the load indicators, whichever type of request
                    // ran.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                } else {
                    // 其他错误，提示后显示错误页
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // Other codes show msg when it is present, then run the failure path with a
                    // null error.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                contentView.showError();
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View v) {
                        // The retry re-runs loadData with the same request type and the current
                        // pageNum and pageSize.
                        contentView.showLoading();
                        loadData(reqType);
                    }
                });
                handleAuthError(e, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(request);
    }

    /**
     * Shows the list area and hides the empty layout before loading, so an earlier empty state
     * does not hide new results.
     */
    private void reload(int reqType) {
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadData(reqType);
    }

    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            scrollPosition = childPosition;
            Intent intent = new Intent();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE);
            // Writes 0 under "extra-args-swap-position" in the app's private preferences before
            // each tap opens anything.
            sharedPreferences.edit().putInt("extra-args-swap-position", 0).apply();
            if (role == 3) {
                // Looks up the test by group and child index in groups, which uses the same
                // indexes as the adapter.
                PrepareFilter.PrepareFilter_ item = groups.get(groupPosition).get(childPosition);
                intent.setClass(getActivityContext(), PrepareReportActivity.class);
                intent.putExtra("teacher_parpare_track", item);
                intent.putExtra("extra-args-user", user);
                // Sets the extras class loader to the one that loaded User, for reading the
                // parcelled user extra.
                intent.setExtrasClassLoader(user.getClass().getClassLoader());
                intent.putExtra("exerciseID", item.id);
                intent.putExtra("isInHomeFragment", false);
                startActivity(intent);

            }
            // Returns false so the click is not marked as consumed.
            return false;
        }
    }

    /**
     * Host contract. getCloudUser must return a user before the fragment resumes, because resume
     * reads its role and keypad id.
     */
    public interface Callback {

        /**
         * 得到当前用户信息
         */
        User getCloudUser();

        void onReportRequested(PrepareListFragment fragment);

    }

}
