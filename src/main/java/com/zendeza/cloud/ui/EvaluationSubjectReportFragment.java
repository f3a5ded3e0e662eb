/*
 * Loads the detail report of the evaluation supplied by the host activity and shows it as one page
 * per main subject, with a gallery of subject titles above a view pager. Both adapters read the
 * same subjectReports list, which loadReport clears and refills in place, one entry per main
 * subject name in order, so the list handed to the adapters in onViewCreated stays current.
 * loadReport uses the views and adapters set up in onViewCreated; each resume starts a load and a
 * pause cancels the request in flight. The position field is shared by the gallery and pager
 * listeners, which keep each other's selection in step.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationDetailReportEntity;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.SectionEntity;
import com.zendeza.cloud.model.SubjectReportEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.SubjectReportAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * Fragment for user to subject report
 */
public class EvaluationSubjectReportFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = "EvaluationSubjectReportFragment";

    /**
     * Host activity, set in onAttach; it supplies the evaluation whose report is loaded and is
     * handed on to the page adapter.
     */
    private ReportCallback callback;

    private HeadView headView;

    private ContentView contentView;

    private Gallery gallery;

    private ViewPager viewPager;

    private SubjectReportAdapter adapter;

    private SubjectTitleAdapter galleryAdapter;

    /**
     * One entry per main subject, shared by reference with both adapters, so it is cleared and
     * refilled rather than replaced.
     */
    private List<SubjectReportEntity> subjectReports = ListUtils.newList();

    /**
     * The report request in flight, kept so that a reload, a pause or an error can cancel it.
     */
    private Request request;

    /**
     * Index of the subject page shown; set by a load and by either selection listener.
     */
    private int position = 1;

    /**
     * Fetches the report and rebuilds the pages; a pending request is cancelled first so that only
     * the newest response updates the views.
     */
    private void loadReport() {
        if (null != this.request) {
            this.request.cancel();
        }

        this.request = ApiRequestFactory.getInstance().getEvaluationDetail(callback.getEvaluationEntity().id, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");

                // Code 1 builds the pages. Code 2 toasts the server message and then falls through
                // into the same handling. Any other code shows its message, if there is one, and
                // takes the error path.
                switch (code) {
                    case 2:
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    case 1:
                        EvaluationDetailReportEntity evaluationReport =
                                CloudUtils.fromJson(response.toString(), EvaluationDetailReportEntity.class);

                        if (null != subjectReports) {
                            subjectReports.clear();
                        }

                        // Each main subject name gets a slot in order, first as a placeholder
                        // holding only the name, so the gallery lists every main subject even when
                        // no section matches it.
                        for(int i=0; i<CloudUtils.MAIN_SUBJECT_NAMES.length; i++){
                            SubjectReportEntity tmpReportEntity = new SubjectReportEntity();
                            String mainSubjectName = CloudUtils.MAIN_SUBJECT_NAMES[i];
                            tmpReportEntity.setSubjectName(mainSubjectName);
                            subjectReports.add(tmpReportEntity);

                            for (SectionEntity section : evaluationReport.sections) {
                                // filter the subject sections of the evaluation report.
                                if (section.type == 200) {
                                    SubjectReportEntity subjectReport = new SubjectReportEntity();

                                    String subjectCode = section.subjectCode;
                                    // The subject number is the code without its first character:
                                    // a code "S3" gives "3", which is parsed to look up the
                                    // subject name.
                                    String subjectNumber = subjectCode.substring(1);
                                    String subject = null;
                                    // A number that does not parse leaves subject null, so the
                                    // equals test below fails and the placeholder stays.
                                    try {
                                        subject = CloudUtils.getSubjectName(Integer.parseInt(subjectNumber));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                    // Later matches overwrite position, so the pager opens on the
                                    // last main subject that has a section. With no match,
                                    // position keeps its earlier value.
                                    if(mainSubjectName.equals(subject)){
                                        subjectReport.setSubjectCode(subjectCode);
                                        subjectReport.setSubject(subjectNumber);
                                        subjectReport.setSubjectName(subject);
                                        // Replaces the placeholder in slot i. Its name equals the
                                        // main subject name, so the gallery title does not change.
                                        subjectReports.set(i, subjectReport);

                                        // remember the index of the matched subject report.
                                        position = i;
                                    }
                                }
                            }
                        }

                        // initialize the view
                        adapter.initViews(subjectReports);
                        // The gallery adapter reads the refilled list directly, so a notify is
                        // enough to redraw the titles.
                        galleryAdapter.notifyDataSetChanged();
                        // show the selected subject report.
                        viewPager.setCurrentItem(position);
                        adapter.setPosition(position);

                        // Switches from the loading or error state to the pages.
                        contentView.showContent();
                        break;
                    default:
                        String errorMsg = response.optString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CloudToast.makeText(getActivityContext(), errorMsg,
                                    3500).show();
                        }
                        // Passing null reuses the error path: cancel, error view with retry, and
                        // the auth check with no VolleyError.
                        onErrorResponse(null);
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                request.cancel();

                contentView.showError();
                // Tapping the error view shows loading and runs loadReport again, which cancels
                // and replaces the request.
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View v) {
                        contentView.showLoading();
                        loadReport();
                    }
                });

                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });

        // The request goes out only once it is added to the queue; the field is already set, so
        // the callbacks can cancel it.
        ApiRequestFactory.add(this.request);
    }

    public static EvaluationSubjectReportFragment newInstance() {
        return new EvaluationSubjectReportFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement ReportCallback; any other activity makes attaching throw
        // IllegalArgumentException.
        if (activity instanceof ReportCallback) {
            this.callback = (ReportCallback) activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluation_subject_report, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back is always passed to the activity's back handling, so true is returned every time.
        super.onActivityBackPressed();

        return true;
    }

    @Override
    public void onFragmentPause() {
        if (null != request) {
            request.cancel();
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Every resume shows loading and fetches the report again.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        contentView.showLoading();
        loadReport();
    }

    /**
     * Gallery selection records the index, enlarges that title through setSelectedIndex, and moves
     * the pager and the page adapter to the same index.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        this.galleryAdapter.setSelectedIndex(position);
        viewPager.setCurrentItem(this.position);
        adapter.setPosition(this.position);
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        this.onFragmentBackPressed();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A pager swipe moves the gallery selection, whose listener then updates the highlighted
     * title; the page adapter gets the same index.
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        gallery.setSelection(this.position);
        adapter.setPosition(this.position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = findView(R.id.content);

        viewPager = findView(R.id.pager);
        gallery = findView(R.id.gallery);

        // The page adapter gets the shared list, which stays empty until a report loads.
        adapter = new SubjectReportAdapter(getActivityContext(), subjectReports, this.callback, helper);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        gallery.setOnItemSelectedListener(this);

        galleryAdapter = new SubjectTitleAdapter(getActivityContext());
        gallery.setAdapter(galleryAdapter);
    }

    /**
     * Gives one gallery title per entry of the shared list and draws the selected one larger.
     */
    private class SubjectTitleAdapter extends BaseAdapter {
        Context context;
        private int selectedIndex;

        public SubjectTitleAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only a real change triggers a redraw; selectedIndex starts at 0.
         */
        public void setSelectedIndex(int selectedIndex) {
            if(this.selectedIndex != selectedIndex) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return subjectReports.size();
        }

        @Override
        public Object getItem(int position) {
            return subjectReports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view brings its holder in its tag; a new view is inflated and tagged only
            // when none is given.
            ReportTitleHolder holder = null;
            if (convertView == null) {
                holder = new ReportTitleHolder();


                convertView = View.inflate(context, R.layout.view_textview_title, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ReportTitleHolder) convertView.getTag();
            }

            // The selected title uses size 18 and the others size 13, both in the TextView default
            // unit, sp.
            if(selectedIndex == position){
                holder.titleView.setTextSize(18);
            }else{
                holder.titleView.setTextSize(13);
            }

            holder.titleView.setText(subjectReports.get(position).getSubjectName());

            return convertView;
        }
    }

    private final class ReportTitleHolder {
        TextView titleView;
    }

    /**
     * Implemented by the host activity. Only getEvaluationEntity is called here directly; the
     * whole callback is also handed to the page adapter.
     */
    public interface ReportCallback {

        User getCloudUser();

        String getCloudUserId();

        EvaluationEntity getEvaluationEntity();

        void setTitle(String title);

        void attachFragment(EvaluationSubjectReportFragment fragment);

        boolean hasSavedEvaluation();
    }
}
