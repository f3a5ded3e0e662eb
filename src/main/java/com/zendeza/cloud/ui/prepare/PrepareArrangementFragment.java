/*
 * Shows a grid of numbered question cells for one prepared test, described by the filter that the
 * host activity supplies, and reports which cell was tapped back to that activity. The host must
 * implement Callback, which onAttach checks. onViewCreated binds the views and sets the home name.
 * Each resume then rebuilds the creation-time header and the grid from callback.getFilter(). A
 * grid tap passes the 1-based cell number, the track id and the source "teacher_preparelist" to
 * onItemSelected. The report request built in initData is cancelled on pause, and its failures
 * show an error page whose retry issues it again.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.prepare.model.PrepareFilter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import org.json.JSONObject;

public class PrepareArrangementFragment extends CloudFragment implements View.OnClickListener , HeadView.LeftViewClickListener {

    public static final String TAG = "PrepareArrangementFragment";

    private GridView gridView;
    private TextView createTimeView;
    private ContentView contentView;

    private long createTime;
    /**
     * Filled from the host on every refreshViews call. Its createTime and quesCount fields are
     * strings that get parsed as numbers there.
     */
    private PrepareFilter.PrepareFilter_ filter;
    private PrepareArrangementFragment.Callback callback;
    /**
     * Kept so that a pending report request can be cancelled before a new one is sent and when the
     * fragment pauses.
     */
    private Request request;
    public static PrepareArrangementFragment newInstance() {
        return new PrepareArrangementFragment();
    }
    /**
     * Parses createTime with Long.parseLong and quesCount with Integer.parseInt, so a null or
     * non-numeric string throws NumberFormatException. A quesCount of "5" gives five cells
     * labelled 1 to 5. A new adapter and a new click listener are set on every call. The last step
     * replaces any loading or error state with the content.
     */
    private void refreshViews() {
        filter = callback.getFilter();
        createTime = Long.parseLong(filter.createTime);
        createTimeView.setText("创建时间："
                + DateUtil.formatTime(createTime, DateUtil.DATE_PATTERN));
        int quesCount = Integer.parseInt(filter.quesCount);
        GridAdapter gridAdapter = new GridAdapter(quesCount);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        contentView.showContent();
    }
    /**
     * Cancels any earlier request so only one report request is in flight. The content view stays
     * in its loading state until the error path replaces it.
     */
    private void initData() {
        contentView.showLoading();
        if (request != null) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance().reportWrongNote(
                callback.getCloudUserId(), callback.getTrackId(), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        PrepareReport entity = CloudUtils.fromJson(jsonObject.toString(), PrepareReport.class);
                        int code = entity.code;
                        // Codes 1 and 2 both count as success here. Only code 2 also shows the
                        // server's msg, as a 2000 ms toast. Neither code changes the views.
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                        } else {
                            // 其他错误，提示后显示错误页
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Routes other codes through the same error page and retry as a
                            // network failure. The VolleyError passed on is null in this case.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        contentView.showError();
                        contentView.setContentListener(new ContentView.ErrorClickListener() {
                            @Override
                            public void onErrorClick(View v) {
                                // The retry issues the same report request again, with the current
                                // user and track ids from the host.
                                initData();
                            }
                        });
                        handleAuthError(volleyError, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host activity does not implement Callback, because every
        // later step depends on it.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should "
                    + "implement the PrepareArrangementFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_arrangement_report, container, false);
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public boolean onFragmentBackPressed() {
        // Hands the back press to the activity and returns true, so the press counts as handled by
        // this fragment.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Stops an in-flight report request so its callbacks do not touch views after the fragment
        // has left the screen.
        if (request != null) {
            request.cancel();
        }
    }
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refreshViews();
    }
    @Override
    public void onLeftViewClick(TextView leftView) {
        // The header's back button takes the same path as the device back key.
        onFragmentBackPressed();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HeadView)findView(R.id.head_view)).setLeftClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        TextView mNameView = (TextView) findView(R.id.tv_general_report_homename);
        createTimeView = (TextView) findView(R.id.tv_prepare_reoprt_duetime);
        // The home name is set once, when the view is created. The time header and the grid are
        // set on each resume.
        mNameView.setText(callback.getHomeName());
        gridView = (GridView) findView(R.id.teacherreport_analysislist);
    }

    /**
     * Only the cell count is held. Cells carry no data, so getItem returns null and the item id
     * equals the position.
     */
    private class GridAdapter extends BaseAdapter {
        int count;

        public GridAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Context context = parent.getContext();
            // Inflates a cell and caches its number view in a ViewHolder tag only when no recycled
            // view is offered. A recycled view reuses the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_grid_item_prepare_arrange, parent, false);
                holder.numberView = (TextView) convertView.findViewById(R.id.item_tv_general_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Labels are 1-based, so position 0 shows "1".
            holder.numberView.setText(String.valueOf(position + 1));
            return convertView;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the same 1-based number that the cell shows, as a string. Position 2, for
            // example, sends "3".
            callback.onItemSelected(PrepareArrangementFragment.this, String.valueOf(position + 1), callback.getTrackId(), "teacher_preparelist");
        }
    }

    /**
     * Contract the host activity must fulfil. This fragment calls getFilter, getTrackId,
     * getCloudUserId, onItemSelected and getHomeName.
     */
    public interface Callback {
        public void onQuestionSelected(PrepareReport.Questions question);

        PrepareFilter.PrepareFilter_ getFilter();

        /**
         * trackId
         */
        String getTrackId();

        String getCloudUserId();
        void onItemSelected(PrepareArrangementFragment fragment, String questionNumber, String trackId, String source);
        void setSubjectName(String title);
        void setFinishTime(long teacherId);
        void setStartTime(long courseId);
        String getReportTitle();
        SpannableString getHeaderText();
        String getHomeName();

        /**
         *
         * @return 获取科目Id
         */
        long getFinishTime();
        /**
         *
         * @return 获取老师Id
         */
        long getStartTime();
        String getSubtitle();
    }

    static class ViewHolder {
        TextView numberView;
    }
}
